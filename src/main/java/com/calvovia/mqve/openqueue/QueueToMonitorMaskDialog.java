/*
 * Presents a modeless dialog where the user picks a queue manager profile from a docked fold panel
 * and sets a queue name mask, queue type, refresh rate, CSV options and, for the statistics frame,
 * a message rate type. The constructor opens a QMgrConnection, builds the menu and a DockingFrames
 * grid with the queue manager dock on one side and the options panel in a working area, then
 * disables the owner frame. Pressing Go validates the input, saves recent masks and the last
 * profile and group through MaskPreferences, and hides the dialog. It then re-enables the owner
 * and closes the connection. Only after that does it fire the listener given to setActionListener,
 * which reads the choices back through the public getters.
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
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.model.AppContext;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.util.common.dialog.MessageDialog;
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
import com.calvovia.common.system.SystemInfo;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.foldpanel.AddGroupAction;
import com.calvovia.mqve.foldpanel.QMgrGroupFoldPanel;
import com.calvovia.mqve.queuestats.VisualQueueStatisticsFrame;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Menu items, toolbar buttons, the combo boxes and the Go button all report to the one
 * actionPerformed, which dispatches on the event source or the action command string.
 */
@SuppressWarnings({"rawtypes", "serial"})
public class QueueToMonitorMaskDialog extends JDialog implements ActionListener
{
	private final String					  className = "QueueToMonitorMaskDialog";
	// When true, a note about the thirty queue limit is added under the Go button; nothing else in
	// this class reads it.
	private boolean							  limitedTo30Queues = false;
	// Owner frame; createOpenPanel checks whether it is a VisualQueueStatisticsFrame to decide
	// whether the rate section is shown.
	private AbstractOpenFrame				  mainFrame = null;
	private Class							  appClass;
	// Set through setActionListener and notified only after a successful Go, once the dialog has
	// already been hidden.
	private ActionListener					  userActionListener;
	
    private CControl control = null;
    private CWorkingArea workingArea = null;
    private CGrid grid = null;
	// Assigned from createQMgrsDock's return value, so it is still null while that method runs,
	// and getDockMaxWidth then falls back to the default percentage.
	private DefaultSingleCDockable			  qmgrDockable = null;
    private DefaultMultipleCDockable		  openDockable = null;
	private JScrollPane						  qmgrScrollPane;
	private QMgrGroupFoldPanel				  qmgrPanel;
	
	// Package-private, as is goButton, so other classes in this package can reach them directly.
	JComboBox								  maskCombo;
	private JComboBox						  typeCombo;
	private JCheckBox						  showSystemCheck;
	private JCheckBox						  showTempCheck;
	private JTextField						  refreshField;
	private JCheckBox						  writeCsvCheck;
	private JCheckBox						  appendCsvCheck;
	private JRadioButton					  putRadio;
	private JRadioButton					  getRadio;
	private JRadioButton					  avgRadio;
	JButton									  goButton;
	
	private JMenuItem						  addGroupItem;
	private JMenuItem						  addQMgrItem;
	private JMenuItem						  helpItem;
	
	private CButton							addGroupButton;
	private CButton							addQMgrButton;
	private CButton							refreshButton;
	private CButton							helpButton;
	
	// Filled from the fold panel in handleGo only; it stays null until the user presses Go with a
	// valid selection.
	private AppContext						  selectedProfile;
	private ConnectionSettings				  connSettings;
	private MaskPreferences 				  maskSettings;
	// Opened in the constructor and closed by cleanUp; the fold panels built in createQMgrsDock
	// and rebuildQMgrDock share it.
	private QMgrConnection					  qmgrConnection = null;
	private boolean							  monitoring;
	// Set when getMaxNameLength returns more than 26, widening the dialog to 825 pixels and moving
	// the split from 30/70 to 37/63.
	private boolean							  wideLayout = false;
	private DockLayoutState 				  viewHandle;
	// Fallback percentage for the queue manager dock width when its split location cannot be read.
	private int								  leftDockPercent = 30;
	private int								  rightDockOffset = 70;
	
	private ResourceBundle					  bundle;
	
