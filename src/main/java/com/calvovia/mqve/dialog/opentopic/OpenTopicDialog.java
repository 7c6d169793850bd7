/*
 * Shows a non-modal dialog where the user picks a queue manager profile and a topic to open, or
 * lists topics that match a mask. The constructor builds the menu bar, then a docking layout with
 * a toolbar, a queue manager tree dock on one side and the open form in a working area on the
 * other. Each menu item, toolbar button, combo box and button reports to actionPerformed, which
 * sends the event to handleOpen, handleListButton or a smaller handler. A successful open saves
 * the topic history, hides the dialog and fires the callback listener; the owner frame stays
 * disabled from construction until cleanUp.
 */
package com.calvovia.mqve.dialog.opentopic;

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

import com.calvovia.AppResources;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.toolbar.ToolbarAction;
import com.calvovia.common.gui.toolbar.ToolbarHelper;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.common.model.ContextOption;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.mq.handler.CommandServerHandler;
import com.calvovia.mq.importer.CheckTopicAction;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mq.dialog.list.TopicListDialog;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.prefs.DialogPreferences;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.mq.prefs.TopicPreferences;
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
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The OpenTopicDialog opens a dialog for the user to pick which name of an
 * MQ Topic to open.
 */
public class OpenTopicDialog extends JDialog implements ActionListener
{
	private final String dialogName = "OpenTopicDialog";
	private QMgrConnection						config = null;
	private AbstractOpenFrame					parent = null;
	/**
	 * List dialog created fresh on each successful List request in handleListButton.
	 */
	TopicListDialog                             listDialog;
	private ActionListener                      callBackListener;
	/**
	 * When set, list dialogs get an OpenTopicAction so a topic can be opened straight from the
	 * list; when null they get no open listener.
	 */
	ActionListener                              listCallBackListener = null;
	/**
	 * Nothing in this class assigns it, so getTopicType always returns -1.
	 */
	private int                                 topicType = -1;
	/**
	 * Starts true and becomes false only on the CloseCmd action, so callers can tell a plain close
	 * from a completed open.
	 */
	boolean                                     topicExists = true;
   	private CControl                            dockControl = null;
    private CWorkingArea	                    workArea = null;
   	private CGrid                               dockGrid = null;
    private DefaultSingleCDockable              qmgrDock = null;
    private DefaultMultipleCDockable            openDock = null;
    private JScrollPane	                        qmgrScroll;
   	private QMgrGroupFoldPanel                  qmgrPanel;
  	/**
  	 * Editable combo holding earlier opened topics as QueueStatusEvent items; text typed into it
  	 * arrives as a plain String.
  	 */
  	JComboBox topicCombo; // w/edit
	JTextField                                  topicField;
	private JComboBox maskCombo;
	private JCheckBox							showSystemTopics;
    JCheckBox									convertOnGet;
    JCheckBox									openReadOnly;
 	JComboBox contextCombo;
	private int									contextCount;
	/**
	 * Filled in createOpenPanel; index i matches item i of contextCombo, which is how a saved
	 * context value is mapped back to a combo selection.
	 */
	private ContextOption[]						contextOptions;
	JButton										openButton;
	JButton										listButton;
	private JMenuItem							addGroupMenuItem;
	private JMenuItem							addQMgrMenuItem;
	private JMenuItem							helpMenuItem;
	private CButton					            addGroupButton;
	private CButton					            addQMgrButton;
	private CButton					            refreshButton;
	private CButton					            helpButton;
	/**
	 * Result of the dialog: handleOpen fills it from the form, and callers read it through
	 * getOpenTopicAttributes after the callback fires.
	 */
	QueueStatusEvent		                    openTopicAttributes = new QueueStatusEvent();
	/**
	 * Profile of the queue manager in use; set from the fold panel selection only when an open
	 * passes validation or a list is started.
	 */
	AppContext                                  qmapo;
	private TopicPreferences					topicPrefs;
	private DialogPreferences					dialogPrefs;
	/**
	 * Recorded from checkLicense in createPanelLayout.
	 */
	private boolean								validLicense;
	/**
	 * True when the connection's display size is above 26; it widens the dialog and gives the
	 * queue manager dock a larger share.
	 */
	private boolean								wideLayout = false;
    private DockLayoutState                     dockState;
	/**
	 * Share of the dialog width used for the queue manager dock when no live dock location can be
	 * measured.
	 */
	private int                                 leftPercent = 30; 
	private int                                 rightPercent = 70; 
	protected ResourceBundle 					messages;
	
	/**
	 * OpenTopicDialog constructor
     *
	 * @param config
	 * @param messages
	 * @param parent
	 * @param title
	 */
	public OpenTopicDialog(QMgrConnection config, ResourceBundle messages, AbstractOpenFrame parent, String title) {
		// Non-modal, so the owner frame is disabled by hand further down instead of being blocked
		// by modality.
		super(parent, title, false);  // non modal dialog
        this.config  = config;
        this.messages = messages;
        this.parent = parent;
        TraceLogger.trace("OpenTopicDialog", "<init>", "");

		setTitle(messages.getString("menu.opentopic"));
        // Both preference objects are read while building the panel layout, so they must exist
        // before createPanelLayout runs.
        dialogPrefs = new DialogPreferences(MQVE.class);
        topicPrefs  = new TopicPreferences(MQVE.class);
		
		// A display size of 27 or more selects the wide layout, which makes the dialog 825 pixels
		// wide instead of 750.
		if (config.getDisplaySize() > 26)
		{
			wideLayout = true;
		}
		if (wideLayout)
			setSize(825, 575);
		else
			setSize(750, 575);
		getContentPane().setLayout(new BorderLayout());
		// The menu bar and the layout must be built before the license block, because it disables
		// menu items and toolbar buttons created by these two calls.
		createMenuBar();
		createPanelLayout();

		// Closing the window through its frame goes to the dedicated close listener rather than
		// actionPerformed.
		addWindowListener(new OpenTopicCloseListener(this));

        // Without a valid key the user is limited: once one group exists, no more groups can be
        // added, and once the first group holds a profile, no more profiles can be added.
        if (checkLicense() == false)
        {
    		if (qmgrPanel.getFoldPanelsCount() >= 1)
    		{
    			this.addGroupMenuItem.setEnabled(false);
    			this.addGroupButton.setEnabled(false);
    			String[] titles = qmgrPanel.getFoldPanelTitles();
    			// Only the first fold panel's profile count is checked; with no titles the
    			// add-profile controls stay enabled.
    			if (titles.length > 0)
    			{
    			    int profileCount = config.getProfileCount(titles[0]);
    			    if (profileCount >= 1)
    			    {
        			    this.addQMgrMenuItem.setEnabled(false);
        			    this.addQMgrButton.setEnabled(false);
    			    }
    			}
    		}
        }
		// The owner stays disabled while the dialog is shown; cleanUp is the path in this class
		// that enables it again.
		getOwner().setEnabled(false);
		if (parent != null)
            setLocationRelativeTo(parent);
		
        // Mirrors the whole dialog for right-to-left default locales; it runs last so it reaches
        // every component created above.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
            applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else                
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	}

