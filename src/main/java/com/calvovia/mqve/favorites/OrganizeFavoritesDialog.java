/*
 * Non-modal dialog that shows the stored favorites in a three-column table, column 1 holding a
 * queue or topic object and column 2 a profile name, and lets the user open, delete, reorder and
 * save them. Button clicks come to actionPerformed, while key, mouse and window events go to
 * helper classes that call back into package-visible fields and methods. The modified flag marks
 * unsaved edits, and saved records a write to the store. Closing runs handleClose, a save prompt
 * if edits are pending, finalizeClose, then hideDialog, which re-enables the owner that initialize
 * disabled.
 */
package com.calvovia.mqve.favorites;

import com.calvovia.AppResources;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.model.OrganizeFavoritesModel;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class OrganizeFavoritesDialog extends JDialog implements ActionListener, ComponentListener 
{
	private final String	logTag = "OrganizeFavoritesDialog";
	
    /**
     * Initial size and also the minimum size; componentResized pushes the window back up to these,
     * with extraWidth added to the width.
     */
    private static final int DEFAULT_WIDTH = 725;
    private static final int DEFAULT_HEIGHT = 600;
    
    /**
     * Source of the favorites read in buildTable and target of handleSave.
     */
    private QMgrConnection	store = null;
    
	/**
	 * Notified when a queue or topic favorite is opened, from handleOpen or from a double click in
	 * TableMouseListener; either may be null, in which case an open still records the selection
	 * and closes.
	 */
	ActionListener			queueListener;
	ActionListener			topicListener;
	/**
	 * Notified from finalizeClose, and only if a save happened while the dialog was open.
	 */
	private ActionListener	refreshListener;
    
    /**
     * Set while the unsaved-changes prompt is open; OkToSaveAction clears it once the prompt is
     * answered.
     */
    ConfirmDialog		confirmDialog;
    JTable				table;
    private OrganizeFavoritesModel	tableModel;
    private JScrollPane			tableScroll;
    private GridBagConstraints	constraints;
    JButton				openButton;
    private JButton				deleteButton;
    private JButton				saveButton;
    JButton				closeButton;
    private JButton				moveUpButton;
    private JButton				moveDownButton;
    
    /**
     * Filled just before the queue or topic listener fires, with only one of selectedQueue and
     * selectedTopic non-null, and read back through the public getters.
     */
    String						selectedProfileName;
    QueueAttributes				selectedQueue;
    QueueStatusEvent			selectedTopic;
    /**
     * modified marks edits not yet written; saved stays true after the first save so the refresh
     * listener runs on close even if later edits are discarded.
     */
    private boolean				modified = false;
    private boolean				saved = false;
	/**
	 * Either 0 or 100 pixels, added to both the initial width and the minimum width when the
	 * window settings ask for it.
	 */
	private int					extraWidth = 0;

    private ResourceBundle messages = null;
    
    /**
     * The dialog is modeless. A null title is replaced with the localized one from the messages
     * bundle, which must therefore be non-null. Positioning comes after initialize so the final
     * size is used when centering on the owner.
     */
    public OrganizeFavoritesDialog(QMgrConnection store, ResourceBundle messages, JDialog dialog, String title) 
    {
        super(dialog, title, false);
        
        TraceLogger.trace(logTag, "<init>", "from Dialog");

        this.store = store;
        this.messages = messages;
        
        if (title == null)
        {
            this.setTitle(this.messages.getString("dialog.organizefavoritestitle"));
        }
        
        this.initialize();
        
        if (dialog != null)
        {
            this.setLocationRelativeTo(dialog);
        }
    }
    
    /**
     * Same as the dialog-owned constructor, but with a frame as owner.
     */
    public OrganizeFavoritesDialog(QMgrConnection store, ResourceBundle messages, JFrame frame, String title) 
    {
        super(frame, title, false);
        
        TraceLogger.trace(logTag, "<init>", "from JFrame");

        this.store = store;
        this.messages = messages;

        if (title == null)
        {
            this.setTitle(this.messages.getString("dialog.organizefavoritestitle"));
        }
                
        this.initialize();
        
        if (frame != null)
        {
            this.setLocationRelativeTo(frame);
        }        
    }
    
    private void initialize()
    {
    	TraceLogger.trace(logTag, "commonInit", "");
        
        addComponentListener(this);	// used to prevent the window from being sized TOO small

		WindowSettings ws = new WindowSettings(MQVE.class);
		
		// extraWidth also raises the minimum width enforced in componentResized.
		if (ws.needsExtraWidth() == true)
		{
			this.extraWidth = 100;
		}
        
        this.setSize(DEFAULT_WIDTH + this.extraWidth, DEFAULT_HEIGHT);
        this.constraints = new GridBagConstraints();
        this.getContentPane().setLayout(new GridBagLayout());
        
        // All buttons share one size based on the widest label, each label measured with a plain
        // JButton's font.
        int defaultWidth = TextMetrics.getTextWidth(this.messages.getString("button.open"), new JButton());
        int deleteTextLen = TextMetrics.getTextWidth(this.messages.getString("button.delete"), new JButton());
        int saveTextLen = TextMetrics.getTextWidth(this.messages.getString("button.save"), new JButton());
        int moveUpTextLen = TextMetrics.getTextWidth(this.messages.getString("button.moveup"), new JButton());
        int moveDownTextLen = TextMetrics.getTextWidth(this.messages.getString("button.movedown"), new JButton());
        int closeTextLen = TextMetrics.getTextWidth(this.messages.getString("button.close"), new JButton());

        if (deleteTextLen > defaultWidth)
        {
        	defaultWidth = deleteTextLen;
        }
        if (saveTextLen > defaultWidth)
        {
        	defaultWidth = saveTextLen;
        }
        if (moveUpTextLen > defaultWidth)
        {
        	defaultWidth = moveUpTextLen;
        }
        if (moveDownTextLen > defaultWidth)
        {
        	defaultWidth = moveDownTextLen;
        }
        if (closeTextLen > defaultWidth)
        {
        	defaultWidth = closeTextLen;
        }
        // Adds 55 pixels and enforces a floor of 110; for example a widest label of 40 px gives
        // 95, raised to 110, while 80 px gives 135.
        defaultWidth = defaultWidth + 55;
        if (defaultWidth < 110)
        {
        	defaultWidth = 110;
        }
        Dimension buttonDimension = new Dimension(defaultWidth, 25);

        this.constraints.anchor = GridBagConstraints.CENTER;
        this.constraints.weightx = 0;
        this.constraints.weighty = 0;
        this.constraints.fill = GridBagConstraints.NONE;        
               
        JPanel contentPanel = new JPanel(new GridBagLayout());

        // buildTable must run before sizeColumns, which reads the new table's column model and
        // header.
        this.buildTable();
        this.sizeColumns();
        
        // add the table to the content panel and place it on the dialog
        
        this.constraints = new GridBagConstraints();
        // Fill BOTH with weight 1 lets the scroll pane take the spare space as the dialog grows.
        this.constraints.anchor = GridBagConstraints.CENTER;
        this.constraints.fill = GridBagConstraints.BOTH;
        this.constraints.weightx = 1;
        this.constraints.weighty = 1;
        this.constraints.insets = new Insets(0, 0, 0, 0);
        
        this.tableScroll = new JScrollPane(this.table);
        
        // GridBagLayout copies the constraints when a component is added, so the same object can
        // be changed for the next placement without affecting this one.
        this.placeInPanel(contentPanel, this.tableScroll, this.constraints, 0, 0, 1, 400);
        
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        this.constraints.anchor = GridBagConstraints.CENTER;
        this.constraints.weightx = 0;
        this.constraints.weighty = 0;
        this.constraints.fill = GridBagConstraints.NONE;        
        // A top inset of 80 pushes the first button down; 25-pixel gaps separate the open/delete,
        // move up/down and save/close pairs, and 5-pixel gaps sit within each pair.
        this.constraints.insets = new Insets(80, 10, 0, 10);

        // actionPerformed routes buttons by event source; the command string is only traced there.
        this.openButton = new ImageButton(this.messages.getString("button.open"), this, "images/16/openq.png", buttonDimension, true, "OpenFile"); //$NON-NLS-1$ //$NON-NLS-2$
        this.placeInPanel(buttonPanel, this.openButton, this.constraints, 0, 0, 1, 1);
        
        this.constraints.insets = new Insets(5, 10, 0, 10);
        this.deleteButton = new ImageButton(this.messages.getString("button.delete"), this, "images/16/dialog-cancel-4.png", buttonDimension, true, "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
        this.placeInPanel(buttonPanel, this.deleteButton, this.constraints, 0, 1, 1, 1);

        this.constraints.insets = new Insets(25, 10, 0, 10);
        this.moveUpButton = new ImageButton(this.messages.getString("button.moveup"), this, "images/16/up_arrow.gif", buttonDimension, false, "MoveUp"); //$NON-NLS-1$ //$NON-NLS-2$
        this.placeInPanel(buttonPanel, this.moveUpButton, this.constraints, 0, 2, 1, 1);

        this.constraints.insets = new Insets(5, 10, 0, 10);
        this.moveDownButton = new ImageButton(this.messages.getString("button.movedown"), this, "images/16/down_arrow.gif", buttonDimension, false, "MoveDown"); //$NON-NLS-1$ //$NON-NLS-2$
        this.placeInPanel(buttonPanel, this.moveDownButton, this.constraints, 0, 3, 1, 1);

        this.constraints.insets = new Insets(25, 10, 0, 10);
        // Save is switched on by the move and delete paths and switched off again after handleSave
        // writes.
        this.saveButton = new ImageButton(this.messages.getString("button.save"), this, "images/16/dialog-apply.png", buttonDimension, false, "SaveFile"); //$NON-NLS-1$ //$NON-NLS-2$
        this.placeInPanel(buttonPanel, this.saveButton, this.constraints, 0, 4, 1, 1);

        this.constraints.anchor = GridBagConstraints.EAST;
        this.constraints.insets = new Insets(5, 10, 0, 10);
        this.closeButton = new ImageButton(this.messages.getString("button.close"), this, "images/16/document-close-3.png", buttonDimension, true, "Cancel"); //$NON-NLS-1$ //$NON-NLS-2$
        this.placeInPanel(buttonPanel, this.closeButton, this.constraints, 0, 5, 1, 1);

        this.constraints.insets = new Insets(0, 0, 0, 0);
        
        // The button column sits at gridx 4, to the right of the table.
        this.placeInPanel(contentPanel, buttonPanel, this.constraints, 4, 0, 1, 3); // span 3
       
        this.constraints.anchor = GridBagConstraints.CENTER;
        this.constraints.fill = GridBagConstraints.BOTH;
        this.constraints.weightx = 1;
        this.constraints.weighty = 1;
        this.constraints.insets = new Insets(10, 5, 5, 0);

        // contentPanel fills the dialog's content pane with 10/5/5/0 insets.
        this.placeInContent(contentPanel, this.constraints, 0, 0, 3, 10); // span 3;
        
        // Listen to enter key, esc key
        
        KeyHandler keyHandler = new KeyHandler(this);
       
        // Register this dialog to handle key press events
        
        this.addKeyListener(keyHandler); 

        // Register components contained herein that can receive focus to also handle key press events 
        
        this.openButton.addKeyListener(keyHandler);
        // Every button except saveButton, plus the table, forwards typed keys to the shared
        // handler.
        this.deleteButton.addKeyListener(keyHandler);
        this.moveUpButton.addKeyListener(keyHandler);
        this.moveDownButton.addKeyListener(keyHandler);
        this.closeButton.addKeyListener(keyHandler);
        
        this.table.addKeyListener(keyHandler);
        
        this.addWindowListener(new WindowCloseHandler(this));
        
        // did any exist?
    
        if (this.table.getRowCount() >= 1)
        {
        	// The first row starts selected so Open, Delete and the move buttons act on a row from
        	// the start.
        	this.table.changeSelection(0, 0, false, false);
        	// The Open button is built with the queue image, so it is switched only when the first
        	// row holds a topic.
        	if (this.table.getValueAt(0, 1) instanceof QueueStatusEvent)
        	{
        		URL url = AppResources.class.getResource("images/16/opentopic.png"); //$NON-NLS-1$
        		this.openButton.setIcon(new ImageIcon(url));
        	}        
        }
        else
        {
        	// With no favorites there is nothing to open or delete.
        	this.openButton.setEnabled(false);
        	this.deleteButton.setEnabled(false);
        }
        this.updateMoveButtons();
        
        // Disables the owner while this modeless dialog is up; only hideDialog enables it again,
        // so every close path has to reach hideDialog.
        this.getOwner().setEnabled(false);
        
        // chose whether to use left to right orientation, or right to left
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
            this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } 
        else 
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }
    
    public void setQueueListener(ActionListener listener)
    {
    	TraceLogger.trace(logTag, "setCallBackQueueListener", "");
    	this.queueListener = listener;
    }
    
    public void setTopicListener(ActionListener listener)
    {
    	TraceLogger.trace(logTag, "setCallBackTopicListener", "");
    	this.topicListener = listener;
    }
    
    /**
     * Fired from finalizeClose only after at least one save.
     */
    public void setRefreshListener(ActionListener listener)
    {
    	TraceLogger.trace(logTag, "setCallBackListenerRefreshMenuItem", "");
    	this.refreshListener = listener;
    }
    
    /**
     * Sets the grid cell and span on the given constraints, leaving them changed for the caller's
     * next placement.
     */
    private void placeInContent(Component component, GridBagConstraints constraints, int x, int y, int width, int height) 
    {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;

        this.getContentPane().add(component, constraints);
    }
    
    /**
     * Same as placeInContent, but adds to the given panel instead of the content pane.
     */
    private void placeInPanel(JPanel panel, Component component, GridBagConstraints constraints, int x, int y, int width, int height) 
    {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;

        panel.add(component, constraints);
    }
    
    /**
     * Column 0 is fixed at 25 pixels. Column 2 is sized to its header text plus 16, with a floor
     * of 250 and capped at that width; for example a 120-pixel header gives 136, raised to 250,
     * while 300 gives 316.
     */
    private void sizeColumns()
    {
    	TraceLogger.trace(logTag, "sizeOutColumns", "");
    	
    	TableColumn tableColumn = null;

        TableColumnModel tcm = this.table.getColumnModel();
        
		tableColumn = tcm.getColumn(0);
    	tableColumn.setPreferredWidth(25);
    	tableColumn.setMaxWidth(25);
		
		tableColumn = tcm.getColumn(2);
		int len = TextMetrics.getTextWidth(this.table.getModel().getColumnName(2), this.table.getTableHeader());
		len = len + 16;
	    if (len > 250)
	    {
	        tableColumn.setPreferredWidth(len);
	        tableColumn.setMaxWidth(len);
	    }
		else
	    {
	        tableColumn.setPreferredWidth(250);
	        tableColumn.setMaxWidth(250);
	    }
    	tableColumn = null;
    }
    
    /**
     * Buttons are told apart by event source; events from any other source fall through with no
     * effect.
     */
    public void actionPerformed(ActionEvent event) 
    {
        Object object = event.getSource();
        String actionCmd = event.getActionCommand();
        
        TraceLogger.trace(logTag, "actionPerformed", "actionCmd=" + actionCmd);
        
        if (object == this.openButton) 
        {
            this.handleOpen();
        } 
        else if (object == this.deleteButton) 
        {
            this.handleDelete();
        } 
        else if (object == this.saveButton) 
        {
            this.handleSave();
        } 
        else if (object == this.moveUpButton) 
        {
            TraceLogger.trace(logTag, "actionPerformed", "table.getSelectedRow()=" + this.table.getSelectedRow());
        	
        	// getSelectedRow is -1 with no selection, so the row > 0 test also skips that case;
        	// for example moving row 3 calls moveUp(3) and reselects row 2.
        	int row = this.table.getSelectedRow();
        	if (row > 0)
        	{
        		this.tableModel.moveUp(row);
        		// fireTableDataChanged makes the JTable clear its selection, so the moved row is
        		// selected again right after.
        		this.tableModel.fireTableDataChanged();
        		this.table.changeSelection(row-1, 0, false, false);
        		this.modified = true;
				this.saveButton.setEnabled(true);
        	}
        	this.updateMoveButtons();
        } 
        else if (object == this.moveDownButton) 
        {
            TraceLogger.trace(logTag, "actionPerformed", "table.getSelectedRow()=" + this.table.getSelectedRow());

            int row = this.table.getSelectedRow();
        	// The upper bound keeps the last row from moving down; with 4 rows only rows 0 to 2
        	// qualify.
        	if ((row >= 0) && (row < this.table.getRowCount()-1))
        	{
        		this.tableModel.moveDown(row);
        		this.tableModel.fireTableDataChanged();
        		this.table.changeSelection(row+1, 0, false, false);
        		this.modified = true;
				this.saveButton.setEnabled(true);
        	}
        	this.updateMoveButtons();
        } 
        else if (object == this.closeButton) 
        {
            this.handleClose();
        } 
    }
    
    /**
     * Rows come from store.getFavorites. The headers are blank, object name and profile, matching
     * the column-1 object and the column-2 profile name read elsewhere.
     */
    private void buildTable()
    {
    	TraceLogger.trace(logTag, "buildFavoriteListTable", "");

    	Object[][] favorites = this.store.getFavorites();
        String[] columnNames = {"", this.messages.getString("dialog.objectname"), this.messages.getString("dialog.commprofiletitle")};
        
        this.tableModel = new OrganizeFavoritesModel(columnNames, favorites);
        
		this.table = new JTable(this.tableModel);
    	// Font name and size come from system properties; a missing or non-numeric size property
    	// makes the Integer constructor throw NumberFormatException.
    	this.table.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, new Integer(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue())); //$NON-NLS-1$ //$NON-NLS-2$
        // Single selection makes getSelectedRow the one row every action works on.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.addMouseListener(new TableMouseListener(this));
        this.applyColumnAlignment(this.table);
    }
    
    /**
     * Fewer than 2 rows disables both buttons. Otherwise the first row cannot move up and the last
     * cannot move down; with 5 rows and row 4 selected, Up is on and Down is off. With no
     * selection (-1) and 2 or more rows, both are enabled.
     */
    final void updateMoveButtons()
    {
		if (this.table.getRowCount() < 2)
		{
			this.moveUpButton.setEnabled(false);
			this.moveDownButton.setEnabled(false);
		}
		else
		{
			if (this.table.getSelectedRow() == 0)
			{
				this.moveUpButton.setEnabled(false);
				this.moveDownButton.setEnabled(true);
			}
			else if (this.table.getSelectedRow() + 1 == this.table.getRowCount())
			{
				this.moveUpButton.setEnabled(true);
				this.moveDownButton.setEnabled(false);
			}
			else
			{
				this.moveUpButton.setEnabled(true);
				this.moveDownButton.setEnabled(true);
			}
		}
    }
    
    /**
     * One renderer instance serves columns 1 and 2, aligned to the leading edge of the locale's
     * reading direction. The table header's shared default renderer is aligned the same way, and
     * the cast assumes it is a DefaultTableCellRenderer.
     */
    private void applyColumnAlignment(JTable table)
    {
    	TraceLogger.trace(logTag, "handleSimpleTableColumnAligment", "");

    	DefaultTableCellRenderer rightRenderer = new FavoriteCellRenderer(this);
    	
        // chose whether to use left to right orientation, or right to left

        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
        	rightRenderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
            DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
            headerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
        } 
        else 
        {
        	rightRenderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
            headerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
        }
        
        TableColumnModel tcm = table.getColumnModel();
    	tcm.getColumn(1).setCellRenderer(rightRenderer);
    	tcm.getColumn(2).setCellRenderer(rightRenderer);
    }
    
    /**
     * With no selection, shows a warning and stays open. Otherwise fills the selection fields,
     * fires the matching listener with this dialog as event source, and then starts closing, which
     * may first prompt to save.
     */
    private void handleOpen()
    {
    	TraceLogger.trace(logTag, "handleOpenButton", "");		

    	if (this.table.getSelectedRow() == -1)
		{
			new MessageDialog(
					this, 
					this.messages.getString("popup.selectitem"), 
					this.messages.getString("popup.warning"), // Warning
					JOptionPane.INFORMATION_MESSAGE,
					null);
		}
		else
		{
			this.selectedProfileName = (String) this.table.getValueAt(this.table.getSelectedRow(), 2);	
			// Any column-1 value that is not a QueueAttributes is cast to QueueStatusEvent; the
			// other field is set to null so callers see only one.
			if (this.table.getValueAt(this.table.getSelectedRow(), 1) instanceof QueueAttributes)
			{
				this.selectedQueue = (QueueAttributes) this.table.getValueAt(this.table.getSelectedRow(), 1);	
				this.selectedTopic = null;
				
				if (this.queueListener != null)
			    {
			        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_FIRST, "OrganizeFavoritesDialog");
					this.queueListener.actionPerformed(ae);
			    }
			}
			else
			{
				this.selectedQueue = null;
				this.selectedTopic = (QueueStatusEvent) this.table.getValueAt(this.table.getSelectedRow(), 1);	

				if (this.topicListener != null)
			    {
			        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_FIRST, "OrganizeFavoritesDialog");
					this.topicListener.actionPerformed(ae);
			    }
			}
			this.handleClose();
		}
    }
    
    /**
     * Only the table model changes here; the store is written later in handleSave. After removal
     * the row above is selected, or row 0 when the first row was deleted: deleting row 2 of 4
     * selects row 1, and deleting row 0 of 3 selects the new row 0.
     */
    private void handleDelete()
    {
    	TraceLogger.trace(logTag, "handleDeleteButton", "");		

    	if (this.table.getSelectedRow() == -1)
		{
			new MessageDialog(
					this, 
					this.messages.getString("popup.selectitem"), 
					this.messages.getString("popup.warning"), // Warning
					JOptionPane.INFORMATION_MESSAGE,
					null);
		}
		else
		{
			// The index is kept before removal because fireTableDataChanged then clears the
			// table's selection.
			int row = this.table.getSelectedRow();
	    	this.tableModel.removeRow(this.table.getSelectedRow());
    		this.tableModel.fireTableDataChanged();
    		int rowCount = this.table.getRowCount();
    		if (rowCount >= 1)
    		{
    			if ((row - 1) >= 0)
    			{
    				row = row - 1;
    			}
    			else
    			{
    				row = 0;
    			}
    			this.table.changeSelection(row, 0, false, false);
    		}
    		this.updateMoveButtons();
    		// Deleting the last favorite leaves nothing to open or delete.
    		if (rowCount < 1)
    		{
    			this.openButton.setEnabled(false);
    			this.deleteButton.setEnabled(false);
    		}
    		this.modified = true;
    		this.saveButton.setEnabled(true);
		}
    }
    
    /**
     * Writes only when modified. Rows are copied from the table in displayed order into a new
     * n-by-3 array and passed to store.saveFavorites; then Save is disabled and saved is set so
     * that finalizeClose fires the refresh listener. Called from the Save button and from
     * OkToSaveAction.
     */
    final void handleSave()
    {
    	TraceLogger.trace(logTag, "handleSaveButton", "");		
    	
    	if (this.modified)
    	{
    		int numberOfRows = this.table.getRowCount();
    		Object[][] newData = new Object[numberOfRows][3];
            
            for (int i = 0; i < numberOfRows; i++)
            {
            	newData[i][0] = this.table.getValueAt(i, 0);
            	newData[i][1] = this.table.getValueAt(i, 1);
            	newData[i][2] = this.table.getValueAt(i, 2);
            }
        	
    	    this.store.saveFavorites(newData);
    	    
    	    this.modified = false;
    	    this.saveButton.setEnabled(false);
    	    
    	    this.saved = true;
    	}
    }
    
    /**
     * With edits pending, closing is deferred: the prompt gets an OkToSaveAction, which saves or
     * not and then calls finalizeClose. Without edits the dialog closes at once.
     */
    final void handleClose()
    {
    	TraceLogger.trace(logTag, "handleCloseButton", "");		

    	// Any changes not saved yet?
    	
    	if (this.modified == true)
    	{
    		this.confirmDialog = new ConfirmDialog(
    				this, 
    				this.messages.getString("popup.warningnotsavedyourchanges") + "\n" + this.messages.getString("popup.saveyourchanges"),
    				this.messages.getString("popup.warning"),
    				JOptionPane.YES_NO_OPTION,
    				new OkToSaveAction(this));
    	}
    	else
    	{
    		this.finalizeClose();
    	}
    }
    
    /**
     * The refresh listener fires whenever any save happened while the dialog was open, even if
     * nothing new was saved just before this close.
     */
    final void finalizeClose()
    {
        TraceLogger.trace(logTag, "finalizeClose", "");
        
        if ((this.saved == true) && (this.refreshListener != null))
        {
	        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_FIRST, "OrganizeFavoritesDialog");
        	this.refreshListener.actionPerformed(ae);
        }
    	
    	this.hideDialog();
    }
    
    /**
     * Re-enables the owner that initialize disabled; the dialog is then hidden, not disposed.
     */
    private void hideDialog()
    {
    	TraceLogger.trace(logTag, "dialogCleanUp", "");		
    
    	this.getOwner().setEnabled(true);
        this.setVisible(false);	
    }

    /**
     * Holds the last opened row's profile name, or null if nothing has been opened.
     */
    public String getProfileName()
    {
    	TraceLogger.trace(logTag, "getQMgrProfileName", "");		

    	return this.selectedProfileName;
    }
    
    /**
     * Non-null only when the last open was a queue; getSelectedTopic is its counterpart for
     * topics.
     */
    public QueueAttributes getSelectedQueue()
    {
    	TraceLogger.trace(logTag, "getOQA", "");		

    	return this.selectedQueue;
    }
    
    public QueueStatusEvent getSelectedTopic()
    {
    	TraceLogger.trace(logTag, "getOTA", "");		

    	return this.selectedTopic;
    }
    
    /**
     * Enforces the minimum size by resizing back when either side shrinks below it; with
     * extraWidth 0, a resize to 600 by 700 is corrected to 725 by 700. The setSize call triggers
     * this method again, which then finds nothing to change.
     */
    public void componentResized(ComponentEvent event) 
    {
    	TraceLogger.trace(logTag,"componentResized","");

    	boolean isChanged = false;
    	int width = this.getWidth();
    	int height = this.getHeight();

    	if (width < DEFAULT_WIDTH + this.extraWidth)
        {
        	isChanged = true;
        	width = DEFAULT_WIDTH + this.extraWidth;
        }
    	if (height < DEFAULT_HEIGHT)
        {
        	isChanged = true;
        	height = DEFAULT_HEIGHT;
        }
    	
    	if (isChanged == true)
    	{
    		this.setSize(width, height);
    	}
    }

	/**
	 * The other ComponentListener callbacks have nothing to do.
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}
}
