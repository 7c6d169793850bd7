/*
 * Collects the inputs for monitoring topics: a queue manager profile chosen in a docked group
 * panel, a topic mask typed or picked from a saved history, a refresh rate in seconds, and flags
 * for system topics and CSV output. The constructor opens a QMgrConnection and sizes the window
 * from the longest stored name. It then builds the menu bar and the docking layout (toolbar, queue
 * manager dock, input dock), and limits adding groups and queue managers when the license check
 * fails. Go validates the input, saves the mask history and last profile to preferences, closes
 * the dialog and fires one ActionEvent to the registered listener, which then reads the getters.
 * The dialog is non-modal but disables its owner until closeDialog re-enables it.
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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Input dialog for the topic mask to monitor.
 * 
 */
public class TopicToMonitorMaskDialog extends JDialog implements ActionListener {
	/**
	 * Tag passed as the first argument of every TraceLogger.trace call in this class.
	 */
	private final String dialogName = "TopicToMonitorMaskDialog";

        /**
         * Owner frame; also passed to the queue manager panel, the add-group action and error
         * dialogs.
         */
        private AbstractOpenFrame parentFrame = null;
	/**
	 * MaskPreferences, ConnectionSettings, WindowSettings and LicenseInfo are each built from this
	 * class.
	 */
	private Class contextClass;
        /**
         * Single listener notified by handleGoButton after a successful Go; setActionListener
         * replaces any earlier one.
         */
        private ActionListener actionListener;

        /**
         * Docking controller created in createPanelLayout; getQMgrDockWidth scans the dockables
         * registered with it.
         */
        private CControl dockControl = null;
        private CWorkingArea workingArea = null;
        private CGrid dockGrid = null;
        /**
         * Null until createPanelLayout assigns it; while null, getQMgrDockWidth falls back to
         * queueDockPercent.
         */
        private DefaultSingleCDockable queueManagersDock = null;
        private DefaultMultipleCDockable openTopicDock = null;
        private JScrollPane qmgrScrollPane;
        /**
         * Replaced by rebuildQMgrDock, so code must read this field at the point of use rather
         * than keep an older reference.
         */
        private QMgrGroupFoldPanel qmgrList;
        /**
         * Package-visible so GoFieldFocusTask can request focus on it.
         */
        JComboBox maskComboBox;
	private JCheckBox showSystemTopicsCheck;
	private JTextField refreshRateField;
        private JCheckBox writeCsvCheck;
        private JCheckBox appendCsvCheck;
        /**
         * Package-visible; actionPerformed compares event sources with it by identity.
         */
        JButton goButton;
		
        private JMenuItem addGroupMenuItem;
        private JMenuItem addQMgrMenuItem;
        private JMenuItem helpMenuItem;
        private CButton addGroupButton;
        private CButton addQMgrButton;
        private CButton refreshQMgrButton;
        private CButton helpButton;

        /**
         * Profile taken from the queue manager panel when Go succeeds; stays null until then.
         */
        private AppContext selectedMask;
        
        private MaskPreferences preferences;
        private ConnectionSettings profileSettings;

        /**
         * Opened in the constructor and closed by closeDialog; stays null if its constructor
         * throws.
         */
        private QMgrConnection qmgrConnection = null;
        private boolean licensed;
        /**
         * Set when the longest stored name exceeds 26 characters; widens the dialog to 825 pixels
         * and gives the queue manager dock 37 percent of the grid.
         */
        private boolean wideLayout = false;
        private DockLayoutState toolbarHolder;	

        /**
         * Fallback share, in percent, used by getQMgrDockWidth when the dock's location cannot be
         * read.
         */
        private int queueDockPercent = 30;
        /**
         * Pixels subtracted from the computed dock width in getQMgrDockWidth.
         */
        private int dockMarginPixels = 70;
        
        private ResourceBundle messages;

