package com.calvovia.mq.ui.lister;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.dialog.list.ListDialog;
import com.calvovia.mq.update.MqQueueListTask;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * The list-of-queues dialog: lists the queues of one queue-manager profile that match a mask and
 * a queue type (MqQueueListTask), and hands the chosen queue to its listeners. Select (or a double
 * click) fires the select listener, which reads getSelectedName and getSelectedType; Open fires
 * the open listener with the queue name as the action command. Both close the dialog.
 */
public class ConfigStore extends ListDialog
{
	private static final long serialVersionUID = 1L;

	private final Class          keyClass;
	private int                  queueType;
	private boolean              showSystem;
	private boolean              showTemp;

	/**
	 * @param title the dialog title; null for the bundle's list-queues title
	 */
	public ConfigStore(Class keyClass, ResourceBundle bundle, Window owner, String title)
	{
		super(bundle, owner, title == null ? bundle.getString("dialog.listqtitle") : title,
			new Object[] {bundle.getString("dialog.qname"), bundle.getString("dialog.qtype"),
			bundle.getString("dialog.depth"), bundle.getString("dialog.openinputcount"), bundle.getString("dialog.openoutputcount")},
			"ConfigStore");
		this.keyClass = keyClass;
		// The list-queue defaults of the preferences, until a caller sets its own.
		MaskPreferences prefs = new MaskPreferences(keyClass);
		maskField.setText(prefs.getQueueMask());
		queueType = prefs.getQueueType();
		showSystem = prefs.isShowSystemQueues();
		showTemp = prefs.isShowTemporaryQueues();
	}

	public void setAppContext(AppContext appContext)   { setProfile(appContext); }
	public void setCommProfile(AppContext appContext)  { setProfile(appContext); }

	/** 1001 all, 1 local, 3 alias, 6 remote, 7 cluster. */
	public void setQueueType(int queueType)            { this.queueType = queueType; }
	public void setShowSystem(boolean b)               { this.showSystem = b; }
	public void setShowSystemQueues(boolean b)         { setShowSystem(b); }
	public void setShowTemp(boolean b)                 { this.showTemp = b; }
	public void setShowTemporaryQueues(boolean b)      { setShowTemp(b); }

	public void setCloseListener(ActionListener l)     { setSelectListener(l); }

	public void setOpenAction(ActionListener l)        { setOpenListener(l); }

	/**
	 * Applies a stored preference: a Dimension sizes the dialog, a String is the mask and an
	 * Integer the queue type.
	 */
	public void applyPreference(Object preference)
	{
		if (preference instanceof Integer)
		{
			setQueueType(((Integer) preference).intValue());
		}
		else
		{
			super.applyPreference(preference);
		}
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

	protected void startList(String mask)
	{
		new MqQueueListTask(appContext, mask, queueType, showSystem, showTemp, keyClass, bundle, owner, this).start();
	}

	protected Object[][] listedRows(Object task)
	{
		return ((MqQueueListTask) task).getListOfQueues();
	}

	protected String openCommand()
	{
		return getSelectedName();
	}
}
