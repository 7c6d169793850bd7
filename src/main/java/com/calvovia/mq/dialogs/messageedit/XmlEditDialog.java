package com.calvovia.mq.dialogs.messageedit;

import com.calvovia.common.util.helper.XmlFormatter;
import com.calvovia.core.dialogs.editors.TextEditorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Edits a queue message's text as XML; Format re-indents it. OK hands the text to the callback,
 * which puts it back with the message's saved header and properties.
 */
public class XmlEditDialog extends TextEditorDialog implements ActionListener
{
	public XmlEditDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(readOnly, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.editmsgxml") : title);
		JButton format = new JButton(bundle.getString("tp.format"));
		format.addActionListener(this);
		form.add(format, "span 3");
		pack();
	}

	public void loadContent()
	{
		initialize();
	}

	public String getMessageData()
	{
		return getMessageText();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			textArea.setText(new XmlFormatter().format(textArea.getText()));
			textArea.setCaretPosition(0);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
