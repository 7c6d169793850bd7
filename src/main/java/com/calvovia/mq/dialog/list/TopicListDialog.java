package com.calvovia.mq.dialog.list;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.importer.ListOfTopicsTask;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * The list-of-topics dialog: lists the topics of one queue-manager profile that match a topic
 * string mask such as "#" (ListOfTopicsTask), and hands the chosen topic to its listeners. Select
 * (or a double click) fires the select listener, which reads the topic name and topic string;
 * Open fires the open listener with the topic string as the action command, or with the topic
 * name for a listener set with setOpenAction. Both close the dialog.
 */
public class TopicListDialog extends ListDialog
{
	private static final long serialVersionUID = 1L;

	private boolean              showSystemTopics;
	private int                  openColumn = 0;

	/**
	 * @param keyClass the program's settings key
	 * @param title the dialog title; null for the bundle's list-topics title
	 */
	public TopicListDialog(Class keyClass, ResourceBundle bundle, Window owner, String title)
	{
		super(bundle, owner, title == null ? bundle.getString("dialog.listtopictitle") : title,
			new Object[] {bundle.getString("dialog.topicstring"), bundle.getString("dialog.topicname"),
			bundle.getString("dialog.durable"), bundle.getString("dialog.type"), bundle.getString("dialog.put"),
			bundle.getString("dialog.get")}, "TopicListDialog");
		// The list-topic defaults of the preferences, until a caller sets its own.
		MaskPreferences prefs = new MaskPreferences(keyClass);
		maskField.setText(prefs.getTopicMask());
		showSystemTopics = prefs.isShowSystemTopics();
	}

	public void setQMAPO(AppContext appContext)    { setProfile(appContext); }
	public void setQMgr(AppContext appContext)     { setProfile(appContext); }

	public void setShowSystemTopics(boolean b)     { this.showSystemTopics = b; }

	public void setSelectedTopicListener(ActionListener l)   { setSelectListener(l); }

	public void setOpenListener(ActionListener l)
	{
		super.setOpenListener(l);
		this.openColumn = 0;
	}

	public void setOpenTopicListener(ActionListener l)  { setOpenListener(l); }

	/** The listener gets the topic name as the action command. */
	public void setOpenAction(ActionListener l)
	{
		setOpenListener(l);
		this.openColumn = 1;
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

	protected void startList(String mask)
	{
		new ListOfTopicsTask(appContext, mask, showSystemTopics, bundle, owner, this).start();
	}

	protected Object[][] listedRows(Object task)
	{
		return ((ListOfTopicsTask) task).getListOfTopics();
	}

	protected Object[] tableRow(Object[] row)
	{
		return new Object[] {row[0], row[1], row[2], row[3], row[4], row[5]};
	}

	protected String openCommand()
	{
		return selected(openColumn);
	}
}
