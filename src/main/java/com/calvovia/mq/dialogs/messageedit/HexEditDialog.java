package com.calvovia.mq.dialogs.messageedit;

import com.calvovia.common.util.viewer.hex.HexViewer;
import com.calvovia.core.dialogs.GenericDialog;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits the bytes of one message as a hex dump, for a queue or a topic view. OK hands the bytes
 * to the callback; a read-only queue's editor cannot be confirmed, and a pair that is not hex is
 * refused with a message while the editor stays open.
 */
public class HexEditDialog extends GenericDialog
{
	private final JPanel viewerPanel = new JPanel(new BorderLayout());
	private HexViewer viewer = null;
	private byte[] data = new byte[0];

	public HexEditDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(readOnly, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.editmsghex") : title);
		viewerPanel.setPreferredSize(new Dimension(720, 420));
		form.add(viewerPanel, "span 3, grow, push");
		finishLayout();
		setResizable(true);
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public void setQueueAttributes(QueueAttributes queueAttributes)
	{
		readOnly = queueAttributes.isReadOnly();
	}

	/**
	 * Show the bytes given with setData().
	 */
	public void loadContent()
	{
		viewerPanel.removeAll();
		viewer = new HexViewer(data, StandardCharsets.ISO_8859_1, !readOnly);
		viewerPanel.add(viewer, BorderLayout.CENTER);
		viewerPanel.revalidate();
		okButton.setEnabled(!readOnly);
	}

	public void initialize()
	{
		loadContent();
	}

	public byte[] getMessageData()
	{
		return (viewer == null) ? data : viewer.getData();
	}

	@Override
	protected boolean isComplete()
	{
		try
		{
			getMessageData();
			return true;
		}
		catch (NumberFormatException e)
		{
			new MessageDialog(this, bundle.getString("popup.invalidnumber") + "\n" + e.getMessage(),
				bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			return false;
		}
	}

	/**
	 * The edited bytes as UTF-8 text, for republishing as a string.
	 */
	public String getMessageText()
	{
		return new String(getMessageData(), StandardCharsets.UTF_8);
	}
}
