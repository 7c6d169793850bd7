/*
 * Main window for browsing queues and topics. It builds menus, a toolbar and fixed side docks
 * inside a docking control, and opens each queue or topic view as a closable dock in a central
 * working area. Every menu item and toolbar button reports to actionPerformed, which turns the
 * command into a call on currentPanel, the view held by currentDock. Opening, closing and focus
 * changes keep that pair and the enabled controls in step. The side-dock table models are shared
 * with every view and cleared on close. setLanguage must run before any build step, since every
 * label comes from the bundle.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CGrid;
import bibliothek.gui.dock.common.CLocation;
import bibliothek.gui.dock.common.CWorkingArea;
import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.MultipleCDockable;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.common.action.CButton;
import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.common.intern.DefaultCDockable;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.station.StationBackgroundComponent;
import bibliothek.gui.dock.station.split.SplitDockPathProperty;
import bibliothek.gui.dock.toolbar.CToolbarContentArea;
import bibliothek.gui.dock.toolbar.location.CToolbarAreaLocation;

import com.calvovia.AppResources;
import com.calvovia.common.gui.dialog.AboutDialog;
import com.calvovia.common.gui.dialog.ColumnChooserDialog;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.dialog.formats.UserFormatsDialog;
import com.calvovia.common.gui.dialog.registration.RegistrationDialog;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.gui.menu.ToggleMenuItem;
import com.calvovia.common.gui.menu.ViewMenuBuilder;
import com.calvovia.common.gui.net.RegistrationInfo;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.gui.prefs.ProxyPreferences;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.table.AlignedCellRenderer;
import com.calvovia.common.gui.toolbar.ToolbarAction;
import com.calvovia.common.gui.toolbar.ToolbarHelper;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mqcore.importer.ImportRunner;
import com.calvovia.mqcore.model.MqmdModel;
import com.calvovia.mqcore.model.NamedPropsModel;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.mq.update.MQQueueChecker;
import com.calvovia.mq.importer.CheckTopicAction;
import com.calvovia.mqcore.ui.columns.MqmdColumnProvider;
import com.calvovia.mqve.favorites.OrganizeFavoritesDialog;
import com.calvovia.mqve.favorites.PreferencesDialog;
import com.calvovia.mqve.dialog.openqueue.OpenQueueDialog;
import com.calvovia.mqve.dialog.opentopic.OpenTopicDialog;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.menu.FavoriteMenuItem;
import com.calvovia.mqve.model.StatusModel;
import com.calvovia.mqve.prefs.UserPreferenceStore;
import com.calvovia.mqve.foldpanel.AddGroupAction;
import com.calvovia.mqve.foldpanel.QMgrGroupFoldPanel;
import com.calvovia.mqve.renderer.StatusCellRenderer;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The frame is its own listener for every menu item and toolbar action. It is also its own
 * clipboard owner, so losing the system clipboard drops the internal message list, and its own
 * component listener, so resizes can be held to the minimum size.
 */