	/**
	 * Create the dialog
	 *
	 * @param msgs                The resource bundle with the dialog texts
	 * @param parent              The top level frame which owns this dialog
	 * @param title               The title for the dialog
	 * @param contractClass       The Class of the context
         *
	 */
	public TopicToMonitorMaskDialog(ResourceBundle msgs, AbstractOpenFrame parent, String title, Class contractClass)
	{
		// false makes the dialog non-modal; the owner is disabled further down instead, and
		// closeDialog re-enables it.
		super(parent, title, false);

                this.messages = msgs;
                this.parentFrame = parent;
                this.contextClass = contractClass;        
                        
		TraceLogger.trace(dialogName, "<init>", "");
		setTitle(messages.getString("dialog.topicstomonitortitle"));
                
                // Both settings objects must exist before the connection opens, because the
                // database path comes from profileSettings.
                preferences = new MaskPreferences(contextClass);
                profileSettings = new ConnectionSettings(contextClass);

		try {
			// Either failure is reported in a message box and construction continues, so the
			// dialog still appears at the default width with whatever connection state the failed
			// step left.
			qmgrConnection = new QMgrConnection(profileSettings.getDatabasePath());
                        qmgrConnection.open();
                        
			// Example: a longest name of 27 characters selects 825 by 575; 26 or fewer keeps 750
			// by 575.
			if (qmgrConnection.getLongestNameLength() > 26) {
                                wideLayout = true;
                        }
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			// we'll just catch this one and carry on
			TraceLogger.trace(dialogName, "<init>", "Error: " + e.getMessage());
			new MessageDialog(parentFrame, e.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		catch (SQLException e) {
			e.printStackTrace();
			// we'll just catch this one and carry on
			TraceLogger.trace(dialogName, "<init>", "Error: " + e.getMessage());
			new MessageDialog(parentFrame, e.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}

                if (wideLayout) {
                    this.setSize(825, 575);
                }
                else {
                    this.setSize(750, 575);
                }
                
                Container contentPane = this.getContentPane();
                contentPane.setLayout(new BorderLayout());
                
		// The menu items created here and the toolbar buttons created in createPanelLayout must
		// exist before the license block below disables some of them.
		this.createMenuBar();
		this.createPanelLayout();
                
		// Closing the window with its frame control runs the same cleanup as the Close menu item.
		addWindowListener(new WindowCloseAdapter(this));

		// Unlicensed use is limited to one group and one queue manager in the first group: once a
		// group exists, adding groups is disabled, and once the first group holds a queue manager,
		// adding queue managers is disabled too.
		if (!checkLicense()) {
			if (qmgrList.getFoldPanelsCount() >= 1) {
				addGroupMenuItem.setEnabled(false);			
				addGroupButton.setEnabled(false);			
			
				String titles[] = qmgrList.getFoldPanelTitles();
				if (titles.length > 0) {
					int count = qmgrConnection.getQMgrCount(titles[0]);
					if (count >= 1) {
						addQMgrMenuItem.setEnabled(false);			
						addQMgrButton.setEnabled(false);			
					}
				}
			}
		}

		// Disabling the owner makes this non-modal dialog act as modal; closeDialog is the only
		// place in this class that re-enables it.
		getOwner().setEnabled(false);
		if (parentFrame != null) {
			setLocationRelativeTo(parentFrame);
		}
                
                // Orientation follows the default locale and is applied after all components
                // exist, so every child gets it.
                if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
                    this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                }
                else {
                    this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
	}

        /**
         * Returns the pixel width offered to the queue manager panel: dialog width times the
         * dock's share in percent, divided by 100, minus dockMarginPixels. While the dock does not
         * yet exist, as during addQMgrsDock, the 30 percent fallback is used even in the wide
         * layout. Example: 750 * 30 / 100 - 70 = 155; with 825 pixels, 24750 / 100 = 247, minus 70
         * gives 177.
         */
        private int getQMgrDockWidth() {
            TraceLogger.trace(dialogName, "getBrkrDockMaxWidth", "");
            int dialogWidth = (int)getSize().getWidth();
            int qmgrDockWidth = queueDockPercent;
            if (queueManagersDock != null) {
                        // Looks through every registered dockable for the queue manager dock and
                        // reads its current base location, so a rebuild follows the split the user
                        // dragged.
                        int count = dockControl.getCDockableCount();
                        for(int i = 0; i < count; i++) {
                            CDockable dockable = dockControl.getCDockable(i);
                            CLocation location = dockable.getBaseLocation();
                            if (location != null) {
                                if (queueManagersDock != null) {
                                    if(dockable.equals(queueManagersDock)) {
                                        qmgrDockWidth = getDockWidthPercent(location);
                                    }
                                }
                            }
                        }			
            }		
            // Multiplying before dividing keeps integer arithmetic from truncating the percentage
            // to zero.
            int width = dialogWidth * qmgrDockWidth / 100 - dockMarginPixels;
            return width;
        }
        
        /**
         * Walks the split path of the location and multiplies 100 by the size of each LEFT or
         * RIGHT node; TOP and BOTTOM nodes are skipped. Example: one LEFT node of size 0.3 gives
         * 30; nested nodes of 0.5 and 0.6 also give 30. Any other property type returns 100, and
         * the fraction is cut off by the int cast.
         */
        private int getDockWidthPercent(CLocation location) {
            TraceLogger.trace(dialogName, "getDockWidth", "");
            double width = 100;
            DockableProperty property = location.findProperty();
            if (property instanceof SplitDockPathProperty) {
                SplitDockPathProperty path = (SplitDockPathProperty)property;
                for (SplitDockPathProperty.Node node : path) {
                    switch (node.getLocation()){
                        case LEFT: width *= node.getSize(); break;
                        case RIGHT: width *= node.getSize(); break;
                        default: break;
                    }            
                }
            }
            return (int)width;
        }        
        
	/*
	 * Create the menu bar for the forms
	 */
	private void createMenuBar()
	{
		TraceLogger.trace(dialogName, "menuBar", "");
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu menu1 = new JMenu(messages.getString("menu.file"));
		menuBar.add(menu1);

		JMenu helpMenu = new JMenu(messages.getString("menu.help"));
		menuBar.add(helpMenu);
		
		// Each item's action command ("AddGroup", "AddQMgr", "RebuildQMgrDock", "CloseCmd",
		// "Help") is the string actionPerformed matches; the toolbar buttons reuse the first three
		// and "Help", so menu and toolbar run the same branch.
		addGroupMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
		menu1.add(addGroupMenuItem);
		menu1.addSeparator();
		addQMgrMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
		menu1.add(addQMgrMenuItem);		
		menu1.addSeparator();
		JMenuItem item = MenuItemFactory.createMenuItem(messages.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true);
		menu1.add(item);
		menu1.addSeparator();
		item = MenuItemFactory.createMenuItem(messages.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true);
		menu1.add(item);

		helpMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
		helpMenu.add(helpMenuItem);
		// F1 triggers the Help item while the dialog has focus.
		helpMenuItem.setAccelerator( KeyStroke.getKeyStroke("F1") );
	}

	/*
	 * Add a toolbar to the form.
	 */
    private void addToolBar(CControl controller, CToolbarContentArea pane) {
		TraceLogger.trace(dialogName, "addToolBar", "");
		int col = 0;

        final CToolbarAreaLocation location;
        
        WindowSettings settings = new WindowSettings(contextClass);
        
        // Positions 0 to 3 select north, east, south and west; any other value falls back to
        // north.
        if (settings.getToolbarPosition() == 0) {
            location = pane.getNorthToolbar().getStationLocation();
        }
        else if (settings.getToolbarPosition() == 1) {
            location = pane.getEastToolbar().getStationLocation();
        }
        else if (settings.getToolbarPosition() == 2) {
            location = pane.getSouthToolbar().getStationLocation();
        }
        else if (settings.getToolbarPosition() == 3) {
            location = pane.getWestToolbar().getStationLocation();
        }
        else {
            location = pane.getNorthToolbar().getStationLocation();				
        }
		
		addGroupButton = new ToolbarAction(messages.getString("menu.addgroup"), new ImageIcon(AppResources.class.getResource("images/24/application-cascade.png")), "AddGroup", Boolean.TRUE, this);
		addQMgrButton = new ToolbarAction(messages.getString("menu.addqmgr"), new ImageIcon(AppResources.class.getResource("images/24/chart-organisation-add.png")), "AddQMgr", Boolean.TRUE, this);
		refreshQMgrButton = new ToolbarAction(messages.getString("menu.refreshqmgrdock"), new ImageIcon(AppResources.class.getResource("images/24/synchronize.png")), "RebuildQMgrDock", Boolean.TRUE, this);
		helpButton = new ToolbarAction(messages.getString("menu.help"), new ImageIcon(AppResources.class.getResource("images/24/help.png")), "Help", Boolean.TRUE, this);

		// col++ is evaluated before the second argument, so each call gets item index n and n + 1:
		// the add-group button goes to item 0 with 1, the first separator to item 1 with 2, and so
		// on up to the help button at item 6 with 7.
		ToolbarHelper.addButton(controller, location.group(0).toolbar(0, 0).item( col++ ), col, addGroupButton);
		ToolbarHelper.addSeparator(controller, location.group(0).toolbar(0, 0).item( col++ ), col);
		ToolbarHelper.addButton(controller, location.group(0).toolbar(0, 0).item( col++ ), col, addQMgrButton);
		ToolbarHelper.addSeparator(controller, location.group(0).toolbar(0, 0).item( col++ ), col);
		ToolbarHelper.addButton(controller, location.group(0).toolbar(0, 0).item( col++ ), col, refreshQMgrButton);
		ToolbarHelper.addSeparator(controller, location.group(0).toolbar(0, 0).item( col++ ), col);
		ToolbarHelper.addButton(controller, location.group(0).toolbar(0, 0).item( col++ ), col, helpButton);
    }

	
	/*
	 * Construct the panel layout. 
	 */
	private void createPanelLayout()
	{
		TraceLogger.trace(dialogName, "createPanelLayout", "");
		// Local shares used only for the grid; getQMgrDockWidth uses queueDockPercent instead.
		int qmgrDockPercent = 30;
		int workDockPercent = 70;

		dockControl = new CControl();
                dockControl.setTheme("eclipse");

        // The toolbar area is the dialog's only content; the grid below fills its center.
        CToolbarContentArea pane = new CToolbarContentArea(dockControl, "base");
        dockControl.addStationContainer(pane);
        add(pane);

        workingArea = dockControl.createWorkingArea("work");
        dockGrid = new CGrid(dockControl);

        if (wideLayout) {
            qmgrDockPercent = 37;
            workDockPercent = 63;
        }
        
        // Must run here because the constructor reads addGroupButton and addQMgrButton once this
        // method returns.
        addToolBar(dockControl, pane);

		// Creates qmgrList, which restoreSelection below and the constructor's license block rely
		// on.
		queueManagersDock = addQMgrsDock("qmgrs", messages.getString("dialog.queuemanagers"));

        // The grid uses percentages as coordinates. Left to right: queue managers span 0 to 30 and
        // the work area 30 to 100; right to left: the work area spans 0 to 70 and queue managers
        // 70 to 100. The wide layout uses 37 and 63 instead.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            dockGrid.add(0.0, 0.0, qmgrDockPercent, 100.0, queueManagersDock);	
            dockGrid.add(qmgrDockPercent, 0.0, workDockPercent, 100.0, workingArea);
        }
        else {
            dockGrid.add(workDockPercent, 0.0, qmgrDockPercent, 100.0, queueManagersDock);	
            dockGrid.add(0.0, 0.0, workDockPercent, 100.0, workingArea);
        }
        
        pane.getCenterArea().deploy(dockGrid);
		
		// Needs workingArea, created above, to show the input dock.
		createAndAddOpenDock("openTopic", messages.getString("dialog.topicstomonitortitle"));
        
		if (queueManagersDock != null) {
			queueManagersDock.toFront();
		}

		if (openTopicDock != null) {
 			openTopicDock.toFront();
		}
		qmgrList.restoreSelection();
        /*
        The default component for the input focus cycle for this window. 
        Setting the initial focus before the window has been made visible is not guaranteed to work. 
        That is, the tasks that must be executed while the window peer is being created have higher priority than the tasks that must be executed after the top level window has been made visible. Therefore in this scenario developers are encouraged to use SwingUtilities.invokeLater method or javax.swing.Timer instead.
        */
        SwingUtilities.invokeLater(new GoFieldFocusTask(this));

		// Records the result in licensed; the constructor calls checkLicense again for its own
		// restrictions, so the check runs twice per dialog, and either call can end the process.
		if (checkLicense()) {
			licensed = true;
		}
		else {
			licensed = false;
		}			
	}


	/**
	 * Builds the queue manager panel with the width from getQMgrDockWidth and wraps it in a fixed
	 * dock that cannot be closed, externalized, minimized or maximized; the vertical scroll bar is
	 * always shown.
	 */
	private DefaultSingleCDockable addQMgrsDock(String id, String title) {
		TraceLogger.trace(dialogName, "addQMgrsDock", "");
		// queueManagersDock is still null here, so the width comes from the 30 percent fallback.
		qmgrList = new QMgrGroupFoldPanel(qmgrConnection, parentFrame, false, null, getQMgrDockWidth(), messages);
		
		qmgrScrollPane = new JScrollPane(qmgrList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				
		DefaultSingleCDockable singleDock = new DefaultSingleCDockable(id, title, new CAction[0]);
		singleDock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
		singleDock.setCloseable(false);
		singleDock.setExternalizable(false);
		singleDock.setMinimizable(false);
		singleDock.setMaximizable(false);
                if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
                    qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                }
                else {
                    qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
		singleDock.add(this.qmgrScrollPane);
		
		return singleDock;
	}

	private void createAndAddOpenDock(String id, String title) {
		TraceLogger.trace(dialogName, "createAndAddOpenDock", "");

		openTopicDock = new DefaultMultipleCDockable(null, new CAction[0]); 
		openTopicDock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/listtopic.png")));
		openTopicDock.setTitleText(title);
		openTopicDock.setCloseable(false);
		openTopicDock.setExternalizable(false);
		openTopicDock.setRemoveOnClose(true);
		openTopicDock.setMinimizable(false);
		openTopicDock.setMaximizable(false);

                JPanel openPanel = this.createOpenPanel();
        
                openTopicDock.add(openPanel);
		// Shows the dock inside the working area created in createPanelLayout.
		workingArea.show(openTopicDock);
	}

	/**
	 * Builds two titled sub-panels (mask input and options) plus the Go button on a MigLayout
	 * master panel, and registers one key adapter on the dialog and on every input control.
	 */
	private JPanel createOpenPanel() {
		TraceLogger.trace(dialogName, "createOpenPanel", "");

		// On macOS the sub-panels get insets of 2 instead of 5.
		boolean isMacOSX = System.getProperty("os.name").toLowerCase().startsWith("mac");

		LC masterLc = new LC();
		AC masterRowColSpecs = new AC();
		AC masterColColSpecs = new AC();

		JPanel masterPanel = new JPanel(new MigLayout(masterLc, masterRowColSpecs, masterColColSpecs));

		// The Go button is the label's text width plus 55 pixels wide, but at least 90. Example: a
		// text width of 20 gives 75, raised to 90; a text width of 50 gives 105.
		int width = TextMetrics.getTextWidth(messages.getString("button.go"), new JButton());
		width += 55;
		if (width < 90) 
			width = 90;
		
		Dimension goButtonDim = new Dimension(width, 25);

		LC openLc = new LC();

		LC inputLc = new LC().insets("5");

		if (isMacOSX) {
			inputLc = new LC().insets("2");				
		}

		// Both sub-panels share the master panel's row and column constraint objects.
		JPanel openInputPanel = new JPanel(new MigLayout(inputLc, masterRowColSpecs, masterColColSpecs));
		
		TitledBorder mainBorder = BorderFactory.createTitledBorder(" " + messages.getString("dialog.topicstomonitortitle") + " ");
		openInputPanel.setBorder(mainBorder);

		JLabel maskLabel = new JLabel(messages.getString("dialog.mask") + ": ");
		openInputPanel.add(maskLabel);

		maskComboBox = new JComboBox();		
		// Filled before this class becomes its action listener, so loading the history sends no
		// event to actionPerformed.
		populateMaskList();
		maskComboBox.addActionListener(this);

		// Overrides the 150 by 24 size set in populateMaskList.
		maskComboBox.setPreferredSize(new Dimension(275, 25));
		openInputPanel.add(maskComboBox, "span 2, wrap");

		masterPanel.add(openInputPanel, "span 4, wrap para");
		
		JPanel showOptionsPanel = new JPanel(new MigLayout(inputLc, masterRowColSpecs, masterColColSpecs));
		
		TitledBorder optionsBorder = BorderFactory.createTitledBorder(" " + messages.getString("dialog.options") + " ");
		showOptionsPanel.setBorder(optionsBorder);

		showSystemTopicsCheck = new JCheckBox(messages.getString("cb.showsystemtopics"));
		showOptionsPanel.add(showSystemTopicsCheck, "span 2");

		writeCsvCheck = new JCheckBox(messages.getString("cb.writedatatocsv"));
		// CSV writing starts selected; appending starts cleared.
		writeCsvCheck.setSelected(true);
		showOptionsPanel.add(writeCsvCheck, "span 2, wrap");

		refreshRateField = new JTextField(4);
                // The field starts with the rate stored in preferences; getRefreshRate parses it
                // back.
                refreshRateField.setText(preferences.getRefreshRate() + ""); //Default refresh rate from the preferences
                refreshRateField.setHorizontalAlignment(JTextField.RIGHT);
		showOptionsPanel.add(refreshRateField);

		JLabel refreshLabel = new JLabel(messages.getString("dialog.refreshrateinseconds"));
		showOptionsPanel.add(refreshLabel);

                appendCsvCheck = new JCheckBox(messages.getString("cb.appenddatatocsv"));
		showOptionsPanel.add(appendCsvCheck, "span 2, wrap");

		masterPanel.add(showOptionsPanel, "span 4, wrap");
		
		goButton = new JButton(messages.getString("button.go"));
		goButton.setToolTipText(messages.getString("button.go"));
		goButton.addActionListener(this);
		
		goButton.setPreferredSize(goButtonDim);
		goButton.setIcon(new ImageIcon(AppResources.class.getResource("images/16/system-restart.png")));
        goButton.setVerticalTextPosition(SwingConstants.CENTER);
                
            // The text sits before the icon in reading order, and the button is aligned to the
            // trailing edge below.
            if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
                goButton.setHorizontalTextPosition(SwingConstants.LEFT);
            } else {
                goButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            }
                
            if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
                masterPanel.add(goButton, "span 4, align right, wrap");
            }
            else {
                masterPanel.add(goButton, "span 4, align left, wrap");
            }

            // One adapter instance receives key events from the dialog and every input control,
            // whichever of them has focus.
            QueueFieldKeyAdapter keyAdapter = new QueueFieldKeyAdapter(this);

            this.addKeyListener(keyAdapter);
            goButton.addKeyListener(keyAdapter);
            writeCsvCheck.addKeyListener(keyAdapter);
            appendCsvCheck.addKeyListener(keyAdapter);
            showSystemTopicsCheck.addKeyListener(keyAdapter);
            refreshRateField.addKeyListener(keyAdapter);
            maskComboBox.addKeyListener(keyAdapter);
            
            // Applied after all children are added so each of them gets the orientation.
            if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
                masterPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            }
            else {
                masterPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }

            return masterPanel;
	}


