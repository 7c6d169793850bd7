/*
 * A non-modal dialog where the user picks a queue manager profile from a docked group panel, then
 * either opens a named queue or lists queues filtered by mask and type. The constructor opens a
 * local database connection and builds a menu, a dockable toolbar and a split layout: the
 * queue-manager dock sits beside a working area that holds the open, put-options and list form.
 * While the dialog is shown the owner window is disabled, and closeDialog re-enables it. Menu
 * items, toolbar actions, buttons and combo boxes all route through actionPerformed, which
 * dispatches on the event source or the action command. Open and List share connection, qmgrPanel,
 * commProfile, selectedQueue, hObj and opened, and callers read these back through the getters.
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
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.toolbar.ToolbarAction;
import com.calvovia.common.gui.toolbar.ToolbarHelper;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.SysGuid;
import com.calvovia.common.model.ContextOption;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.handler.CommandServerHandler;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.foldpanel.AddGroupAction;
import com.calvovia.mqve.foldpanel.QMgrGroupFoldPanel;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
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
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The dialog is its own ActionListener and is also passed to the queue-manager panel and the list
 * window it creates, so events from all of them come back to actionPerformed.
 */
public class OpenQueueDialog extends JDialog implements ActionListener
{
    /**
     * Fixed category string passed to every TraceLogger call in this class.
     */
    private final String                         dialogName = "OpenQueueForServersDialog";
    /**
     * The owner frame, used as the parent of error dialogs and of the group panel and for
     * centring; getOwner returns the same window, which the constructor disables and closeDialog
     * re-enables.
     */
    private AbstractOpenFrame                    ownerWindow = null;
    /**
     * Key handed to every settings, admin and license object here (masks, connection, window,
     * license, queue history), so they all read and write under the same entry.
     */
    @SuppressWarnings("rawtypes")
	private Class                                serverClass;
    /**
     * When false, the put-options section is left out of the form and handleOpenButton uses the
     * default put options instead of the context box.
     */
    private boolean                              showPutOptions = true;
    
    /**
     * Recreated on every list request in handleListButton, so it only refers to the most recent
     * list window.
     */
    com.calvovia.mq.ui.lister.ConfigStore configStore;
    
    /*
     * Notified after a queue has been opened.
     */
    private ActionListener                       openListener;    
    /**
     * Only tested for null: when it is set, the list window gets an OpenServerQueueAction as its
     * open listener, otherwise that listener is set to null.
     */
    ActionListener                               listListener = null;
    
    /*
     * Handle returned when the queue was opened.
     */
    int                                          hObj = -1; 
    /**
     * True only after handleOpenButton has confirmed that the queue exists; set back to false on
     * Close or when the queue is not found.
     */
    boolean                                      opened = false;
    
    /*
     * Dock controls
     */
    private CControl                             dockControl = null;
    /**
     * Holds openQueueDock. It sits to the right of the queue-manager dock in left-to-right locales
     * and to the left otherwise.
     */
    private CWorkingArea                         workingArea = null;
    /**
     * Grid in percentage units that places the queue-manager dock and the working area side by
     * side; it is deployed once onto the toolbar's centre area.
     */
    private CGrid                                dockGrid = null;
    /**
     * Fixed dock holding the scrollable group panel; it cannot be closed, detached, minimised or
     * maximised.
     */
    private DefaultSingleCDockable               queueManagersDock = null;
    /**
     * Holds the open, put and list form; each call to createAndAddOpenDock replaces it.
     */
    private DefaultMultipleCDockable             openQueueDock = null;

    /*
     * Queue manager panel.
     */
    private JScrollPane                          qmgrScrollPane;
    /**
     * Source of the selected profile and group. rebuildQMgrDock swaps in a new instance, so read
     * this field each time rather than keeping an old reference.
     */
    private QMgrGroupFoldPanel                   qmgrPanel;

    /*
     * Main Panel
     */
    JComboBox                                    queueNameBox;
    /**
     * Editable mask history. An empty or missing choice makes the list use * instead.
     */
    private JComboBox                            maskBox;
    /**
     * Item order matters: handleListButton maps the indexes 0 to 4 to numeric queue types.
     */
    private JComboBox                            queueTypeBox;
    private JCheckBox                            showSystemQueues;
    private JCheckBox                            showTemporaryQueues;
    private JComboBox                            contextBox;
    /**
     * Length of contextOptions, set to 3 in createOpenPanel.
     */
    private int                                  contextCount;
    private ContextOption[]                      contextOptions;
    JButton                                      openButton;
    JButton                                      listButton;

    /*
     * Other menu items/buttons
     */
    private JMenuItem                            addGroupItem;
    private JMenuItem                            addQMgrItem;
    private JMenuItem                            helpItem;
    private CButton                              addGroupButton;
    private CButton                              addQMgrButton;
    private CButton                              refreshButton;
    private CButton                              helpButton;

    /**
     * Queue chosen for opening. handleOpenButton or setSelectedQueue fills it, and
     * getSelectedQueue returns it.
     */
    QueueAttributes                             selectedQueue;
    /**
     * Taken from qmgrPanel when Open or List is pressed and null before that;
     * saveDialogPreferences saves nothing while it is null.
     */
    private AppContext                           commProfile;
    private com.calvovia.core.settings.ConnectionSettings connectionSettings;
    /**
     * Holds the last queue manager and group, the mask history, and the default mode, format and
     * put options used to fill new queue entries.
     */
    com.calvovia.app.prefs.MaskPreferences dialogSettings;
    /**
     * Opened in the constructor and shared with the group panel, the add-group action and the
     * queue checker; closeDialog closes it.
     */
    private QMgrConnection                       connection = null;
    private boolean                              licensed;
    /**
     * Set when the longest stored name is longer than 26. It widens the dialog to 825 and gives
     * the left dock 37 percent instead of 30.
     */
    private boolean                              wideLayout = false;
    private DockLayoutState                      pendingPopup;
    /**
     * Default share of the queue-manager dock. defaultPercent is the working area's share, and the
     * two add up to 100 for the grid.
     */
    private int                                  dockPercent  = 30; // percentage
    private int                                  defaultPercent = 70; // percentage
    
