/*
 * A non-modal dialog where the user picks a queue manager profile from a grouped fold panel and
 * enters or picks a topic, then either opens that topic or lists topics matching a mask. The
 * constructor opens the profile database connection, sizes the window from the database level, and
 * builds the menu, the toolbar and the docked layout. It also disables the owner window; cleanUp
 * re-enables it and closes the connection. Opening builds selectedTopic, confirms the topic
 * exists, saves the recent-topic history, hides the dialog and then notifies openListener. Listing
 * checks the command server and, if it is running, fills and shows a TopicListDialog.
 */
package com.calvovia.mqve.openqueue;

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

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.dialog.list.TopicListDialog;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mq.handler.CommandServerHandler;
import com.calvovia.mq.importer.CheckTopicAction;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.toolbar.ToolbarHelper;
import com.calvovia.common.gui.toolbar.ToolbarAction;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeyProvider;
import com.calvovia.common.system.HostInfo;
import com.calvovia.common.model.ContextOption;
import com.calvovia.mqve.foldpanel.QMgrGroupFoldPanel;
import com.calvovia.mqve.foldpanel.AddGroupAction;
import com.calvovia.AppResources;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.AbstractOpenFrame;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The dialog is itself the ActionListener for its menu items, toolbar actions, buttons and combos,
 * so every command passes through actionPerformed.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class OpenTopicForServersDialog extends JDialog implements ActionListener {
	private final String logSource = "OpenTopicForServersDialog";
	// Parent for message dialogs and the fold panel; saveDialogPreferences also casts it to
	// ActionListener to send it "RebuildQMgrDock".
	private AbstractOpenFrame mainWindow = null;
	// Key passed to MaskPreferences, ConnectionSettings, WindowSettings, LicenseInfo, QMgrAdmin
	// and the evaluation check, so they all read the same stored settings.
	private Class appClass;
	// When false, the put options panel is not added, and handleOpenButton takes the put context
	// from dialogPrefs instead of the context combo.
	private boolean showOptionsPanel = true;
	// A new list dialog is created on each successful press of the list button; the previous one
	// is simply replaced.
	TopicListDialog topicListDialog;
	// Fired with command "OPENTOPICDIALOG" only after the topic is confirmed to exist and the
	// dialog has cleaned up.
	private ActionListener openListener;
	// Only whether this is null matters here: non-null makes the list dialog get an
	// OpenServerTopicAction as its open listener.
	ActionListener listListener = null;
	@SuppressWarnings("unused")
	private int dockIndex = -1;
	// Of the code shown, only the CloseCmd branch clears this flag; closing through a successful
	// open leaves it true.
	boolean dialogOpen = true;

	// Owns the toolbar area, the working area and both dockables; getQMgrDockWidth scans its
	// dockables to find qmgrDock.
	private CControl dockControl = null;
	private CWorkingArea workingArea = null;
	private CGrid dockGrid = null;
	private DefaultSingleCDockable qmgrDock = null;
	// Lives inside workingArea and holds the panel built by createOpenPanel; showDocks adds
	// another such dockable and reassigns this field.
	private DefaultMultipleCDockable topicDock = null;
	
	private JScrollPane qmgrScrollPane;
	// rebuildQMgrDock replaces this instance wholesale, so callers must re-read the field rather
	// than keep a reference to an earlier panel.
	private QMgrGroupFoldPanel qmgrList;
	
	// Editable combo whose list items are QueueStatusEvent history entries; text the user types
	// arrives as a String, which actionPerformed and handleOpenButton wrap into a
	// QueueStatusEvent.
	JComboBox topicCombo;
	// Its trimmed text becomes the topic name of selectedTopic when Open is pressed.
	JTextField topicNameField;
	private JComboBox maskCombo;
	private JComboBox typeCombo;
	private JCheckBox showSystemCheck;
	private JComboBox contextCombo;
    private int contextCount;
    // Parallel to the context combo's items; each entry's int value is what handleOpenButton
    // passes to setPutContext.
    private ContextOption[] contextOptions;        

	JButton openButton;
	JButton listButton;

	private JMenuItem addGroupMenuItem;
	private JMenuItem addQMgrMenuItem;
	
	private JMenuItem helpMenuItem;

	private CButton addGroupButton;
	private CButton addQMgrButton;

	private CButton refreshButton;
	private CButton helpButton;
	
	// Built by handleOpenButton or set from outside through setSelectedTopic; the open listener
	// reads it back through getSelectedTopic.
	QueueStatusEvent selectedTopic;
	// Null until Open or List copies the fold panel's selected profile into it; handleOpenButton
	// reads it for the profile name before that copy happens.
	AppContext selectedQMgr;

	private ConnectionSettings connectionPrefs;
	private MaskPreferences dialogPrefs;

	// Opened in the constructor and closed in cleanUp; it stays null only if the QMgrConnection
	// constructor itself threw.
	private QMgrConnection queueManager = null;
	@SuppressWarnings("unused")
	private boolean licenseValid;
	
	// Set when the database level is above 26. For example, level 27 gives an 825-pixel-wide
	// dialog with a 37/63 split, while level 26 keeps 750 pixels and 30/70.
	private boolean wideLayout = false;
    private DockLayoutState statusDialog;
	// Fallback share used by getQMgrDockWidth whenever qmgrDock is not yet assigned or its
	// location cannot be read.
	private int leftPercent = 30;
	@SuppressWarnings("unused")
	private int rightPercent = 70;
	private ResourceBundle bundle;
	
	// The order matters: the connection is opened first because wideLayout and the fold panel
	// depend on it, and the menu is built before the panel layout because the license block below
	// touches items and buttons created by both.
	public OpenTopicForServersDialog(boolean showOptionsPanel, ResourceBundle bundle, AbstractOpenFrame mainWindow, String dialogTitle, Class appClass) {
		super(mainWindow, dialogTitle, false);

		this.showOptionsPanel = showOptionsPanel;
		this.bundle = bundle;
		this.mainWindow = mainWindow;
		this.appClass = appClass;
		
		TraceLogger.trace(logSource, "<init>", "");

		// This replaces the dialogTitle handed to super with the bundle's title.
		setTitle(bundle.getString("menu.opentopic"));

		dialogPrefs = new MaskPreferences(appClass);
		connectionPrefs = new ConnectionSettings(appClass);

		// Either failure is traced and shown to the user, and construction then continues with
		// wideLayout still false.
		try {
			queueManager = new QMgrConnection(connectionPrefs.getDatabasePath());
			queueManager.open();
			
			int level = queueManager.getLevel();
			if (level > 26)
			{
				wideLayout = true;
			}
		}
		catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			TraceLogger.trace(logSource, "<init>", "Error: " + ex.getMessage());
			MessageDialog dialog = new MessageDialog(mainWindow, ex.getLocalizedMessage(), bundle.getString("popup.error"), 
					0, null);
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			TraceLogger.trace(logSource, "<init>", "Error: " + ex.getMessage());
			MessageDialog dialog = new MessageDialog(mainWindow, ex.getLocalizedMessage(), bundle.getString("popup.error"), 
					0, null);
		}

		if (wideLayout)
		{
			setSize(825, 575);
		}
		else
		{
			setSize(750, 575);
		}
		getContentPane().setLayout(new BorderLayout());

		createMenuBar();
		
		createPanelLayout();

		// add a close listener
		this.addWindowListener(new ServerDialogCloseListener(this));

		// disable the add Group menu if the license is invalid
		if (!isLicenseValid() && qmgrList.getFoldPanelsCount() >= 1) {
			// With no valid license and at least one group present, adding groups is turned off.
			// If the first group already has one or more members, adding profiles is turned off as
			// well. isLicenseValid may end the whole process before this point is reached.
			addGroupMenuItem.setEnabled(false);
			addGroupButton.setEnabled(false);
			
			// check to see if the first group has multiple members
			String[] groupNames = qmgrList.getFoldPanelTitles();
			if (groupNames.length > 0) {
				int selectedItems = queueManager.getGroupMemberCount(groupNames[0]);
				if (selectedItems >= 1) {
					addQMgrMenuItem.setEnabled(false);
					addQMgrButton.setEnabled(false);
				}
			}
		}

		// The dialog is built modeless, but with the owner disabled the owner takes no input until
		// cleanUp enables it again.
		getOwner().setEnabled(false);

		if (mainWindow != null)
			setLocationRelativeTo(mainWindow);

        // The orientation follows the default locale and is applied to the whole dialog after all
        // components exist, so it reaches every child.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
            this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } 
        else 
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
	}
	
	// Returns the pixel width handed to the fold panel: dialog width times the dock's share in
	// percent, divided by 100, minus 70. During construction qmgrDock is still null when this
	// runs, so leftPercent is used even in the wide layout; an 825-pixel dialog gives
	// 825*30/100-70 = 177.
	private int getQMgrDockWidth()
	{
		TraceLogger.trace(logSource, "getBrkrDockMaxWidth", "");
		
		int dialogWidth = (int) this.getSize().getWidth();
		int qmgrDockPercentage = leftPercent;
		CDockable cd = null;
		
		if (this.qmgrDock != null) {
			int dockables = dockControl.getCDockableCount();
			int k = 0;
			// The loop visits every dockable; only the one equal to qmgrDock with a known base
			// location overrides the fallback percentage.
			for (k = 0; k < dockables; k++) {
				cd = dockControl.getCDockable(k);
				CLocation loc = cd.getBaseLocation();
				if (loc != null && qmgrDock != null && cd.equals(qmgrDock)) {
					qmgrDockPercentage = getDockPercent(loc);
				}
			}
		}
		
		return (((dialogWidth * qmgrDockPercentage) / 100) - 70);
	}
	
	// Starts at 100 and multiplies by the size fraction of each LEFT or RIGHT node along the split
	// path; TOP and BOTTOM nodes leave it unchanged. A path of LEFT 0.3 gives 30, and RIGHT 0.7
	// then LEFT 0.5 gives 35. A location that is not a split path stays at 100, and the cast
	// truncates, so 33.3 becomes 33.
	private int getDockPercent(CLocation loc)
	{
		TraceLogger.trace(logSource, "getDockWidth", "");
		
		double percentage = 100.0;
		
		DockableProperty prop = loc.findProperty();
		if (prop instanceof SplitDockPathProperty)
		{						
			SplitDockPathProperty pathProp = (SplitDockPathProperty)prop;
			Iterator it = pathProp.iterator();
			while (it.hasNext())
			{
				SplitDockPathProperty.Node node = (SplitDockPathProperty.Node) it.next();
				switch (node.getLocation())
				{
				case LEFT:
					percentage *= node.getSize(); 
					break;
				case RIGHT:
					percentage *= node.getSize();
					break;
				case BOTTOM:
					break;
				case TOP:
					break;
				default:
					break;
				}
			}
		}
		return (int)percentage;
	}
	
	// Each item's action command ("AddGroup", "AddQMgr", "RebuildQMgrDock", "CloseCmd", "Help") is
	// dispatched in actionPerformed. The group and profile items are kept in fields so the
	// constructor can disable them.
	private void createMenuBar()
	{
		TraceLogger.trace(logSource, "menuBar", "");

		// add the menu bar
		JMenuBar jMenuBar = new JMenuBar();
		setJMenuBar(jMenuBar);

		JMenu fileMenu = new JMenu(bundle.getString("menu.file"));
		jMenuBar.add(fileMenu);
		JMenu helpMenu = new JMenu(bundle.getString("menu.help"));
		jMenuBar.add(helpMenu);

		this.addGroupMenuItem = MenuItemFactory.createMenuItem(bundle.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
		fileMenu.add(this.addGroupMenuItem);

		fileMenu.addSeparator();

		this.addQMgrMenuItem = MenuItemFactory.createMenuItem(bundle.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
		fileMenu.add(this.addQMgrMenuItem);

		fileMenu.addSeparator();

		fileMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true));

		fileMenu.addSeparator();

		fileMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true));

		this.helpMenuItem = MenuItemFactory.createMenuItem(bundle.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
		helpMenu.add(this.helpMenuItem);
		// F1 opens help from anywhere in the dialog through the menu item's accelerator.
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	}

	
    // The stored toolbar position picks the toolbar side: 0 is north, 1 east, 2 south and 3 west.
    // Any other value falls back to north. The four actions are then placed with separators
    // between them.
    private void addToolBar(final CControl control, final CToolbarContentArea toolbarArea) 
    {
		TraceLogger.trace(logSource, "addToolBar", "");
		int itemIndex = 0;
		CToolbarAreaLocation south = null;
		
	    // read the user's preference on Toolbar orientation
	    WindowSettings windowSettings = new WindowSettings(appClass);
        
	    if (windowSettings.getToolbarPosition() == 0)
	    {
	    	south = toolbarArea.getNorthToolbar().getStationLocation();
	    } 
        else if (windowSettings.getToolbarPosition() == 1)
	    {
	    	south = toolbarArea.getEastToolbar().getStationLocation();
	    }
	    else if (windowSettings.getToolbarPosition() == 2)
	    {
	    	south = toolbarArea.getSouthToolbar().getStationLocation();
	    }
	    else if (windowSettings.getToolbarPosition() == 3)
	    {
	    	south = toolbarArea.getWestToolbar().getStationLocation();
	    }
	    else
	    {
	    	south = toolbarArea.getNorthToolbar().getStationLocation();
	    }
	    
		// The toolbar actions carry the same commands as the menu items; actionPerformed reads
		// them through getCommand because a ToolbarAction source has no usable action command of
		// its own.
		addGroupButton = new ToolbarAction(bundle.getString("menu.addgroup"), new ImageIcon(com.calvovia.AppResources.class.getResource("images/24/application-cascade.png")), "AddGroup", true, (ActionListener)this);
		addQMgrButton = new ToolbarAction(bundle.getString("menu.addqmgr"), new ImageIcon(com.calvovia.AppResources.class.getResource("images/24/chart-organisation-add.png")), "AddQMgr", true, (ActionListener)this);
		refreshButton = new ToolbarAction(bundle.getString("menu.refreshqmgrdock"), new ImageIcon(com.calvovia.AppResources.class.getResource("images/24/synchronize.png")), "RebuildQMgrDock", true, (ActionListener)this);
		helpButton = new ToolbarAction(bundle.getString("menu.help"), new ImageIcon(com.calvovia.AppResources.class.getResource("images/24/help.png")), "Help", true, (ActionListener)this);

		// item(itemIndex++) receives the old index and the second argument the incremented one, so
		// the first button goes to slot 0 with 1 passed alongside. The seven slots 0 to 6
		// alternate between buttons and separators.
		ToolbarHelper.addButton(control, south.group(0).toolbar(0, 0).item(itemIndex++), itemIndex, addGroupButton);
		ToolbarHelper.addSeparator(control, south.group(0).toolbar(0, 0).item(itemIndex++), itemIndex);
		
		ToolbarHelper.addButton(control, south.group(0).toolbar(0, 0).item(itemIndex++), itemIndex, addQMgrButton);
		ToolbarHelper.addSeparator(control, south.group(0).toolbar(0, 0).item(itemIndex++), itemIndex);
		
		ToolbarHelper.addButton(control, south.group(0).toolbar(0, 0).item(itemIndex++), itemIndex, refreshButton);
		ToolbarHelper.addSeparator(control, south.group(0).toolbar(0, 0).item(itemIndex++), itemIndex);
		
		ToolbarHelper.addButton(control, south.group(0).toolbar(0, 0).item(itemIndex++), itemIndex, helpButton);
    }

	
	
	// Builds the docking control, then the toolbar, then the profile dock and the working area in
	// a grid. The grid is deployed before the topic dock is shown in the working area. Only then
	// are the selection restored, focus scheduled and the license state recorded.
	private void createPanelLayout() 
	{
		TraceLogger.trace(logSource, "createPanelLayout", "");

		int leftPercentage = 30;
		int rightPercentage = 70;

		// create the main control
		this.dockControl = new CControl(); 
        dockControl.setTheme("eclipse");
        
        CToolbarContentArea toolbarArea = new CToolbarContentArea(dockControl, "base");
        this.dockControl.addStationContainer(toolbarArea);
        add(toolbarArea);
		
		// create the center work area
		this.workingArea = this.dockControl.createWorkingArea("work");

		this.dockGrid = new CGrid(this.dockControl);

		// The wide layout gives the profile dock 37 percent instead of 30 so the fold panel gets
		// more room.
		if (wideLayout)
		{
			leftPercentage = 37;
			rightPercentage = 63;
		}
		
		this.addToolBar(this.dockControl, toolbarArea);

		this.qmgrDock = this.addQMgrsDock("qmgrs", bundle.getString("dialog.queuemanagers"));
		// For right-to-left locales the grid is mirrored. With the 30/70 split, the profile dock
		// sits at x=70 with width 30 and the working area at x=0 with width 70.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
			this.dockGrid.add(0, 0, leftPercentage, 100, new CDockable[]{this.qmgrDock});
			this.dockGrid.add(leftPercentage, 0, rightPercentage, 100, new CDockable[]{this.workingArea});
		}
        else
        {
			this.dockGrid.add(rightPercentage, 0, leftPercentage, 100, new CDockable[]{this.qmgrDock});
			this.dockGrid.add(0, 0, rightPercentage, 100, new CDockable[]{this.workingArea});
        }
        
		toolbarArea.getCenterArea().deploy(this.dockGrid);								// single docks
		
		this.addTopicDock("openTopic", bundle.getString("menu.topic"));			// multiple dock
		
		// set the focus to the QMgr tree
		if (this.qmgrDock != null)
			this.qmgrDock.toFront();
		
	    if (this.topicDock != null)
		this.topicDock.toFront();

	    // The selection is restored only after both docks exist, because the fold panel is created
	    // inside addQMgrsDock.
	    this.qmgrList.restoreSelection();
		
		// need this to get the focus set in the QMgr tree
	    SwingUtilities.invokeLater(new ServerDialogFocusTask(this));

	    // remember whether the license is valid
		if (isLicenseValid())
		{
			this.licenseValid = true;
		}
		else
		{
			this.licenseValid = false;
		}
	}
	

	// Creates the fold panel of profile groups with the width from getQMgrDockWidth and wraps it
	// in a scroll pane that always shows a vertical bar. The dock cannot be closed, minimized,
	// maximized or externalized, so it stays fixed beside the working area.
	private DefaultSingleCDockable addQMgrsDock(final String id, final String title) 
	{
		TraceLogger.trace(logSource, "addQMgrsDock", "");

		this.qmgrList = new QMgrGroupFoldPanel(this.queueManager, this.mainWindow, false, this, getQMgrDockWidth(), this.bundle);
		this.qmgrScrollPane = new JScrollPane(this.qmgrList, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		DefaultSingleCDockable dock = new DefaultSingleCDockable(id, title, new CAction[] {});
		dock.setTitleIcon(new ImageIcon(com.calvovia.AppResources.class.getResource("images/16/applications-internet-3.png")));
	    dock.setCloseable(false);
	    dock.setExternalizable(false);
	    dock.setMinimizable(false);
	    dock.setMaximizable(false);
	    
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
	    	this.qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else
        {
        	this.qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }

		dock.add(this.qmgrScrollPane);
		return dock;
	}

	
	// Creates a multiple dockable with no factory that is removed on close, fills it with a fresh
	// open panel and shows it in the working area.
	private void addTopicDock(final String initUid, final String title) 
	{
		TraceLogger.trace(logSource, "createAndAddOpenDock", "");
		
	    this.topicDock = new DefaultMultipleCDockable(null, new CAction[]{});
		topicDock.setTitleIcon(new ImageIcon(com.calvovia.AppResources.class.getResource("images/16/topic.png")));
		topicDock.setTitleText(title);
		topicDock.setCloseable(false);
		topicDock.setExternalizable(false);
		topicDock.setRemoveOnClose(true);
		topicDock.setMinimizable(false);
		topicDock.setMaximizable(false);

		topicDock.add(createOpenPanel());
		
		workingArea.show(topicDock);		
	}

	
	
	// Builds three titled panels: the topic panel with its Open button, an optional put options
	// panel, and the list panel with a mask, a List button and a system-topic check box. Every
	// call creates new widgets and reassigns the widget fields.
	private JPanel createOpenPanel() 
	{
		TraceLogger.trace(logSource, "createOpenPanel", "");
		
	    String osName = System.getProperty("os.name");
	    boolean isMacintosh = osName.toLowerCase().startsWith("mac"); 

		// build the layout
		LC lc = new LC();
		AC colStyle = new AC();
		AC rowStyle = new AC();
		JPanel mainPanel = new JPanel(new MigLayout(lc, colStyle, rowStyle));

		// Both buttons share one size: the wider of the two label widths plus 55, but at least 90.
		// Label widths of 40 and 30 give 95; widths of 20 and 25 give 80, which is raised to 90.
		int widthNeeded = TextMetrics.getTextWidth(bundle.getString("button.open"), new JButton());
		int width2 = TextMetrics.getTextWidth(bundle.getString("button.list"), new JButton());
		if (width2 > widthNeeded) 
		{
			widthNeeded = width2;
		}
		widthNeeded += 55;
		if (widthNeeded < 90)
			widthNeeded = 90;
		Dimension buttonDimension = new Dimension(widthNeeded, 25);

		lc = new LC();
		// The insets are 5, or 2 when the os.name property starts with "mac"; all three sub-panels
		// share this layout constraint.
		lc = new LC().insets("5");
		if (isMacintosh)
		{
			lc = new LC().insets("2");
		}

		JPanel openPanel = new JPanel(new MigLayout(lc, colStyle, rowStyle));
		
		openPanel.setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("menu.opentopic") + " "));

		openPanel.add(new JLabel(bundle.getString("dialog.topicstring") + ": "), "wrap");

		this.topicCombo = new JComboBox();

		// History items are loaded before the listener is attached, so filling the empty combo
		// fires no comboBoxChanged into actionPerformed.
		buildTopicNameList();

		this.topicCombo.addActionListener(this);
		openPanel.add(topicCombo, "span 5");

		openButton = new ImageButton(bundle.getString("button.open"), this, "images/16/opentopic.png", 
				buttonDimension, true, "OpenTopic");
		openPanel.add(openButton, "wrap");

		openPanel.add(new JLabel(bundle.getString("dialog.topicname") + ": "), "wrap");

		topicNameField = new JTextField(43);
		topicNameField.addActionListener(this);
		openPanel.add(topicNameField, "span 5, wrap");

		mainPanel.add(openPanel, "wrap");

		JPanel putOptionsPanel = new JPanel(new MigLayout(lc, colStyle, rowStyle));
		putOptionsPanel.setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("dialog.putoptionstitle") + " "));

		putOptionsPanel.add(new JLabel(bundle.getString("dialog.context") + ": "));

		this.contextCombo = new JComboBox();
		this.contextCombo.setEditable(false);

		// Three fixed context choices, each pairing a bundle label with the int value handed to
		// setPutContext.
		this.contextCount = 3;
		this.contextOptions = new ContextOption[contextCount];
		
		contextOptions[0] = new ContextOption(bundle.getString("cb.context.default_context"), 32);

		contextOptions[1] = new ContextOption(bundle.getString("cb.context.no_context"), 16384);

		contextOptions[2] = new ContextOption(bundle.getString("cb.context.set_all_context"), 2048);
		
        for (int i = 0; i < contextCount; i++)
        {
            this.contextCombo.addItem(this.contextOptions[i]);
        }		
        this.contextCombo.setPreferredSize(new Dimension(140, 25));
        this.contextCombo.addActionListener(this);
        // The renderer is cast to JLabel so the selected context text lines up with the reading
        // direction.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
        	((JLabel)this.contextCombo.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT); 
        }
        else
        {
        	((JLabel)this.contextCombo.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT); 
        }
		
		putOptionsPanel.add(this.contextCombo, "span 3");
		
		// The context combo is built even when the panel is hidden; handleOpenButton reads it only
		// when showOptionsPanel is true.
		if (showOptionsPanel)
			mainPanel.add(putOptionsPanel, "wrap");

		// build the list panel
		JPanel listPanel = new JPanel(new MigLayout(lc, colStyle, rowStyle));
		listPanel.setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("dialog.listtopictitle") + " "));

		listPanel.add(new JLabel(bundle.getString("dialog.mask") + ": "));

		maskCombo = new JComboBox();
		// As with the topic combo, the masks are loaded before the listener is added, so loading
		// triggers no action event.
		buildMaskList();
		maskCombo.addActionListener(this);
		maskCombo.setPreferredSize(new Dimension(175, 25));
		listPanel.add(maskCombo, "span 2");

		listButton = new ImageButton(bundle.getString("button.list"), this, "images/16/listtopic.png", 
				buttonDimension, true, "ListTopic");
		listPanel.add(listButton, "wrap");

		showSystemCheck = new JCheckBox(bundle.getString("cb.showsystemtopics"));
		listPanel.add(showSystemCheck, "span 2, wrap");

		typeCombo = new JComboBox();
		typeCombo.setEditable(false);
		typeCombo.addItem(bundle.getString("cb.queue_type_all"));
		typeCombo.addItem(bundle.getString("cb.queue_type_local"));
		typeCombo.addItem(bundle.getString("cb.queue_type_alias"));
		typeCombo.addItem(bundle.getString("cb.queue_type_remote"));
		typeCombo.addItem(bundle.getString("cb.queue_type_cluster"));
		typeCombo.setPreferredSize(new Dimension(115, 25));
		typeCombo.addActionListener(this);

		mainPanel.add(listPanel, "wrap");
		
		if (this.topicCombo.getItemCount() > 0)
		{
			QueueStatusEvent item = (QueueStatusEvent)this.topicCombo.getItemAt(0);
		}
				
		// add the key listener to the dialog and its input components
		ServerDialogKeyListener sdkl = new ServerDialogKeyListener(this);
		this.addKeyListener(sdkl);
		this.openButton.addKeyListener(sdkl);
		this.listButton.addKeyListener(sdkl);
		this.topicCombo.addKeyListener(sdkl);
		this.topicNameField.addKeyListener(sdkl);
		this.maskCombo.addKeyListener(sdkl);
		this.showSystemCheck.addKeyListener(sdkl);
		this.typeCombo.addKeyListener(sdkl);

        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
            mainPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else
        {
            mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }

		return mainPanel;
	}

	
	// Adds a second topic dockable with a new open panel. Because createOpenPanel reassigns the
	// widget fields, later handlers act on the newest panel's widgets.
	public void showDocks()
	{
		TraceLogger.trace(logSource, "addDocksToCWArea2", "");
		
		addTopicDock("openTopic", bundle.getString("dialog.opentitle"));
		
	    if (this.topicDock != null)
	    	this.topicDock.toFront();
		    
		if (this.qmgrDock != null)
			this.qmgrDock.toFront();
	}
	

	public boolean isOpen() 
	{
		return this.dialogOpen;
	}

	public QueueStatusEvent getSelectedTopic() 
	{
		return this.selectedTopic;
	}
	
	public void setSelectedTopic(QueueStatusEvent topic)
	{
		this.selectedTopic = topic;
	}

	
	public AppContext getSelectedQMgr()
	{
		return this.selectedQMgr;
	}
	
	
	public void setOpenListener(ActionListener listener)
	{
		this.openListener = listener;
	}
	
	
	public void setListListener(ActionListener listener)
	{
		this.listListener = listener;
	}

	
	// A non-empty stored key is checked, and only a result equal to 'G' counts as valid.
	// Otherwise, if the evaluation check passes, it returns false and the dialog runs restricted.
	// If that check fails, the trace log is closed and the process exits. The constructor path
	// calls this twice, and either call can end the program.
	private boolean isLicenseValid() {
		int usage = 0;
		LicenseChecker lc = new LicenseChecker();
		TraceLogger.trace(logSource, "validLicense", "");
		
	    LicenseInfo licenseInfo = new LicenseInfo(appClass);
	    
	    String k = licenseInfo.getLicenseKey();
		
		if (!"".equals(k))
		{
			usage = lc.checkLicenseKey("MQVE", k, licenseInfo.getLicenseName(), LicenseKeyProvider.getProductCode(), HostInfo.getHostId());
	
			if (usage == 'G') 
			{
				return true;
			}
		}
		
		if (lc.checkEvaluation("MQVE", LicenseKeyProvider.getProductCode(), HostInfo.getHostId(), appClass)) 
		{
			return false;
		} 
		else 
		{
			// a failed check ends the program
			TraceLogger.close();
			System.exit(0);
			return false;
		}
	}

	// Applies the fixed-width font named in system properties; Integer.valueOf throws
	// NumberFormatException when the size property is absent. It then loads the saved topics of
	// the last accessed profile. It reads exactly the first ten slots and skips null ones; history
	// is saved with eleven slots, so the eleventh is not loaded here.
	private void buildTopicNameList() 
	{
		TraceLogger.trace(logSource, "buildTopicNameList", "");
		
		this.topicCombo.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer
				.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		this.topicCombo.setPreferredSize(new Dimension(350, 24));
		this.topicCombo.setEditable(true);
		
		String profileName = this.dialogPrefs.getLastAccessedQMgrProfile();
		
		// When no profile has been accessed yet, the combo stays empty and only typed input is
		// possible.
		if ("".equals(profileName) == false)
		{
			QMgrAdmin admin = new QMgrAdmin(profileName, this.appClass);
			QueueStatusEvent[] topics = admin.loadTopics();
			for (int i = 0; i < 10; i++) 
			{
				if (topics[i] != null)
				{
					this.topicCombo.addItem(topics[i]);					
				}
			}
		}
	}
	
	
	// Adds every non-null mask from preferences in stored order, so slot 0, the last used mask,
	// becomes the initial selection.
	private void buildMaskList()
	{
		TraceLogger.trace(logSource, "buildMaskList", "");

		// build mask names list
		String[] m = this.dialogPrefs.getMasks();

		this.maskCombo.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer
				.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		this.maskCombo.setPreferredSize(new Dimension(150, 24));
		this.maskCombo.setEditable(true);

		for (int i = 0; i < m.length; i++) 
		{
			if (m[i] != null)
			{
				this.maskCombo.addItem(m[i]);
			}
		}
	}

	// Dispatch checks the two buttons by source first, then the command string. Changes from the
	// mask, context and type combos reach the final branch and are only traced.
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		Object source = e.getSource();
		String actionCmd = e.getActionCommand();
		
		if (source instanceof ToolbarAction)
		{
			ToolbarAction ta = (ToolbarAction)source;
			actionCmd = ta.getCommand();							 
		}
		
		TraceLogger.trace(logSource, "actionPerformed", "actionCmd=" + actionCmd);
		
		if (source == this.listButton)
		{
			handleListButton();
		}
		else if (source == this.openButton)
		{
			handleOpenButton();
		}
		else if (actionCmd.equals("CloseCmd")) 
		{
			dialogOpen = false;
			cleanUp();
		} 
		else if (source == this.topicCombo && actionCmd.equals("comboBoxChanged"))
		{
			Object item = topicCombo.getSelectedItem();
			if (item != null)
			{
				if (item instanceof QueueStatusEvent)
				{
					// get the selection from the topic string combo (top) and copy it to the text box (bottom)
					QueueStatusEvent qse = (QueueStatusEvent)item;
					topicNameField.setText(qse.getTopicName());
				}
				else
				{
					QueueStatusEvent qse= new QueueStatusEvent();
					qse.setTopicString(this.topicCombo.getSelectedItem().toString());
					qse.setTopicName(this.topicNameField.getText().trim());
					
					this.topicCombo.insertItemAt(qse, 0);
					this.topicCombo.setSelectedIndex(0);
				}
			}
		}
		else if (actionCmd.equals("AddGroup")) { // fold panel
			AddGroupAction addGroup = new AddGroupAction(queueManager, qmgrList, this.bundle, this.mainWindow);
			addGroup.doIt();
		} 
		else if (actionCmd.equals("AddQMgr")) { // fold panel
			this.qmgrList.addQMgrProfile(true);
		} 
		else if (actionCmd.equals("RebuildQMgrDock")) {
			rebuildQMgrDock();
			
			if (this.topicDock != null)
				this.topicDock.toFront();
		} 
		else if (actionCmd.equals("QMgrSelectionChanged")) {			
			topicCombo.removeAllItems();
			buildTopicNameList();
		} 
		else if (actionCmd.equals("Help")) {
			// take care of help
			try {
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			} catch (Exception ex) {
				ex.printStackTrace();
				MessageDialog dialog = new MessageDialog(this, ex.getLocalizedMessage(), bundle.getString("popup.error"), 0, null);
			}
		}
		else
		{
			// any other actionCommand is unexpected and ignored
			TraceLogger.trace(logSource, "actionPerformed", "unknown actionCmd=" + actionCmd);
		}
	}

	
	// Recomputes the width from qmgrDock's current split share, which is now set, then builds a
	// new fold panel and restores its selection. The new panel is put in the existing scroll pane,
	// orientation is applied again because the component is new, and the pane is revalidated and
	// repainted.
	private void rebuildQMgrDock() 
	{
		TraceLogger.trace("OpenTopicForServersDialog", "handleRebuildQMgrDock", "");
		
		int width = getQMgrDockWidth();
		TraceLogger.trace("OpenTopicForServersDialog", "handleRebuildQMgrDock", "width=" + width);
		
		this.qmgrList = new QMgrGroupFoldPanel(this.queueManager, this.mainWindow, false, this, getQMgrDockWidth(), this.bundle);
		this.qmgrList.restoreSelection();
		this.qmgrScrollPane.setViewportView(qmgrList);
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
	    	this.qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else
        {
        	this.qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
		
		this.qmgrScrollPane.revalidate();
		this.qmgrScrollPane.repaint();
	}

	
	// Builds selectedTopic from the combo selection and the name field and adds default options
	// and a put context. It then needs a selected profile and a non-empty topic string or name.
	// Only if CheckTopicAction reports that the topic exists are preferences saved, the dialog
	// cleaned up and openListener fired. Otherwise the dialog stays open for correction.
	final void handleOpenButton() 
	{
		TraceLogger.trace(logSource, "handleOpenButton", "");

		// save the selected topic name
		Object item = topicCombo.getSelectedItem();
		if (item != null)
		{
			if (item instanceof QueueStatusEvent)
			{
				// A history item is used directly, so the name and options set below are written
				// onto the combo's own entry.
				this.selectedTopic = (QueueStatusEvent)item;
			}
			else
			{
				this.selectedTopic = new QueueStatusEvent();
				// selectedQMgr still holds the profile from an earlier Open or List here and is
				// null on the first use.
				if (this.selectedQMgr != null)
					this.selectedTopic.setQMgrProfileName(selectedQMgr.qMgrProfileName);
				this.selectedTopic.setTopicString(this.topicCombo.getSelectedItem().toString());
			}
		}
		else
		{
			// check for a topic string
			if (this.selectedTopic == null || "".equals(this.selectedTopic.getTopicName()))
			{
				MessageDialog dialog = new MessageDialog(this, bundle.getString("popup.specifytopicstring"), bundle.getString("popup.warning"), 1, null);
				return;
			}
			else
			{
				this.selectedTopic = new QueueStatusEvent();
				if (this.selectedQMgr != null)
					this.selectedTopic.setQMgrProfileName(selectedQMgr.qMgrProfileName);
			}
		}

		this.selectedTopic.setTopicName(topicNameField.getText().trim());
		
		this.selectedTopic.setDefaultOptions(this.dialogPrefs.getDefaultOptions());
		
		if (showOptionsPanel)
		{
			ContextOption option = (ContextOption)this.contextCombo.getSelectedItem();
			// The context combo is not editable, so its selection is always one of the
			// ContextOption entries.
			this.selectedTopic.setPutContext(option.getValue());
		}
		else
		{
			this.selectedTopic.setPutContext(this.dialogPrefs.getPutContext());
		}
		
		if (qmgrList.hasSelection() == false) 
		{
			MessageDialog dialog = new MessageDialog(this, bundle.getString("popup.selectcommprofile"), bundle.getString("popup.warning"), 1, null);
		} 
		else 
		{
			if ("".equals(this.selectedTopic.getTopicString()) && "".equals(this.selectedTopic.getTopicName())) 
			{
				MessageDialog dialog = new MessageDialog(this, bundle.getString("popup.specifytopicstring"), bundle.getString("popup.warning"), 1, null);
			} 
			else 
			{
				// The profile is copied only after both checks pass, so a rejected attempt leaves
				// the earlier selectedQMgr in place.
				this.selectedQMgr = this.qmgrList.getSelectedProfile();

				CheckTopicAction cta = new CheckTopicAction(this.selectedQMgr, queueManager, bundle, this);
				
				if (cta.topicExists(this.selectedTopic)) {
					// copy the topic to the top of the combo list and save queue manager state
					saveDialogPreferences();

					this.cleanUp();

					// cause the opener, if one was setup, to do its thing
					if (this.openListener != null) {
						this.openListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OPENTOPICDIALOG"));
					}
				}
			}
		}
	}
	
	
	// Builds an eleven-slot history with the chosen topic's string at slot 0, followed by up to
	// ten other combo entries in order, skipping any with the same topic string. For a selected
	// "b" and combo entries a, b, c, the result is b, a, c, then nulls. Slot 0 carries only the
	// topic string and not the name.
	private void saveDialogPreferences() {
		TraceLogger.trace(logSource, "saveDialogPreferences", "");
		
		QueueStatusEvent[] topics = new QueueStatusEvent[11];
		int index = 1;

		// find the number of entries in the combo box, up to 11
		int itemCount = this.topicCombo.getItemCount();
		if (itemCount > 11)
			itemCount = 11;

		// put the selected topic at index 0 (put at top of list)
		topics[0] = new QueueStatusEvent();
		topics[0].setTopicString(this.selectedTopic.getTopicString());
		
		// now move all topic name to topics until the list is full
		// or you run out of topics
		for (int i = 0; i < itemCount && index < 11; i++) {
			
			// The cast relies on every combo list item being a QueueStatusEvent; typed text is
			// wrapped before insertion, and the editor's text is not part of the list.
			QueueStatusEvent qse = (QueueStatusEvent)this.topicCombo.getItemAt(i);
			
			// skip over the selected topic since it is at the top of the list
			if (qse.getTopicString().equals(this.selectedTopic.getTopicString()) == false) {
				topics[index] = qse;
				index++;
			}
		}

		// only save the data if a valid QMgr is selected
		if (this.selectedQMgr != null) {
			QMgrAdmin admin = new QMgrAdmin(this.selectedQMgr.qMgrProfileName, this.appClass);
			admin.saveTopics(topics);

			String foldPanelName = this.qmgrList.getSelectedFoldPanel().getHeader().getTitle();
			
			// check if the QMgr or folder panel selected changed
			TraceLogger.trace("OpenTopicForServersDialog", "saveDialogPreferences", 
					"getLastAccessedQMgrProfile()=" + this.dialogPrefs.getLastAccessedQMgrProfile());
			TraceLogger.trace("OpenTopicForServersDialog", "saveDialogPreferences", 
					"qmapo.qMgrProfileName=" + this.selectedQMgr.qMgrProfileName);
			TraceLogger.trace("OpenTopicForServersDialog", "saveDialogPreferences", 
					"getLastAccessFoldPanel()=" + this.dialogPrefs.getLastAccessFoldPanel());
			TraceLogger.trace("OpenTopicForServersDialog", "saveDialogPreferences", 
					"foldPanelName=" + foldPanelName);
			
			// When either the profile or the fold panel title differs from what was stored, both
			// are stored again and the main window is told to rebuild its dock. Casting mainWindow
			// requires it to implement ActionListener.
			if (!this.selectedQMgr.qMgrProfileName.equals(this.dialogPrefs.getLastAccessedQMgrProfile()) || !foldPanelName.equals(this.dialogPrefs.getLastAccessFoldPanel())) {
				// rebuild the QMgr dock with the new selection
				this.dialogPrefs.setLastAccessedQMgrProfile(this.selectedQMgr.qMgrProfileName);
				this.dialogPrefs.setLastAccessFoldPanel(this.qmgrList.getSelectedFoldPanel().getHeader().getTitle());
				if (this.mainWindow != null) {
					((ActionListener)(this.mainWindow)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "RebuildQMgrDock"));
				}
			}
		}
	}

	
	// Produces an eleven-slot mask list with the current selection at slot 0, taken as is. Unique
	// combo entries follow, skipping "" and "*". For a selection "A.#" and entries "*", "A.#",
	// "B", the result is "A.#", "B", then nulls.
	final void saveMaskPreferences() 
	{
		TraceLogger.trace(logSource, "saveMaskPreferences", "");
		
		String[] masks = new String[11];
		int index = 1;

		int itemCount = this.maskCombo.getItemCount();
		if (itemCount > 11)
			itemCount = 11;

		// put the selected mask at index 0 (put at top of list)
		masks[0] = (String)this.maskCombo.getSelectedItem();
		
		for (int i = 0; i < itemCount && index < 11; i++) 
		{
			String mask = (String) this.maskCombo.getItemAt(i);
			
			// do not save these as a mask
			if ("".equals(mask) || "*".equals(mask))
				continue;

			boolean uniqueFlag = true;
			// The duplicate check also compares against slot 0, so the selected mask is never
			// stored twice.
			for (int j = 0; j < index; j++)
			{
				if (mask.equals(masks[j])) 
				{
					// this name is already on the list - leave it out
					uniqueFlag = false;
					break;
				}
			}
			if (uniqueFlag) 
			{
				masks[index] = mask;
				index++;
			}
		}

		this.dialogPrefs.setMasks(masks);
	}

	
	// Re-enables the owner that the constructor disabled and hides the dialog without disposing
	// it. It closes the database connection, but the field keeps the closed connection.
	final void cleanUp() 
	{
		TraceLogger.trace(logSource, "dialogCleanUp", "");

		getOwner().setEnabled(true);
		setVisible(false);

		// close the connection if it exists
		if (this.queueManager != null)
		{
			this.queueManager.close();
		}
	}

	
	// Needs a selected profile, then creates a fresh list dialog with the mask. It shows that
	// dialog only when the command server is running and the last reason code is 0. If the server
	// is not running with code 0, a warning is shown; a nonzero code shows nothing from this
	// method.
	final void handleListButton() 
	{
		TraceLogger.trace(logSource, "handleListButton", "");

		if (!qmgrList.hasSelection()) 
		{
			MessageDialog dialog = new MessageDialog(this, bundle.getString("popup.selectcommprofileitem"), bundle.getString("popup.warning"), 1, null);
		}
		else
		{
			this.selectedQMgr = qmgrList.getSelectedProfile();

			this.topicListDialog = new TopicListDialog(MQVE.class, this.bundle, this, null);			
			String mask = (String) maskCombo.getSelectedItem();
			if ("".equals(mask) || mask == null)
			{
				// An empty or null mask becomes "#", and the mask combo is reloaded from
				// preferences, which discards the typed empty entry.
				mask = "#";
				this.topicListDialog.setMask(mask);								
				this.maskCombo.removeAllItems();								
				buildMaskList();
			}
			else
			{
				this.topicListDialog.setMask((String) maskCombo.getSelectedItem());
			}
			
			CommandServerHandler cmdHandler = new CommandServerHandler(this.selectedQMgr, this.bundle, this);

			if (cmdHandler.isCmdServerRunning() && cmdHandler.getLastReasonCode() == 0)
			{ 
				// The list dialog is filled and shown only when the command server is running
				// and the check reported no MQ error.
				this.topicListDialog.setShowSystemTopics(showSystemCheck.isSelected());
				this.topicListDialog.setQMgr(this.selectedQMgr);
				this.topicListDialog.setSelectListener(new SelectServerTopicAction(this));
				
				// OpenServerTopicAction is wired only when an outside list listener was
				// registered; otherwise the list dialog gets no open listener.
				if (this.listListener != null)
				{
					this.topicListDialog.setOpenListener(new OpenServerTopicAction(this));
				}
				else
				{
					this.topicListDialog.setOpenListener((ActionListener)null);
				}
				
				this.topicListDialog.setVisible(true);
			}
			else if (cmdHandler.getLastReasonCode() == 0)
			{
				new MessageDialog(
						this, 
						bundle.getString("popup.cmdservernotrunning"), 
						bundle.getString("popup.warning"),
						2, null
					);
			}
		}
	}
}
