/*
 * Runs a subscription monitor window: the constructor builds the menu bar, the toolbar and a logo
 * placeholder, and Start opens a topic selector dialog whose StartTopicAction launches a
 * SubscriptionMonitor. Notices from the monitor arrive through onChildAction and are handled on
 * the event thread. The first ActionMoreData builds the JTable and swaps it in for the logo. Later
 * ones load new results into the same model and queue TableRefreshTask, then SelectionRestoreTask.
 * Stop, Close and the window close box all set the package-visible stopped flag and signal
 * monitorThread. The helper classes read and write those fields, and selectedRow and tableModel,
 * directly.
 */
package com.calvovia.mqve.subscription.monitor;

import com.calvovia.AppResources;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.common.gui.widget.ClockLabel;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.table.AlignedCellRenderer;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.monitor.SubscriptionMonToolModel;
import com.calvovia.mqve.openqueue.SubscriptionToMonitorMaskDialog;
import com.calvovia.mqve.product.SubscriptionMonitorInfo;
import com.calvovia.mqve.server.SubscriptionMonitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
 * Frame that monitors subscriptions and shows the results in a table.
 */
public class SubscriptionMonitorFrame extends AbstractOpenFrame implements ActionListener, ComponentListener
{
	/**
	 * Source tag passed to every TraceLogger call in this class.
	 */
	private final String frameName = "SubscriptionMonFrame";
	
	/**
	 * Minimum size that componentResized enforces; the width also includes extraWidth, so a wide
	 * layout gives 1075 by 720.
	 */
	private static final int BASE_WIDTH  = 975;
	private static final int BASE_HEIGHT = 720; 
	
    /**
     * Shown in the title as "SUBM" plus the number, for example "[SUBM3]".
     */
    int					    	instanceNumber = 0;
    /**
     * Passed on to ConnectionSettings, the selector dialog and MQToolLauncher.
     */
    Class						targetClass;
    /**
     * Set false by StartTopicAction and true by Stop, ActionError and dismiss; while true,
     * ActionMoreData notices are ignored.
     */
    boolean                     stopped = false;
    private JPanel      		mainPanel;
    private JToolBar    		toolBar;
    private JScrollPane 		tableScrollPane;
    private GridBagConstraints  layoutConstraints;
    private WindowSettings		windowSettings;
    
    /**
     * Set by addLogo so that addTableToPane knows the logo must be removed before the table goes
     * in.
     */
    private boolean				logoShown = false;
    private JPanel				logoPanel;
    private JLabel				logoLabel;
    
    /**
     * Created on the first Start and kept, so later Starts show the same dialog object.
     */
    SubscriptionToMonitorMaskDialog	topicSelector;
    /**
     * Null when idle; set by StartTopicAction and cleared by Stop and by ActionError.
     */
    SubscriptionMonitor				monitorThread;
    /**
     * Stays null until the first data arrives; refreshTopicTable uses that null to choose between
     * building the table and refreshing it.
     */
    SubscriptionMonToolModel		tableModel;
    JTable				    		topicTable;	
    protected ClockLabel		    clockLabel;
    private JMenuItem				startMenuItem;
    private JMenuItem				stopMenuItem;
    private JButton					stopButton;
    private JButton					startButton;
    private JLabel					lastRefreshedLabel;
	/**
	 * Row index saved before each refresh and read by SelectionRestoreTask; -1, which is also what
	 * JTable returns when no row is selected, means there is nothing to restore.
	 */
	int 							selectedRow = -1;

	/**
	 * 100 when the saved window settings ask for a wide layout, otherwise 0.
	 */
	private int						extraWidth	= 0;
    ResourceBundle					messages	= null;
    