    /**
     * Source of every caption, label and message string in the dialog.
     */
    private ResourceBundle                       bundle;
    
    /**
     * Builds the whole dialog before returning. Settings and the connection come first because the
     * longest name decides the size and split. Then come the menu, the docks and the form. The
     * license limits come last, because they need the panel and toolbar buttons made by
     * createPanelLayout. The false passed to super makes the dialog non-modal.
     */
    @SuppressWarnings("rawtypes")
	public OpenQueueDialog(boolean showPutOptions, ResourceBundle bundle, AbstractOpenFrame owner, String caption, Class serverClass)
    {
        super(owner, caption, false);
        this.showPutOptions = showPutOptions;
        this.bundle = bundle;
        
        ownerWindow = owner;
        this.serverClass = serverClass;
        
        TraceLogger.trace(dialogName, "<init>", "");
        
        // Replaces the caption argument given to super with the title from the bundle.
        setTitle(bundle.getString("dialog.openqtitle"));
        
        // Both settings objects are keyed by serverClass; connectionSettings supplies the database
        // name opened next.
        dialogSettings = new com.calvovia.app.prefs.MaskPreferences(serverClass);
        connectionSettings = new com.calvovia.core.settings.ConnectionSettings(serverClass);

        // On ClassNotFoundException or SQLException the error is traced and shown, and
        // construction goes on; wideLayout then stays false, which gives the 750-wide layout.
        try
        {
            connection = new QMgrConnection(connectionSettings.getDatabaseName());
            connection.open();
            // Example: a longest name of 30 gives the 825-pixel width and a 37/63 split, while 26
            // or less keeps 750 and 30/70.
            if (connection.getLongestNameLength() > 26)
                wideLayout = true;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            TraceLogger.trace(dialogName, "<init>", "Error: " + e.getMessage());
            new MessageDialog(ownerWindow, e.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            TraceLogger.trace(dialogName, "<init>", "Error: " + e.getMessage());
            new MessageDialog(ownerWindow, e.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        // Width is fixed here, before layout, because getDockMaxWidth derives the group panel's
        // width from getSize.
        if (wideLayout)
            setSize(825, 575);
        else
            setSize(750, 575);
        
        getContentPane().setLayout(new BorderLayout());
        
        // Menu items are created before the layout so that the license block below can disable
        // addGroupItem and addQMgrItem.
        createMenuBar();
        createPanelLayout();
        
        // Closing through the window frame is handled by a separate listener that is given this
        // dialog.
        addWindowListener(new QueueDialogCloseListener(this));
        // Without a valid license only one group is allowed. Once any group panel exists, adding
        // groups is turned off, and if the first group already holds a queue manager, adding queue
        // managers is turned off as well.
        if (isLicenseValid() == false)
        {
            if (qmgrPanel.getFoldPanelsCount() >= 1)
            {
                addGroupItem.setEnabled(false);
                addGroupButton.setEnabled(false);
                
                String[] titles = qmgrPanel.getFoldPanelTitles();
                if (titles.length > 0)
                {
                    // Only the first group's title is counted against the database.
                    if (connection.getQMgrCount(titles[0]) >= 1)
                    {
                        addQMgrItem.setEnabled(false);
                        addQMgrButton.setEnabled(false);
                    }
                }
            }
        }
        
        // block the owner while this non-modal dialog is shown
        getOwner().setEnabled(false);
        
        // Centring comes after setSize so that it uses the final dialog size.
        if (ownerWindow != null)
            setLocationRelativeTo(ownerWindow);
        
        // Applied after every component has been built, so the locale's orientation reaches all of
        // them.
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
     * Returns the pixel width offered to the group panel: the dialog width times the dock's
     * percentage, minus 70. The percentage is dockPercent unless queueManagersDock is registered
     * with the control and has a base location; then getDockWidth derives it from the split path.
     * Example before the dock exists: 750*30/100 - 70 = 155, and 825*30/100 - 70 = 247 - 70 = 177
     * with integer division.
     */
    private int getDockMaxWidth()
    {
        TraceLogger.trace(dialogName, "getBrkrDockMaxWidth", "");
        
        int width = (int) getSize().getWidth();
        int dockWidth = dockPercent;
        
        int count;
        int index;
        CDockable dockable;
        CLocation cd;
        
        // Null during the first build, because addQMgrsDock calls this method before its result is
        // stored in queueManagersDock.
        if (queueManagersDock != null)
        {
            count = dockControl.getCDockableCount();
            // Walks every registered dockable; only the one equal to queueManagersDock and with a
            // base location changes dockWidth.
            for (index = 0; index < count; index++)
            {
                dockable = dockControl.getCDockable(index);
                cd = dockable.getBaseLocation();
                if (cd != null)
                {
                    if (queueManagersDock != null && dockable.equals(queueManagersDock))
                    {
                        dockWidth = getDockWidth(cd);
                    }
                }
            }
        }
        
        return (width * dockWidth)/100 - 70;
    }
    
    /**
     * Turns a split-path location into a whole percentage. It starts at 100, multiplies by the
     * size fraction of each LEFT or RIGHT node, ignores nodes in other directions, and truncates
     * the product. Example: one LEFT node of 0.37 gives 37, and LEFT 0.5 followed by RIGHT 0.6
     * gives 30. A property that is not a split path returns 100.
     */
    private int getDockWidth(CLocation cd)
    {
        TraceLogger.trace(dialogName, "getDockWidth", "");
        
        double width = 100;
        DockableProperty dp = cd.findProperty();
        
        if (dp instanceof SplitDockPathProperty)
        {
            SplitDockPathProperty.Location l;
            SplitDockPathProperty sdp;
            
            sdp = (SplitDockPathProperty) dp;
            for (SplitDockPathProperty.Node n : sdp)
            {
                l = n.getLocation();
                switch (l)
                {
                case LEFT:
                    width = width * n.getSize();
                    break;
                case RIGHT:
                    width = width * n.getSize();
                    break;    
                }
            }
        }
        
        return (int)width;
    }
        
    /**
     * Builds the File menu (add group, add queue manager, refresh the queue-manager dock, close)
     * and the Help menu, with help bound to F1. Each item sends its action command to
     * actionPerformed, which the toolbar actions share. The two add items are kept in fields so
     * the license check can disable them.
     */
    private void createMenuBar()
    {
        TraceLogger.trace(dialogName, "menuBar", "");
        JMenuBar mb = new JMenuBar();
        setJMenuBar(mb);
        
        JMenu fileMenu = new JMenu(bundle.getString("menu.file"));
        mb.add(fileMenu);
        
        JMenu helpMenu = new JMenu(bundle.getString("menu.help"));
        mb.add(helpMenu);                  
        
        fileMenu.add(addGroupItem = MenuItemFactory.createMenuItem(bundle.getString("menu.addgroup")+"...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true));
        fileMenu.addSeparator();
        fileMenu.add(addQMgrItem = MenuItemFactory.createMenuItem(bundle.getString("menu.addqmgr")+"...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true));
        fileMenu.addSeparator();
        fileMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true));        
        fileMenu.addSeparator();
        fileMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true));
        
        helpMenu.add(helpItem =  MenuItemFactory.createMenuItem(bundle.getString("menu.help")+"...", "images/16/help.gif", this, "Help", 0, 0, true));
        helpItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
    }
    
    /**
     * Creates the four toolbar actions and places them as one toolbar on the side chosen in
     * WindowSettings: 0 north, 1 east, 2 south, 3 west, any other value north. Buttons and
     * separators alternate at item indexes 0 to 6, reading add group, add queue manager, refresh,
     * help. Sets the addGroupButton and addQMgrButton fields that the constructor's license check
     * disables.
     */
    private void addToolBar(CControl control, CToolbarContentArea toolbar)
    {
        TraceLogger.trace(dialogName, "addToolBar", "");
        int which = 0;
        CToolbarAreaLocation location = null;
        WindowSettings ws = new WindowSettings(serverClass);
        
        if (ws.getToolbarPosition() == 2) // south
        {
            location = toolbar.getSouthToolbar().getStationLocation();            
        }
        else if (ws.getToolbarPosition() == 3) // west
        {
            location = toolbar.getWestToolbar().getStationLocation();
        }
        else if (ws.getToolbarPosition() == 0) // north
        {
            location = toolbar.getNorthToolbar().getStationLocation();  
        }
        else if (ws.getToolbarPosition() == 1) // east
        {
            location = toolbar.getEastToolbar().getStationLocation();
        }
        else // default
            location = toolbar.getNorthToolbar().getStationLocation();

        // actionPerformed reads the command from a ToolbarAction source itself, so these commands
        // must match the menu ones to reach the same branches.
        addGroupButton = new ToolbarAction(bundle.getString("menu.addgroup"), new ImageIcon(
                AppResources.class.getResource("images/24/application-cascade.png")), "AddGroup", Boolean.TRUE, this);

        addQMgrButton = new ToolbarAction(bundle.getString("menu.addqmgr"), new ImageIcon(
                AppResources.class.getResource("images/24/chart-organisation-add.png")), "AddQMgr", Boolean.TRUE, this);
        
        refreshButton = new ToolbarAction(bundle.getString("menu.refreshqmgrdock"), new ImageIcon(
                AppResources.class.getResource("images/24/synchronize.png")), "RebuildQMgrDock", Boolean.TRUE, this);

        helpButton = new ToolbarAction(bundle.getString("menu.help"), new ImageIcon(
                AppResources.class.getResource("images/24/help.png")), "Help", Boolean.TRUE, this);        
        
        // the position argument is the item index after the increment
        ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(which++), which, addGroupButton);
        // Example: here item is given 1 and which becomes 2, so this separator is added with
        // position 2.
        ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(which++), which);
        ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(which++), which, addQMgrButton);
        ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(which++), which);
        ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(which++), which, refreshButton);
        ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(which++), which);
        ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(which++), which, helpButton); 
     }
        
    /**
     * Creates the docking control with the eclipse theme and the toolbar content area. It fills
     * the toolbar, builds the queue-manager dock, places it with the working area on the
     * percentage grid, deploys the grid, and then shows the open form in the working area.
     * qmgrPanel, created inside addQMgrsDock, has to exist before restoreSelection runs.
     */
    private void createPanelLayout()
    {
        TraceLogger.trace(dialogName, "createPanelLayout", "");
        int leftPercentage = dockPercent;
        int rightPercentage = defaultPercent;
        
        dockControl = new CControl();
        dockControl.setTheme("eclipse");
        
        // The toolbar area is both registered as a station container and added to the content
        // pane, which has BorderLayout, so it fills the dialog centre.
        CToolbarContentArea toolbar = new CToolbarContentArea(dockControl, "base");
        dockControl.addStationContainer(toolbar);
        this.add(toolbar);
            
        workingArea = dockControl.createWorkingArea("work");
        dockGrid = new CGrid(dockControl);

        // The wide layout gives the queue-manager dock 37 percent so that long names fit.
        if (wideLayout)
        {
            leftPercentage = 37;
            rightPercentage = 63;
        }
        
        addToolBar(dockControl, toolbar);
        
        queueManagersDock = addQMgrsDock("qmgrs", bundle.getString("dialog.queuemanagers"));
        
        //assemble the tree of workingAreas (split layout)
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
            // The dock spans x 0 to leftPercentage and the working area the rest. In the
            // right-to-left branch the layout is mirrored; with 30/70 the dock starts at x 70 with
            // width 30 and the working area starts at x 0 with width 70.
            dockGrid.add(0, 0, leftPercentage, 100, new CDockable[] { queueManagersDock });
            dockGrid.add(leftPercentage, 0, rightPercentage, 100, new CDockable[] { workingArea });           
        }
        else
        {
            dockGrid.add(rightPercentage, 0, leftPercentage, 100, new CDockable[] { queueManagersDock });
            dockGrid.add(0, 0, rightPercentage, 100, new CDockable[] { workingArea });
        }
        toolbar.getCenterArea().deploy(dockGrid);
        
        // Needs the deployed grid, because it shows the new dock inside workingArea.
        createAndAddOpenDock("openQ", bundle.getString("menu.queue"));
        
        if (queueManagersDock != null)
            queueManagersDock.toFront();
        if (openQueueDock != null)
            openQueueDock.toFront();

        // Reselects the profile stored by the panel, so Open and List can work without a new
        // click.
        qmgrPanel.restoreSelection();
        
        // Queued on the event thread, so it runs only after the current event-dispatch work,
        // including this construction, has finished.
        SwingUtilities.invokeLater(new QueueDialogFocusTask(this));
        
        // licensed records the result of a second license check; the constructor runs the check
        // again after this method returns.
        if (isLicenseValid())
            licensed = true;
        else
            licensed = false;
    }

    /**
     * Creates qmgrPanel from the current connection at the width from getDockMaxWidth and wraps it
     * in a scroll pane whose vertical bar is always visible. Returns a fixed dock with the given
     * id and caption; the caller stores it in queueManagersDock.
     */
    private DefaultSingleCDockable addQMgrsDock(String id, String caption)
    {
        TraceLogger.trace(dialogName, "addQMgrsDock", "");

        qmgrPanel = new QMgrGroupFoldPanel(connection, ownerWindow, false, this, getDockMaxWidth(), bundle);
        qmgrScrollPane = new JScrollPane(qmgrPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        DefaultSingleCDockable dock = new DefaultSingleCDockable(id, caption, new CAction[0]);

        dock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
        dock.setCloseable(false);
        dock.setExternalizable(false);
        dock.setMinimizable(false);
        dock.setMaximizable(false);
        // The scroll pane and the panel inside it follow the locale's direction.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
            qmgrScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);           
        }
        else
        {
            qmgrScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);          
        }        
        dock.add(qmgrScrollPane);
        
        return dock;
    }

    /**
     * Builds a new form, wraps it in a dock titled with caption, and shows that dock in the
     * working area. Each call replaces openQueueDock, and createOpenPanel reassigns the combo
     * boxes and buttons, so the handlers always act on the newest form.
     */
    private void createAndAddOpenDock(String id, String caption)
    {
        TraceLogger.trace(dialogName, "createAndAddOpenDock", "");

        openQueueDock = new DefaultMultipleCDockable(null, new CAction[0]);
        
        openQueueDock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/ql.gif")));
        openQueueDock.setTitleText(caption);
        openQueueDock.setCloseable(false);
        openQueueDock.setExternalizable(false);
        openQueueDock.setRemoveOnClose(true);
        openQueueDock.setMinimizable(false);
        openQueueDock.setMaximizable(false);
        
        openQueueDock.add(createOpenPanel());
        
        workingArea.show(openQueueDock);
    }

    /**
     * Lays out three titled sections in one MigLayout panel: the queue name with Open, the put
     * context (added only when showPutOptions is true), and the list filters with List. It assigns
     * every input field and both buttons that the handlers read later.
     */
    private JPanel createOpenPanel()
    {
        TraceLogger.trace(dialogName, "createOpenPanel", "");
        
        boolean isMac = false;
        // Any os.name starting with mac, in any case, gets insets of 2 instead of 5.
        String osname = System.getProperty("os.name");
        if (osname.toLowerCase().startsWith("mac"))
            isMac = true;
        
        LC lc = new LC();
        AC ac = new AC();
        AC ar = new AC();
        JPanel mainPanel = new JPanel(new MigLayout(lc, ac, ar));
        
        // Both buttons share one size, from the wider caption plus 55 with a floor of 90. Example:
        // caption widths of 30 and 25 give 85, which is raised to 90; a width of 50 gives 105.
        int lenOpen = TextMetrics.getTextWidth(bundle.getString("button.open"), new JButton());
        int lenList = TextMetrics.getTextWidth(bundle.getString("button.list"), new JButton());
        if (lenList > lenOpen)
            lenOpen = lenList;
        lenOpen += 55;
        if (lenOpen < 90)
            lenOpen = 90;
        
        Dimension dim = new Dimension(lenOpen, 25);
        
        JPanel panel1;
        LC lc1 = new LC();
        JLabel caption;
        
        LC lcInsetFive = new LC().insets("5");
        if (isMac)
            lcInsetFive = new LC().insets("2");
        panel1 = new JPanel(new MigLayout(lcInsetFive, ac, ar));
        panel1.setBorder(BorderFactory.createTitledBorder(" "+bundle.getString("dialog.openqtitle") + " "));
        caption = new JLabel( bundle.getString("dialog.qname") + ": ");
        panel1.add(caption, "wrap");

        queueNameBox = new JComboBox();
        // The history is loaded before the listener is attached, so adding those items triggers no
        // action here.
        loadQueueNames();
        
        queueNameBox.addActionListener(this);
        
        panel1.add(queueNameBox, "span 5");

        openButton = new ImageButton(bundle.getString("button.open"), this, "images/16/openq.png", dim, true, "OpenQ");
        
        panel1.add(openButton, "wrap");
        mainPanel.add(panel1, "wrap");
        
        JPanel panel2 = new JPanel(new MigLayout(lcInsetFive, ac, ar));
        panel2.setBorder(BorderFactory.createTitledBorder(" "+bundle.getString("dialog.putoptionstitle") + " "));
        
        caption = new JLabel(bundle.getString("dialog.context") + ": ");
        panel2.add(caption);

        contextBox = new JComboBox();
        contextBox.setEditable(false);
        // The order here is the order shown in the combo; handleOpenButton passes the chosen
        // option's value as the put options.
        contextCount = 3;
        contextOptions = new ContextOption[contextCount];
        contextOptions[0] = new ContextOption(bundle.getString("cb.context.default_context"), 32);      // default context
        contextOptions[1] = new ContextOption(bundle.getString("cb.context.no_context"), 16384);        // no context
        contextOptions[2] = new ContextOption(bundle.getString("cb.context.set_all_context"), 2048);    // set all context

        for (int i = 0; i < contextCount; i++)
            contextBox.addItem(contextOptions[i]);
        contextBox.setPreferredSize(new Dimension(140, 25)); 
        contextBox.addActionListener(this);
        // The renderer is cast to JLabel so its text alignment can follow the locale.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
            ((JLabel)contextBox.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
        else
            ((JLabel)contextBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);

        panel2.add(contextBox, "span 3");
                
        // contextBox is built even when this section is hidden; handleOpenButton only reads it
        // when showPutOptions is true.
        if (showPutOptions)
            mainPanel.add(panel2, "wrap");
        
        JPanel panel3 = new JPanel(new MigLayout(lcInsetFive, ac, ar));
        panel3.setBorder(BorderFactory.createTitledBorder(" "+bundle.getString("dialog.listqtitle") + " "));
        
        caption = new JLabel(bundle.getString("dialog.mask") + ": ");
        panel3.add(caption);

        maskBox = new JComboBox();
        buildMaskList();
        
        maskBox.addActionListener(this);
        maskBox.setPreferredSize(new Dimension(175, 25));
        panel3.add(maskBox, "span 2, wrap");

        showSystemQueues = new JCheckBox(bundle.getString("cb.showsystemqueues"));
        panel3.add(showSystemQueues, "span 3, wrap");

        showTemporaryQueues = new JCheckBox(bundle.getString("cb.showtemporaryqueues"));
        panel3.add(showTemporaryQueues, "span 3, wrap");
        
        caption = new JLabel(bundle.getString("dialog.qtype") + ": ");
        panel3.add(caption, "span 2, wrap");

        // Item order has to stay in step with the index switch in handleListButton.
        queueTypeBox = new JComboBox();
        queueTypeBox.setEditable(false);
        queueTypeBox.addItem(bundle.getString( "cb.queue_type_all"));
        queueTypeBox.addItem(bundle.getString("cb.queue_type_local"));
        queueTypeBox.addItem(bundle.getString( "cb.queue_type_alias"));
        queueTypeBox.addItem(bundle.getString("cb.queue_type_remote"));
        queueTypeBox.addItem(bundle.getString("cb.queue_type_cluster"));
        queueTypeBox.setPreferredSize(new Dimension(115, 25));
        queueTypeBox.addActionListener(this);
        
        panel3.add(queueTypeBox, "span 2");

        listButton = new ImageButton(bundle.getString("button.list"), this, "images/16/listq.png", dim, true, "ListQ");
        
        panel3.add(listButton, "wrap");
        mainPanel.add(panel3, "wrap");
        
        // One key listener is attached to the dialog and to each focusable control, so keys are
        // caught wherever the focus is.
        QueueDialogKeyListener tkl = new QueueDialogKeyListener(this);
        addKeyListener( tkl);
        openButton.addKeyListener(tkl);
        listButton.addKeyListener(tkl);
        queueNameBox.addKeyListener(tkl);
        maskBox.addKeyListener(tkl);
        showSystemQueues.addKeyListener(tkl);
        showTemporaryQueues.addKeyListener(tkl);
        queueTypeBox.addKeyListener(tkl);
 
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
    
    /**
     * Adds another form dock captioned dialog.opentitle and brings both docks forward; like
     * createAndAddOpenDock, it reassigns the form's component fields.
     */
    public void addDocks()
    {
        TraceLogger.trace(dialogName, "addDocksToCWArea2", "");

        createAndAddOpenDock("openQ", bundle.getString("dialog.opentitle"));
        if (openQueueDock != null)
            openQueueDock.toFront();
        if (queueManagersDock != null)
            queueManagersDock.toFront();
    }
    
    public boolean isOpened()
    {
        return opened;
    }
    
    public QueueAttributes getSelectedQueue()
    {
        return selectedQueue;
    }
    
    /**
     * Returns -1 until an open succeeds, then the value that the checker's getQueueType returned.
     */
    public int getOpenHandle()
    {
        return hObj;
    }
    
    public void setSelectedQueue(QueueAttributes queue)
    {
        selectedQueue = queue;
    }
    
    /**
     * Null until Open or List has taken a profile from qmgrPanel.
     */
    public AppContext getCommProfile()
    {
        return commProfile;
    }
    
    /**
     * The listener is called after a successful open, once the dialog is hidden, with this dialog
     * as source and the command OPENQUEUEDIALOG.
     */
    public void setOpenListener(ActionListener la)
    {
        openListener = la;
    }
    
    public void setListListener(ActionListener la)
    {
        listListener = la;
    }
    
    /**
     * Returns true only when a non-empty stored license key passes checkRegistration with the
     * result 'G'. Otherwise it runs validateInstall: if that passes, the result is false; if it
     * fails, the trace is flushed and the JVM exits. Each call repeats both checks.
     */
    private boolean isLicenseValid()
    {
        boolean status = false;
        LicenseChecker lc = new LicenseChecker();
        
        TraceLogger.trace(dialogName, "validLicense", "");

        LicenseInfo regInfo = new LicenseInfo(serverClass);
        
        if ("".equals(regInfo.getLicenseKey()) == false)
        {
            if (lc.checkRegistration("MQVE", regInfo.getLicenseKey(),
                                regInfo.getLicenseName(),
                                SysGuid.getGuid(),
                                SystemInfo.getMachineId()) == 'G')
            {
                return true;
            }
        }
        
        if (lc.validateInstall("MQVE",
                       SysGuid.getGuid(),
                       SystemInfo.getMachineId(),
                       serverClass))
        {
            status = false;
        }
        else
        {
            status = false;
            
            TraceLogger.flush();
            System.exit(0);  // check failed, so exit
        }
        
        return status;
    }
       
    /**
     * Fills the editable queue-name box from the history saved under the last used queue manager
     * profile name. It reads the first ten slots in stored order and skips null ones. It does not
     * clear the box, so the QMgrSelectionChanged branch removes all items first.
     */
    private void loadQueueNames()
    {
        TraceLogger.trace(dialogName, "buildQueueNameList", "");
        
        String qmgrName = dialogSettings.getLastQMgrName();
        
        QMgrAdmin admin = new QMgrAdmin(qmgrName, serverClass);
        QueueAttributes[] queues = admin.loadQueueHistory();
        // The fixed-width font family and size both come from system properties; the size text is
        // parsed as an integer.
        queueNameBox.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), 0, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
        queueNameBox.setPreferredSize(new Dimension(350, 24));
        queueNameBox.setEditable(true);
        for (int i = 0; i < 10; i++)
        {
            if (queues[i] != null)
            {
                queueNameBox.addItem(queues[i]);
            }
        }
    }
    
    /**
     * Appends every non-null entry of the saved mask history without clearing; handleListButton
     * empties the box before calling this again.
     */
    private void buildMaskList()
    {
        TraceLogger.trace(dialogName, "buildMaskList", "");
        
        String[] masks = dialogSettings.getMaskHistory();
        maskBox.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"), 0, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
        maskBox.setPreferredSize(new Dimension(150, 24));
        maskBox.setEditable(true);
        for (int i = 0; i < masks.length; i++)
        {
            if (masks[i] != null)
            {
                maskBox.addItem(masks[i]);
            }
        }
    }    
    
    /**
     * Handles the menu, toolbar, button and combo box actions.
     * 
     * @param evt returns the action event with all kinds of info.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // A ToolbarAction source replaces the event's command with its own. Buttons are matched by
        // source before any command is compared.
        Object source = evt.getSource();
        String actionCmd = evt.getActionCommand();
        
        if (source instanceof ToolbarAction)
            actionCmd = ((ToolbarAction) source).getActionCommand();
        
        TraceLogger.trace(dialogName, "actionPerformed", "actionCmd=" +actionCmd);

        if (source == listButton)
        {
            handleListButton();
        }
        else if (source == openButton)
        {
            handleOpenButton();
        }
        else if (actionCmd.equals("CloseCmd"))
        {
            // Close counts as a cancel, so opened is cleared before the dialog is hidden.
            opened = false;
            closeDialog();
        }
        else if ( source == queueNameBox && actionCmd.equals("comboBoxChanged"))
        {
            QueueAttributes item;
            String queueName;
            
            // A typed name arrives as a String and is turned into a QueueAttributes with the
            // default mode, put options and format, open type 1 and the current hObj.
            Object obj = queueNameBox.getSelectedItem();
            if (obj != null)
            {
                if (obj instanceof QueueAttributes)
                {
                    item = (QueueAttributes) obj;
                }
                else
                {
                    queueName = queueNameBox.getSelectedItem().toString();
                    item = new QueueAttributes();
                    item.setQueueName(queueName);
                    item.setMode(dialogSettings.getDefaultMode());
                    item.setPutOptions(dialogSettings.getDefaultPutOptions());
                    item.setOpenType(1);
                    item.setFormat(dialogSettings.getDefaultFormat());
                    item.setHandle(hObj);
                    // The new entry goes to the top and is selected, so a later comboBoxChanged
                    // for it takes the first branch instead of creating another entry.
                    queueNameBox.insertItemAt(item, 0);
                    queueNameBox.setSelectedIndex(0);
                }
            }
        }
        else if (actionCmd.equals("AddGroup"))
        {
            new AddGroupAction(connection, qmgrPanel, bundle, ownerWindow).doIt();
        }
        else if (actionCmd.equals("AddQMgr"))
        {
            qmgrPanel.addQMgrProfile(true);
        }
        else if (actionCmd.equals("RebuildQMgrDock"))
        {
            rebuildQMgrDock();
            if (openQueueDock != null)
                openQueueDock.toFront();
        }
        else if (actionCmd.equals("QMgrSelectionChanged"))
        {
            // Reloads the queue history from scratch; removeAllItems comes first because
            // loadQueueNames only appends.
            queueNameBox.removeAllItems();
            loadQueueNames();
        }
        else if (actionCmd.equals("Help"))
        {
            try
            {
                // The guide's location comes from a system property; any failure to open it is
                // printed and shown in an error box.
                HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                new MessageDialog(this, e.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }
        }
        else
        {
            // Commands that match no branch are only traced.
            TraceLogger.trace(dialogName, "actionPerformed", "unknown actionCmd=" +actionCmd);
        }
    }
    
    /**
     * Replaces qmgrPanel with a new panel built from the current connection at the current dock
     * width, restores its saved selection, and puts it into the existing scroll pane. The dock
     * exists by now, so getDockMaxWidth uses the real split percentage rather than dockPercent.
     */
    private void rebuildQMgrDock()
    {
        TraceLogger.trace(dialogName, "handleRebuildQMgrDock", "");
        
        int width = getDockMaxWidth();
        TraceLogger.trace(dialogName, "handleRebuildQMgrDock", "handleRebuildQMgrDock() width="+width);

        qmgrPanel = new QMgrGroupFoldPanel(connection, ownerWindow, false, this, getDockMaxWidth(), bundle);
        qmgrPanel.restoreSelection();
        qmgrScrollPane.setViewportView(qmgrPanel);
        // The new panel has not received the orientation yet, so it is applied again before the
        // pane is revalidated and repainted.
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
     * Builds selectedQueue from the queue-name box and checks that a queue manager is selected and
     * a name entered. It then asks the checker whether the queue exists. If it does, opened and
     * hObj are set, the history is saved, the dialog closes, and openListener is told; if not,
     * opened is false and the dialog stays open. With no selection at all, only the queue-name
     * warning is shown.
     */
    final void handleOpenButton()
    {
        TraceLogger.trace(dialogName, "handleOpenButton", "");
        
        QueueAttributes item;        
        String queueName;
        
        Object obj = queueNameBox.getSelectedItem();
        if (obj != null)
        {
            if (obj instanceof QueueAttributes)
            {
                item = (QueueAttributes) obj;
                this.selectedQueue = item;
            }
            else
            {
                // hObj here still holds its earlier value, which is -1 before any successful open.
                queueName = queueNameBox.getSelectedItem().toString();
                item = new QueueAttributes();
                item.setQueueName(queueName);
                item.setOpenType(1);
                item.setFormat(dialogSettings.getDefaultFormat());
                item.setHandle(hObj);
                this.selectedQueue = item;
            }
            // Mode, open type and format are reset to the defaults even for an entry taken from
            // history. Put options come from the context box when it is shown, otherwise from the
            // defaults.
            this.selectedQueue.setMode(dialogSettings.getDefaultMode());
            this.selectedQueue.setOpenType(1);
            this.selectedQueue.setFormat(dialogSettings.getDefaultFormat());
            
            if (showPutOptions)
            {
                ContextOption co = (ContextOption) contextBox.getSelectedItem();
                this.selectedQueue.setPutOptions(co.getValue());
            }
            else
            {
                this.selectedQueue.setPutOptions(dialogSettings.getDefaultPutOptions());                
            }     
            
            // Make sure the user has selected a queue mgr
            if (qmgrPanel.hasSelection() == false)
            {
                new MessageDialog(this, bundle.getString("popup.selectcommprofile"), bundle.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
            }
            else if ("".equals(this.selectedQueue.getQueueName())) // Make sure the user has entered a queue name
            {
                new MessageDialog(this, bundle.getString("popup.specifyqname"), bundle.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
            }
            else
            {
                // The profile is fixed only after both checks pass, so a rejected attempt leaves
                // commProfile as it was.
                commProfile = qmgrPanel.getSelectedProfile();                
                com.calvovia.mq.update.MQQueueChecker qo = new com.calvovia.mq.update.MQQueueChecker(commProfile, connection, bundle, this);
                if (qo.doesQueueExist(this.selectedQueue.getQueueName()))
                {
                    // opened and hObj are set before closeDialog and before the listener is
                    // notified, so the listener can read isOpened and getOpenHandle. hObj takes
                    // the int that getQueueType returns.
                    this.opened = true;
                    this.hObj = qo.getQueueType();
                    saveDialogPreferences();
                    closeDialog();
                    if (openListener != null)
                        openListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OPENQUEUEDIALOG"));
                }
                else
                {
                    this.opened = false;
                }
                // Whether or not the queue exists, the checker is interrupted and stopped and the
                // reference is dropped.
                qo.interrupt();
                qo.stop();
                qo = null;
            }
        }
        else
        {
            new MessageDialog(this, bundle.getString("popup.specifyqname"), bundle.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
        }
    }
    
    /**
     * Writes an 11-slot queue history. Slot 0 is a fresh entry for the opened name with the
     * default mode, format and put options and the new handle. After it come up to ten of the
     * combo's first 11 items, dropping any with the same name. Example: combo [A, B, C] with B
     * opened gives [B, A, C] and eight nulls.
     */
    private void saveDialogPreferences()
    {
        TraceLogger.trace(dialogName, "saveDialogPreferences", "");
        
        QueueAttributes item;
        int i,j;
        boolean loadIt;
        QueueAttributes []prefQ = new QueueAttributes[11];
        
        int maxQSize = queueNameBox.getItemCount();       
        // Caps the scan at 11 items; the j check below still limits what is stored to 11 slots.
        if (maxQSize > 11) 
            maxQSize = 11;
        
        prefQ[0] = new QueueAttributes();
        prefQ[0].setQueueName(this.selectedQueue.getQueueName());
        prefQ[0].setMode(dialogSettings.getDefaultMode());
        prefQ[0].setOpenType(1);
        prefQ[0].setFormat(dialogSettings.getDefaultFormat());
        prefQ[0].setPutOptions(dialogSettings.getDefaultPutOptions());
        prefQ[0].setHandle(hObj);
        
        j = 1;
        for (i = 0; i < maxQSize; i++)
        {
            // Get the queue name from the history
            item = (QueueAttributes) queueNameBox.getItemAt(i);
            
            // Now check to make sure that the queue name is not in the new list already
            loadIt = true;
            if (item.getQueueName().equals(this.selectedQueue.getQueueName()))
            {
                loadIt = false;                
            }
            if (loadIt == true && j < prefQ.length)
            {   // Nope.. Add it to the new list
                prefQ[j] = item;
                j++;
            }
        }
        QMgrAdmin qmgrAdmin = null;
        // Nothing is saved when no profile has been chosen. Otherwise the queue history is stored
        // under that profile's name, and the profile and group are remembered for the
        // next time the dialog opens.
        if (commProfile != null)
        {
            // The history is stored under the profile's name, the same name loadQueueNames later
            // reads through getLastQMgrName.
            qmgrAdmin = new QMgrAdmin(commProfile.qMgrProfileName, serverClass);
            qmgrAdmin.saveQueueHistory(prefQ);
            dialogSettings.setLastQMgrName(commProfile.qMgrProfileName);
            dialogSettings.setLastGroupName(qmgrPanel.getSelectedFoldPanel().getGroup().getName());
        }
    }


    /**
     * Writes an 11-slot mask history. Slot 0 is the current selection; then the combo's first 11
     * items follow in order, skipping empty strings, the * mask and any value already stored.
     * Example: selection APP.* with items [*, SYS.*, APP.*] gives [APP.*, SYS.*] and nine nulls.
     */
    final void saveMaskPreferences()
    {
        TraceLogger.trace(dialogName, "saveMaskPreferences", "");
        
        int i,j;
        boolean add = true;
        String[] prefQ = new String[11];
        
        int maxQSize = maskBox.getItemCount();       
        if (maxQSize > 11) 
            maxQSize = 11;
        
        String mask = (String) maskBox.getSelectedItem();
        
        prefQ[0] = mask;
        
        j = 1;
        for (i = 0; i < maxQSize; i++)
        {   
            // Get the mask from the history
            String item = (String) maskBox.getItemAt(i);
            if ("".equals(item))
            {
                add = false;
            }
            else if ("*".equals(item))   // we don't save the (*) mask
            {
                add = false;
            }
            else
            {
                add = true;
            }
            
            // Now check to make sure that the mask is not in the new list already
            if (add)
            {
                // Compares against every slot filled so far, including slot 0, so the selected
                // mask is never stored twice.
                for (int k = 0; k < j; k++)
                {
                    if (item.equals(prefQ[k]))
                    {
                        add = false;
                        break;
                    }
                }
            }
            
            // j stops at 11, so later items are dropped once the array is full.
            if (add == true && j < prefQ.length)
            {   // Nope.. Add it to the new list
                prefQ[j] = item;
                j++;
            }
        }
        dialogSettings.setMaskHistory(prefQ);
    }
    
    /**
     * Re-enables the owner that the constructor disabled, hides the dialog and closes the shared
     * connection. Runs on Close and after a successful open.
     */
    final void closeDialog()
    {
        TraceLogger.trace(dialogName, "dialogCleanUp", "");
        
        getOwner().setEnabled(true);
        setVisible(false);
        if (connection != null)
            connection.close();
    }
    
	/**
	 * Requires a selected queue manager. It maps the queue-type index to a number, creates a new
	 * list window with the mask, and shows that window only if the command server check passes. An
	 * empty or null mask becomes *, and the mask box is then reloaded from the saved history,
	 * which drops any unsaved typed entries.
	 */
	final void handleListButton()
    {
        TraceLogger.trace(dialogName, "handleListButton", "");
        
        if (qmgrPanel.hasSelection() == false)
        {
            new MessageDialog(this, bundle.getString("popup.selectcommprofileitem"), bundle.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
        }
        else
        {
            int queueType;
            commProfile = qmgrPanel.getSelectedProfile();
            
            // Index 0 and any unexpected index both give 1001; indexes 1 to 4 give 1, 3, 6 and 7.
            switch (queueTypeBox.getSelectedIndex())
            {
                case 0: // all
                        queueType = 1001;
                    break;
            
                case 1: // local
                        queueType = 1;
                    break;

                case 2: // alias
                        queueType = 3;
                    break;

                case 3: // remote
                        queueType = 6;
                    break;
                    
                case 4: // cluster
                        queueType = 7;
                    break;

                default:
                        queueType = 1001;
                    break;
            }

            configStore = new com.calvovia.mq.ui.lister.ConfigStore(MQVE.class, bundle, this, null);
            String mask = (String) maskBox.getSelectedItem();
            // A null mask also fails this test and takes the * branch.
            if ("".equals(mask) == false && mask != null)
            {
                configStore.setMask((String) maskBox.getSelectedItem());
            }
            else
            {
                configStore.setMask("*");
                maskBox.removeAllItems();
                buildMaskList();
            }
            
            // This is just to check if CS is running
            CommandServerHandler csm = new CommandServerHandler(commProfile, bundle, this);
            // The list dialog is shown only when the command server is running and the check
            // reported no MQ error.
            if (csm.isCmdServerRunning() && csm.getLastReasonCode() == 0)
            {
                // The filter check boxes, profile and type are copied into the list window only
                // once it is about to be shown.
                configStore.setShowSystemQueues(showSystemQueues.isSelected());
                configStore.setShowTemporaryQueues(showTemporaryQueues.isSelected());
                configStore.setCommProfile(commProfile);
                configStore.setQueueType(queueType);
                // The select listener is always set, while the open listener depends on
                // listListener.
                configStore.setSelectListener(new SelectServerQueueAction(this));
                if (listListener != null)
                {
                    configStore.setOpenListener(new OpenServerQueueAction(this));
                }
                else
                    configStore.setOpenListener((ActionListener)null);
                configStore.setVisible(true);                
            }
            else
            {
                // A reason code of 0 means the check ran and found the command server stopped. An
                // MQ error was already reported by the handler.
                if (csm.getLastReasonCode() == 0)
                    new MessageDialog(this, bundle.getString("popup.cmdservernotrunning"), bundle.getString("popup.warning"), JOptionPane.WARNING_MESSAGE, null);                    
            }
        }
    }   
}
