package com.calvovia.core.dialogs;

import com.calvovia.core.dialogs.editors.TextEditorDialog;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Asks for the text of a new publication on the view's topic; OK hands it to the callback.
 */
public class QueryDialog extends TextEditorDialog
{
	private QueueStatusEvent statusEvent = null;
	private AppContext appContext = null;

	public QueryDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(readOnly, contextClass, bundle, owner, ((title == null) || "".equals(title)) ? bundle.getString("menu.insertmsg") : title);
	}

	public void setStatusEvent(QueueStatusEvent statusEvent)
	{
		this.statusEvent = statusEvent;
		setTitle(getTitle() + " - " + statusEvent.getTopicString());
	}

	public void setAppContext(AppContext appContext)
	{
		this.appContext = appContext;
	}
}