    /**
     * Null until Go succeeds; the listener fired by handleGoButton reads it then.
     */
    public AppContext getSelectedMask() {
        return selectedMask;
    }

    /**
     * Returns the typed or picked mask. A null or empty entry becomes "#", and the combo is
     * cleared and reloaded from the saved history without selecting "#".
     */
    public String getSelectedTopic() {
		String name = (String) maskComboBox.getSelectedItem();
		
		if ("".equals(name) || name == null) {
			name = "#";
			maskComboBox.removeAllItems(); //Clear the list and reload it
			populateMaskList();
		}

		return name;
	}

    public boolean isShowSystemTopics() {
		return showSystemTopicsCheck.isSelected();
	}
	
	/**
	 * Returns the parsed field value, or 60 when the text does not parse as an int (empty,
	 * letters, surrounding spaces, or beyond int range). Zero and negative numbers parse and are
	 * returned as they are.
	 */
	public int getRefreshRate() {
		int rate = 60;
		try {
		    rate = Integer.parseInt(refreshRateField.getText());
		}
		catch(Exception e) {
			//ignore
		}
			
		return rate;
	}
        
    public boolean isWriteCsv() {
        return writeCsvCheck.isSelected();
    }
            
    public boolean isAppendCsv() {
        return appendCsvCheck.isSelected();
    }
 