	public QueueToMonitorMaskDialog(boolean limitedTo30Queues,
									ResourceBundle bundle,
									AbstractOpenFrame parent,
									String title,
									Class appClass)
	{
		// The dialog is modeless (false); modality is imitated by disabling the owner further down
		// and re-enabling it in cleanUp.
		super(parent, title, false);
		this.limitedTo30Queues = limitedTo30Queues;
		this.bundle = bundle;
		this.mainFrame = parent;
		this.appClass = appClass;
		
		final String methodName = "<init>";
	    TraceLogger.trace(className, methodName,"");
	    
	    setTitle(bundle.getString("dialog.queuestomonitortitle"));

		maskSettings  = new MaskPreferences(appClass);
		connSettings = new ConnectionSettings(appClass);
		
		try
		{
			// The connection must be open before createPanelLayout, because the fold panel reads
			// its groups through it and wideLayout picks the size and split. On a
			// ClassNotFoundException or SQLException the error is shown and construction goes on
			// with wideLayout still false.
			qmgrConnection = new QMgrConnection(connSettings.getDatabaseName());
			qmgrConnection.open();

			if (qmgrConnection.getMaxNameLength() > 26) {
				wideLayout = true;	
			}
		}
	    catch (ClassNotFoundException cnfe)
	    {
	    	cnfe.printStackTrace();
			TraceLogger.trace(className, methodName, "Error: " + cnfe.getMessage());
			new MessageDialog(parent, cnfe.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	    }
	    catch (SQLException sqle)
	    {
	    	sqle.printStackTrace();
			TraceLogger.trace(className, methodName, "Error: " + sqle.getMessage());
			new MessageDialog(parent, sqle.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	    }
	
		if (wideLayout) {
			setSize(825, 575);
		} else {
			setSize(750, 575);
		}
		getContentPane().setLayout(new BorderLayout());
		
		// Order matters: createPanelLayout creates qmgrPanel, the toolbar buttons and the option
		// controls that the license block below and the public getters use.
		createMenuBar();
		createPanelLayout();
		
	    addWindowListener(new TopicDialogCloseListener(this));
		
		// When checkLicense returns false rather than exiting, the dialog is restricted. With at
		// least one group, adding groups is turned off, and if the first group already holds a
		// queue manager, adding queue managers is turned off too. For example, one group holding
		// two queue managers disables both menu items and both toolbar buttons.
		if (checkLicense() == false) {
			if (qmgrPanel.getFoldPanelsCount() >= 1) {
				addGroupItem.setEnabled(false);
				addGroupButton.setEnabled(false);
				String[] as = qmgrPanel.getFoldPanelTitles();
				if (as.length > 0) {
					int max = qmgrConnection.getQMgrCount(as[0]);
					if (max >= 1) {
						addQMgrItem.setEnabled(false);
						addQMgrButton.setEnabled(false);
					}
				}
			}
		}
		
		// Disables the owner so the user cannot work in the main frame while this modeless dialog
		// is open; cleanUp is the only place in this class that re-enables it.
		getOwner().setEnabled(false);
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
		
		// Orientation follows the default locale, so a right-to-left locale mirrors the content,
		// matching the mirrored grid placement in createPanelLayout.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
	 }

    // Computes a pixel width for the fold panel from the dialog width and the percentage the queue
    // manager dock occupies, less a 70 pixel margin. The percentage is 30 unless qmgrDockable is
    // set and found among the control's dockables with a base location, in which case getDockWidth
    // derives it from the split path. For example, a 750 pixel dialog at 30 percent gives 750 * 30
    // / 100 = 225, and 225 - 70 = 155. Multiplying before dividing keeps the integer result from
    // truncating early.
    private int getDockMaxWidth()
    {
        final String methodName = "getBrkrDockMaxWidth";
        TraceLogger.trace(className, methodName, "");
        
        int width = (int) getSize().getWidth();
        int maxWidth = leftDockPercent;
        if (qmgrDockable != null)
        {
	        int count = control.getCDockableCount();
	        for (int i = 0; i < count; i++) {
	            CDockable dock = control.getCDockable(i);
	            CLocation location = dock.getBaseLocation();
	            if (location != null) {
	            	if (qmgrDockable != null) {
		            	if (dock.equals(qmgrDockable)) {
			            	maxWidth = getDockWidth(location);
		            	}
	            	}
	            }
	        }
        }
        
        maxWidth = width * maxWidth / 100;
        
        return maxWidth - 70;
    }


    // Turns the dock's split path into a whole percentage: it starts at 100 and multiplies by the
    // relative size of every LEFT or RIGHT node, ignoring other node locations. A path with one
    // LEFT node of size 0.3 gives 30; LEFT 0.5 followed by RIGHT 0.6 also gives 30. Any other
    // property type leaves 100.
    private int getDockWidth(CLocation location) 
    {
        final String methodName = "getDockWidth";
        TraceLogger.trace(className, methodName, "");
        
    	double maxWidth = 100;
    	
    	DockableProperty property = location.findProperty();
        if (property instanceof SplitDockPathProperty) {
            SplitDockPathProperty split = (SplitDockPathProperty) property;
            Iterator<SplitDockPathProperty.Node> it = split.iterator();
            while (it.hasNext()) {
                SplitDockPathProperty.Node node = it.next();
                switch (node.getLocation()) {
                case LEFT:
                    maxWidth *= node.getSize();
                    break;
                case RIGHT:
                    maxWidth *= node.getSize();
                    break;
                default:
                    break;
                }
            }
        }
    	
        return (int) maxWidth;
    }
	// Builds a File menu and a Help menu whose action command strings, such as AddGroup and
	// CloseCmd, match those of the toolbar buttons, so both routes reach the same branch of
	// actionPerformed.
	private void createMenuBar()
	{
		final String methodName = "menuBar";
        TraceLogger.trace(className, methodName,"");
        
	    JMenuBar menuBar = new JMenuBar();
	    setJMenuBar(menuBar);
	    
	    JMenu myMenu = new JMenu(bundle.getString("menu.file"));
        menuBar.add(myMenu);

        JMenu helpMenu = new JMenu(bundle.getString("menu.help"));
        menuBar.add(helpMenu);

	    addGroupItem = MenuItemFactory.createMenuItem(bundle.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
	    myMenu.add(addGroupItem);
        myMenu.addSeparator();
        addQMgrItem = MenuItemFactory.createMenuItem(bundle.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
        myMenu.add(addQMgrItem);
	    myMenu.addSeparator();
	    myMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true));
	    myMenu.addSeparator();
        myMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true));

	    //////////////////
	    // Help Menu Items
	    //////////////////
        helpItem = MenuItemFactory.createMenuItem(bundle.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
        // F1 fires the Help item while the dialog has focus.
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpMenu.add(helpItem);
        
	}
	
    // Places four buttons separated by three separators in one toolbar at the edge chosen in
    // WindowSettings; positions other than 0 to 3 fall back to north.
    private void addToolBar(final CControl control, CToolbarContentArea content)
    {
        final String methodName = "addToolBar";
        TraceLogger.trace(className, methodName, "");
        
        int tbar = 0;
        int group = 0;
        CToolbarAreaLocation location = null;
        
        // toolbar position: 0 = north, 1 = east, 2 = south, 3 = west
        WindowSettings windowSettings = new WindowSettings(appClass);
        if (windowSettings.getToolbarPosition() == 0) {
        	location =  content.getNorthToolbar().getStationLocation();
        } else
        if (windowSettings.getToolbarPosition() == 1) {
        	location =  content.getEastToolbar().getStationLocation();
        } else
        if (windowSettings.getToolbarPosition() == 2) {
        	location =  content.getSouthToolbar().getStationLocation();
        } else
        if (windowSettings.getToolbarPosition() == 3) {
        	location =  content.getWestToolbar().getStationLocation();
        } else {
        	location =  content.getNorthToolbar().getStationLocation();
        }
        
    	// The buttons are kept in fields so the license restriction in the constructor can disable
    	// addGroupButton and addQMgrButton.
    	addGroupButton = new ToolbarAction(bundle.getString("menu.addgroup"), new ImageIcon(AppResources.class.getResource("images/24/application-cascade.png")), "AddGroup", true, this);
    	addQMgrButton = new ToolbarAction(bundle.getString("menu.addqmgr"), new ImageIcon(AppResources.class.getResource("images/24/chart-organisation-add.png")), "AddQMgr", true, this);
		refreshButton = new ToolbarAction(bundle.getString("menu.refreshqmgrdock"), new ImageIcon(AppResources.class.getResource("images/24/synchronize.png")), "RebuildQMgrDock", true, this);
    	helpButton = new ToolbarAction(bundle.getString("menu.help"), new ImageIcon(AppResources.class.getResource("images/24/help.png")), "Help", true, this);

        // Java evaluates arguments left to right, so item(tbar++) gets the old value and the third
        // argument the incremented one: the first button goes to item 0 with 1, the first
        // separator to item 1 with 2, and so on up to item 6 with 7.
        ToolbarHelper.addButton(control, location.group(group).toolbar(0,0).item(tbar++), tbar, addGroupButton);
        ToolbarHelper.addSeparator(control, location.group(group).toolbar(0,0).item(tbar++), tbar);
        ToolbarHelper.addButton(control, location.group(group).toolbar(0,0).item(tbar++), tbar, addQMgrButton);
        ToolbarHelper.addSeparator(control, location.group(group).toolbar(0,0).item(tbar++), tbar);
        ToolbarHelper.addButton(control, location.group(group).toolbar(0,0).item(tbar++), tbar, refreshButton);
        ToolbarHelper.addSeparator(control, location.group(group).toolbar(0,0).item(tbar++), tbar);
        ToolbarHelper.addButton(control, location.group(group).toolbar(0,0).item(tbar++), tbar, helpButton);
        
    }

	// Builds the docking layout: a CControl with the eclipse theme, a toolbar content area
	// registered as its station container, and a working area that receives the options dock.
	private void createPanelLayout()
	{
		final String methodName = "createPanelLayout";
		TraceLogger.trace(className, methodName, "");
		
	    String theme = "eclipse";
	    int leftPercent = 30;
	    int rightPercent = 70;
	    
		control = new CControl();
		control.setTheme(theme);
		CToolbarContentArea content = new CToolbarContentArea(control, "base");
	    control.addStationContainer( content );
		add(content);
		workingArea = control.createWorkingArea("work");

	    // Grid coordinates are percentages of the center area; the queue manager dock and the
	    // working area each take the full height and split the width between them.
	    grid = new CGrid(control);

	    if (wideLayout) {
			leftPercent = 37;
			rightPercent = 63;
	    }
	    
		addToolBar(control, content);
		
	    qmgrDockable = createQMgrsDock( "qmgrs", bundle.getString("dialog.queuemanagers") );
	    
		// In a left-to-right locale the queue manager dock starts at x=0. Otherwise it moves to
		// x=rightPercent, which is 70 with the normal split, and the working area takes the left
		// 70.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
		    grid.add( 0, 0, leftPercent, 100, new CDockable[] {qmgrDockable} );
		    grid.add( leftPercent, 0, rightPercent, 100, new CDockable[] {workingArea} );
		} else {
		    grid.add( rightPercent, 0, leftPercent, 100, new CDockable[] {qmgrDockable} );
		    grid.add( 0, 0, rightPercent, 100, new CDockable[] {workingArea} );
		}

	    // The grid is deployed before createAndAddOpenDock shows the options dock in the working
	    // area.
	    content.getCenterArea().deploy(grid);

	    createAndAddOpenDock("openQ", bundle.getString("dialog.queuestomonitortitle") );

	    if (qmgrDockable != null) {
	    	qmgrDockable.toFront();
	    }	    
	    if (openDockable != null) {
	    	openDockable.toFront();
	    }
	    
	    // Runs after createQMgrsDock has assigned qmgrPanel; rebuildQMgrDock repeats this call on
	    // each new panel.
	    qmgrPanel.restoreSelection();
	    
	    // Queued on the event thread so it runs after the current construction work has finished.
	    SwingUtilities.invokeLater(new TopicDialogFocusTask(this));
		
		// A second license check; it can also end the application, and it sets monitoring from its
		// result.
		if (checkLicense()) {
			monitoring = true;
		} else {
			monitoring = false;
		}
	}
	
