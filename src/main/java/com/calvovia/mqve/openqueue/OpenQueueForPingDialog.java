/*
 * Shows a non-modal dialog in which the user picks a queue manager profile from a docked fold
 * panel and confirms a ping queue name, then passes the result to the caller through listeners.
 * The constructor opens the profile database connection, sizes the dialog, builds the menu,
 * toolbar and two docks, applies license limits and then disables the owner window. Menu items,
 * toolbar buttons and the Open and List buttons send their events to actionPerformed, which
 * dispatches on the source or the action command. Escape, the window close box, the Close command
 * and a successful Open all end in closeDialog, which re-enables the owner and closes the shared
 * connection. Callers then read getOpenQueueInfo, getSelectedQMgr or isCancelled.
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

import com.calvovia.AppResources;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mq.ui.lister.ConfigStore;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeyProvider;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.toolbar.ToolbarAction;
import com.calvovia.common.gui.toolbar.ToolbarHelper;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.mq.handler.CommandServerHandler;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.foldpanel.AddGroupAction;
import com.calvovia.mqve.foldpanel.QMgrGroupFoldPanel;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The Open Queue Dialog.
 * 
 */
public class OpenQueueForPingDialog extends JDialog implements ActionListener
{
	private final String	       CLASS_NAME = "OpenQueueForPingDialog";

	/**
	 * Owner frame. It is also the parent for error dialogs and is handed to the fold panel and to
	 * the add-group action.
	 */
	private AbstractOpenFrame      parentFrame = null;

	private Class					resourceClass = null;

	private boolean	               enableMode = true;

	/**
	 * Queue list window opened by listQueues, replaced with a new one on each List press.
	 */
	ConfigStore				commProfileList;

	private ActionListener	       openListener;
	private ActionListener	       cancelListener = null;

	/**
	 * Nothing in this class assigns it after this initializer, so openQueue copies -1 into the
	 * queue attributes.
	 */
	private int			           selectedIndex = -1;

	/**
	 * Set only by the Close command. Escape, the window close box and a successful Open leave it
	 * false.
	 */
	private boolean		           cancelled = false;

	private CControl		       dockControl = null;
	private CWorkingArea	       workingArea = null;
	private CGrid			       dockGrid = null;

	private DefaultSingleCDockable qmgrsDockable = null;
	private DefaultMultipleCDockable openDockable = null;
	
	private JScrollPane			   qmgrScrollPane;
	private QMgrGroupFoldPanel     qmgrPanel;
		
	JTextField		               queueNameField;
	JButton			               openButton;
	JButton			               listButton;

	private JMenuItem		               addGroupMenuItem;
	private JMenuItem		               addQMgrMenuItem;
	private JMenuItem		               helpMenuItem;
	
	private CButton		           		   addGroupButton;
	private CButton		           		   addQMgrButton;
	private CButton		           		   refreshButton;
	private CButton		           		   helpButton;

	/**
	 * Rebuilt on every Open press, including one that fails validation, and returned by
	 * getOpenQueueInfo.
	 */
	private QueueAttributes             openQueueInfo;

	/**
	 * Refreshed from the fold panel at startup, on a selection-change command, on List and on a
	 * successful Open.
	 */
	private AppContext               selectedQMgr;

	private ConnectionSettings          configStore;
	
	/**
	 * Supplies the queue setting and open options copied into each new QueueAttributes.
	 */
	MaskPreferences				connectionInfo;
	
	/**
	 * Profile database connection, opened in the constructor and shared with the fold panel and
	 * the add-group action. closeDialog closes it. It stays null if its constructor throws.
	 */
	private QMgrConnection		   queueManagerConn = null;

	/**
	 * Written by createPanelLayout from checkLicense; true only when a stored license key
	 * validated.
	 */
	private boolean			       validLicensed;

    /**
     * Widens the dialog to 825 pixels and splits the docks 37/63, instead of 750 pixels and 30/70.
     */
    private boolean                 wideLayout = false;
	
    private DockLayoutState                statusPanel;
    