    /**
     * Only the system-topics box and the refresh-rate field are toggled; the mask, the CSV boxes
     * and the Go button keep their state.
     */
    public void setMaskInputEnabled(boolean flag) {
        showSystemTopicsCheck.setEnabled(flag);
        refreshRateField.setEnabled(flag);
    }
           
    public void setActionListener(ActionListener l) {
        this.actionListener = l;
    }
    
   /**
    * Returns true only when a stored non-empty key checks to state 'G'. Otherwise it falls through
    * to validate, which shuts the trace log and ends the process with System.exit(0) when it
    * fails.
    */
   private boolean checkLicense()
	{
		TraceLogger.trace(dialogName, "validLicense", "");
		boolean flag = false;

        LicenseChecker lc = new LicenseChecker();
        
        LicenseInfo licenseInfo = new LicenseInfo(contextClass);

        int state = 0;
        // An empty stored key skips checkKey and goes straight to validate.
        if (!"".equals(licenseInfo.getLicenseKey())) {
        	state = lc.checkKey("MQVE", licenseInfo.getLicenseKey(), licenseInfo.getLicenseName(), LicenseKeys.getProductVersion(), SystemInfo.getMachineId());
            if ('G' == state) {
            	return true;
            }
        }

        // Passing only this check still leaves the dialog unlicensed
        if (!lc.validate("MQVE", LicenseKeys.getProductVersion(), SystemInfo.getMachineId(), contextClass)) {
            TraceLogger.shutdown();
            System.exit(0);
        }

		return flag;
	}