	// Creates the fold panel of queue manager groups, sized with getDockMaxWidth, inside a scroll
	// pane with an always visible vertical bar. The dockable wrapping it cannot be closed,
	// externalized, minimized or maximized, so it stays fixed in the grid. This method also
	// assigns qmgrPanel and qmgrScrollPane, which later code relies on.
	private DefaultSingleCDockable createQMgrsDock(String id, String title)
	{
		final String methodName = "addQMgrsDock";
		TraceLogger.trace(className, methodName, "");
		
		qmgrPanel = new QMgrGroupFoldPanel(qmgrConnection, mainFrame, false, null, getDockMaxWidth(), bundle);
		qmgrScrollPane = new JScrollPane(qmgrPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		DefaultSingleCDockable dockable = new DefaultSingleCDockable(id, title);
		dockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
		dockable.setCloseable( false );
		dockable.setExternalizable( false );
		dockable.setMinimizable( false );
		dockable.setMaximizable( false );

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		dockable.add( qmgrScrollPane );

		return dockable;
	}

	// Creates the options dock from createOpenPanel and shows it in the working area; like the
	// queue manager dock, it cannot be closed, minimized, maximized or externalized.
	@SuppressWarnings("unchecked")
	private void createAndAddOpenDock(String id, String title)
    {
        final String methodName = "createAndAddOpenDock";
        TraceLogger.trace(className, methodName, "");
        
        openDockable = new DefaultMultipleCDockable(null, new CAction[0]);
        openDockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/listq.png")));
        openDockable.setTitleText(title);
        openDockable.setCloseable( false );
        openDockable.setExternalizable( false );
        openDockable.setRemoveOnClose( true );
        openDockable.setMinimizable( false );
        openDockable.setMaximizable( false );
        
        JPanel openPanel = createOpenPanel();
        openDockable.add( openPanel );
        
        // add it to the right hand side work area
        workingArea.show(openDockable);
    }

	// Builds the options content with MigLayout as titled panels stacked in holderPanel: mask and
	// type, then CSV and refresh settings, then an optional rate section, followed by the Go
	// button and the optional limit note.
	private JPanel createOpenPanel()
	{
		final String methodName = "createOpenPanel";
		TraceLogger.trace(className, methodName, "");

		boolean isMac = false;
    	String osName = System.getProperty("os.name");
    	osName = osName.toLowerCase();
    	// Operating system names starting with "mac" in lower case select 2 pixel insets instead
    	// of 5.
    	if (osName.startsWith("mac")) {
    		isMac = true;
    	}
    	
		// by default all grid cells has 0 size gaps
		LC lc = new LC();
		AC cc = new AC();
		AC rc = new AC();
		
		JPanel holderPanel = new JPanel(new MigLayout(lc,cc,rc));
		
		// button preferred size
		Dimension dim = new Dimension();
		// Button width is the text width plus 55, at least 90: a 20 pixel label gives 75 and is
		// raised to 90, while a 50 pixel label gives 105.
		int width = TextMetrics.getTextWidth(bundle.getString("button.go"), new JButton()) + 55;
		if (width < 90) width = 90;
		dim.setSize(width, 25);
		
		// main panel
		lc = new LC();
		
		lc = new LC().insets("5");
		if (isMac) {
			lc = new LC().insets("2");
		} 

		JPanel mainPanel = new JPanel(new MigLayout(lc,cc,rc));
		mainPanel.setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("dialog.queuestomonitortitle") + " "));
		
