/*
 * Panel that browses one queue and hosts the message operations on it. The constructor stores the
 * connection context and models, builds the right-click menu and composes the title. It then
 * starts a BrowseQueueMessages loader whose callback is BrowseQueueAction. Each handle method
 * opens a dialog and registers a callback action that holds this panel. Those actions read the
 * panel's package-visible dialog and state fields, so each dialog field is assigned before its
 * dialog is shown. Methods that edit one message first refetch it when the browsed copy may be
 * incomplete.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.mq.dialogs.mqmd.DuplicateMessageDialog;
import com.calvovia.mq.dialogs.mqmd.MQMDEditDialog;
import com.calvovia.mq.dialogs.select.ClearByIdDialog;
import com.calvovia.mq.dialogs.select.ClearByMatchDialog;
import com.calvovia.mq.dialogs.select.ClearByTimeDialog;
import com.calvovia.mq.dialogs.select.ForwardMessageDialog;
import com.calvovia.mq.dialogs.BackupQueueDialog;
import com.calvovia.mq.dialogs.ExportMessagesDialog;
import com.calvovia.mq.dialogs.InsertMessageDialog;
import com.calvovia.mq.dialogs.OptionsDialog;
import com.calvovia.mq.dialogs.ReportDialog;
import com.calvovia.mq.dialogs.RestoreQueueDialog;
import com.calvovia.mq.dialogs.messageedit.HexEditDialog;
import com.calvovia.mq.messageedit.MessageEditDialog;
import com.calvovia.mq.dialogs.messageedit.XmlEditDialog;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mq.models.MQMDModel;
import com.calvovia.mq.models.NamedPropertiesModel;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mq.update.DeleteMessagesTask;
import com.calvovia.mq.update.DuplicateMessagesTask;
import com.calvovia.mq.update.GetOneMessageAction;
import com.calvovia.mq.queue.handler.update.MQNewMessage_Q;
import com.calvovia.mq.update.QueueImportTask;
import com.calvovia.mq.update.RestoreQueueAction;
import com.calvovia.mqve.browse.BrowseQueueMessages;
import com.calvovia.mqve.browse.QueueInquiryThread;
import com.calvovia.mqve.model.StatusModel;
import com.calvovia.mqve.prefs.UserPreferenceStore;
import com.calvovia.mqve.settings.SessionSettings;
import com.calvovia.mq.message.model.MessageEntry;
import com.ibm.mq.MQMessage;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

public class QueueViewPanel extends BasePanel implements ActionListener 
{		
	private final String logName = "MyJPForQ";
	
	/**
	 * Dialog, task and worker references are package-visible so the callback actions in this
	 * package can read them; backupDialog, clearByTimeDialog and clearByMatchDialog are set to
	 * null once their work is started.
	 */
	ConfirmDialog confirmDialog;
	MessageEditDialog messageEditor;
	InsertMessageDialog insertDialog;
	RestoreQueueDialog restoreDialog;
	BackupQueueDialog backupDialog;
	OptionsDialog optionsDialog;
	ForwardMessageDialog forwardDialog;
	ClearByIdDialog clearByIdDialog;
	ClearByTimeDialog clearByTimeDialog;
	ClearByMatchDialog clearByMatchDialog;
	ReportDialog reportDialog;
	ExportMessagesDialog exportDialog;
	XmlEditDialog xmlEditor;
	HexEditDialog hexEditor;
	MQMDEditDialog mqmdEditor;
	DuplicateMessageDialog duplicateDialog;
	DirectoryChooser importDialog;
	BrowseQueueMessages queueLoader;
	RestoreQueueAction retrieveTask;
	DuplicateMessagesTask duplicateTask;
	QueueImportTask sendTask;
	QueueInquiryThread worker;
	/**
	 * Initial file name offered by the restore dialog; starts empty.
	 */
	String restoreFileName = "";
	/**
	 * Pre-fills the forward dialog's queue name only when non-null and non-empty.
	 */
	String forwardTo;
    private StatusModel statusModel;
	/**
	 * Created up front so that updateStatusView's null check passes from the start.
	 */
	SessionSettings inquiredQueue = new SessionSettings();
	/**
	 * One flag per table row, read by handleClearQueueBy; it must be at least as long as the row
	 * count, and selectedCount must equal its number of true flags.
	 */
	boolean [] selectedRows;
	/** number of selected rows */
	int selectedCount = 0;		
	/**
	 * Set false by stopPlease together with stopping the worker.
	 */
	boolean running = true;	
	JPopupMenu popupMenu = new JPopupMenu();		
	/**
	 * Receives the popup menu's command strings; this panel's own actionPerformed only logs
	 * commands.
	 */
	private ActionListener commandListener;	
	
	/**
	 * Constructor.
	 */
	public QueueViewPanel ( QueueAttributes      queueAttributes
			              , AppContext appContext
			              , QMgrConnection qmgrConnection
			              , JFrame                         frame
	                      , MQMDModel                    mqmdModel
	                      , StatusModel                  statusModel
	                      , NamedPropertiesModel      namedPropModel
	                      , ResourceBundle                bundle
	                      , ActionListener                commandListener 
		                ) 
	{
		super(new BorderLayout());

		// These fields must be set before buildPopupMenu, which reads bundle, commandListener and
		// queueAttributes.
		this.queueAttributes   = queueAttributes;
		this.appContext        = appContext;
		this.qmgrConnection    = qmgrConnection;
		this.frame             = frame;
		this.mqmdModel         = mqmdModel;
		this.statusModel       = statusModel;
		this.namedPropModel    = namedPropModel;
		this.bundle            = bundle;
		this.commandListener   = commandListener;
		
		TraceLogger.log(logName, "<init>", "");
		
		objectType             = 'Q';
		// Settings are read here and read again on each refresh.
		windowSettings         = new WindowSettings(MQVE.class);
		connectionSettings = new ConnectionSettings(MQVE.class);
		preferenceStore = new UserPreferenceStore();
		maskPreferences = new MaskPreferences(MQVE.class);		
		buildPopupMenu();		
		maskValue = maskPreferences.getMaskValue();
		
		// The empty-string test is written so that a null host name does not throw. Null and empty
		// both give the short form "Q1 <on> QM1"; any other host adds " @ host(port)", e.g. "Q1
		// <on> QM1 @ h1(1414)".
		if (("".equals(appContext.hostName)) || (appContext.hostName == null))
		{
			title = queueAttributes.getQueueName() + " " + bundle.getString("jframe.titleon") + " " + appContext.qmgrName;
		}
		else
		{
			title = queueAttributes.getQueueName() + " " + bundle.getString("jframe.titleon") + " " + appContext.qmgrName + " @ " + appContext.hostName + "(" + appContext.port + ")";
		}

		// The first load passes true to BrowseQueueAction; refreshes pass false.
		queueLoader = new BrowseQueueMessages(appContext, queueAttributes, bundle, frame, new BrowseQueueAction(this, true));
		queueLoader.start();
	}	
	
	/**
	 * Rebuilds the menu; the items that change the queue (cut, paste, insert, duplicate, forward,
	 * delete) get !isReadOnly() as their final argument, while the rest always get true.
	 */
	private void buildPopupMenu() 
	{
		TraceLogger.log(logName, "addPopup", "");
		// Emptying first keeps a repeated call from duplicating items.
		popupMenu.removeAll();
		
		// The command strings such as "CutMsg" are what commandListener dispatches on, so renaming
		// one here breaks that item.
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.cutmsg"), "images/16/cut.png", commandListener, "CutMsg", 0, 0, !queueAttributes.isReadOnly()));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.copymsg"), "images/16/copy.png", commandListener, "CopyMsg", 0, 0, true));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.pastemsg"), "images/16/paste.png", commandListener, "PasteMsg", 0, 0, !queueAttributes.isReadOnly()));
		popupMenu.addSeparator();
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.editmsg") + "...", "images/16/edit.png", commandListener, "EditMsg", 0, 0, true));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.editmsgxml") + "...", "images/16/xmleditor.gif", commandListener, "EditXmlMsg", 0, 0, true));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.editmsghex") + "...", null, commandListener, "EditHexMsg", 0, 0, true));
		popupMenu.addSeparator();
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.insertmsg") + "...", "images/16/insert.png", commandListener, "InsertMsg", 0, 0, !queueAttributes.isReadOnly()));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.duplicatemsg"), "images/16/copy.png", commandListener, "DuplicateMsg", 0, 0, !queueAttributes.isReadOnly()));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.forwardmsg") + "...", "images/16/forwardmsg.png", commandListener, "ForwardMsg", 0, 0, !queueAttributes.isReadOnly()));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.deletemsg") + "...", "images/16/deletemsg.png", commandListener, "DeleteMsg", 0, 0, !queueAttributes.isReadOnly()));
		popupMenu.addSeparator();
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.find") + "...", "images/16/find.gif", commandListener, "Find", 0, 0, true));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.findnext") + "...", null, commandListener, "FindNext", 0, 0, true));
		popupMenu.addSeparator();
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.selectall"), "images/16/select_all.gif", commandListener, "SelectAll", 0, 0, true));
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.unselectall"), "images/16/unselect_all.gif", commandListener, "UnselectAll", 0, 0, true));
		popupMenu.addSeparator();
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.refreshq"), "images/16/refreshq.png", commandListener, "RefreshQ", 0, 0, true));
		popupMenu.addSeparator();
		popupMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.closeq"), "images/16/closeq.png", commandListener, "CloseQ", 0, 0, true));
		
		// Orientation follows the JVM default locale, not the bundle.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			popupMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
	}
	
	
	/**
	 * Refresh the current queue panel.
	 * 
	 */
	@Override
	public void handleRefreshQueue()
	{
		TraceLogger.log(logName, "handleRefreshQueue", "");
		// The detail models are emptied first so details of the old selection are not left showing
		// during the reload.
		reloadMasks();
		
		if (mqmdModel != null) {
			mqmdModel.clear();
			mqmdModel.fireTableDataChanged();
		}
		
		if (namedPropModel != null) {
			namedPropModel.clear();
			namedPropModel.fireTableDataChanged();
		}
		
		// Settings are re-read so values saved since the last load take effect.
		windowSettings         = new WindowSettings(MQVE.class);
		connectionSettings = new ConnectionSettings(MQVE.class);
		maskPreferences = new MaskPreferences(MQVE.class);
		
		// Starts a new loader in place of the old one, with false marking a refresh.
		queueLoader = new BrowseQueueMessages(appContext, queueAttributes, bundle, frame, new BrowseQueueAction(this, false));
		queueLoader.start();
	}	

	/**
	 * Refresh the views after a row select.
	 * 
	 */
	@Override
	public void updateViews()
	{
		TraceLogger.log(logName, "updateViews", "");
		
		if (table != null) {
			if (mqmdModel != null) {
				// Only the first selected row feeds the MQMD and named-property views; with rows
				// {4,7} selected, row 4 is shown, and with none both views are cleared.
				int selectedRows[] = table.getSelectedRows();
				
				if (selectedRows.length > 0)
				{
					mqmdModel.setMessage(tableModel.getMessage(selectedRows[0]), appContext.mqmdFormat);
				}
				else
				{
					mqmdModel.clear();
				}
				mqmdModel.fireTableDataChanged();
			}
			
			if (namedPropModel != null) {
				int selectedRows[] = table.getSelectedRows();
				if (selectedRows.length > 0)
				{
					namedPropModel.setMessage(tableModel.getMessage(selectedRows[0]));
				}
				else
				{
					namedPropModel.clear();
				}			
				namedPropModel.fireTableDataChanged();
			}
		}
		// Runs even when table is null, so the status view is always refreshed.
		updateStatusView();
	}
	
	/**
	 * Update the status view.
	 * 
	 */
	@Override
	public void updateStatusView()
	{		
		TraceLogger.log(logName, "updateStatusView", "");
		
		// Each of the three references is checked because any may be missing while the panel is
		// being set up or torn down.
		if ((statusModel != null) && (inquiredQueue != null) && (queueAttributes != null)) 
		{		
			TraceLogger.log(logName, "updateStatusView", "oqa.qName=" + queueAttributes.getQueueName() + " : iqa.qName=" + inquiredQueue.getTitle());
			statusModel.setQueueTableData(inquiredQueue);
		    statusModel.fireTableDataChanged();
		}
	}

	/**
	 * Is this queue read only?
	 * 
	 */
	@Override
	public boolean isReadOnly()
	{
		TraceLogger.log(logName, "isReadOnly", "");
    	return queueAttributes.isReadOnly();
	}

	/**
	 * Stop the worker thread used in this panel.
	 * 
	 */
	@Override
	public void stopPlease()
	{
		TraceLogger.log(logName, "stopPlease", "");
		this.running             = false;
		// worker stays null until an inquiry thread is assigned, so the stop request is skipped
		// then.
		if (this.worker != null)
		{
			this.worker.stopPlease();
		}		
	}
	
	@Override
	public boolean isTopicPanel()
	{
		return false;		
	}
	
	/**
	 * Callback for the this panel's Swing widgets.
	 * 
	 * @param e ActionEvent which widget fired this action
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log(logName, "actionPerformed", "");
		
		String command = e.getActionCommand();
		// Menu commands go to commandListener; any that arrive here are only logged as undefined.
		TraceLogger.log(logName, "actionPerformed", logName + " - " + command + " - NOT defined!!!");		
	}

	/**
	 * Bring up the back Q fc to get the file name. Once that returns
	 * BackupQueueAction will be called.
	 * 
	 */
	@Override
	public void handleBackup()
	{
		TraceLogger.log(logName, "handleBackup", "");
		
	    String message = bundle.getString("menu.backupq");
	    // Stored in backupDialog before it is shown, because BackupQueueAction reads the file and
	    // options from that field and then clears it.
	    backupDialog = new BackupQueueDialog(false, MQVE.class, true, appContext.qmgrName, queueAttributes.getQueueName(), bundle, frame, message);
	    backupDialog.setCallBackListener(new BackupQueueAction(this));
	    backupDialog.setVisible(true);
	}

	/**
	 * Open up a file chooser dialog to give the user a chance to pick he/she
	 * wants to restore.  Once that returns RestoreFcAction will be called.
	 * 
	 */
	@Override
	public void handleRestore()
	{
		TraceLogger.log(logName, "handleRestore", "");
		
	   	String message = bundle.getString("menu.restoreq");
	   	// restoreFileName pre-fills the file field.
	   	restoreDialog = new RestoreQueueDialog(false, MQVE.class, true, restoreFileName, bundle, frame, message);
	   	restoreDialog.setCallBackListener(new RestoreFcAction(this));
	   	restoreDialog.setVisible(true);
	}
	
	/**
	 * Ask for confirmation before clearing the queue.
	 * 
	 */
	@Override
	public void handleClearQueue()
	{
		TraceLogger.log(logName, "handleClearQueue", "");

	    // Nothing is cleared here; ConfirmClearQueueAction is passed to the confirm dialog as its
	    // callback.
	    confirmDialog = new ConfirmDialog(frame
	    		                        , bundle.getString("popup.confirmclearq") + "\n" + bundle.getString("popup.noundofunction")
	    		                        , bundle.getString("popup.delete")
	    		                        , 0
	    		                        , new ConfirmClearQueueAction(this));
	}

	/**
	 * Clear the queue by time.
	 */
	@Override
	public void handleClearQueueByTime()
	{
		TraceLogger.log(logName, "handleClearQueueByTime", "");
				
		clearByTimeDialog = new ClearByTimeDialog(MQVE.class, bundle, frame, null);
		// The callback class for clear-by-time is QueueOptionsDialog; handleClearQueueBy later
		// sets this dialog field to null.
		clearByTimeDialog.setCallBackListener(new QueueOptionsDialog(this));
		clearByTimeDialog.showDialog();
	}

	/**
	 * Clear the queue by match string. This allow the user to enter a string to match
	 * and the field to match. If the string matches the corresponding field
	 * then the message is deleted.
	 * 
	 */
	@Override
	public void handleClearQueueByMatchString()
	{
		TraceLogger.log(logName, "handleClearQueueByMatchString", "");
		
		clearByMatchDialog = new ClearByMatchDialog(MQVE.class, bundle, frame, null);
		// ClearByMatchStringAction takes the entered string and field once the dialog is
		// confirmed.
		clearByMatchDialog.setCallBackListener(new ClearByMatchStringAction(this));
		clearByMatchDialog.showDialog();
	}
	
	/**
	 * Pop up the clear by ID dialog box.
	 * 
	 */
	@Override
	public void handleClearQueueByID()
	{
		TraceLogger.log(logName, "handleClearQueueByID", "");
				
		clearByIdDialog = new ClearByIdDialog(MQVE.class, bundle, frame, null);
		clearByIdDialog.setCallBackListener(new ConfirmClearQueueByIdAction(this));
		clearByIdDialog.showDialog();
	}

	/**
	 * Clear the queue by the criteria selected by the user.
	 * 
	 */
	public void handleClearQueueBy()
	{		
		TraceLogger.log(logName, "handleClearQueueBy", "");
		
		int numHits = 0;
		// Precondition: selectedRows covers every row and selectedCount equals the number of set
		// flags, because entries are packed in row order into an array of size selectedCount. For
		// example, with 5 rows, flags set at 1 and 3, and a count of 2, the array holds rows 1 and
		// 3.
		int rows = table.getRowCount();
		
		MessageEntry [] messageEntries = new MessageEntry[selectedCount];
		
		for (int i = 0; i < rows; i++)
		{
			if (selectedRows[i])
			{
				messageEntries[numHits] = tableModel.getMessageEntry(i);					
				// Each row sent for deletion is marked -1 in rowMarker.
				rowMarker[i] = -1;
				numHits = numHits
						+ 1;
			}
		}
		
		// The delete task is started and not waited on, so refreshDisplay runs right after it is
		// launched.
		new DeleteMessagesTask(appContext, queueAttributes, messageEntries, bundle, frame).start();

		refreshDisplay();

		// Both dialogs are cleared because either clear-by path can lead here.
		clearByTimeDialog = null;
		clearByMatchDialog = null;
	}

	/**
	 * Ask for confirmation before cutting the messages.
	 * 
	 */
	@Override
	public void handleCutMessage()
	{
		TraceLogger.log(logName, "handleCutMessage", "");
		
	    // The cut itself is done by CutMessageAction after confirmation.
	    confirmDialog = new ConfirmDialog(frame
	    		                        , bundle.getString("popup.confirmdelete") + "\n" + bundle.getString("popup.noundofunction")
	    		                        , bundle.getString("popup.delete")
	    		                        , 0
	    		                        , new CutMessageAction(this));

	}

	/**
	 * Paste messages from the system or internal clip board into the queue.
	 * 
	 */
	@Override
	public void handlePasteMessage()
	{
		TraceLogger.log(logName, "handlePasteMessage", "");
		// emptyTable is set from the row count before the insert changes it; an empty table also
		// sets forceRefresh.
		if (tableModel.getRowCount() > 0)
		{
			emptyTable = false;
		}
		else
		{
			emptyTable = true;
			forceRefresh = true;
		}
		
		MQNewMessage_Q messageInserter = null;
		
		// The system clipboard is used only when the internal clipboard is empty, and its text is
		// inserted as one message.
		if (((MainTableFrame)frame).isInternalClipboardEmpty())
		{
			String clipboard = ((MainTableFrame)frame).getClipboard();

			if (clipboard != null)
			{
				messageInserter = new MQNewMessage_Q(appContext, MQVE.class, bundle, frame);
				boolean rc = messageInserter.insertMessage(queueAttributes, clipboard);
				if (rc)
				{
					selectRange(1, 1); // always put one row as selected at init
					// Rows are added to the model only when the put succeeded.
					tableModel.addMessages(messageInserter.getMQMessages());
				}
			}
		}
		else
		{
			ArrayList messageList = ((MainTableFrame)frame).getInternalClipboard();
			messageInserter = new MQNewMessage_Q(appContext, MQVE.class, bundle, frame);
			boolean rc = messageInserter.insertMessage(queueAttributes, messageList);
			if (rc)
			{
				// Passes the number of inserted messages where the text path passes 1; e.g.
				// pasting 3 internal messages passes 3.
				selectRange(messageInserter.getMsgCount(), 1);
				tableModel.addMessages(messageInserter.getMQMessages());
			}
		}

		refreshDisplay();

		messageInserter = null;
	}

	
	/**
	 * Check to see if the message is complete.
	 * 
	 */
	private void checkForCompleteMessage(int viewIndex)
	{
		TraceLogger.log(logName, "checkForRetrievingCompleteMessage", "");
		
		// The refetch happens here only when the mask preference asks for it;
		// requireCompleteMessage applies the same test without that check.
		if (maskPreferences.isCheckCompleteMessage())
		{		
			TraceLogger.log(logName, "checkForRetrievingCompleteMessage", "{1} getQueueMaxMsgSize=" + maskPreferences.getQueueMaxMsgSize() + " : getDataLength=" + tableModel.getHeader(viewIndex).getDataLength() + " : getTotalLength=" + tableModel.getHeader(viewIndex).getTotalLength());
			
			// Refetch when the data or total length equals the max size, or when the two lengths
			// differ and the data length is at most the max. With a max of 4096: data 4096
			// refetches, data 100 with total 100 does not, and data 100 with total 500 does.
			if ((tableModel.getHeader(viewIndex).getDataLength() == maskPreferences.getQueueMaxMsgSize()) || (tableModel.getHeader(viewIndex).getTotalLength() == maskPreferences.getQueueMaxMsgSize())
				||
				(((tableModel.getHeader(viewIndex).getDataLength() != tableModel.getHeader(viewIndex).getTotalLength())
					 && 
				  (tableModel.getHeader(viewIndex).getDataLength() <= maskPreferences.getQueueMaxMsgSize()))))
			{
				getCompleteMessage(viewIndex);
			}
		}
	}

	/**
	 * Check to see if the message is complete.
	 * 
	 */
	private void requireCompleteMessage(int viewIndex)
	{
		TraceLogger.log(logName, "requireCompleteMessage", "{2} getQueueMaxMsgSize=" + maskPreferences.getQueueMaxMsgSize() + " : getDataLength=" + tableModel.getHeader(viewIndex).getDataLength() + " : getTotalLength=" + tableModel.getHeader(viewIndex).getTotalLength());
		
		// Same test as checkForCompleteMessage but without the preference check; used by the XML
		// and hex editors, which need the full bytes.
		if ((tableModel.getHeader(viewIndex).getDataLength() == maskPreferences.getQueueMaxMsgSize()) 
			||
			(tableModel.getHeader(viewIndex).getTotalLength() == maskPreferences.getQueueMaxMsgSize()) 
			||
		  (((tableModel.getHeader(viewIndex).getDataLength() != tableModel.getHeader(viewIndex).getTotalLength()) && (tableModel.getHeader(viewIndex).getDataLength() <= maskPreferences.getQueueMaxMsgSize()))))
		{
			getCompleteMessage(viewIndex);
		}
	}
	/**
	 * Actually retrieve the whole message even if the buffer is not big enough
	 * to hold it.
	 * 
	 */
	private void getCompleteMessage(int viewIndex)
	{
		TraceLogger.log(logName, "getCompleteMessage", "");
		
		// Re-reads this one message by its entry.
		GetOneMessageAction getOneMessageAction = new GetOneMessageAction(appContext, queueAttributes, tableModel.getMessageEntry(viewIndex), MQVE.class, bundle, frame);

		boolean rc = getOneMessageAction.getMessage();
		if (rc)
		{
			ArrayList messages = getOneMessageAction.getMQMessages();
			
			// On success the first returned message replaces the row; an empty result leaves the
			// row unchanged.
			if (messages.size() > 0)
			{
				tableModel.setMessage(viewIndex, (MQMessage) messages.get(0));
				// Both flags are set true before refreshDisplay, so the display is redrawn after
				// the row changes.
				emptyTable = true;
				forceRefresh = true;
				refreshDisplay();
			}
		}
	}

	/**
	 * Open the edit message dialog box.
	 * 
	 */
	@Override
	public void handleMessageEdit()
	{
		TraceLogger.log(logName, "handleMessageEdit", "");
		
		// Needs at least one selected row, since index 0 of an empty array throws; only the first
		// selected row is edited.
		int[] selectedRows = table.getSelectedRows();
		int viewIndex = selectedRows[0];
		// Must come before the message is read below, so the editor gets the refetched copy when
		// one was made.
		checkForCompleteMessage(viewIndex);
		selectedEntries = new MessageEntry[1];
		selectedEntries[0] = tableModel.getMessageEntry(viewIndex);

		// The editor gets the message, context and queue attributes before it is shown;
		// MessageEditAction is given the row index to write back to.
		messageEditor = new MessageEditDialog(false, MQVE.class, bundle, frame, null);		
		messageEditor.setMQMessage(tableModel.getMessage(viewIndex));
		messageEditor.setQMgrProfileParameters(this.appContext);
		messageEditor.setOQA(this.queueAttributes);
		messageEditor.setCallBackListener(new MessageEditAction(this, viewIndex));
		messageEditor.setVisible(true);		
		messageEditor.loadMessage();
	}
	
	/**
	 * Open the XML edit message dialog box.
	 * 
	 */
	@Override
	public void handleXmlEditMessage()
	{
		TraceLogger.log(logName, "handleXmlEditMessage", "");
		
		int[] selectedRows = table.getSelectedRows();
		int viewIndex = selectedRows[0];
		
		// Unlike handleMessageEdit, this runs the length test regardless of preference.
		requireCompleteMessage(viewIndex);		
		selectedEntries = new MessageEntry[1];
		selectedEntries[0] = tableModel.getMessageEntry(viewIndex);
		// messageHeader and messageBody are captured from the row after any refetch.
		messageHeader = tableModel.getHeader(viewIndex);
		messageBody = tableModel.getBody(viewIndex);
		
		xmlEditor = new XmlEditDialog(false, MQVE.class, bundle, frame, null);
		
		// On a read-only queue the editor is opened read-only.
		xmlEditor.setReadOnly(queueAttributes.isReadOnly());
		xmlEditor.setText(new StringBuffer(tableModel.getText(viewIndex)));
		xmlEditor.loadContent();
		xmlEditor.setCallBackListener(new XmlEditMessageAction(this, viewIndex));
		xmlEditor.setVisible(true);
	}

	/**
	 * Open the HEX edit message dialog box.
	 * 
	 */
	@Override
	public void handleHexEditMessage()
	{
		TraceLogger.log(logName, "handleHexEditMessage", "");
		
		int[] selectedRows = table.getSelectedRows();
		int viewIndex = selectedRows[0];
		
		// The length test runs regardless of preference, so the hex view gets the full bytes.
		requireCompleteMessage(viewIndex);		
		selectedEntries = new MessageEntry[1];		
		selectedEntries[0] = tableModel.getMessageEntry(viewIndex);
		messageHeader = tableModel.getHeader(viewIndex);
		messageBody = tableModel.getBody(viewIndex);		
		hexEditor = new HexEditDialog(false, MQVE.class, bundle, frame, null);		
		// The raw bytes of the row, after any refetch, are what the hex editor shows.
		hexEditor.setData(tableModel.getBytes(viewIndex));
		hexEditor.setQueueAttributes(queueAttributes);
		hexEditor.loadContent();
		hexEditor.setCallBackListener(new HexEditMessageAction(this, viewIndex));
		hexEditor.setVisible(true);
	}

	/**
	 * Open the insert message dialog box. Once that returns the InsertMessageAction
	 * will be called.
	 * 
	 */
	@Override
	public void handleInsertMessage()
	{
		TraceLogger.log(logName, "handleInsertMessage", "");	
		// Records whether the table was empty before the insert, in the same way as
		// handlePasteMessage.
		if (tableModel.getRowCount() > 0)
		{
			emptyTable = false;
		}
		else
		{
			emptyTable = true;
			forceRefresh = true;
		}
		
		insertDialog = new InsertMessageDialog(false, MQVE.class, bundle, frame, "");		
		
		insertDialog.setQueueAttributes(queueAttributes);
		insertDialog.setAppContext(appContext);
		insertDialog.setCallBackListener(new InsertMessageAction(this));
		insertDialog.setVisible(true);		
		// initFields runs after the dialog is shown.
		insertDialog.initFields();
	}

	/**
	 * Open the duplicate message dialog box.
	 * 
	 */
	@Override
	public void handleDuplicateMessage()
	{
		TraceLogger.log(logName, "handleDuplicateMessage", "");
				
		duplicateDialog = new DuplicateMessageDialog(MQVE.class, bundle, frame, null);
		// DuplicateNewMsgIdAction does the duplication once the dialog returns.
		duplicateDialog.setCallBackListener(new DuplicateNewMsgIdAction(this));
		duplicateDialog.showDialog();
	}

	/**
	 * Open the delete message dialog box.
	 * 
	 */
	@Override
	public void handleDeleteMessage()
	{
		TraceLogger.log(logName, "handleDeleteMessage", "");
		
		// Deletion is left to DeleteMessageAction, which is passed as the confirm callback.
		confirmDialog = new ConfirmDialog(frame
				                        , bundle.getString("popup.confirmdelete") + "\n" + bundle.getString("popup.noundofunction")
			                            , bundle.getString("popup.delete")
			                            , 0
			                            , new DeleteMessageAction(this));		
	}
	
	/**
	 * Bring up the dialog to allow the user to choose the
	 * forward to queue. Once return the forward message action
	 * will be called.
	 * 
	 */
	@Override
	public void handleForwardMessage()
	{
		TraceLogger.log(logName, "handleForwardMessage", "");

	    forwardDialog = new ForwardMessageDialog(MQVE.class, bundle, frame, null);
		forwardDialog.setAppContext(appContext);
		
		// An earlier forward target, when one is set, is offered again.
		if (forwardTo != null && !"".equals(forwardTo))
		{
			forwardDialog.setQueueName(forwardTo);
		}
		
		forwardDialog.setCallBackListener(new ForwardMessageAction(this));
		forwardDialog.setVisible(true);
	}
	
	
	/**
	 * Bring up the report dialog to get all the options to generate
	 * the report with. After the dialog is done ReportMessageAction
	 * will be called.
	 * 
	 */
	@Override
	public void handleReportMessage()
	{
		TraceLogger.log(logName, "handleReportMessage", "");
		
		// The queue manager and queue names are passed so the report dialog can show them.
		reportDialog = new ReportDialog(false, MQVE.class, appContext.qmgrName, queueAttributes.getQueueName(), bundle, frame, null);
		reportDialog.setCallBackListener(new ReportMessageAction(this));
	    reportDialog.setVisible(true);
	}
	
	/**
	 * Import messages.
	 * 
	 */
	@Override
	public void handleImportMessage()
	{
		TraceLogger.log(logName, "handleImportMessage", "");		
		// Records the empty-table state before the import adds rows.
		if (tableModel.getRowCount() > 0)
		{
			emptyTable = false;
		}
		else
		{
			emptyTable = true;
			forceRefresh = true;
		}
		
		importDialog = new DirectoryChooser(frame, new ImportFileAction(this));
		// The chooser starts in the last directory stored in windowSettings.
		importDialog.setCurrentDirectory(new File(windowSettings.getLastDirectory()));
		importDialog.open(true);
	}
	
	/**
	 * Bring up the export messages dialog box.
	 * 
	 */
	@Override
	public void handleExportMessage()
	{
		TraceLogger.log(logName, "handleExportMessage", "");

		exportDialog = new ExportMessagesDialog(false, MQVE.class, bundle, frame, null);
		// ExportMessageAction is given this panel and does the export once the dialog is
		// confirmed.
		exportDialog.setCallBackListener(new ExportMessageAction(this));
		exportDialog.setVisible(true);
	}
	
	/**
	 * Open the MQMD editing dialog box to allow the MQMD to
	 * be updated.
	 * 
	 */
	@Override
	public void handleEditMQMD()
	{
		TraceLogger.log(logName, "handleEditMQMD", "");
		
		// Needs a selected row; unlike the other editors, no complete-message check is made, so a
		// browsed copy that may be incomplete is shown as it is.
		int[] selectedRows = table.getSelectedRows();
		int viewIndex = selectedRows[0];		
		messageHeader = tableModel.getHeader(viewIndex);
		messageBody = tableModel.getBody(viewIndex);		
				
		mqmdEditor = new MQMDEditDialog(false, MQVE.class, bundle, frame, null);
		
		mqmdEditor.setReadOnly(queueAttributes.isReadOnly());
		// The header is shown in the MQMD format of the connection context.
		mqmdEditor.setMessageHeader(messageHeader, appContext.mqmdFormat);
		mqmdEditor.setMessageBody(messageBody);
		mqmdEditor.setMessage(tableModel.getMessage(viewIndex));
		// Update mode is set true because the MQMD is edited for an existing message;
		// EditMQMDMessageAction is given the row index.
		mqmdEditor.setUpdateMode(true);
		mqmdEditor.setCallBackListener(new EditMQMDMessageAction(this, viewIndex));
		mqmdEditor.setVisible(true);			
		mqmdEditor.loadFields();
	}

	/**
	 * Queue panels take no action for this callback or for the two below.
	 */
	@Override
	public void handleMessage(MQMessage message) 
	{
	}

	@Override
	public void setLocked(boolean locked)
	{
	}

	@Override
	public void setDockable(DefaultMultipleCDockable currentDock) 
	{
	}
}
