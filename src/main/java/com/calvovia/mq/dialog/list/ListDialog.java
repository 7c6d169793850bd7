package com.calvovia.mq.dialog.list;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The base of the list dialogs (topics, queues): a mask, a List button that starts the list task,
 * a table of what it found, and Select (or a double click) and Open buttons that close the dialog
 * and fire their listener. Without an open listener the Open button is disabled.
 */
public abstract class ListDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private final String           logTag;
	protected final ResourceBundle bundle;
	protected final Window         owner;
	protected final JTextField     maskField = new JTextField(20);
	protected final DefaultTableModel model;
	protected final JTable         table;
	private final JButton          openButton;
	protected AppContext           appContext;
	private ActionListener         selectListener;
	private ActionListener         openListener;

	protected ListDialog(ResourceBundle bundle, Window owner, String title, Object[] columns, String logTag)
	{
		super(owner, title);
		this.bundle = bundle;
		this.owner = owner;
		this.logTag = logTag;

		model = new DefaultTableModel(columns, 0)
		{
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && table.getSelectedRow() != -1)
				{
					fire(selectListener, "Select");
				}
			}
		});

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
		top.add(new JLabel(bundle.getString("dialog.mask")));
		top.add(maskField);
		top.add(button(bundle.getString("button.list"), "List"));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(button(bundle.getString("button.select"), "Select"));
		openButton = button(bundle.getString("button.open"), "Open");
		openButton.setEnabled(false);
		buttons.add(openButton);
		buttons.add(button(bundle.getString("button.close"), "Close"));

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 450);
		setLocationRelativeTo(owner);
	}

	private JButton button(String text, String command)
	{
		JButton b = new JButton(text);
		b.setActionCommand(command);
		b.addActionListener(this);
		return b;
	}

	/** Starts the list task with the mask, which calls back with "ActionDone". */
	protected abstract void startList(String mask);

	/** The rows found by the list task that sent "ActionDone". */
	protected abstract Object[][] listedRows(Object task);

	/** The action command of the open listener. */
	protected abstract String openCommand();

	/** The table row for one listed row. */
	protected Object[] tableRow(Object[] row)
	{
		return row;
	}

	public void setProfile(AppContext appContext)    { this.appContext = appContext; }

	public void setMask(String mask)                 { maskField.setText(mask); }

	public void setSelectListener(ActionListener l)  { this.selectListener = l; }
	public void setSelectAction(ActionListener l)    { setSelectListener(l); }

	/** Without an open listener the Open button is disabled. */
	public void setOpenListener(ActionListener l)
	{
		this.openListener = l;
		openButton.setEnabled(l != null);
	}

	/** Applies a stored preference: a Dimension sizes the dialog, a String is the mask. */
	public void applyPreference(Object preference)
	{
		if (preference instanceof Dimension)
		{
			setSize((Dimension) preference);
		}
		else if (preference instanceof String)
		{
			setMask((String) preference);
		}
	}

	/** Showing the dialog lists. */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			listRows();
		}
		super.setVisible(visible);
	}

	private void listRows()
	{
		TraceLogger.trace(logTag, "list", "mask=" + maskField.getText());
		model.setRowCount(0);
		startList(maskField.getText().trim());
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ("ActionDone".equals(cmd))
		{
			// Sent by the list task from its own thread.
			final Object[][] rows = listedRows(e.getSource());
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					for (Object[] row : rows)
					{
						if (row != null && row[0] != null)
						{
							model.addRow(tableRow(row));
						}
					}
				}
			});
		}
		else if ("List".equals(cmd))
		{
			listRows();
		}
		else if ("Select".equals(cmd))
		{
			fire(selectListener, "Select");
		}
		else if ("Open".equals(cmd))
		{
			fire(openListener, openCommand());
		}
		else if ("Close".equals(cmd))
		{
			super.setVisible(false);
		}
	}

	private void fire(ActionListener listener, String command)
	{
		if (table.getSelectedRow() == -1)
		{
			return;
		}
		super.setVisible(false);
		if (listener != null)
		{
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
		}
	}
}
