/*
 * Builds a Swing window that starts and stops a background queue status monitor and shows its
 * results in a table. The constructor loads the locale bundle, builds the menu bar and toolbar,
 * and shows a logo placeholder. Start opens a QueueToMonitorMaskDialog whose StartMonitorAction
 * creates and starts the QueueStatusMonitor. Results arrive through onChildCall("ActionMoreData"),
 * which calls loadQueueList: the first call builds the table and replaces the logo, and later
 * calls swap the model data and queue a refresh and a selection restore on the event thread. A
 * shared stopped flag gates these callbacks; Stop, Close, window closing and errors set it and
 * release the thread.
 */
package com.calvovia.mqve.queuemonitor.ui;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.AppResources;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.common.gui.widget.ClockLabel;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.table.AlignedCellRenderer;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.product.QueueStatusMonitorInfo;
import com.calvovia.mqve.monitor.queue.QueueStatusMonitor;
import com.calvovia.mqve.monitor.QStatusMonToolModel;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * QueueStatusFrame is the frame that is displayed to show the queue status.
 *
 */
public class QueueStatusFrame extends AbstractOpenFrame implements ActionListener, ComponentListener {

    /**
     * Tag for every TraceLogger call in this class; StartMonitorAction logs under the same tag
     * string.
     */
    private final String logTag = "QStatusMonFrame";
    
	/**
	 * Initial and minimum width. componentResized keeps the frame from shrinking below BASE_WIDTH
	 * plus extraWidth, e.g. 875 + 100 = 975 when extra width is enabled.
	 */
	private static final int BASE_WIDTH			= 875;
    private static final int BASE_HEIGHT        = 720;	
    
    /**
     * Shown in the title as "[QSTM<n>]", both here and after a profile is chosen in
     * StartMonitorAction.
     */
    int			queueNumber 		= 0;
    /**
     * Passed to ConnectionSettings, the dialog and MQToolLauncher.
     */
    Class       appClass            = null;
    /**
     * Shared with StartMonitorAction, which clears it, and read by onChildCall and dismiss; while
     * true, data callbacks are ignored, so a monitor that is being stopped cannot refresh the
     * table.
     */
    boolean     stopped             = false;
    
    private JPanel      mainPanel;
    private JToolBar    toolBar;
    private JScrollPane scrollPane;

    /**
     * Reused by the layout helpers, which overwrite its grid position and span; several methods
     * replace it with a fresh instance so values left by an earlier caller do not carry over.
     */
    private GridBagConstraints        	constraints;
    private WindowSettings    			windowSettings;
    /**
     * Set once addLogo has placed the placeholder; addTableToPane reads it to know that the logo
     * panel must be removed.
     */
    private boolean            			logoShown = false;   
    private JPanel             			logoPanel;
    private JLabel             			logoLabel;
	/**
	 * Created on the first Start and reused afterwards; StartMonitorAction reads the selected
	 * profile and CSV options from it.
	 */
	QueueToMonitorMaskDialog			dialog;
	/**
	 * Null whenever nothing is running; Stop, an error callback and StartMonitorAction reassign
	 * it.
	 */
	QueueStatusMonitor 					monitorThread;
	/**
	 * Stays null until the first result batch; its nullness decides whether loadQueueList builds
	 * the table or only replaces its data.
	 */
	QStatusMonToolModel       			queueTableModel;
    JTable					  			queueTable;  
    protected ClockLabel      			clockLabel;    
    private JMenuItem					startMenuItem;
    private JMenuItem					stopMenuItem;
    private JButton                   	stopButton;
    private JButton                   	startButton;
    private JLabel                    	lastRefreshedLabel;     
    
    /**
     * -1 means there is no selection to restore. It is captured before each refresh and reapplied
     * afterwards by SelectionRestorer.
     */
    int selectedRow 		= -1;
    /**
     * Either 0 or 100, chosen from the window settings in the constructor, and added to the base
     * width everywhere a width is set or checked.
     */
    private int extraWidth  = 0;
    