public class MainTableFrame
	extends AbstractOpenFrame
	implements ClipboardOwner
	         , ActionListener
	         , ComponentListener
{
	/**
	 * Passed as the first argument of every trace call in this class, so trace lines from this
	 * window can be told apart.
	 */
	private final String windowTag = "MainTableFrame";
	
	/**
	 * Smallest width and height the frame keeps: componentResized grows the window back to them,
	 * and they are also passed to the stored-size lookup in the constructor and in resetView.
	 */
	private static final int MIN_WIDTH  = 1020;	
	private static final int MIN_HEIGHT = 735;

    /**
     * Set by initMainWindow from the background type setting. While true, the background painter
     * is installed whenever the working area holds no view and removed when a view opens.
     */
    boolean backgroundEnabled = true;

    /**
     * Image loaded by initMainWindow, either the bundled picture for type 0 or a user-chosen file
     * for type 1. It keeps the last loaded value when the background is turned off.
     */
    Image backgroundImage;	
    /**
     * Created anew by every createPanelLayout call. The loops that look for open views, save dock
     * widths or close everything all enumerate its dockables.
     */
    CControl dockControl = null;
    /**
     * Area that queue and topic docks open into. The enumeration loops compare each dockable's
     * working area with it to tell view docks from the fixed side docks.
     */
    CWorkingArea workingArea = null;
    /**
     * Each side dock stays null when its setting hides it, so every later use checks for null
     * first.
     */
    private DefaultSingleCDockable qmgrsDock = null; 
    private DefaultSingleCDockable statusDock = null;
    private DefaultSingleCDockable mqmdDock = null;	
    private DefaultSingleCDockable namedPropsDock = null;
	
    /**
     * Kept so rebuildQMgrDock can put a new group panel into the same viewport without rebuilding
     * the dock.
     */
    private JScrollPane qmgrsScrollPane;
    
    /**
     * True when the os.name property starts with mac; the File menu then leaves out its Exit item.
     */
    private boolean isMac = false;
    
    /**
     * Models behind the MQMD, status and named-properties tables. They are built with the side
     * docks, passed to every view panel opened afterwards, and cleared by the close paths; each
     * stays null when its dock is hidden.
     */
    MqmdModel mqmdModel;
    StatusModel statusModel;
    NamedPropsModel namedPropsModel;

    /**
     * Group panel inside the queue manager dock. It is null while that dock is hidden, which also
     * turns off the license-based menu limits in initMainWindow and makes rebuildQMgrDock do
     * nothing.
     */
    private QMgrGroupFoldPanel qmgrsPanel;

    /**
     * The view that menu and toolbar commands act on. Open paths set it to the new panel and close
     * paths null it; updateUiAfterClose or resetCurrentPanel pick it again from the docks still
     * showing.
     */
    BasePanel currentPanel;
 
    /**
     * Dock holding currentPanel; the close paths read the panel back out of it as component 0 of
     * its content pane.
     */
    MultipleCDockable currentDock;
    
    /**
     * Incremented for each view dock created and handed to that dock's state listener, so no two
     * listeners built by this window get the same number.
     */
    private int dockCounter = 0;

    /**
     * Window title text. Views supply their own through updateState, while updateTitle builds the
     * product title with license or trial days when no view is current.
     */
    String title;

    /**
     * Supplies the data and install directories; its stored values are removed by the reset-view
     * command.
     */
    private ConnectionSettings prefs;
    
    /**
     * Holds which side docks are shown, where each sits, and the left and right dock widths in
     * percent of the window.
     */
    UserPreferenceStore windowSettings;
    /**
     * Holds window size and location, font sizes, locale, background and toolbar position.
     */
    private WindowSettings appSettings; 
     
    /**
     * Supplies the mask applied to favorite queues and the chosen MQMD columns.
     */
    MaskPreferences optionsStore;
    
    /**
     * Data store for groups, queue managers and favorites, opened by the constructor. It stays
     * null when its creation throws, and the code that reads favorites or opens views by name
     * checks for null first.
     */
    QMgrConnection qmgrStore = null;
    
    /**
     * Dialogs are built anew each time their command runs; the fields only keep the last one.
     */
    OpenQueueDialog queueOpenDialog;
    OpenTopicDialog topicOpenDialog;
    OrganizeFavoritesDialog favoritesDialog;
    ConfirmDialog pendingDialog; 
    private RegistrationDialog registrationDialog;     
    ColumnChooserDialog columnChooserDialog;
    
    /**
     * False until the constructor has shown the frame. componentResized hides and shows the frame
     * around a corrective resize only once this is true.
     */
    private boolean initialized = false;

    /**
     * System clipboard, taken once when the frame is constructed; copied messages go there as
     * plain text.
     */
    private Clipboard clipboard = getToolkit().getSystemClipboard();
    
    /**
     * Message list copied alongside the text by setClipboard. lostOwnership nulls it, and
     * isInternalClipboardEmpty reports true from then on.
     */
    private ArrayList internalClipboard = null;
    
    // Toolbars - Buttons
    private CButton openQueueButton;	
    /**
     * Toolbar buttons built by addToolBar. enableButtonsAndItems and disableAllControls drive
     * their enabled state together with the matching menu items.
     */
    private CButton refreshQueueButton;	
    private CButton closeQueueButton;	    
    private CButton openTopicButton;	
    private CButton closeTopicButton;
    private CButton backupButton;	
    private CButton restoreButton;    
    private CButton insertMsgButton;
    private CButton editMsgButton;
    private CButton forwardMsgButton;
    private CButton deleteMsgButton;
    private CButton compareMsgButton;
    private CButton printButton;
    private CButton reportButton;
    private CButton cutButton;
    private CButton copyButton;
    private CButton pasteButton;
    private CButton findButton;
    private CButton preferencesButton;
    private CButton helpButton;

    // Menu Structure
    JMenu favoritesMenu;
    /**
     * File menu items that act on the queue manager group panel. createMenuBar disables them when
     * that dock is hidden, and initMainWindow may disable the group and import entries when the
     * license is not valid.
     */
    JMenuItem addGroupItem;
    JMenuItem addQMgrItem;
    JMenuItem refreshQMgrDockItem;
	JMenu importMenu;
	JMenuItem importMqExplorerItem;
	JMenuItem importMo71Item;
	JMenuItem importMqveItem;
    private JMenuItem importLocalQMgrsItem;
    private JMenu ccdtFileMenu;
	JMenuItem ccdtBinaryItem;	
    private JMenuItem ccdtJsonItem;
	
    /**
     * View-dependent menu items. They are created with a false last argument, switched on by
     * enableButtonsAndItems once a view is current, and off again by disableAllControls.
     */
    private JMenuItem refreshQItem;
    private JMenuItem closeQItem;
    private JMenuItem closeAllQItem;
    private JMenuItem backupQItem;
    private JMenuItem restoreQItem;
    private JMenuItem clearQItem;
    private JMenuItem clearQByIdItem;
    private JMenuItem clearQByTimeItem;
    private JMenuItem clearQByMatchItem;
    private JMenuItem closeTopicItem;
    private JMenuItem closeAllTopicsItem;
    private JMenuItem backupTopicItem;
    private JMenuItem restoreTopicItem;
    private JMenuItem cutMsgItem;
    private JMenuItem copyMsgItem;
    private JMenuItem pasteMsgItem;
    private JMenuItem editMsgItem;
    private JMenuItem editHexMsgItem;
    private JMenuItem editXmlMsgItem;	
    private JMenuItem insertMsgItem;
    private JMenuItem duplicateMsgItem;
    private JMenuItem forwardMsgItem;
    private JMenuItem deleteMsgItem;
    private JMenuItem compareMsgItem;
    private JMenuItem printMsgItem;
    private JMenuItem reportItem;
    private JMenuItem importMsgFileItem;
    private JMenuItem exportMsgItem;
    private JMenuItem findItem;
    private JMenuItem findNextItem;
    private JMenuItem editMqmdItem;
    private JMenuItem searchMqmdItem;
    private JMenuItem searchNextMqmdItem;
    private JMenuItem showMqmdItem;
    private JMenuItem hideMqmdItem;
    private JMenuItem userFormatsItem;
    private JMenuItem followTableItem;
    private JMenuItem selectAllItem;
    private JMenuItem unselectAllItem;
    JMenuItem addFavoriteItem;
    JMenuItem organizeFavoritesItem;

    private JCheckBoxMenuItem[] columnItems;
	
    /**
     * Not the window size: width holds the fixed-width font size and height the font size in force
     * at the last build, so resetView can tell whether either setting changed. Example: a stored
     * (12, 11) with settings now 14 and 11 makes resetView push the new sizes.
     */
    private Dimension windowSize;    

    /**
     * Resource bundle for every label and message. setLanguage loads it, so it must run before any
     * menu, dock or dialog is built.
     */
    ResourceBundle bundle = null; 
    
	/**
	 * Startup order: read settings, load the bundle, open the data store, size and place the
	 * frame, build the whole UI, apply text direction, and show it. Last, it warns if a license is
	 * close to running out.
	 */
	public MainTableFrame()
	{
		super();
		
		TraceLogger.trace(windowTag, "<init>", "");
				
		// Checked once; the only use is leaving Exit out of the File menu.
		this.isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
		
		this.appSettings = new WindowSettings(MQVE.class);
		this.prefs = new ConnectionSettings(MQVE.class);
		this.windowSettings = new UserPreferenceStore();
		this.optionsStore = new MaskPreferences(MQVE.class);
		
		// Loads the bundle before anything else, because the error dialogs below and every built
		// component read their labels from it.
		setLanguage(this.appSettings.getLocale());
		
		// Snapshot of the font settings used at this build, compared later by resetView.
		this.windowSize = new Dimension(this.appSettings.getFixedFontSize(), this.appSettings.getFontSize());
		
		boolean b = ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
		TraceLogger.trace(windowTag, "<init>","isLeftToRight()=" + b );
		
		// Registered before setSize below, so a resize event from that call already reaches
		// componentResized. initialized is still false then, so a too-small size is just set
		// without hiding the frame.
		addComponentListener(this);

		System.setProperty("Calvovia.Master.Program", "YES");
		
		
	    TraceLogger.trace(windowTag, "<init>", "on " + Thread.currentThread());
	    
        try 
        {
        	// If the constructor throws, qmgrStore stays null; if open() throws, the field already
        	// holds the object. Either way the error is shown and startup goes on.
        	this.qmgrStore = new QMgrConnection(this.prefs.getDataDirectory());
			this.qmgrStore.open();
        } 
        catch(ClassNotFoundException ex) 
        {
        	ex.printStackTrace();
    		TraceLogger.trace(windowTag, "<init>", "Error: " + ex.getMessage());
    		JOptionPane.showMessageDialog(null,
    				ex.getLocalizedMessage(),
    				bundle.getString("popup.error"),
    				JOptionPane.ERROR_MESSAGE);	            
        } 
		catch (SQLException e) 
		{
        	e.printStackTrace();
    		TraceLogger.trace(windowTag, "<init>", "Error: " + e.getMessage());
    		JOptionPane.showMessageDialog(null,
    				e.getLocalizedMessage(),
    				bundle.getString("popup.error"),
    				JOptionPane.ERROR_MESSAGE);				
		} 
                
		// The frame icon is the PNG named after the lowercased program name, in the images folder
		// next to the resource class.
		URL url = AppResources.class.getResource("images/" + "MQVE".toLowerCase().trim() + ".png");
		setIconImage(new ImageIcon(url).getImage());

		// Size and location come from the settings, with the minimum size and the origin passed as
		// the fallback arguments.
		setSize(this.appSettings.getWindowSize(MIN_WIDTH, MIN_HEIGHT));
		setLocation(this.appSettings.getWindowLocation(0, 0));
		
		// Add a window listener for close button
		addWindowListener(new MainWindowClosingListener(this));

		// Builds menus, docks and toolbar before the orientation call below, so
		// applyComponentOrientation reaches every component.
		initMainWindow();

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		setVisible(true);
		
		// Set after the first setVisible so later corrective resizes hide and show the frame.
		this.initialized = true;		
		
		// Check license
		LicenseInfo linfo = new LicenseInfo(MQVE.class);
		// Only a stored name and key lead to a license check; otherwise no expiry warning is shown
		// here.
		if ("".equals(linfo.getRegisteredName()) == false && "".equals(linfo.getLicenseKey()) == false) 
		{
			LicenseChecker check = new LicenseChecker();        
		    long days_left = check.getDaysRemaining("MQVE",
		    		linfo.getRegisteredName(),
		    		linfo.getLicenseKey(),
		    		LicenseKeys.getKey(),
		    		SystemInfo.getMachineId());
		    TraceLogger.trace(windowTag, "<init>", "Days Remaining: " + days_left);
		    
		    // -1 is the checker's no-count result and gives no warning. Example: 20 days left
		    // shows the warning with 20, while 36 or -1 shows nothing.
		    if (-1 != days_left && days_left <= 35L)
		    {
		    	new MessageDialog(this
		    				    , (bundle.getString("dialog.daysremaining") + ": " + days_left)
		    				    , bundle.getString("popup.warning")
		    				    , JOptionPane.WARNING_MESSAGE
		    				    , null);
		    }
		}
	}

	/**
	 * Pixel width handed to a new queue manager group panel: the dock's share of the current frame
	 * width in percent, less 60. Example: a frame 1200 wide with a share of 21 gives 1200 * 21 /
	 * 100 = 252, so 192.
	 */
	private int computeQMgrDockWidth()
	{
		TraceLogger.trace(windowTag, "getQMgrDockMaxWidth", "");

		int window_width = (int) this.getSize().getWidth();
		
		// The share is the stored left dock width for a left-to-right locale and the stored right
		// dock width otherwise; the initial 21 is replaced in both branches.
		int dockPct = 21;
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
        	dockPct = this.windowSettings.getLeftDockWidth();
        }
        else
        {
        	dockPct = this.windowSettings.getRightDockWidth();
        }

        // When the dock already exists, its live position in the docking control replaces the
        // stored share. On a first build this runs from addQMgrsDock before the dock is assigned,
        // so the stored share is used.
        if (this.qmgrsDock != null)
        {
	        int tc = this.dockControl.getCDockableCount();
	        for (int x = 0; x < tc; x++)
			{
				CDockable cd = this.dockControl.getCDockable(x);
				CLocation cl = cd.getBaseLocation();
				if (null != cl)
				{
					if (null != this.qmgrsDock)
					{
						if (cd.equals(this.qmgrsDock)) 
						{
							dockPct = locationToPercent(cl);
				        }
					}
				}
			}
        }
        
        // Integer arithmetic, so the product is truncated by the division before the 60 is taken
        // off.
        int new_width = (window_width * dockPct) / 100;
        
        return (new_width - 60);
	}

	/**
	 * Builds the visible window on an empty frame: title, menu bar, background choice, dock layout
	 * with toolbar, then menu limits when the license is not valid. The constructor calls it once,
	 * and resetView calls it again after clearing the content pane.
	 */
	private void initMainWindow()
	{
		TraceLogger.trace(windowTag, "commonMainWindow", "");

		updateTitle();
		setTitle(this.title);

		createMenuBar();		
		
		// Check background image
		if (this.appSettings.getBackgroundType() == 0) 
		{
			// Background type 0 uses the bundled picture, type 1 a user file, and any other value
			// turns the background off.
			URL url = AppResources.class.getResource("images/" + "mouse_blue.gif");
			
		  try
		  {
			  this.backgroundImage = Toolkit.getDefaultToolkit().createImage(url);
	          this.backgroundEnabled = true;
		  }
		  catch(Exception ex)
		  {
			  TraceLogger.trace(windowTag, "commonMainWindow", "Exception: " + ex.getMessage());
	          this.backgroundEnabled = false;
		  }
		} 
		else if (this.appSettings.getBackgroundType() == 1) 
		{
			try 
			{
				// A missing file only traces and turns the background off. A read error is caught
				// and does the same, so the build goes on.
				if (new File(this.appSettings.getBackgroundImageFile()).exists()) 
				{
					this.backgroundImage = ImageIO.read(new File(this.appSettings.getBackgroundImageFile()));
					this.backgroundEnabled = true;
				} 
				else 
				{
					TraceLogger.trace(windowTag, "commonMainWindow", "Image file not found: " + this.appSettings.getBackgroundImageFile());
					this.backgroundEnabled = false;
				}
			} 
			catch (Exception ex) 
			{
				TraceLogger.trace(windowTag, "commonMainWindow", "Exception: " + ex.getMessage());
				this.backgroundEnabled = false;
			}
		} 
		else 
		{
			this.backgroundEnabled = false;
		}
				
		createPanelLayout();
		
		// Check if something exists that should be disabled due to invalid license
		if ((hasValidLicense() == false) && this.qmgrsPanel != null) 
		{
			// Without a valid license and with at least one group present, the whole import menu
			// and group creation are turned off. Adding queue managers is also turned off once the
			// first group listed holds one. Example: one group holding one queue manager leaves
			// neither add entry nor import enabled.
			if (this.qmgrsPanel.getFoldPanelsCount() >= 1) 
			{
				this.importMenu.setEnabled(false);
				this.importMqExplorerItem.setEnabled(false);
				this.ccdtBinaryItem.setEnabled(false);
				this.importMo71Item.setEnabled(false);
				this.importMqveItem.setEnabled(false);
				this.addGroupItem.setEnabled(false);
				
				if (this.qmgrStore != null) 
				{
					String[] titles = this.qmgrsPanel.getFoldPanelTitles();
					if (titles.length > 0)
					{
						// Only the first title returned by the panel is counted; with no titles
						// the add item keeps its state.
						if (this.qmgrStore.getQMgrCount(titles[0]) >= 1) 
						{
							this.addQMgrItem.setEnabled(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sets the title field only; callers call setTitle themselves. With a stored name and key it
	 * appends the remaining license days. Without them it appends the remaining trial days while
	 * the trial is active.
	 */
	final void updateTitle()
    {
        TraceLogger.trace(windowTag, "createCurrentTitle", "");

        LicenseChecker check = new LicenseChecker();
        long days_left = -1;

        this.title = this.bundle.getString("mqve.name");
        LicenseInfo linfo = new LicenseInfo(MQVE.class);
        if (("".equals(linfo.getRegisteredName()) == false) && ("".equals(linfo.getLicenseKey()) == false)) 
        {
        	days_left = check.getDaysRemaining("MQVE",
                                                            linfo.getRegisteredName(),
                                                            linfo.getLicenseKey(),
                                                            LicenseKeys.getKey(),
                                                            SystemInfo.getMachineId());
    	
    	    // -1 from the checker means no day count, so the plain product name is kept. Example:
    	    // 12 days gives the name, a dash, the label and 12.
    	    if (-1 != days_left)
            {
            	this.title = this.bundle.getString("mqve.name") + " - " + bundle.getString("dialog.daysremaining") + ": " + days_left;
            }
        }
        else
        {
        	if (check.isTrialActive("MQVE",
        			     LicenseKeys.getKey(),
        			     SystemInfo.getMachineId(),
        			     MQVE.class))
        	{
        		// The trial length is taken as 30 days here. Example: 12 days used shows 18
        		// followed by the remaining-trial label.
        		this.title = this.bundle.getString("mqve.name") 
        		           + " - " + (30 - check.getTrialDaysUsed()) 
        		           + " " + this.bundle.getString("popup.timetrialremaining2");
        	}
        }
     }
	
	/**
	 * Rebuilds the whole window in place, after preferences are saved, on a language change and on
	 * the reset command. Views are closed first so their panels shut down before the content pane
	 * is emptied. When reset_preferences is true, the stored size and location are applied again.
	 */
	private void resetView(boolean reset_preferences)
	{
		TraceLogger.trace(this.windowTag, "resetView", "");
		
		// Close all
		closeAll();
		
		// Hide the docks
		if (this.qmgrsDock != null) this.qmgrsDock.setVisible(false);
		// Side docks are hidden before the content is removed; createPanelLayout then builds new
		// ones and a new docking control.
		if (this.statusDock != null) this.statusDock.setVisible(false);
		if (this.mqmdDock != null) this.mqmdDock.setVisible(false);
		if (this.namedPropsDock != null) this.namedPropsDock.setVisible(false);
		
		// Reset
		setVisible(false);
		// The frame stays hidden while the content pane is emptied and rebuilt, and is shown again
		// at the end.
		getContentPane().removeAll();
		
		// Reloads the bundle for whatever locale is the default at this point, so a default locale
		// set before this call shows in the rebuilt labels.
		setLanguage(Locale.getDefault());
		
		// Reset window size and location
		if (reset_preferences)
		{
			setSize(this.appSettings.getWindowSize(MIN_WIDTH, MIN_HEIGHT));					
			setLocation(this.appSettings.getWindowLocation(0, 0));
		}

		// Font sizes are pushed only when they differ from the snapshot in windowSize. The
		// snapshot is then updated, so the next reset compares against the new values.
		if (this.appSettings.getFixedFontSize() != this.windowSize.getWidth() || 
			this.appSettings.getFontSize() != this.windowSize.getHeight())
		{
			// Set font values
			TextMetrics.setFontSize(this.appSettings.getFontSize());			
			// The fixed-width size is published as a system property string for other readers in
			// the same process.
			System.setProperty("Calvovia.Font.Fixed.Width.Size", this.appSettings.getFixedFontSize() + "");	

			// Save off updated font sizes
			this.windowSize = new Dimension(this.appSettings.getFixedFontSize(), this.appSettings.getFontSize());
		}			
		
		// Runs the full build again, re-reading bundle labels and settings, including the stored
		// dock layout.
		initMainWindow();		
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		// Refreshes the whole component tree so new font sizes and the rebuilt components are
		// painted with current UI defaults.
		SwingUtilities.updateComponentTreeUI(this);
		   
		// Set visible
		setVisible(true);
		   
		// Validate
		validate();		
	}
	
    /**
     * Removes all four preference stores; the reset command then rebuilds with whatever the stores
     * return after removal.
     */
    private void removePreferences()
    {
    	TraceLogger.trace(this.windowTag, "removePreferences", "");
    	
    	this.prefs.remove();
    	this.optionsStore.remove();
        this.appSettings.remove();
        this.windowSettings.remove();
    }
    
    final void saveWindowSettings() 
    {
        TraceLogger.trace(this.windowTag, "saveWindowSettings", "");
        
        // Save window size
        Dimension dim = getSize();
        int width = (int)dim.getWidth();
        int height = (int)dim.getHeight();
        // A negative width or height is stored as 0.
        this.appSettings.setWindowSize((width >= 0) ? width : 0, (height >= 0) ? height : 0);
        
        // Save window location
        Point point = getLocation();
        int x = (int)point.getX();
        int y = (int)point.getY();
        // Negative coordinates are stored as 0. Example: a frame dragged to x = -8, y = 40 is
        // saved at 0, 40.
        this.appSettings.setWindowLocation((x >= 0) ? x : 0, (y >= 0) ? y : 0);
        
        // Update panel information with dock locations
        int tc = this.dockControl.getCDockableCount();
        // Each side dock's share is written to the left or right width according to its position
        // setting: 0 and 1 are the left positions, and any other value the right. Two docks on one
        // side write the same field, so the one enumerated last wins.
        for (int x1 = 0; x1 < tc; x1++) 
        {
            CDockable cd = this.dockControl.getCDockable(x1);
            CLocation cl = cd.getBaseLocation();
            if (cl != null) 
            {
            	int dockPct = locationToPercent(cl);

            	if (this.qmgrsDock != null && cd.equals(this.qmgrsDock)) 
        		{
            		if (this.windowSettings.getQMgrsDockPosition() == 0 ||
            		    this.windowSettings.getQMgrsDockPosition() == 1) 
            		{
            			this.windowSettings.setLeftDockWidth(dockPct);
            		}
            		else
            		{
            			this.windowSettings.setRightDockWidth(dockPct);
            		}	            		
        		}
            	else if (this.statusDock != null && cd.equals(this.statusDock)) 
                {
            		if (this.windowSettings.getStatusDockPosition() == 0 ||
            		    this.windowSettings.getStatusDockPosition() == 1) 
            		{
            			this.windowSettings.setLeftDockWidth(dockPct);
            		}
            		else
            		{
            			this.windowSettings.setRightDockWidth(dockPct);
            		}            			           	
                }
            	else if (this.mqmdDock != null && cd.equals(this.mqmdDock))
            	{
            		if (this.windowSettings.getMqmdDockPosition() == 0 ||
            		    this.windowSettings.getMqmdDockPosition() == 1) 
            		{
            			this.windowSettings.setLeftDockWidth(dockPct);
            		}
            		else
            		{
            			this.windowSettings.setRightDockWidth(dockPct);
            		}            			           	
            	}
            	else if (this.namedPropsDock != null && cd.equals(this.namedPropsDock))
            	{
            		if (this.windowSettings.getNamedPropsDockPosition() == 0 ||
            		    this.windowSettings.getNamedPropsDockPosition() == 1) 
            		{
            			this.windowSettings.setLeftDockWidth(dockPct);
            		}
            		else
            		{
            			this.windowSettings.setRightDockWidth(dockPct);
            		}            			           	
            	}
            }
        }
    }
        
    /**
     * This method converts the CLocation to a percentage. 
     */
	private int locationToPercent(CLocation cl)
	{
		// Starts at 100 percent and multiplies by the size of every left or right split step on
		// the dock's path; top and bottom steps leave it alone. Example: a path of LEFT 0.25 then
		// RIGHT 0.8 gives 100 * 0.25 * 0.8 = 20.
		int rc = 100;
		double dval = 100.0d;
		
		// A location whose property is not a split path, including a null property, leaves the
		// value at 100.
		DockableProperty property = cl.findProperty();
		
		if (property instanceof SplitDockPathProperty)
		{
			SplitDockPathProperty sdpp = (SplitDockPathProperty) property;
			for (SplitDockPathProperty.Node node : sdpp)
			{	
				switch (node.getLocation()) 
				{
					case LEFT:
						dval = dval * node.getSize();
						break;
					
					case RIGHT:
						dval = dval * node.getSize();
						break;
						
					case TOP:
						break;
						
					case BOTTOM:
						break;
				}
			}
		}
			
		// The cast truncates, so 20.9 becomes 20.
		rc = (int) dval;
		
		return rc;
	}

	/**
	 * True only when a registered name is stored and the checker returns status 'G' for it. Unlike
	 * the title and startup checks, an empty key does not skip the check here.
	 */
	final boolean hasValidLicense()
    {
        TraceLogger.trace(this.windowTag, "validLicense", "");

        boolean valid = false;
        
        LicenseInfo linfo = new LicenseInfo(MQVE.class);
        LicenseChecker check = new LicenseChecker();
        
        if ("".equals(linfo.getRegisteredName()) == false) {
            if ('G' == check.getLicenseStatus("MQVE",
                    linfo.getRegisteredName(),
                    linfo.getLicenseKey(),
                    LicenseKeys.getKey(),
                    SystemInfo.getMachineId())) {
                valid = true;
            } else {
                valid = false;
            }
        }
        
        return valid;
    }
	
    /**
     * Shows one message for the license state. Status 'G' returns silently, 'X' shows the expired
     * message, and any other status the invalid message. With no name or key, an active trial
     * shows the remaining days and an ended trial a warning. The expired, invalid and ended-trial
     * messages carry a registration action; the trial notice carries none.
     */
    private void checkLicense()
    {
        TraceLogger.trace(this.windowTag, "validLicenseMaster", "");

        char status;
        
        LicenseChecker check = new LicenseChecker();
        LicenseInfo linfo = new LicenseInfo(MQVE.class);
        if (("".equals(linfo.getRegisteredName()) == false) && ("".equals(linfo.getLicenseKey()) == false)) 
        {
            status = check.getLicenseStatus("MQVE",
                                                            linfo.getRegisteredName(),
                                                            linfo.getLicenseKey(),
                                                            LicenseKeys.getKey(),
                                                            SystemInfo.getMachineId());

            if ('G' == status)
            {
            	return;
            }   
            else if ('X' == status)
            {
	            new MessageDialog(this,
	            				this.bundle.getString("popup.expiredlicense"),
	            				this.bundle.getString("popup.warning"),
	            				JOptionPane.WARNING_MESSAGE,
	            				new RegistrationQuestionAction(this));
            }
        	else
            {
	            new MessageDialog(this,
	            				bundle.getString("popup.invalidlicense"),
	            				bundle.getString("popup.error"),
	            				JOptionPane.ERROR_MESSAGE,
	            				new RegistrationQuestionAction(this));
            }
        } 
        else 
        {
            if (check.isTrialActive("MQVE",
                    LicenseKeys.getKey(),
                    SystemInfo.getMachineId(),
                    MQVE.class)) 
            {
                // Example: 12 trial days used shows 18 in the message.
                new MessageDialog(this,
                            		this.bundle.getString("popup.timetrialremaining1") + " " +
              			            (30 - check.getTrialDaysUsed()) + " " +
              			            this.bundle.getString("popup.timetrialremaining2"),
              			            this.bundle.getString("mqve.popup.unregisteredtitle"),
              			            JOptionPane.INFORMATION_MESSAGE,
           		                    null);
            } 
            else 
            {
                new MessageDialog(this,
                					this.bundle.getString("mqve.popup.timetrialended"),
                					bundle.getString("popup.warning"),
                					JOptionPane.WARNING_MESSAGE,
                					new RegistrationQuestionAction(this));
            }
        }
    }
    
	/**
	 * Builds the whole menu bar from bundle labels and installs it. Items created with a true last
	 * argument work without a view; those with false wait for enableButtonsAndItems. Favorites are
	 * read from the data store and listed after the fixed entries, each with this frame as
	 * listener.
	 */
	private void createMenuBar() 
	{
		TraceLogger.trace(this.windowTag, "menuBar", "");

		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu(bundle.getString("menu.file"));

		menuBar.add(fileMenu);

		JMenu queueMenu = new JMenu(bundle.getString("menu.queue"));

		menuBar.add(queueMenu);

		JMenu topicMenu = new JMenu(bundle.getString("menu.topic"));

		menuBar.add(topicMenu);

		JMenu messageMenu = new JMenu(bundle.getString("menu.message"));

		menuBar.add(messageMenu);

		JMenu propertyMenu = new JMenu(bundle.getString("menu.properties"));

		menuBar.add(propertyMenu);

		JMenu viewMenu = new JMenu(bundle.getString("menu.view"));

		menuBar.add(viewMenu);

		this.favoritesMenu = new JMenu(bundle.getString("menu.favorites"));

		menuBar.add(this.favoritesMenu);

		JMenu mqToolsMenu = new JMenu(bundle.getString("menu.mqtools"));

		menuBar.add(mqToolsMenu);

		JMenu toolsMenu = new JMenu(bundle.getString("menu.tools"));

		menuBar.add(toolsMenu);

		JMenu helpMenu = new JMenu(bundle.getString("menu.help"));

		menuBar.add(helpMenu);

		// File Menu
		this.addGroupItem = MenuItemFactory.createItem(bundle.getString("menu.addgroup") + "...", "images/16/application-cascade.png", this, "AddGroup", 0, 0, true);
		// The group and queue manager entries act on the group panel, which only exists when its
		// dock is shown; see the check after the File menu.
		fileMenu.add(this.addGroupItem);
		fileMenu.addSeparator();

		this.addQMgrItem = MenuItemFactory.createItem(bundle.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", this, "AddQMgr", 0, 0, true);
		fileMenu.add(this.addQMgrItem);

		this.importMenu = new JMenu(bundle.getString("menu.importqmgrsettings"));
		this.importMenu.setIcon(new ImageIcon(AppResources.class.getResource("images/16/import_settings.png")));
		this.importMqExplorerItem = MenuItemFactory.createItem(bundle.getString("menu.import.mqexplorer") + "...", "images/16/mqexplorer.png", this, "ImportMQExplorer", 0, 0, true);
		this.importMenu.add(this.importMqExplorerItem);
		this.importMo71Item = MenuItemFactory.createItem(bundle.getString("menu.import.mo71") + "...", "images/16/mo71.png", this, "ImportMO71", 0, 0, true);
		this.importMenu.add(this.importMo71Item);
		this.importMqveItem = MenuItemFactory.createItem(bundle.getString("menu.import.mqve") + "...", "images/16/mqve.png", this, "ImportMQ_VE", 0, 0, true);
		this.importMenu.add(this.importMqveItem);
		this.ccdtFileMenu = new JMenu(bundle.getString("menu.import.ccdtfile"));
		this.ccdtFileMenu.setIcon(new ImageIcon(AppResources.class.getResource("images/16/application-x-kcsrc.png")));
		this.ccdtBinaryItem = MenuItemFactory.createItem(bundle.getString("menu.import.ccdtbinaryfile"), "images/16/binary.png", this, "ImportCCDTBinary", 0, 0, true);
		this.ccdtFileMenu.add(this.ccdtBinaryItem);
		this.ccdtJsonItem = MenuItemFactory.createItem(bundle.getString("menu.import.ccdtjsonfile"), "images/16/json-file.png", this, "ImportCCDTJson", 0, 0, true);
		this.ccdtFileMenu.add(this.ccdtJsonItem);
		this.importMenu.add(this.ccdtFileMenu);		
		this.importLocalQMgrsItem = MenuItemFactory.createItem(bundle.getString("menu.import.localqmgrs") + "...", "images/16/applications-internet-3.png", this, "ImportLocalQMgrs", 0, 0, true);
		this.importMenu.add(this.importLocalQMgrsItem);

		fileMenu.add(this.importMenu);

		fileMenu.addSeparator();

		this.refreshQMgrDockItem = MenuItemFactory.createItem(bundle.getString("menu.refreshqmgrdock"), "images/16/synchronize.png", this, "RebuildQMgrDock", 0, 0, true);
		fileMenu.add(this.refreshQMgrDockItem);

		fileMenu.addSeparator();

		fileMenu.add(MenuItemFactory.createItem(bundle.getString("menu.preferences") + "...", "images/16/preferences.png", this, "Preferences", 0, 0, true));

		fileMenu.addSeparator();

		fileMenu.add(MenuItemFactory.createItem(bundle.getString("menu.register") + "...", null, this, "Register", 0, 0, true));

		// On a Mac the File menu ends at Register, with no Exit item.
		if (!this.isMac) 
		{
			fileMenu.addSeparator();

			fileMenu.add(MenuItemFactory.createItem(bundle.getString("menu.exit"), "images/16/exit.gif", this, "Exit", 0, 0, true));
		}
		// With the queue manager dock hidden there is no group panel to act on, so these three
		// entries start disabled.
		if (this.windowSettings.isQMgrsDockShown() == false) {
			this.addGroupItem.setEnabled(false);
			this.addQMgrItem.setEnabled(false);
			this.refreshQMgrDockItem.setEnabled(false);
		}

		// Queue Menu
		queueMenu.add(MenuItemFactory.createItem(bundle.getString("menu.openq") + "...", "images/16/openq.png", this, "OpenQ", 0, KeyEvent.VK_O, true));

		this.refreshQItem = MenuItemFactory.createItem(bundle.getString("menu.refreshq"), "images/16/refreshq.png", this, "RefreshQ", 0, KeyEvent.VK_R, false);
		queueMenu.add(this.refreshQItem);

		this.closeQItem = MenuItemFactory.createItem(bundle.getString("menu.closeq"), "images/16/closeq.png", this, "CloseQ", 0, 0, false);
		queueMenu.add(this.closeQItem);
		this.closeAllQItem = MenuItemFactory.createItem(bundle.getString("menu.closeallq"), null, this, "CloseAllQ", 0, 0, false);
		queueMenu.add(this.closeAllQItem);

		queueMenu.addSeparator();

		this.backupQItem = MenuItemFactory.createItem(bundle.getString("menu.backupq") + "...", "images/16/backupq.png", this, "Backup", 0, 0, false);
		queueMenu.add(this.backupQItem);

		this.restoreQItem = MenuItemFactory.createItem(bundle.getString("menu.restoreq") + "...", "images/16/restoreq.png", this, "Restore", 0, 0, false);
		queueMenu.add(this.restoreQItem);

		queueMenu.addSeparator();

		this.clearQItem = MenuItemFactory.createItem(bundle.getString("menu.clearq") + "...", "images/16/clearq.gif", this, "ClearQ", 0, 0, false);
		queueMenu.add(this.clearQItem);

		this.clearQByIdItem = MenuItemFactory.createItem(bundle.getString("menu.clearqbyid") + "...", "images/16/clearq_bysearchstring.gif", this, "ClearQByID", 0, 0, false);
		queueMenu.add(this.clearQByIdItem);

		this.clearQByTimeItem = MenuItemFactory.createItem(bundle.getString("menu.clearqbytime") + "...", "images/16/clearq_bytime.gif", this, "ClearQByTime", 0, 0, false);
		queueMenu.add(this.clearQByTimeItem);

		this.clearQByMatchItem = MenuItemFactory.createItem(bundle.getString("menu.clearqbymatch") + "...", "images/16/clearq_bysearchstring.gif", this, "ClearQByMatchString", 0, 0, false);
		queueMenu.add(this.clearQByMatchItem);

		// Topic Menu
		topicMenu.add(MenuItemFactory.createItem(bundle.getString("menu.opentopic") + "...", "images/16/opentopic.png", this, "OpenTopic", 0, KeyEvent.VK_T, true));

		this.closeTopicItem = MenuItemFactory.createItem(bundle.getString("menu.closetopic"), "images/16/closetopic.png", this, "CloseTopic", 0, 0, false);
		topicMenu.add(this.closeTopicItem);
		this.closeAllTopicsItem = MenuItemFactory.createItem(bundle.getString("menu.closealltopics"), null, this, "CloseAllTopic", 0, 0, false);
		topicMenu.add(this.closeAllTopicsItem);

		topicMenu.addSeparator();

		// Topic backup and restore send the same Backup and Restore commands as the queue items;
		// actionPerformed hands both to the current view.
		this.backupTopicItem = MenuItemFactory.createItem(bundle.getString("menu.backuptopic") + "...", "images/16/backuptopic.png", this, "Backup", 0, 0, false);
		topicMenu.add(this.backupTopicItem);

		this.restoreTopicItem = MenuItemFactory.createItem(bundle.getString("menu.restoretopic") + "...", "images/16/restoretopic.png", this, "Restore", 0, 0, false);
		topicMenu.add(this.restoreTopicItem);

		// Message Menu
		this.cutMsgItem = MenuItemFactory.createItem(bundle.getString("menu.cutmsg"), "images/16/cut.png", this, "CutMsg", 0, KeyEvent.VK_X, false);
		messageMenu.add(this.cutMsgItem);

		this.copyMsgItem = MenuItemFactory.createItem(bundle.getString("menu.copymsg"), "images/16/copy.png", this, "CopyMsg", 0, KeyEvent.VK_C, false);
		messageMenu.add(this.copyMsgItem);

		this.pasteMsgItem = MenuItemFactory.createItem(bundle.getString("menu.pastemsg"), "images/16/paste.png", this, "PasteMsg", 0, KeyEvent.VK_V, false);
		messageMenu.add(this.pasteMsgItem);

		messageMenu.addSeparator();

		this.editMsgItem = MenuItemFactory.createItem(bundle.getString("menu.editmsg") + "...", "images/16/edit.png", this, "EditMsg", 0, KeyEvent.VK_E, false);
		messageMenu.add(this.editMsgItem);

		this.editXmlMsgItem = MenuItemFactory.createItem(bundle.getString("menu.editmsgxml") + "...", "images/16/xmleditor.gif", this, "EditXmlMsg", 0, 0, false);
		messageMenu.add(this.editXmlMsgItem);

		this.editHexMsgItem = MenuItemFactory.createItem(bundle.getString("menu.editmsghex") + "...", null, this, "EditHexMsg", 0, 0, false);
		messageMenu.add(this.editHexMsgItem);

		messageMenu.addSeparator();

		this.insertMsgItem = MenuItemFactory.createItem(bundle.getString("menu.insertmsg") + "...", "images/16/insert.png", this, "InsertMsg", 0, KeyEvent.VK_I, false);
		messageMenu.add(this.insertMsgItem);

		this.duplicateMsgItem = MenuItemFactory.createItem(bundle.getString("menu.duplicatemsg"), "images/16/copy.png", this, "DuplicateMsg", 0, 0, false);
		messageMenu.add(this.duplicateMsgItem);

		this.forwardMsgItem = MenuItemFactory.createItem(bundle.getString("menu.forwardmsg") + "...", "images/16/forwardmsg.png", this, "ForwardMsg", 0, KeyEvent.VK_W, false);
		messageMenu.add(this.forwardMsgItem);

		this.deleteMsgItem = MenuItemFactory.createItem(bundle.getString("menu.deletemsg") + "...", "images/16/deletemsg.png", this, "DeleteMsg", 0, KeyEvent.VK_D, false);
		messageMenu.add(this.deleteMsgItem);

		this.compareMsgItem = MenuItemFactory.createItem(bundle.getString("menu.msgtofile"), "images/16/comparemsg.gif", this, "CompareMsgToFile", 0, 0, false);
		messageMenu.add(this.compareMsgItem);

		this.printMsgItem = MenuItemFactory.createItem(bundle.getString("menu.printmsg") + "...", "images/16/print.png", this, "Print", 0, KeyEvent.VK_P, false);
		messageMenu.add(this.printMsgItem);

		this.reportItem = MenuItemFactory.createItem(bundle.getString("menu.report") + "...", "images/16/pdf.gif", this, "Report", 0, 0, false);
		messageMenu.add(this.reportItem);

		messageMenu.addSeparator();

		this.importMsgFileItem = MenuItemFactory.createItem(bundle.getString("menu.importfile") + "...", "images/16/loadfromdisk.png", this, "ImportMsg", 0, 0, false);
		messageMenu.add(this.importMsgFileItem);

		this.exportMsgItem = MenuItemFactory.createItem(bundle.getString("menu.exportmsg") + "...", "images/16/savetodisk.png", this, "ExportMsg", 0, 0, false);
		messageMenu.add(this.exportMsgItem);

		messageMenu.addSeparator();

		this.findItem = MenuItemFactory.createItem(bundle.getString("menu.find") + "...", "images/16/find.gif", this, "Find", 0, KeyEvent.VK_F, false);
		messageMenu.add(this.findItem);

		this.findNextItem = MenuItemFactory.createItem(bundle.getString("menu.findnext") + "...", "images/16/findnext.gif", this, "FindNext", 0, KeyEvent.VK_G, false);
		messageMenu.add(this.findNextItem);

		messageMenu.addSeparator();

		this.userFormatsItem = MenuItemFactory.createItem(bundle.getString("menu.userformats"), "images/16/format-list-unordered.png", this, "UserFormats", 0, 0, true);
		messageMenu.add(this.userFormatsItem);

		// Property Menu
		this.editMqmdItem = MenuItemFactory.createItem(bundle.getString("menu.editmqmd"), "images/16/edit_mqmd.gif", this, "EditMQMD", 0, 0, false);
		propertyMenu.add(this.editMqmdItem);

		propertyMenu.addSeparator();

		this.searchMqmdItem = MenuItemFactory.createItem(bundle.getString("menu.searchmqmd") + "...", "images/16/find.gif", this, "SearchMQMD", 0, 0, false);
		propertyMenu.add(this.searchMqmdItem);

		this.searchNextMqmdItem = MenuItemFactory.createItem(bundle.getString("menu.searchnextmqmd") + "...", "images/16/findnext.gif", this, "SearchNextMQMD", 0, 0, false);
		propertyMenu.add(this.searchNextMqmdItem);

		propertyMenu.addSeparator();

		this.showMqmdItem = MenuItemFactory.createItem(bundle.getString("menu.showmqmd"), "images/16/show_column_toggle.png", this, "ShowMQMD", 0, 0, false);
		propertyMenu.add(this.showMqmdItem);

		this.hideMqmdItem = MenuItemFactory.createItem(bundle.getString("menu.hidemqmd"), null, this, "HideMQMD", 0, 0, false);
		propertyMenu.add(this.hideMqmdItem);

		propertyMenu.addSeparator();

		propertyMenu.add(MenuItemFactory.createItem(bundle.getString("menu.customizemqmd"), "images/16/select_columns.png", this, "CustomizeMQMD", 0, 0, true));

		// View Menu
		ViewMenuBuilder om = new ViewMenuBuilder(this, MQVE.class);
		// The builder fills the first part of the View menu; the follow, reset and selection
		// entries are appended after it.
		om.addItems(viewMenu);

		viewMenu.addSeparator();

		// Check item whose state is read by the FollowTable command, and set from the view by
		// updateState and enableButtonsAndItems.
		this.followTableItem = new ToggleMenuItem(bundle.getString("menu.follownewmsg"), this, "FollowTable", 0, 0, false, false);
		viewMenu.add(this.followTableItem);

		viewMenu.addSeparator();

		viewMenu.add(MenuItemFactory.createItem(bundle.getString("menu.resetgui"), null, this, "ResetView", 0, 0, true));

		viewMenu.addSeparator();

		this.selectAllItem = MenuItemFactory.createItem(bundle.getString("menu.selectall"), "images/16/select_all.gif", this, "SelectAll", 0, KeyEvent.VK_A, false);
		viewMenu.add(this.selectAllItem);

		this.unselectAllItem = MenuItemFactory.createItem(bundle.getString("menu.unselectall"), "images/16/unselect_all.gif", this, "UnselectAll", 0, KeyEvent.VK_U, false);
		viewMenu.add(this.unselectAllItem);

		// Favorites Menu
		this.addFavoriteItem = MenuItemFactory.createItem(bundle.getString("menu.addfavorites"), "images/16/user-new.png", this, "AddFavorite", 0, 0, false);
		this.favoritesMenu.add(this.addFavoriteItem);

		this.organizeFavoritesItem = MenuItemFactory.createItem(bundle.getString("menu.organizefavorites") + "...", "images/16/organizefavorites.png", this, "OrganizeFavorites", 0, 0, true);
		this.favoritesMenu.add(this.organizeFavoritesItem);

		this.favoritesMenu.addSeparator();

		// Without a data store the Favorites menu has only its two fixed entries.
		if (this.qmgrStore != null) 
		{
			// Each row holds the attributes at index 1 and the queue manager name at index 2;
			// index 0 is not read here.
			Object[][] favs = this.qmgrStore.getFavorites();

			int maskToUse = this.optionsStore.getMask();

			for (int x = 0; x < favs.length; x++) 
			{
				FavoriteMenuItem fmi = null;
				// Rows that are not queue attributes are cast to topic entries, so the store must
				// return one of those two types.
				if (favs[x][1] instanceof QueueAttributes) 
				{
					QueueAttributes qa = (QueueAttributes) favs[x][1];
					// The current mask is applied to each favorite queue before its menu item is
					// built.
					qa.setMask(maskToUse);
					fmi = new FavoriteMenuItem(qa, (String) favs[x][2]);
				}
				else
				{
					fmi = new FavoriteMenuItem((QueueStatusEvent) favs[x][1], (String) favs[x][2]);
				}
				
				fmi.addActionListener(this);
				this.favoritesMenu.add(fmi);
			}
		}

		// MQTools Menu
		MQToolsMenu qaMenu = new MQToolsMenu(bundle);
		qaMenu.addItems(mqToolsMenu, this);

		// Tools Menu
		ToolsMenu moMenu = new ToolsMenu();
		moMenu.addItems(toolsMenu, this);

		// Help Menu
		JMenuItem helpItem = MenuItemFactory.createItem(bundle.getString("menu.help") + "...", "images/16/help2.png", this, "Help", 0, 0, true);
		helpMenu.add(helpItem);
		// F1 is set on top of whatever the factory sets, so Help opens from the keyboard.
		helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

		helpMenu.addSeparator();

		helpMenu.add(MenuItemFactory.createItem(bundle.getString("menu.about") + "...", "images/16/" + "MQVE".toLowerCase().trim() + ".png", this, "About", 0, 0, true));

		// The bar gets the text direction of the default locale, matching the frame.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} 
		else 
		{
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		setJMenuBar(menuBar);
	}

	/**
	 * Adds the toolbar buttons in one row of the toolbar on the side named by the position
	 * setting. The open, preferences and help buttons start enabled; the rest start disabled and
	 * follow the view state.
	 */
	private void addToolBar(CControl dockControl2, CToolbarContentArea area)
	{
        TraceLogger.trace(this.windowTag, "addToolBar", "");
        
        // Running index into the row; separators take an index too.
        int buttonCount = 0;
        
        // Toolbar side: 0 = north, 1 = east, 2 = south, 3 = west
        CToolbarAreaLocation location = null;
        // Any value outside 0 to 3 falls back to the north toolbar.
        if (this.appSettings.getToolbarPosition() == 0) 
        {
            location = area.getNorthToolbar().getStationLocation();
        } 
        else if (this.appSettings.getToolbarPosition() == 1) 
        {
            location = area.getEastToolbar().getStationLocation();
        } 
        else if (this.appSettings.getToolbarPosition() == 2) 
        {
            location = area.getSouthToolbar().getStationLocation();
        } 
        else if (this.appSettings.getToolbarPosition() == 3) 
        {
            location = area.getWestToolbar().getStationLocation();
        } 
        else 
        {
            location = area.getNorthToolbar().getStationLocation();
        }

        this.openQueueButton = new ToolbarAction(this.bundle.getString("menu.openq"), new ImageIcon(AppResources.class.getResource("images/24/openq.png")), "OpenQ", true, this);
        this.refreshQueueButton = new ToolbarAction(this.bundle.getString("menu.refreshq"), new ImageIcon(AppResources.class.getResource("images/24/refreshq.png")), "RefreshQ", false, this);
        this.closeQueueButton = new ToolbarAction(this.bundle.getString("menu.closeq"), new ImageIcon(AppResources.class.getResource("images/24/closeq.png")), "CloseQ", false, this);
        this.openTopicButton = new ToolbarAction(this.bundle.getString("menu.opentopic"), new ImageIcon(AppResources.class.getResource("images/24/opentopic.png")), "OpenTopic", true, this);
        this.closeTopicButton = new ToolbarAction(this.bundle.getString("menu.closetopic"), new ImageIcon(AppResources.class.getResource("images/24/closetopic.png")), "CloseTopic", false, this);
        this.backupButton = new ToolbarAction(this.bundle.getString("menu.backupq"), new ImageIcon(AppResources.class.getResource("images/24/backupq.png")), "Backup", false, this);
        this.restoreButton = new ToolbarAction(this.bundle.getString("menu.restoreq"), new ImageIcon(AppResources.class.getResource("images/24/restoreq.png")), "Restore", false, this);
        this.insertMsgButton = new ToolbarAction(bundle.getString("menu.insertmsg"), new ImageIcon(AppResources.class.getResource("images/24/insert.png")), "InsertMsg", false, this);
        this.editMsgButton = new ToolbarAction(bundle.getString("menu.editmsg"), new ImageIcon(AppResources.class.getResource("images/24/edit.png")), "EditMsg", false, this);
        this.forwardMsgButton = new ToolbarAction(bundle.getString("menu.forwardmsg"), new ImageIcon(AppResources.class.getResource("images/24/forwardmsg.png")), "ForwardMsg", false, this);
        this.deleteMsgButton = new ToolbarAction(bundle.getString("menu.deletemsg"), new ImageIcon(AppResources.class.getResource("images/24/deletemsg.png")), "DeleteMsg", false, this);
        this.compareMsgButton = new ToolbarAction(bundle.getString("menu.msgtofile"), new ImageIcon(AppResources.class.getResource("images/24/comparemsg.png")), "CompareMsgToFile", false, this);
        this.printButton = new ToolbarAction(bundle.getString("menu.printmsg"), new ImageIcon(AppResources.class.getResource("images/24/print.png")), "Print", false, this);
        this.reportButton = new ToolbarAction(bundle.getString("menu.report"), new ImageIcon(AppResources.class.getResource("images/24/pdf.png")), "Report", false, this);
        this.cutButton = new ToolbarAction(bundle.getString("menu.cutmsg"), new ImageIcon(AppResources.class.getResource("images/24/cut.png")), "CutMsg", false, this);
        this.copyButton = new ToolbarAction(bundle.getString("menu.copymsg"), new ImageIcon(AppResources.class.getResource("images/24/copy.png")), "CopyMsg", false, this);
        this.pasteButton = new ToolbarAction(bundle.getString("menu.pastemsg"), new ImageIcon(AppResources.class.getResource("images/24/paste.png")), "PasteMsg", false, this);
        this.findButton = new ToolbarAction(bundle.getString("menu.find"), new ImageIcon(AppResources.class.getResource("images/24/find.png")), "Find", false, this);
        this.preferencesButton = new ToolbarAction(bundle.getString("menu.preferences"), new ImageIcon(AppResources.class.getResource("images/24/preferences.png")), "Preferences", true, this);
        this.helpButton = new ToolbarAction(bundle.getString("menu.help"), new ImageIcon(AppResources.class.getResource("images/24/help.png")), "Help", true, this);

        // Java evaluates arguments left to right, so item() gets the index before the increment
        // and the third argument gets the value after it. Example: the first call uses item(0) and
        // passes 1, the second uses item(1) and passes 2.
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.openQueueButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.refreshQueueButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.closeQueueButton);

        // Separators split the row into groups: queue, topic, backup, message, clipboard, find,
        // print, preferences and help.
        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);
        
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.openTopicButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.closeTopicButton);

        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);
        
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.backupButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.restoreButton);
        
        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);

        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.insertMsgButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.editMsgButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.forwardMsgButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.deleteMsgButton);

        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);

        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.cutButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.copyButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.pasteButton);

        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);
        
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.findButton);

        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);
        
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.printButton);
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.reportButton);
        
        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);
        
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.preferencesButton);

        ToolbarHelper.addSeparator(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount);
        
        ToolbarHelper.addButton(dockControl2, location.group(0).toolbar(0, 0).item(buttonCount++), buttonCount, this.helpButton);        
	}
	
    /**
     * Builds a new docking control on the frame with a toolbar content area, a working area for
     * views and the side docks the settings show, placed on a grid. Every call replaces
     * dockControl and workingArea, so resetView empties the content pane first.
     */
    private void createPanelLayout()
    {
        TraceLogger.trace(this.windowTag, "createPanelLayout", "");

        this.dockControl = new CControl(this);
        this.dockControl.setTheme("eclipse");
        // The content area is registered with the control and added to the frame; its center area
        // receives the grid below.
        CToolbarContentArea center = new CToolbarContentArea(this.dockControl, "base");
        this.dockControl.addStationContainer(center);

        add(center);
        this.workingArea = this.dockControl.createWorkingArea("work");

        // The background is installed before any view exists, so the empty working area shows it.
        if (this.backgroundEnabled) 
        {
            installBackground(this.dockControl, this.workingArea);
        }
        
        // Coordinates below are on a 100-by-100 scale, with widths taken from the settings as
        // percentages.
        CGrid grid = new CGrid(this.dockControl);
        
        TraceLogger.trace(this.windowTag, "createPanelLayout", "updb.getLeftDockWidth=" + this.windowSettings.getLeftDockWidth() + " updb.getRightDockWidth=" + this.windowSettings.getRightDockWidth());
        if (this.windowSettings.isQMgrsDockShown()) 
        {
        	this.qmgrsDock = addQMgrsDock("qmgrs", this.bundle.getString("dialog.queuemanagers"));
        	addDockToPosition(grid, this.qmgrsDock, this.windowSettings.getQMgrsDockPosition(), this.windowSettings.getLeftDockWidth(), this.windowSettings.getRightDockWidth());
        }
        
        if (this.windowSettings.isStatusDockShown()) 
        {
			this.statusDock = addStatusDock("status", this.bundle.getString("dialog.status"));
			addDockToPosition(grid, this.statusDock, this.windowSettings.getStatusDockPosition(), this.windowSettings.getLeftDockWidth(), this.windowSettings.getRightDockWidth());
        }
        
        // The working area spans the middle columns at full height. Example: left 21 and right 20
        // give a working area from x 21 with width 59.
        int centerPortion = 100 - this.windowSettings.getLeftDockWidth() - this.windowSettings.getRightDockWidth();
        grid.add(this.windowSettings.getLeftDockWidth(), 0.0, centerPortion, 100.0, this.workingArea);
        
        if (this.windowSettings.isMqmdDockShown()) 
        {
        	this.mqmdDock = addMQMDDock("mqmd", this.bundle.getString("dialog.messagedescriptortitle"));
        	addDockToPosition(grid, this.mqmdDock, this.windowSettings.getMqmdDockPosition(), this.windowSettings.getLeftDockWidth(), this.windowSettings.getRightDockWidth());
        }
        
        if (this.windowSettings.isNamedPropsDockShown()) 
        {
        	this.namedPropsDock = addNamedPropertyDock("named_prop", bundle.getString("dialog.namedproperties"));
        	addDockToPosition(grid, this.namedPropsDock, this.windowSettings.getNamedPropsDockPosition(), this.windowSettings.getLeftDockWidth(), this.windowSettings.getRightDockWidth());
        }

        // Deploys the grid once every dock has been added to it.
        center.getCenterArea().deploy(grid);
        
        // Add Toolbar
        addToolBar(this.dockControl, center);
        
        // Bring docks to front
        if (this.statusDock != null)
        {
        	// Status, MQMD and queue manager docks are brought to front in that order; the
        	// named-properties dock is not.
        	this.statusDock.toFront();
        }
        if (this.mqmdDock != null)
        {
        	this.mqmdDock.toFront();
        }
        if (this.qmgrsDock != null)
        {
        	this.qmgrsDock.toFront();
        }
        
        // Restore folding pane selection
        if (this.qmgrsPanel != null)
        {
        	// Selection is restored after deployment, once the panel sits in its dock.
        	this.qmgrsPanel.restoreSelection();
        }
    }
    
	// Dock position: 0 = left top, 1 = left bottom, 2 = right top, 3 = right bottom
	private void addDockToPosition(CGrid grid,
			DefaultSingleCDockable dockable, 
			int dock_position_on,
			int left_dock_width,
			int right_dock_width)
	{
		TraceLogger.trace(this.windowTag, "addDockToPosition", "");
		
		// Right docks start at 100 minus the right width; top docks take 73 of the height and
		// bottom docks the remaining 27. Example: a right width of 20 puts a right-bottom dock at
		// x 80, y 73, size 20 by 27.
		int x = 100 - right_dock_width;
		
		if (dock_position_on == 0)
		{
			grid.add(0, 0, left_dock_width, 73, dockable);	
		}
		else if (dock_position_on == 1)
		{
			grid.add(0, 73, left_dock_width, 27, dockable);
		}
		else if (dock_position_on == 2)
		{
			grid.add(x, 0, right_dock_width, 73, dockable);
		}
		else if (dock_position_on == 3)
		{
			grid.add(x, 73, right_dock_width, 27, dockable);
		}
		else
		{
			// By default, put it on the left top
			grid.add(0, 0, left_dock_width, 73, dockable);
		}
	}
    
    /**
     * Builds the queue manager group dock and, as side effects, sets qmgrsPanel and
     * qmgrsScrollPane for later rebuilds. The dock cannot be closed, externalized, minimized or
     * maximized.
     */
    private DefaultSingleCDockable addQMgrsDock(String id, String title) 
    {
        TraceLogger.trace(this.windowTag, "addQMgrsDock", "");

        // The panel width comes from computeQMgrDockWidth; qmgrsDock is not yet assigned at this
        // point on a first build.
        this.qmgrsPanel = new QMgrGroupFoldPanel(this.qmgrStore, this, true, null, computeQMgrDockWidth(), this.bundle);

        // Vertical scrolling moves 10 pixels per unit step.
        this.qmgrsScrollPane = new JScrollPane(this.qmgrsPanel, 22, 30);       
        this.qmgrsScrollPane.getVerticalScrollBar().setUnitIncrement(10);

        DefaultSingleCDockable dockable = new DefaultSingleCDockable(id, title
                , new CAction[0]);

        dockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/applications-internet-3.png")));
        dockable.setCloseable(false);
        dockable.setExternalizable(false);
        dockable.setMinimizable(false);
        dockable.setMaximizable(false);
			
		// Set QMgrsDock orientation
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			this.qmgrsScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {
			this.qmgrsScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			// For a right-to-left locale a resize listener is added to the dock's component;
			// componentResized also rebuilds the group panel in that case.
			Component com = dockable.intern().getComponent();
			com.addComponentListener(new MainResizeListener(this));
		}
			
        dockable.add(this.qmgrsScrollPane);
        return dockable;
    }

    /**
     * Returns a placeholder action bound to this frame, with the tip as its short description.
     */
    Action createAction(String label, String tip, String accelerator) 
    {
        Action action = new PlaceholderAction(this, label);
        action.putValue("ShortDescription", tip);
        return action;
    }

    /**
     * Builds a table for a side dock in which columns cannot be reordered, and both the first and
     * second columns get an aligned renderer that follows the locale direction. The model must
     * supply at least two columns, since columns 0 and 1 are fetched.
     */
    private JScrollPane createSimpleTable(AbstractTableModel model, boolean setOnlyColumn0Width) 
    {
        TraceLogger.trace(this.windowTag, "handleSimpleTableCreation", "");

        JTable table = new JTable(model);
        table.setAutoCreateColumnsFromModel(true);
        table.setRowSelectionAllowed(true);
        
		table.getTableHeader().setReorderingAllowed(false);
		((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(0);
        
        JScrollPane scrollPane = new JScrollPane(table,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        TableColumnModel colModel = table.getColumnModel();

        TableColumn column = colModel.getColumn(0);
        
        AlignedCellRenderer ac = new AlignedCellRenderer(ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight());
        column.setCellRenderer(ac);
        
        column = colModel.getColumn(1);
        AlignedCellRenderer ac2 = new AlignedCellRenderer(ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight());
        column.setCellRenderer(ac2);
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			scrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} 
		else 
		{
			scrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
        
        return scrollPane;
    }

    /**
     * Creates the MQMD model and its fixed dock; the model is kept in the field so each later view
     * receives it.
     */
    private DefaultSingleCDockable addMQMDDock(String id, String title) 
    {
        TraceLogger.trace(this.windowTag, "addMQMDDock", "");

        this.mqmdModel = new MqmdModel(this.bundle);

        DefaultSingleCDockable dockable = new DefaultSingleCDockable(id, title
                , new CAction[0]);

        dockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/mqmd.png")));
        dockable.setCloseable(false);
        dockable.setExternalizable(false);
        dockable.setMinimizable(false);
        dockable.setMaximizable(false);

        dockable.add(createSimpleTable(this.mqmdModel, true));

        return dockable;
    }

    private DefaultSingleCDockable addNamedPropertyDock(String id, String title) 
    {
        TraceLogger.trace(this.windowTag, "addNamedPropertyDock", "");

        // Creates the named-properties model with the bundle, kept in the field for later views,
        // and its fixed dock.
        this.namedPropsModel = new NamedPropsModel(2, this.bundle);

        DefaultSingleCDockable dockable = new DefaultSingleCDockable(id, title
                , new CAction[0]);

        dockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/messageproperties.gif")));
        dockable.setCloseable(false);
        dockable.setExternalizable(false);
        dockable.setMinimizable(false);
        dockable.setMaximizable(false);
        
        dockable.add(createSimpleTable(this.namedPropsModel, false));

        return dockable;
    }
    
    /**
     * Creates the status model and a table whose first column is aligned to the reading side of
     * the locale. The second column uses the renderer's own alignment.
     */
    private DefaultSingleCDockable addStatusDock(String id, String title) 
    {
        TraceLogger.trace(this.windowTag, "addStatusDock", "");

        this.statusModel = new StatusModel(this.bundle, true);

        JTable statusTable = new JTable(this.statusModel);
        statusTable.setAutoCreateColumnsFromModel(true);
        statusTable.setRowSelectionAllowed(true);

		statusTable.getTableHeader().setReorderingAllowed(false);

        TableColumnModel colModel = statusTable.getColumnModel();

        TableColumn column = colModel.getColumn(0);
        
        StatusCellRenderer cellRenderer = new StatusCellRenderer(this.bundle);
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
        	cellRenderer.setHorizontalAlignment(JTextField.LEFT);
        }
        else
        {
        	cellRenderer.setHorizontalAlignment(JTextField.RIGHT);
        }
        column.setCellRenderer(cellRenderer);
        
        // The second column gets a fresh renderer with no alignment set here.
        column = colModel.getColumn(1);

        cellRenderer = new StatusCellRenderer(bundle);
        column.setCellRenderer(cellRenderer);
        
        column = null;
        
        DefaultSingleCDockable dockable = new DefaultSingleCDockable(id, title
                , new CAction[0]);

        dockable.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/Actions-games-difficult-icon.png")));
        dockable.setCloseable(false);
        dockable.setExternalizable(false);
        dockable.setMinimizable(false);
        dockable.setMaximizable(false);

        JScrollPane scrollPane = new JScrollPane(statusTable,
				                     ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
        	scrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } 
        else 
        {
        	scrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        
        dockable.add(scrollPane);
        
    	return dockable;
    }
    
    /**
     * Registers a background paint bridge for station backgrounds with the theme manager;
     * uninstallBackground clears it.
     */
    void installBackground(CControl control, CWorkingArea workingArea) 
    {
        TraceLogger.trace(this.windowTag, "installBackground", "");

        control.getController().getThemeManager().setBackgroundPaintBridge(StationBackgroundComponent.KIND,
                new BackgroundBridge(this, workingArea));
    }

    void uninstallBackground(CControl control, CWorkingArea workingArea) 
    {
    	TraceLogger.trace(this.windowTag, "unInstallBackground", "");

        // A null bridge removes the painter. The UI tree refresh then repaints the content without
        // it, and a garbage collection is requested afterwards.
        control.getController().getThemeManager().setBackgroundPaintBridge(StationBackgroundComponent.KIND, null);
        SwingUtilities.updateComponentTreeUI(getContentPane());
        System.gc();
    }

    /**
     * Central dispatcher for menus, toolbar buttons, favorites and tool launchers; the command
     * string picks the branch. Most view commands call currentPanel directly, and those controls
     * are only enabled by enableButtonsAndItems while a view is current. Commands on selected
     * messages check the selection first and show a warning instead of acting.
     */
    @Override
	public void actionPerformed(ActionEvent evt) 
	{
		TraceLogger.trace(this.windowTag, "actionPerformed", "");

        // A null event or source is traced and ignored.
        if (evt == null) 
        {
    		TraceLogger.trace(this.windowTag, "actionPerformed", "evt is null - return");
        	return;
        }
        
        String cmd = evt.getActionCommand();
		Object src = evt.getSource();
		TraceLogger.trace(this.windowTag, "actionPerformed", "on " + Thread.currentThread());
		TraceLogger.trace(this.windowTag, "actionPerformed", "MJP=" + this.currentPanel);
		if (src == null) {
			TraceLogger.trace(this.windowTag, "actionPerformed", "source is null - return");
			return;
		}

		// Toolbar actions carry their own command, which replaces the event's command string.
		if (src instanceof ToolbarAction) {
			TraceLogger.trace(this.windowTag, "actionPerformed", ((ToolbarAction) src).getText() + " - MyCButton!!!");
			cmd = ((ToolbarAction) src).getCommand();
		}

		TraceLogger.trace(this.windowTag, "actionPerformed", "actionCmd='" + cmd + "'");

		// Status refresh is handled first and returns at once; it does nothing without a current
		// view.
		if (cmd.equals("ActionQueueStatus")) {
			if (this.currentPanel != null)
				this.currentPanel.refreshStatus();
			return;
		}

		// A fresh action is built for each request, with the store, the group panel and this
		// frame.
		if (cmd.equals("AddGroup")) {
			AddGroupAction agAction = new AddGroupAction(this.qmgrStore
					, this.qmgrsPanel
					, this.bundle
					, this);
			agAction.doIt();
		}
		else if (cmd.equals("AddQMgr")) {
			// Ignored while the queue manager dock is hidden.
			if (this.qmgrsPanel != null) {
				this.qmgrsPanel.addQMgrProfile(true);
			}
		}
		else if (cmd.equals("OpenQ")) {
			openQueueDialog();
		}
		else if (cmd.equals("RefreshQ")) {
			this.currentPanel.refresh();
		}
		else if (cmd.equals("CloseQ")) {
			closeQueue();
		}
		else if (cmd.equals("CloseAllQ")) {
			closeAllQueues();
		}
		else if (cmd.equals("ClearQ")) {
			this.currentPanel.clearQueue();
		}
		else if (cmd.equals("ClearQByID")) {
			this.currentPanel.clearQueueById();
		}
		else if (cmd.equals("ClearQByTime")) {
			this.currentPanel.clearQueueByTime();
		}
		else if (cmd.equals("ClearQByMatchString")) {
			this.currentPanel.clearQueueByMatch();
		}

		else if (cmd.equals("OpenTopic")) {
			openTopicDialog();
		}
		else if (cmd.equals("CloseTopic")) {
			closeTopic();
		}
		else if (cmd.equals("CloseAllTopic")) {
			closeAllTopics();
		}
		else if (cmd.equals("Backup")) {
			// Backup needs at least one selected row; restore does not.
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstexport"))) {
				this.currentPanel.backup();
			}
		}
		else if (cmd.equals("Restore")) {
			this.currentPanel.restore();
		}
		else if (cmd.equals("ImportMsg")) {
			this.currentPanel.importMessages();
		}
		else if (cmd.equals("ExportMsg")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstexport"))) {
				this.currentPanel.exportMessages();
			}
		}
		else if (cmd.equals("CutMsg")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstcutcopy"))) {
				this.currentPanel.cutMessages();
			}
		}
		else if (cmd.equals("CopyMsg")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstcutcopy"))) {
				this.currentPanel.copyMessages();
			}
		}
		else if (cmd.equals("PasteMsg")) {
			this.currentPanel.pasteMessages();
		}
		else if (cmd.equals("EditMsg") || cmd.equals("EditXmlMsg") || cmd.equals("EditHexMsg")) {
			// All three edit commands need exactly one selected row: first any selection, then a
			// single one, each with its own warning.
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstedit"))) {
				
				if (isOnlyOneRowSelected(this.currentPanel.getTable()
						               , this.bundle.getString("popup.onerowattime") + "\n" + this.bundle.getString("popup.justonerow")))
				{				
					if (cmd.equals("EditMsg")) 
					{
						this.currentPanel.editMessage();
					}
					else if (cmd.equals("EditXmlMsg")) 
					{
						this.currentPanel.editXmlMessage();
					}
					else if (cmd.equals("EditHexMsg")) 
					{	
						this.currentPanel.editHexMessage();
					}
				}	
			}
		}
		else if (cmd.equals("InsertMsg")) {
			this.currentPanel.insertMessage();
		}
		else if (cmd.equals("DuplicateMsg")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstduplicate"))) {
				this.currentPanel.duplicateMessages();
			}
		}
		else if (cmd.equals("ForwardMsg")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstforward"))) {
				this.currentPanel.forwardMessages();
			}
		}
		else if (cmd.equals("DeleteMsg")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstdelete"))) {
				this.currentPanel.deleteMessages();
			}
		}
		else if (cmd.equals("CompareMsgToFile")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstcompare"))) {
				this.currentPanel.compareMessageToFile();
			}
		}
		else if (cmd.equals("Print")) {
			// Print and MQMD edit use the same two checks as editing; report needs only a
			// selection.
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstedit"))
					&& isOnlyOneRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.onerowattime") + "\n" + this.bundle.getString("popup.justonerow"))) {
				this.currentPanel.printMessage();
			}
		}
		else if (cmd.equals("Report")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstedit"))) {
				this.currentPanel.report();
			}
		}
		else if (cmd.equals("FollowTable")) {
			// The view's follow flag is set from the check item's new state.
			this.currentPanel.setFollowTable(this.followTableItem.isSelected());
		}
		else if (cmd.equals("NewLanguage")) {
			// A language change rebuilds the window and applies the stored size and location
			// again.
			resetView(true);
		}
		else if (cmd.equals("ResetView")) {
			// Preferences are removed before the rebuild, so it reads what the stores give after
			// removal; the confirmation is shown with the rebuilt bundle.
			removePreferences();
			
			resetView(true);
			
			new MessageDialog(this
							, this.bundle.getString("popup.resetpreferences")
							, this.bundle.getString("popup.resetpreferences")
							, JOptionPane.INFORMATION_MESSAGE
							, null);
		}
		else if (cmd.equals("SelectAll")) {
			this.currentPanel.selectAll();
		}
		else if (cmd.equals("UnselectAll")) {
			this.currentPanel.unselectAll();
		}
		else if (cmd.equals("ShowToggleMQMD")) {
			// Toggles MQMD display, then refreshes control states so the show and hide items swap.
			if (this.currentPanel.isMqmdShown() == true) {
				this.currentPanel.hideMqmd();
			}
			else {
				this.currentPanel.showMqmd();
			}
			enableButtonsAndItems();
		}
		else if (cmd.equals("ShowMQMD")) {
			this.currentPanel.showMqmd();
			enableButtonsAndItems();
		}
		else if (cmd.equals("HideMQMD")) {
			this.currentPanel.hideMqmd();
			enableButtonsAndItems();
		}
		else if (cmd.equals("CustomizeMQMD")) {
			chooseMqmdColumns();
		}
		else if (cmd.equals("EditMQMD")) {
			if (isRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.selectrowfirstedit"))
					&& isOnlyOneRowSelected(this.currentPanel.getTable(), this.bundle.getString("popup.onerowattime") + "\n" + this.bundle.getString("popup.justonerow"))) {
				this.currentPanel.editMqmd();
			}
		}
		else if (cmd.equals("SearchMQMD")) {
			this.currentPanel.searchMqmd(true);
		}
		else if (cmd.equals("SearchNextMQMD")) {
			this.currentPanel.searchMqmd(false);
		}
		else if (cmd.equals("Find")) {
			this.currentPanel.find(true);
		}
		else if (cmd.equals("FindNext")) {
			this.currentPanel.find(false);
		}
		else if (cmd.equals("Preferences")) {
			// Saving in the dialog reports through a listener bound to this frame.
			PreferencesDialog pd = new PreferencesDialog(this.bundle, this, null);
			pd.setCallBackListener(new PreferencesSavedListener(this));
			pd.setVisible(true);
		}
		else if (src instanceof FavoriteMenuItem) {

			// Checked by source type rather than command. An item with queue attributes opens a
			// queue; any other opens a topic.
			FavoriteMenuItem fmi = (FavoriteMenuItem) src;
			if (fmi.getQueueAttributes() != null) {
				openQueueFromFavorite(fmi);
			}
			else {
				openTopicFromFavorite((FavoriteMenuItem) src);
			}
		}
		else if (cmd.equals("AddFavorite")) {
			// The favorite is stored first, then appended to the menu; without a data store only
			// the orientation step runs.
			if (this.qmgrStore != null) {
				FavoriteMenuItem fmi;
				// View type 'Q' stores the queue attributes; any other type stores the topic
				// entry. Group and queue manager names are copied from the view's context onto the
				// entry before it is stored.
				if (this.currentPanel.getViewType() == 'Q') {
					QueueAttributes qa = this.currentPanel.getQueueAttributes();
					qa.setGroupName(this.currentPanel.getAppContext().groupName);
					qa.setQMgrName(this.currentPanel.getAppContext().qmgrName);
					this.qmgrStore.addQueueFavorite(qa);
					fmi = new FavoriteMenuItem(this.currentPanel.getQueueAttributes(), this.currentPanel.getAppContext().qmgrName);
				}
				else {
					QueueStatusEvent sa = this.currentPanel.getTopicAttributes();
					sa.setGroupName(this.currentPanel.getAppContext().groupName);
					sa.setQMgrName(this.currentPanel.getAppContext().qmgrName);
					this.qmgrStore.addTopicFavorite(sa);
					fmi = new FavoriteMenuItem(this.currentPanel.getTopicAttributes(), this.currentPanel.getAppContext().qmgrName);
				}

				// New favorites go at the end of the menu, after those loaded at startup.
				this.favoritesMenu.add(fmi);
				fmi.addActionListener(this);
			}
			// Reapplied so the new item follows the menu's text direction.
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
				this.favoritesMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			} else {
				this.favoritesMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			}
		}
		else if (cmd.equals("OrganizeFavorites")) 
		{
			// The dialog gets listeners to open a queue or topic and to refresh the favorites
			// menu.
			this.favoritesDialog = new OrganizeFavoritesDialog(this.qmgrStore, this.bundle, this, this.bundle.getString("dialog.organizefavoritestitle"));
			this.favoritesDialog.setQueueListener(new OpenQueueByFavoriteAction(this));
			this.favoritesDialog.setTopicListener(new OpenTopicByFavoriteAction(this));
			this.favoritesDialog.setRefreshListener(new RefreshFavoritesAction(this));
			this.favoritesDialog.setVisible(true);
		}
		else if (cmd.equals("UserFormats")) {
			(new UserFormatsDialog(this.prefs.getDataDirectory(), this.appSettings, this)).setVisible(true);
		}
		else if (cmd.equals("ImportMQExplorer")) {
			// Each import builds its own runner with the store, settings, bundle and this frame;
			// the runner method does the work.
			ImportRunner runner = new ImportRunner(this.qmgrStore, this.appSettings, this.prefs, this.bundle, this, this);
			runner.importMQExplorer();
		}
		else if (cmd.equals("ImportCCDTBinary")) {
			ImportRunner runner = new ImportRunner(this.qmgrStore, this.appSettings, this.prefs, this.bundle, this, this);
			runner.importCCDTBinary();
		}
		else if (cmd.equals("ImportCCDTJson")) {
			ImportRunner runner = new ImportRunner(this.qmgrStore, this.appSettings, this.prefs, this.bundle, this, this);
			runner.importCCDTJson();
		}
		else if (cmd.equals("ImportMO71")) {
			ImportRunner runner = new ImportRunner(this.qmgrStore, this.appSettings, this.prefs, this.bundle, this, this);
			runner.importMO71();
		}
		else if (cmd.equals("ImportMQ_VE")) {
			ImportRunner runner = new ImportRunner(this.qmgrStore, this.appSettings, this.prefs, this.bundle, this, this);
			runner.importMQVE();
		}
		else if (cmd.equals("ImportLocalQMgrs")) {
			ImportRunner runner = new ImportRunner(this.qmgrStore, this.appSettings, this.prefs, this.bundle, this, this);
			runner.importLocalQMgrs();
		}
		else if (cmd.equals("Register")) {
			showRegistration();
		}
		else if (cmd.equals("BUILDFRAMEWORK")) {
			// Runs the full license check with its messages.
			checkLicense();
		}
		else if (cmd.equals("About")) {
			String product_title = this.bundle.getString("mqve.name");
			(new AboutDialog(this
				    , product_title
				    , "3.3.0.0"
				    , "2025/12/12"
				    , "2002-2025"
				    , "images/" + "MQVE".toLowerCase().trim() + ".png"
				    , this.prefs.getDataDirectory())).setVisible(true);
		}
		else if (cmd.equals("Exit")) 
		{
			closeAll();
			saveWindowSettings();
			// Exit closes views before saving window state; shutdown then closes the store and
			// ends the process.
			shutdown();
		}
		else if (MQToolLauncher.handleAction(this.prefs.getInstallDirectory()
				                , cmd
				                , MQVE.class) == true) {
		}
		else if (ToolsActions.handleAction(this.prefs.getInstallDirectory()
				                , cmd) == true) {
		}
		else if (cmd.equals("Help")) 
		{
			// The Help and queue manager dock rebuild branches are only reached when neither
			// launcher above claims the command.
			try {
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				
				new MessageDialog(this
						, ex.getLocalizedMessage()
						, this.bundle.getString("popup.error")
					    , JOptionPane.ERROR_MESSAGE
					    , null);
			}
		}
		else if (cmd.equals("RebuildQMgrDock")) {
			rebuildQMgrDock();
		}
		else {
			// Unknown commands are only traced.
			TraceLogger.trace(this.windowTag, "actionPerformed", cmd + " - NOT defined!!!");
		}
	}

	/**
	 * Replaces the group panel with a new one sized for the current frame, keeping the same dock
	 * and scroll pane. Does nothing while the dock is hidden. Called by its command and, for
	 * right-to-left locales, on every resize.
	 */
	final void rebuildQMgrDock()
	{
		TraceLogger.trace(this.windowTag, "handleRebuildQMgrDock", "");

		if (this.qmgrsPanel != null) 
		{
			// The width is recomputed from the dock's live position, so the panel matches the
			// current dock size.
			this.qmgrsPanel = new QMgrGroupFoldPanel(this.qmgrStore, this, true, null, computeQMgrDockWidth(), this.bundle);
			
			// Restore folding pane selection
			this.qmgrsPanel.restoreSelection();

			// The new panel goes into the existing viewport and then gets the orientation, since
			// it was created after the scroll pane last had it applied.
			this.qmgrsScrollPane.setViewportView(this.qmgrsPanel);
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
			{
				this.qmgrsScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			}
			else 
			{
				this.qmgrsScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			}
			this.qmgrsScrollPane.revalidate();
			this.qmgrsScrollPane.repaint();
		}
	}
	
	/**
	 * Opens a queue view once the checker confirms the queue exists; otherwise nothing else
	 * happens here. The view receives the shared models and becomes current, its dock is created,
	 * the controls follow it, and the background is removed. The queue joins the recent list only
	 * when asked.
	 */
	@Override
	public void openQueue(AppContext ac
			, QueueAttributes qa
			, boolean addToFavorites
			, boolean makeActive)
	{
		TraceLogger.trace(this.windowTag, "openQueue", "");
		
		MQQueueChecker qChecker = new MQQueueChecker(ac, this.qmgrStore, this.bundle, this);
		boolean queueExists = qChecker.doesQueueExist(qa.getQueueName());
		
		if (queueExists)
		{
			this.currentPanel = new QueueViewPanel(qa
					                             , ac
					                             , this.qmgrStore
					                             , this
					                             , this.mqmdModel
					                             , this.statusModel
					                             , this.namedPropsModel
					                             , this.bundle
					                             , this);
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
			{
				this.currentPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			}
			else 
			{
				this.currentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			}

		    // createNewQueueDock reads currentPanel and sets currentDock, so the panel must be
		    // assigned before the call and setDockable must come after it.
		    createNewQueueDock(ac, qa, makeActive);
		    this.currentPanel.setDockable((DefaultMultipleCDockable) this.currentDock);
		    
			enableButtonsAndItems();

			// With a view open, the background painter is removed.
			if (this.backgroundEnabled) 
			{
				uninstallBackground(this.dockControl, this.workingArea);
			}
		    
			// The flag saves the queue into the profile's recent list, not into Favorites.
			if (addToFavorites)
			{
				saveRecentQueue(ac, qa);
			}
		}		
	}

	/**
	 * Same flow as openQueue for a topic, using the topic checker and a topic panel.
	 */
	@Override
	public void openTopic(AppContext ac, QueueStatusEvent qse, boolean addToFavorites, boolean makeActive)
	{
		TraceLogger.trace(this.windowTag, "openTopic", "");
		
        CheckTopicAction checker = new CheckTopicAction(ac, this.qmgrStore, this.bundle, this);
        boolean topicExists = checker.topicExists(qse);
		
		if (topicExists)
		{
	        this.currentPanel = new TopicMessagesPanel(qse
	                                                 , ac
	                                                 , this.qmgrStore
	                                                 , this
	                                                 , this.mqmdModel
	                                                 , this.statusModel
	                                                 , this.namedPropsModel
	                                                 , this.bundle
	                                                 , this);
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
			{
				this.currentPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			}
			else 
			{
				this.currentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			}

			createNewTopicDock(ac, qse, makeActive);
		    this.currentPanel.setDockable((DefaultMultipleCDockable) this.currentDock);
		    
			enableButtonsAndItems();

			if (this.backgroundEnabled) 
			{
				uninstallBackground(this.dockControl, this.workingArea);
			}
		    
			if (addToFavorites)
			{
				saveRecentTopic(ac, qse);
			}			
		}
	}
	
	/**
	 * Stores the message list and puts the text on the system clipboard with this frame as owner.
	 * A later change of owner triggers lostOwnership, which drops the list.
	 */
	public void setClipboard(ArrayList al
			                ,String messages)
	{
		TraceLogger.trace(this.windowTag, "setclipboard", "");

		this.internalClipboard = al;
        StringSelection stringSelection = new StringSelection(messages);
        this.clipboard.setContents(stringSelection, this);                                
	}

	public boolean isInternalClipboardEmpty()
	{
		TraceLogger.trace(this.windowTag, "isInternalClipboardEmpty", "");

		// Only a null list counts as empty; an empty list is reported as not empty.
		if (this.internalClipboard == null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the list itself, so the caller works on the same object this frame holds.
	 */
	public ArrayList getInternalClipboard()
	{
		TraceLogger.trace(this.windowTag, "getInternalClipboard", "");

		return this.internalClipboard;
	}
	
	/**
	 * Returns the system clipboard text, or null after a warning when the clipboard is empty or
	 * holds no plain-text content.
	 */
	public String getClipboard()
	{
		TraceLogger.trace(this.windowTag, "getClipboard", "");

        String stringData = null;
        Transferable tr = this.clipboard.getContents(this);
        
        if (tr != null)
        {
	        try 
	        {
	            // Any failure to get string data, including content without a text flavor, shows a
	            // warning naming the expected flavor.
	            stringData = (String)tr.getTransferData(DataFlavor.stringFlavor);
	        } 
	        catch (Exception ex)
	        {
	    		String msg = this.bundle.getString("popup.invalidclipboardformat") + " " + DataFlavor.stringFlavor.getHumanPresentableName();
	    		new MessageDialog(this
	    					    , msg
	    					    , this.bundle.getString("popup.warning")
	    					    , JOptionPane.WARNING_MESSAGE
	    					    , null);
	        }
        }
        else
        {
    		String msg = this.bundle.getString("popup.emptyclipboard");
    		new MessageDialog(this
					        , msg
					        , this.bundle.getString("popup.warning")
					        , JOptionPane.WARNING_MESSAGE
					        , null);
        }
        return stringData;
	}
	
	@Override
	public void lostOwnership(Clipboard arg0, Transferable arg1) 
	{
		TraceLogger.trace(this.windowTag, "lostOwnership", "");

		// We've lost ownership so null out the clipboard.
		this.internalClipboard = null;	
	}

	/**
	 * True when the table has a selected row; a null table or no selection shows the warning and
	 * returns false.
	 */
	private boolean isRowSelected(JTable model, String warningText) 
	{
		TraceLogger.trace(this.windowTag, "isSomethingSelected", "");

		boolean rc = false;

		// getSelectedRow returns -1 when nothing is selected.
		if (model != null && model.getSelectedRow() != -1) 
		{
			rc = true;
		} 
		else 
		{
			new MessageDialog(this
					        , warningText
					        , this.bundle.getString("popup.warning")
					        , JOptionPane.WARNING_MESSAGE
					        , null);
		}

		return rc;
	}

	/**
	 * True only for exactly one selected row. A null table returns false without a warning, while
	 * zero or several rows show it. Example: three rows selected warns and returns false.
	 */
	private boolean isOnlyOneRowSelected(JTable table
			                           , String warningText)
	{
		TraceLogger.trace(this.windowTag, "isOnlyOneRowSelected", "");
		
		boolean rc = false;
		
		if (table == null) 
		{
			return rc;
		}

		int [] rows = table.getSelectedRows();
		if (rows.length != 1) 
		{
			new MessageDialog(this
					        , warningText
					        , this.bundle.getString("popup.warning")
					        , JOptionPane.WARNING_MESSAGE
					        , null);
		}
		else
		{
			rc = true;
		}
		
		return rc;
	}
	
	/**
	 * Wraps currentPanel in a closable view dock, shows it in the working area and makes it
	 * current. The caller must have set currentPanel; the dock becomes currentDock even when
	 * showing failed.
	 */
	void createNewQueueDock(AppContext ac, QueueAttributes qa, boolean makeActive) 
	{
		TraceLogger.trace(this.windowTag, "createNewDock", "");

		// The icon depends on the queue type: 3 picks qa, 7 qc, 6 qr, and any other type ql.
		URL queueIconURL = AppResources.class.getResource("images/16/ql.gif");
		
		if (qa.getQueueType() == 3)
		{
			queueIconURL = AppResources.class.getResource("images/16/qa.gif");
		}
		else if (qa.getQueueType() == 7)
		{
			queueIconURL = AppResources.class.getResource("images/16/qc.gif");
		}
		else if (qa.getQueueType() == 6)
		{
			queueIconURL = AppResources.class.getResource("images/16/qr.gif");
		}
		
		ImageIcon iconI = new ImageIcon(queueIconURL);
		
		DefaultMultipleCDockable dockable = new DefaultMultipleCDockable(null, new CAction[0]);
		
		// The title is the queue name and the context's display name joined by a slash. Example:
		// queue A.B with display name Dev gives A.B / Dev.
		String dockTitle = qa.getQueueName() + " / " + ac.displayName;
		dockable.setTitleText(dockTitle);
		dockable.setCloseable(true);
		dockable.setExternalizable(false);
		dockable.setTitleIcon(iconI);
		// Asks the docking library to remove the dock when it is closed.
		dockable.setRemoveOnClose(true);
		
		// One listener object handles closing vetoes, focus and state changes for this dock, and
		// receives the panel and the next counter value.
		DockableStateListener dsl = new DockableStateListener(this, dockable, this.currentPanel, this.dockCounter++);
		dockable.addVetoClosingListener(dsl);
		dockable.addFocusListener(dsl);
		dockable.addCDockableStateListener(dsl);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			this.currentPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else 
		{
			this.currentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		dockable.add(this.currentPanel);
		
		try
		{
			TraceLogger.trace(this.windowTag, "createNewDock", "Before calling with " + this.currentPanel + " on " + Thread.currentThread());
	        // A failing show is traced and tried once more; a second failure is only traced.
	        this.workingArea.show(dockable);
			TraceLogger.trace(this.windowTag, "createNewDock", "After (1) calling with " + this.currentPanel + " on " + Thread.currentThread());				
		}
		catch(Exception e)
		{
            TraceLogger.trace(this.windowTag, "createNewDock", "Exception : cwAreaMTF.show : " + e.getLocalizedMessage());
			TraceLogger.trace(this.windowTag, "createNewDock", "After (2) calling with " + this.currentPanel + " on " + Thread.currentThread());
			try
			{
				TraceLogger.trace(this.windowTag, "createNewDock", "[2]Before calling with " + this.currentPanel + " on " + Thread.currentThread());
		        this.workingArea.show(dockable);
				TraceLogger.trace(this.windowTag, "createNewDock", "[2]After (1) calling with " + this.currentPanel + " on " + Thread.currentThread());				
			}
			catch(Exception e2)
			{
	            TraceLogger.trace(this.windowTag, "createNewDock", "[2]Exception : cwAreaMTF.show : " + e2.getLocalizedMessage());
				TraceLogger.trace(this.windowTag, "createNewDock", "[2]After (2) calling with " + this.currentPanel + " on " + Thread.currentThread());
			}
		}
		// Set whether or not showing succeeded.
		this.currentDock = dockable;
	    if (makeActive) 
	    {
	    	dockable.toFront();
        }
	    
		// Without a panel, the current view is picked again from the showing docks before the
		// state is refreshed.
		if (this.currentPanel == null) 
		{
			resetCurrentPanel();
		}
		
		// Copies the view's title, details and follow state into the frame and enables its
		// controls.
		updateState();
	}
	
	/**
	 * Topic counterpart of createNewQueueDock with a fixed topic icon; a failing show is traced
	 * and not tried again.
	 */
	void createNewTopicDock(AppContext ac, QueueStatusEvent qse, boolean makeActive) 
	{
		TraceLogger.trace(this.windowTag, "createNewDock", "");

		ImageIcon iconI = new ImageIcon(AppResources.class.getResource("images/16/topic.png"));
		
		DefaultMultipleCDockable dockable = new DefaultMultipleCDockable(null, new CAction[0]);
		
		String dockTitle = qse.getTopicName() + " / " + ac.displayName;
		dockable.setTitleText(dockTitle);
		dockable.setCloseable(true);
		dockable.setExternalizable(false);
		dockable.setTitleIcon(iconI);
		dockable.setRemoveOnClose(true);
		
		DockableStateListener dsl = new DockableStateListener(this, dockable, this.currentPanel, this.dockCounter++);
		dockable.addVetoClosingListener(dsl);
		dockable.addFocusListener(dsl);
		dockable.addCDockableStateListener(dsl);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			this.currentPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else 
		{
			this.currentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		dockable.add(this.currentPanel);
		
		try
		{
			TraceLogger.trace(this.windowTag, "createNewDock", "Before calling with " + this.currentPanel + " on " + Thread.currentThread());
	        this.workingArea.show(dockable);
			TraceLogger.trace(this.windowTag, "createNewDock", "After (1) calling with " + this.currentPanel + " on " + Thread.currentThread());				
		}
		catch(Exception e)
		{
            TraceLogger.trace(this.windowTag, "createNewDock", "Exception : cwAreaMTF.show : " + e.getLocalizedMessage());
			TraceLogger.trace(this.windowTag, "createNewDock", "After (2) calling with " + this.currentPanel + " on " + Thread.currentThread());
		}
		this.currentDock = dockable;
	    if (makeActive) 
	    {
	    	dockable.toFront();
        }
	    
		if (this.currentPanel == null) 
		{
			resetCurrentPanel();
		}
		
		updateState();
	}
		
	/**
	 * Walks the view docks and makes each showing one current in turn, so the last showing dock in
	 * enumeration order wins; updateState runs for each. A dock holding neither panel type becomes
	 * currentDock without changing currentPanel.
	 */
	private void resetCurrentPanel() 
	{
		TraceLogger.trace(this.windowTag, "resetCurrentDFInfo", "");

		int tc = this.dockControl.getCDockableCount();
		for (int x = 0; x < tc; x++) 
		{
			CDockable cd = this.dockControl.getCDockable(x);
			if (cd == null) 
			{
				continue;
			}
			// Side docks are skipped; only docks in the working area hold views.
			if (cd.getWorkingArea() != this.workingArea) 
			{
				continue;
			}
			if (cd.isShowing()) 
			{
				this.currentDock = (MultipleCDockable) cd;
		        // The view panel is the first component of the dock's content pane, as added by
		        // the dock creators.
		        Component c = ((DefaultCDockable)this.currentDock).getContentPane().getComponent(0);                                           
				if (c instanceof QueueViewPanel)
				{
					this.currentPanel = (QueueViewPanel) c;
					updateState();
				}
				else if (c instanceof TopicMessagesPanel)
				{
					this.currentPanel = (TopicMessagesPanel) c;
					updateState();
				}
			}
		}
	}	

	/**
	 * Builds a new open dialog each time, with callbacks for the single-name and list choices.
	 */
	private void openQueueDialog() 
	{
		TraceLogger.trace(this.windowTag, "handleOpenQueue", "");

		// Pop up a dialog to ask the user which queue name to open
		this.queueOpenDialog = new OpenQueueDialog(this.qmgrStore, this.bundle, this, null);
		this.queueOpenDialog.setCallBackListener(new OpenQueueForOQDAction(this));
		this.queueOpenDialog.setOqCallBackListener(new OpenQueueForLOQDAction(this));
		this.queueOpenDialog.setVisible(true);
	}

	/**
	 * Puts the queue at the head of the profile's recent list of 11, followed by the earlier
	 * entries in order. Empty slots and entries with the same queue name are skipped. Example:
	 * recent A, B, C and opening B gives B, A, C with the rest empty.
	 */
	void saveRecentQueue(AppContext ac
			                   , QueueAttributes qa)
	{
		// With no context there is no profile to save under.
		if (ac == null) 
		{
			return;
		}
		
		TraceLogger.trace(this.windowTag, "saveOQA", "");

		QMgrAdmin qmgrAdmin = new QMgrAdmin(ac.profileName, MQVE.class);
		QueueAttributes[] qas = qmgrAdmin.getRecentQueues();
		QueueAttributes[] myList = new QueueAttributes[11];
		// Set the most recent at the head
		myList[0] = qa;

		// Stops filling once all 11 slots are used, so the oldest entries fall off.
		int myCounter = 1;
		for (QueueAttributes _qa : qas) 
		{
			if (_qa == null) continue;			
			// make sure its not the same queue that is already in the list
			if (myCounter < myList.length && !_qa.getQueueName().equals(qa.getQueueName()))
			{
				myList[myCounter ++] = _qa;
			}
		}
		// The whole list is written back, replacing the stored one.
		qmgrAdmin.setRecentQueues(myList);
	}

	private void openQueueFromFavorite(FavoriteMenuItem fmi) 
	{
		TraceLogger.trace(this.windowTag, "handleOpenQueueByFavorite", "");

		openQueueByName(fmi.getQueueAttributes(), fmi.getQMgrName());
	}

	/**
	 * Opens a queue from a favorite: the context is looked up by queue manager name, existence is
	 * checked, and the view is brought to front. No recent entry is saved, and nothing happens
	 * without a data store.
	 */
	void openQueueByName(QueueAttributes qa
			                   , String qmgrName) 
	{
		TraceLogger.trace(this.windowTag, "commonOpenQueueByFavorite", "");

		if (this.qmgrStore != null) 
		{
			AppContext ac = this.qmgrStore.getContext(qmgrName);
			MQQueueChecker qChecker = new MQQueueChecker(ac, this.qmgrStore, this.bundle, this);
			boolean queueExists = qChecker.doesQueueExist(qa.getQueueName());
			if (queueExists)
			{
				this.currentPanel = new QueueViewPanel(qa
						                             , ac
						                             , this.qmgrStore
						                             , this
						                             , this.mqmdModel
						                             , this.statusModel
						                             , this.namedPropsModel
						                             , this.bundle
						                             , this);
				createNewQueueDock(ac, qa, true);
			    this.currentPanel.setDockable((DefaultMultipleCDockable) this.currentDock);
			    
				enableButtonsAndItems();

				if (this.backgroundEnabled) 
				{
					uninstallBackground(this.dockControl, this.workingArea);
				}				
			}
		}
	}
	
	private void openTopicFromFavorite(FavoriteMenuItem fmi) 
	{
		TraceLogger.trace(this.windowTag, "handleOpenTopicByFavorite", "");

		openTopicByName(fmi.getTopic(), fmi.getQMgrName());
	}

	/**
	 * Topic counterpart used by favorites. It builds the view from the stored entry without
	 * calling the topic checker.
	 */
	void openTopicByName(QueueStatusEvent qse
			                   , String qmgrName) 
	{
		TraceLogger.trace(this.windowTag, "commonOpenTopicByFavorite", "");

		if (this.qmgrStore != null) 
		{
			AppContext ac = this.qmgrStore.getContext(qmgrName);
			this.currentPanel = new TopicMessagesPanel(qse
					                                 , ac
					                                 , this.qmgrStore
					                                 , this
					                                 , this.mqmdModel
					                                 , this.statusModel
					                                 , this.namedPropsModel
					                                 , this.bundle
					                                 , this);
			createNewTopicDock(ac, qse, true);
		    this.currentPanel.setDockable((DefaultMultipleCDockable) this.currentDock);
		    
			enableButtonsAndItems();

			if (this.backgroundEnabled) 
			{
				uninstallBackground(this.dockControl, this.workingArea);
			}		
		}
	}
	
	/**
	 * Closes the current queue view: it clears status, tells the panel to close and hides its
	 * dock. updateUiAfterClose then picks the next showing view.
	 */
	private void closeQueue() 
	{
		TraceLogger.trace(this.windowTag, "handleCloseQueue", "");

		if (this.currentDock != null) 
		{
			if (this.statusModel != null) 
			{
				this.statusModel.clear();
				this.statusModel.fireTableDataChanged();
			}
			// The panel is read back from the dock rather than taken from currentPanel.
			Component c = ((DefaultCDockable) this.currentDock).getContentPane().getComponent(0);
			if (c instanceof QueueViewPanel) 
			{
				this.currentPanel = (QueueViewPanel) c;
				this.currentPanel.close();
			}
			this.currentDock.setVisible(false);
		}
		// Current state is cleared before the search for another view, so with none left the
		// controls end up disabled.
		this.currentDock = null;
		this.currentPanel = null;
		this.title = "";
		updateUiAfterClose();
		System.gc();
	}

	/**
	 * Closes every queue view and then every topic view, then shows the background again when it
	 * is enabled.
	 */
	final void closeAll() 
	{
		TraceLogger.trace(this.windowTag, "handleCloseAll", "");

		// Close all open queues and topics
		closeAllQueues();
		closeAllTopics();

		if (this.backgroundEnabled)
		{
			installBackground(this.dockControl, this.workingArea);
		}
	}
	
	/**
	 * Closes and removes each view dock holding a queue panel of type 'Q'. It then clears current
	 * state and all shared models and disables the view controls.
	 */
	private void closeAllQueues() 
	{
		TraceLogger.trace(this.windowTag, "handleCloseAllQueues", "");

		boolean removed = false;
		int tc = this.dockControl.getCDockableCount();
		TraceLogger.trace(this.windowTag, "handleCloseAllQueues", "tc=" + tc);
		int x;
		// Walks from the last index down, so removing a dock only shifts entries already visited.
		for (x = tc - 1; x >= 0; x--) 
		{
			removed = false;
			CDockable cd = this.dockControl.getCDockable(x);
			if (cd == null) 
			{
				continue;
			}
			if (cd.getWorkingArea() != this.workingArea) 
			{
				continue;
			}
			TraceLogger.trace(this.windowTag, "handleCloseAllQueues", "x=" + x);
			// currentDock and currentPanel point at each dock in turn and are nulled after the
			// loop.
			this.currentDock = (MultipleCDockable)cd;
			Component c = ((DefaultCDockable)this.currentDock).getContentPane().getComponent(0);
			if (c instanceof QueueViewPanel)
			{
				this.currentPanel = (QueueViewPanel) c;
				if (this.currentPanel.getViewType() == 'Q')
				{
					this.currentPanel.close();
					removed = true;
				}
			}
			if (removed) 
			{
				// Queue docks are removed from the control outright rather than hidden.
				this.dockControl.removeDockable((MultipleCDockable) cd);
				cd = null;
			}
		}
		this.currentDock = null;
		this.currentPanel = null;
		this.title = "";

		if (this.statusModel != null) 
		{
			this.statusModel.clear();
			this.statusModel.fireTableDataChanged();
		}
		if (this.namedPropsModel != null) 
		{
			this.namedPropsModel.clear();
			this.namedPropsModel.fireTableDataChanged();
		}
		if (this.mqmdModel != null) 
		{
			this.mqmdModel.clear();
			this.mqmdModel.fireTableDataChanged();
		}

		disableAllControls();
		System.gc();
	}

	private void openTopicDialog() 
	{
		TraceLogger.trace(this.windowTag, "handleOpenTopic", "");

		// Pop up a dialog to ask the user which topic to subscribe to
		this.topicOpenDialog = new OpenTopicDialog(this.qmgrStore, this.bundle, this, null);
		this.topicOpenDialog.setCallBackListener(new OpenOtdTopicAction(this));
		this.topicOpenDialog.setListCallBackListener(new OpenLotdTopicAction(this));
		this.topicOpenDialog.setVisible(true);
	}

	/**
	 * Same scheme as saveRecentQueue for topics, matching duplicates by topic name.
	 */
	void saveRecentTopic(AppContext ac, QueueStatusEvent qse) 
	{
		TraceLogger.trace(this.windowTag, "saveOTA", "");

		if (ac == null) 
		{
			return;
		}
		
		QMgrAdmin qmgrAdmin = new QMgrAdmin(ac.profileName, MQVE.class);
		QueueStatusEvent[] qses = qmgrAdmin.getRecentTopics();
		QueueStatusEvent[] myList = new QueueStatusEvent[11];
		// Set the most recent at the head
		myList[0] = qse;

		int myCounter = 1;
		for (QueueStatusEvent qs : qses) 
		{
			if (qs == null) continue;
			
			// make sure its not the same topic that is already in the list
			if (myCounter < myList.length && qs.getTopicName().equals(qse.getTopicName()) == false) 
			{
				myList[myCounter ++] = qs;
			}
		}
		qmgrAdmin.setRecentTopics(myList);
	}

	/**
	 * Topic counterpart of closeQueue.
	 */
	private void closeTopic() 
	{
		TraceLogger.trace(this.windowTag, "handleCloseTopic", "");

		if (this.currentDock != null) 
		{
			if (this.statusModel != null) 
			{
				this.statusModel.clear();
				this.statusModel.fireTableDataChanged();
			}
			Component c = ((DefaultCDockable) this.currentDock).getContentPane().getComponent(0);
			if (c instanceof TopicMessagesPanel) 
			{
				this.currentPanel = (TopicMessagesPanel) c;
				this.currentPanel.close();
			}
			this.currentDock.setVisible(false);
		}
		this.currentDock = null;
		this.currentPanel = null;
		this.title = "";
		updateUiAfterClose();
		System.gc();
	}

	/**
	 * Topic counterpart of closeAllQueues, closing panels of view type 'T'.
	 */
	private void closeAllTopics() 
	{
		TraceLogger.trace(this.windowTag, "handleCloseAllTopics", "");

		boolean removed = false;
		int tc = this.dockControl.getCDockableCount();
		TraceLogger.trace(this.windowTag, "handleCloseAllTopics", "tc=" + tc);
		int x;
		for (x = tc - 1; x >= 0; x--) 
		{
			removed = false;
			CDockable cd = this.dockControl.getCDockable(x);
			if (cd == null) 
			{
				continue;
			}
			if (cd.getWorkingArea() != this.workingArea) 
			{
				continue;
			}
			TraceLogger.trace(this.windowTag, "handleCloseAllTopics", "x=" + x);
			this.currentDock = (MultipleCDockable) cd;
			Component c = ((DefaultCDockable) this.currentDock).getContentPane().getComponent(0);
			if (c instanceof TopicMessagesPanel) 
			{
				this.currentPanel = (TopicMessagesPanel) c;
				if (this.currentPanel.getViewType() == 'T') 
				{
					this.currentPanel.close();
					removed = true;
				}
			}
			if (removed) 
			{
				this.dockControl.removeDockable((MultipleCDockable) cd);
				cd = null;
			}
		}
		this.currentDock = null;
		this.currentPanel = null;
		this.title = "";

		if (this.statusModel != null) 
		{
			this.statusModel.clear();
			this.statusModel.fireTableDataChanged();
		}
		if (this.namedPropsModel != null) 
		{
			this.namedPropsModel.clear();
			this.namedPropsModel.fireTableDataChanged();
		}
		if (this.mqmdModel != null) 
		{
			this.mqmdModel.clear();
			this.mqmdModel.fireTableDataChanged();
		}

		disableAllControls();
		System.gc();
	}

	/**
	 * Requires currentPanel. Copies its title into the frame, refreshes its detail tables and
	 * syncs the follow item.
	 */
	final void updateState() 
	{
		TraceLogger.trace(this.windowTag, "setNewState", "");

		this.title = this.currentPanel.getPanelTitle();
		setTitle(this.title);
		this.currentPanel.refreshDetails();
		enableButtonsAndItems();
		this.followTableItem.setSelected(this.currentPanel.isFollowTable());
	}

	/**
	 * After a close, makes each showing view dock current in turn, refreshing its status and
	 * state, so the last showing one in enumeration order ends current. Only when the working area
	 * holds no view dock at all are the controls disabled, the shared models cleared and the
	 * background restored.
	 */
	final void updateUiAfterClose()
	{
		TraceLogger.trace(this.windowTag, "handleFindNextMJP", "(1) currentMJP=" + this.currentPanel);
		
		// Check for any other panels that we can set the current
		// focus to that are visible
		boolean foundPanel = false;
		int tc = this.dockControl.getCDockableCount();
		for (int x = 0; x < tc; x++) 
		{
			CDockable cd = this.dockControl.getCDockable(x);
			if (cd == null) 
			{
				continue;
			}
			// only docks in the working area
			if (cd.getWorkingArea() != this.workingArea) 
			{
				continue;
			}
			// Set for any view dock, showing or not.
			foundPanel = true;
			if (cd.isShowing()) 
			{
				this.currentDock = (MultipleCDockable) cd;
				
		        Component c = ((DefaultCDockable)this.currentDock).getContentPane().getComponent(0);
		        if (c instanceof QueueViewPanel)
		        {
					this.currentPanel = (QueueViewPanel) c;
					this.currentPanel.refreshStatus();
					updateState();
		        }
		        else if (c instanceof TopicMessagesPanel)
		        {
					this.currentPanel = (TopicMessagesPanel) c;
					this.currentPanel.refreshStatus();
					updateState();
		        }
			}
		}
		if (foundPanel == false) 
		{
			disableAllControls();
			if (this.statusModel != null) 
			{
				this.statusModel.clear();
				this.statusModel.fireTableDataChanged();
			}
			if (this.namedPropsModel != null) 
			{
				this.namedPropsModel.clear();
				this.namedPropsModel.fireTableDataChanged();
			}
			if (this.mqmdModel != null) 
			{
				this.mqmdModel.clear();
				this.mqmdModel.fireTableDataChanged();
			}
			if (this.backgroundEnabled)
			{
				installBackground(this.dockControl, this.workingArea);
			}
		}
		TraceLogger.trace(this.windowTag, "handleFindNextMJP", "(2) currentMJP=" + this.currentPanel);
	}
	
	/**
	 * After a view closed, the remaining views are looked over as after any close, so the last
	 * showing one becomes current.
	 */
	final void refreshAllPanels()
	{
		updateUiAfterClose();
	}

	/**
	 * Saved preferences (fonts, toolbar, background, docks, language) take effect by rebuilding
	 * the window; the stored size and location are applied again only when asked.
	 */
	final void readOptionsFileAsSoonAsPossible(boolean reset_preferences)
	{
		resetView(reset_preferences);
	}

	/**
	 * The dialog lists every column the provider knows, with the stored selection marked; the OK
	 * listener applies the choice.
	 */
	private void chooseMqmdColumns() 
	{
		TraceLogger.trace(this.windowTag, "handleChooseMQMDColumns", "");

		this.columnChooserDialog = new ColumnChooserDialog(this, this.bundle.getString("dialog.cc.title"), MQVE.class);
		MqmdColumnProvider dcp = new MqmdColumnProvider(this.bundle);
		this.columnChooserDialog.setColumns(dcp.getColumns(), this.optionsStore.getMqmdColumns());
		this.columnChooserDialog.setOkListener(new OkCCMQMDAction(this));
		this.columnChooserDialog.setVisible(true);
	}

	/**
	 * Builds the registration dialog with the stored license info, data directory and proxy host,
	 * port and user. It wires the OK, preferences and cancel listeners, then initializes and shows
	 * the dialog.
	 */
	final void showRegistration() 
	{
		TraceLogger.trace(this.windowTag, "handleRegistration", "");

		ProxyPreferences proxyStore = new ProxyPreferences(MQVE.class);
		this.registrationDialog = new RegistrationDialog(this.bundle.getString("mqve.name")
                                                       , "MQVE"
											           , "3.3.0.0"
										               , new LicenseInfo(MQVE.class)
										               , this.prefs.getDataDirectory()
										               , new RegistrationInfo(proxyStore.getProxyHost(), proxyStore.getProxyPort(), proxyStore.getProxyUser())
										               , "images/" + "MQVE".toLowerCase().trim() + ".png"
											           , this);
		this.registrationDialog.setOkListener(new OkGoRegAction(this));
		this.registrationDialog.setPreferencesListener(new PreferencesAction(this));
		this.registrationDialog.setCancelListener(new CancelGoRegAction(this));
		this.registrationDialog.initialize();
		this.registrationDialog.setVisible(true);
	}

	/**
	 * Turns controls on to match currentPanel, which must not be null. Order matters: backup and
	 * restore come first, then the type-specific sets, then items common to every view. The
	 * read-only block comes last and switches off write controls the earlier steps turned on.
	 */
	final void enableButtonsAndItems() 
	{
		TraceLogger.trace(this.windowTag, "enableButtonsAndItems", "");

		// Call the common handler
		updateBackupRestoreControls();
		
		// Queue controls and topic controls are exclusive. A 'Q' view enables the first set and
		// disables the second, and any other view type does the reverse. followTableItem is in
		// both sets, so the view's own set goes second and leaves it on.
		if (this.currentPanel.getViewType() == 'Q') 
		{
			setTopicControlsEnabled(false);
			setQueueControlsEnabled(true);
		}
		else 
		{
			setQueueControlsEnabled(false);
			setTopicControlsEnabled(true);
		}

		// Common
		this.addFavoriteItem.setEnabled(true);
		this.compareMsgItem.setEnabled(true);
		this.pasteMsgItem.setEnabled(true);
		this.insertMsgItem.setEnabled(true);
		this.duplicateMsgItem.setEnabled(true);
		this.forwardMsgItem.setEnabled(true);
		this.deleteMsgItem.setEnabled(true);
		this.cutMsgItem.setEnabled(true);
		this.importMsgFileItem.setEnabled(true);
		
		this.cutButton.setEnabled(true);
		this.pasteButton.setEnabled(true);
		this.insertMsgButton.setEnabled(true);
		this.forwardMsgButton.setEnabled(true);
		this.deleteMsgButton.setEnabled(true);
		this.compareMsgButton.setEnabled(true);

		// Common message view/edit
		this.printMsgItem.setEnabled(true);
		this.reportItem.setEnabled(true);
		this.exportMsgItem.setEnabled(true);
		this.copyMsgItem.setEnabled(true);
		this.editMsgItem.setEnabled(true);
		this.editXmlMsgItem.setEnabled(true);
		this.editHexMsgItem.setEnabled(true);
		this.findItem.setEnabled(true);
		this.findNextItem.setEnabled(true);

		// MQMD items
		if (this.currentPanel.isMqmdShown()) 
		{
			// Only one of show and hide MQMD is enabled, matching the view's current state.
			this.showMqmdItem.setEnabled(false);
			this.hideMqmdItem.setEnabled(true);
		} 
		else 
		{
			this.showMqmdItem.setEnabled(true);
			this.hideMqmdItem.setEnabled(false);
		}
		this.editMqmdItem.setEnabled(true);
		this.searchMqmdItem.setEnabled(true);
		this.searchNextMqmdItem.setEnabled(true);
		
		// Follow table item
		this.followTableItem.setSelected(this.currentPanel.isFollowTable());
		
		// Select All & Unselect All
		this.selectAllItem.setEnabled(true);
		this.unselectAllItem.setEnabled(true);
		
		// Toolbar buttons
		this.editMsgButton.setEnabled(true);
		this.copyButton.setEnabled(true);
		this.printButton.setEnabled(true);
		this.reportButton.setEnabled(true);
		this.findButton.setEnabled(true);

		// Disable the write controls for a read-only view
		if (this.currentPanel.isReadOnly()) 
		{
			// Example: a read-only queue view keeps refresh, close and backup but loses restore,
			// clear, cut, paste, insert, duplicate, forward and delete.
			this.restoreQItem.setEnabled(false);
			this.clearQItem.setEnabled(false);
			this.clearQByIdItem.setEnabled(false);
			this.clearQByTimeItem.setEnabled(false);
			this.clearQByMatchItem.setEnabled(false);

			this.restoreTopicItem.setEnabled(false);
			this.importMsgFileItem.setEnabled(false);
			this.cutMsgItem.setEnabled(false);
			this.pasteMsgItem.setEnabled(false);
			this.insertMsgItem.setEnabled(false);
			this.duplicateMsgItem.setEnabled(false);
			this.forwardMsgItem.setEnabled(false);
			this.deleteMsgItem.setEnabled(false);
			
			this.restoreButton.setEnabled(false);
			this.insertMsgButton.setEnabled(false);
			this.forwardMsgButton.setEnabled(false);
			this.deleteMsgButton.setEnabled(false);
			this.cutButton.setEnabled(false);
			this.pasteButton.setEnabled(false);
		}

		// Reapplies the title set by updateState.
		setTitle(this.title);
	}

	/**
	 * Sets every queue-only control to one state; followTableItem is shared with the topic set.
	 */
	private void setQueueControlsEnabled(boolean ind) 
	{
		TraceLogger.trace(this.windowTag, "queueButtonsAndItems", "");

		this.refreshQItem.setEnabled(ind);
		this.closeQItem.setEnabled(ind);
		this.closeAllQItem.setEnabled(ind);
		this.backupQItem.setEnabled(ind);
		this.followTableItem.setEnabled(ind);
		this.restoreQItem.setEnabled(ind);
		this.clearQItem.setEnabled(ind);
		this.clearQByIdItem.setEnabled(ind);
		this.clearQByTimeItem.setEnabled(ind);
		this.clearQByMatchItem.setEnabled(ind);
		this.refreshQueueButton.setEnabled(ind);
		this.closeQueueButton.setEnabled(ind);
	}

	private void setTopicControlsEnabled(boolean ind) 
	{
		TraceLogger.trace(this.windowTag, "topicButtonsAndItems", "");
	
		this.closeTopicItem.setEnabled(ind);
		this.closeAllTopicsItem.setEnabled(ind);
		this.backupTopicItem.setEnabled(ind);
		this.followTableItem.setEnabled(ind);
		this.restoreTopicItem.setEnabled(ind);
		this.closeTopicButton.setEnabled(ind);
		this.followTableItem.setEnabled(ind);
	}
	
	/**
	 * The backup and restore buttons are shared by both view types, so their icon, label and tip
	 * are swapped to the queue or topic variant. Both are then enabled; enableButtonsAndItems may
	 * turn restore off again for a read-only view.
	 */
	private void updateBackupRestoreControls() 
	{
		TraceLogger.trace(this.windowTag, "handleBackupRestoreButtonsAndItems", "");
	
		if (this.currentPanel.getViewType() == 'Q') 
		{
			this.backupButton.setIcon(new ImageIcon(AppResources.class.getResource("images/24/backupq.png")));
			this.backupButton.setText(this.bundle.getString("menu.backupq"));
			this.backupButton.setTooltip(this.bundle.getString("menu.backupq"));
			this.restoreButton.setIcon(new ImageIcon(AppResources.class.getResource("images/24/restoreq.png")));			
			this.restoreButton.setText(this.bundle.getString("menu.restoreq"));
			this.restoreButton.setTooltip(this.bundle.getString("menu.restoreq"));
		}
		else 
		{
			this.backupButton.setIcon(new ImageIcon(AppResources.class.getResource("images/24/backuptopic.png")));
			this.backupButton.setText(this.bundle.getString("menu.backuptopic"));
			this.backupButton.setTooltip(this.bundle.getString("menu.backuptopic"));
			this.restoreButton.setIcon(new ImageIcon(AppResources.class.getResource("images/24/restoretopic.png")));			
			this.restoreButton.setText(this.bundle.getString("menu.restoretopic"));
			this.restoreButton.setTooltip(this.bundle.getString("menu.restoretopic"));
		}
		this.backupButton.setEnabled(true);
		this.restoreButton.setEnabled(true);
	}
	
	/**
	 * Turns off every view-dependent menu item and button; open, preferences, help and the
	 * always-on entries keep their state. It then shows the product title, since no view is
	 * current.
	 */
	final void disableAllControls() 
	{
		TraceLogger.trace(this.windowTag, "disableButtonsAndItems", "");
	
		// And the related Menu items
		this.refreshQItem.setEnabled(false);
		this.closeQItem.setEnabled(false);
		this.closeAllQItem.setEnabled(false);
		this.backupQItem.setEnabled(false);
		this.closeTopicItem.setEnabled(false);
		this.closeAllTopicsItem.setEnabled(false);
		this.backupTopicItem.setEnabled(false);
		this.restoreTopicItem.setEnabled(false);
		this.compareMsgItem.setEnabled(false);
		
		// message view/edit
		this.printMsgItem.setEnabled(false);
		this.reportItem.setEnabled(false);
		this.exportMsgItem.setEnabled(false);
		this.copyMsgItem.setEnabled(false);
		this.editMsgItem.setEnabled(false);
		this.editHexMsgItem.setEnabled(false);
		this.editXmlMsgItem.setEnabled(false);
		this.findItem.setEnabled(false);
		this.findNextItem.setEnabled(false);
		
		this.editMqmdItem.setEnabled(false);
		this.searchMqmdItem.setEnabled(false);
		this.searchNextMqmdItem.setEnabled(false);
		this.showMqmdItem.setEnabled(false);
		this.hideMqmdItem.setEnabled(false);
		this.followTableItem.setEnabled(false);
		
		// Select All & Unselect All
		this.selectAllItem.setEnabled(false);
		this.unselectAllItem.setEnabled(false);
		
		this.addFavoriteItem.setEnabled(false);
	
		// And the related toolbar buttons
		this.refreshQueueButton.setEnabled(false);
		this.closeQueueButton.setEnabled(false);
		this.closeTopicButton.setEnabled(false);
		this.backupButton.setEnabled(false);

		this.editMsgButton.setEnabled(false);
		this.copyButton.setEnabled(false);
		this.compareMsgButton.setEnabled(false);
		this.printButton.setEnabled(false);
		this.reportButton.setEnabled(false);
		this.findButton.setEnabled(false);
		
		// Common
		this.restoreQItem.setEnabled(false);
		this.clearQItem.setEnabled(false);
		this.clearQByIdItem.setEnabled(false);
		this.clearQByTimeItem.setEnabled(false);
		this.clearQByMatchItem.setEnabled(false);
		this.importMsgFileItem.setEnabled(false);		
		this.cutMsgItem.setEnabled(false);
		this.pasteMsgItem.setEnabled(false);
		this.insertMsgItem.setEnabled(false);
		this.duplicateMsgItem.setEnabled(false);
		this.forwardMsgItem.setEnabled(false);
		this.deleteMsgItem.setEnabled(false);
		
		this.restoreButton.setEnabled(false);
		this.insertMsgButton.setEnabled(false);
		this.forwardMsgButton.setEnabled(false);
		this.deleteMsgButton.setEnabled(false);
		this.cutButton.setEnabled(false);
		this.pasteButton.setEnabled(false);

		// updateTitle rebuilds the license or trial title, replacing the last view's title.
		updateTitle();
		setTitle(this.title);
	}

	/**
	 * Closes the data store if present, closes the trace log, and ends the process with status 0.
	 */
	void shutdown() 
	{
		TraceLogger.trace(this.windowTag, "dismiss", "");

		if (this.qmgrStore != null) 
		{
			this.qmgrStore.close();
		}
		
		TraceLogger.close();
		
		System.exit(0);
	}
	
    /**
     * Sets the JVM default locale, which every orientation check in this class reads, then loads
     * the bundle for it.
     */
    private void setLanguage(Locale locale) 
    {   
		TraceLogger.trace(this.windowTag, "setMyLang", " : locale=" + locale);
    	
        Locale.setDefault(locale);
        // getBundle throws MissingResourceException when no bundle is found for this base name.
        this.bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);        
    } 

    /**
     * MainWindow componentResized event handler
     */
    @Override
    public void componentResized(ComponentEvent evt) 
    {
    	TraceLogger.trace(this.windowTag, "componentResized", "");
    	
		// Get new sizes
		int width = getWidth();
		int height = getHeight();
		TraceLogger.trace(this.windowTag, "componentResized", "width=" + width + " : height=" + height);
		
		// Check for minimums
		boolean resize = false;
		// Each dimension is raised to its minimum on its own. Example: 900 by 800 becomes 1020 by
		// 800.
		if (width < MIN_WIDTH) 
		{
			resize = true;
			width = MIN_WIDTH;
		}
		if (height < MIN_HEIGHT) 
		{
			resize = true;
			height = MIN_HEIGHT;
		}

		// Perform resize
		if (resize) 
		{
    		TraceLogger.trace(this.windowTag, "componentResized", "resize=" + resize + " : width=" + width + " : height=" + height);
    		
			// After startup, the hide-and-show wraps the corrective setSize. The new size is at
			// least the minimum, so the resize event it causes does not clamp again.
			if (this.initialized) 
			{
				// Hide and show the frame around the resize once it is initialized
				setVisible(false);
				setSize(width, height);
				setVisible(true);				
			} 
			else 
			{
				setSize(width, height);
			}
		}
		// For right-to-left locales the group panel is rebuilt on every resize, so its width
		// follows the frame.
		if (!ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
		{
			rebuildQMgrDock();
		}
		
		TraceLogger.trace(this.windowTag, "componentResized", "out");
    }


    /**
     * MainWindow componentShown event handler
     */
    @Override
    public void componentShown(ComponentEvent evt) 
    {
    }


    /**
     * MainWindow componentHidden event handler
     */
    @Override
    public void componentHidden(ComponentEvent evt) 
    {
    }


    /**
     * MainWindow componentMoved event handler
     */
    @Override
    public void componentMoved(ComponentEvent evt) 
    {
    }

}