		// Mask
		mainPanel.add(new JLabel(bundle.getString("dialog.mask") + ": "));
		maskCombo = new JComboBox();
		// The items are loaded before the listener is attached, so selection events raised while
		// filling the combo do not reach actionPerformed.
		buildMaskList();
		maskCombo.addActionListener(this);
		// This 275 by 25 size overrides the 150 by 24 that buildMaskList has just set.
		maskCombo.setPreferredSize(new Dimension(275, 25));
		mainPanel.add(maskCombo, "span 2, wrap");
		
		// Queue type
		mainPanel.add(new JLabel(bundle.getString("dialog.qtype") + ": "), "span 2, wrap");
		typeCombo = new JComboBox();
		typeCombo.setEditable(false);
		typeCombo.addItem(bundle.getString("cb.queue_type_all"));
		typeCombo.addItem(bundle.getString("cb.queue_type_local"));
		typeCombo.addItem(bundle.getString("cb.queue_type_alias"));
		typeCombo.addItem(bundle.getString("cb.queue_type_remote"));
		typeCombo.addItem(bundle.getString("cb.queue_type_cluster"));
		typeCombo.setPreferredSize(new Dimension(115, 25));
		// Index 1 is the local type, so getQueueTypeCode returns 1 until the user changes it.
		typeCombo.setSelectedIndex(1);
		typeCombo.addActionListener(this);
		mainPanel.add(typeCombo, "span 2");
		holderPanel.add(mainPanel, "span 4, wrap");