	/**
	 * This method determines the maximum width available to the QMgr dock
	 * from the dialog width and the share of it taken by the dock.
	 * 
	 * @return int
	 */
	private int getDockMaxWidth()
	{
		TraceLogger.trace("OpenTopicDialog", "getBrkrDockMaxWidth", "");

		// Result is the dock's share of the current dialog width minus 70 pixels; for example a
		// 750 pixel dialog with the default 30 percent gives 750*30/100-70 = 155.
		int dialogWidth = (int)this.getSize().getWidth();
		int percent = leftPercent;
		
		// During the first build this method is called from addQMgrsDock before qmgrDock is
		// assigned, so leftPercent is used; on a rebuild the dock's measured share replaces it.
		if (qmgrDock != null)
        {
            int cDockableCount = dockControl.getCDockableCount();
            for (int i = 0; i < cDockableCount; i++)
            {
                CDockable cDockable = dockControl.getCDockable(i);
                CLocation baseLocation = cDockable.getBaseLocation();
                if (baseLocation != null && qmgrDock != null)
                {
                    // Only the queue manager dock's location is measured; every other registered
                    // dockable is skipped.
                    if (cDockable.equals(qmgrDock))
                    {
                        percent = getDockWidth(baseLocation);
                    }
                }
            }
        }

		// Integer arithmetic truncates the percentage step before the 70 pixel margin is
		// subtracted.
		return (dialogWidth*percent/100 - 70);
	}    

	/**
     * This method traverses through an individual dock and determines
     * what percentage of the screen it takes up.
     * 
     * @param dockLocation
     * @return int
     */
    private int getDockWidth(CLocation dockLocation)
    {
        TraceLogger.trace("OpenTopicDialog", "getDockWidth", "");
        // Starts at 100 so that multiplying by each split fraction leaves a percentage of the
        // whole window.
        double percent = 100;

        DockableProperty dockableProperty = dockLocation.findProperty();
        if (  dockableProperty instanceof SplitDockPathProperty )
        {
            SplitDockPathProperty splitDockPath = (SplitDockPathProperty) dockableProperty;
    
            // Walks the split path from the root to the dock; each left or right node scales the
            // width by that side's fraction, so a dock in a 0.3 left split gives 100*0.3 = 30.
            for (SplitDockPathProperty.Node sddpNode : splitDockPath)
            {
                // Top and bottom nodes split height, not width, so they leave the percentage
                // unchanged.
                switch (sddpNode.getLocation())
                {
	                case LEFT:
	                {
	                    percent = percent * sddpNode.getSize();
	                	break;
	                }
	                case RIGHT:
                	{
                	    percent = percent * sddpNode.getSize();
                	    break;				
	                }
	                default:
	                {
	                    // do nothing
	                }
                }
            }
        }
        // The fractional part is dropped; a non-split location keeps the full 100.
        return (int)percent;
    }

	private void createMenuBar()
	{
		TraceLogger.trace("OpenTopicDialog", "menuBar", "");
    	
		JMenuBar menuBar = new JMenuBar();
		this.setJMenuBar(menuBar);
		
		JMenu fileMenu = new JMenu(messages.getString("menu.file"));
		menuBar.add(fileMenu);
		JMenu helpMenu = new JMenu(messages.getString("menu.help"));
		menuBar.add(helpMenu);
		
		// Each item carries an action command string that actionPerformed matches, with this
		// dialog as the listener.
		this.addGroupMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
		fileMenu.add(this.addGroupMenuItem);
		fileMenu.addSeparator();
		this.addQMgrMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
		fileMenu.add(this.addQMgrMenuItem);
		fileMenu.addSeparator();
		JMenuItem item = null;
		item = MenuItemFactory.createMenuItem(messages.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true);
		fileMenu.add(item);
		fileMenu.addSeparator();
		item = MenuItemFactory.createMenuItem(messages.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true);
		fileMenu.add(item);

		helpMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
		helpMenu.add(helpMenuItem);
		// F1 opens the help without using the menu.
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    }

