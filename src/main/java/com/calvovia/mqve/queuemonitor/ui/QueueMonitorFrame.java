/*
 * Shows one queue-monitor window: a logo until the first data arrives, then a table of rows fed by
 * a background QueueMonitor thread. Start opens a profile dialog whose action,
 * StartMonitoringAction, launches that thread. The thread reports back through onChildAction,
 * which moves onto the event thread and calls refreshTable to swap in new rows. Stop, Close,
 * window closing and errors share the monitoringStopped flag and the monitorThread reference,
 * which this frame and its helper tasks read directly as package fields. setMonitoringState keeps
 * the toolbar buttons and File menu items in step, and WindowSettings keeps the window's size and
 * position.
 */
package com.calvovia.mqve.queuemonitor.ui;

import com.calvovia.AppResources;
import com.calvovia.common.gui.widget.ClockLabel;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.product.QueueMonitorInfo;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.monitor.QMonToolModel;
import com.calvovia.mqve.monitor.queue.QueueMonitor;
import com.calvovia.mqve.renderers.QMonCellRenderer;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;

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

public class QueueMonitorFrame extends AbstractOpenFrame implements ActionListener,ComponentListener
{
	/**
	 * Used as the class tag in this frame's trace calls.
	 */
	private final String frameName = "QMonFrame";
	/**
	 * Minimum window size: componentResized snaps any smaller size back to BASE_WIDTH plus
	 * extraWidth by BASE_HEIGHT.
	 */
	private static final int BASE_WIDTH   = 675;
	private static final int BASE_HEIGHT  = 720;
	
	/**
	 * Shown in the title as QM followed by the number, e.g. 3 gives [QM3]; StartMonitoringAction
	 * reads it too.
	 */
	int queueNumber = 0;
	/**
	 * Passed on to connection settings, the selection dialog, the tool launchers and the monitor
	 * thread.
	 */
	Class queueManagerClass;
	
	/**
	 * Set by Stop, Close and ActionError and cleared by StartMonitoringAction; onChildAction
	 * ignores data notices while it is true, so a notice queued after stopping does not refresh
	 * the table.
	 */
	boolean monitoringStopped = false;
	
	private JPanel                mainPanel;
	private JToolBar			  toolBar;
	private JScrollPane           tableScrollPane;
	/**
	 * Shared, mutable constraints object: each add helper overwrites its grid fields, and
	 * createToolBar and addTableToPane replace it with a new instance, so settings made on an
	 * earlier instance are not carried over.
	 */
	private GridBagConstraints    layoutConstraints;
	
	private WindowSettings		  windowSettings;
	
	/**
	 * True once addLogo has run; it tells addTableToPane that the logo must be taken out before
	 * the table goes in.
	 */
	private boolean               logoShown = false;
    private JPanel                logoPanel;
	private JLabel                logoLabel;
	/**
	 * Created on the first Start and reused afterwards, so its last selections carry over between
	 * runs.
	 */
	QueueToMonitorMaskDialog	  queueSelectionDialog;
	/**
	 * Null when no run is active; Stop and ActionError reset it to null, and StartMonitoringAction
	 * replaces it with a new thread.
	 */
	QueueMonitor	  monitorThread;
	/**
	 * Stays null until the first data notice; refreshTable uses null as the signal to build the
	 * table instead of updating it.
	 */
	QMonToolModel         tableModel;
	JTable                  table;
	
	protected ClockLabel 	  clockLabel;
	
	private JMenuItem             startMenuItem;
	private JMenuItem             stopMenuItem;

	private JButton               stopButton;
	private JButton               startButton;
	
	private JLabel                lastRefreshedLabel;
	
	/**
	 * Row index kept across a refresh, with -1 meaning no selection, as JTable.getSelectedRow
	 * reports it.
	 */
	int                           selectedRow = -1;
	/**
	 * Either 0 or 100; it is added to the width both at startup and in the minimum-size check.
	 */
	private int                   extraWidth = 0;
	
    ResourceBundle resourceBundle = null;
    
