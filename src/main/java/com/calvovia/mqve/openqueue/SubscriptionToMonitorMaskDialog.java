/*
 * Builds a non-modal dialog where the user picks a queue manager profile from a docked fold panel,
 * chooses or types a mask, and sets refresh and CSV options before pressing Go. The constructor
 * opens the profile database, sizes the window from the longest stored name, builds the menu bar,
 * toolbar and docking layout, and disables the owner window to make the dialog behave like a modal
 * one. Menu items and toolbar buttons share command strings that actionPerformed dispatches on. Go
 * validates the input, stores the chosen profile, saves the mask history, closes the database, and
 * then notifies the registered listener, which reads the choices through the public getters.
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
import bibliothek.gui.dock.common.theme.ThemeMap;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.station.split.SplitDockPathProperty;
import bibliothek.gui.dock.toolbar.CToolbarContentArea;
import bibliothek.gui.dock.toolbar.location.CToolbarAreaLocation;

import com.calvovia.AppResources;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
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
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.foldpanel.AddGroupAction;
import com.calvovia.mqve.foldpanel.QMgrGroupFoldPanel;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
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
import javax.swing.SwingUtilities;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Subscriptions to Monitor selection dialog.
 */
public class SubscriptionToMonitorMaskDialog extends JDialog implements ActionListener
{
	/**
	 * Passed as the class tag to every TraceLogger call in this dialog.
	 */
	private final String dialogName = "SubscriptionToMonitorMaskDialog";
	/**
	 * Set once by the constructor; when true, createOpenPanel adds an extra label under the Go
	 * button.
	 */
	private boolean limitTo30 = false;
	private AbstractOpenFrame owner = null;
	private Class appClass;
	private ActionListener actionListener;
	private CControl dockControl = null;
	private CWorkingArea workingArea = null;
	private CGrid dockGrid = null;
	/**
	 * Wraps the scroll pane holding qmgrList; getDockMaxWidth reads its split position from the
	 * layout only once this field is non-null.
	 */
	private DefaultSingleCDockable queueManagersDockable = null;
	private DefaultMultipleCDockable openDockable = null;
	private JScrollPane qmgrScrollPane;
	/**
	 * Replaced by rebuildQMgrDock, so code must read this field each time rather than keep an
	 * older panel.
	 */
	private QMgrGroupFoldPanel qmgrList;
	/**
	 * Editable combo filled from maskPrefs; the selected item can be text the user typed that is
	 * not in the list.
	 */
	JComboBox maskComboBox;
	private JCheckBox showSystemCheckBox;
	private JTextField refreshRateField;
	private JCheckBox writeCsvCheckBox;
	private JCheckBox appendCsvCheckBox;
	JButton goButton;
	
	private JMenuItem addGroupMenuItem;
	private JMenuItem addQMgrMenuItem;
	private JMenuItem helpMenuItem;

	private CButton addGroupButton;
	private CButton addQMgrButton;
	private CButton refreshButton;
	private CButton helpButton;

	/**
	 * Stays null until handleGoButton succeeds; saveMaskPreferences relies on it to store the
	 * queue manager and group names.
	 */
	private AppContext selectedResult;
	private ConnectionSettings connectionSettings;
	private MaskPreferences maskPrefs;
	/**
	 * Stays null if the QMgrConnection constructor throws; dialogCleanUp closes it when it is
	 * non-null.
	 */
	private QMgrConnection dbConnection = null;
	private boolean licenseValid;
	/**
	 * True when the longest stored name exceeds 26 characters; widens the dialog from 750 to 825
	 * pixels and moves the dock split from 30/70 to 37/63.
	 */
	private boolean wideLayout = false;
	private DockLayoutState statusBar;
	
	/**
	 * Fallback percentage of the dialog width for the queue manager dock when no split position
	 * can be read from the layout.
	 */
	private int narrowDockPercent = 30;
	private int wideDockPercent = 70;

	private ResourceBundle messages;
	
