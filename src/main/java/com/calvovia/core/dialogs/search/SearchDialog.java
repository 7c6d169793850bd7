/*
 * One-row dialog for a topic string: setSearchText may prefill the row, setAppContext adds the
 * queue manager name to the title, and getInput returns the typed text untrimmed.
 */
package com.calvovia.core.dialogs.search;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.dialogs.CallBackDialog;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JTextField;

/**
 * Asks for the topic string that selected topic messages are forwarded to.
 */
public class SearchDialog extends CallBackDialog
{
	private JTextField inputField;
	private AppContext appContext;

	public SearchDialog(Class settingsKey, ResourceBundle bundle, Window owner, String title)
	{
		super(owner, (title == null) ? bundle.getString("menu.forwardmsg") : title, false, bundle);
		inputField = addTextRow(bundle.getString("dialog.topicstring"), "");
		finishLayout();
	}

	/**
	 * The queue manager profile the topic belongs to.
	 */
	public void setAppContext(AppContext appContext)
	{
		this.appContext = appContext;
		// The name is appended to whatever title the dialog already has.
		setTitle(getTitle() + " - " + appContext.qmgrName);
	}

	public void setSearchText(String text)
	{
		inputField.setText(text);
	}

	public String getInput()
	{
		return inputField.getText();
	}

	@Override
	protected boolean isComplete()
	{
		// Input of only blanks counts as incomplete.
		return getInput().trim().length() > 0;
	}
}
