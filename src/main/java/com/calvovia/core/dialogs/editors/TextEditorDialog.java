package com.calvovia.core.dialogs.editors;

import com.calvovia.core.dialogs.GenericDialog;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the text of one message. OK hands the text to the callback; a read-only editor only shows
 * it and cannot be confirmed.
 */
public class TextEditorDialog extends GenericDialog
{
	protected final JTextArea textArea = new JTextArea(24, 80);
	private StringBuffer text = new StringBuffer();

	public TextEditorDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(readOnly, contextClass, bundle, owner, (title == null) ? bundle.getString("dialog.editmessagetitle") : title);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		form.add(new JScrollPane(textArea), "span 3, grow, push");
		finishLayout();
		setResizable(true);
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public void setText(StringBuffer text)
	{
		this.text = text;
	}

	/**
	 * Show the text given with setText().
	 */
	public void initialize()
	{
		textArea.setText(text.toString());
		textArea.setCaretPosition(0);
		textArea.setEditable(!readOnly);
		okButton.setEnabled(!readOnly);
	}

	public String getMessageText()
	{
		return textArea.getText();
	}
}
