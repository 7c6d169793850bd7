/*
 * Shows the messages arriving on one topic in a table with a row-number header and a shared popup
 * menu, and opens the dialogs and tasks that act on them. The constructor builds the table, header
 * and renderers from the saved preferences, then starts a BrowseMessagesThread that is handed this
 * panel. addTopicMessage saves the selection, applies a row style and appends each message, then
 * queues SelectRowsTask and ScrollToEndTask on the Swing event thread when needed. The helper
 * classes in this package read the panel's package-visible fields, such as table, tableModel,
 * savedSelection and popupMenu, directly. Each handle method builds a new dialog or task and gives
 * it a callback action holding this panel.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.dialogs.BackupDialog;
import com.calvovia.core.dialogs.BrowseTopicDialog;
import com.calvovia.core.dialogs.GenericDialog;
import com.calvovia.core.dialogs.OptionsDialog;
import com.calvovia.core.dialogs.QueryDialog;
import com.calvovia.core.dialogs.RestoreDialog;
import com.calvovia.mq.dialogs.messageedit.HexEditDialog;
import com.calvovia.mq.messageedit.MessageEditDialog;
import com.calvovia.core.dialogs.editors.TextEditorDialog;
import com.calvovia.core.dialogs.properties.MessagePropertiesDialog;
import com.calvovia.core.dialogs.search.SearchDialog;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.importer.DuplicateMessagesTask;
import com.calvovia.mq.importer.MqImportTask;
import com.calvovia.mq.importer.RestoreTopicTask;
import com.calvovia.mq.importer.TopicPublisher;
import com.calvovia.mqcore.model.MqmdModel;
import com.calvovia.mq.models.NamedPropertiesModel;
import com.calvovia.mq.table.QueueTableModel;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mqve.model.StatusModel;
import com.calvovia.mqve.browse2.BrowseMessagesThread;
import com.calvovia.mqve.settings.StatusFlags;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.toolkit.gui.renderers.ColoredCellRenderer;
import com.calvovia.common.gui.renderer.MessageCellRenderer;
import com.calvovia.common.gui.renderer.RowHeaderRenderer;
import com.calvovia.common.gui.settings.WindowSettings;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Popup items send their commands to the listener passed to the constructor; this panel's own
 * actionPerformed only logs.
 */
public class TopicMessagesPanel extends BasePanel implements ActionListener 
{
	private final String logSource = "MyJPForTopic";	
	
	/**
	 * Each dialog, task and thread field holds the latest instance created by its handler; a new
	 * call replaces it.
	 */
	ConfirmDialog delete_confirm;
	MessagePropertiesDialog propDialog;
	TextEditorDialog comp_text;
	HexEditDialog hex_dg;
	OptionsDialog options_dg;
	SearchDialog search_dg;
	BackupDialog backupDialog;
	RestoreDialog restoreDialog;
	MessageEditDialog insertDialog;
	DirectoryChooser fileChooser;
	BrowseTopicDialog bt_dg;
	GenericDialog msg_dg;
	QueryDialog query_dg;
	RestoreTopicTask rt;
	DuplicateMessagesTask dc;
	MqImportTask lft;
	BrowseMessagesThread bmt;
	private StatusModel statusModel;
	private DefaultMultipleCDockable dockable = null;
	/**
	 * Initial path offered by the restore dialog.
	 */
	String restorePath = "";
	/**
	 * Prefills the search dialog when non-null and non-empty.
	 */
	String searchText;	
	/**
	 * Pushed into the status model by updateStatusView.
	 */
	StatusFlags topicInfo = new StatusFlags();
	private boolean running = true;
	/**
	 * Rows selected just before the latest add, in ascending order; SelectRowsTask reads it later
	 * on the event thread.
	 */
	int[] savedSelection = null;
	/**
	 * Maps each topic string seen to its Integer color index.
	 */
	private Hashtable colorByTopic = new Hashtable();
	/**
	 * Next color index to hand out, kept in 0..14.
	 */
	private int nextColorIndex = 0;
	/**
	 * Starts from the saved preference and afterwards changes only through setAutoScroll;
	 * addTopicMessage reads it on every add.
	 */
	private boolean _auto_scroll = true;
	/**
	 * Shared by both mouse adapters, which show it on right-click.
	 */
	JPopupMenu popupMenu = new JPopupMenu();	
	private ActionListener actionListener;
	
