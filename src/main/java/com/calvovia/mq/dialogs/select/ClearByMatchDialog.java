package com.calvovia.mq.dialogs.select;

import com.calvovia.core.dialogs.GenericDialog;

import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks for a string and the field it is looked for in: the message data, the MsgId or the
 * CorrelId (ids in hex). The messages whose field contains it are cleared. OK hands the choice to
 * the callback.
 */
public class ClearByMatchDialog extends GenericDialog
{
	public static final int FIELD_DATA = 0;
	public static final int FIELD_MSGID = 1;
	public static final int FIELD_CORRELID = 2;

	private final JTextField matchField;
	private final JComboBox fieldBox;

	public ClearByMatchDialog(Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(false, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.clearqbymatch") : title);
		matchField = addTextRow(text("lbl.matchstring", "Match string"), "");
		fieldBox = new JComboBox(new String[] {bundle.getString("popup.messagedata"), bundle.getString("tp.messageid"), bundle.getString("tp.correlid")});
		form.add(new JLabel(bundle.getString("dialog.field")));
		form.add(fieldBox, "span 2");
		finishLayout();
	}

	public String getMatchString()
	{
		return matchField.getText();
	}

	public int getField()
	{
		return fieldBox.getSelectedIndex();
	}

	@Override
	protected boolean isComplete()
	{
		return !"".equals(matchField.getText());
	}
}