    public SubscriptionMonitorFrame(int instance, Class targetClass)
    {
    	instanceNumber	= instance;
    	this.targetClass= targetClass;
    	
    	TraceLogger.trace(frameName, "<init>", "");
    	
		// Must run first, because the title, menus and toolbar all read from messages.
		loadMessages(Locale.getDefault());
		
		// Lets componentResized push the window back up to the minimum size.
		this.addComponentListener(this);
		
		windowSettings = new WindowSettings(SubscriptionMonitorInfo.class);
		if (windowSettings.isWideLayout() == true)
		{
			extraWidth = 100;
		}
		this.setTitle(  messages.getString("menu.subscriptionmonitor") 
		    		  + " [" + "SUBM" + instance + "]");
    	
		URL iconPath = AppResources.class.getResource("images/subscription_monitor.png");
		this.setIconImage((new ImageIcon(iconPath)).getImage());
		       
        // The frame is given its base size; windowSettings only supplies the location.
        this.setSize(BASE_WIDTH + extraWidth, BASE_HEIGHT);
        this.layoutConstraints = new GridBagConstraints();
        this.getContentPane().setLayout(new GridBagLayout());  
        this.setLocation(windowSettings.getLocation(0, 0));
        
        // buildToolBar replaces layoutConstraints with a new object and places the toolbar at grid
        // row 0, so the settings made below apply to that new object.
        buildMenuBar();
        
        buildToolBar();
        
        // Construct the general layout constraints object to be use for getting multiple components positioned on the main panel.
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.fill = GridBagConstraints.NONE; 
        
        mainPanel = new JPanel(new GridBagLayout());	

        // Position the main panel     	
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.BOTH; 
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        // The main panel goes in row 1 under the toolbar, spans 3 columns and 10 rows, and takes
        // all spare space through its weights of 1.0.
        addToContentPane(mainPanel, layoutConstraints, 0, 1, 3, 10);
        
		// Add a window listener for close button 
		addWindowListener(new SubscriptionWindowListener(this)); 
		
		// The logo fills the main panel until addTableToPane removes it on the first data.
		addLogo();
		
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
        	layoutConstraints.anchor = GridBagConstraints.WEST;
        }
        else
        {
        	layoutConstraints.anchor = GridBagConstraints.EAST;
        }

        setVisible(true);      	
        validate();
        
