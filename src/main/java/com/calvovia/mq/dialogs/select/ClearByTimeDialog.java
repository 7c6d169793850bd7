package com.calvovia.mq.dialogs.select;

import com.calvovia.core.dialogs.GenericDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for the headroom in days: the messages put before that many days ago are cleared. OK hands
 * the choice to the callback.
 */
public class ClearByTimeDialog extends GenericDialog
{
	private final JSpinner daysSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 36500, 1));

	public ClearByTimeDialog(Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(false, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.clearqbytime") : title);
		form.add(new JLabel(text("lbl.daysheadroom", "Keep the messages of the last days")));
		form.add(daysSpinner, "span 2");
		finishLayout();
	}

	public int getDays()
	{
		return ((Number)daysSpinner.getValue()).intValue();
	}

	/**
	 * The put time before which messages are cleared: now less the headroom.
	 */
	public GregorianCalendar getCutOff()
	{
		GregorianCalendar cutOff = new GregorianCalendar();
		cutOff.add(Calendar.DAY_OF_MONTH, -getDays());
		return cutOff;
	}
}