	private void addToolBar(CControl dockControl, CToolbarContentArea toolbarContentArea)
	{
		TraceLogger.trace("OpenTopicDialog", "addToolBar", "");
        CToolbarAreaLocation north = null;
        int item_index = 0;
        
        @SuppressWarnings("unused")
		Border border = null;
		
		WindowSettings settings = new WindowSettings(MQVE.class);

        // Stored toolbar positions 0 to 3 pick the north, east, south or west bar; any other value
        // falls back to north, and the variable holds whichever side was chosen.
        if (settings.getToolbarLocation() == 0)
			north = toolbarContentArea.getNorthToolbar().getStationLocation();
		else if (settings.getToolbarLocation() == 1)
			north = toolbarContentArea.getEastToolbar().getStationLocation();
		else if (settings.getToolbarLocation() == 2)
			north = toolbarContentArea.getSouthToolbar().getStationLocation();
		else if (settings.getToolbarLocation() == 3)
			north = toolbarContentArea.getWestToolbar().getStationLocation();
		else
			north = toolbarContentArea.getNorthToolbar().getStationLocation();

		// Toolbar buttons reuse the menu commands, so both routes reach the same branch of
		// actionPerformed.
		addGroupButton = new ToolbarAction(messages.getString("menu.addgroup"), new ImageIcon(AppResources.class.getResource("images/24/application-cascade.png")),
				"AddGroup", true, this);
		addQMgrButton = new ToolbarAction(messages.getString("menu.addqmgr"), new ImageIcon(AppResources.class.getResource("images/24/chart-organisation-add.png")),
				"AddQMgr", true, this);
		refreshButton = new ToolbarAction(messages.getString("menu.refreshqmgrdock"), new ImageIcon(AppResources.class.getResource("images/24/synchronize.png")),
				"RebuildQMgrDock", true, this);
		helpButton = new ToolbarAction(messages.getString("menu.help"), new ImageIcon(AppResources.class.getResource("images/24/help.png")), 
				"Help", true, this);

		// Java evaluates arguments left to right, so each call places the item at the current slot
		// and passes the already incremented index; the seven items fill slots 0 to 6 with indexes
		// 1 to 7.
		ToolbarHelper.addButton(dockControl, north.group(0).toolbar(0, 0).item(item_index++), item_index, this.addGroupButton);
		ToolbarHelper.addSeparator(dockControl, north.group(0).toolbar(0, 0).item(item_index++), item_index);
		ToolbarHelper.addButton(dockControl, north.group(0).toolbar(0, 0).item(item_index++), item_index, this.addQMgrButton);
		ToolbarHelper.addSeparator(dockControl, north.group(0).toolbar(0, 0).item(item_index++), item_index);
		ToolbarHelper.addButton(dockControl, north.group(0).toolbar(0, 0).item(item_index++), item_index, this.refreshButton);
		ToolbarHelper.addSeparator(dockControl, north.group(0).toolbar(0, 0).item(item_index++), item_index);
		ToolbarHelper.addButton(dockControl, north.group(0).toolbar(0, 0).item(item_index++), item_index, this.helpButton);
	}

	private void createPanelLayout() 
	{
		TraceLogger.trace(dialogName, "createPanelLayout", "");

		// Default split is 30 percent for the queue manager tree and 70 percent for the work area;
		// the wide layout changes this to 37 and 63.
		int leftWidth = 30;
		int rightWidth = 70;
		
        // The docking control, its toolbar area and the working area must exist before the toolbar
        // and docks are added below.
        this.dockControl = new CControl();
        dockControl.setTheme("eclipse");
        
        CToolbarContentArea cToolbarPanel = new CToolbarContentArea(dockControl, "base");
        dockControl.addStationContainer(cToolbarPanel);
        add(cToolbarPanel);
        
        workArea = this.dockControl.createWorkingArea("work");
        dockGrid = new CGrid(dockControl);

        if (wideLayout)
        {
    		leftWidth = 37;
        	rightWidth = 63;
        }
        
        // Creates the toolbar buttons the constructor may disable when the license check fails.
        addToolBar(dockControl, cToolbarPanel);

        // Also creates qmgrPanel, which restoreSelection uses further down.
        this.qmgrDock         = addQMgrsDock(          "qmgrs",        this.messages.getString("dialog.queuemanagers"));

        // For right-to-left locales the grid cells are swapped so the tree sits on the right and
        // the work area on the left.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			dockGrid.add(0.0,         0.0, leftWidth, 100.0, qmgrDock);        // left portion of window
			dockGrid.add(leftWidth,   0.0, rightWidth, 100.0, workArea);       // right portion of window
		}
		else
		{
			dockGrid.add(rightWidth,   0.0, leftWidth, 100.0, qmgrDock);       // right portion of window
			dockGrid.add(0.0,         0.0, rightWidth, 100.0, workArea);       // left portion of window
		}
        // Deploying the grid places both areas in the toolbar's center region at once.
        cToolbarPanel.getCenterArea().deploy(dockGrid);

		// The open form dock goes into the working area, which must already be deployed.
		this.createAndAddOpenDock(   "openTopic",    this.messages.getString("menu.topic"));
        
        if (this.qmgrDock != null)
        	this.qmgrDock.toFront();
        if (this.openDock != null)
        	this.openDock.toFront();

        // Reselects the profile remembered from earlier use so the user can open straight away.
        qmgrPanel.restoreSelection();

        // Focus is set later on the event thread, after the dialog has been laid out and shown.
        SwingUtilities.invokeLater(new OpenTopicFocusTask(this));
		