    /**
     * Constructor
     * @param queueNum The number of this monitor window, shown in the title.
     */
	public QueueMonitorFrame(int queueNum, Class queueMgrClass)
	{
		this.queueNumber = queueNum;
		this.queueManagerClass = queueMgrClass;
		
		TraceLogger.log(frameName, "<init>", "");
		
		// Loaded first because the title, menu bar and toolbar below all read strings from it.
		loadResourceBundle(Locale.getDefault());
		
		addComponentListener(this);
		
		windowSettings   = new WindowSettings(QueueMonitorInfo.class);
		
		// add another 100 to the width when the window settings call for it
		if (windowSettings.needsExtraWidth() == true)
		{
		    this.extraWidth = 100;
		}
		
        // E.g. queueNum 2 gives the menu label followed by [QM2]; StartMonitoringAction later
        // appends the profile name.
        this.setTitle(resourceBundle.getString("menu.queuemonitor")+" ["+"QM"+queueNum+"]");
        
        URL imageURL = AppResources.class.getResource("images/queue_monitor.gif");
        this.setIconImage(new ImageIcon(imageURL).getImage());
		// 675x720, or 775x720 when extraWidth applies.
		this.setSize(BASE_WIDTH+this.extraWidth, BASE_HEIGHT);
		
		layoutConstraints = new GridBagConstraints();
		
		// setup menu and content panes
		getContentPane().setLayout(new GridBagLayout());
		this.setLocation(this.windowSettings.loadLocation(0, 0));
		
		createMenuBar();
		// Toolbar goes in content row 0; mainPanel is added to row 1 below it.
		createToolBar();
		
		// create main panel
		layoutConstraints.anchor = GridBagConstraints.CENTER;
		layoutConstraints.weightx = 0.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		
		mainPanel = new JPanel(new GridBagLayout());
		
		layoutConstraints.anchor = GridBagConstraints.CENTER;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0,0,0,0);
		// Main panel takes row 1 under the toolbar and, with both weights at 1.0, all extra space;
		// the logo and later the table sit inside it.
		addToContentPane( mainPanel, layoutConstraints, 0, 1, 3, 10 );
		
		// Closing the window runs the same save-then-dismiss steps as the Close command.
		addWindowListener(new WindowClosingAdapter(this));
		
