package com.calvovia.mq.ui.lister;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.update.MqQueueListTask;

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
 * The list-of-queues dialog: lists the queues of one queue-manager profile that match a mask and
 * a queue type (MqQueueListTask), and hands the chosen queue to its listeners. Select (or a double
 * click) fires the select listener, which reads getSelectedName and getSelectedType; Open fires
 * the open listener with the queue name as the action command. Both close the dialog.
 */
public class ConfigStore extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private static final String logTag = "ConfigStore";

	private final Class          keyClass;
	private final ResourceBundle bundle;
	private final Window         owner;
	private final JTextField     maskField = new JTextField(20);
	private final DefaultTableModel model;
	private final JTable         table;
	private final JButton        openButton;
	private AppContext           appContext;
	private int                  queueType;
	private boolean              showSystem;
	private boolean              showTemp;
	private ActionListener       selectListener;
	private ActionListener       openListener;

	/**
	 * @param title the dialog title; null for the bundle's list-queues title
	 */
	public ConfigStore(Class keyClass, ResourceBundle bundle, Window owner, String title)
	{
		super(owner, title == null ? bundle.getString("dialog.listqtitle") : title);
		this.keyClass = keyClass;
		this.bundle = bundle;
		this.owner = owner;
		// The list-queue defaults of the preferences, until a caller sets its own.
		MaskPreferences prefs = new MaskPreferences(keyClass);
		maskField.setText(prefs.getQueueMask());
		queueType = prefs.getQueueType();
		showSystem = prefs.isShowSystemQueues();
		showTemp = prefs.isShowTemporaryQueues();

		model = new DefaultTableModel(new Object[] {bundle.getString("dialog.qname"), bundle.getString("dialog.qtype"),
			bundle.getString("dialog.depth"), bundle.getString("dialog.openinputcount"), bundle.getString("dialog.openoutputcount")}, 0)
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

	public void setAppContext(AppContext appContext)   { this.appContext = appContext; }
	public void setProfile(AppContext appContext)      { setAppContext(appContext); }
	public void setCommProfile(AppContext appContext)  { setAppContext(appContext); }

	public void setMask(String mask)                   { maskField.setText(mask); }
	/** 1001 all, 1 local, 3 alias, 6 remote, 7 cluster. */
	public void setQueueType(int queueType)            { this.queueType = queueType; }
	public void setShowSystem(boolean b)               { this.showSystem = b; }
	public void setShowSystemQueues(boolean b)         { setShowSystem(b); }
	public void setShowTemp(boolean b)                 { this.showTemp = b; }
	public void setShowTemporaryQueues(boolean b)      { setShowTemp(b); }

	public void setSelectListener(ActionListener l)    { this.selectListener = l; }
	public void setSelectAction(ActionListener l)      { setSelectListener(l); }
	public void setCloseListener(ActionListener l)     { setSelectListener(l); }

	/** Without an open listener the Open button is disabled. */
	public void setOpenListener(ActionListener l)
	{
		this.openListener = l;
		openButton.setEnabled(l != null);
	}

	public void setOpenAction(ActionListener l)        { setOpenListener(l); }

	/**
	 * Applies a stored preference: a Dimension sizes the dialog, a String is the mask and an
	 * Integer the queue type.
	 */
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
		else if (preference instanceof Integer)
		{
			setQueueType(((Integer) preference).intValue());
		}
	}

	/** Showing the dialog lists the queues. */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			listQueues();
		}
		super.setVisible(visible);
	}

	/** The name of the selected queue, or "" when no row is selected. */
	public String getSelectedName()
	{
		int row = table.getSelectedRow();
		return row == -1 ? "" : (String) model.getValueAt(row, 0);
	}

	public String getQueueName()      { return getSelectedName(); }
	public String getSelectedQueue()  { return getSelectedName(); }

	/** The type of the selected queue (1 local, 3 alias, 6 remote, 7 cluster), from its type label. */
	public int getSelectedType()
	{
		int row = table.getSelectedRow();
		Object label = row == -1 ? null : model.getValueAt(row, 1);
		if (bundle.getString("cb.queue_type_alias").equals(label))
		{
			return 3;
		}
		else if (bundle.getString("cb.queue_type_remote").equals(label))
		{
			return 6;
		}
		else if (bundle.getString("cb.queue_type_cluster").equals(label))
		{
			return 7;
		}
		return 1;
	}

	/** Queues are read with the native encoding (MQENC_NATIVE). */
	public int getDefaultEncoding()
	{
		return 273;
	}

	private void listQueues()
	{
		TraceLogger.trace(logTag, "list", "mask=" + maskField.getText());
		model.setRowCount(0);
		new MqQueueListTask(appContext, maskField.getText().trim(), queueType, showSystem, showTemp, keyClass, bundle,
				owner, this).start();
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ("ActionDone".equals(cmd))
		{
			// Sent by the list task from its own thread.
			final Object[][] rows = ((MqQueueListTask) e.getSource()).getListOfQueues();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					for (Object[] row : rows)
					{
						if (row != null && row[0] != null)
						{
							model.addRow(row);
						}
					}
				}
			});
		}
		else if ("List".equals(cmd))
		{
			listQueues();
		}
		else if ("Select".equals(cmd))
		{
			fire(selectListener, "Select");
		}
		else if ("Open".equals(cmd))
		{
			fire(openListener, getSelectedName());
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