    ResourceBundle bundle    = null;
	
    /**
     * Creates the queue status monitor frame.
     */
    public QueueStatusFrame(int queue, Class theClass) {
    	this.queueNumber = queue;
    	this.appClass    = theClass;
        TraceLogger.log(logTag, "<init>", "");
        
        // Must run first, because the title, menus and toolbar all read their labels from the
        // bundle.
        loadBundle(Locale.getDefault());
        
		// Registered before setSize, so every later resize passes through the minimum-size check
		// in componentResized.
		addComponentListener(this);
		
        // Read here for the extra width and the start location, and written by saveWindowSettings.
        windowSettings = new WindowSettings(QueueStatusMonitorInfo.class);
        if (windowSettings.useExtraWidth()) {
        	extraWidth = 100;
        }
        
        setTitle(bundle.getString("menu.queuestatusmonitor") + " [QSTM" + queue + "]");
        URL urlImageURL = AppResources.class.getResource("images/qstatus_monitor.png");
        ImageIcon imageIcon = new ImageIcon(urlImageURL);
        Image image = imageIcon.getImage();
        this.setIconImage(image);
        setSize(BASE_WIDTH + extraWidth, BASE_HEIGHT);
        
        constraints = new GridBagConstraints();   
        getContentPane().setLayout(new GridBagLayout());
        
        // Only the saved location is restored; the size always starts from the base values plus
        // any extra width.
        setLocation(windowSettings.getLocation(0, 0));
        
        // The menu bar and toolbar must exist before the main panel; the toolbar goes into
        // content-pane row 0.
        createMenuBar();
        createToolBar();   
        
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 0;
        constraints.weighty = 0;         
        constraints.fill = GridBagConstraints.NONE; 
        
        mainPanel = new JPanel(new GridBagLayout());     
        
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        // The main panel sits in row 1, spanning three columns and ten rows, with full weights so
        // it takes all spare space below the toolbar.
        addToContentPane(mainPanel, constraints, 0, 1, 3, 10); 
        // Closing the window goes through WindowCloseAdapter, which saves the settings and stops
        // the monitor just as the Close menu item does.
        addWindowListener(new WindowCloseAdapter(this));                    
        
        // The logo fills the main panel until the first results replace it with the table.
        addLogo(); 
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            constraints.anchor = GridBagConstraints.WEST;
        }
        else {
            constraints.anchor = GridBagConstraints.EAST;
        }
        
