package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.common.gui.renderer.MessageCellRenderer;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.handler.message.MessageHeader;
import com.calvovia.mq.importer.MqImportTask;
import com.calvovia.mq.importer.RestoreTopicTask;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.models.MQMDModel;
import com.calvovia.mq.models.NamedPropertiesModel;
import com.calvovia.mq.table.QueueTableModel;
import com.calvovia.mq.ui.ImportFileDialog;
import com.calvovia.mq.update.DuplicateMessagesTask;
import com.calvovia.mqve.prefs.UserPreferenceStore;
import com.calvovia.util.common.dialog.MessageDialog;
import com.ibm.mq.MQMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Common base of the queue and topic views. It holds the fields that the views and their callback
 * actions share, and turns each main-window command (refresh(), editMessage(), find(boolean)...)
 * into the handler of the view type that carries it. The handlers are empty here; QueueViewPanel
 * and TopicMessagesPanel override the ones they have. Selection, follow, MQMD show and hide, and
 * find in the table are kept here.
 */
@SuppressWarnings("rawtypes")
public abstract class BasePanel extends JPanel
{
	private final String logName = "BasePanel";

	// Shared view state, set by the subclass constructors and the browse callbacks.
	ResourceBundle bundle;
	JFrame frame;
	JFrame mainWindow;
	AppContext appContext;
	QueueAttributes queueAttributes;
	QueueStatusEvent event;
	QMgrConnection qmgrConnection;
	QMgrConnection connection;
	MQMDModel mqmdModel;
	NamedPropertiesModel namedPropModel;
	NamedPropertiesModel namedPropsModel;
	WindowSettings windowSettings;
	ConnectionSettings connectionSettings;
	MaskPreferences maskPreferences;
	UserPreferenceStore preferenceStore;
	Object maskValue;
	String title = "";
	char objectType;

	// The message table.
	JTable table;
	QueueTableModel tableModel;
	JScrollPane scrollPane;
	JList rowHeaderList;
	JList<String> rowHeader;
	MessageCellRenderer cellRenderer;
	Object browseMode;
	Object browseFlags;
	Object mode;
	int rowLimit;

	/**
	 * One marker per row, handed to the renderer: 0 as browsed, 1 added by this program, -1
	 * removed or replaced.
	 */
	int[] rowMarker = new int[0];
	int[] rowColors;
	int[] rowColorIndex;

	boolean emptyTable;
	boolean tableWasEmpty;
	boolean restoredIntoEmptyTable;
	boolean forceRefresh;
	boolean refreshNeeded;
	boolean autoRefresh;
	boolean resetHeaders;
	boolean loaded;
	boolean loading = true;

	// Values an editor or dialog leaves for its callback action.
	MessageEntry[] selectedEntries;
	MessageEntry[] entries;
	MessageHeader messageHeader;
	MessageDescriptor pendingHeader;
	byte[] messageBody;
	ArrayList editProperties;
	ArrayList pendingBody;
	ArrayList pendingItems;
	Object pendingObject;
	String messageText;
	byte[] messageId;
	byte[] correlId;
	DuplicateMessagesTask deleteTask;
	Object copyTask;
	ImportFileDialog importFileDialog;
	RestoreTopicTask restoreTask;
	MqImportTask importTask;

	private boolean followTable = false;
	private boolean mqmdShown = false;
	private String findText = null;
	private String searchText = null;
	private int[] savedRows = null;

	/**
	 * A line of text under the table, such as the directory files were last read from.
	 */
	StatusBar statusBar = new StatusBar();

	static class StatusBar extends JLabel
	{
		void setStatusText(String text)
		{
			setText(text);
		}
	}

	/**
	 * The subclasses build with a BorderLayout: the table goes in the centre and the status line
	 * below it.
	 */
	public BasePanel(LayoutManager layout)
	{
		super(layout);
		add(this.statusBar, BorderLayout.SOUTH);
	}

	// ---- The handlers. Each view overrides those it has.

