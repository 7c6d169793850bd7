package com.calvovia.mq.dialogs.select;

import com.calvovia.core.dialogs.GenericDialog;
import com.calvovia.core.model.AppContext;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Asks for the queue the selected messages move to, whether their context is kept, and whether
 * each goes to the destination in its dead-letter header instead. OK hands the choice to the
 * callback.
 */
public class ForwardMessageDialog extends GenericDialog
{
	private final JTextField queueField;
	private final JCheckBox keepContextBox;
	private final JCheckBox replyToBox;
	private AppContext appContext = null;

	public ForwardMessageDialog(Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(false, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.forwardmsg") : title);
		queueField = addTextRow(text("lbl.queuename", "Queue name"), "");
		keepContextBox = new JCheckBox(text("cb.keepcontext", "Keep the message context"), true);
		form.add(keepContextBox, "span 3");
		replyToBox = new JCheckBox(text("cb.usedlqdestination", "Send each message to the destination in its dead-letter header"), false);
		form.add(replyToBox, "span 3");
		finishLayout();
	}

	public void setAppContext(AppContext appContext)
	{
		this.appContext = appContext;
		setTitle(getTitle() + " - " + appContext.qmgrName);
	}

	public void setQueueName(String queueName)
	{
		queueField.setText(queueName);
	}

	public String getQueueName()
	{
		return queueField.getText();
	}

	public boolean isKeepContext()
	{
		return keepContextBox.isSelected();
	}

	public boolean isUseReplyToQueue()
	{
		return replyToBox.isSelected();
	}

	/**
	 * A queue name is needed unless the dead-letter destination is used.
	 */
	@Override
	protected boolean isComplete()
	{
		return replyToBox.isSelected() || !"".equals(queueField.getText().trim());
	}
}