	public TopicMessagesPanel(QueueStatusEvent ota, AppContext ca, QMgrConnection cc, JFrame frame, MqmdModel mqmdModel, StatusModel statusModel, NamedPropertiesModel npModel, ResourceBundle bundle, ActionListener listener) 
	{
		super(new BorderLayout());		
		this.event = ota;
		this.appContext = ca;
		this.connection = cc;
		this.frame = frame;
		this.mqmdModel = mqmdModel;
		this.statusModel = statusModel;
		this.namedPropsModel = npModel;
		this.bundle = bundle;
		this.actionListener = listener;
		
		TraceLogger.log(logSource, "<init>", "");

        objectType = 'T';
        
        windowSettings = new WindowSettings(MQVE.class);
        connectionSettings = new ConnectionSettings(MQVE.class);
        maskPreferences = new MaskPreferences(MQVE.class);

        // Must follow the assignments above, because buildPopupMenu reads bundle, event and
        // actionListener.
        buildPopupMenu();
        
        // Auto-scroll and the row limit are read once here, while the reverse-numbering preference
        // is read again on each add.
        _auto_scroll = maskPreferences.isAutoScroll();
	    rowLimit = maskPreferences.getRowLimit();

        // An empty or null host leaves out the address part; otherwise the title ends like "QM1 @
        // host1(1414)".
        if ((ca.host == null) || ("".equals(ca.host))) {
        	title = ota.getTopicString() + " " + bundle.getString("jframe.titleon") + " " + ca.qmgrName;
        }
        else {
        	title = ota.getTopicString() + " " + bundle.getString("jframe.titleon") + " " + ca.qmgrName + " @ " + ca.host + "(" + ca.port + ")";
        }                	
	                
        // The model starts with an empty list and is given the topic's depth from the event.
        tableModel = new QueueTableModel(new ArrayList<MessageEntry>(), ca.ccsid, mode, rowLimit,
				connectionSettings.getFormatSettings(), ota.getDepth(), bundle);         
                 
        table = new JTable(tableModel);
		// Lets the table rebuild its columns when the model reports a structure change.
		table.setAutoCreateColumnsFromModel(true);
        // Both Calvovia.Font.Fixed.Width system properties must be set; a missing or
        // non-numeric size makes Integer.valueOf throw here.
        table.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
        // Columns keep their widths and the scroll pane scrolls horizontally instead of squeezing
        // them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);  
        
		rowColors = null;
		// The renderer receives this array, sized to the table's row count at construction.
		rowColors = new int[table.getRowCount()];

	    // A topic string with a '#' or '+' wildcard gets the colored renderer, so rows can be told
	    // apart by the concrete topic of each message; "a/#" does, "a/b" does not.
	    if ((ota.getTopicString().indexOf('#') != -1) || (ota.getTopicString().indexOf('+') != -1)) {
	    	cellRenderer = new ColoredCellRenderer();
	    }
	    else {
			cellRenderer = new MessageCellRenderer(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")));
	    }
		cellRenderer.setRowColors(rowColors);
		
	    // Cell text is aligned by the default locale's reading direction.
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
	    }
	    else {
	    	cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		
        // Registering for both String and Object covers string columns and columns whose class has
        // no closer default renderer.
        table.setDefaultRenderer(String.class, cellRenderer);
		table.setDefaultRenderer(Object.class, cellRenderer);
		
		((DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		
        scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);        
        
		AbstractListModel lineModel;

		// Reversed numbering pairs the counting-down label model with the 'D' header renderer,
		// otherwise counting up with 'A'; the choice is fixed for the panel's life.
		if (maskPreferences.isReverseRowNumbers()) {		
			lineModel = new ReverseRowNumberModel(this);
		}
		else {
			lineModel = new RowNumberModel(this);	
		}
		
		rowHeaderList = new JList(lineModel);
		rowHeaderList.setBackground(Color.lightGray);
		rowHeaderList.setFixedCellWidth(50);
		// Header cells take the table's row height so each label lines up with its row.
		rowHeaderList.setFixedCellHeight(table.getRowHeight());
		
		if (maskPreferences.isReverseRowNumbers()) {		
			rowHeaderList.setCellRenderer(new RowHeaderRenderer(table, 'D'));
		}
		else {
			rowHeaderList.setCellRenderer(new RowHeaderRenderer(table, 'A'));	
		}
		
        rowHeaderList.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
        
		// Header and table clicks go through separate adapters that share the popup and the
		// detail-view refresh.
		rowHeaderList.addMouseListener(new RowHeaderMouseAdapter(this));
		scrollPane.setRowHeaderView(rowHeaderList);				        
	    
	    table.addMouseListener(new TableMouseAdapter(this));
	    
	    // Flags start as an empty table with no header reset pending, before the first
	    // refreshControls.
	    emptyTable = true;
	    resetHeaders = false;
		
        refreshControls();

        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			table.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			scrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else {
			table.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			scrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);			
		}                
	    	    
	    // The browse thread is created with this panel and started only after every component
	    // above is built.
	    bmt = new BrowseMessagesThread(appContext, event, this, bundle, frame, new UpdateStatusAction(this));
	    bmt.start();
	}

	private void buildPopupMenu()
    {
        // Clearing first lets the menu be rebuilt without doubling its items.
        popupMenu.removeAll();                     

        // The last argument is !event.isReadOnly() for cut, paste, insert, duplicate, forward and
        // delete, and true for every other item.
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.cutmsg"), "images/16/cut.png", actionListener, "CutMsg", 0, 0, ! event.isReadOnly()));                            
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.copymsg"), "images/16/copy.png", actionListener, "CopyMsg", 0, 0, true));
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.pastemsg"), "images/16/paste.png", actionListener, "PasteMsg", 0, 0, ! event.isReadOnly())); 
        popupMenu.addSeparator();
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.editmsg") + "...", "images/16/edit.png", actionListener, "EditMsg", 0, 0, true));
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.editmsgxml") + "...", "images/16/xmleditor.gif", actionListener, "EditXmlMsg", 0, 0, true));
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.editmsghex") + "...", null, actionListener, "EditHexMsg", 0, 0, true));
        popupMenu.addSeparator();
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.insertmsg") + "...", "images/16/insert.png", actionListener, "InsertMsg", 0, 0, ! event.isReadOnly()));
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.duplicatemsg"), "images/16/copy.png", actionListener, "DuplicateMsg", 0, 0, ! event.isReadOnly()));        
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.forwardmsg") + "...", "images/16/forwardmsg.png", actionListener, "ForwardMsg", 0, 0, ! event.isReadOnly()));
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.deletemsg") + "...", "images/16/deletemsg.png", actionListener, "DeleteMsg", 0, 0, ! event.isReadOnly()));
        popupMenu.addSeparator();
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.find") + "...", "images/16/find.gif", actionListener, "Find", 0, 0, true));
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.findnext") + "...", null, actionListener, "FindNext", 0, 0, true));
        popupMenu.addSeparator();
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.selectall"), "images/16/select_all.gif", actionListener, "SelectAll", 0, 0, true));
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.unselectall"), "images/16/unselect_all.gif", actionListener, "UnselectAll", 0, 0, true));
        popupMenu.addSeparator();
        popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.closetopic"), "images/16/closetopic.png", actionListener, "CloseQ", 0, 0, true));
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else {
			popupMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);			
		}                                
    }
	