	public void handleRefreshQueue() {}
	public void updateViews() {}
	public void updateStatusView() {}
	public void updateSelectionStatus() {}
	public boolean isReadOnly() { return false; }
	public boolean isTopicPanel() { return true; }
	public void setDockable(DefaultMultipleCDockable dockable) {}
	public void stopPlease() {}
	public void stopBrowsing() {}
	public void setLocked(boolean locked) {}
	public void handleMessage(MQMessage message) {}
	public void addTopicMessage(MQMessage message) {}
	public void handleBackup() {}
	public void handleRestore() {}
	public void handleClearQueue() {}
	public void handleClearQueueByID() {}
	public void handleClearQueueByTime() {}
	public void handleClearQueueByMatchString() {}
	public void handleCutMessage() {}
	public void handlePasteMessage() {}
	public void handleMessageEdit() {}
	public void handleXmlEditMessage() {}
	public void handleHexEditMessage() {}
	public void handleInsertMessage() {}
	public void handleDuplicateMessage() {}
	public void handleForwardMessage() {}
	public void handleDeleteMessage() {}
	public void handleReportMessage() {}
	public void handleImportMessage() {}
	public void handleExportMessage() {}
	public void handleEditMQMD() {}
	public void confirmDeleteMessage() {}
	public void confirmDeleteMessages() {}
	public void handlePaste() {}
	public void handleEditText() {}
	public void handleEditHex() {}
	public void handleQuery() {}
	public void handleDuplicate() {}
	public void handleSearch() {}
	public void handleBrowseTopic() {}
	public void handleImportFile() {}
	public void handleOptions() {}
	public void handleProperties() {}
	public void onShow() {}
	public void onHide() {}
	public void onRefresh() {}
	public void onSelect() {}
	public void onDeselect() {}

	public boolean isAutoScroll()
	{
		return this.followTable;
	}

	public void setAutoScroll(boolean autoScroll)
	{
		this.followTable = autoScroll;
	}

	// ---- The main window's commands, each joined to the handler of the view type.

	public void refresh()
	{
		if (isTopicPanel()) onRefresh(); else handleRefreshQueue();
	}

	public void clearQueue() { handleClearQueue(); }
	public void clearQueueById() { handleClearQueueByID(); }
	public void clearQueueByTime() { handleClearQueueByTime(); }
	public void clearQueueByMatch() { handleClearQueueByMatchString(); }
	public void backup() { handleBackup(); }
	public void restore() { handleRestore(); }

	public void importMessages()
	{
		if (isTopicPanel()) handleImportFile(); else handleImportMessage();
	}

	public void exportMessages()
	{
		if (isTopicPanel()) handleOptions(); else handleExportMessage();
	}

	public void cutMessages()
	{
		if (isTopicPanel()) confirmDeleteMessage(); else handleCutMessage();
	}

	public void pasteMessages()
	{
		if (isTopicPanel()) handlePaste(); else handlePasteMessage();
	}

	/**
	 * A topic view republishes the edited message, so its editor is the one its insert handler
	 * opens.
	 */
	public void editMessage()
	{
		if (isTopicPanel()) handleInsertMessage(); else handleMessageEdit();
	}

	public void editXmlMessage()
	{
		if (isTopicPanel()) handleEditText(); else handleXmlEditMessage();
	}

	public void editHexMessage()
	{
		if (isTopicPanel()) handleEditHex(); else handleHexEditMessage();
	}

	public void insertMessage()
	{
		if (isTopicPanel()) handleQuery(); else handleInsertMessage();
	}

	public void duplicateMessages()
	{
		if (isTopicPanel()) handleDuplicate(); else handleDuplicateMessage();
	}

	public void forwardMessages()
	{
		if (isTopicPanel()) handleSearch(); else handleForwardMessage();
	}

	public void deleteMessages()
	{
		if (isTopicPanel()) confirmDeleteMessages(); else handleDeleteMessage();
	}

	public void report()
	{
		if (isTopicPanel()) handleBrowseTopic(); else handleReportMessage();
	}

	public void editMqmd()
	{
		if (isTopicPanel()) handleProperties(); else handleEditMQMD();
	}

	/**
	 * A double-click on a row opens that message in the editor.
	 */
	public void showSelectedMessage()
	{
		if ((this.table != null) && (this.table.getSelectedRowCount() == 1))
		{
			editMessage();
		}
	}

