/*
 * Shows a modal grid of check boxes, two per row in a scroll pane, one per column name. The caller
 * builds the dialog, calls setColumns to fill and size it, sets the OK listener and then shows it.
 * The checks list keeps the boxes in the order given, so getSelectedColumns returns the ticked
 * names in that same order.
 */
package com.calvovia.common.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Lets the user tick which of a set of table columns to show. OK hands the choice to the OK
 * listener, which reads it with getSelectedColumns; Cancel only closes.
 */
public class ColumnChooserDialog extends JDialog implements ActionListener
{
	private final JPanel boxes = new JPanel(new GridLayout(0, 2, 8, 2));
	private final ArrayList<JCheckBox> checks = new ArrayList<JCheckBox>();
	private final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	private final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	private ActionListener okListener;

	public ColumnChooserDialog(Frame owner, String title, Class key)
	{
		super(owner, title, true);

		this.boxes.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(this.okButton);
		buttons.add(this.cancelButton);

		getContentPane().add(new JScrollPane(this.boxes), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(this.okButton);
	}

	/**
	 * Shows one box per column, ticked when the column is among the selected ones.
	 */
	public void setColumns(String[] columns, String[] selected)
	{
		// A null selection is treated as empty, so every box starts unticked. Example: columns {A,
		// B, C} with selected {B, Z} ticks only B, and Z is ignored.
		List<String> chosen = (selected == null) ? new ArrayList<String>() : Arrays.asList(selected);
		// Clearing both the panel and the list lets setColumns be called again without old boxes
		// staying behind.
		this.boxes.removeAll();
		this.checks.clear();
		for (String column : columns)
		{
			JCheckBox box = new JCheckBox(column, chosen.contains(column));
			this.checks.add(box);
			this.boxes.add(box);
		}
		// pack runs after the boxes are added, so the dialog is sized to fit them.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public String[] getSelectedColumns()
	{
		ArrayList<String> chosen = new ArrayList<String>();
		for (JCheckBox box : this.checks)
		{
			if (box.isSelected())
			{
				chosen.add(box.getText());
			}
		}
		// Returns an empty array, not null, when nothing is ticked.
		return chosen.toArray(new String[0]);
	}

	public void setOkListener(ActionListener listener)
	{
		this.okListener = listener;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The dialog is hidden before the OK listener runs, so the listener can read the ticks
		// while the boxes still exist; dispose comes only after it returns.
		setVisible(false);
		if (e.getSource() == this.okButton && this.okListener != null)
		{
			this.okListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
		}
		dispose();
	}
}