        TraceLogger.trace(frameName, "init", "");
    }
    
    /**
     * Add the component specified to the Frame's content pane.   
     */
    private void addToContentPane(Component c, GridBagConstraints gbc,
                                  int x, int y, int w, int h)
    {
    	gbc.gridx = x;
    	gbc.gridy = y;
    	gbc.gridwidth = w;
    	gbc.gridheight = h;
    	getContentPane().add(c, gbc);
    }
          
    /**
     * Add the component specified to the JPanel passed in.
     */
    private void addToPanel(JPanel jp, Component c, GridBagConstraints gbc,
                            int x, int y, int w, int h)
    {
    	gbc.gridx = x;
    	gbc.gridy = y;
    	gbc.gridwidth = w;
    	gbc.gridheight = h;
    	
    	jp.add(c, gbc);
    }
    
    private void addLogo() 
    {
        TraceLogger.trace(frameName, "setLogo", "");
        
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        // The gridwidth of REMAINDER is replaced by addToPanel's width of 50 before the logo panel
        // is added to mainPanel.
        layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
         
        logoShown = true;
        URL logoURL = AppResources.class.getResource("images/pppp.png");
        logoLabel = new JLabel(new ImageIcon(logoURL)); 
        logoPanel = new JPanel();
        logoPanel.setBorder(BorderFactory.createEtchedBorder());
        logoPanel.setBackground(Color.white);
        logoPanel.add(logoLabel, layoutConstraints);
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        
        // Row 2, spanning 50 by 50 cells, in mainPanel; the table later goes in at row 0 after
        // this panel is removed.
        addToPanel(mainPanel, logoPanel, layoutConstraints, 0, 2, 50, 50);
        SwingUtilities.updateComponentTreeUI(getContentPane());
    } 
    
    /**
     * This method is invoked after the topicList has been obtained, 
     * and is responsible for preparing the JScrollPane for its insertion
     * onto the center of the mainPanel.
     * When called displays a JScrollPane backed by the JTable created with the table data and the table settings 
     */
    private void addTableToPane()
    {
        TraceLogger.trace(frameName, "addTableToPane", "");
        
    	// Both the logo and any earlier scroll pane are removed, so calling this again does not
    	// stack views in mainPanel.
    	if (logoShown) 
    	{
    		logoPanel.remove(logoLabel);
            mainPanel.remove(logoPanel);
    	}
        if (tableScrollPane != null)
        {
            mainPanel.remove(tableScrollPane);
        }
        tableScrollPane = null;

        // Set up the GridBagConstraints object that will be used to get the TablePanel in place.
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);

        tableScrollPane = new JScrollPane(topicTable);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
        	tableScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);   
        }
        else
        {
        	tableScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);   
        }
        
        // Position the table view on the main panel (0, 0)
        addToPanel(mainPanel, tableScrollPane, layoutConstraints, 0, 0, 1, 400);
        
        // Run after the table is in the scroll pane; it needs the table header to measure the
        // column titles.
        sizeOutColumns();

        setVisible(true);
        repaint(); // force a redraw  
    }

    /**
     * This method provides the automatic sizing of the columns in the Topic name JTable.
    */
	private void sizeOutColumns()
	{
        TraceLogger.trace(frameName, "sizeOutColumns", "");

        // Adjust size of columns in columnModel
        TableColumnModel columnModel = topicTable.getColumnModel();

        // (extra) space allowed in each column beyond size of column title.
        int spaceInHeader = 16; 

        // Column 0 gets only an alignment-based renderer and no width limits; among columns 0 to 7
        // it is the only one left without a maximum width.
        TableColumn col = columnModel.getColumn(0);
        AlignedCellRenderer rowRenderer = new AlignedCellRenderer();
      	if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
            rowRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		}
		else
		{
            rowRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		}
        col.setCellRenderer(rowRenderer);
       
	    // Column 1 uses the renderer that takes the locale orientation flag; columns 2 to 7 use
	    // the default AlignedCellRenderer.
	    fitColumnOriented(1, columnModel, spaceInHeader, 150); 
	    
	    fitColumn(2, columnModel, spaceInHeader, 100); 
	    fitColumn(3, columnModel, spaceInHeader, 60); 
	    fitColumn(4, columnModel, spaceInHeader, 60); 
	    fitColumn(5, columnModel, spaceInHeader, 90); 
	    fitColumn(6, columnModel, spaceInHeader, 110); 
	    fitColumn(7, columnModel, spaceInHeader, 110); 
	}
	
	/**
	 * The width is the header text width plus spaceInHeader, but never less than minWidth. For
	 * example, a 70 px title gives 86, so column 2 (minimum 100) gets 100 and column 3 (minimum
	 * 60) gets 86.
	 */
	private void fitColumn(int columnIndex, TableColumnModel columnModel, int spaceInHeader, int minWidth)
	{
		 // Get the column specified
        TableColumn col = columnModel.getColumn(columnIndex);
        
        // Determine the width required to show column header 
        int width = TextMetrics.stringWidth(topicTable.getModel().getColumnName(columnIndex), topicTable.getTableHeader()) + spaceInHeader;
                
        // Preferred and maximum width are set to the same value, so the user cannot drag the
        // column wider than the computed size.
        col.setPreferredWidth(width > minWidth ? width : minWidth);
        col.setMaxWidth(width > minWidth ? width : minWidth);
        col.setCellRenderer(new AlignedCellRenderer());
	}
	
	/**
	 * Sizes the column the same way as fitColumn. The renderer differs: it is told whether the
	 * default locale reads left to right.
	 */
	private void fitColumnOriented(int columnIndex, TableColumnModel columnModel, int spaceInHeader, int minWidth)
	{
		 // Get the column specified
        TableColumn col = columnModel.getColumn(columnIndex);
        
        // Determine the width required to show column header 
        int width = TextMetrics.stringWidth(topicTable.getModel().getColumnName(columnIndex), topicTable.getTableHeader()) + spaceInHeader;
                
        col.setPreferredWidth(width > minWidth ? width : minWidth);
        col.setMaxWidth(width > minWidth ? width : minWidth);
        col.setCellRenderer(new AlignedCellRenderer(ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()));
	}

	/** Set up the menu bar for this frame */
    private void buildMenuBar()
    {
        TraceLogger.trace(frameName, "menuBar", "");
     
        JMenuBar menuBar;
        JMenu menu;
           
        // Menus are added in the order File, MQ tools, Tools, Help, and then fetched back by index
        // 0 to 3, so these two orders must match.
        menuBar   = new JMenuBar();
        
		//**************************************************************************************        
        menu = new JMenu((messages.getString("menu.file")));
        menuBar.add(menu);
        
		//**************************************************************************************        
        menu = new JMenu((messages.getString("menu.mqtools")));
        menuBar.add(menu);
        
		//**************************************************************************************
        menu = new JMenu((messages.getString("menu.tools")));
        menuBar.add(menu);
        
		//**************************************************************************************
        menu = new JMenu((messages.getString("menu.help")));
        menuBar.add(menu);

		//**************************************************************************************
        // File sub menu
		menu = menuBar.getMenu(0);
        
        // The items start with Start enabled and Stop disabled, the same as
        // setButtonsEnabled(true). Their commands StartCmd and StopCmd are the same as the toolbar
        // buttons', so actionPerformed handles both the same way.
        startMenuItem = MenuItemFactory.createMenuItem(messages.getString("button.start"), "images/16/green_ball.gif", this, 
        		"StartCmd", 0, 0, true);
        menu.add(startMenuItem);	
        stopMenuItem = MenuItemFactory.createMenuItem(messages.getString("button.stop"), "images/16/stop_sign_red.gif", this, 
        		"StopCmd", 0, 0, false);
        menu.add(stopMenuItem);
        
        menu.add(MenuItemFactory.createMenuItem(messages.getString("menu.close"), "images/16/exit.gif", this, 
        		"CloseCmd", 0, 0, true));

		//**************************************************************************************
		// MQTools sub menu.
		menu = menuBar.getMenu(1);
		MQToolsMenu mqToolsMenu = new MQToolsMenu(messages);
		mqToolsMenu.createMenu(menu, this);
			
		//**************************************************************************************
		// Tools sub menu.
		menu = menuBar.getMenu(2);	
		ToolsMenu toolsMenu = new ToolsMenu();
		toolsMenu.createMenu(menu, this);
		
		//**************************************************************************************
		// Help sub menu 
        menu = menuBar.getMenu(3);
        JMenuItem mi;	
        mi = MenuItemFactory.createMenuItem(messages.getString("menu.help") + "...", "images/16/help.gif", this, 
        		"Help", 0, 0, true);
        menu.add(mi);
        // F1 triggers the same Help command as the menu item.
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        
        // This code checks to see if the OS locale is right to left.  If it is, then make it right to left.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
        	menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);   
        }
        else
        {
        	menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);   
        }
        
        this.setJMenuBar(menuBar);
    }

    /**
     * This method builds the main window tool bar. 
     */
    private void buildToolBar()
    {		
        TraceLogger.trace(frameName, "toolBar", "");
      
        Dimension seperatorSize = new Dimension();
        seperatorSize.setSize(1, 1);
        
        toolBar = new JToolBar();
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
        	toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        else
        {
        	toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        toolBar.setBorder(BorderFactory.createEtchedBorder()); 

        // Start starts enabled and Stop disabled, the same idle state as the menu items.
        startButton = createToolBarButton("images/16/green_ball.gif", messages.getString("button.start"), 
        		messages.getString("button.start"), "StartCmd", this, true);
        toolBar.add(startButton);
        
        stopButton = createToolBarButton("images/16/stop_sign_red.gif", messages.getString("button.stop"), 
        		messages.getString("button.stop"), "StopCmd", this, false);
        toolBar.add(stopButton);
        
        // Space-filled labels act as padding between the toolbar groups.
        toolBar.add(new JLabel("           "));
	
        
        clockLabel = new ClockLabel("clock", 8);
        toolBar.add(clockLabel);
        
        // A placeholder that refreshTopicTable replaces with the time of each refresh.
        lastRefreshedLabel = new JLabel(messages.getString("popup.lastrefreshed") + ":  __:__:__    ");
        toolBar.add(lastRefreshedLabel);
        
        toolBar.add(new JLabel("             "));
              
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
        	layoutConstraints.anchor = GridBagConstraints.WEST;
        }
        else
        {
        	layoutConstraints.anchor = GridBagConstraints.EAST;
        }
        // The fill is BOTH with weightx 1 and weighty 0, so the toolbar stretches across the
        // window but keeps its height.
        layoutConstraints.fill = GridBagConstraints.BOTH;  
        layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 0.0;
         
        // The floatable property of a tool bar indicates whether the tool bar is draggable.
        toolBar.setFloatable(false);
        
        // This code checks to see if the OS locale is right to left.  If it is, then make it right to left.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
        	toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);   
        }
        else
        {
        	toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);   
        }
        
        addToContentPane(toolBar, layoutConstraints, 0, 0, 1, 1);
    }
    
    /** Utility method to create a tool bar button */
    private JButton createToolBarButton(String imageName, String text, String toolTipText, 
                                        String actionCommand, ActionListener listener, boolean isEnabled)
    {
        TraceLogger.trace(frameName, "createToolBarButton", "");
       
        // The width is the text width plus 55, but at least 90, and the height is 25. For example,
        // 30 px of text gives 85, raised to 90; 50 px of text gives 105.
        int width = TextMetrics.stringWidth(text, new JLabel());
        width = width + 55;
        if (width < 90) width = 90;
        
        Dimension bs = new Dimension(width, 25); 
        
        JButton b = new JButton(text);
        // With a null imageName the button has text only.
        if (imageName != null)
        {
            URL imageURL = AppResources.class.getResource(imageName);
            b.setIcon(new ImageIcon(imageURL));
        }
        b.setToolTipText(toolTipText);
        b.setActionCommand(actionCommand);
        b.setPreferredSize(bs);
        // Buttons are enabled by default, so only the false case needs a call.
        if (isEnabled == false)
        	b.setEnabled(isEnabled);
        b.addActionListener(listener);
        return b;
    }

    /**
     * True means idle (Start on, Stop off); false means running (Start off, Stop on). Toolbar
     * buttons and menu items are kept in step.
     */
    void setButtonsEnabled(boolean isEnabled)
    {
        TraceLogger.trace(frameName, "flipSetting", "");

        if (isEnabled == true)
        {
        	startButton.setEnabled(true);
        	stopButton.setEnabled(false);
        	startMenuItem.setEnabled(true);
        	stopMenuItem.setEnabled(false);
        }
        else
        {
        	startButton.setEnabled(false);
        	stopButton.setEnabled(true);
        	startMenuItem.setEnabled(false);
        	stopMenuItem.setEnabled(true);
        }
    }
    
	/**
	  * Write window settings to windowSettings object.
	 */
	final void saveWindowSettings()
	{
	   	TraceLogger.trace(frameName, "saveWindowSettings", "");

	   	// Negative sizes and coordinates are saved as 0. For example, a window at x = -8, which
	   	// can happen on a second screen, is stored at x = 0. w and h hold the x and y of the
	   	// location, not a size.
	   	Dimension d = this.getSize();
	   	int width = (int) d.getWidth();
	   	if (width < 0)
	   		width = 0;
	   	int height = (int) d.getHeight();
	   	if (height < 0)
	   		height = 0;
	   	windowSettings.setSize(width, height);
	   
	   	Point p = this.getLocation();
	   	int w = (int) p.getX();
	   	if (w < 0)
	   		w = 0;
	   	int h = (int) p.getY();
	   	if (h < 0)
	   		h = 0;
	   	windowSettings.setLocation(w, h);
	}
	
    /** Gets the viewport of the scrollpane the JTable is in */
    private Rectangle getViewPort()
    {
    	TraceLogger.trace(frameName, "getViewPort", "");
    	return tableScrollPane.getViewport().getViewRect();
    }

    /** Sets the view port of the scrollpane to the previous setting.*/
    private void setViewPort(Rectangle viewRect)
    {
    	TraceLogger.trace(frameName, "setViewPort", "");
    	tableScrollPane.getViewport().scrollRectToVisible(viewRect);
    	this.repaint();
    }

    /**
    *  Handles the tool bar buttons and the menu items of this frame.
    */
    public void actionPerformed(ActionEvent event)
    {
        // Each button is matched by its source or its command string; menu items are matched by
        // command only, and they share commands with the buttons.
        Object source = event.getSource();
        String actionCmd = event.getActionCommand();
        // Built on every event, but only the tool-launch branch uses it.
        ConnectionSettings conSettings	= new ConnectionSettings(targetClass);
        
        TraceLogger.trace(frameName, "actionPerformed", "actionCmd=" + actionCmd);
        
		if (source == startButton || actionCmd.equals("StartCmd")) 
		{
			// Monitoring does not start here. The dialog fires StartTopicAction when it is
			// confirmed, and that action starts the monitor.
			if (topicSelector == null)
			{
				topicSelector = new SubscriptionToMonitorMaskDialog(false, messages, this, null, targetClass);
				topicSelector.setActionListener(new StartTopicAction(this));
			}
			topicSelector.setVisible(true);
		} 
		else if (source == stopButton || actionCmd.equals("StopCmd")) 
		{
		    // Set before the monitor is signalled, so any ActionMoreData already queued is
		    // ignored. monitorThread is then cleared, so a second Stop only resets the buttons.
		    stopped = true;
	    	if (monitorThread != null)
	    	{
	    		monitorThread.stopPlease();
	    		monitorThread.interrupt();
	    	}
	    	monitorThread = null;
	    	
	    	setButtonsEnabled(true);
		}		
		else if (actionCmd.equals("CloseCmd"))
        {
			// Settings are saved before dismiss, since dismiss disposes the window.
			saveWindowSettings();
			dismiss();
        }
        else 
        {
        	// Check if this is an MQ tool being launched.
        	boolean toolStarted = false;
    		// Commands not handled above are offered first to MQToolLauncher, then to
    		// ToolsActions, then checked for Help; anything left is only traced.
    		toolStarted = MQToolLauncher.launchTool(conSettings.getConnectionName(),actionCmd,this.targetClass);
    		if (toolStarted == false)
    		{
    			// ask ToolsActions to see if it is one of its actions
    			toolStarted = ToolsActions.performAction(conSettings.getConnectionName(),actionCmd);
    			if (toolStarted == false)
    			{
    				if (actionCmd.equals("Help"))
    				{
    					try 
    					{
							// The guide location comes from the Calvovia.User.Guide system
							// property; any failure is printed and shown in an error dialog.
							HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
						} 
    					catch (Exception e) 
						{
							e.printStackTrace();
							new MessageDialog(this, e.getLocalizedMessage(),
											  messages.getString("popup.error"),
											  0, 
											  null);
						}
    				}
    				else TraceLogger.trace(frameName, "actionPerformed", "Unknown action command: " + actionCmd);  
    			}
			}
        }
    }
    
    /**
     * Load the latest monitor data into the table, building the table on first use
     */
    private void refreshTopicTable()
    {
        TraceLogger.trace(frameName, "getTopicListTable", "");       
        
        String hhmmss = "HH:mm:ss";
        SimpleDateFormat formatter  = new SimpleDateFormat (hhmmss);
        
        clockLabel.setRunning(true);
    	
        if (topicTable != null) // save any selected row
        {
        	// Saved before the data changes, because a full data change clears the JTable
        	// selection.
        	selectedRow = topicTable.getSelectedRow();
        }
        
        if (tableModel == null) // create tableModel if we don't have one yet
        {
            // First data: the table is built from the current results. monitorThread is non-null
            // here, since refresh only runs while stopped is false.
            tableModel = new SubscriptionMonToolModel(monitorThread.getResults(), messages); 

            topicTable = new JTable(tableModel); 
            // The font name and size come from system properties; a missing or non-numeric size
            // makes Integer.valueOf throw NumberFormatException.
            Font tableFont = new Font(
			                                		 System.getProperty("Calvovia.Font.Fixed.Width.Name"), 
			                                         Font.PLAIN, 
			                                         Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size"))
			                                         );
        	topicTable.setFont(tableFont);	       
	        topicTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);         
	        // Center the column headings.
	        DefaultTableCellRenderer centerAlignRenderer =(DefaultTableCellRenderer)
	        		topicTable.getTableHeader().getDefaultRenderer(); 
	        centerAlignRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
	        
	        // sizeOutColumns looks up columns by their position in the column model, so letting
	        // the user move columns would put the widths on the wrong columns.
	        topicTable.getTableHeader().setReorderingAllowed(false); 
	        addTableToPane();
        }
        else // else refresh the table data 
        {
        	tableModel.setTableData(monitorThread.getResults());
        	
            // The table is repainted through a later event-thread task rather than inside this
            // call.
            SwingUtilities.invokeLater(new TableRefreshTask(this));  
        }
    	// The time is formatted as HH:mm:ss, for example "14:05:09".
    	lastRefreshedLabel.setText(messages.getString("popup.lastrefreshed") + ": " + formatter.format(new Date()));
        if (selectedRow != -1) // restore the selection
        {
        	// Queued after TableRefreshTask, and invokeLater runs tasks in order, so the row is
        	// reselected after the data-changed event has cleared the selection.
        	SwingUtilities.invokeLater(new SelectionRestoreTask(this));
        }
    }
    
    // Called by the monitor thread when new data is available or an error occurred
    public void onChildAction(final String action)
    {
       	// The monitor thread calls in; the notice is handled on the event thread, where Stop and
       	// Close run too, so monitorThread and the stopped flag never change under it.
       	if (!SwingUtilities.isEventDispatchThread())
       	{
       		SwingUtilities.invokeLater(new Runnable() { public void run() { onChildAction(action); } });
       		return;
       	}
       	TraceLogger.trace(frameName, "childCalling", "");
       	// Any notice other than these two names is only traced.
       	if (action.equals("ActionMoreData")) 
       	{
       		// new data is available
       		if (stopped == false)
       		{
       			this.refreshTopicTable();
       		}
    	}
       	else if (action.equals("ActionError"))
       	{
       		// An error returns the frame to idle the same way Stop does, but the monitor is not
       		// signalled, since it reported the error itself.
       		stopped = true;
       		monitorThread = null;
       		setButtonsEnabled(true);
       	}
       	else
       	{
       		TraceLogger.trace(frameName, "childCalling", "Unknown action=" + action);
       	}
    }
    
	/**
	 * Grows the window back to the minimum if it is resized below it. For example, with the wide
	 * layout, 800 by 600 becomes 1075 by 720, and 1200 by 500 becomes 1200 by 720. The setSize
	 * call causes another resize event, which finds nothing to change.
	 */
	public void componentResized(ComponentEvent e) 
	{
    	TraceLogger.trace(frameName, "componentResized", "");
    	
        // Check to see if this frames size is less than the Basic frame required size.
    	boolean doResize = false;
    	int width = this.getWidth();
    	int height = this.getHeight();
   	
    	if (width < (BASE_WIDTH + extraWidth))
        {
        	doResize = true;
        	width = BASE_WIDTH + extraWidth;
        }	
    	       	
        if (height < BASE_HEIGHT)
        {
        	doResize = true;
        	height = BASE_HEIGHT;
        }	    	
        	
        if (doResize == true)   
        	this.setSize(width, height);
	}

	public void componentMoved(ComponentEvent e) 
	{
	}

	public void componentShown(ComponentEvent e) 
	{	
	}

	public void componentHidden(ComponentEvent e) 
	{	
	}
	
    /** dismiss stops any running monitor and closes this frame.  
     *  This method is called by both windowClosing (when the user clicks
     *  on the close window "X") and also when the user selects
     *  "close" from the File menu.  
	 */
    void dismiss()
    {
    	TraceLogger.trace(frameName, "dismiss", "");
    	
    	// The monitor is signalled only if one exists and has not already been stopped.
    	if (monitorThread != null && stopped == false)
    	{
    		monitorThread.stopPlease();
    		monitorThread.interrupt();
    	}
    	// Set even when nothing was running, so notices still queued after closing are ignored.
    	stopped = true;
    	
        this.setVisible(false);
        this.dispose(); 
    }
        
	/** Not used by this frame. */
    @Override
    public void openQueue(AppContext appContext, QueueAttributes attribs, 
                          boolean getMessages, boolean putMessages) { }

	/** Not used by this frame. */
    @Override
    public void openTopic(AppContext appContext, QueueStatusEvent evt,
                          boolean getMessages, boolean putMessages) { }
    
	private void loadMessages(Locale locale)
	{
		// Loads the Lang bundle for the given locale; the constructor calls this with the default
		// locale.
		messages = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);
	}    
}