	public SubscriptionToMonitorMaskDialog(boolean bLimitTo30, ResourceBundle messages1, AbstractOpenFrame parent, String title, Class clarg)
	{
		// Non-modal by construction; modality is imitated further down by disabling the owner
		// until dialogCleanUp re-enables it.
		super(parent, title, false);
		
		limitTo30 = bLimitTo30;
		messages = messages1;
		owner = parent;
		appClass = clarg;
		TraceLogger.trace(dialogName, "<init>", "");
		// Replaces the title argument with the localized title, so the argument only takes effect
		// briefly during construction.
		setTitle(messages.getString("dialog.subscriptionstomonitortitle"));

		maskPrefs = new MaskPreferences(appClass);
		connectionSettings = new ConnectionSettings(appClass);
		try
		{
			dbConnection = new QMgrConnection(connectionSettings.getDatabasePath());
			dbConnection.connect();			
			// Reads the longest stored name from the database once the connection is open; this
			// value selects the wide layout.
			if (dbConnection.getMaxNameLength() > 26)
			{
				wideLayout = true;
			}
		}
		catch (ClassNotFoundException fnf)
		{
			// Errors are shown to the user but construction continues, so the dialog can open with
			// an unconnected or null dbConnection.
			fnf.printStackTrace();
			TraceLogger.trace(dialogName, "<init>", "Error: " + fnf.getMessage());
			new MessageDialog(parent, fnf.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			TraceLogger.trace(dialogName, "<init>", "Error: " + sqle.getMessage());
			new MessageDialog(parent, sqle.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		
		// Width depends on wideLayout; the height is 575 in both cases.
		if (wideLayout)
			setSize(825, 575);
		else
			setSize(750, 575);
		getContentPane().setLayout(new BorderLayout());

		// Both builders must run before the license block below, which disables menu items and
		// toolbar buttons they create and reads qmgrList.
		createMenuBar();
		createPanelLayout();
				
		addWindowListener(new WindowClosingListener(this));

		// Without a valid license, adding groups is blocked once any group exists, and adding
		// queue managers is blocked once the first group holds one. Example: a single group with
		// two queue managers disables both actions.
		if (!validLicense())
		{
			int size = qmgrList.getFoldPanelsCount();
			if (size >= 1)
			{
				addGroupMenuItem.setEnabled(false);
				addGroupButton.setEnabled(false);

				String[] titles = qmgrList.getFoldPanelTitles();
				if (titles.length > 0)
				{
					int count = dbConnection.getQMgrCount(titles[0]);
					if (count >= 1)
					{
						addQMgrMenuItem.setEnabled(false);
						addQMgrButton.setEnabled(false);
					}
				}
			}
		}
				
		// disable the parent
		getOwner().setEnabled(false);

		// locate the window relative to the parent
		if (owner != null)
		{
			setLocationRelativeTo(owner);
		}

		// Orientation follows the default locale and is applied to the whole dialog after its
		// contents exist.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
	}
	
	/**
	 * Returns a pixel width for the fold panel: the dialog width times the dock's percentage,
	 * minus 70. Example: width 750 at the 30 percent fallback gives 225 - 70 = 155. During the
	 * first build, createQMgrsDock calls this before queueManagersDockable is assigned, so the
	 * fallback always applies there.
	 */
	private int getDockMaxWidth()
	{
		TraceLogger.trace(dialogName, "getBrkrDockMaxWidth", "");
		int max_width = (int) this.getSize().getWidth();
		int pct = narrowDockPercent;
		
		if (queueManagersDockable != null)
		{
			// Scans every registered dockable for the queue manager dock and takes its percentage
			// from its base location.
			int nrClocations = dockControl.getCDockableCount();
			for (int clocation = 0; 																									// index loops through all the installed CDockables
					clocation < nrClocations; clocation++)
			{								
				CDockable elementClocationable = dockControl.getCDockable(clocation);
				CLocation elementLocation = elementClocationable.getBaseLocation();
								
				if (elementLocation != null)
				{
					if (queueManagersDockable != null)
					{
						if (elementClocationable.equals(queueManagersDockable))
						{
							pct = getDockWidth(elementLocation);
						}
					}
				}
			}
		}
		
		// Multiplies before dividing so integer division does not truncate the percentage to zero.
		max_width = (max_width * pct) / 100;
		max_width -= 70;
		return max_width;
	}

	/**
	 * Starts from 100 and multiplies by the size of each LEFT or RIGHT node along the split path,
	 * ignoring other directions. Example: LEFT 0.5 then RIGHT 0.6 gives 30. Any other property
	 * type returns 100.
	 */
	private int getDockWidth(CLocation location)
	{
		TraceLogger.trace(dialogName, "getDockWidth", "");
		double width = 100;
		DockableProperty property = location.findProperty();

		if (property instanceof SplitDockPathProperty)
		{
			SplitDockPathProperty pathProperty = (SplitDockPathProperty) property;
			for (SplitDockPathProperty.Node node : pathProperty)
			{
				switch (node.getLocation())
				{
				case LEFT:
					width *= node.getSize();
					break;
				case RIGHT:
					width *= node.getSize();
					break;
				default:
					break;
				}
			}
		}
		
		// The cast truncates toward zero, so 29.9 becomes 29.
		return (int)width;
	}

	/**
	 * Each item's command string, such as "AddGroup" or "CloseCmd", selects a branch in
	 * actionPerformed, with this dialog as the listener.
	 */
	private void createMenuBar()
	{
		TraceLogger.trace(dialogName, "menuBar", "");

		javax.swing.JMenuBar jmb = new javax.swing.JMenuBar();
		this.setJMenuBar(jmb);

		JMenu file = new JMenu(messages.getString("menu.file"));
		jmb.add(file);
		JMenu help = new JMenu(messages.getString("menu.help"));
		jmb.add(help);

		addGroupMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
		file.add(addGroupMenuItem);
		file.addSeparator();
		addQMgrMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
		file.add(addQMgrMenuItem);
		file.addSeparator();
		JMenuItem menuItem = MenuItemFactory.createMenuItem(messages.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true);
		file.add(menuItem);
		file.addSeparator();
		menuItem = MenuItemFactory.createMenuItem(messages.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true);
		file.add(menuItem);
		
		helpMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
		help.add(helpMenuItem);
		// F1 opens help from anywhere in the dialog through the menu accelerator.
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	}

	/**
	 * Places the four buttons on the toolbar edge chosen in WindowSettings; any position other
	 * than 0 to 3 falls back to the north edge.
	 */
	private void addToolBar(CControl control, CToolbarContentArea toolbarArea)
	{
		TraceLogger.trace(dialogName, "addToolBar", "");
		
		int i = 0;
		CToolbarAreaLocation lastLocation = null;
		WindowSettings wss = new WindowSettings(appClass);
		
		// 0 = top, 1 = right, 2 = bottom, 3 = left
		if (wss.getToolbarPosition() == 0)
		{
			lastLocation = toolbarArea.getNorthToolbar().getStationLocation();
		}
		else if (wss.getToolbarPosition() == 1)
		{
			lastLocation = toolbarArea.getEastToolbar().getStationLocation();
		}
		else if (wss.getToolbarPosition() == 2)
		{
			lastLocation = toolbarArea.getSouthToolbar().getStationLocation();
		}
		else if (wss.getToolbarPosition() == 3)
		{
			lastLocation = toolbarArea.getWestToolbar().getStationLocation();
		}
		else
		{
			lastLocation = toolbarArea.getNorthToolbar().getStationLocation();
		}

		// ToolbarAction carries its own command string, which actionPerformed reads through
		// getCommand instead of the event's command.
		addGroupButton = new ToolbarAction(messages.getString("menu.addgroup"), new ImageIcon(AppResources.class.getResource("images/24/application-cascade.png")), "AddGroup", Boolean.valueOf(true), this);
		addQMgrButton = new ToolbarAction(messages.getString("menu.addqmgr"), new ImageIcon(AppResources.class.getResource("images/24/chart-organisation-add.png")), "AddQMgr", Boolean.valueOf(true), this);
		refreshButton = new ToolbarAction(messages.getString("menu.refreshqmgrdock"), new ImageIcon(AppResources.class.getResource("images/24/synchronize.png")), "RebuildQMgrDock", Boolean.valueOf(true), this);
		helpButton = new ToolbarAction(messages.getString("menu.help"), new ImageIcon(AppResources.class.getResource("images/24/help.png")), "Help", Boolean.valueOf(true), this);

		// Java evaluates arguments left to right, so item receives the old i while the next
		// argument receives the incremented one. Example: the first button goes to item(0) with
		// index 1, and the separator after it goes to item(1) with index 2.
		ToolbarHelper.addButton(control, lastLocation.group(0).toolbar(0, 0).item(i++), i, addGroupButton);
		ToolbarHelper.addSeparator(control, lastLocation.group(0).toolbar(0, 0).item(i++), i);
		ToolbarHelper.addButton(control, lastLocation.group(0).toolbar(0, 0).item(i++), i, addQMgrButton);
		ToolbarHelper.addSeparator(control, lastLocation.group(0).toolbar(0, 0).item(i++), i);
		ToolbarHelper.addButton(control, lastLocation.group(0).toolbar(0, 0).item(i++), i, refreshButton);
		ToolbarHelper.addSeparator(control, lastLocation.group(0).toolbar(0, 0).item(i++), i);
		ToolbarHelper.addButton(control, lastLocation.group(0).toolbar(0, 0).item(i++), i, helpButton);
	}

	private void createPanelLayout()
	{
		TraceLogger.trace(dialogName, "createPanelLayout", "");
		int left_panel_pct = 30;
		int right_panel_pct = 70;
		
		// The control owns every dockable and station; the toolbar area is registered as its
		// station container and then added to the content pane.
		dockControl = new CControl();
		dockControl.setTheme(ThemeMap.KEY_ECLIPSE_THEME);
	
		CToolbarContentArea toolbarArea = new CToolbarContentArea(dockControl, "base");
		dockControl.addStationContainer(toolbarArea);
	
		// With no constraint, add places the toolbar area in the centre of the content pane's
		// BorderLayout.
		add(toolbarArea);

		// create the working area
		workingArea = dockControl.createWorkingArea("work");

		// create the grid
		dockGrid = new CGrid(dockControl);

		if (wideLayout)
		{
			left_panel_pct = 37;
			right_panel_pct = 63;
		}
		
		addToolBar(dockControl, toolbarArea);
		
		// Also creates qmgrList and qmgrScrollPane, which later code uses.
		queueManagersDockable = createQMgrsDock("qmgrs", messages.getString("dialog.queuemanagers"));

		// In right-to-left locales the grid is mirrored. Example with 30/70: the working area
		// starts at x 0 with width 70, and the queue manager dock starts at x 70 with width 30.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			dockGrid.add(0, 0, left_panel_pct, 100, new CDockable[] { queueManagersDockable });
			dockGrid.add(left_panel_pct, 0, right_panel_pct, 100, new CDockable[] { workingArea });
		}
		else
		{
			dockGrid.add(right_panel_pct, 0, left_panel_pct, 100, new CDockable[] { queueManagersDockable });
			dockGrid.add(0, 0, right_panel_pct, 100, new CDockable[] { workingArea });
		}
		
		// Deploying the grid places both dockables in the toolbar area's centre station.
		toolbarArea.getCenterArea().deploy(dockGrid);

		// Creates the options dockable and shows it inside the working area that the grid has just
		// placed.
		createOpenDock("openQ", messages.getString("dialog.subscriptionstomonitortitle"));
		if (queueManagersDockable != null)
			queueManagersDockable.toFront();
		if (openDockable != null)
			openDockable.toFront();
		
		// Re-selects the previously chosen profile in the fold panel that was just built.
		qmgrList.restoreSelection();
		// Focus is requested after the current event finishes, once the layout has been realized.
		SwingUtilities.invokeLater(new FocusRequester(this));
		
		if (validLicense())
		{
			licenseValid = true;
		}
		else
		{
			licenseValid = false;
		}
	}

	/**
	 * Builds the fixed queue manager dock: it cannot be closed, externalized, minimized or
	 * maximized, and it scrolls vertically at all times.
	 */
	private DefaultSingleCDockable createQMgrsDock(String dockableID, String dockableTitle)
	{
		TraceLogger.trace(dialogName, "addQMgrsDock", "");
		// At this point getDockMaxWidth falls back to narrowDockPercent, because the dockable does
		// not exist yet.
		qmgrList = new QMgrGroupFoldPanel(dbConnection, owner, false, null, getDockMaxWidth(), messages);
		qmgrScrollPane = new JScrollPane(qmgrList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		DefaultSingleCDockable dockable = new DefaultSingleCDockable(dockableID, dockableTitle);
		dockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
		dockable.setCloseable(false);
		dockable.setExternalizable(false);
		dockable.setMinimizable(false);
		dockable.setMaximizable(false);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
						
		dockable.add(qmgrScrollPane);
		return dockable;
	}		
	
	/**
	 * Creates a multiple-instance dockable with no factory and no actions, holding the options
	 * panel, and shows it in the working area.
	 */
	private void createOpenDock(String dockableID, String dockableTitle)
	{
		TraceLogger.trace(dialogName, "createAndAddOpenDock", "");
        openDockable = new DefaultMultipleCDockable(null, new CAction[0]);
		openDockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/subscription_monitor.png")));
        openDockable.setTitleText(dockableTitle);
        openDockable.setCloseable(false);
        openDockable.setExternalizable(false);
        openDockable.setRemoveOnClose(true);
        openDockable.setMinimizable(false);
        openDockable.setMaximizable(false);
        
        // create and add the open panel
        openDockable.add(createOpenPanel());
        workingArea.show(openDockable);
	}
	
	private JPanel createOpenPanel()
	{
		TraceLogger.trace(dialogName, "createOpenPanel", "");
		
		// Get the OS name
		String OS = System.getProperty("os.name").toLowerCase();

		// Is this a Mac?
		boolean isMac = OS.startsWith("mac");

		LC lc = new LC();
		AC col = new AC();
		AC row = new AC();
		JPanel panel = new JPanel(new MigLayout(lc, col, row));

		// The Go button is as wide as its text plus 55 pixels, with a minimum of 90. Example: text
		// 20 wide gives 75, which is raised to 90; text 50 wide gives 105.
		int w1 = TextMetrics.getTextWidth(messages.getString("button.go"), new JButton());
		w1 = w1 + 55;		
		if (w1 < 90) w1 = 90;		
		Dimension btnDim = new Dimension(w1, 25);

		lc = new LC();
		// The same LC is shared by the mask and options panels, and col and row are shared by all
		// three MigLayouts.
		if (isMac)	lc = new LC().insets("2");
		else		lc = new LC().insets("5");
		
		// Create the "Mask" panel
		JPanel maskPanel = new JPanel(new MigLayout(lc, col, row));
		maskPanel.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("dialog.subscriptionstomonitortitle") + " "));
		
		maskPanel.add(new JLabel(messages.getString("dialog.mask") + ": "));
		maskComboBox = new JComboBox();
		// Filling the list before adding this dialog as a listener means the selection changes
		// made while filling do not reach actionPerformed.
		buildMaskList();
		maskComboBox.addActionListener(this);
		// Overrides the 150 x 24 preferred size that buildMaskList sets.
		maskComboBox.setPreferredSize(new Dimension(275, 25));
		maskPanel.add(maskComboBox, "span 2, wrap");
		
		// Add the "Mask" panel to the main panel
		panel.add(maskPanel, "span 4, wrap para");

		// Create the "Options" panel
		JPanel optionsPanel = new JPanel(new MigLayout(lc, col, row));
		optionsPanel.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("dialog.options") + " "));
		