    /**
     * Fallback percentage for computeQMgrDockWidth when the profile dock has no base location yet.
     */
    private int                    qmgrDockPercent = 30;
	private int                    openDockPercent = 70;

	private ResourceBundle		               messages;

	/**
	 * The resource class rc is passed to every preferences, settings and license reader this
	 * dialog creates.
	 */
	public OpenQueueForPingDialog(boolean en, ResourceBundle nls, AbstractOpenFrame pf, String title, Class rc)
	{
		// Non-modal: the owner is disabled by hand further down instead.
		super(pf, title, false);

		enableMode = en;
		messages = nls;
		parentFrame = pf;
		resourceClass = rc;
		
		TraceLogger.log(CLASS_NAME, "<init>", "");

		setTitle(messages.getString("dialog.openqtitle"));

		connectionInfo = new MaskPreferences(resourceClass);
		// The database name for the connection comes from these settings, so they must be read
		// before the connection is created.
		configStore = new ConnectionSettings(resourceClass);
		try 
		{
			queueManagerConn = new QMgrConnection(configStore.getDatabaseName());
			queueManagerConn.open();
			// The version reported by the opened connection picks the layout. Any value above 26
			// selects the wide one.
			int jreVersion = queueManagerConn.getVersion();
	        if (jreVersion > 26)
	        {
	            wideLayout = true;
	        }
		} 
		catch (ClassNotFoundException cnf) 
		{
			// A missing driver class or an SQL error is logged and shown. Construction then
			// continues with the narrow layout.
			cnf.printStackTrace();
			TraceLogger.log(CLASS_NAME, "<init>", "Error: " + cnf.getMessage());
			new MessageDialog(parentFrame, cnf.getLocalizedMessage(), messages.getString("popup.error"), 0, null);
		} 
		catch (SQLException sqle) 
		{
			sqle.printStackTrace();
			TraceLogger.log(CLASS_NAME, "<init>", "Error: " + sqle.getMessage());
			new MessageDialog(parentFrame, sqle.getLocalizedMessage(), messages.getString("popup.error"), 0, null);
		}
		
        // The size must be set before createPanelLayout, because computeQMgrDockWidth derives the
        // fold panel width from the dialog width.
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

		// Sends the window close box through closeDialog, so the owner is re-enabled and the
		// connection closed.
		addWindowListener(new WindowCloseAdapter2(this));

		// When no license key validated (the trial check passed instead) and at least one group
		// exists, adding groups is blocked. If the first group already holds a queue manager,
		// adding queue managers is blocked too. checkLicense exits the process if the trial check
		// fails.
		if ((checkLicense() == false) && (qmgrPanel.getFoldPanelsCount() >= 1))
		{
			addGroupMenuItem.setEnabled(false);
			addGroupButton.setEnabled(false);
			String[] titles = qmgrPanel.getFoldPanelTitles();
			if (titles.length  > 0)
			{				
				int qmgrCount = queueManagerConn.getQMgrCount(titles[0]);
				if (qmgrCount >= 1)
				{				
					addQMgrMenuItem.setEnabled(false);
					addQMgrButton.setEnabled(false);
				}
			}
		}

		// Disabling the owner stands in for modality. closeDialog is the only shown step that
		// enables it again, so any new exit path must call it.
		this.getOwner().setEnabled(false);

		if (parentFrame != null)
		{
			setLocationRelativeTo(parentFrame);   //Center on the application
		}

		// set orientation off all visible components
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			// Applied after all components exist, so the menu bar, docks and panels all take the
			// locale's direction.
			applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

	}