	@Override
	public void updateSelectionStatus() 
	{		
		// Both detail views follow the first selected row, the lowest index, and are cleared when
		// nothing is selected; each view is skipped when its model is null.
		if (table != null) {
			if (mqmdModel != null) {
				int[] rows = table.getSelectedRows();
				if (rows.length > 0)
					mqmdModel.setMessage(tableModel.getMessageAt(rows[0]),appContext.ccsid);
				else
					mqmdModel.clear();
				mqmdModel.fireTableDataChanged();
			}
			if (namedPropsModel != null) {
				int[] rows = table.getSelectedRows();
				if (rows.length > 0)
					namedPropsModel.setMessage(tableModel.getMessageAt(rows[0]));
				else
					namedPropsModel.clear();
				namedPropsModel.fireTableDataChanged();
			}
		}
		updateStatusView();
	}

	@Override
	public void updateStatusView()
	{
		// The status model is refreshed only when the status model, topicInfo and event are all
		// set.
		if (statusModel != null) {
			if (topicInfo != null) {
				if (event != null) {	
					TraceLogger.log(logSource, "updateStatusView", "ota.getTopicString=" + event.getTopicString() + 
																   " : ita.getTopicString=" + topicInfo.getLabel());					
					statusModel.setTopicTableData(topicInfo);
					statusModel.fireTableDataChanged();
				}
			} 			
		}
	}
	