		showSystemCheckBox = new JCheckBox(messages.getString("cb.showsystemsubscriptions"));
		optionsPanel.add(showSystemCheckBox, "span 2");

		writeCsvCheckBox = new JCheckBox(messages.getString("cb.writedatatocsv"));
		// CSV writing is on by default, and appending is off.
		writeCsvCheckBox.setSelected(true);
		optionsPanel.add(writeCsvCheckBox, "span 2, wrap");

		refreshRateField = new JTextField(4);
		// Seeds the field from the saved preference; it is parsed again only by getRefreshRate and
		// validateRefresh.
		refreshRateField.setText(maskPrefs.getRefreshRate() + "");
		refreshRateField.setHorizontalAlignment(JTextField.RIGHT);
		optionsPanel.add(refreshRateField);
		optionsPanel.add(new JLabel(messages.getString("dialog.refreshrateinseconds")));
		
		appendCsvCheckBox = new JCheckBox(messages.getString("cb.appenddatatocsv"));
		optionsPanel.add(appendCsvCheckBox, "span 2, wrap");

		// Add the "Options" panel to the main panel
		panel.add(optionsPanel, "span 4, wrap");

		// Create the "Go" button
		goButton = new JButton(messages.getString("button.go"));
		goButton.setToolTipText(messages.getString("button.go"));
		goButton.addActionListener(this);
		goButton.setPreferredSize(btnDim);
		goButton.setIcon(new ImageIcon(AppResources.class.getResource("images/16/system-restart.png")));
		goButton.setVerticalTextPosition(JButton.CENTER);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
			goButton.setHorizontalTextPosition(JButton.LEFT);
		else
			goButton.setHorizontalTextPosition(JButton.RIGHT);
		