	/**
	 * Returns the fold panel's pixel width: the dialog width times a dock percentage over 100,
	 * minus 70. The percentage is qmgrDockPercent unless the profile dockable is found among the
	 * control's dockables with a base location, in which case getDockWidth supplies it. During
	 * construction qmgrsDockable is still null. A 750-pixel dialog then gives 750*30/100 - 70 =
	 * 155, and an 825-pixel one gives 247 - 70 = 177 with integer division.
	 */
	private int computeQMgrDockWidth()
	{
		final String METHOD_NAME = "getBrkrDockMaxWidth";
		TraceLogger.log(CLASS_NAME, METHOD_NAME, "");

		int dlgWidth = (int)this.getSize().getWidth();
		int amount = qmgrDockPercent;

		if (qmgrsDockable != null)
		{
			final int count = dockControl.getCDockableCount();
			CDockable cd = null;
			for(int i = 0; i < count; i++) 
			{
				cd = dockControl.getCDockable ( i );
				CLocation loc = cd.getBaseLocation();

				if (loc != null)
				{
					if ((qmgrsDockable != null) && (cd.equals(qmgrsDockable)))
					{
						// Only reached when the user-visible layout has placed the profile dock,
						// for example when rebuildQMgrDock runs after the dialog is shown.
						amount = getDockWidth(loc);
					}
				}
			}
		}		
		return ((dlgWidth * amount / 100) - 70);
	}  	

	/**
	 * Turns a dockable's split path into a percentage. Starting from 100, each LEFT or RIGHT node
	 * multiplies by its size fraction, other directions are skipped, and the cast truncates. One
	 * LEFT node of 0.3 gives 30. RIGHT 0.7 followed by LEFT 0.5 gives 35. A location whose
	 * property is not a split path yields 100.
	 */
	private int getDockWidth(CLocation loc)
	{
		final String METHOD_NAME = "getDockWidth";
		TraceLogger.log(CLASS_NAME, METHOD_NAME, "");

		double rc = 100.0;

		final DockableProperty prop = loc.findProperty();
		if (prop instanceof SplitDockPathProperty)
		{
			for (Iterator<SplitDockPathProperty.Node> it = ((SplitDockPathProperty)prop).iterator(); it.hasNext();)
			{
				SplitDockPathProperty.Node node = it.next();
				switch (node.getLocation())
				{
				case LEFT:
					rc *= node.getSize();
					break;
				case RIGHT:
					rc *= node.getSize();
					break;
				default:
					break;
				}
			}
		}		
		return (int) rc;
	}  	

	/**
	 * Each item's command string (AddGroup, AddQMgr, RebuildQMgrDock, CloseCmd, Help) must match a
	 * branch in actionPerformed. The two add items are kept in fields so the constructor can
	 * disable them under license limits.
	 */
	private void createMenuBar() 
	{
		TraceLogger.log(CLASS_NAME, "menuBar", "");
		
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu fileMenu = new JMenu(messages.getString("menu.file"));
		menuBar.add(fileMenu);
		
		JMenu helpMenu = new JMenu(messages.getString("menu.help"));
		menuBar.add(helpMenu);
					
		addGroupMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
		fileMenu.add(addGroupMenuItem);
		
		fileMenu.addSeparator();		
		addQMgrMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
		fileMenu.add(addQMgrMenuItem);		
		
		fileMenu.addSeparator();		
		fileMenu.add(MenuItemFactory.createMenuItem(messages.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true));		
		
		fileMenu.addSeparator();
		fileMenu.add(MenuItemFactory.createMenuItem(messages.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true));

		helpMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
		// F1 triggers the same Help command as the menu item.
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		helpMenu.add(helpMenuItem);
	}

