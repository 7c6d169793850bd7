package com.calvovia.mq.dialogs.mqmd;

import com.calvovia.core.dialogs.GenericDialog;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * Asks whether the duplicates of the selected messages get a new MsgId; OK starts the duplicate
 * through the callback.
 */
public class DuplicateMessageDialog extends GenericDialog
{
	private final JCheckBox newMsgIdBox;

	public DuplicateMessageDialog(Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(false, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.duplicatemsg") : title);
		newMsgIdBox = new JCheckBox(text("cb.newmsgid", "Give each copy a new MsgId"), true);
		form.add(newMsgIdBox, "span 3");
		finishLayout();
	}

	public boolean getNewMsgId()
	{
		return newMsgIdBox.isSelected();
	}
}