		// check the license
		if (checkLicense() == true)
			this.validLicense = true;
		else
			this.validLicense = false;
	}

	/**
	 * This method adds the QMgr Dock.
	 */
	private DefaultSingleCDockable addQMgrsDock(String id, String title) 
	{
        TraceLogger.trace("OpenTopicDialog", "addQMgrsDock", "");

        // The panel's width limit comes from getDockMaxWidth, which at this point uses the default
        // share because the dock is not yet assigned.
        this.qmgrPanel = new QMgrGroupFoldPanel(this.config, parent, false, this, this.getDockMaxWidth(), messages);
	    this.qmgrScroll = new JScrollPane(qmgrPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  
		DefaultSingleCDockable dock = new DefaultSingleCDockable(id, title);
		dock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
		// The tree dock is fixed: it cannot be closed, moved out, minimized or maximized.
		dock.setCloseable(false);
		dock.setExternalizable(false);
		dock.setMinimizable(false);
		dock.setMaximizable(false);

	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
 	    	qmgrScroll.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    else
   	        qmgrScroll.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    
		dock.add( this.qmgrScroll );
		return dock;
	}
	
	private void createAndAddOpenDock(String id, String title) 
	{
        TraceLogger.trace("OpenTopicDialog", "createAndAddOpenDock", "");

        // The open dock has no factory and no extra actions, and is removed from the layout when
        // closed.
        this.openDock = new DefaultMultipleCDockable(null, new CAction[0]);
        this.openDock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/topic.png")));
        this.openDock.setTitleText(title);
        this.openDock.setCloseable(false);
        this.openDock.setExternalizable(false);
        this.openDock.setRemoveOnClose(true);
        this.openDock.setMinimizable(false);
        this.openDock.setMaximizable(false);
        
        this.openDock.add(createOpenPanel());
        
        // Showing the dock in the working area is what makes the open form visible.
        this.workArea.show(this.openDock);						
    }
	
	private JPanel createOpenPanel()
	{
        TraceLogger.trace(dialogName, "createOpenPanel", "");
        // On macOS the sub-panels get 2 pixel insets instead of 5.
        boolean osIsMac = ((System.getProperty("os.name").toLowerCase().startsWith("mac")) ? true : false);

        LC lc = new LC();
		AC ac = new AC();
		AC dataRowConstraints = new AC();
		JPanel panel = null;
		
        panel = new JPanel(new MigLayout(lc, ac, dataRowConstraints));

        // Both buttons share one size: the wider label's text width plus 55, but never less than
        // 90; a 30 pixel label gives 85, which is raised to 90.
        int btnWidth = 0;
        int btnWidthOpen = TextMetrics.getTextWidth(this.messages.getString("button.open"), new JButton());
        int btnWidthList = TextMetrics.getTextWidth(this.messages.getString("button.list"), new JButton());
        if (btnWidthList > btnWidthOpen)
        	btnWidth = btnWidthList;
        else
        	btnWidth = btnWidthOpen;
        
       	btnWidth+=55;
        if (btnWidth < 90)
        	btnWidth = 90;
        Dimension buttonSize = new Dimension(btnWidth, 25);
        
		JLabel label;

		// This one constraint object is reused for the open, options and list sub-panels, so they
		// all share the same insets.
		lc = new LC();
		lc.insets("5");
		if (osIsMac)
		{
			lc = new LC();
			lc.insets("2");
		}
		
        JPanel openPanel;
		openPanel = new JPanel(new MigLayout(lc, ac, dataRowConstraints));
		openPanel.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("menu.opentopic") + " "));
		
		label = new JLabel(this.messages.getString("dialog.topicstring") + ": ");
		openPanel.add(label, "wrap");

		// Filled with the topic history before the listener is added, so loading does not trigger
		// the selection handler.
		this.topicCombo = new JComboBox();
		buildTopicNameList();
		topicCombo.addActionListener(this);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        	((JLabel)topicCombo.getRenderer()).setHorizontalAlignment(JLabel.LEFT);
        else
        	((JLabel)topicCombo.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);
		
		openPanel.add(topicCombo, "span 5");
		
 	    // The command strings given to the image buttons are not used for dispatch;
 	    // actionPerformed compares the event source against these fields.
 	    openButton = new ImageButton(messages.getString("button.open"), this, "images/16/opentopic.png", buttonSize, true, "OpenTopic");
	    openPanel.add(this.openButton, "wrap");
		
		label = new JLabel(this.messages.getString("dialog.topicname") + ": ");
		openPanel.add(label, "wrap");
      	topicField = new JTextField(43);
      	topicField.addActionListener(this);
      	openPanel.add(topicField, "span 5, wrap para");
      	
		JPanel openOptionsPanel;
		openOptionsPanel = new JPanel(new MigLayout(lc, ac, dataRowConstraints));
		openOptionsPanel.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("dialog.openoptionstitle") + " "));

		this.convertOnGet = new JCheckBox(this.messages.getString("cb.convertonget"));
		openOptionsPanel.add(convertOnGet, "span 2, wrap");
		
		this.openReadOnly = new JCheckBox(this.messages.getString("cb.openreadonly"));
		openOptionsPanel.add(openReadOnly, "span 2, wrap");		
		
		label = new JLabel(this.messages.getString("dialog.context") + ": ");
		openOptionsPanel.add(label);
		
		contextCombo = new JComboBox();
		contextCombo.setEditable(false);
		// Three context choices, each pairing a label with the numeric value stored in a
		// QueueStatusEvent.
		this.contextCount = 3;
		contextOptions = new ContextOption[contextCount];
		contextOptions[0] = new ContextOption(this.messages.getString("cb.context.default_context"), 32);
		contextOptions[1] = new ContextOption(this.messages.getString("cb.context.no_context"), 16384);
		contextOptions[2] = new ContextOption(this.messages.getString("cb.context.set_all_context"), 2048);
		for (int i = 0; i < this.contextCount; i++)
			contextCombo.addItem(contextOptions[i]);
		contextCombo.setPreferredSize(new Dimension(140, 25));
		contextCombo.addActionListener(this);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        	((JLabel)contextCombo.getRenderer()).setHorizontalAlignment(JLabel.LEFT);
        else
        	((JLabel)contextCombo.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);
		
		openOptionsPanel.add(contextCombo, "span 3");
	    
	    // The options panel spans the full row and stretches horizontally inside the open panel.
	    openPanel.add(openOptionsPanel, (new CC().spanX().growX().minWidth("100").minHeight("20")));
		panel.add(openPanel, "wrap");
		
		JPanel listPanel = new JPanel(new MigLayout(lc, ac, dataRowConstraints));
		listPanel.setBorder(BorderFactory.createTitledBorder(" " + this.messages.getString("dialog.listtopictitle") + " "));
				
		label = new JLabel(this.messages.getString("dialog.mask") + ": ");
		listPanel.add(label);
       	maskCombo = new JComboBox();
       	buildMaskList();
       	maskCombo.addActionListener(this);
       	maskCombo.setPreferredSize(new Dimension(175, 25));
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        	((JLabel)maskCombo.getRenderer()).setHorizontalAlignment(JLabel.LEFT);
        else
        	((JLabel)maskCombo.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);
		listPanel.add(maskCombo, "span 2");

		this.listButton = new ImageButton(messages.getString("button.list"), this, "images/16/listtopic.png", buttonSize, true, "ListTopic");
		listPanel.add(this.listButton, "wrap");

		this.showSystemTopics = new JCheckBox(this.messages.getString("cb.showsystemtopics"));
		listPanel.add(this.showSystemTopics, "span 2, wrap");
		
		panel.add(listPanel, (new CC().spanX().growX().minWidth("100").minHeight("20")));
		
		// When history exists the form starts from the most recent entry: topic name, both check
		// boxes and the matching context; an unknown context value leaves the combo on its first
		// item.
		if (topicCombo.getItemCount() > 0)
		{
			QueueStatusEvent qse = (QueueStatusEvent)topicCombo.getItemAt(0);
			topicField.setText(qse.getTopicName());
			convertOnGet.setSelected(qse.isConvertOnGet());
			openReadOnly.setSelected(qse.isOpenReadOnly());
			for (int i = 0; i < this.contextCount; i++)
			{
				if (qse.getContext() == contextOptions[i].getValue())
				{
					contextCombo.setSelectedIndex(i);
					break;
				}
			}
		}
		
        // One shared key listener is attached to the dialog and every input control, so its key
        // handling works whichever control has focus.
        OpenTopicKeyListener openTopicKeyListener = new OpenTopicKeyListener(this);
        addKeyListener(openTopicKeyListener);
        openButton.addKeyListener(openTopicKeyListener);
        listButton.addKeyListener(openTopicKeyListener);
        topicCombo.addKeyListener(openTopicKeyListener);
        topicField.addKeyListener(openTopicKeyListener);
        convertOnGet.addKeyListener(openTopicKeyListener);
        openReadOnly.addKeyListener(openTopicKeyListener);
        contextCombo.addKeyListener(openTopicKeyListener);
        maskCombo.addKeyListener(openTopicKeyListener);
        showSystemTopics.addKeyListener(openTopicKeyListener);

	    // Orientation is applied after all children are added so every nested component follows
	    // the locale.
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
	        panel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    else                
	        panel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    
	    return panel;
	}

    public void addDocks() 
    {
        TraceLogger.trace("OpenTopicDialog", "addDocksToCWArea2", "");
    
        // Adds a fresh open dock to the working area and brings both docks to the front, the tree
        // dock last.
        this.createAndAddOpenDock(  "openTopic",    this.messages.getString("dialog.opentitle"));
        
		if (this.openDock != null)
			this.openDock.toFront();

		if (this.qmgrDock != null)
        	this.qmgrDock.toFront();
    }

	public boolean doesTopicExist()
	{
        TraceLogger.trace("OpenTopicDialog", "doesTopicExist", "");
		// False only after the close command; a successful open leaves it true.
		return this.topicExists;
	}

    public QueueStatusEvent getOpenTopicAttributes()
	{
        TraceLogger.trace("OpenTopicDialog", "getOpenTopicAttributes", "");
		return this.openTopicAttributes;
	}

    public int getTopicType()
	{
        TraceLogger.trace("OpenTopicDialog", "getTopicType", "");
		// Returns the field's initial -1, as nothing in this class changes it.
		return this.topicType;
	}

    public void setOpenTopicAttributes(QueueStatusEvent qse)
	{
        TraceLogger.trace("OpenTopicDialog", "setOpenTopicAttributes", "");
		this.openTopicAttributes = qse;
	}

    public AppContext getQMAPO()
	{
        TraceLogger.trace("OpenTopicDialog", "getQMAPO", "");
		return this.qmapo;
	}

	public void setOpenOptions(boolean b)
	{
        TraceLogger.trace("OpenTopicDialog", "setOpenOptions", "");
		// Enables or disables the three open options together.
		convertOnGet.setEnabled(b);
		openReadOnly.setEnabled(b);
		contextCombo.setEnabled(b);
	}
	
    public void setCallBackListener(ActionListener al)
    {
        TraceLogger.trace("OpenTopicDialog", "setCallBackListener", "");
        this.callBackListener = al;
    }

    public void setListCallBackListener(ActionListener al)
    {
        TraceLogger.trace("OpenTopicDialog", "setCallBackListenerForOT_OTLD", "");
        this.listCallBackListener = al;
    }

	/**
	 * This method checks the MQVE activation. It returns true if the stored
	 * activation key is valid, false if only the fallback check passes, and
	 * exits the program if neither check passes.
	 * 
	 * @return true/false
	 */
	private boolean checkLicense()
	{
		LicenseChecker lc;
        int numberOfTries = 0;
        String key2;

        lc = new LicenseChecker();
        TraceLogger.trace("OpenTopicDialog", "validLicense", "");
        
        // check the stored activation key first and
        // then if that fails, fall back to the second check
		LicenseInfo licenseInfo = new LicenseInfo(MQVE.class);
		// The stored key is validated first; only a result of 'G' counts as valid, and an empty
		// stored key skips straight to the fallback check.
		if ("".equals(licenseInfo.getActivationKey()) == false)
		{
			key2 = LicenseKeys.getProductCode();
			if ('G' == lc.validateKey("MQVE", licenseInfo.getActivationKey(), 
							 licenseInfo.getLicenseName(), key2, 
							 SystemInfo.getHostId()))
			{
				return true;
			}
			numberOfTries = 0;
		}

		// When the fallback activation check also fails, the trace log is closed and the process
		// exits, so this method never returns in that case.
		if (lc.checkActivation("MQVE", LicenseKeys.getProductCode(), SystemInfo.getHostId(), MQVE.class) == false)
		{
			TraceLogger.close();
			System.exit(0);
		}
		
		// numberOfTries stays 0 on every path, so reaching this line returns false even though the
		// fallback check passed.
		return numberOfTries != 0;
	}
	
	private void buildTopicNameList()
	{
        TraceLogger.trace("OpenTopicDialog", "buildTopicNameList", "");
        
		// The fixed-width font name and size come from system properties; a missing size property
		// makes Integer.valueOf fail.
		topicCombo.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		topicCombo.setPreferredSize(new Dimension(350, 24));
		topicCombo.setEditable(true);

	    // History is loaded only for the last accessed profile in preferences; with none stored
	    // the combo stays empty.
	    String lastAccessedQMgrProfile = dialogPrefs.getLastAccessedQMgrProfile();
	    if ("".equals(lastAccessedQMgrProfile) == false)
	    {
	    	QMgrAdmin qma = new QMgrAdmin(lastAccessedQMgrProfile, MQVE.class);
		    QueueStatusEvent[] qa = qma.loadOpenTopics();
		    // Reads slots 0 to 9 of the saved list, skipping empty slots, so the list must have at
		    // least ten entries.
		    for (int i = 0; i < 10; i++)
		    {
		    	if (qa[i] != null)
		    		topicCombo.addItem(qa[i]);
		    }
	    }
	}
	
	private void buildMaskList()
	{
        TraceLogger.trace("OpenTopicDialog", "buildMaskList", "");
        
		// Null slots in the saved mask list are skipped, so a partly filled list loads without
		// gaps.
		String[] masks = dialogPrefs.getMaskList();
		maskCombo.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		maskCombo.setPreferredSize(new Dimension(150, 24));
		maskCombo.setEditable(true);
		for (int i = 0; i < masks.length; i++)
		{
			if (masks[i] != null)
				maskCombo.addItem(masks[i]);
		}
	}
	
    /**
     * actionPerformed method - implements the ActionListener interface.
     * 
     * @param e  the ActionEvent
     */
	public void actionPerformed(ActionEvent e) 
	{
        Object o = e.getSource();
		String actionCmd = e.getActionCommand();
		
		// Toolbar actions report their own command, which replaces the event's command so both
		// menu and toolbar routes match the same strings.
		if (o instanceof ToolbarAction)
		{
			actionCmd = ((ToolbarAction) o).getActionCommand(); 
		}
		TraceLogger.trace("OpenTopicDialog", "actionPerformed", "actionCmd=" + actionCmd);
		
		// The two buttons are identified by source object before any command string is checked.
		if (o == listButton)
		{
			handleListButton();
		}
		else if (o == openButton)
		{
			handleOpen();
		}
		else if (actionCmd.equals("CloseCmd")) 
		{
			// Marks the dialog as closed without opening a topic, then re-enables the owner and
			// hides.
			this.topicExists = false;
			cleanUp();
		}
		else if (o == topicCombo && actionCmd.equals("comboBoxChanged"))
		{
			// Selecting or editing the topic combo refreshes the form from the chosen history
			// entry.
			Object selected = topicCombo.getSelectedItem();
			if (selected != null)
			{
				// A history entry restores the saved topic name, options and context; an unmatched
				// context value leaves the combo unchanged.
				if (selected instanceof QueueStatusEvent)
				{
					// repopulate screen with previously opened Topic parameters
					QueueStatusEvent qse = (QueueStatusEvent)selected;
					topicField.setText(qse.getTopicName());
					convertOnGet.setSelected(qse.isConvertOnGet());
					openReadOnly.setSelected(qse.isOpenReadOnly());
					for (int i = 0; i < this.contextCount; i++)
					{
						if (qse.getContext() == contextOptions[i].getValue())
						{
							contextCombo.setSelectedIndex(i);
							break;
						}
					}
				}
				else
				{
					// Typed text is wrapped in a new entry built from the current form and placed
					// at the top of the history, so it is treated like a saved item from then on.
					QueueStatusEvent qse = new QueueStatusEvent();
					if (qmapo != null)
						qse.setQMgrProfileName(qmapo.qMgrProfileName);
					qse.setTopicString(topicCombo.getSelectedItem().toString());
					qse.setTopicName(topicField.getText().trim());
					qse.setConvertOnGet(convertOnGet.isSelected());
					qse.setOpenReadOnly(openReadOnly.isSelected());
					qse.setContext(((ContextOption)contextCombo.getSelectedItem()).getValue());
					topicCombo.insertItemAt(qse, 0);
					topicCombo.setSelectedIndex(0);
				}
			}
		}
		else if (actionCmd.equals("AddGroup")) 
		{
			new AddGroupAction(this.config, qmgrPanel, this.messages, parent).doIt();
		}
		else if (actionCmd.equals("AddQMgr")) 
		{
			// The true argument is passed to the fold panel's add-profile operation.
			qmgrPanel.addQMgrProfile(true);
		}
		else if (actionCmd.equals("RebuildQMgrDock")) 
		{
			// After rebuilding the tree the open form is brought back to the front.
			rebuildQMgrDock();
			if (this.openDock != null)
				this.openDock.toFront();
		}
		else if (actionCmd.equals("QMgrSelectionChanged")) 
		{
			// A new queue manager selection clears the topic history and reloads it from the last
			// accessed profile stored in preferences.
			topicCombo.removeAllItems();
			this.buildTopicNameList();
		}
		else if (actionCmd.equals("Help"))
		{
			try
			{
				// The guide location is read from a system property; any failure is printed and
				// shown in an error dialog.
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				new MessageDialog(this, ex.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
	    else
	    {
			// Unmatched commands are only traced; events from the topic name field land here as
			// well.
			TraceLogger.trace("OpenTopicDialog", "actionPerformed", "unknown actionCmd=" + actionCmd);
	    }
	}
	
	/**
	 * This method does the actual work for the RebuildQMgrDock menu item.
	 */
	private void rebuildQMgrDock()
	{
        TraceLogger.trace("OpenTopicDialog", "handleRebuildQMgrDock", "");
        
        // The measured width is traced, and the new panel measures it again, this time from the
        // dock's live split location.
        int width = this.getDockMaxWidth();
        TraceLogger.trace("OpenTopicDialog", "handleRebuildQMgrDock", "handleRebuildQMgrDock() width=" + width);
        qmgrPanel = new QMgrGroupFoldPanel(this.config, parent, false, this, this.getDockMaxWidth(), messages);
        // A new fold panel starts without a selection, so the remembered one is restored before it
        // is shown.
        qmgrPanel.restoreSelection();
		this.qmgrScroll.setViewportView(this.qmgrPanel);

		// The new panel is a fresh component, so orientation must be applied again.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
			this.qmgrScroll.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		else                
			this.qmgrScroll.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    
		// Revalidate and repaint make the scroll pane show the replacement panel right away.
		this.qmgrScroll.revalidate();
        this.qmgrScroll.repaint();
	}
	
	final void handleOpen()
	{
		boolean validInfo = true;
		
		TraceLogger.trace("OpenTopicDialog", "handleOpenButton", "");
		// A history entry is reused as the result object itself; typed text becomes a new entry
		// carrying the topic string and, when known, the previous profile name.
		Object selected = topicCombo.getSelectedItem();
		if (selected != null)
		{
			if (selected instanceof QueueStatusEvent)
			{
				// Because the same object is kept, the field updates below also change the stored
				// history item.
				openTopicAttributes = (QueueStatusEvent)selected;
			}
			else
			{
	   			openTopicAttributes = new QueueStatusEvent();
   				if (qmapo != null)
   				{
   				    openTopicAttributes.setQMgrProfileName(qmapo.qMgrProfileName);
   				}
    			openTopicAttributes.setTopicString(topicCombo.getSelectedItem().toString());
			}
		}
		else
		{
			// Nothing is selected, so an empty topic name field stops the open with a warning.
			if ("".equals(topicField.getText().trim()))
			{
				new MessageDialog(this, 
						messages.getString("popup.specifytopicstring"),
						messages.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
				return;
			}
			// With no combo selection a new result starts without a topic string; the check above
			// has already required a topic name.
			openTopicAttributes = new QueueStatusEvent();
			if (qmapo != null)
			{
			    openTopicAttributes.setQMgrProfileName(qmapo.qMgrProfileName);
			}
		}
		// Whatever the source of the result, the topic name, options and context always come from
		// the current form.
		openTopicAttributes.setTopicName(topicField.getText().trim());
		openTopicAttributes.setConvertOnGet(convertOnGet.isSelected());
		openTopicAttributes.setOpenReadOnly(openReadOnly.isSelected());
		ContextOption co = (ContextOption)contextCombo.getSelectedItem();
		openTopicAttributes.setContext(co.getValue());
		
		// A queue manager must be selected, and at least one of topic string and topic name must
		// be non-empty; either failure shows a warning and the dialog stays open.
		if (qmgrPanel.hasSelection() == false)
		{
			validInfo = false;
			new MessageDialog(this, 
					messages.getString("popup.selectcommprofile"),
					messages.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
          }
		else if ("".equals(openTopicAttributes.getTopicString()) && "".equals(openTopicAttributes.getTopicName()))
		{
			validInfo = false;
			new MessageDialog(this, 
					messages.getString("popup.specifytopicstring"),
					messages.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
		}
		if (validInfo == true)
		{
			// The selected profile is stored before the existence check, which needs it to reach
			// the queue manager.
			qmapo = qmgrPanel.getSelectedProfile();
			
			CheckTopicAction qat;                	
			qat = new CheckTopicAction(this.qmapo, this.config, messages, this);
			// Only a topic that passes the existence check is saved to history, closes the dialog
			// and notifies the caller.
			if (qat.topicExists(openTopicAttributes))
			{
				saveDialogPreferences();
			
				// clean up this dialog
				cleanUp();
				
			    // call the callback listener if one exists
				if (this.callBackListener != null)
				{
	        	    // The callback receives the event with this dialog as source, so the caller
	        	    // can read the result through the getters.
	        	    callBackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OPENTOPICDIALOG"));
		   		}
			}
	   	}
	}
	
	private void saveDialogPreferences()
	{
		TraceLogger.trace("OpenTopicDialog", "saveDialogPreferences", "");

		// History holds at most 11 entries: the topic just opened first, then older entries.
		QueueStatusEvent[] openTopicList = new QueueStatusEvent[11];
		
		// At most the first 11 combo items are considered.
		int itemCount = this.topicCombo.getItemCount();
		if (itemCount > 11)
			itemCount = 11;
		// Slot 0 is a new entry built from the opened topic and the current options, so it
		// reflects any edits made before opening.
		openTopicList[0] = new QueueStatusEvent();
		if (qmapo != null)
			openTopicAttributes.setQMgrProfileName(qmapo.qMgrProfileName);

		openTopicList[0].setTopicString(openTopicAttributes.getTopicString());
		openTopicList[0].setTopicName(openTopicAttributes.getTopicName());
		openTopicList[0].setConvertOnGet(convertOnGet.isSelected());
		openTopicList[0].setOpenReadOnly(openReadOnly.isSelected());
		ContextOption co = (ContextOption)contextCombo.getSelectedItem();
		openTopicList[0].setContext(co.getValue());
	
		// Older entries with the same topic string as the opened one are skipped; for history A,
		// B, C and an open of B the saved list is B, A, C.
		int i, saveCount = 1;
		for (i = 0; i < itemCount && saveCount < 11; i++)
		{
			QueueStatusEvent qse = (QueueStatusEvent)this.topicCombo.getItemAt(i);
			if (qse.getTopicString().equals(openTopicAttributes.getTopicString()) == false)
			{
				openTopicList[saveCount] = qse;
				saveCount++;
			}
		}
		
		// History and last-accessed settings are written only when a profile is known.
		if (qmapo != null)
		{
			QMgrAdmin qma = new QMgrAdmin(qmapo.qMgrProfileName, MQVE.class);
			qma.saveOpenTopics(openTopicList);

			String foldPanelName = this.qmgrPanel.getSelectedEntry().getFoldPanel().getTitle();
			TraceLogger.trace("OpenTopicDialog", "saveDialogPreferences", "getLastAccessedQMgrProfile()=" + dialogPrefs.getLastAccessedQMgrProfile());
			TraceLogger.trace("OpenTopicDialog", "saveDialogPreferences", "qmapo.qMgrProfileName=" + qmapo.qMgrProfileName);
			TraceLogger.trace("OpenTopicDialog", "saveDialogPreferences", "getLastAccessFoldPanel()=" + dialogPrefs.getLastAccessFoldPanel());
			TraceLogger.trace("OpenTopicDialog", "saveDialogPreferences", "foldPanelName=" + foldPanelName);
			// When the profile or its fold panel differs from the stored ones, both are updated
			// and the parent frame is told to rebuild its queue manager dock.
			if ((qmapo.qMgrProfileName.equals(dialogPrefs.getLastAccessedQMgrProfile()) == false ||
				 foldPanelName.equals(dialogPrefs.getLastAccessFoldPanel()) == false))
			{
				dialogPrefs.setLastAccessedQMgrProfile(qmapo.qMgrProfileName);
				dialogPrefs.setLastAccessFoldPanel(this.qmgrPanel.getSelectedEntry().getFoldPanel().getTitle());
				
				if (this.parent != null)
				{
		       	    ((ActionListener)parent).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "RebuildQMgrDock"));
				}
				
			}
		}
	}

	final void saveMaskPreferences()
	{
        TraceLogger.trace("OpenTopicDialog", "saveMaskPreferences", "");
        
        // Up to 11 masks are saved: the selected one first, then distinct earlier masks.
        String[] maskList = new String[11];
		
		int itemCount = this.maskCombo.getItemCount();
		if (itemCount > 11)
			itemCount = 11;
		// Slot 0 takes the current selection as it is, even if blank or a bare asterisk.
		maskList[0] = (String)maskCombo.getSelectedItem();
		int saveCount = 1;
		for (int i = 0; i < itemCount && saveCount < 11; i++)
		{
			Object obj = maskCombo.getItemAt(i); 
			String mask = (String)obj;
			// Blank masks and a bare asterisk are not kept in the history.
			if ("".equals(mask) == false && "*".equals(mask) == false)
			{
				boolean foundIt = false;
				// A mask already saved, including the one in slot 0, is not added again; with A*
				// selected and items A*, *, B* the result is A*, B*.
				for (int j = 0; j < saveCount; j++)
				{
					if (mask.equals(maskList[j]) == true)
					{
						foundIt = true;
						break;
					}
				}
				if (foundIt == false)
				{
					maskList[saveCount] = mask;
					saveCount++;
				}
			}
		}
		
		// Unused slots stay null, which buildMaskList skips when reloading.
		dialogPrefs.setMaskList(maskList);
	}
	
	final void cleanUp() 
	{
        TraceLogger.trace(dialogName, "dialogCleanUp", "");
        // The owner is re-enabled before hiding; the dialog is hidden, not disposed.
        getOwner().setEnabled(true);																
        setVisible(false);
	}
	
    final void handleListButton()
    {
        TraceLogger.trace("OpenTopicDialog", "handleListButton", "");
        
		// Listing needs a selected profile; without one only a warning is shown.
		if (qmgrPanel.hasSelection() == false)
		{
			new MessageDialog(this, 
					messages.getString("popup.selectcommprofileitem"), 
					messages.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
		}
		else
		{
			// The selected profile becomes the current profile and is handed to the list dialog.
			this.qmapo = qmgrPanel.getSelectedProfile();
				
			this.listDialog = new TopicListDialog(MQVE.class, this.messages, this, null);
			String mask = (String)this.maskCombo.getSelectedItem();
			// A null or blank mask is replaced by # for the list, and the mask combo is reloaded
			// from saved preferences.
			if ("".equals(mask) == false && mask != null)
			{
				this.listDialog.setMask((String)this.maskCombo.getSelectedItem());
			}
			else
			{
				this.listDialog.setMask("#");
				maskCombo.removeAllItems();
				buildMaskList();
			}
			
			// ensure command server is running before trying to get list of topics
			CommandServerHandler cmdHandler = new CommandServerHandler(this.qmapo, messages, this);
			// The list dialog opens only when the command server is reported running with reason
			// code 0.
			if (cmdHandler.isCmdServerRunning() == true && cmdHandler.getLastReasonCode() == 0)
			{
				this.listDialog.setShowSystemTopics(this.showSystemTopics.isSelected());

				listDialog.setQMAPO(qmapo);
				listDialog.setSelectedTopicListener(new SelectedTopicAction(this));

	    		// The list's open action is offered only when a list callback listener has been
	    		// set.
	    		if (this.listCallBackListener != null)
	    		{
				    listDialog.setOpenTopicListener(new OpenTopicAction(this));
	    		}
	    		else
	    		{
				    listDialog.setOpenTopicListener((ActionListener) null);
	    		}
    
	    		// The list dialog is shown only after its profile, mask, system topic flag and
	    		// listeners are in place.
	    		listDialog.setVisible(true);
	        }
			else if (cmdHandler.getLastReasonCode() == 0)
			{
				// A zero reason code with the server not running gets a warning; other reason
				// codes show nothing here.
				new MessageDialog(this, 
						messages.getString("popup.cmdservernotrunning"), 
						messages.getString("popup.warning"), JOptionPane.WARNING_MESSAGE, null);
			}
		}
	}
}