		// Add the "Go" button to the main panel
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
			panel.add(goButton, "span 4, align right, wrap para");
		else
			panel.add(goButton, "span 4, align left, wrap para");
		
		if (limitTo30)
		{
			panel.add(new JLabel(messages.getString("lbl.upto30subscriptions")));
		}
		
		// One listener is attached to each focusable control because key events go only to the
		// component that has focus.
		KeyTypedListener l1 = new KeyTypedListener(this);
		this.addKeyListener(l1);
		goButton.addKeyListener(l1);
		writeCsvCheckBox.addKeyListener(l1);
		appendCsvCheckBox.addKeyListener(l1);
		showSystemCheckBox.addKeyListener(l1);
		refreshRateField.addKeyListener(l1);
		maskComboBox.addKeyListener(l1);
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			panel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			panel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		return panel;
	}
	
	/**
	 * Returns null until Go has succeeded.
	 */
	public AppContext getSelectedResult()
	{
		return selectedResult;
	}
	
	/**
	 * Returns the selected or typed mask. An empty or null value becomes "#", and the list is
	 * rebuilt from preferences, which discards the typed text. Because this dialog is already a
	 * listener here, rebuilding can fire actionPerformed, and that event reaches the
	 * unknown-command branch.
	 */
	public String getSelectedMask()
	{
		String mask = (String) maskComboBox.getSelectedItem();
		if ("".equals(mask) || mask == null)
		{
			mask = "#";
			maskComboBox.removeAllItems();
			buildMaskList();
		}

		return mask;
	}
	
	public boolean isShowSystemSubscriptions()
	{
		return showSystemCheckBox.isSelected();
	}
	
	/**
	 * Returns 60 when the text does not parse; any parseable integer, including 0 or a negative
	 * number, is returned unchanged.
	 */
	public int getRefreshRate()
	{
		int rate = 60;
		try
		{
			rate = Integer.parseInt(refreshRateField.getText());
		}
		catch (Exception ignore)
		{/* do nothing and keep going */}
		
		return rate;
	}
	
	public boolean isWriteCsv()
	{
		return writeCsvCheckBox.isSelected();
	}
	
	public boolean isAppendCsv()
	{
		return appendCsvCheckBox.isSelected();
	}

	/**
	 * Toggles only the show-system checkbox and the refresh field; the mask combo and the CSV
	 * options are not affected.
	 */
	public void setMaskEnabled(boolean trueFalse)
	{
		showSystemCheckBox.setEnabled(trueFalse);
		refreshRateField.setEnabled(trueFalse);
	}
	
	/**
	 * Only one listener is held, and it is notified by handleGoButton after the dialog has cleaned
	 * up.
	 */
	public void setActionListener(ActionListener aListener)
	{
		actionListener = aListener;
	}

	/**
	 * Returns true only when a non-empty key is checked and the checker answers 'G'. Otherwise, if
	 * verifyEncryptionCode fails, it closes the trace log and ends the JVM; if it passes, it
	 * returns false. It runs twice during construction.
	 */
	private boolean validLicense()
	{
		char lic = 0;
		LicenseChecker l = new LicenseChecker();
		TraceLogger.trace(dialogName, "validLicense", "");
		
		LicenseInfo licenseInfo = new LicenseInfo(appClass);
		if (!"".equals(licenseInfo.getLicenseKey()))
		{
			lic = l.checkLicense("MQVE", licenseInfo.getLicenseKey(), licenseInfo.getLicensee(), LicenseKeys.getProductCode(), SystemInfo.getHostId());
			if ('G' == lic)
			{
				return true;
			}
			else
			{
				lic = 0;
			}
		}
		
		boolean valid = false;
		boolean isEncryptionCodeOK = l.verifyEncryptionCode("MQVE", LicenseKeys.getProductCode(), SystemInfo.getHostId(), appClass);
		if (!isEncryptionCodeOK)
		{
			TraceLogger.close();
			System.exit(0);
		}
		
		return valid;
	}
	
	private void buildMaskList()
	{
		TraceLogger.trace(dialogName, "buildMaskList", "");
		
		String[] list = maskPrefs.getMaskList();
		// Both font system properties must be set, because a missing or non-numeric size makes
		// Integer.valueOf throw.
		maskComboBox.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size"))));
		maskComboBox.setPreferredSize(new Dimension(150, 24));

		maskComboBox.setEditable(true);
		// Null slots are skipped because the saved list is a fixed-size array whose unused entries
		// are null.
		for (int i = 0; i < list.length; i++)
		{
			if (list[i] != null)
			{
				maskComboBox.addItem(list[i]);
			}
		}
	}
	
	/** 
	 * Handle the action events for this dialog.
	 * 
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		String actionCmd = e.getActionCommand();

		// Toolbar events are dispatched on the action's own command string.
		if (source instanceof ToolbarAction)
		{
			ToolbarAction ta = (ToolbarAction) source;
			actionCmd = ta.getCommand();
		}
		
		TraceLogger.trace(dialogName, "actionPerformed", "actionCmd=" + actionCmd);

		// Go is matched by source identity before any command string is compared.
		if (source == goButton)
		{
			handleGoButton();
		}
		else if (actionCmd.equals("CloseCmd"))
		{
			dialogCleanUp();
		}
		else if (actionCmd.equals("AddGroup"))
		{
			new AddGroupAction(dbConnection, qmgrList, messages, owner).doIt();
		}
		else if (actionCmd.equals("AddQMgr"))
		{
			qmgrList.addQMgrProfile(true);
		}
		else if (actionCmd.equals("RebuildQMgrDock"))
		{
			// The open dock is brought to the front again after the rebuild so it stays visible.
			rebuildQMgrDock();
			
			if (openDockable != null)
				openDockable.toFront();			

		}
		else if (actionCmd.equals("Help"))
		{
			try
			{
				// The guide location comes from a system property; any failure to open it is shown
				// in an error popup.
				String url = System.getProperty("Calvovia.User.Guide");
				HelpLauncher.openUrl(url);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				new MessageDialog(this, e1.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
		else
		{
			TraceLogger.trace(dialogName, "actionPerformed", "unknown actionCmd=" + actionCmd);
		}		
	}

	/**
	 * Builds a new fold panel whose width now comes from the dock's actual split, because the
	 * dockable exists by this time. It restores the selection and swaps the panel into the
	 * existing scroll pane. The first getDockMaxWidth result is used only for tracing.
	 */
	private void rebuildQMgrDock()
	{
		TraceLogger.trace(dialogName, "handleRebuildQMgrDock", "");
		int width = getDockMaxWidth();
		TraceLogger.trace(dialogName, "handleRebuildQMgrDock", "handleRebuildQMgrDock() width=" + width);
		qmgrList = new QMgrGroupFoldPanel(dbConnection, owner, false, null, getDockMaxWidth(), messages);
		qmgrList.restoreSelection();
		qmgrScrollPane.setViewportView(qmgrList);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		// The viewport view has changed, so the layout is recomputed and the pane repainted.
		qmgrScrollPane.revalidate();
		qmgrScrollPane.repaint();
	}

	/**
	 * Fill the selectedResult on a successful "Go" action.
	 */
	final void handleGoButton()
	{
		TraceLogger.trace(dialogName, "handleGoButton", "");
		// Checks run in a fixed order: a profile must be selected, then the refresh rate must
		// parse; either failure shows a popup and leaves the dialog open.
		if (!qmgrList.hasSelection())
		{
			new MessageDialog(this, messages.getString("popup.selectcommprofile"), messages.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
			return;
		}
		
		if (!validateRefresh())
		{
			new MessageDialog(this, messages.getString("popup.invalidnumber"), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			return;
		}
		
		// Must be set before saveMaskPreferences, which reads it to store the queue manager and
		// group names.
		selectedResult = qmgrList.getSelectedProfile();
		String mask = (String) maskComboBox.getSelectedItem();
		// An empty mask becomes "#" and is reselected after the rebuild, so slot 0 of the saved
		// history becomes "#".
		if ("".equals(mask) || mask == null)
		{
			mask = "#";
			maskComboBox.removeAllItems();
			buildMaskList();
			maskComboBox.setSelectedItem(mask);
		}

		saveMaskPreferences();

		// Cleanup runs before notification, so the listener sees a hidden dialog with its database
		// closed, while the getters still read the widgets.
		dialogCleanUp();		
		if (actionListener != null)
		{
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "QMgrQueueMaskDialog"));
		}
	}
	
	/**
	 * Accepts any text that Integer.parseInt accepts, including negative numbers; the parsed value
	 * is discarded.
	 */
	private boolean validateRefresh()
	{
		TraceLogger.trace(dialogName, "handleValidate", "");
		int refresh = 0;
		String rate = refreshRateField.getText();
		try
		{
			refresh = Integer.parseInt(rate);
		}
		catch (Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds a history of up to 11 masks: slot 0 is the current selection, followed by the first
	 * 11 combo items, skipping "", "#" and entries already present. Example: selection "A/#" with
	 * items "B", "A/#", "#", "C" gives "A/#", "B", "C", and the remaining slots stay null.
	 */
	private void saveMaskPreferences()
	{
		TraceLogger.trace(dialogName, "saveMaskPreferences", "");
		
		String[] mruList = new String[11];

		int i, j;
		int ii = 1;
		String thisMask;
		boolean exists;
		
		int cnt = maskComboBox.getItemCount();
		// Only the first 11 combo items are considered, whatever the total.
		if (cnt > 11)
		{
			cnt = 11;
		}
		mruList[0] = (String) maskComboBox.getSelectedItem();
		for (i = 0; i < cnt; i++)
		{
			thisMask = (String) maskComboBox.getItemAt(i);
			if ("".equals(thisMask) || "#".equals(thisMask))
			{
				continue;				
			}
			exists = false;
			for (j = 0; j < ii; j++)
			{
				if (thisMask.equals(mruList[j]))
				{
					exists = true;
					break;
				}
			}
			// The length check stops writes past slot 10 once the array is full.
			if (!exists && ii < mruList.length)
			{
				mruList[ii++] = thisMask;
			}
		}
		
		maskPrefs.setMaskList(mruList);
		
		// The group name comes from whichever fold panel currently holds the selection.
		if (selectedResult != null)
		{
			maskPrefs.setQMgrName(selectedResult.qmgrName);
			maskPrefs.setGroupName(qmgrList.getSelectedFoldPanel().getGroup().getName());			
		}
	}

	/**
	 * Called on "Close" action, to remove anything not needed, and to
	 * re-enable the parent.
	 */
	final void dialogCleanUp()
	{
		// Re-enables the owner, hides the dialog without disposing it, and closes the database
		// connection.
		TraceLogger.trace(dialogName, "dialogCleanUp", "");
		getOwner().setEnabled(true);
		
		this.setVisible(false);
		
		if (dbConnection != null)
		{
			dbConnection.close();
		}
	}
}