		// Logo fills the panel until the first data arrives and addTableToPane replaces it.
		addLogo();

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			layoutConstraints.anchor = GridBagConstraints.WEST;
		}
		else 
		{
			layoutConstraints.anchor = GridBagConstraints.EAST;
		}
		
		this.setVisible(true);
		validate();
		
		TraceLogger.log(frameName, "<init>", "");
	} 
	
	/**
	 * Sets grid position and span on the given constraints, which the caller keeps sharing, then
	 * adds the component to the content pane.
	 */
	private void addToContentPane( Component c, GridBagConstraints gbc, int x, int y, int w, int h )
	{
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		this.getContentPane().add( c, gbc );
	}
	
	private void addToPanel( JPanel p, Component c, GridBagConstraints gbc, int x, int y, int w, int h )
	{
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		p.add( c, gbc );
	}
	
	private void addLogo()
	{
		TraceLogger.log(frameName, "setLogo", "");
		
		// create logo
		layoutConstraints.anchor = GridBagConstraints.CENTER;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0,0,0,0);
		// Recorded so that the first table build removes this panel.
		logoShown = true;
		logoLabel = new JLabel(new ImageIcon(AppResources.class.getResource("images/frog-cube-sm.gif")));
		logoPanel = new JPanel();
		logoPanel.setBorder(BorderFactory.createEtchedBorder());
		logoPanel.setBackground(Color.white);
		logoPanel.add(logoLabel, layoutConstraints);
		layoutConstraints.insets = new Insets(0,0,0,0);
		addToPanel( mainPanel, logoPanel, layoutConstraints, 0, 2, 50, 50 );
		
		SwingUtilities.updateComponentTreeUI(this.getContentPane());
	}

	/**
	 * Called only once, from the first refreshTable; it removes the logo and any older scroll pane
	 * so that only one view occupies mainPanel, then wraps the table and sizes its columns.
	 */
	private void addTableToPane()
	{
		TraceLogger.log(frameName, "addTableToPane", "");
		
		if (logoShown == true)
		{
			logoPanel.remove(logoLabel);
			mainPanel.remove(logoPanel);
		}
		
		// remove the previous table
		if (tableScrollPane != null)
		{
			mainPanel.remove(tableScrollPane);
		}
		
		tableScrollPane = null;
		
		layoutConstraints = new GridBagConstraints();
		layoutConstraints.anchor = GridBagConstraints.CENTER;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0,0,0,0);
		
		tableScrollPane = new JScrollPane(table);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			tableScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else 
		{
			tableScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
        // Placed at the top of mainPanel; the tall row span with full weights lets the scroll pane
        // take the panel's height.
        addToPanel( mainPanel, tableScrollPane, layoutConstraints, 0, 0, 1, 400 );
        
    	sizeOutColumns();
        
        this.setVisible(true);
        this.repaint();
	}

	/**
	 * Expects at least seven columns. Column 0 gets only a direction-aware renderer and no width
	 * cap, so it takes whatever width the capped columns 1 to 6 leave.
	 */
	private void sizeOutColumns() 
	{
		TraceLogger.log(frameName, "sizeOutColumns", "");
		TableColumnModel tcm;
		TableColumn tc;

		tcm = table.getColumnModel();
		
		tc = tcm.getColumn(0);
		QMonCellRenderer leftCellRenderer = new QMonCellRenderer();
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			leftCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		}
		else
		{
			leftCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT); 
		}
		tc.setCellRenderer(leftCellRenderer);
		
		sizeColumn(1, tcm, 16, 60);
		
		for (int column = 2; column < 4; column++)
		{
			sizeColumn(column, tcm, 16, 50);
		}
		
		for (int column = 4; column < 6; column++)
		{
			// Columns 4 and 5 use less padding and a 35-pixel floor.
			sizeColumn(column, tcm, 10, 35);
		}
		
		sizeColumn(6, tcm, 16, 75);
	}
	
	/**
	 * Width is the header text width plus padding, never below minWidth, and is used as both
	 * preferred and maximum so the column cannot grow past it. E.g. column 1 with a 40-pixel
	 * header gives 40+16=56, below 60, so 60; an 80-pixel header gives 96.
	 */
	private void sizeColumn(int column, TableColumnModel tcm, int padding, int minWidth)
	{
		TableColumn tc = tcm.getColumn(column);
		int columnHeaderWidth = TextMetrics.getTextWidth(table.getModel().getColumnName(column),
								table.getTableHeader());
		columnHeaderWidth += padding;
		tc.setPreferredWidth(columnHeaderWidth > minWidth ? columnHeaderWidth : minWidth);
		tc.setMaxWidth(columnHeaderWidth > minWidth ? columnHeaderWidth : minWidth);
		// Replaces any earlier renderer, so these data cells use QMonCellRenderer with its default
		// alignment.
		tc.setCellRenderer(new QMonCellRenderer());
	}
	
	private void createMenuBar() 
	{
		TraceLogger.log(frameName, "menuBar", "");
		JMenuItem menuItem;

		/* Create the menu bar */
		JMenuBar menuBar = new JMenuBar();
		
		/* Create the File menu and add to the menu bar */
		JMenu fileMenu = new JMenu(resourceBundle.getString("menu.file"));
		menuBar.add(fileMenu);
		
		/* Create the MQTools menu and add to the menu bar */
		JMenu mqToolsMenu = new JMenu(resourceBundle.getString("menu.mqtools"));
		menuBar.add(mqToolsMenu);

		/* Create the Tools menu and add to the menu bar */
		JMenu toolsMenu = new JMenu(resourceBundle.getString("menu.tools"));
		menuBar.add(toolsMenu);

		/* Create the Help menu and add to the menu bar */
		JMenu helpMenu = new JMenu(resourceBundle.getString("menu.help"));
		menuBar.add(helpMenu);

		/* Add items to the File menu */
		startMenuItem = MenuItemFactory.createMenuItem(resourceBundle.getString("button.start"), "images/16/green_ball.gif"
				, this, "StartCmd", 0,0, true);
		fileMenu.add(startMenuItem);
		stopMenuItem = MenuItemFactory.createMenuItem(resourceBundle.getString("button.stop"), "images/16/stop_sign_red.gif"
				, this, "StopCmd", 0,0, false);
		fileMenu.add(stopMenuItem);
        menuItem = MenuItemFactory.createMenuItem(resourceBundle.getString("menu.close"), "images/16/exit.gif"
				, this, "CloseCmd", 0,0, true);
		fileMenu.add(menuItem);

		/* Add items to MQTools menu */
		MQToolsMenu mqToolsObject = new MQToolsMenu(resourceBundle);
		mqToolsObject.createMenu(mqToolsMenu,this);

		/* Add items to Tools menu */
		ToolsMenu toolsMenuObject = new ToolsMenu();
		toolsMenuObject.createMenu(toolsMenu,this);

		/* Create Help menu */
		menuItem = MenuItemFactory.createMenuItem(resourceBundle.getString("menu.help")+"...", "images/16/help.gif"
				, this, "Help", 0,0, true);
		helpMenu.add(menuItem);
		// F1 fires the Help command without opening the menu.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		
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

	private void createToolBar() 
	{
		TraceLogger.log(frameName, "toolBar", "");
		
        Dimension space = null;
        
        space = new Dimension();
        space.setSize(1,1);
        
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
        
        // Create the start button
        startButton = createToolBarButton("images/16/green_ball.gif", resourceBundle.getString("button.start"), 
        		resourceBundle.getString("button.start"), "StartCmd", this, true);
        toolBar.add(startButton);
        
        // Create the stop button
        stopButton = createToolBarButton("images/16/stop_sign_red.gif", resourceBundle.getString("button.stop"), 
        		resourceBundle.getString("button.stop"), "StopCmd", this, false);
        toolBar.add(stopButton);
        
        // add some empty space
        toolBar.add(new JLabel("           "));
        
		// refreshTable calls setActive(true) on this clock with each data update.
		clockLabel = new ClockLabel("clock", 8);
		toolBar.add(clockLabel);
		
        // last refresh time
		lastRefreshedLabel = new JLabel(resourceBundle.getString("popup.lastrefreshed")+":  __:__:__    ");
        toolBar.add(lastRefreshedLabel);
        
        // add some padding on the right side
        toolBar.add(new JLabel("             "));

		/* Place the toolbar on the content pane */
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
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;

		// Not floatable, so the toolbar stays fixed in row 0.
		toolBar.setFloatable(false);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else 
		{
			toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		addToContentPane( toolBar, layoutConstraints, 0, 0, 1, 1 );
	}

	/**
	 * Creates a button for the tool bar.
	 * @param imageName Name of the image file that should be displayed on
	 * the button.
	 * @param altText Text displayed on the button.
	 * @param tooltip Tooltip text.
	 * @param actionCommand The action command to be sent to the listener.
	 * @param listener The object that is listening for this button.
	 * @param enabled Whether the button starts enabled.
	 * @return JButton The button that was created.
	 **/
	private JButton createToolBarButton(String imageName, String altText, String tooltip,
			String actionCommand, ActionListener listener, boolean enabled) 
	{
		TraceLogger.log(frameName, "createToolBarButton", "");
		JButton button  = null;
		URL     imageURL;

		// Size the button from the width of its text.
		int buttonWidth = TextMetrics.getTextWidth(altText, new JLabel());
		// Width is text width plus 55, floored at 90; e.g. 30-pixel text gives 85, raised to 90,
		// while 50-pixel text gives 105. Height is fixed at 25.
		buttonWidth += 55;
		
		if (buttonWidth < 90)
		{
			buttonWidth = 90;
		}
        Dimension buttonSpace = new Dimension(buttonWidth, 25);
		button = new JButton(altText);
		
		// Locate the image that will be displayed on the button.
		if (imageName != null) 
		{
			// The relative path is resolved against the AppResources package.
			imageURL = AppResources.class.getResource(imageName);
			button.setIcon(new ImageIcon(imageURL));
		}
			
		// Add the action command and set the tooltip string.
		button.setToolTipText(tooltip);
		button.setActionCommand(actionCommand);
		button.setPreferredSize(buttonSpace);
		// Buttons are enabled by default, so only the false case needs a call.
		if (enabled == false)
		{
			button.setEnabled(enabled);
		}
		
		// Set the action listener
		button.addActionListener(listener);
		return button;
	}

	/**
	 * true is the idle state: Start enabled and Stop disabled on both toolbar and File menu;
	 * false, the running state, reverses both. StartMonitoringAction passes false, while Stop and
	 * ActionError pass true.
	 */
	void setMonitoringState(boolean state)
	{
		TraceLogger.log(frameName, "flipSetting", "");
		if (state == true)
		{
			startButton.setEnabled(true) ;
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
	 * Negative width, height or coordinates are stored as 0; e.g. a window at -8,120 is saved at
	 * 0,120. Close and window closing both call this before dismiss.
	 */
	final void saveWindowSettings()
	{
		TraceLogger.log(frameName, "saveWindowSettings", "");
		Dimension screen = this.getSize();
		int       x      = (int) screen.getWidth();
		int       y      = (int) screen.getHeight();
		this.windowSettings.saveSize(x >= 0 ? x : 0, y >= 0 ? y : 0);
		Point location = this.getLocation();
		x = (int) location.getX();
		y = (int) location.getY();
		this.windowSettings.saveLocation(x >= 0 ? x : 0, y >= 0 ? y : 0);
	}
	
	private Rectangle getViewPort()
    {
    	TraceLogger.log(frameName, "getViewPort", "");
        // tableScrollPane is null until the first data arrives, so this needs the table to exist.
        return this.tableScrollPane.getViewport().getViewRect();
    }

    private void setViewPort(Rectangle r)
    {
    	TraceLogger.log(frameName, "setViewPort", "");
        this.tableScrollPane.getViewport().scrollRectToVisible(r);
        this.repaint();
    }

	
    /**
     * Handles action events coming from a button or menu item push.
     */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
        // Commands are tried in order: Start, Stop, Close, then the two tool launchers, each
        // returning true when it recognized and ran the command, and finally Help; anything left
        // over is only traced.
        Object source = e.getSource();
        String actionCmd = e.getActionCommand();

        // Built for every event because both launchers need its preferences.
        ConnectionSettings uP = new ConnectionSettings(queueManagerClass);
        TraceLogger.log(frameName, "actionPerformed", "actionCmd=" + actionCmd);

        // Matches the toolbar button by source, or any StartCmd item by command.
        if (source == this.startButton || actionCmd.equals("StartCmd")) 
        {
        	// open and setup the queue selection dialog
        	if (queueSelectionDialog == null)
        	{
				// The first Start builds the dialog and attaches StartMonitoringAction as its
				// action listener; later Starts show the same dialog again.
				queueSelectionDialog = new QueueToMonitorMaskDialog(false, resourceBundle, this, null, queueManagerClass);
				queueSelectionDialog.setActionListener(new StartMonitoringAction(this));
				queueSelectionDialog.setVisible(true);
        	}
        	else
        	{
        		queueSelectionDialog.showDialog();
        	}
		} 
        else if (source == this.stopButton || actionCmd.equals("StopCmd")) 
        {

        	// The flag goes up before the thread is told to stop, so any data notice already
        	// queued is ignored by onChildAction.
        	this.monitoringStopped = true;
        	
        	if (this.monitorThread != null)
        	{
        		// stopPlease asks the thread to end; interrupt also breaks any sleep or wait it is
        		// in.
        		this.monitorThread.stopPlease();
        		this.monitorThread.interrupt();
        	}
        	// Dropped even though the thread may still be finishing; the next Start makes a fresh
        	// one.
        	this.monitorThread = null;
        	
            setMonitoringState(true);
		} 
        else if (actionCmd.equals("CloseCmd")) 
        {
            // Settings are saved first because dismiss disposes the window.
            saveWindowSettings();
            this.dismiss();
		} 
        else if (MQToolLauncher.launchTool(uP.getPreferences(), actionCmd, queueManagerClass) == true)
        {
        	// do nothing, already called the launchTool method
		}
		else if (ToolsActions.launchTool(uP.getPreferences(), actionCmd) == true)
		{
			// do nothing, already called the launchTool method
		}
        else 
        {
        	if (actionCmd.equals("Help")) 
        	{
        		try 
        		{
					// The guide location comes from a system property; any failure is printed and
					// shown in an error dialog.
					HelpLauncher.showDocument(System.getProperty("Calvovia.User.Guide"));
				} 
        		catch (Exception ex) 
				{
					ex.printStackTrace();
					new MessageDialog(this, ex.getLocalizedMessage(), resourceBundle.getString("popup.error"), 0, null );
				} 
        	} 
        	else 
        	{
        		TraceLogger.log(frameName, "actionPerformed", "Unknown action command: " + actionCmd);
        	}
		}
	}
	
	private void refreshTable()
	{
		// Runs on the event thread by way of onChildAction. The first call builds model, table and
		// scroll pane; later calls hand the new rows to the existing model and queue
		// fireTableDataChanged. The selection is captured first and restored afterwards, since a
		// full data change clears it.
		TraceLogger.log(frameName, "getQueueListTable", "");

		// Formats the refresh time as HH:mm:ss, e.g. 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		
		clockLabel.setActive(true);
		
        if (this.table != null)
        {
        	this.selectedRow = this.table.getSelectedRow();
        }
    	
		if (tableModel == null)
		{
			tableModel = new QMonToolModel(this.monitorThread.getRows(), resourceBundle);
	        table = new JTable(tableModel);
	        // Both font properties must be set, and the size must parse as an integer, e.g. "12".
	        table.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN
                    , Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
	        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        
	        // center the text in the column headers
	        DefaultTableCellRenderer renderer = 
	            (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
	        renderer.setHorizontalAlignment(JLabel.CENTER);
	        
	        table.getTableHeader().setReorderingAllowed(false);
	        
	        addTableToPane();
		}
		else
		{
			tableModel.setTableData(this.monitorThread.getRows());
			// Queued behind the current event rather than fired inline.
			SwingUtilities.invokeLater(new TableRefreshTask(this));
		}
        
        this.lastRefreshedLabel.setText(resourceBundle.getString("popup.lastrefreshed")+": "+sdf.format(new Date()));
        
        // Queued after TableRefreshTask, so the reselection runs once the new data is in place.
        if (this.selectedRow != -1)
        {
        	SwingUtilities.invokeLater(new SelectRowTask(this));
        }
	}
	
	public void onChildAction(final String action)
	{
		// The monitor thread calls in; the notice is handled on the event thread, where Stop and
		// Close run too, so monitorThread and the stopped flag never change under it.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable() { public void run() { onChildAction(action); } });
			return;
		}
		TraceLogger.log(frameName, "childCalling", "");
		// ActionMoreData refreshes only while monitoring is active; ActionError ends the run like
		// Stop but without calling stopPlease or interrupt.
		if (action.equals("ActionMoreData"))
		{
			if (this.monitoringStopped == false)
			{
				refreshTable();
			}
		}
		else if (action.equals("ActionError"))
		{
			this.monitoringStopped = true;
        	this.monitorThread = null;
            setMonitoringState(true);
		}
		else
		{
			TraceLogger.log(frameName, "childCalling", "Unknown action="+action); 
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) 
	{
	}

	@Override
	public void componentMoved(ComponentEvent e) 
    {
	}

	@Override
	public void componentResized(ComponentEvent e) 
    {
    	TraceLogger.log(frameName, "componentResized", "");
    	boolean resized = false;
    	// Snaps back to the minimum in each direction separately, e.g. a drag to 600x800 with no
    	// extra width becomes 675x800; setSize fires another resize event, which then passes both
    	// checks.
    	int width = this.getWidth();
    	int height = this.getHeight();
    	if (width < BASE_WIDTH+this.extraWidth)
    	{
    		resized = true;
    		width = BASE_WIDTH+this.extraWidth;
    	}
    	if (height < BASE_HEIGHT)
    	{
    		resized = true;
    		height = BASE_HEIGHT;
    	}
    	if (resized == true)
    	{
   			this.setSize(width, height);
    	}
	}

	@Override
	public void componentShown(ComponentEvent e) 
    {
	}
	
	void dismiss()
	{
		TraceLogger.log(frameName, "dismiss", "");
		
		// The thread is signalled only if a run is active; the flag is then set either way, so a
		// data notice queued before disposal does nothing.
		if ((this.monitorThread != null) && (this.monitoringStopped == false))
		{
    		this.monitorThread.stopPlease();
			this.monitorThread.interrupt();
		}
		this.monitoringStopped = true;
		
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * Loads the resource bundle.
	 * @param locale The locale under which the resource bundle is loaded.
	 */
	private void loadResourceBundle(Locale locale) 
	{
		// Looked up for the locale passed in; a missing bundle throws MissingResourceException, so
		// the constructor fails.
		resourceBundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);
	}

	@Override
	public void openQueue(AppContext sess , QueueAttributes queAttrs, boolean browseAsWell, boolean displayAttrs)
	{
		// dummy routine due to abstract super class requirements -- do not use
	}

	@Override
	public void openTopic(AppContext sess, QueueStatusEvent topInfoHolder, boolean isManaged, boolean showSubscriptions)
	{
		// dummy routine due to abstract super class requirements -- do not use
	}
}