	@Override
	public boolean isReadOnly()
    {
    	return event.isReadOnly();
    }
	
	@Override
	public void setDockable(DefaultMultipleCDockable dmcd) 
	{
		dockable = dmcd;
	}
	
	public void setTopicTitle(String topicName)
	{
		// Without a dockable, set through setDockable, only a log line is written here and the
		// window title below is still updated.
		if (dockable != null) {
			dockable.setTitleText(topicName + " / " + this.appContext.qmgrName);
		}
		else {
			TraceLogger.log(logSource, "setMyTitles", "Oops: myDmcd is null.");
		}
        // The window title uses the same format as the constructor's, with topicName in place of
        // the event's topic.
        if ((appContext.host == null) || ("".equals(appContext.host))) {
        	title = topicName + " " + bundle.getString("jframe.titleon") + " " + appContext.qmgrName;
        }
        else {
        	title = topicName + " " + bundle.getString("jframe.titleon") + " " + appContext.qmgrName + " @ " + appContext.host + "(" + appContext.port + ")";
        }
		if (frame != null) {
			frame.setTitle(title);
		}		
	}
	
    @Override
    public void stopBrowsing()
    {
    	running = false;
    	if (bmt != null) {
    		bmt.stopPlease();
    	}    	
    }	
    
	@Override
	public void addTopicMessage(MQMessage message) 
	{
		TraceLogger.log(logSource, "addTopicMessage", "");
		
		// fireTableDataChanged below makes the table drop its selection, so the rows are captured
		// first and restored later by SelectRowsTask.
		savedSelection = table.getSelectedRows();
		
	    // The flags describe the table before this add: an empty table asks for headers to be
	    // reset.
	    if (tableModel.getRowCount() > 0) {
	    	emptyTable = false;
	    }
	    else {
	    	emptyTable = true;
	    	resetHeaders = true;
	    }    
		
		// Column count before the add; if the new message changes it, say from 5 to 6, headers are
		// flagged for reset below.
		int i = tableModel.getColumnCount();
		
		// With the colored renderer, applyStyle gets the message topic's color index; otherwise it
		// is called with 0 and then with 1, 1.
		if (cellRenderer instanceof ColoredCellRenderer) {
			applyStyle(1, colorIndexFor(message));
		}
		else {
			applyStyle(0);
			applyStyle(1, 1);
		}                		

		// The model is told whether numbering is reversed when it adds the row.
		tableModel.addMessage(message, maskPreferences.isReverseRowNumbers());
		tableModel.fireTableDataChanged();
		// In normal order the new row is at the bottom, so with auto-scroll on the view jumps
		// there right away. In reverse order no jump is made here.
		if (_auto_scroll && ! maskPreferences.isReverseRowNumbers()) {
			table.scrollRectToVisible(table.getCellRect(table.getRowCount()-1, 0, true));
		}
				
		TraceLogger.log(logSource, "addTopicMessage", "columnCount=" + i + " : model2.getColumnCount()=" + tableModel.getColumnCount());
		if (i != tableModel.getColumnCount()) {
	    	emptyTable = true;
	    	resetHeaders = true;
		}
		
		refreshControls();

		// Both tasks run later on the event dispatch thread in queue order, so the selection is
		// restored before the scroll to the end.
		if ((savedSelection != null) && (savedSelection.length > 0)) {
			SwingUtilities.invokeLater(new SelectRowsTask(this));
		}
		
		if (_auto_scroll) {
			SwingUtilities.invokeLater(new ScrollToEndTask(this));
		}
	}	
	