        // Shown only at the end, so the frame appears with its menus, toolbar and logo already in
        // place.
        setVisible(true);
        validate();        
        TraceLogger.log(logTag, "<init>", "");
    }  
   
    /**
     * Writes the grid position and span into the given constraints object; the object keeps these
     * values for the caller's next use.
     */
    private void addToContentPane(Component component, GridBagConstraints constraints, int x, int y, int width, int height) {

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;

        getContentPane().add(component, constraints);
    }
    
    private void addToPanel(JPanel panel, Component component, GridBagConstraints constraints, int x, int y, int width, int height) {

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;

        panel.add(component, constraints);
    }    
    
    /**
     * Adds a white panel with an etched border, holding an image label, to mainPanel at grid cell
     * (0,2) with a 50 by 50 span. updateComponentTreeUI then refreshes the UI delegates of the
     * content pane's components.
     */
    private void addLogo() {    
        TraceLogger.log(this.logTag, "setLogo", "");        
        
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 0, 0, 0); 
        // Lets addTableToPane know the logo must be taken out before the table goes in.
        this.logoShown = true;
        this.logoLabel = new JLabel(new ImageIcon(AppResources.class.getResource("images/Attitude-Indicator.png")));
        this.logoPanel = new JPanel();
        this.logoPanel.setBorder(BorderFactory.createEtchedBorder());
        this.logoPanel.setBackground(Color.white);
        this.logoPanel.add(this.logoLabel, constraints);
        constraints.insets = new Insets(0, 0, 0, 0);       
        addToPanel(mainPanel, logoPanel, constraints, 0, 2, 50, 50);
        SwingUtilities.updateComponentTreeUI(getContentPane());  
    }     
    
    /**
     * Replaces whatever is in mainPanel with a scroll pane around queueTable, so queueTable must
     * already be built. The logo and any earlier scroll pane are removed first, so only one view
     * remains.
     */
    private void addTableToPane() {
        TraceLogger.log(this.logTag, "addTableToPane", "");
        
        if (this.logoShown == true) {
            this.logoPanel.remove(this.logoLabel);
            this.mainPanel.remove(this.logoPanel);
        }
        
        if (this.scrollPane != null) {
            this.mainPanel.remove(this.scrollPane);
        }
        
        this.scrollPane = null;
        
        // A fresh constraints object avoids inheriting the REMAINDER width and other values left
        // by addLogo.
        this.constraints = new GridBagConstraints();
        
        this.constraints.anchor = GridBagConstraints.CENTER;
        this.constraints.fill = GridBagConstraints.BOTH;
        this.constraints.weightx = 1.0;
        this.constraints.weighty = 1.0;
        this.constraints.insets = new Insets(0, 0, 0, 0);
        
        this.scrollPane = new JScrollPane(this.queueTable); 
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            this.scrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else {
            this.scrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        } 
        
        // Row 0 with a gridheight of 400 and full weights, so the scroll pane fills the panel.
        addToPanel(this.mainPanel, this.scrollPane, this.constraints, 0, 0, 1, 400);
        
        /* Size the columns to fit their headers. */
        sizeOutColumns();    
        
        // Makes the swapped component tree show up at once.
        setVisible(true);
        repaint();
    }

    /**
     * Column 0 only gets an aligned renderer that follows the locale's direction. Columns 1 to 7
     * are sized by sizeColumn with floors of 60, then 50, 50, then 100 each, so the model needs at
     * least eight columns or getColumn throws.
     */
    private void sizeOutColumns() {	
        TraceLogger.log(this.logTag, "sizeOutColumns", "");
        
    	// Extra pixels added to each header's text width.
    	final int COL_PAD = 16;
    	    
		TableColumnModel tableColModel = this.queueTable.getColumnModel();		
						
		TableColumn col = tableColModel.getColumn(0);
		AlignedCellRenderer renderer = new AlignedCellRenderer();
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			renderer.setHorizontalAlignment(SwingConstants.LEFT);
		}
		else {
			renderer.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		col.setCellRenderer(renderer);
			
		int theColumn = 1;
		sizeColumn(theColumn, tableColModel, COL_PAD, 60);

		for (theColumn = 2; theColumn < 4; theColumn++) {
			sizeColumn(theColumn, tableColModel, COL_PAD, 50);
		}
		
		for (theColumn = 4; theColumn < 8; theColumn++) {
			sizeColumn(theColumn, tableColModel, COL_PAD, 100);
		}		
    }

	/**
	 * Helper method to set column size.
	 * 
	 * @param theColumn - the column index
	 * @param tableColModel - the column model
	 * @param colPad - the column padding
	 * @param rcPad - the minimum width
	 */
	private void sizeColumn(int theColumn, TableColumnModel tableColModel, int colPad, int rcPad) {
		// The width is the header text width plus colPad, raised to rcPad when smaller, and set as
		// both the preferred and the maximum width, so the column cannot grow wider. Example: a
		// 28-pixel header gives 28 + 16 = 44, below a floor of 50, so the column is fixed at 50; a
		// 90-pixel header with a floor of 60 gives 106.
		int w;
		TableColumn col;
		col = tableColModel.getColumn(theColumn);
		w = TextMetrics.getTextWidth(this.queueTable.getModel().getColumnName(theColumn), this.queueTable.getTableHeader());
		w += colPad;
		col.setPreferredWidth((w > rcPad ? w : rcPad));
		col.setMaxWidth((w > rcPad ? w : rcPad));
		// Each sized column gets its own new renderer at default alignment, unlike column 0, which
		// follows the locale.
		col.setCellRenderer(new AlignedCellRenderer());
	}	        
    
    /**
     * Builds the File, MQ tools, Tools and Help menus. The start and stop items send the same
     * StartCmd and StopCmd commands as the toolbar buttons, so actionPerformed treats both alike;
     * Start begins enabled and Stop disabled.
     */
    private void createMenuBar() {
    	TraceLogger.log(this.logTag, "menuBar", "");
    	
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu 	 = new JMenu(this.bundle.getString("menu.file"));
        menuBar.add(fileMenu);      
        JMenu mqToolsMenu = new JMenu(this.bundle.getString("menu.mqtools"));
        menuBar.add(mqToolsMenu);         
        JMenu toolsMenu = new JMenu(this.bundle.getString("menu.tools"));
        menuBar.add(toolsMenu);        
        JMenu helpMenu 	 = new JMenu(this.bundle.getString("menu.help"));
        menuBar.add(helpMenu);
        
        //--- FILE menu

		this.startMenuItem = MenuItemFactory.createMenuItem(this.bundle.getString("button.start"), "images/16/green_ball.gif", this, "StartCmd", 0, 0, true);           
        fileMenu.add(this.startMenuItem);
        this.stopMenuItem = MenuItemFactory.createMenuItem(this.bundle.getString("button.stop"), "images/16/stop_sign_red.gif", this, "StopCmd", 0, 0, false);           
        fileMenu.add(this.stopMenuItem);
        fileMenu.add(MenuItemFactory.createMenuItem(this.bundle.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true)); 
        
        // The MQ tools and Tools menus are filled by their own builders with this frame as
        // listener; their commands come back to actionPerformed and are handled by MQToolLauncher
        // or ToolsActions.
        new MQToolsMenu(this.bundle).createMenu(mqToolsMenu, this);
        
        new ToolsMenu().createMenu(toolsMenu, this);
            
        //--- HELP menu
        JMenuItem anItem = MenuItemFactory.createMenuItem(this.bundle.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true); 
        helpMenu.add(anItem);
        // F1 opens the help document as well.
        anItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else {
            menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        } 

        setJMenuBar(menuBar);
    }
    
    private void createToolBar() {
        TraceLogger.log(this.logTag, "toolBar", "");
        new Dimension().setSize(1, 1);
        
        this.toolBar = new JToolBar();
        
        // Items flow from the locale's leading edge.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            this.toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        else {
            this.toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }        
        
        this.toolBar.setBorder(BorderFactory.createEtchedBorder());

        this.startButton = createToolBarButton("images/16/green_ball.gif", this.bundle.getString("button.start"), this.bundle.getString("button.start"), "StartCmd", this, true);
        this.toolBar.add(this.startButton);

        this.stopButton = createToolBarButton("images/16/stop_sign_red.gif", this.bundle.getString("button.stop"), this.bundle.getString("button.stop"), "StopCmd", this, false);
        this.toolBar.add(this.stopButton);

        // Blank labels act as fixed-width spacers around the clock and the last-refreshed label.
        JLabel labelSpace = new JLabel("           ");
        this.toolBar.add(labelSpace);

        this.clockLabel = new ClockLabel("clock", 8);
        this.toolBar.add(this.clockLabel);     
        
        // The placeholder time stays until loadQueueList writes the time of the first refresh.
        this.lastRefreshedLabel = new JLabel(this.bundle.getString("popup.lastrefreshed") + ":  __:__:__    ");
        this.toolBar.add(this.lastRefreshedLabel);
        
        labelSpace = new JLabel("             ");
        this.toolBar.add(labelSpace);        
        
        // Fresh constraints for the toolbar: it fills its row across the full width, and weighty 0
        // keeps spare height going to the main panel below.
        this.constraints = new GridBagConstraints();
        this.constraints.insets = new Insets(0, 0, 0, 0);
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            constraints.anchor = GridBagConstraints.WEST;
        }
        else {
            constraints.anchor = GridBagConstraints.EAST;
        }        
        
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        // Not floatable, so the toolbar cannot be dragged out of content-pane row 0.
        this.toolBar.setFloatable(false);
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            this.toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else {
            this.toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }       
        addToContentPane(this.toolBar, this.constraints, 0, 0, 1, 1);
    }

    private JButton createToolBarButton(String iconPrefix, String lang, String tip, String actionCmd, ActionListener actionListener, boolean enabled) {
        TraceLogger.log(this.logTag, "createToolBarButton", "");
        // The width is the label's text width plus 55, at least 90, and the height is fixed at 25;
        // e.g. 20 px of text gives 75, raised to 90, while 60 px gives 115. An icon is loaded only
        // when iconPrefix is non-null.
        int buttonWidth = TextMetrics.getTextWidth(lang, new JLabel());
        buttonWidth += 55;
        
        if (buttonWidth < 90) {
            buttonWidth = 90;
        }
        
        Dimension btnDim = new Dimension(buttonWidth, 25);
        JButton button = new JButton(lang);
        if (iconPrefix != null) {
            URL buttonImageURL = AppResources.class.getResource(iconPrefix);
            ImageIcon icon = new ImageIcon(buttonImageURL);
            button.setIcon(icon);
        }
        button.setToolTipText(tip);
        button.setActionCommand(actionCmd);
        button.setPreferredSize(btnDim);
        // New buttons are enabled, so only false needs to be applied.
        if (enabled == false) {
            button.setEnabled(enabled);
        }
        button.addActionListener(actionListener);
        return button;
    }  
    
	/**
	 * Method to flip the monitoring setting.
	 * 
	 */
	private void setRunning(boolean running) {
		// Keeps the toolbar buttons and menu items in step: true enables both Start controls and
		// disables both Stop controls, giving the idle state after Stop or an error; false does
		// the reverse while a monitor runs.
		TraceLogger.log(this.logTag, "flipSetting", "");		
		if (running) {
			this.startButton.setEnabled(true);
			this.stopButton.setEnabled(false);
			this.startMenuItem.setEnabled(true);
			this.stopMenuItem.setEnabled(false);
		}
		else {
			this.startButton.setEnabled(false);
			this.stopButton.setEnabled(true);
			this.startMenuItem.setEnabled(false);
			this.stopMenuItem.setEnabled(true);
		}
	}    
    
    final void saveWindowSettings() {
    	TraceLogger.log(this.logTag, "saveWindowSettings", "");
        // Negative sizes or coordinates are saved as 0; e.g. a frame at x = -8 is stored at x 0.
        // Called on Close and on window closing, before dismiss.
        Dimension currentFrameSize = getSize();
        int width = (int) currentFrameSize.getWidth();
        int height =  (int) currentFrameSize.getHeight();
        this.windowSettings.saveSize((width  >= 0 ? width : 0), (height >= 0 ? height : 0));
        
        Point currentFrameLocation = getLocation();
        int x = (int)currentFrameLocation.getX();
        int y = (int)currentFrameLocation.getY();
        this.windowSettings.saveLocation((x >= 0 ? x : 0), (y >= 0 ? y : 0));
        
    }

    private Rectangle getViewPort() {
    	TraceLogger.log(this.logTag, "getViewPort", "");
    	// Needs scrollPane, which exists only after the table has been added; returns the
    	// rectangle of the table now visible.
    	return this.scrollPane.getViewport().getViewRect();
    }

    private void setViewPort(Rectangle aRect) {
    	TraceLogger.log(this.logTag, "setViewPort", "");    	    	
        // Scrolls the viewport until the given rectangle, such as one taken from getViewPort, is
        // visible.
        this.scrollPane.getViewport().scrollRectToVisible(aRect);
        repaint();
    }   
       
	@Override
	public void actionPerformed(ActionEvent e) {	
        // Branches are tested in order: Start and Stop match either the button source or the
        // command they share with the menu items; then Close; then the two tool launchers, each of
        // which handles the command when it returns true; then Help. Anything else is only logged.
        Object source = e.getSource();
        String actionCmd = e.getActionCommand();
        
        // Built on every event, because both tool launchers need the settings path.
        ConnectionSettings connSettings = new ConnectionSettings(this.appClass);
        
        TraceLogger.log(this.logTag, "actionPerformed", "actionCmd=" + actionCmd);
        
        if (source == this.startButton || actionCmd.equals("StartCmd")) { 
        	// The dialog is created once with StartMonitorAction as its listener; later Starts
        	// only show it again.
        	if (this.dialog == null) {
        		this.dialog = new QueueToMonitorMaskDialog(false, this.bundle, this, null, this.appClass);
        		this.dialog.setActionListener(new StartMonitorAction(this));
        		this.dialog.setVisible(true);
        	}
        	else {
        		this.dialog.showDialog();
        	}
        }
        else if (source == this.stopButton || actionCmd.equals("StopCmd")) {
        	// Set before the thread is stopped, so a data callback that is still arriving is
        	// ignored by onChildCall.
        	this.stopped = true;
        	if (this.monitorThread != null) {
        		// Asks the monitor to stop and interrupts it, which wakes it if it is blocked in a
        		// sleep or wait.
        		this.monitorThread.stopPlease();
        		this.monitorThread.interrupt();
        	}
        	this.monitorThread = null;
        	// Restores the idle controls: Start enabled, Stop disabled.
        	setRunning(true);
        }        
        else if (actionCmd.equals("CloseCmd")) {
    		// Settings are saved before dismiss disposes the frame.
    		saveWindowSettings();
    		dismiss();  
        }
        else if (MQToolLauncher.launchTool(connSettings.getSettingsPath(), actionCmd, this.appClass)) {
        	
        }        
        else if (ToolsActions.launchTool(connSettings.getSettingsPath(), actionCmd)) {
        	
        }
        else if (actionCmd.equals("Help")) {
            // The document location comes from a system property; any failure is printed and shown
            // in an error dialog instead of being passed on.
            try {
               HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                new MessageDialog(this, ex.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            } 
        }
        else {
        	TraceLogger.log(this.logTag, "actionPerformed", "Unknown action command: " + actionCmd);
        }
	}

    private void loadQueueList() {
    	TraceLogger.log(this.logTag, "getQueueListTable", "");
    	
    	// Format for the last-refreshed time, e.g. 14:05:09.
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    	
		this.clockLabel.setActive(true);
		
    	if (this.queueTable != null) {
    		// Captured before the data changes so the same row can be selected again after the
    		// refresh.
    		this.selectedRow = this.queueTable.getSelectedRow();
    	}
    	
		if (this.queueTableModel == null) {
			// First batch: builds the model and table and swaps the logo for the table.
			// monitorThread must be non-null here, since its results seed the model.
			this.queueTableModel = new QStatusMonToolModel(this.monitorThread.getResults(), this.bundle);
			this.queueTable = new JTable(this.queueTableModel);
			// The font name and size come from system properties; the size property must parse as
			// an integer, or Integer.valueOf throws.
			this.queueTable.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, 
					Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
			this.queueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			DefaultTableCellRenderer car = (DefaultTableCellRenderer) this.queueTable.getTableHeader().getDefaultRenderer();
			car.setHorizontalAlignment(SwingConstants.CENTER);
			// Header dragging is disabled, so the columns stay in the order that sizeOutColumns
			// sized.
			this.queueTable.getTableHeader().setReorderingAllowed(false);
	        addTableToPane();   
		}
		else {
			// Later batches reuse the table: the model gets the new results, and
			// fireTableDataChanged is queued on the event thread through QueueTableRefresher.
			this.queueTableModel.setTableData(this.monitorThread.getResults());	    	    
			SwingUtilities.invokeLater(new QueueTableRefresher(this));                          
		}	
		
		this.lastRefreshedLabel.setText(this.bundle.getString("popup.lastrefreshed") + ": " + sdf.format(new Date()));
	    
	    // Queued after the refresher; the event queue runs tasks in order, so the selection is
	    // reapplied only after the table has been told its data changed.
	    if (this.selectedRow != -1) {
		    SwingUtilities.invokeLater(new SelectionRestorer(this));
	    }			
    }
    
    
	/**
	 * Receives callbacks by command string. ActionMoreData refreshes the table only while not
	 * stopped; ActionError marks monitoring stopped, drops the thread reference and restores the
	 * idle controls; other commands are only logged.
	 */
	public void onChildCall(String actionCmd) {
    	TraceLogger.log(this.logTag, "childCalling", "");
    	
    	if (actionCmd.equals("ActionMoreData")) {
    		if (this.stopped == false) {
        		loadQueueList();
        	}
    	}
    	else if (actionCmd.equals("ActionError")) {
    		this.stopped = true;
    		this.monitorThread = null;
    		setRunning(true);
    	}
    	else {
    		TraceLogger.log(this.logTag, "childCalling", "Unknown action=" + actionCmd);
    	}
	}
    
	@Override
	public void componentResized(ComponentEvent e) {
		TraceLogger.log(this.logTag, "componentResized", "");

		// Holds a minimum frame size by raising any dimension that falls below the base. With
		// extraWidth 100, a drag to 800 by 600 is reset to 975 by 720, and 1000 by 600 becomes
		// 1000 by 720; setSize is called only when a dimension was raised.
		int w = getWidth();
		int h = getHeight();
		boolean justSetSize = false;
		if (w < BASE_WIDTH + extraWidth) {
			justSetSize = true;
			w = BASE_WIDTH + extraWidth;
		}
		if (h < BASE_HEIGHT) {
			justSetSize = true;
			h = BASE_HEIGHT;
		}
		if (justSetSize == true) {
			setSize(w, h);
		}			
	}

	/**
	 * Only resizing matters here; the other ComponentListener callbacks do nothing.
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
    
    void dismiss() {
    	TraceLogger.log(this.logTag, "dismiss", "");
    	
    	// A monitor is stopped only if one exists and monitoring was not already ended by Stop or
    	// an error. Setting stopped afterwards makes late callbacks do nothing before the frame is
    	// hidden and disposed.
    	if (this.monitorThread != null && this.stopped == false) {
    		this.monitorThread.stopPlease();
    		this.monitorThread.interrupt();
    	}
    	this.stopped = true;
        setVisible(false); 
        dispose();            
    }

    /*
     * Load the Lang resource bundle.
     * 
     * @param locale
     */
    private void loadBundle(Locale locale) {
        this.bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);
    }  	

	@Override
	public void openQueue(AppContext appContext,
			QueueAttributes queueAttributes, boolean outBound,
			boolean outOfOrder) {
		// Does nothing
	}

	@Override
	public void openTopic(AppContext appContext,
			QueueStatusEvent queueStatusEvent, boolean outBound,
			boolean outOfOrder) {
		// Does nothing
	}    

    /*
     * Lets the start action in this package switch the button states.
     */
    static void updateRunningState(QueueStatusFrame frame, boolean running) {
        // StartMonitorAction passes false, which disables Start and enables Stop while monitoring
        // runs.
        frame.setRunning(running);
    }
}