	/**
	 * The selected messages go to the main window's clipboard, their text to the system one.
	 */
	public void copyMessages()
	{
		TraceLogger.trace(logName, "copyMessages", "");

		ArrayList messages = new ArrayList();
		StringBuilder sb = new StringBuilder();
		for (int row : this.table.getSelectedRows())
		{
			messages.add(this.tableModel.getMessage(row));
			sb.append(this.tableModel.getMessageText(row)).append(System.getProperty("line.separator"));
		}
		if (this.frame instanceof MainTableFrame)
		{
			((MainTableFrame) this.frame).setClipboard(messages, sb.toString());
		}
	}

	/**
	 * Compares the first selected message's body with a file the user picks, and says whether
	 * they are the same or at which byte offset they first differ.
	 */
	public void compareMessageToFile()
	{
		TraceLogger.trace(logName, "compareMessageToFile", "");

		final int row = this.table.getSelectedRow();
		DirectoryChooser chooser = new DirectoryChooser(this.frame, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					String result = compareWithFile(row, ((DirectoryChooser) e.getSource()).getSelectedFile());
					new MessageDialog(frame, result, bundle.getString("menu.msgtofile"), JOptionPane.INFORMATION_MESSAGE, null);
				}
				catch (IOException ex)
				{
					new MessageDialog(frame, ex.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				}
			}
		});
		chooser.setDirectory(new File(this.windowSettings.getLastDirectory()));
	}

	/**
	 * The text that compareMessageToFile shows for the message in row and the file.
	 */
	String compareWithFile(int row, File file) throws IOException
	{
		int offset = Arrays.mismatch(this.tableModel.getMessageBytes(row), Files.readAllBytes(file.toPath()));
		if (offset < 0)
		{
			return this.bundle.getString("popup.comparesame");
		}
		return this.bundle.getString("popup.comparediffer") + " " + offset;
	}

	/**
	 * Prints the selected message's text through the platform print dialog.
	 */
	public void printMessage()
	{
		TraceLogger.trace(logName, "printMessage", "");

		int row = this.table.getSelectedRow();
		javax.swing.JTextArea text = new javax.swing.JTextArea(this.tableModel.getMessageText(row));
		try
		{
			text.print();
		}
		catch (java.awt.print.PrinterException ex)
		{
			new MessageDialog(this.frame, ex.getLocalizedMessage(), this.bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
	}

	// ---- View state for the main window.

	public JTable getTable() { return this.table; }
	public AppContext getAppContext() { return this.appContext; }
	public QueueAttributes getQueueAttributes() { return this.queueAttributes; }
	public QueueStatusEvent getTopicAttributes() { return this.event; }
	public String getPanelTitle() { return this.title; }

	/**
	 * 'Q' for a queue view, 'T' for a topic view.
	 */
	public char getViewType() { return this.objectType; }

	public void setFollowTable(boolean follow) { setAutoScroll(follow); }
	public boolean isFollowTable() { return isAutoScroll(); }

	public void refreshStatus() { updateStatusView(); }

	public void refreshDetails()
	{
		if (isTopicPanel()) updateSelectionStatus(); else updateViews();
	}

	/**
	 * The tab close button and the Close commands both end up here: the view's threads stop.
	 */
	public void close() { cleanUp(); }

	public void cleanUp()
	{
		TraceLogger.trace(logName, "cleanUp", "");
		stopPlease();
		stopBrowsing();
	}

	public void reloadMasks()
	{
		this.maskPreferences = new MaskPreferences(MQVE.class);
	}

	// ---- Table upkeep for the callback actions.

	/**
	 * Adds count row markers set to value, for rows just appended to the table.
	 */
	public void extendRowMarkers(int count, int value)
	{
		int[] old = (this.rowMarker == null) ? new int[0] : this.rowMarker;
		int[] markers = new int[old.length + Math.max(count, 0)];
		System.arraycopy(old, 0, markers, 0, old.length);
		for (int i = old.length; i < markers.length; i++)
		{
			markers[i] = value;
		}
		this.rowMarker = markers;
		if (this.cellRenderer != null)
		{
			this.cellRenderer.setRowMarkers(markers);
		}
	}

	public void selectRange(int count, int value)
	{
		extendRowMarkers(count, value);
	}

	/**
	 * Style 1 gives the newest row the colour index value; any other style leaves the colours.
	 * The newest row is the first when new messages are shown at the top, and past the row limit
	 * the oldest row's colour is dropped with its row.
	 */
	public void applyStyle(int style, int value)
	{
		if (style != 1)
		{
			return;
		}
		int[] old = (this.rowColors == null) ? new int[0] : this.rowColors;
		boolean top = (this.maskPreferences != null) && this.maskPreferences.isReverseRowNumbers();
		int kept = (this.rowLimit > 0) ? Math.min(old.length, this.rowLimit - 1) : old.length;
		int[] colors = new int[kept + 1];
		System.arraycopy(old, top ? 0 : old.length - kept, colors, top ? 1 : 0, kept);
		colors[top ? 0 : kept] = value;
		this.rowColors = colors;
		this.rowColorIndex = colors;
		if (this.cellRenderer != null)
		{
			this.cellRenderer.setRowColors(colors);
		}
	}

	public void applyStyle(int style)
	{
		applyStyle(style, 0);
	}

	/**
	 * Redraws the table after rows were added or replaced, following the newest row if asked.
	 */
	public void refreshView()
	{
		if (this.tableModel == null || this.table == null)
		{
			return;
		}
		this.tableModel.fireTableDataChanged();
		followNewestRow();
		refreshControls();
	}

	private void followNewestRow()
	{
		if (isFollowTable() && this.table != null && this.table.getRowCount() > 0)
		{
			this.table.scrollRectToVisible(this.table.getCellRect(this.table.getRowCount() - 1, 0, true));
		}
	}

	/**
	 * Redraws the table after an update; the busy state the update set ends here, and a row the
	 * update appended is marked as new.
	 */
	public void refreshTable()
	{
		setBusyState(false, false);
		if (this.tableModel != null && this.rowMarker != null)
		{
			extendRowMarkers(this.tableModel.getRowCount() - this.rowMarker.length, 1);
		}
		refreshView();
	}

	/**
	 * A table that was empty, or whose rows were replaced, is browsed again; otherwise it is
	 * redrawn.
	 */
	public void refreshDisplay()
	{
		if (this.forceRefresh)
		{
			this.forceRefresh = false;
			handleRefreshQueue();
		}
		else
		{
			refreshView();
		}
	}

	/**
	 * The row numbers follow the table's row count, so they are laid out again; the main window's
	 * controls follow this view when it is the current one. The topic view calls this from its
	 * browse thread after each message.
	 */
	public void refreshControls()
	{
		if (this.rowHeaderList != null) SwingUtilities.invokeLater(this.rowHeaderList::updateUI);
		if (this.rowHeader != null) SwingUtilities.invokeLater(this.rowHeader::updateUI);
		SwingUtilities.invokeLater(() -> {
			if ((this.frame instanceof MainTableFrame) && (((MainTableFrame) this.frame).currentPanel == this))
			{
				((MainTableFrame) this.frame).enableButtonsAndItems();
			}
		});
	}

	/**
	 * After a browse the new table gets the descriptor columns again while they are shown, and
	 * the view follows its newest row once the new table is laid out.
	 */
	public void refreshActions()
	{
		if (this.mqmdShown)
		{
			refreshColumns();
		}
		SwingUtilities.invokeLater(this::followNewestRow);
		refreshControls();
	}

	public void setCurrentRow(int row)
	{
		if (this.table == null) return;
		if (row < 0 || row >= this.table.getRowCount())
		{
			this.table.clearSelection();
		}
		else
		{
			this.table.setRowSelectionInterval(row, row);
		}
		refreshDetails();
	}

	public void setBusyState(boolean busy, boolean lock)
	{
		setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		setLocked(lock && busy);
	}

	public void prepareReload()
	{
		this.savedRows = (this.table == null) ? null : this.table.getSelectedRows();
	}

	public void restoreSelection()
	{
		setBusyState(false, false);
		if (this.savedRows == null || this.table == null) return;
		for (int row : this.savedRows)
		{
			if (row < this.table.getRowCount()) this.table.addRowSelectionInterval(row, row);
		}
		this.savedRows = null;
		refreshDetails();
	}

	public void resetSelection()
	{
		if (this.table != null) this.table.clearSelection();
		refreshView();
		refreshDetails();
	}

	public void startAutoRefresh() { this.autoRefresh = true; }
	public void stopAutoRefresh() { this.autoRefresh = false; }

	public void selectAll()
	{
		if (this.table == null) return;
		this.table.selectAll();
		refreshDetails();
	}

	public void unselectAll()
	{
		if (this.table == null) return;
		this.table.clearSelection();
		refreshDetails();
	}

	// ---- MQMD columns.

	public boolean isMqmdShown() { return this.mqmdShown; }

	public void showMqmd()
	{
		this.mqmdShown = true;
		refreshColumns();
	}

	public void hideMqmd()
	{
		this.mqmdShown = false;
		refreshColumns();
	}

	/**
	 * The table's columns are rebuilt from the model; while the MQMD is shown, one column per
	 * chosen descriptor field (Properties › Customize MQMD) follows them.
	 */
	public void refreshColumns()
	{
		if (this.table == null)
		{
			return;
		}
		this.table.createDefaultColumnsFromModel();
		if (this.mqmdShown)
		{
			for (String field : new MaskPreferences(MQVE.class).getMqmdColumns())
			{
				TableColumn column = new TableColumn(0);
				column.setHeaderValue(field);
				column.setCellRenderer(new MqmdFieldRenderer(field));
				this.table.addColumn(column);
			}
		}
	}

	/**
	 * Shows one descriptor field of the row's message.
	 */
	class MqmdFieldRenderer extends DefaultTableCellRenderer
	{
		private final String field;
		private final MQMDModel descriptor = new MQMDModel(null);

		MqmdFieldRenderer(String field)
		{
			this.field = field;
		}

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col)
		{
			this.descriptor.setMessage(BasePanel.this.tableModel.getMessage(t.convertRowIndexToModel(row)), 0);
			return super.getTableCellRendererComponent(t, this.descriptor.getValue(this.field), selected, focus, row, col);
		}
	}

	// ---- Find in the table.

	/**
	 * Find asks for a text (first) or reuses the last one (next), then selects the next row after
	 * the selection whose message text holds it, case-insensitively.
	 */
	public void find(boolean first)
	{
		if (first || this.findText == null)
		{
			String text = JOptionPane.showInputDialog(this.frame, this.bundle.getString("menu.find"), this.findText);
			if (text == null || text.length() == 0) return;
			this.findText = text;
		}
		selectNextMatch(this.findText, false);
	}

	/**
	 * As find, but the row's message descriptor fields are searched.
	 */
	public void searchMqmd(boolean first)
	{
		if (first || this.searchText == null)
		{
			String text = JOptionPane.showInputDialog(this.frame, this.bundle.getString("menu.searchmqmd"), this.searchText);
			if (text == null || text.length() == 0) return;
			this.searchText = text;
		}
		selectNextMatch(this.searchText, true);
	}

	/**
	 * Returns the row selected, or -1 after telling the user nothing matched.
	 */
	int selectNextMatch(String text, boolean descriptor)
	{
		if (this.table == null || this.tableModel == null) return -1;
		String wanted = text.toLowerCase();
		int rows = this.tableModel.getRowCount();
		int start = this.table.getSelectedRow() + 1;
		for (int n = 0; n < rows; n++)
		{
			int row = (start + n) % rows;
			if (rowMatches(row, wanted, descriptor))
			{
				this.table.setRowSelectionInterval(row, row);
				this.table.scrollRectToVisible(this.table.getCellRect(row, 0, true));
				refreshDetails();
				return row;
			}
		}
		new MessageDialog(this.frame, this.bundle.getString("popup.messagenotfound") + "\n" + text, this.bundle.getString("popup.warning"), JOptionPane.WARNING_MESSAGE, null);
		return -1;
	}

	private boolean rowMatches(int row, String wanted, boolean descriptor)
	{
		if (!descriptor)
		{
			String body = this.tableModel.getMessageText(row);
			return body != null && body.toLowerCase().contains(wanted);
		}
		MQMDModel fields = new MQMDModel(null);
		fields.setMessage(this.tableModel.getMessage(row), 0);
		for (int n = 0; n < fields.getRowCount(); n++)
		{
			if (fields.getValueAt(n, 1).toString().toLowerCase().contains(wanted)) return true;
		}
		return false;
	}
}