	/**
	 * Applies the fixed-width font named by system properties and makes the combo editable so new
	 * masks can be typed. It then appends the saved history, skipping the null slots that
	 * saveMaskPreferences leaves when fewer than 11 masks exist.
	 */
	private void populateMaskList() {
		TraceLogger.trace(dialogName, "buildMaskList", "");
		
		String maskStr[] = preferences.getMaskHistory();

        final String monoFontName = System.getProperty("Calvovia.Font.Fixed.Width.Name");
        // The size property must hold an integer, or Integer.valueOf throws and the exception
        // propagates to the caller.
        final Integer monoFontSize = Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size"));

        Font masterFont = new Font(monoFontName, Font.PLAIN, monoFontSize.intValue());

		maskComboBox.setFont(masterFont);
		maskComboBox.setPreferredSize(new Dimension(150, 24));
		maskComboBox.setEditable(true);
		
		for(int i=0; i < maskStr.length; i++) {
			if (maskStr[i] != null) {
				maskComboBox.addItem(maskStr[i]);
			}
		}
	}

    @Override
    public void actionPerformed(ActionEvent event) {
        // Toolbar buttons carry their command in the ToolbarAction rather than in the event, so it
        // is read from the source.
        Object source = event.getSource();
        String actionCmd = event.getActionCommand();
        
        if (source instanceof ToolbarAction) {
            ToolbarAction tba = (ToolbarAction) source;
            actionCmd = tba.getCommand();
        }

        TraceLogger.trace(dialogName, "actionPerformed", "actionCmd=" + actionCmd);		

        // Go is matched by source identity; all other sources are matched by command string. Combo
        // box events also arrive here and end in the unknown-command trace.
        if (source == goButton) {
        	// User clicked 'Go'
        	this.handleGoButton();
        }
        else if (actionCmd.equals("CloseCmd")) {
        	// User clicked 'Close' in the File menu
        	this.closeDialog();
        }
        else if (actionCmd.equals("AddGroup")) {
            // Each request builds a new action bound to the current qmgrList.
            new AddGroupAction(qmgrConnection, qmgrList, messages, parentFrame).doIt();
        }
        else if (actionCmd.equals("AddQMgr")) {
        	qmgrList.addQMgrProfile(true);
        }
        else if (actionCmd.equals("RebuildQMgrDock")) {
			// Bringing the input dock to the front keeps the mask fields visible after the panel
			// is replaced.
			this.rebuildQMgrDock();
			if (openTopicDock != null) {
				openTopicDock.toFront();
			}
        }
        else if (actionCmd.equals("Help"))
		{
			try
			{
				// The user guide location comes from a system property; any failure to open it is
				// shown in an error box and does not propagate.
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				new MessageDialog(this, ex.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
        else {
			TraceLogger.trace(dialogName, "actionPerformed", "unknown actionCmd=" + actionCmd);
        }
    }

	/*
	 * Reset queue manager movable dock based off changing dimensions.
	 */
    private void rebuildQMgrDock() {
		TraceLogger.trace(dialogName, "handleRebuildQMgrDock", "");
                
                final int width = this.getQMgrDockWidth();
                TraceLogger.trace(dialogName, "handleRebuildQMgrDock", "width=" + width);
                
                this.qmgrList = new QMgrGroupFoldPanel(qmgrConnection, parentFrame, false, null, this.getQMgrDockWidth(), messages);
                
		// Called on the new panel as in createPanelLayout, because the old panel is dropped.
		qmgrList.restoreSelection();
		this.qmgrScrollPane.setViewportView(qmgrList);
                // Reapplied because the new panel was added after the last orientation pass.
                if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
                    this.qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                }
                else {
                    this.qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
		this.qmgrScrollPane.revalidate();
		this.qmgrScrollPane.repaint();
    }
	
    /**
     * Proceeds only with a selected profile and a refresh rate that parses; otherwise a message
     * box is shown and the dialog stays open. On success the order matters: capture the profile,
     * normalize the mask, save preferences while the combo still holds its entries, close the
     * dialog, and only then notify the listener so it reads final values.
     */
    final void handleGoButton() {
	TraceLogger.trace(dialogName, "handleGoButton", "");

	if (qmgrList.hasSelection()) {

            if (isRefreshRateValid()) {
                selectedMask = qmgrList.getSelectedProfile();
                String name = (String) maskComboBox.getSelectedItem();
                // An empty mask becomes "#" and is selected, so getSelectedTopic and slot 0 of the
                // saved history both see "#".
                if ("".equals(name) || name == null) {
                    name = "#";
                    maskComboBox.removeAllItems(); //Clear the list and reload it
                    populateMaskList();
                    maskComboBox.setSelectedItem(name);
                }

                saveMaskPreferences();

                // closeDialog hides without disposing, so the getters can still read the controls
                // when the listener calls them.
                closeDialog();

                if (this.actionListener != null) {
                    // The event's source is this dialog and its command is "QMgrTopicMaskDialog".
                    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_FIRST, "QMgrTopicMaskDialog");
                    this.actionListener.actionPerformed(event);
                }
            } else {
                new MessageDialog(this, messages.getString("popup.invalidnumber"), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }
        }
        else {
                new MessageDialog(this, messages.getString("popup.selectcommprofile"), messages.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
        }
    }
	
	/**
	 * Checks only that the text parses as an int; no range is checked, so 0 or -5 pass. The parsed
	 * value is discarded.
	 */
	private boolean isRefreshRateValid() {
		TraceLogger.trace(dialogName, "handleValidate", "");
	    int convertRate = 0;
		String rate = refreshRateField.getText();
		boolean success = true;
		try {
			convertRate = Integer.parseInt(rate);
		}
		catch(Exception e) {
			//ignore
			success = false;
		}
		return success;
	}
	
	/**
	 * Builds an 11-slot history. Slot 0 holds the current selection. Later slots take the first 11
	 * combo entries in order until the slots are full, skipping empty and "#" entries and any entry
	 * equal to one of the filled slots. Unused slots stay null, and populateMaskList skips nulls on reload.
	 */
	private void saveMaskPreferences() {
		TraceLogger.trace(dialogName, "saveMaskPreferences", "");
		String maskStr[] = new String[11];
        int size = maskComboBox.getItemCount();
        if (size > 11) {
        	size = 11;
        }
        
        maskStr[0] = (String) maskComboBox.getSelectedItem();
        int x = 1;
        for(int i=0; i < size && x < maskStr.length; i++) {
        	String str = (String) maskComboBox.getItemAt(i);
        	if (!"".equals(str) && !"#".equals(str)) {
        		boolean found = false;
        		for(int j=0; j < x; j++) {
        			if (str.equals(maskStr[j])) {
        				found = true;
        				break;
        			}
        		}
        		if (found == false) {
        			maskStr[x++] = str;
        		}
        	}
        }
        
        this.preferences.setMaskHistory(maskStr);

        // The last profile and group are stored only when a profile was captured; the group name
        // comes from the panel's selected fold panel.
        if (this.selectedMask != null) {
            this.preferences.setLastProfile(selectedMask.profileName);
            this.preferences.setLastGroup(qmgrList.getSelectedFoldPanel().getGroup().getName());
        }
    }
	
    /**
     * Re-enables the owner before hiding so the owner can take focus back, then closes the
     * connection. It runs from Close, from the window-closing adapter and after Go, and it does
     * not dispose the dialog.
     */
    final void closeDialog() {
        TraceLogger.trace(dialogName, "dialogCleanUp", "");

        getOwner().setEnabled(true);
        this.setVisible(false);

        if (qmgrConnection != null) {
            qmgrConnection.close();
        }
    }
}
