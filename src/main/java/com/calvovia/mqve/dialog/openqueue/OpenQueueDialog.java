/*
 * Shows a non-modal dialog where the user picks a queue manager profile in a fold panel on one
 * side of a docking layout, then either opens a named queue with get options or lists queues that
 * match a mask. The constructor sizes the window, builds the menu and then the dock layout: a
 * toolbar, a queue manager dock, and an open dock in a working area whose fields are prefilled
 * from the saved queue list of the last accessed profile. Every menu item, toolbar action, button
 * and most inputs report to actionPerformed, which routes by event source or command string. A
 * successful open saves the recent queue list, hides the dialog and sends "OPENQUEUEDIALOG" to the
 * callback listener, after which callers read doesQueueExist, getQueueType and
 * getOpenQueueAttributes. The owner window is disabled from construction until dialogCleanUp runs.
 */
package com.calvovia.mqve.dialog.openqueue;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CGrid;
import bibliothek.gui.dock.common.CLocation;
import bibliothek.gui.dock.common.CWorkingArea;
import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.common.action.CButton;
import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.station.split.SplitDockPathProperty;
import bibliothek.gui.dock.toolbar.CToolbarContentArea;
import bibliothek.gui.dock.toolbar.location.CToolbarAreaLocation;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mq.ui.lister.ConfigStore;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.AppResources;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.toolbar.ToolbarAction;
import com.calvovia.common.gui.toolbar.ToolbarHelper;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.common.model.ContextOption;
import com.calvovia.mq.handler.CommandServerHandler;
import com.calvovia.mq.update.MQQueueChecker;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.foldpanel.AddGroupAction;
import com.calvovia.mqve.foldpanel.QMgrGroupFoldPanel;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The dialog registers itself as the ActionListener of the controls it creates, so actionPerformed
 * is the one place where their events are routed.
 */
@SuppressWarnings("deprecation")
public class OpenQueueDialog extends JDialog implements ActionListener
{
    private final String logTag = "OpenQueueDialog";

    private QMgrConnection qMgrConnection = null;
    private AbstractOpenFrame parentFrame = null;
	/**
	 * A new lister is created on every List click; the field holds only the most recent one.
	 */
	ConfigStore queueLister;
	/**
	 * Notified only after an open succeeds, once the queue has been found and the dialog hidden.
	 */
	private ActionListener callBackListener;
    /**
     * Only its nullness is read here: it decides whether the queue lister gets an open listener.
     */
    ActionListener oqListener = null;
    /**
     * Stays -1 until a successful existence check stores the type reported by the queue checker;
     * new QueueAttributes built from typed names copy the current value.
     */
    int queueType = -1;
    /**
     * Set true only when an open finds the queue; Close and a failed lookup set it false.
     */
    boolean queueExists = false;
	
    /*
     * Dock stuff.
     */
    private CControl dockControl = null;
    /**
     * Hosts the open dock; it is placed in the grid next to the queue manager dock.
     */
    private CWorkingArea workingArea = null;
    private CGrid grid = null;
    private DefaultSingleCDockable qmgrDock = null;
    /**
     * Reassigned each time an open dock is created, so it refers only to the latest one.
     */
    private DefaultMultipleCDockable openDock = null;
    
	/**
	 * Kept for the dialog's lifetime; a rebuild swaps only its viewport view.
	 */
	private JScrollPane qmgrScroll;
	/**
	 * Replaced by handleRebuildQMgrDock, so other code must read the field each time rather than
	 * keep a reference.
	 */
	private QMgrGroupFoldPanel qmgrPanel;
    /**
     * Editable, so its items are QueueAttributes loaded from preferences or inserted by
     * actionPerformed, while the selected item can also be plain typed text.
     */
    JComboBox<Object> queueNameBox;
    JTextField startRangeField;
    JTextField endRangeField;
    private JComboBox<String> maskBox;
    private JComboBox<String> queueTypeBox;
    private JCheckBox showSystemBox;
    private JCheckBox showTempBox;
    JCheckBox convertCheck;
    JCheckBox readOnlyCheck;
    JComboBox<Object> contextBox;
    /**
     * Length of contextOptions; indexes in contextOptions match indexes in contextBox.
     */
    private int contextCount;
    private ContextOption[] contextOptions;
    /**
     * The z/OS widgets start disabled and are enabled only by handlePlatformMqGet and
     * handleZosSharedQ.
     */
    private JPanel zosPanel;
    JCheckBox sharedZosCheck;
    JRadioButton messageIdRadio;
    private JRadioButton correlIdRadio;
    private JPanel indexedPanel;
    JButton openButton;
    JButton listButton;
    
    /*
     * MenuBar
     */
    private JMenuItem addGroupItem;
    private JMenuItem addQMgrItem;
	private JMenuItem helpItem; 
	
    /*
     * Toolbar buttons
     */
	private CButton addGroupButton;
    private CButton addQMgrButton;
	private CButton refreshButton;
	private CButton helpButton;
    
    /**
     * Result of the open action; set by handleOpenButton even when a later validation step rejects
     * the input.
     */
    QueueAttributes openQueueAttributes;
    /**
     * First taken from the last accessed profile by handlePlatformMqGet, then replaced by the fold
     * panel's selected profile on Open or List.
     */
    AppContext appContext;
	private ConnectionSettings connectionSettings;
   	MaskPreferences maskPreferences;
	private boolean licensed;
	/**
	 * Decided from the command level in the constructor before any layout is built; it widens the
	 * dialog and the queue manager dock's share.
	 */
	private boolean wideLayout = false;
	private DockLayoutState dockLayoutState;
	/**
	 * Default share of the dialog width used by getDockMaxWidth when the queue manager dock's
	 * split position cannot be read.
	 */
	private int leftPercent = 30;
	private int rightPercent = 70;
	protected ResourceBundle resources;

