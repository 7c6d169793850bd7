package com.calvovia.mq.dialogs.mqmd;

import com.calvovia.core.dialogs.GenericDialog;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.ui.panel.MqmdPanel;
import com.calvovia.mq.ui.panel.NamedPropPanel;
import com.calvovia.mq.work.model.MessageProperty;
import com.ibm.mq.MQMessage;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Edits the MQMD and the named properties of one queue message; the body is shown, not changed.
 * OK hands the new descriptor and properties to the callback, which puts the message back.
 */
public class MQMDEditDialog extends GenericDialog
{
	private final MqmdPanel mqmdPanel;
	private final NamedPropPanel propPanel;
	private final JTextArea bodyArea = new JTextArea(8, 60);
	private MessageDescriptor header = null;
	private boolean updateMode = false;

	public MQMDEditDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(readOnly, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.editmqmd") : title);
		mqmdPanel = new MqmdPanel(readOnly, true, bundle, null, contextClass);
		propPanel = new NamedPropPanel(null, bundle);
		bodyArea.setEditable(false);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(bundle.getString("dialog.position.mqmd"), mqmdPanel);
		tabs.addTab(bundle.getString("dialog.namedproperties"), propPanel);
		tabs.addTab(bundle.getString("popup.messagedata"), new JScrollPane(bodyArea));
		tabs.setPreferredSize(new Dimension(640, 560));
		form.add(tabs, "span 3, grow, push");
		finishLayout();
		setResizable(true);
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public void setMessageHeader(MessageDescriptor header, Object mqmdFormat)
	{
		this.header = header;
	}

	/**
	 * Show the named properties of the message, so OK puts them back with it.
	 */
	public void setMessage(MQMessage message)
	{
		propPanel.load(message);
	}

	public void setMessageBody(byte[] body)
	{
		bodyArea.setText((body == null) ? "" : new String(body));
		bodyArea.setCaretPosition(0);
	}

	/**
	 * In update mode OK replaces the message on the queue; it stays off for a read-only queue.
	 */
	public void setUpdateMode(boolean updateMode)
	{
		this.updateMode = updateMode;
	}

	/**
	 * Show the descriptor given with setMessageHeader().
	 */
	public void loadFields()
	{
		if (header != null)
		{
			mqmdPanel.load(header, null);
		}
		okButton.setEnabled(updateMode && !readOnly);
	}

	public MessageDescriptor getDescriptor()
	{
		return mqmdPanel.getDescriptor();
	}

	/**
	 * The named properties as MessageProperty objects, in table order.
	 */
	public ArrayList getMessageData()
	{
		ArrayList list = new ArrayList();
		Iterator it = propPanel.getProperties().entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			list.add(new MessageProperty((String)entry.getKey(), entry.getValue()));
		}
		return list;
	}
}