	/**
	 * Places the four toolbar buttons on the side stored in the window settings. Positions 0 to 3
	 * select north, east, south or west, and any other value falls back to north.
	 */
	private void addToolBarButtons(CControl control, CToolbarContentArea content) 
	{
		TraceLogger.log(CLASS_NAME, "addToolBar", "");

		int index = 0;
		
		WindowSettings window = new WindowSettings(resourceClass);
		CToolbarAreaLocation area = null;
		// 0 = north, 1 = east, 2 = south, 3 = west
		if (window.getToolbarPosition() == 0)
		{
			area = content.getNorthToolbar().getStationLocation();	
		}
		else if (window.getToolbarPosition() == 1)
		{
			area = content.getEastToolbar().getStationLocation();			
		}
		else if (window.getToolbarPosition() == 2)
		{
			area = content.getSouthToolbar().getStationLocation();			
		}
		else if (window.getToolbarPosition() == 3)
		{
			area = content.getWestToolbar().getStationLocation();			
		}
		else
		{
			area = content.getNorthToolbar().getStationLocation();						
		}
		
		// Toolbar buttons carry the same command strings as the menu items. actionPerformed reads
		// the command from the ToolbarAction itself.
		addGroupButton = new ToolbarAction(messages.getString("menu.addgroup"), 
										   new ImageIcon(AppResources.class.getResource("images/24/application-cascade.png")), 
										   "AddGroup", Boolean.valueOf(true), this);
		// item(index++) takes the current slot before the next argument sees the incremented
		// value, so the first button sits in item 0 with 1 passed. The four buttons and three
		// separators fill items 0 to 6 of group 0, toolbar 0.
		ToolbarHelper.addButton(control, area.group(0).toolbar(0, 0).item(index++), index, addGroupButton);

		ToolbarHelper.addSeparator(control, area.group(0).toolbar(0, 0).item(index++), index);

		addQMgrButton = new ToolbarAction(messages.getString("menu.addqmgr"), 
										  new ImageIcon(AppResources.class.getResource("images/24/chart-organisation-add.png")), 
										  "AddQMgr", Boolean.valueOf(true), this);
		ToolbarHelper.addButton(control, area.group(0).toolbar(0, 0).item(index++), index, addQMgrButton);

		ToolbarHelper.addSeparator(control, area.group(0).toolbar(0, 0).item(index++), index);

		refreshButton = new ToolbarAction(messages.getString("menu.refreshqmgrdock"), 
										  new ImageIcon(AppResources.class.getResource("images/24/synchronize.png")), 
										  "RebuildQMgrDock", Boolean.valueOf(true), this);
		ToolbarHelper.addButton(control, area.group(0).toolbar(0, 0).item(index++), index, refreshButton);

		ToolbarHelper.addSeparator(control, area.group(0).toolbar(0, 0).item(index++), index);

		helpButton = new ToolbarAction(messages.getString("menu.help"), 
									   new ImageIcon(AppResources.class.getResource("images/24/help.png")), 
									   "Help", Boolean.valueOf(true), this);
		ToolbarHelper.addButton(control, area.group(0).toolbar(0, 0).item(index++), index, helpButton);
	}

    /**
     * Order matters here. The toolbar comes first. The profile dock follows, which creates
     * qmgrPanel. Then the grid is deployed, and then the open dock, which creates queueNameField.
     * Only after that is the field's text set from the restored selection.
     */
    private void createPanelLayout() 
    {
		TraceLogger.log(CLASS_NAME, "createPanelLayout", "");

		//  initialize the dock controller
		int leftDockWidth = 30;
		int rightDockWidth = 70;
		dockControl = new CControl();
		dockControl.setTheme("eclipse");

		// The toolbar content area becomes the dialog's only content and hosts the docking
		// stations.
		CToolbarContentArea content = new CToolbarContentArea(dockControl, "base");
		dockControl.addStationContainer(content);
		add(content);
		
		workingArea = dockControl.createWorkingArea("work");
		
		dockGrid = new CGrid(dockControl);		
		
        if (wideLayout) 
        {
        	// Wide layout gives the profile dock more room. computeQMgrDockWidth still starts from
        	// qmgrDockPercent.
        	leftDockWidth = 37;
        	rightDockWidth = 63;
        } 
		
		addToolBarButtons(dockControl, content);

		qmgrsDockable = createQMgrsDock("qmgrs", messages.getString("dialog.queuemanagers"));

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			// Grid units: left to right puts the profiles at x 0 with width 30 and the working
			// area at x 30 with width 70. Right to left mirrors this, with the working area at 0
			// and the profiles at 70.
			dockGrid.add(0, 0, leftDockWidth, 100, new CDockable[] { qmgrsDockable });
			dockGrid.add(leftDockWidth, 0, rightDockWidth, 100, new CDockable[] { workingArea });
		}
		else
		{
			dockGrid.add(rightDockWidth, 0, leftDockWidth, 100, new CDockable[] { qmgrsDockable });
			dockGrid.add(0, 0, rightDockWidth, 100, new CDockable[] { workingArea });
		}
		
