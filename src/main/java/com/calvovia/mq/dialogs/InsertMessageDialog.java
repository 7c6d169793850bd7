package com.calvovia.mq.dialogs;

import com.calvovia.core.dialogs.editors.TextEditorDialog;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;

import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Asks for the text of a new message for the view's queue; OK hands it to the callback, which
 * puts it.
 */
public class InsertMessageDialog extends TextEditorDialog
{
	private QueueAttributes queueAttributes = null;
	private AppContext appContext = null;

	public InsertMessageDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(readOnly, contextClass, bundle, owner, ((title == null) || "".equals(title)) ? bundle.getString("menu.insertmsg") : title);
	}

	public void setQueueAttributes(QueueAttributes queueAttributes)
	{
		this.queueAttributes = queueAttributes;
		setTitle(getTitle() + " - " + queueAttributes.getQueueName());
	}

	public void setAppContext(AppContext appContext)
	{
		this.appContext = appContext;
	}

	/**
	 * Start with an empty text.
	 */
	public void initFields()
	{
		initialize();
	}
}
