package com.calvovia.mq.dialog.list;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.importer.ListOfTopicsTask;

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
 * The list-of-topics dialog: lists the topics of one queue-manager profile that match a topic
 * string mask such as "#" (ListOfTopicsTask), and hands the chosen topic to its listeners. Select
 * (or a double click) fires the select listener, which reads the topic name and topic string;
 * Open fires the open listener with the topic string as the action command, or with the topic
 * name for a listener set with setOpenAction. Both close the dialog.
 */
public class TopicListDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private static final String logTag = "TopicListDialog";

	private final ResourceBundle bundle;
	private final Window         owner;
	private final JTextField     maskField = new JTextField(20);
	private final DefaultTableModel model;
	private final JTable         table;
	private final JButton        openButton;
	private AppContext           appContext;
	private boolean              showSystemTopics;
	private ActionListener       selectListener;
	private ActionListener       openListener;
	private int                  openColumn = 0;

	/**
	 * @param keyClass the program's settings key
	 * @param title the dialog title; null for the bundle's list-topics title
	 */
	public TopicListDialog(Class keyClass, ResourceBundle bundle, Window owner, String title)
	{
		super(owner, title == null ? bundle.getString("dialog.listtopictitle") : title);
		this.bundle = bundle;
		this.owner = owner;
		// The list-topic defaults of the preferences, until a caller sets its own.
		MaskPreferences prefs = new MaskPreferences(keyClass);
		maskField.setText(prefs.getTopicMask());
		showSystemTopics = prefs.isShowSystemTopics();

		model = new DefaultTableModel(new Object[] {bundle.getString("dialog.topicstring"), bundle.getString("dialog.topicname"),
			bundle.getString("dialog.durable"), bundle.getString("dialog.type"), bundle.getString("dialog.put"),
			bundle.getString("dialog.get")}, 0)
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

	public void setProfile(AppContext appContext)  { this.appContext = appContext; }
	public void setQMAPO(AppContext appContext)    { setProfile(appContext); }
	public void setQMgr(AppContext appContext)     { setProfile(appContext); }

	public void setMask(String mask)               { maskField.setText(mask); }
	public void setShowSystemTopics(boolean b)     { this.showSystemTopics = b; }

	public void setSelectListener(ActionListener l)          { this.selectListener = l; }
	public void setSelectedTopicListener(ActionListener l)   { setSelectListener(l); }
	public void setSelectAction(ActionListener l)            { setSelectListener(l); }

	/** Without an open listener the Open button is disabled. */
	public void setOpenListener(ActionListener l)
	{
		this.openListener = l;
		this.openColumn = 0;
		openButton.setEnabled(l != null);
	}

	public void setOpenTopicListener(ActionListener l)  { setOpenListener(l); }

	/** The listener gets the topic name as the action command. */
	public void setOpenAction(ActionListener l)
	{
		setOpenListener(l);
		this.openColumn = 1;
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

	/** Showing the dialog lists the topics. */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			listTopics();
		}
		super.setVisible(visible);
	}

	/** The topic string of the selected row, or "" when none is selected. */
	public String getTopicString()   { return selected(0); }
	/** The topic object name of the selected row, or "" when none is selected. */
	public String getTopicName()     { return selected(1); }
	public String getSelectedName()  { return getTopicName(); }
	public String getSubName()       { return getTopicName(); }

	private String selected(int column)
	{
		int row = table.getSelectedRow();
		Object value = row == -1 ? null : model.getValueAt(row, column);
		return value == null ? "" : value.toString().trim();
	}

	private void listTopics()
	{
		TraceLogger.trace(logTag, "list", "mask=" + maskField.getText());
		model.setRowCount(0);
		new ListOfTopicsTask(appContext, maskField.getText().trim(), showSystemTopics, bundle, owner, this).start();
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ("ActionDone".equals(cmd))
		{
			// Sent by the list task from its own thread.
			final Object[][] rows = ((ListOfTopicsTask) e.getSource()).getListOfTopics();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					for (Object[] row : rows)
					{
						if (row != null && row[0] != null)
						{
							model.addRow(new Object[] {row[0], row[1], row[2], row[3], row[4], row[5]});
						}
					}
				}
			});
		}
		else if ("List".equals(cmd))
		{
			listTopics();
		}
		else if ("Select".equals(cmd))
		{
			fire(selectListener, "Select");
		}
		else if ("Open".equals(cmd))
		{
			fire(openListener, selected(openColumn));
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