		// Second panel
		JPanel middlePanel = new JPanel(new MigLayout(lc,cc,rc));
		middlePanel.setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("dialog.options") + " "));
		
		showSystemCheck = new JCheckBox(bundle.getString("cb.showsystemqueues"));
		middlePanel.add(showSystemCheck, "span 2");
		writeCsvCheck = new JCheckBox(bundle.getString("cb.writedatatocsv"));
		writeCsvCheck.setSelected(true);
		middlePanel.add(writeCsvCheck, "span 2, wrap");

        showTempCheck = new JCheckBox(bundle.getString("cb.showtemporaryqueues"));
		middlePanel.add(showTempCheck, "span 2");
		appendCsvCheck = new JCheckBox(bundle.getString("cb.appenddatatocsv"));
		middlePanel.add(appendCsvCheck, "span 2, wrap");

		refreshField = new JTextField(4);
		// Starts from the refresh rate stored in MaskPreferences; getRefreshRate and
		// isRefreshRateValid parse this text later.
		refreshField.setText(maskSettings.getRefreshRate() + "");
        refreshField.setHorizontalAlignment(SwingConstants.RIGHT);
		middlePanel.add(refreshField);
		middlePanel.add(new JLabel(bundle.getString("dialog.refreshrateinseconds")), "span 2");
		holderPanel.add(middlePanel, "span 4, wrap");

		JPanel bottomPanel = new JPanel(new MigLayout(lc,cc,rc));
		bottomPanel.setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("dialog.messageratetobeused") + " "));
		
		putRadio = new JRadioButton(bundle.getString("dialog.putrate"));
		putRadio.setSelected(true);
		bottomPanel.add(putRadio, "span 4, wrap");
		getRadio = new JRadioButton(bundle.getString("dialog.getrate"));
		bottomPanel.add(getRadio, "span 4, wrap");
		avgRadio = new JRadioButton(bundle.getString("dialog.averageofputandgetrate"));
		bottomPanel.add(avgRadio, "span 4");
		
		// Grouping the three radios makes them exclusive, so getRateType sees at most one of them
		// selected.
		ButtonGroup rateGroup = new ButtonGroup();
		rateGroup.add(putRadio);
		rateGroup.add(getRadio);
		rateGroup.add(avgRadio);
		
		// The rate section is shown only for the statistics frame, but the radios exist in every
		// case, so getRateType and setRateType still work and yield P by default.
		if (mainFrame instanceof VisualQueueStatisticsFrame) {
			holderPanel.add(bottomPanel, "span 4, wrap");
		}
		
		goButton = new JButton(bundle.getString("button.go"));
		goButton.setToolTipText(bundle.getString("button.go"));
		goButton.addActionListener(this);
		goButton.setPreferredSize(dim);
		goButton.setIcon(new ImageIcon(AppResources.class.getResource("images/16/system-restart.png")));
		goButton.setVerticalTextPosition(SwingConstants.CENTER);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
		     goButton.setHorizontalTextPosition(SwingConstants.LEFT);
		} else {
			goButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		}		
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {		
			holderPanel.add(goButton, "span 4, align right, wrap para");
		} else {
			holderPanel.add(goButton, "span 4, align left, wrap para");
		}
		
		if (limitedTo30Queues) {
			holderPanel.add(new JLabel(bundle.getString("lbl.upto30queues")));
		}
        
		// The same key listener is attached to the dialog and to each input control, so keys are
		// handled whichever of them has focus.
		TopicDialogKeyListener keyLsn = new TopicDialogKeyListener(this);
        this.addKeyListener( keyLsn );
        goButton.addKeyListener( keyLsn );
        writeCsvCheck.addKeyListener( keyLsn );
        appendCsvCheck.addKeyListener( keyLsn );
        showSystemCheck.addKeyListener( keyLsn );
        showTempCheck.addKeyListener( keyLsn );
        refreshField.addKeyListener( keyLsn );
        maskCombo.addKeyListener( keyLsn );
        typeCombo.addKeyListener( keyLsn );

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	    	holderPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    } else {
	    	holderPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    }

        return holderPanel;
	}
	
	 public AppContext getSelectedProfile()
	 {
		 return selectedProfile;
	 }
	 // Returns the text of the editable combo. An empty or null value is replaced by "*" and the
	 // list is reloaded from saved masks, but unlike handleGo the "*" is not put back into the
	 // combo.
	 public String getSelectedMask()
	 {
		 String mask = (String) maskCombo.getSelectedItem();
		 if ("".equals(mask) || (mask == null)) {
			 mask = "*";
			 maskCombo.removeAllItems();
			 buildMaskList();
		 }
		 return mask;
	 }
	 // Maps the combo index to the codes named in the comments; no selection (index -1) reaches
	 // the default and yields the same code as ALL.
	 public int getQueueTypeCode()
	 {
		 return switch (typeCombo.getSelectedIndex()) {
			 case 0 -> 1001;	// ALL
			 case 1 -> 1;	// Local
			 case 2 -> 3;	// Alias
			 case 3 -> 6;	// Remote
			 case 4 -> 7;	// Cluster
			 default -> 1001;
		 };
	 }
	 public void setTypeEnabled(boolean enabled)
	 {
		 typeCombo.setEnabled(enabled);
	 }
	 public boolean isShowSystemQueues()
	 {
		 return showSystemCheck.isSelected();
	 }
     public boolean isShowTemporaryQueues()
	 {
		 return showTempCheck.isSelected();
	 }
	 // The char is held in an int and cast back; with no radio selected it stays 'P'.
	 public char getRateType()
	 {
		 int rateType = 'P';
		 
		 if (putRadio.isSelected()) {
			 rateType = 'P';
		 } else
		 if (getRadio.isSelected()) {
			 rateType = 'G';
		 } else
		 if (avgRadio.isSelected()) {
			 rateType = 'A';
		 }
		 return (char) rateType;
	 }
	 // Falls back to 60 when the text cannot be parsed, for example "abc", or " 5" with a leading
	 // space, since Integer.parseInt does not trim.
	 public  int getRefreshRate()
	 {
		 int rate = 60;
		 try {
			 rate = Integer.parseInt(refreshField.getText());
		 }
		 catch (Exception e) {
			 // do nothing.
		 }
		 return rate;
	 }
	 public boolean isWriteCsv()
	 {
		 return writeCsvCheck.isSelected();
	 }
	 public boolean isAppendCsv()
	 {
		 return appendCsvCheck.isSelected();
	 }
	 // Turns the system and temporary checkboxes and the refresh field on or off together; the
	 // type combo is handled separately by setTypeEnabled.
	 public void setOptionsEnabled(boolean enabled)
	 {
		 showSystemCheck.setEnabled(enabled);
		 showTempCheck.setEnabled(enabled);
		 refreshField.setEnabled(enabled);
	 }
	 public void setShowSystemQueues(boolean val)
	 {
		 showSystemCheck.setSelected(val);
	 }
     public void setShowTemporaryQueues(boolean val)
	 {
		 showTempCheck.setSelected(val);
	 }
	 // Characters other than P, G and A leave the current selection unchanged.
	 public void setRateType(char rateType)
	 {
		 if (rateType == 'P') {
			 putRadio.setSelected(true);
		 } else
			 if (rateType == 'G') {
				 getRadio.setSelected(true);
			 } else
				 if (rateType == 'A') {
					 avgRadio.setSelected(true);
				 }
	 }
	 public void setRefreshRate(int rate)
	 {
		 refreshField.setText(rate + "");
	 }
	 public  void setWriteCsv(boolean val)
	 {
		 writeCsvCheck.setSelected(val);
	 }
	 public  void setAppendCsv(boolean val)
	 {
		 appendCsvCheck.setSelected(val);
	 }
	 // Repeats the owner disabling and positioning done in the constructor, so the dialog can be
	 // shown again after cleanUp has hidden it.
	 public void showDialog()
	 {
		 getOwner().setEnabled(false);
		 if (mainFrame != null) {
			 setLocationRelativeTo(mainFrame);
		 }
		 setVisible(true);
	 }
	 public void setActionListener(ActionListener actionListener)
	 {
		 userActionListener = actionListener;
	 }
	 // true only when the stored licence key checks out; exits when no licence is valid
	 private boolean checkLicense()
	 {
		 boolean result = false;
		 int numUsedKeys = 0;
		 
		 LicenseChecker lc = new LicenseChecker();
		 String methodName = "validLicense";
		 
		 TraceLogger.trace(className, methodName, "");
		 
		 LicenseInfo licenseInfo = new LicenseInfo(appClass);
		 // A stored key is checked first; a 'G' result for the licensee, product key and machine
		 // ID returns true at once.
		 if ( !("".equals(licenseInfo.getLicenseKey())) ) {
			 if ('G' == lc.checkLicenseKey("MQVE", licenseInfo.getLicenseKey(), licenseInfo.getLicensee(), LicenseKeys.getProductKey(), SystemInfo.getMachineId()) ) {
				 return true;
			 } else {
			 	 numUsedKeys = 0;
			 }
		 }
		 
		 // Without a matching stored key, validate decides: false closes the trace log and ends
		 // the JVM with status 0, while true lets the method return false, which the constructor
		 // answers by restricting groups and queue managers.
		 if (lc.validate("MQVE", LicenseKeys.getProductKey(), SystemInfo.getMachineId(), appClass) == false) {
			 result = false;
			 TraceLogger.close();
			 System.exit(0);
		 }
		 return result;
	 }
	 // Appends the saved masks to maskCombo and makes it editable so new masks can be typed; null
	 // slots, which saveMaskPreferences leaves in unused positions, are skipped. The font comes
	 // from two system properties that must be set, since the size is parsed with Integer.valueOf.
	 private void buildMaskList()
	 {
			final String methodName = "buildMaskList";
			TraceLogger.trace(className, methodName, "");
			
			String[] masks = maskSettings.getMasks();
			maskCombo.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"),
									   Font.PLAIN, 
									   Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
			maskCombo.setPreferredSize(new Dimension(150, 24));
			maskCombo.setEditable(true);
			for (int ii=0; ii<masks.length; ii++) {
				if (masks[ii] == null) continue;
				maskCombo.addItem(masks[ii]);
			}
	 }
	 // Toolbar buttons report the ToolbarAction itself as the source, so its getCommand replaces
	 // the event's command. The Go button is matched by source before any command test. The combo
	 // boxes send "comboBoxChanged", which reaches the final trace branch and does nothing else.
	 @Override
	 public void actionPerformed(ActionEvent ev)
	 {
		 Object obj = ev.getSource();
		 String actionCmd = ev.getActionCommand();
		 
		 if (obj instanceof ToolbarAction) {
			 ToolbarAction ta = (ToolbarAction) obj;
			 actionCmd = ta.getCommand();
		 }
		 
		 TraceLogger.trace(className, "actionPerformed", "actionCmd=" + actionCmd);

		 if (obj == goButton) {
			 handleGo();
		 } else
		 if (actionCmd.equals("CloseCmd")) {
			 cleanUp();
		 } else
		 if (actionCmd.equals("AddGroup")) {
			// AddGroupAction works on the shared connection and the current fold panel.
			AddGroupAction action = new AddGroupAction(qmgrConnection, qmgrPanel, bundle, mainFrame);
			action.doIt();
		 } else
		 if (actionCmd.equals("AddQMgr")) {
			qmgrPanel.addQMgrProfile(true);
		 } else
		 if (actionCmd.equals("RebuildQMgrDock")) {
			 rebuildQMgrDock();
			 
			 if (openDockable != null) {
				 openDockable.toFront();
			 }
		 } else
		 if (actionCmd.equals("Help")) {
			try {
				HelpLauncher.open( System.getProperty("Calvovia.User.Guide") );
			}
			catch (Exception e1) {
				e1.printStackTrace();
				new MessageDialog(this, e1.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		 } else {
			 TraceLogger.trace(className, "actionPerformed", "unknown actionCmd=" + actionCmd);
		 }
	 }
	 
	// Replaces the fold panel with a new one sized from the current width of the queue manager
	// dock, so resizing the split and then refreshing fits the panel to the new width. The scroll
	// pane is kept and only its viewport view changes, so the dock itself is untouched;
	// orientation is reapplied to cover the new panel.
	private void rebuildQMgrDock()
	{
		final String methodName = "handleRebuildQMgrDock";
		TraceLogger.trace(className, methodName, "");
		
		int width = getDockMaxWidth();
		TraceLogger.trace(className, methodName, "width=" + width);
		
		qmgrPanel = new QMgrGroupFoldPanel(qmgrConnection, mainFrame, false, null, getDockMaxWidth(), bundle);
		qmgrPanel.restoreSelection();
		qmgrScrollPane.setViewportView( qmgrPanel );

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		qmgrScrollPane.revalidate();
		qmgrScrollPane.repaint();
	}

	// Checks run in order: a profile must be selected, then the refresh text must parse, and the
	// first failure shows a message and leaves the dialog open. On success the profile is
	// captured, an empty mask becomes "*", preferences are saved, and cleanUp runs before the
	// listener fires with id 1001. The listener therefore finds the dialog hidden and the
	// connection closed, while the getters still read the controls.
	final void handleGo()
	 {
		 final String methodName = "handleGoButton";
		 TraceLogger.trace(className, methodName, "");

		 if (qmgrPanel.hasSelection() == false) {
			new MessageDialog(this, bundle.getString("popup.selectcommprofile"), bundle.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
		 } else
		 if (isRefreshRateValid() == false) {
			new MessageDialog(this, bundle.getString("popup.invalidnumber"), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		 } else {
			 selectedProfile = qmgrPanel.getSelectedProfile();
			 
			 String mask = (String) maskCombo.getSelectedItem();
			 // The mask is normalized before saving so "*" becomes the first saved entry rather
			 // than an empty string.
			 if ("".equals(mask) || (mask == null)) {
				 mask = "*";
				 maskCombo.removeAllItems();
				 buildMaskList();
				 maskCombo.setSelectedItem(mask);
			 }
			 
			 saveMaskPreferences();
			 cleanUp();
			 if (userActionListener != null) {
				 userActionListener.actionPerformed(new ActionEvent(this, 1001, "QMgrQueueMaskDialog"));
			 }
		}
	 }

	    // Accepts any text Integer.parseInt takes, so "0" and "-5" pass while "", "1.5" and "abc"
	    // fail.
	    private boolean isRefreshRateValid()
	    {
	        final String methodName = "handleValidate";
	        TraceLogger.trace(className, methodName, "");
	        
	        boolean valid = true;
	        int refresh = 0;
	        String newText = refreshField.getText();
	        try
	        {
	        	refresh = Integer.parseInt(newText);
	        }
	        catch (Exception e)
	        {
	            valid = false;
	        }
	        return valid;
	    }
		// Writes at most 11 masks: the selected one first, then the first 11 combo items in order,
		// skipping "", "*" and duplicates. For example, selected "APP.*" with items "*", "APP.*"
		// and "SYS.*" saves "APP.*", "SYS.*" and nine nulls.
		private void saveMaskPreferences()
		{
			final String methodName = "saveMaskPreferences";
			TraceLogger.trace(className, methodName, "");
			
			String[] masks = new String[11];
			int ii=0;
			
			int count = maskCombo.getItemCount();
			if (count > 11) {
				count = 11;
			}
			masks[ii++] = (String) maskCombo.getSelectedItem();
			for (int jj=0; jj<count; jj++) {
				String str = (String) maskCombo.getItemAt(jj);
				if ("".equals(str)) {
					continue;
				} else
				if ("*".equals(str)) {
					continue;
				} else {
					boolean found = false;
					for (int xx=0; xx<ii; xx++) {
						if (str.equals(masks[xx])) {
							found = true;
							break;
						}
					}
					// The bound check stops writing once all 11 slots are full.
					if (found == false && ii < masks.length) {
						masks[ii++] = str;
					}
				}
			}
			
			maskSettings.setMasks(masks);
			// The profile name and its group name are stored only once handleGo has set
			// selectedProfile.
			if (selectedProfile != null) {
				maskSettings.setLastProfile(selectedProfile.name);
				String comp = qmgrPanel.getSelectedFoldPanel().getGroup().getName();
				maskSettings.setLastGroup(comp);
			}
		}
		// Re-enables the owner, hides the dialog and closes the connection; dispose is not called,
		// so the controls can still be read afterwards.
		final void cleanUp()
		{
			final String methodName = "dialogCleanUp";
			TraceLogger.trace(className, methodName, "");

			getOwner().setEnabled(true);
		    setVisible(false);
		    
		    if (qmgrConnection != null) {
		    	qmgrConnection.close();
		    }
		}
}