	// Each distinct topic string gets its own color index, cycling through 15 colors.
	private int colorIndexFor(MQMessage message)
	{
		String topic = null;
        int color = 0;

        // The topic is read from the message property "mqps.Top"; an MQException leaves it null.
        try {
			topic = message.getStringProperty("mqps.Top");
		} 
        catch (MQException e) {
			topic = null;
			e.printStackTrace();
		}
				
		// Messages without a topic get index 0 and use up no index.
		if (topic != null) {
			// A topic seen before keeps its stored index.
			if (colorByTopic.get(topic) != null) {				
				color = ((Integer)colorByTopic.get(topic)).intValue();
			}
			else {
				// A new topic takes the next index: topics A, B, C arriving first get 0, 1, 2, and
				// after 15 topics the index wraps, so the 16th shares 0 with the first.
				color = nextColorIndex;				
				colorByTopic.put(topic, color);
				nextColorIndex++;
				if (nextColorIndex >= 15) {
					nextColorIndex = 0;
				}				
			}
		}
		return color;
	}
		
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		String action = e.getActionCommand();
		TraceLogger.log(logSource, "actionPerformed", action + " - NOT defined!!!");		
	}
	
	@Override
	public void handleBackup()
	{
		TraceLogger.log(logSource, "handleBackup", "");
		
		// A new dialog is made per backup; BackupAction reads its file name and append flag from
		// this field on callback and then clears it.
		backupDialog = new BackupDialog(false, MQVE.class, false, appContext.qmgrName, event.getTopicString(), bundle, frame, bundle.getString("menu.backuptopic"));
		backupDialog.setCallBackListener(new BackupAction(this));
		backupDialog.setVisible(true);
	}
	
	@Override
	public void handleRestore()
	{
		// The restore dialog opens at restorePath and reports back through StartMessageCopyAction.
		restoreDialog = new RestoreDialog(false, MQVE.class, false, restorePath, bundle, frame, bundle.getString("menu.restoretopic"));
		restoreDialog.setCallBackListener(new StartMessageCopyAction(this));
		restoreDialog.setVisible(true);
	}
	
	@Override
	public void confirmDeleteMessage() 
	{
		// Same prompt as confirmDeleteMessages, but the answer goes to MoveMessagesAction rather
		// than DeleteMessagesAction.
		delete_confirm = new ConfirmDialog(frame, bundle.getString("popup.confirmdelete") + "\n" + bundle.getString("popup.noundofunction"), bundle.getString("popup.delete"), JOptionPane.YES_NO_OPTION, new MoveMessagesAction(this));
	}

	@Override
	public void handlePaste() 
	{
        if (tableModel.getRowCount() > 0) {
	    	emptyTable = false;
	    }
	    else {
	    	emptyTable = true;
	    	resetHeaders = true;
	    }
	    
		ArrayList list = null;
		
        // frame must be a MainTableFrame or these casts throw ClassCastException; with its
        // internal clipboard empty, the text from getClipboard is published when non-null,
        // otherwise the internal list is published.
        if (((MainTableFrame)frame).isInternalClipboardEmpty()) {
            String data = ((MainTableFrame)frame).getClipboard();		
    		
    		if (data != null) {
    			TopicPublisher tp = new TopicPublisher(appContext, MQVE.class, bundle, frame);
    			if (tp.insertString(event, data)) { 				
    			}
    		}        	
        }
        else {
        	list = ((MainTableFrame)frame).getInternalClipboard();
    		TopicPublisher tp = new TopicPublisher(appContext, MQVE.class, bundle, frame);
    		if (tp.insertList(event, list)) {								
    		}        	
        }
		
		refreshControls();
		list = null;		
	} 
	
	@Override
	public void handleInsertMessage() {

		// Needs a selected row: with none, the [0] index throws ArrayIndexOutOfBoundsException;
		// both mouse adapters call this only after checking the selection.
		int row = table.getSelectedRows()[0];
	    
		// entries holds only the selected row's entry.
		entries = new MessageEntry[1];
	    entries[0] = tableModel.getEntry(row);
	    insertDialog = new MessageEditDialog(false, MQVE.class, bundle, frame, null);
		insertDialog.setMQMessage(tableModel.getMessageAt(row));
		insertDialog.setQMgrProfileParameters(appContext);
		insertDialog.setStatusEvent(event);
		insertDialog.setCallBackListener(new CompleteSendAction(this));
		insertDialog.setVisible(true);
		insertDialog.initialize();
	}	
	
	@Override
	public void handleEditText() {
		
	    // Uses the first selected row and throws when none is selected; its entry, message id and
	    // correl id are kept in fields.
	    int row = table.getSelectedRows()[0];
	    
		entries = new MessageEntry[1];
	    entries[0] = tableModel.getEntry(row);	    
		messageId = tableModel.getMessageId(row);
	    correlId = tableModel.getCorrelId(row);
		
	    comp_text = new TextEditorDialog(false, MQVE.class, bundle, frame, null);
	    // The editor is read-only whenever the topic event is.
	    comp_text.setReadOnly(event.isReadOnly());
	    comp_text.setText(new StringBuffer(tableModel.getMessageText(row)));
	    comp_text.initialize();
	    comp_text.setCallBackListener(new CompleteReadAction(this));
	    comp_text.setVisible(true);
	}
	
	@Override
	public void handleEditHex() {
	    
	    // Same row handling as handleEditText, but the dialog gets the message's raw bytes.
	    int row = table.getSelectedRows()[0];
	    
		entries = new MessageEntry[1];
	    entries[0] = tableModel.getEntry(row);
		messageId = tableModel.getMessageId(row);
	    correlId = tableModel.getCorrelId(row);
		
	    hex_dg = new HexEditDialog(false, MQVE.class, bundle, frame, null);
	    hex_dg.setData(tableModel.getMessageBytes(row));
	    hex_dg.initialize();
	    hex_dg.setCallBackListener(new CompleteReplyAction(this));
	    hex_dg.setVisible(true);
	}
	
	@Override
	public void handleQuery() {

        // Header flags are recomputed from the current row count before the dialog opens, as in
        // handlePaste and handleImportFile.
        if (tableModel.getRowCount() > 0) {
	    	emptyTable = false;
	    }
	    else {
	    	emptyTable = true;
	    	resetHeaders = true;
	    }
		
		query_dg = new QueryDialog(false, MQVE.class, bundle, frame, "");
		query_dg.setStatusEvent(event);
		query_dg.setAppContext(appContext);		
		query_dg.setCallBackListener(new ReplyToggleAction(this));
		query_dg.setVisible(true);
		query_dg.initialize();
	}	
	
	@Override
	public void handleDuplicate() {
		
		// Every selected row's message is copied, in ascending row order; an empty selection
		// yields an empty list.
		int[] rows = table.getSelectedRows();		
		ArrayList list = new ArrayList();
		
		for (int i=0; i<rows.length; i++) {			
			int row = rows[i];
			list.add(tableModel.getMessageAt(row));
		}				
		
		dc = new DuplicateMessagesTask(appContext, event, list, MQVE.class, bundle, frame);
		dc.setCallBackListener(new ResetImportStateAction(this));
		dc.start();		
	}	
	
	@Override
	public void confirmDeleteMessages() {
		delete_confirm = new ConfirmDialog(frame, bundle.getString("popup.confirmdelete") + "\n" + bundle.getString("popup.noundofunction"), bundle.getString("popup.delete"), JOptionPane.YES_NO_OPTION, new DeleteMessagesAction(this));		
	}

	@Override
	public void handleSearch() {
		
		search_dg = new SearchDialog(MQVE.class, bundle, frame, null);
		search_dg.setAppContext(appContext);
		// The last search text is offered again only when it is non-empty.
		if ((searchText != null) && (! "".equals(searchText))) {
			search_dg.setSearchText(searchText);
		}
		search_dg.setCallBackListener(new BrowseMessagesAction(this));
		search_dg.setVisible(true);
	}		
		
	@Override
	public void handleBrowseTopic() {
		
		bt_dg = new BrowseTopicDialog(false, MQVE.class, appContext.qmgrName, event.getTopicString(), bundle, frame, null);
		bt_dg.setCallBackListener(new ShowMQMessagesAction(this));
		bt_dg.setVisible(true);
	}

	@Override
	public void handleImportFile() 
	{
		if (tableModel.getRowCount() > 0) {
			emptyTable = false;
		}
		else {			
			emptyTable = true;
			resetHeaders = true;
		}		
		
	    fileChooser = new DirectoryChooser(frame, new ImportFileAction2(this));
	    // The chooser opens in the last directory saved in the window settings.
	    fileChooser.setDirectory(new File(windowSettings.getLastDirectory()));
	    fileChooser.showDialog(true);
	}
	
	@Override
	public void handleOptions()
	{
		options_dg = new OptionsDialog(false, MQVE.class, bundle, frame, null);
		options_dg.setCallBackListener(new SaveSelectedMessagesAction(this));
		options_dg.setVisible(true);		
	}
	
	@Override
	public void handleProperties()
	{		
		// The properties dialog gets the first selected row's ids with saving turned off, and
		// refresh runs after it is shown.
		int row = table.getSelectedRows()[0];		
		messageId = tableModel.getMessageId(row);
		correlId = tableModel.getCorrelId(row);
		messageText = tableModel.getMessageText(row);				
		propDialog = new MessagePropertiesDialog(false, MQVE.class, bundle, frame, null);		
		propDialog.setReadOnly(event.isReadOnly());
		propDialog.setMessageData(messageId, appContext.ccsid);
		propDialog.setCorrelId(correlId);
		propDialog.setSaveEnabled(false);
		propDialog.setCallBackListener(new SubmitDialogAction(this));
		propDialog.setVisible(true);
		propDialog.refresh();
	}

	@Override
	public boolean isAutoScroll()
    {
    	// Read by addTopicMessage to decide both the immediate scroll and the queued
    	// ScrollToEndTask.
    	return _auto_scroll;
    }
    
    @Override
    public void setAutoScroll(boolean autoScroll)
    {
    	_auto_scroll = autoScroll;
    }

	/**
	 * These view lifecycle hooks do nothing for this panel.
	 */
	@Override
	public void onShow() {
	}
	
	@Override
	public void onHide() {		
	}
	
	@Override
	public void onRefresh() {		
	}
	
	@Override
	public void onSelect() {		
	}
	
	@Override
	public void onDeselect() {		
	}	
}