	/**
	 * Constructor
	 * @param qMgrConnection QMgrConnection
	 * @param resources ResourceBundle
	 * @param parentFrame AbstractOpenFrame
	 * @param title String
	 */
    public OpenQueueDialog(QMgrConnection qMgrConnection, ResourceBundle resources, AbstractOpenFrame parentFrame, String title)
    {        
		super(parentFrame, title, false);
		this.qMgrConnection = qMgrConnection;
		this.resources = resources;
		this.parentFrame = parentFrame;
		TraceLogger.trace(logTag, "<init>", "");

        // Replaces the title passed to the constructor with the bundle text.
        setTitle(resources.getString("dialog.openqtitle")); 

        maskPreferences = new MaskPreferences(MQVE.class);
       	connectionSettings = new ConnectionSettings(MQVE.class);
		
		// A command level above 26 selects the wider layout; this must happen before
		// createPanelLayout, which reads wideLayout for the dock split.
		if (qMgrConnection.getCommandLevel() > 26) {
			this.wideLayout = true;
		}
		
		// The size is set before the layout because getDockMaxWidth reads getSize while the queue
		// manager panel is built; at that point it yields 750*30/100-70 = 155 pixels, or
		// 825*30/100-70 = 177 in the wide layout.
		if (wideLayout) {
			setSize(825, 680);
		} else {
			setSize(750, 680);
		}
        
		getContentPane().setLayout(new BorderLayout());
		
		// The menu is built first so that addGroupItem and addQMgrItem exist when the license
		// check below disables them.
		createMenuBar();
		createPanelLayout();

		// Closing the window is handled by a separate listener that receives this dialog.
		addWindowListener(new OpenQueueCloseListener(this));

		// validLicense may end the whole process; when it returns false and at least one group
		// exists, adding groups is blocked, and adding queue managers is also blocked once
		// getQueueCount reports one or more for the first fold panel title.
		if ((!validLicense()) && (qmgrPanel.getFoldPanelsCount() >= 1)) {
		    addGroupItem.setEnabled(false);
		    addGroupButton.setEnabled(false);
		    
		    String[] temp = qmgrPanel.getFoldPanelTitles();
		    if ((temp.length > 0) && (qMgrConnection.getQueueCount(temp[0]) >= 1)) {  // 1st fold panel only
			    addQMgrItem.setEnabled(false);
			    addQMgrButton.setEnabled(false);
		    }
		}
        
        // The owner stays disabled while the dialog is up; dialogCleanUp re-enables it.
        getOwner().setEnabled(false);
        if (parentFrame != null) {
            setLocationRelativeTo(parentFrame);
        }

		// Orientation is applied to the whole dialog after all components exist, so every child
		// follows the default locale.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    } else {
	    	applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    }
    }
    
	/**
	 * Computes the pixel width given to the queue manager panel: the dock's share of the dialog
	 * width, minus 70. Example: 825 pixels at 37 percent gives 30525/100 = 305, minus 70 = 235.
	 */
	private int getDockMaxWidth() 
	{
		TraceLogger.trace(logTag, "getBrkrDockMaxWidth", "");
		
		int xSize = (int) getSize().getWidth();
		int percent = leftPercent;

		// During the first build qmgrDock is still null, so the share falls back to leftPercent.
		if (this.qmgrDock != null) {
			// Each registered dockable is compared with qmgrDock; only the matching one with a
			// base location sets the percentage.
			int dockableCount = this.dockControl.getCDockableCount();

			for (int index = 0; index < dockableCount; index++) {
				CDockable temp = this.dockControl.getCDockable(index);
				CLocation temp2 = temp.getBaseLocation();
				if (temp2 != null) {
					if (this.qmgrDock != null) {
						if (temp.equals(this.qmgrDock)) {
							percent = getDockWidth(temp2);
						}
					}
				}
			}
		}
		
		int docMaxWidthval = ((xSize * percent) / 100) - 70;
		return docMaxWidthval;
	}
	
	/**
	 * Turns a dock's split path into a whole-number percentage: it starts at 100 and multiplies by
	 * the size of every LEFT or RIGHT node, so nested splits compound. A single LEFT node of size
	 * 0.3 gives 30; LEFT 0.5 followed by RIGHT 0.6 also gives 30.
	 */
	private int getDockWidth(CLocation location) 
	{
		TraceLogger.trace(logTag, "getDockWidth", "");
		
		DockableProperty prop = location.findProperty();
		// Locations that are not split paths return 100, which makes getDockMaxWidth use the full
		// dialog width.
		if (prop instanceof SplitDockPathProperty) {
			 
			SplitDockPathProperty path = (SplitDockPathProperty)prop;
			 
			double divider = 100;
			 
			for (SplitDockPathProperty.Node node : path) {
				switch( node.getLocation() ) {
				case LEFT:
					divider = divider * node.getSize();
					break;
				case RIGHT:
					divider = divider * node.getSize();
					break;
				// Vertical splits do not affect width, so TOP and BOTTOM nodes leave the value
				// unchanged.
				case BOTTOM:
					break;
				case TOP:
					break;
				default:
					break;
				}
			}
		 
			// The cast truncates, so 29.99 becomes 29.
			return (int) divider;
		}
		
		return 100;
	}
    
    /**
     * Creates the menu bar with title, menus and menu items
     */
    private void createMenuBar()
    {   
		TraceLogger.trace(logTag, "menuBar", "");

    	JMenuBar menuBar = new JMenuBar();     
		setJMenuBar(menuBar);
        
		// The command strings given to the menu factory match the ones in addToolBar, so a menu
		// item and its toolbar button reach the same branch of actionPerformed.
		JMenu fileMenu = new JMenu(resources.getString("menu.file"));
        menuBar.add(fileMenu);

		JMenu helpMenu = new JMenu(resources.getString("menu.help"));
        menuBar.add(helpMenu);

		//
		// FILE MENU
		//		
        addGroupItem = MenuItemFactory.createMenuItem(resources.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
        fileMenu.add(addGroupItem);
        fileMenu.addSeparator();
        // Both add items are kept in fields so that the constructor can disable them when the
        // license check fails.
        addQMgrItem = MenuItemFactory.createMenuItem(resources.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
        fileMenu.add(addQMgrItem);
        fileMenu.addSeparator();
        // The refresh item replaces the queue manager panel through handleRebuildQMgrDock.
        fileMenu.add(MenuItemFactory.createMenuItem(resources.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true));
        fileMenu.addSeparator();
        fileMenu.add(MenuItemFactory.createMenuItem(resources.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true));
        
		//
		// HELP MENU
		//
		helpItem = MenuItemFactory.createMenuItem(resources.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
		helpMenu.add(helpItem);
		// F1 opens help from anywhere in the dialog.
		helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    }
    
	/**
	 * Places four buttons separated by separators on one toolbar, along the edge chosen in the
	 * window settings.
	 */
	private void addToolBar(CControl base, CToolbarContentArea contentArea)
	{
		TraceLogger.trace(logTag, "addToolBar", "");
		
		int buttonNum = 0;
		CToolbarAreaLocation location = null;
		@SuppressWarnings("unused")
		Object object = null;
		
        // Settings value 0 selects north, 1 east, 2 south and 3 west; any other value falls back
        // to north.
        WindowSettings windowSettings = new WindowSettings(MQVE.class);
        if (windowSettings.getToolbarLocation() == 0) {
            location = contentArea.getNorthToolbar().getStationLocation();
        } else if (windowSettings.getToolbarLocation() == 1) {
            location = contentArea.getEastToolbar().getStationLocation();
        } else if (windowSettings.getToolbarLocation() == 2) {
            location = contentArea.getSouthToolbar().getStationLocation();
        } else if (windowSettings.getToolbarLocation() == 3) {
            location = contentArea.getWestToolbar().getStationLocation();
        } else {
        	location = contentArea.getNorthToolbar().getStationLocation();
        }

		// Each ToolbarAction carries its command, which actionPerformed reads through getCommand
		// instead of the event's action command.
		addGroupButton = new ToolbarAction(resources.getString("menu.addgroup"), new ImageIcon(AppResources.class.getResource("images/24/application-cascade.png")), "AddGroup", Boolean.TRUE, this);						
		addQMgrButton = new ToolbarAction(resources.getString("menu.addqmgr"), new ImageIcon(AppResources.class.getResource("images/24/chart-organisation-add.png")), "AddQMgr", Boolean.TRUE, this);									
		refreshButton = new ToolbarAction(resources.getString("menu.refreshqmgrdock"), new ImageIcon(AppResources.class.getResource("images/24/synchronize.png")), "RebuildQMgrDock", Boolean.TRUE, this);									
		helpButton = new ToolbarAction(resources.getString("menu.help"), new ImageIcon(AppResources.class.getResource("images/24/help.png")), "Help", Boolean.TRUE, this);
						
		// Arguments are evaluated left to right, so item(buttonNum++) uses the old value and the
		// third argument sees the new one: the first button goes to item 0 with 1, the separator
		// to item 1 with 2, and so on, leaving separators at items 1, 3 and 5.
		ToolbarHelper.addButton(base, location.group(0).toolbar(0, 0).item(buttonNum++), buttonNum, addGroupButton);
		ToolbarHelper.addSeparator(base, location.group(0).toolbar(0, 0).item(buttonNum++), buttonNum);
		ToolbarHelper.addButton(base, location.group(0).toolbar(0, 0).item(buttonNum++), buttonNum, addQMgrButton);
		ToolbarHelper.addSeparator(base, location.group(0).toolbar(0, 0).item(buttonNum++), buttonNum);
		ToolbarHelper.addButton(base, location.group(0).toolbar(0, 0).item(buttonNum++), buttonNum, refreshButton);
		ToolbarHelper.addSeparator(base, location.group(0).toolbar(0, 0).item(buttonNum++), buttonNum);
		ToolbarHelper.addButton(base, location.group(0).toolbar(0, 0).item(buttonNum++), buttonNum, helpButton);
	}

    /**
     * Builds the docking control, the toolbar, the queue manager dock and the open dock, restores
     * the fold panel selection and defers focus handling.
     */
    private void createPanelLayout() 
    {    
		TraceLogger.trace(logTag, "createPanelLayout", "");

		// Percent split of the grid between the queue manager dock and the working area; the wide
		// layout changes it to 37 and 63.
		int dockableLeft = 30;
		int dockableRight = 70;
		
		/*
		 * Create the dock area
		 */
    	dockControl = new CControl();
    	dockControl.setTheme("eclipse");
		
		// The toolbar area is registered as a station container and added to the dialog, so every
		// dock lives inside its center area.
		CToolbarContentArea toolbarContentArea = new CToolbarContentArea(dockControl, "base");
    	dockControl.addStationContainer(toolbarContentArea);
		add(toolbarContentArea);
		
    	workingArea = dockControl.createWorkingArea("work");
    	grid = new CGrid(dockControl);	
    		
		if (wideLayout) {
			dockableLeft = 37;
			dockableRight = 63;
		}

    	addToolBar(dockControl, toolbarContentArea);		
		// qmgrDock is assigned only after addQMgrsDock returns, so the width computed inside it
		// uses leftPercent rather than a dock position.
		qmgrDock = addQMgrsDock("qmgrs", resources.getString("dialog.queuemanagers"));
    		
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			// Grid cells are x, y, width, height in percent: with the default split the queue
			// manager dock covers 0 to 30 and the working area 30 to 100.
			grid.add(0,  0, dockableLeft,  100, qmgrDock);
			grid.add(dockableLeft,   0, dockableRight, 100, workingArea);
		} else {
			// QMgr dock on right side; Open dock on left side
			grid.add(dockableRight,   0, dockableLeft, 100, qmgrDock);
			grid.add(0,               0, dockableRight,  100, workingArea);
		}
		
    	// The grid is deployed before the open dock is created, so workingArea.show places it in
    	// an area that is already part of the layout.
    	toolbarContentArea.getCenterArea().deploy( grid );
    	
		// Create Open dock
		createAndAddOpenDock("openQ", resources.getString("menu.queue"));		
		
		// The open dock is raised last, so it ends up in front.
		if (qmgrDock != null) {
		    qmgrDock.toFront();
		}
		if (openDock != null) {
			openDock.toFront();
		}
		// Runs only after the fold panel exists, restoring the previously selected entry.
		qmgrPanel.restoreSelection();
	    
	    // Deferred to the event queue so that it runs after construction has finished.
	    SwingUtilities.invokeLater(new OpenQueueFocusTask(this));
	    
	    // validLicense runs again here and can also end the process.
	    if (validLicense()) {
	    	licensed = true;
	    } else {
	    	licensed = false;
	    }
    }
    
    /**
     * Wraps the fold panel in a scroll pane and puts it in a dock that cannot be closed,
     * externalized, minimized or maximized.
     */
    private DefaultSingleCDockable addQMgrsDock(String id, String title) 
    {
		TraceLogger.trace(logTag, "addQMgrsDock", "");
       	 
       	// The panel receives this dialog and the computed maximum width.
       	qmgrPanel = new QMgrGroupFoldPanel(qMgrConnection, parentFrame, false, this, getDockMaxWidth(), resources);
    		
		// The vertical scroll bar is always shown, so the visible width does not change when the
		// list grows.
		qmgrScroll = new JScrollPane(qmgrPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
							                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    		
   		DefaultSingleCDockable dock = new DefaultSingleCDockable(id, title, new CAction[]{ });
   		dock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
    		
   		dock.setCloseable(false);
   		dock.setExternalizable(false);
   		dock.setMinimizable(false);
   		dock.setMaximizable(false);
   		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			qmgrScroll.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			qmgrScroll.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
    		
    	dock.add(qmgrScroll);
     		
		return dock;
    }
    
	/**
	 * Every call builds a new panel and rebinds all input fields to its widgets, so after a second
	 * call the fields refer only to the newest open dock.
	 */
	private void createAndAddOpenDock(String id, String title) 
	{
		TraceLogger.trace(logTag, "createAndAddOpenDock", "");
		
		// No factory is passed; setRemoveOnClose asks the control to drop the dock when it closes.
		openDock = new DefaultMultipleCDockable(null, new CAction[] { });
		openDock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/ql.gif")));
		openDock.setTitleText(title);
		openDock.setCloseable(false);
		openDock.setExternalizable(false);
		openDock.setRemoveOnClose(true);
		openDock.setMinimizable(false);
		openDock.setMaximizable(false);
		
	    JPanel openPanel = createOpenPanel(); 
	    openDock.add(openPanel);

	    // Shows the dock inside the working area that was deployed in the grid.
	    workingArea.show(openDock);
	}
	
    /**
     * Builds the open section (queue name, range, open options, z/OS options) and the list section
     * (mask, filters, type), then copies the first saved queue's settings into the fields.
     */
    private JPanel createOpenPanel()
    {
    	TraceLogger.trace(logTag, "createOpenPanel", "");
		
	    // The operating system check only decides the panel insets.
	    boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
	    
	    LC lc = new LC();
		AC ac = new AC(); 
		AC ac2 = new AC(); 
		
	    JPanel	openPanel = new JPanel(new MigLayout(lc, ac, ac2));
	    
		// Both buttons share one size: the wider label plus 55, at least 90. Label widths 40 and
		// 52 give 107; widths 20 and 30 give 85, raised to 90.
		int openWidth = TextMetrics.getTextWidth(resources.getString("button.open"), new JButton());
		int listWidth = TextMetrics.getTextWidth(resources.getString("button.list"), new JButton());
		
		if (listWidth > openWidth) {
			openWidth = listWidth;
		}
		
		openWidth += 55;
			
		if (openWidth < 90) {
			openWidth = 90;
		}
		Dimension buttonSize = new Dimension(openWidth, 25);
	    
	    // Open queue panel
	    LC lc2 = new LC();       
	    // Insets are 5 pixels, or 2 on macOS; the same constraint objects are reused by all nested
	    // panels.
	    lc2 = new LC().insets("5");
	    if (isMac) {
            lc2 = new LC().insets("2");
        }
	    
	    JPanel	openQPanel = new JPanel(new MigLayout(lc2, ac, ac2));
	    openQPanel.setBorder(BorderFactory.createTitledBorder(" " + resources.getString("dialog.openqtitle") + " "));

		openQPanel.add(new JLabel(resources.getString("dialog.qname") + ": "), "wrap");
		
	    queueNameBox = new JComboBox<Object>();
	    // Must follow the creation of queueNameBox, since it sets that box's font and items.
	    buildQueueNameList();

	    // Text in the combo follows the reading direction of the locale.
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	((JLabel) queueNameBox.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
	    } else {
	    	((JLabel) queueNameBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
	    }

	    queueNameBox.addActionListener(this);
	    openQPanel.add(queueNameBox, "span 5");
	    
	    openButton = new ImageButton(resources.getString("button.open"), this, "images/16/openq.png", buttonSize, true, "OpenQ");
	    openQPanel.add(openButton, "wrap");
	    
	    JPanel openQRangePanel = new JPanel(new MigLayout(lc2, ac, ac2));
	   
	    openQRangePanel.add(new JLabel(resources.getString("dialog.displayrange") + ":"));
	    
	    // The start of the display range defaults to 1 and the end to the saved preference; saved
	    // queue settings may overwrite both below.
	    startRangeField = new JTextField(5);
	    startRangeField.setText("1");
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	startRangeField.setHorizontalAlignment(SwingConstants.RIGHT);
	    } else {
	    	startRangeField.setHorizontalAlignment(SwingConstants.LEFT);
	    }
	    startRangeField.addActionListener(this);
	    
	    openQRangePanel.add(startRangeField);
	    openQRangePanel.add(new JLabel(resources.getString("dialog.tolabel") + " "));
	    
	    endRangeField = new JTextField(5); 
	    endRangeField.setText(maskPreferences.getEndRange() + "");
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	endRangeField.setHorizontalAlignment(SwingConstants.RIGHT);
	    } else {
	    	endRangeField.setHorizontalAlignment(SwingConstants.LEFT);
	    }
	    endRangeField.addActionListener(this);
	    openQRangePanel.add(endRangeField);
	    
	    openQPanel.add(openQRangePanel, "wrap");		
		
		// Open options panel
		JPanel optionsPanel = new JPanel(new MigLayout(lc2, ac, ac2));
		optionsPanel.setBorder(BorderFactory.createTitledBorder(" " + resources.getString("dialog.openoptionstitle") + " "));
		
		convertCheck = new JCheckBox(resources.getString("cb.convertonget"));
		optionsPanel.add(convertCheck, "span 2");
		
		readOnlyCheck = new JCheckBox(resources.getString("cb.openreadonly"));
		optionsPanel.add(readOnlyCheck, "span 2, wrap");
		
        optionsPanel.add(new JLabel(resources.getString("dialog.context") + ": "));
		
		contextBox = new JComboBox<Object>();
		contextBox.setEditable(false);
        // Three options are offered; their values are compared with a queue's stored context
        // option to pick the matching index.
        contextCount = 3;
        contextOptions = new ContextOption[contextCount];
        contextOptions[0] = new ContextOption(resources.getString("cb.context.default_context"), 32);
        contextOptions[1] = new ContextOption(resources.getString("cb.context.no_context"), 16384);
        contextOptions[2] = new ContextOption(resources.getString("cb.context.set_all_context"), 2048);

        for (int i = 0; i < contextCount; i++) {
			contextBox.addItem(contextOptions[i]);
        }
        contextBox.setPreferredSize(new Dimension(140, 25));
        contextBox.addActionListener(this);

	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	((JLabel) contextBox.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
	    } else {
	    	((JLabel) contextBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		optionsPanel.add(contextBox, "span 3");
		
		openQPanel.add(optionsPanel, new CC().spanX().growX().minWidth("100").minHeight("20"));
		
        // zOS shared queue panel	
        zosPanel = new JPanel(new MigLayout(lc2, ac, ac2));
        zosPanel.setBorder(BorderFactory.createTitledBorder(" " + resources.getString("pane.zostitle") + " "));
		
		sharedZosCheck = new JCheckBox(resources.getString("dialog.sharedqueuezos"));
		zosPanel.add(sharedZosCheck, "span 2, wrap");
		
		indexedPanel = new JPanel(new MigLayout(lc2, ac, ac2));
        indexedPanel.setBorder(BorderFactory.createTitledBorder(" " + resources.getString("dialog.sharedqueueindexed") + " "));
		
        // A single trailing colon is removed from the bundle text, e.g. "Message ID:" becomes
        // "Message ID"; an empty label is left as is.
        String label = resources.getString("tp.messageid");
        int len = label.length();
        if (len > 0) {
        	if (label.lastIndexOf(":") == (len - 1)) {
        		label = label.substring(0, len - 1);
        	}
        }
		messageIdRadio = new JRadioButton(label);	
		// Message ID is the default index choice; the button group keeps the two radios exclusive.
		messageIdRadio.setSelected(true);
		indexedPanel.add(messageIdRadio);
	
		label = resources.getString("tp.correlid");
        len = label.length();
        if (len > 0) {
        	if (label.lastIndexOf(":") == (len - 1)) {
        		label = label.substring(0, len - 1);
        	}
        }
		correlIdRadio = new JRadioButton(label);
		indexedPanel.add(correlIdRadio);
		
		ButtonGroup sqGroup = new ButtonGroup();
		sqGroup.add(messageIdRadio);
		sqGroup.add(correlIdRadio);
		
		zosPanel.add(indexedPanel, new CC().spanX().growX().minWidth("100").minHeight("20"));
		
		// Everything z/OS starts disabled; handlePlatformMqGet at the end enables it for the
		// chosen platform.
		zosPanel.setEnabled(false);
		sharedZosCheck.setEnabled(false);
		indexedPanel.setEnabled(false);
		messageIdRadio.setEnabled(false);
		correlIdRadio.setEnabled(false);
		
		openQPanel.add(zosPanel, new CC().spanX().growX().minWidth("100").minHeight("20"));
		openPanel.add(openQPanel, "wrap");
		
		
		// List queue panel
	    JPanel listQPanel = new JPanel(new MigLayout(lc2, ac, ac2));
	    listQPanel.setBorder(BorderFactory.createTitledBorder(" " + resources.getString("dialog.listqtitle") + " "));

	    listQPanel.add(new JLabel(resources.getString("dialog.mask") + ": "));
	    
	    maskBox = new JComboBox<String>();
	    buildMaskList();
	    maskBox.addActionListener(this);
	    maskBox.setPreferredSize(new Dimension(175, 25));
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	((JLabel) maskBox.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
	    } else {
	    	((JLabel) maskBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
	    }
	    listQPanel.add(maskBox, "span 2, wrap");
	
	    showSystemBox = new JCheckBox(resources.getString("cb.showsystemqueues"));
	    listQPanel.add(showSystemBox, "span 3, wrap");
	    showTempBox = new JCheckBox(resources.getString("cb.showtemporaryqueues"));
	    listQPanel.add(showTempBox, "span 3, wrap");

	    listQPanel.add(new JLabel(resources.getString("dialog.qtype") + ": "), "span 2, wrap");
        queueTypeBox = new JComboBox<String>();
        queueTypeBox.setEditable(false);
        queueTypeBox.addItem(resources.getString("cb.queue_type_all"));
        queueTypeBox.addItem(resources.getString("cb.queue_type_local"));
        queueTypeBox.addItem(resources.getString("cb.queue_type_alias"));
        queueTypeBox.addItem(resources.getString("cb.queue_type_remote"));
        queueTypeBox.addItem(resources.getString("cb.queue_type_cluster"));
        queueTypeBox.setPreferredSize(new Dimension(115, 25));
        queueTypeBox.addActionListener(this);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	((JLabel) queueTypeBox.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
        } else {
        	((JLabel) queueTypeBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
        }
        listQPanel.add(queueTypeBox, "span 2");

        listButton = new ImageButton(resources.getString("button.list"), this, "images/16/listq.png", buttonSize, true, "ListQ");
        listQPanel.add(listButton);
        
		openPanel.add(listQPanel, new CC().spanX().growX().minWidth("100").minHeight("20"));
        	    
	    // Index 0 is the most recently opened queue, because saveDialogPreferences stores that
	    // queue first and buildQueueNameList reloads in order. All items are QueueAttributes at
	    // this point, so the cast holds.
	    if (this.queueNameBox.getItemCount() > 0) {
		    QueueAttributes temp = (QueueAttributes) this.queueNameBox.getItemAt(0);
		    this.convertCheck.setSelected(temp.isConvert());
		    this.readOnlyCheck.setSelected(temp.isReadOnly());
		    startRangeField.setText(temp.getStartRange() + "");
		    endRangeField.setText(temp.getEndRange() + "");
			// When no option has the stored value, the box stays on the first option, which the
			// combo selects when it is first filled.
			for (int i = 0; i < contextCount; i++) {
			    if (temp.getContextOption() == this.contextOptions[i].getValue()) {
			    	this.contextBox.setSelectedIndex(i);
			    	break;
			    }
			}
			if (temp.isSharedZos() == true) {
				this.sharedZosCheck.setSelected(true);
			} else {
				this.sharedZosCheck.setSelected(false);
			}
			if (temp.isIndexedByMsgId() == true) {
				this.messageIdRadio.setSelected(true);
			} else {
				this.correlIdRadio.setSelected(true);
			}
	    }
	    
        // One key listener instance serves the dialog and most inputs.
        OpenQueueKeyListener aKeyListener = new OpenQueueKeyListener(this);
        
        this.addKeyListener(aKeyListener);
        
        this.openButton.addKeyListener(aKeyListener);
        this.listButton.addKeyListener(aKeyListener);
        
        this.queueNameBox.addKeyListener(aKeyListener);
        this.startRangeField.addKeyListener(aKeyListener);
        this.endRangeField.addKeyListener(aKeyListener);
        this.convertCheck.addKeyListener(aKeyListener);
        this.readOnlyCheck.addKeyListener(aKeyListener);
        this.contextBox.addKeyListener(aKeyListener);     
        
        // The shared-queue check gets an action listener instead, so toggling it enables or
        // disables the index choice.
        this.sharedZosCheck.addActionListener(this);
        this.maskBox.addKeyListener(aKeyListener);
        this.showSystemBox.addKeyListener(aKeyListener);
        this.showTempBox.addKeyListener(aKeyListener);
        this.queueTypeBox.addKeyListener(aKeyListener);
            
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	openPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    } else {
	    	openPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    }
	    
		// Runs last, after sharedZosCheck has been restored, so the index controls are enabled
		// only when the restored check is selected.
		handlePlatformMqGet();

		return openPanel;
	}
    
	/**
	 * Adds another open dock titled from a different bundle key; it rebinds the input fields to
	 * the new widgets, and raising the queue manager dock last leaves it in front.
	 */
	public void addDocksToCWArea() 
	{
		TraceLogger.trace(logTag, "addDocksToCWArea2", "");
		
		// Add an Open dock
		createAndAddOpenDock("openQ", resources.getString("dialog.opentitle"));
		
		if (openDock != null) {
			openDock.toFront();
		}
		if (qmgrDock != null) {
		    qmgrDock.toFront();
		}
	}
	
	/**
	 * Meaningful only after an open attempt; Close sets it back to false.
	 */
	public boolean doesQueueExist() {
		TraceLogger.trace(logTag, "doesQueueExist", "");
		
		return queueExists;
    }
    
    public QueueAttributes getOpenQueueAttributes() 
    {
		TraceLogger.trace(logTag, "getOpenQueueAttributes", "");
    	
    	return openQueueAttributes;
    }

    /**
     * Returns -1 until a queue has been found by an open.
     */
    public int getQueueType() 
    {
		TraceLogger.trace(logTag, "getQueueType", "");
    	
    	return queueType;
    }
    
    public void setOpenQueueAttributes(QueueAttributes aQueueAttributes)
    {
 		TraceLogger.trace(logTag, "setOpenQueueAttributes", "");
 		
    	this.openQueueAttributes = aQueueAttributes;
    }

    /**
     * The returned context changes whenever a profile is loaded, opened or listed.
     */
    public AppContext getQMgrApo()
    {
		TraceLogger.trace(logTag, "getQMAPO", "");
		
    	return appContext;
    }
    
    /**
     * Switches only the conversion, read-only, context and range inputs; the queue name and z/OS
     * inputs keep their state.
     */
    public void setOpenOptionsEnabled(boolean enable) 
    {
		TraceLogger.trace(logTag, "setOpenOptions", "");
		
        convertCheck.setEnabled(enable);
        readOnlyCheck.setEnabled(enable);
        contextBox.setEnabled(enable);
		startRangeField.setEnabled(enable);
		endRangeField.setEnabled(enable);
    }
   
    public void setCallBackListener(ActionListener caller) 
    {
		TraceLogger.trace(logTag, "setCallBackListener", "");

        this.callBackListener = caller;
    }
    
    public void setOqCallBackListener(ActionListener caller)
    {
		TraceLogger.trace(logTag, "setCallBackListenerForOQ_OQLD", "");
   	
    	this.oqListener = caller;
    }
    
    /*
    - Check for license
    */
    private boolean validLicense()
    {
		LicenseChecker lc = new LicenseChecker();

		TraceLogger.trace(logTag, "validLicense", "");

    	int rc = 0;
      	LicenseInfo license = new LicenseInfo(MQVE.class);
        if (! "".equals(license.getKey())) {
            rc = lc.checkLicense("MQVE", license.getKey(), license.getCode(), LicenseKeys.getKey(), SystemInfo.getSystemId());
            if (rc == 'G') {
              	return true;
            }
        }
        if (!lc.checkLicense("MQVE", LicenseKeys.getKey(), SystemInfo.getSystemId(), MQVE.class)) {
        	   TraceLogger.shutdown();
    	       System.exit(0);
        }

        return false;
    } 
    
    /*
    - Enable or disable the z/OS shared queue fields based on the queue manager platform
    */
    private void handlePlatformMqGet()
    {
		TraceLogger.trace(logTag, "handlePlatformMQGet", "");
		
		String qMgrProfileName = maskPreferences.getLastAccessedQMgrProfile();
		if (! "".equals(qMgrProfileName)) {
			this.appContext = this.qMgrConnection.getAppContext(qMgrProfileName);
		}
		
		// When no context is found, the controls keep whatever state they had.
		if (this.appContext != null) {    
			// Platform 'D' disables every z/OS control.
			if (this.appContext.platform == 'D'){
				zosPanel.setEnabled(false);
		    	indexedPanel.setEnabled(false);
		       	sharedZosCheck.setEnabled(false);
		    	messageIdRadio.setEnabled(false);
		    	correlIdRadio.setEnabled(false);
			} else {
				zosPanel.setEnabled(true);
		       	sharedZosCheck.setEnabled(true);
		       	// An unchecked shared box leaves the index controls as they were rather than
		       	// disabling them.
		       	if (sharedZosCheck.isSelected()) {
		       		indexedPanel.setEnabled(true);
		       		messageIdRadio.setEnabled(true);
		    		correlIdRadio.setEnabled(true);
		       	}
			}
		}
    }
    
	/**
	 * Fills the editable queue name box from the saved list of the last accessed profile.
	 */
	private void buildQueueNameList() 
	{
		TraceLogger.trace(logTag, "buildQueueNameList", "");
		
		// Font name and size come from system properties; a missing or non-numeric size makes
		// Integer.valueOf throw NumberFormatException.
		this.queueNameBox.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		this.queueNameBox.setPreferredSize(new Dimension(350, 24));
    	this.queueNameBox.setEditable(true);
            
        String lastQMgrProfileName = this.maskPreferences.getLastAccessedQMgrProfile();
        if (! "".equals(lastQMgrProfileName) ) {
	    	QMgrAdmin qmgrAdmin = new QMgrAdmin(lastQMgrProfileName, MQVE.class);
	    	QueueAttributes[] savedQueueList = qmgrAdmin.getQueueAttributesList();
	    	// Reads slots 0 to 9, so the saved array must hold at least ten entries; null slots
	    	// are skipped. saveDialogPreferences writes eleven slots, so the last one is not
	    	// reloaded.
	    	for (int i = 0; i < 10; i++) {
    			if (savedQueueList[i] != null) {
    				this.queueNameBox.addItem(savedQueueList[i]);
      			}
    		}
        }
	}

	/**
	 * Fills the editable mask box from the saved mask list, skipping null entries;
	 * handleListButton calls it again after clearing the box.
	 */
	private void buildMaskList() 
	{
		TraceLogger.trace(logTag, "buildMaskList", "");

        String[] masklist = this.maskPreferences.getMaskList();
        
		this.maskBox.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		this.maskBox.setPreferredSize(new Dimension(150, 24));
    	this.maskBox.setEditable(true);
    	for (int i = 0; i < masklist.length; i++) {
    		if (masklist[i] != null) {
    			this.maskBox.addItem(masklist[i]);
    		}
    	}
	}
	
    /*
    - ActionListener method for intercepting button events
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Buttons are matched by source, other controls by command string, so an event from the
        // list or open button never reaches the command branches.
        Object btnPressed = e.getSource();
        String actionCmd = e.getActionCommand();
        
        if (btnPressed instanceof ToolbarAction) {
        	// Toolbar buttons carry their command in the action object rather than in the event.
        	actionCmd = ((ToolbarAction)btnPressed).getCommand();
        }
		TraceLogger.trace(logTag, "actionPerformed", "actionCmd=" + actionCmd);
        
        if (btnPressed == listButton) {
        	handleListButton();
        } else if (btnPressed == openButton) {
        	handleOpenButton();
        } else if (actionCmd.equals("CloseCmd")) {
        	this.queueExists = false;
            dialogCleanUp();
        } else if ((btnPressed == queueNameBox) && (actionCmd.equals("comboBoxChanged"))) {
            Object temp = this.queueNameBox.getSelectedItem();
            if (temp != null) {
            	if (temp instanceof QueueAttributes) {	
            		QueueAttributes queueAttributes = (QueueAttributes) temp;
	    	    
	    	    	convertCheck.setSelected(queueAttributes.isConvert());
	    	    	readOnlyCheck.setSelected(queueAttributes.isReadOnly());
	    	    	startRangeField.setText(queueAttributes.getStartRange() + "");
	    	    	endRangeField.setText(queueAttributes.getEndRange() + "");
	    	    	for (int i = 0; i < contextCount; i++) {
	    	    	    if (queueAttributes.getContextOption() == this.contextOptions[i].getValue()) {
	    	    	    	contextBox.setSelectedIndex(i);
	    	    	      	break;
	    	    	    }
	    	    	}
	    	    	if (queueAttributes.isSharedZos() == true) {
	    				sharedZosCheck.setSelected(true);
	    			} else {
	    				sharedZosCheck.setSelected(false);
	    			}
	    			if (queueAttributes.isIndexedByMsgId() == true) {
	    				messageIdRadio.setSelected(true);
	    			} else {
	    				correlIdRadio.setSelected(true);
	    			}
            	} else {
            		QueueAttributes queueItem = new QueueAttributes();
            		if (this.appContext != null) {
            			queueItem.setQMgrProfileName(this.appContext.qMgrProfileName);    		
            		}
            		// The name comes from the typed text; the range getters fall back to defaults
            		// when the fields do not hold numbers.
            		queueItem.setQueueName(this.queueNameBox.getSelectedItem().toString());
	    	    	queueItem.setConvert(this.convertCheck.isSelected());
	    	    	queueItem.setReadOnly(this.readOnlyCheck.isSelected());
	    	    	ContextOption sItem = (ContextOption) this.contextBox.getSelectedItem();
	    	    	queueItem.setContextOption(sItem.getValue());   
	    	    	queueItem.setStartRange(getStartMsgRange());
	    	    	queueItem.setEndRange(getEndMsgRange());
	    	    	queueItem.setQueueType(this.queueType);
	    	    	queueItem.setSharedZos(this.sharedZosCheck.isSelected());
	    	    	queueItem.setIndexedByMsgId(this.messageIdRadio.isSelected());
	    	    
		    	    this.queueNameBox.insertItemAt(queueItem, 0);
		   		    this.queueNameBox.setSelectedIndex(0);
            	}
            }
        } else if (actionCmd.equals("AddGroup")) {	
			// Each request builds a fresh action around the current fold panel.
			new AddGroupAction(this.qMgrConnection, this.qmgrPanel, this.resources, this.parentFrame).doIt();		
		} else if (actionCmd.equals("AddQMgr")) {	
        	this.qmgrPanel.addQMgrProfile(true);
        } else if (actionCmd.equals("RebuildQMgrDock")) {		
        	// The queue manager panel is rebuilt, and the open dock is then raised so it stays
        	// visible.
        	handleRebuildQMgrDock();
        	
			if (this.openDock != null) {
				this.openDock.toFront();
			}
		} else if (actionCmd.equals("QMgrSelectionChanged")) {
	        this.queueNameBox.removeAllItems();
	        buildQueueNameList();
	        handlePlatformMqGet();
        } else if (btnPressed == this.sharedZosCheck) {
        	this.handleZosSharedQ();
        } else if (actionCmd.equals("Help")) {
    		// A failing launch is printed and shown to the user in an error dialog.
    		try {
    			HelpLauncher.launch(System.getProperty("Calvovia.User.Guide"));
    		} catch (Exception ex) {
    			ex.printStackTrace();
    			new MessageDialog(this, ex.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    		}
        } else {
    		// Events from the context, mask and type boxes arrive here, since their
    		// comboBoxChanged command matches no branch.
    		TraceLogger.trace(logTag, "actionPerformed", "unknown actionCmd=" + actionCmd);
        }
    }
      
    /**
     * Makes the index panel and both radios follow the shared-queue check.
     */
    private void handleZosSharedQ()
  	{
  		TraceLogger.trace(logTag, "handlezOSSHaredQ", "");
  		
  		if (this.sharedZosCheck.isSelected()) {
  			this.indexedPanel.setEnabled(true);
  			this.messageIdRadio.setEnabled(true);
  			this.correlIdRadio.setEnabled(true);
  		} else {
  			this.indexedPanel.setEnabled(false);
  			this.messageIdRadio.setEnabled(false);
  			this.correlIdRadio.setEnabled(false);
  		}
  	}
      
	/**
	 * Replaces the fold panel inside the existing scroll pane, sized from the dock's current
	 * split, and restores its selection.
	 */
	private void handleRebuildQMgrDock() 
	{
		TraceLogger.trace(logTag, "handleRebuildQMgrDock", "");
  		
		int maxDockWidth = getDockMaxWidth();
		
		TraceLogger.trace(logTag, "handleRebuildQMgrDock", "width=" + maxDockWidth);
		
        this.qmgrPanel = new QMgrGroupFoldPanel(this.qMgrConnection, this.parentFrame, false, this, getDockMaxWidth(), resources);
		this.qmgrPanel.restoreSelection();
		this.qmgrScroll.setViewportView(this.qmgrPanel);
		
		// Orientation is reapplied because the new panel has not received it yet.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			this.qmgrScroll.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			this.qmgrScroll.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		// The viewport changed, so the scroll pane is laid out and painted again.
		this.qmgrScroll.revalidate();
		this.qmgrScroll.repaint();
	}
    
    /**
    Gives the callback listener (open frame) the information needed to open the queue
     */
    @SuppressWarnings("deprecation")
	final void handleOpenButton()
    {
		TraceLogger.trace(logTag, "handleOpenButton", "");
		
        // A null selection goes straight to the "specify queue name" message.
        Object temp = this.queueNameBox.getSelectedItem();
        if (temp != null) {
        	// A selected item is used by reference, so the setters below also change that entry in
        	// the combo box.
        	if (temp instanceof QueueAttributes) {
        		this.openQueueAttributes = (QueueAttributes) temp;
        	} else {
        		// The defaults set for a typed name are overwritten by the current field values
        		// below.
        		this.openQueueAttributes = new QueueAttributes();
        		if (this.appContext != null) {
        			this.openQueueAttributes.setQMgrProfileName(this.appContext.qMgrProfileName);        		
        		}
        		this.openQueueAttributes.setQueueName(this.queueNameBox.getSelectedItem().toString());
        		this.openQueueAttributes.setStartRange(1);
	    		this.openQueueAttributes.setEndRange(this.maskPreferences.getEndRange());
	    		this.openQueueAttributes.setQueueType(this.queueType);
	    		this.openQueueAttributes.setIndexedByMsgId(true);
        	}
            // The attributes are filled before validation, so they keep these values even when a
            // check below stops the open.
            this.openQueueAttributes.setConvert(this.convertCheck.isSelected());
            this.openQueueAttributes.setReadOnly(this.readOnlyCheck.isSelected());
            this.openQueueAttributes.setStartRange(getStartMsgRange());
    		this.openQueueAttributes.setEndRange(getEndMsgRange());
            ContextOption sItem = (ContextOption) this.contextBox.getSelectedItem();
            this.openQueueAttributes.setContextOption(sItem.getValue());
            this.openQueueAttributes.setSharedZos(this.sharedZosCheck.isSelected());
    		this.openQueueAttributes.setIndexedByMsgId(this.messageIdRadio.isSelected());
    		
            // A queue manager profile must be selected before the name is checked.
            if (! this.qmgrPanel.hasSelection()) {
    			new MessageDialog(this, resources.getString("popup.selectcommprofile"), resources.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
        		return;			
    		}
    		
            if ("".equals(this.openQueueAttributes.getQueueName())) {
    			new MessageDialog(this, resources.getString("popup.specifyqname"), resources.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
        		return;
            }
            // The range getters above silently fall back on bad text, but these checks stop the
            // open with an error.
            if (isNumber(this.startRangeField.getText().trim()) == false) {
    			new MessageDialog(this, resources.getString("popup.invalidnumber"), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        		return;
        	}
        	if (isNumber(this.endRangeField.getText().trim()) == false) {
    			new MessageDialog(this, resources.getString("popup.invalidnumber"), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        		return;
        	}      	
        	// Despite its name, isAGreaterB passes when the end is at least the start: start 5 and
        	// end 3 show the error, while 3 and 3 pass.
        	if (isAGreaterB(this.startRangeField.getText().trim(), this.endRangeField.getText().trim()) == false) {
    			new MessageDialog(this, resources.getString("popup.startbigthanend"), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        		return;
        	}      	
        	
            // The selected profile replaces the context loaded from preferences before the queue
            // is checked.
            this.appContext = this.qmgrPanel.getSelectedProfile();
            
    		MQQueueChecker mqq = new MQQueueChecker(this.appContext, this.qMgrConnection, this.resources, this);
    		boolean qExists = mqq.doesQueueExist(this.openQueueAttributes.getQueueName());
    		// When the queue is not found, only queueExists is cleared and the dialog stays open
    		// for another try. When it is found, queueType comes from getQueueType, and
    		// preferences are saved while the combo items are still present.
    		if (qExists == false) {
    			this.queueExists = false;
    		} else {
    			this.queueExists = true;
    			this.queueType = mqq.getQueueType();
			   	// Preferences are saved before the dialog is hidden and before the caller is
			   	// notified.
			   	saveDialogPreferences();
	            
			   	dialogCleanUp();
	            if (this.callBackListener != null) {
	            	this.callBackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OPENQUEUEDIALOG"));
	            }
    		}
    		// The checker is stopped whatever the outcome.
    		mqq.interrupt();
    		mqq.stop();
    		mqq = null;
        } else {
            new MessageDialog(this, resources.getString("popup.specifyqname"), resources.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
        }
    }

    /**
     * Stores the recent queue list for the current profile and records the profile and group last
     * used, asking the parent to rebuild its dock when either changed.
     */
    private void saveDialogPreferences() 
    {
		TraceLogger.trace(logTag, "saveDialogPreferences", "");
		
        // Slot 0 holds the queue being opened, with the current field values. It is followed by up
        // to 10 listed entries whose queue name differs, so the opened queue moves to the top
        // without a second copy. Example: list A, B, C and B is opened gives B, A, C.
        QueueAttributes[] rememberQueueList = new QueueAttributes[11];
        // At most eleven combo items are examined; the pos limit also caps the output at eleven
        // slots.
        int listCount = this.queueNameBox.getItemCount();
        
        if (listCount > 11) {
        	listCount = 11;
        }
        
        // A new object is stored in slot 0, so later edits to combo items do not affect the saved
        // copy.
        rememberQueueList[0] = new QueueAttributes();
        if (this.appContext != null) {
        	rememberQueueList[0].setQMgrProfileName(this.appContext.qMgrProfileName);
        }
        rememberQueueList[0].setQueueName(this.openQueueAttributes.getQueueName());
        rememberQueueList[0].setConvert(this.convertCheck.isSelected());
        rememberQueueList[0].setReadOnly(this.readOnlyCheck.isSelected());
        rememberQueueList[0].setStartRange(getStartMsgRange());
		rememberQueueList[0].setEndRange(getEndMsgRange());
        ContextOption sItem = (ContextOption) this.contextBox.getSelectedItem();
        rememberQueueList[0].setContextOption(sItem.getValue());   
        rememberQueueList[0].setQueueType(this.queueType);
        rememberQueueList[0].setSharedZos(this.sharedZosCheck.isSelected());
		rememberQueueList[0].setIndexedByMsgId(this.messageIdRadio.isSelected());

        
        int pos = 1;
        for (int i = 0; i < listCount && pos < 11; i++) {
            // Every combo item is expected to be QueueAttributes; typed names become
            // QueueAttributes in actionPerformed before they are added.
            QueueAttributes temp = (QueueAttributes) this.queueNameBox.getItemAt(i);
        
            if (! temp.getQueueName().equals(this.openQueueAttributes.getQueueName())) {
			     	rememberQueueList[pos] = temp;
				     pos++;
            }
        }

        // Nothing is saved without a context; after a successful open it is the selected profile.
        if (this.appContext != null) {
	        QMgrAdmin qmgrAdmin = new QMgrAdmin(this.appContext.qMgrProfileName, MQVE.class);
	        qmgrAdmin.saveQueueAttributes(rememberQueueList);
	        
	        String selectedGroup = this.qmgrPanel.getSelectedFoldPanel().getPanelInfo().getPanelName();
    		TraceLogger.trace(logTag, "saveDialogPreferences", "getLastAccessedQMgrProfile()=" + this.maskPreferences.getLastAccessedQMgrProfile());
    		TraceLogger.trace(logTag, "saveDialogPreferences", "qmapo.qMgrProfileName=" + this.appContext.qMgrProfileName);
    		TraceLogger.trace(logTag, "saveDialogPreferences", "getLastAccessFoldPanel()=" + this.maskPreferences.getLastAccessFoldPanel());
    		TraceLogger.trace(logTag, "saveDialogPreferences", "foldPanelName=" + selectedGroup);
	        // When the profile or group differs from the stored values, both are updated and the
	        // parent is sent "RebuildQMgrDock"; the parent must implement ActionListener or the
	        // cast fails.
	        if ((! this.appContext.qMgrProfileName.equals(this.maskPreferences.getLastAccessedQMgrProfile())) ||
	        	(! selectedGroup.equals(this.maskPreferences.getLastAccessFoldPanel()))) {	        	
	        	this.maskPreferences.setLastAccessedQMgrProfile(this.appContext.qMgrProfileName);
	        	this.maskPreferences.setLastAccessFoldPanel(this.qmgrPanel.getSelectedFoldPanel().getPanelInfo().getPanelName());
	            if (this.parentFrame != null) {
	            	String arg = "RebuildQMgrDock";
	            	ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, arg);
	            	((ActionListener) this.parentFrame).actionPerformed(actionEvent);
	            }
	        }
        }
    }
    
    /**
     * Saves up to eleven masks: the selected one first, then other items that are not empty, not
     * "*" and not already stored. Selected "A.*" with items "*", "A.*" and "B.*" gives "A.*",
     * "B.*" followed by nulls.
     */
    final void saveMaskPreferences()
    {
		TraceLogger.trace(logTag, "saveMaskPreferences", "");
		
    	String[] rememberMaskList = new String[11];
        int listCount = maskBox.getItemCount();
        if (listCount > 11) {
        	listCount = 11;
        }
        
        rememberMaskList[0] = (String) maskBox.getSelectedItem();
        int pos = 1;
        for (int i = 0; i < listCount && pos < 11; i++) {
            String temp = maskBox.getItemAt(i);
            if ((! "".equals(temp)) && (! "*".equals(temp))) {
		    	int match = 0;
		    	for (int j = 0; j < pos; j++) {
		    	    if (temp.equals(rememberMaskList[j])) {
		    	    	match = 1;
		    	    	break;
		    	    }
		    	}
		    	if (match == 0) {
		    		rememberMaskList[pos] = temp;
		    		pos++;
		    	}
            }
        }
        
        this.maskPreferences.saveMaskList(rememberMaskList);
    }
    
    /**
     * Text that is not an integer gives 1: "abc" yields 1, " 12 " yields 12, and "-5" yields -5.
     */
    final int getStartMsgRange() 
	{
		TraceLogger.trace(logTag, "getStartMsgRange", "");
		
    	int startRange = 1;
    	try {
    		startRange = Integer.parseInt(this.startRangeField.getText().trim());
    	} catch (NumberFormatException nfe) {
    		startRange = 1;
    	}
		return startRange;
	}
	
	final int getEndMsgRange() 
	{
		TraceLogger.trace(logTag, "getEndMsgRange", "");
		
    	// The initial 1000 is always replaced, either by the parsed text or, on bad text, by the
    	// saved end range.
    	int endRange = 1000;
    	try {
    		endRange = Integer.parseInt(this.endRangeField.getText().trim());
    	} catch (NumberFormatException nfe) {
    		endRange = this.maskPreferences.getEndRange();
    	}
		return endRange;
	}
    
    /**
     * Accepts anything Integer.parseInt accepts, so a sign is allowed and "2147483648" is rejected
     * as overflow.
     */
    private boolean isNumber(String value) 
    {
		TraceLogger.trace(logTag, "isNumber", "");
    	
		boolean result = false;
		try {
		    Integer.parseInt(value);
		    result = true;
		} catch (NumberFormatException e) {
		    result = false;
		}
		return result;
    }
    
    /**
     * Returns true when b is at least a; text that does not parse gives false.
     */
    private boolean isAGreaterB(String a, String b)
    {
		TraceLogger.trace(logTag, "isAGreaterB", "");
		
    	boolean result = false;
		try {
			int ia = Integer.parseInt(a);
			int ib = Integer.parseInt(b);
			if (ib >= ia) {
				result = true;
			}
		} catch (NumberFormatException e) {
		    result = false;
		}
		return result;
    }
    
    /**
     * Hides the dialog without disposing of it and re-enables the owner that the constructor
     * disabled.
     */
    final void dialogCleanUp() {
		TraceLogger.trace(logTag, "dialogCleanUp", "");
   	
    	getOwner().setEnabled(true);
		setVisible(false);
    }
       
    /**
     * Lists queues of the selected profile that match the mask and filters, provided the command
     * server check succeeds.
     */
    final void handleListButton() 
    {
		TraceLogger.trace(logTag, "handleListButton", "");
		
    	if (! this.qmgrPanel.hasSelection()) {
    		new MessageDialog(this, resources.getString("popup.selectcommprofileitem"), resources.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
    		return;
    	}
    	
		this.appContext = this.qmgrPanel.getSelectedProfile();
		
		// Queue type filter: all, local, alias, remote, cluster
		int qType = 1001;
		switch( this.queueTypeBox.getSelectedIndex() ) {
			case 0:
				qType = 1001;
				break;
			case 1:
				qType = 1;
				break;
			case 2:
				qType = 3;
				break;
			case 3:
				qType = 6;
				break;
			case 4:
				qType = 7;
				break;
			default:
				qType = 1001;
				break;
		}
		
		// The lister is created before the command server check, so it exists even when it is
		// never shown.
		this.queueLister = new ConfigStore(MQVE.class, this.resources, this, null);
		String temp = (String) this.maskBox.getSelectedItem();
        // An empty or null mask becomes "*", and the mask box is refilled from preferences,
        // dropping the typed text.
        if (("".equals(temp)) || (temp == null)) {
        	temp = "*";
        	this.queueLister.setMask("*");
        	this.maskBox.removeAllItems();
        	buildMaskList();
        } else {
        	this.queueLister.setMask((String) this.maskBox.getSelectedItem());
        }
		
	    CommandServerHandler csh = new CommandServerHandler(this.appContext, this.resources, this);
	    // The lister is only configured and shown when the command server is running and the
	    // check ended without an MQ error.
	    if ((csh.isCmdServerRunning() == true) && (csh.getLastReasonCode() == 0)) {
			this.queueLister.setShowSystem(this.showSystemBox.isSelected());
			this.queueLister.setShowTemp(this.showTempBox.isSelected());
			this.queueLister.setAppContext(this.appContext);
			this.queueLister.setQueueType(qType);
			// Closing the lister goes through SelectedQueueAction; an open listener is set only
			// when an open callback was registered.
			this.queueLister.setCloseListener(new SelectedQueueAction(this));
			if (this.oqListener != null) {
				this.queueLister.setOpenListener(new OpenQueueAction(this));
			} else {
				this.queueLister.setOpenListener(null);
			}		
			this.queueLister.setVisible(true);
		} else if (csh.getLastReasonCode() == 0) {   
			new MessageDialog(this, resources.getString("popup.cmdservernotrunning"), resources.getString("popup.warning"), JOptionPane.WARNING_MESSAGE, null);
	    }
    }
}