		content.getCenterArea().deploy(dockGrid);		
		
		// add our stuff to the working area
		createOpenDock("openQ", messages.getString("menu.queue"));
		
        if (qmgrsDockable != null) 
        {
            // The open dock is raised after the profile dock, so it ends up in front.
            qmgrsDockable.toFront();	
        }

        if (openDockable != null)
        {
        	openDockable.toFront();
        }

		// The pattern depends on the platform of the restored profile: 'D', or no restored
		// profile, gets the AMQ prefix, and everything else gets CSQ.
		qmgrPanel.restoreSelection();
		selectedQMgr = qmgrPanel.getSelectedProfile();
		// A null selection is treated like platform D, so the AMQ pattern is the default.
		if (selectedQMgr == null || selectedQMgr.platform == 'D')
		{
			queueNameField.setText("AMQ.MQVE.PING.*");
		}
		else
		{
			queueNameField.setText("CSQ.MQVE.PING.*");
		}
        
		//  set the initial focus on the QName text field
		SwingUtilities.invokeLater(new FocusRequestRunnable(this));

		  // Records the license result for this dialog. checkLicense may terminate the process
		  // here before the constructor's own check runs.
		  if (checkLicense())
		  {
			  validLicensed = true;
		  }
		  else
		  {
			  validLicensed = false;
		  }
   }

	/**
	 * Creates qmgrPanel as a side effect and wraps it in a scroll pane with a permanent vertical
	 * scrollbar. The panel width comes from computeQMgrDockWidth, so the dialog size must already
	 * be set. The dock cannot be closed, externalized, minimized or maximized.
	 */
	private DefaultSingleCDockable createQMgrsDock(String id, String name) 
	{
		TraceLogger.log(CLASS_NAME, "addQMgrsDock", "");

		qmgrPanel = new QMgrGroupFoldPanel(queueManagerConn, parentFrame, false, this, computeQMgrDockWidth(), messages);
		qmgrScrollPane = new JScrollPane(qmgrPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		DefaultSingleCDockable rc = new DefaultSingleCDockable(id, name, new CAction[] {});
		rc.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
		rc.setCloseable(false);
		rc.setExternalizable(false);
		rc.setMinimizable(false);
		rc.setMaximizable(false);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		rc.add(qmgrScrollPane);
		return rc;
	}
		

	/**
	 *  Add the Open Panel to the working area. 
	 */
	private void createOpenDock(String id, String name) 
	{
		TraceLogger.log(CLASS_NAME, "createAndAddOpenDock", "");

		// Built with a null first argument. It cannot be closed by the user, and if it is ever
		// closed it is removed from the control.
		openDockable = new DefaultMultipleCDockable(null, new CAction[] {});
		openDockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/ql.gif")));
		openDockable.setTitleText(name);
		openDockable.setCloseable(false);
		openDockable.setExternalizable(false);
		openDockable.setRemoveOnClose(true);
		openDockable.setMinimizable(false);
		openDockable.setMaximizable(false);

		// createOpenPanel rebinds queueNameField, openButton and listButton to new components on
		// every call.
		openDockable.add(createOpenPanel());
		workingArea.show(openDockable);
	}
		
    /**
     * Builds the queue name field and the Open and List buttons. The field is read-only; its text
     * comes from the platform pattern or from a queue picked in the list.
     */
    private JPanel createOpenPanel() 
    {
		TraceLogger.log(CLASS_NAME, "createOpenPanel", "");

		// On macOS the titled panel gets 2-pixel insets instead of 5.
		boolean onMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
		
		AC colConstraints = new AC();
		AC rowConstraints = new AC();
		JPanel openPanel = new JPanel(new MigLayout(new LC(), colConstraints, rowConstraints));
									
		// Button width is the larger of the two label text widths plus 55, never below 90, with
		// height 25. Widths 30 and 42 give 97. Widths 20 and 25 give 80, raised to 90.
		int width1 = TextMetrics.getTextWidth(messages.getString("button.open"), new JButton());
		int width2 = TextMetrics.getTextWidth(messages.getString("button.list"), new JButton());
		if (width2 > width1)
		{
			width1 = width2;		
		}
		width1 += 55;
		if (width1 < 90)
		{
			width1 = 90;
		}
		Dimension buttonSize = new Dimension(width1, 25);				

		LC lc1 = new LC();
		LC lc2 = new LC().insets("5");
		if (onMac)
		{
			lc2 = new LC().insets("2");
		}
		JPanel openQPanel = new JPanel(new MigLayout(lc2, colConstraints, rowConstraints));
		openQPanel.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("dialog.openqtitle") + " "));

		JLabel qNameLabel = new JLabel(messages.getString("dialog.qname") + ": ");
		openQPanel.add(qNameLabel, "wrap");

		// This initial pattern is overwritten by createPanelLayout once the selected profile is
		// known.
		queueNameField = new JTextField("AMQ.MQVE.PING.*", 35);
		queueNameField.setEditable(false);
		// The field spans five cells and the Open button ends the first row. The List button below
		// skips five cells so it lines up under Open.
		openQPanel.add(queueNameField, "span 5");

		String s = messages.getString("button.open");
		openButton = new ImageButton(s, this, "images/16/openq.png", buttonSize, true, "OpenQ");
		openQPanel.add(openButton, "wrap");
		listButton = new ImageButton(messages.getString("button.list"), this, "images/16/listq.png", buttonSize, true, "ListQ");
		openQPanel.add(listButton, "skip 5, wrap");

		openPanel.add(openQPanel, "wrap");

		// One adapter is shared by the dialog, the Open button and the field.
		DialogKeyAdapter dka = new DialogKeyAdapter(this);
		addKeyListener(dka);
		openButton.addKeyListener(dka);
		queueNameField.addKeyListener(dka);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			openPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			openPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		return openPanel;
	}
		
	/**
	 *  Add the Open panel to the working area. 
	 */
	public void addDocksToWorkingArea() 
	{
		// Each call builds a fresh open panel, so the dialog's field and button references then
		// point at the new components. The profile dock is raised last here, the reverse of
		// createPanelLayout.
		TraceLogger.log(CLASS_NAME, "addDocksToCWArea2", "");
		
		createOpenDock("openQ", messages.getString("dialog.opentitle"));
		if (openDockable != null)
		{
			openDockable.toFront();
		}
		
		if (qmgrsDockable != null)
		{
			qmgrsDockable.toFront();
		}
	}

	public boolean isCancelled() 
	{
		return cancelled;
	}

	public QueueAttributes getOpenQueueInfo() 
	{
		return openQueueInfo;
	}

	public int getSelectedIndex() 
	{
		return selectedIndex;
	}

	public void setOpenQueueInfo(QueueAttributes oqi) 
	{
		openQueueInfo = oqi;
	}

	public AppContext getSelectedQMgr() 
	{
		return selectedQMgr;
	}

	/**
	 * The listener receives OPENQUEUEDIALOG after a successful Open, once the dialog is already
	 * closed.
	 */
	public void setOpenListener(ActionListener al) 
	{
		openListener = al;
	}

	/**
	 * The listener receives CANCELQUEUEDIALOG only from the Close command, after the dialog is
	 * closed.
	 */
	public void setCancelListener(ActionListener al) 
	{
		cancelListener = al;
	}

	/**
	 * Returns true only when a stored license key validates to 'G'. With no stored key, or any
	 * other validation result, the trial check decides. If the trial check fails, the trace log is
	 * closed and the JVM exits with status 0, so the method never returns. If it passes, the
	 * result is false.
	 */
	private boolean checkLicense()
	{
		boolean rc = false;
		LicenseChecker lc = new LicenseChecker();
		char valid = 'E';

		TraceLogger.log(CLASS_NAME, "validLicense", "");

		LicenseInfo li = new LicenseInfo(resourceClass);
		if ("".equals(li.getLicenseKey()) == false)
		{
			valid = lc.validateKey("MQVE", li.getLicenseKey(), li.getLicenseUser(), LicenseKeyProvider.getProductKey(), SystemInfo.getOsName());
			if ('G' == valid)
			{
				rc = true;
			}
		}
		else
		{
			valid = 'E';
		}

		if (valid != 'G')
		{
			if (lc.validateTrial("MQVE", LicenseKeyProvider.getProductKey(), SystemInfo.getOsName(), resourceClass) == false)
			{					
				TraceLogger.close();
				System.exit(0);
			}
			else
			{
				rc = false;
			}			
		}
		
		return rc;
	}

	/**
	 * Dispatch checks the source first (Open and List buttons), then the action command string.
	 * Commands that match no branch are only traced.
	 */
	public void actionPerformed(ActionEvent evt) 
	{
		Object source = evt.getSource();
		String actionCmd = evt.getActionCommand();
	    if (source instanceof ToolbarAction) 
	    {
	        ToolbarAction ta = (ToolbarAction)source;
	        actionCmd = ta.getActionCommand();
	    }  				
		TraceLogger.log(CLASS_NAME, "actionPerformed", "actionCmd=" + actionCmd);
	
		if (source == openButton) 
		{
			openQueue();
		}
		else if (source == listButton)
		{
			listQueues();
		}
		else if (actionCmd.equals("CloseCmd") == true)
		{
			// The flag is set before closing so the cancel listener can read it through
			// isCancelled.
			cancelled = true;
			closeDialog();
			if (cancelListener != null)
			{
				cancelListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CANCELQUEUEDIALOG"));
			}
		}
		else if (actionCmd.equals("AddGroup") == true)
		{			
			// The group action shares this dialog's connection and fold panel, so a new group
			// appears in the current panel.
			AddGroupAction ag = new AddGroupAction(queueManagerConn, qmgrPanel, messages, parentFrame);
			ag.doIt();
		}
		else if (actionCmd.equals("AddQMgr") == true)
		{			
			qmgrPanel.addQMgrProfile(true);
		}
		else if (actionCmd.equals("RebuildQMgrDock") == true)
		{			
			// The open dock is raised again after the rebuild.
			rebuildQMgrDock();
			if (openDockable != null)
			{
				openDockable.toFront();
			}
		}
		else if (actionCmd.equals("QMgrSelectionChanged") == true)
		{			
			// Re-derives the default pattern from the newly selected profile's platform. This
			// overwrites any name previously picked from the queue list.
			selectedQMgr = qmgrPanel.getSelectedProfile();
			if (selectedQMgr.platform == 'D')
			{
				queueNameField.setText("AMQ.MQVE.PING.*");
			}
			else
			{
				queueNameField.setText("CSQ.MQVE.PING.*");
			}
		}
		else if (actionCmd.equals("Help") == true)
		{
			try 
			{
				// The user guide location is read from a system property. Any exception while
				// opening it is shown in an error dialog.
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				new MessageDialog(this, e.getLocalizedMessage(), messages.getString("popup.error"), 0, null);
			}
		}
		else
		{
			TraceLogger.log(CLASS_NAME, "actionPerformed", "unknown actionCmd=" + actionCmd);
		}
	}

	/**
	 * Replaces the fold panel with a new one read from the database, sized from the profile dock's
	 * current split share, and restores its selection. The new panel needs the orientation applied
	 * again and a revalidate and repaint to appear.
	 */
	private void rebuildQMgrDock() 
	{
		TraceLogger.log(CLASS_NAME, "handleRebuildQMgrDock", "");
		
		// This width is only traced. The panel constructor below computes it again.
		int w = computeQMgrDockWidth();
		TraceLogger.log(CLASS_NAME, "handleRebuildQMgrDock", "width=" + w);

		qmgrPanel = new QMgrGroupFoldPanel(queueManagerConn, parentFrame, false, this, computeQMgrDockWidth(), messages);		
		
		qmgrPanel.restoreSelection();
		qmgrScrollPane.setViewportView(qmgrPanel);	
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		qmgrScrollPane.revalidate();
		qmgrScrollPane.repaint();
	}

	/**
	 * Copies the field text and the preference settings into a new QueueAttributes, then validates
	 * it. The profile selection is checked first, then the name must be non-empty. Each failure
	 * shows a warning and leaves the dialog open.
	 */
	final void openQueue()
	{
		TraceLogger.log(CLASS_NAME, "handleOpenButton", "");

		openQueueInfo = new QueueAttributes();		

		openQueueInfo.setQueueName(queueNameField.getText());
		// Queue type 1 is fixed for every open from this dialog.
		openQueueInfo.setQueueType(1);
		openQueueInfo.setQueueSetting(connectionInfo.getQueueSetting());
		openQueueInfo.setSelectedIndex(selectedIndex);
		openQueueInfo.setOpenOptions(connectionInfo.getOpenOptions());
		openQueueInfo.setOpenOptions(32);   // MQOO_INQUIRE
			
		if (qmgrPanel.hasSelection() == false)
		{
			new MessageDialog(this, messages.getString("popup.selectcommprofile"), messages.getString("popup.warning"),
				 1, null);
		}
		else if ("".equals(openQueueInfo.getQueueName()) == true)
		{
			new MessageDialog(this, messages.getString("popup.specifyqname"), messages.getString("popup.warning"), 1, null);
		}
		else
		{
			// put QMgr settings in here
			selectedQMgr = qmgrPanel.getSelectedProfile();
			
			// Closing before notifying means the owner is re-enabled and the connection closed by
			// the time the open listener runs.
			closeDialog();
			if (openListener != null)
			{
				openListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OPENQUEUEDIALOG"));
			}
		}		
	}

	/**
	 * Lists the selected queue manager's queues once its command server answers. A pick goes into
	 * the queue name field through PingQueueSelectAction.
	 */
	final void listQueues()
	{
		TraceLogger.log(CLASS_NAME, "handleListButton", "");

		if (qmgrPanel.hasSelection() == false)
		{
			new MessageDialog(this, messages.getString("popup.selectcommprofile"), messages.getString("popup.warning"), 1, null);
			return;
		}
		selectedQMgr = qmgrPanel.getSelectedProfile();
		// The command server must answer before the queue list window is created.
		CommandServerHandler csh = new CommandServerHandler(selectedQMgr, messages, this);
		if (csh.isCmdServerRunning())
		{
			// The list shows every name (mask "*") with queue type 1001. A pick goes to
			// PingQueueSelectAction, and the list gets no open listener.
			commProfileList = new ConfigStore(resourceClass, messages, this, null);
			commProfileList.setMask("*");
			commProfileList.setCommProfile(selectedQMgr);
			commProfileList.setQueueType(1001);
			commProfileList.setSelectListener(new PingQueueSelectAction(this));
			commProfileList.setOpenListener((ActionListener) null);
			commProfileList.setVisible(true);
		}
		else if (csh.getLastReasonCode() == 0)
		{
			new MessageDialog(this, messages.getString("popup.cmdservernotrunning"), messages.getString("popup.warning"), 2, null);
		}
	}

	/**
	 * Re-enables the owner, then hides the dialog without disposing it, so its fields stay
	 * readable by the listener and the caller. Finally it closes the shared connection.
	 */
	final void closeDialog()
	{
		TraceLogger.log(CLASS_NAME, "dialogCleanUp", "");

		this.getOwner().setEnabled(true);

		this.setVisible(false);
		if (queueManagerConn != null)
		{
			queueManagerConn.close();
		}
	}
}
