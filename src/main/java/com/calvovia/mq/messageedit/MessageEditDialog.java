/*
 * Shows one IBM MQ message in a dialog built from docking panels, where the user can view it, edit
 * it when not read-only, and save it back to a queue or topic. The constructor builds the menu bar
 * and restores the window size. setMQMessage builds the dock layout and toolbar, and
 * addDocksToCWArea then picks the body or header panel, plus the MQMD and, for some formats,
 * named-property panels, from the message's 8-character format field. actionPerformed is the
 * single listener for every menu item and toolbar button: it forwards edit commands to the
 * component in currentDock and handles the rest itself. getMQMessage rebuilds a message from the
 * MQMD panel and the current panel, or from the hex viewer. The shared flags readOnly,
 * openQueueAccess and openTopicAccess decide which controls exist and which are enabled, through
 * setOQA, setOTA, enableSaveQ and handleButtonsAndMenuItems.
 */
package com.calvovia.mq.messageedit;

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
import bibliothek.gui.dock.common.location.AbstractStackholdingLocation;
import bibliothek.gui.dock.common.location.CStackLocation;
import bibliothek.gui.dock.dockable.IconHandling;
import bibliothek.gui.dock.toolbar.CToolbarContentArea;
import bibliothek.gui.dock.toolbar.location.CToolbarAreaLocation;

import com.calvovia.AppResources;
import com.calvovia.common.util.db.UserFormatsDb;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.dialog.formats.UserFormatsDialog;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.helper.XmlFormatter;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.util.settings.RowSettings;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.toolbar.ToolbarAction;
import com.calvovia.common.gui.toolbar.ToolbarHelper;
import com.calvovia.common.util.viewer.hex.HexViewer;
import com.calvovia.common.util.viewer.text.CsvView;
import com.calvovia.common.util.viewer.text.JsonTree;
import com.calvovia.common.util.viewer.text.JsonView;
import com.calvovia.common.util.viewer.text.XmlView;
import com.calvovia.mq.update.GetOneMessageAction;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.profile.access.DataSource;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.ui.BaseDialog;
import com.calvovia.mq.ui.panel.MqmdPanel;
import com.calvovia.mq.ui.panel.NamedPropPanel;
import com.calvovia.mq.ui.panel.header.CihPanel;
import com.calvovia.mq.ui.panel.header.DhPanel;
import com.calvovia.mq.ui.panel.header.DlhPanel;
import com.calvovia.mq.ui.panel.header.EventPanel;
import com.calvovia.mq.ui.panel.header.HrefPanel;
import com.calvovia.mq.ui.panel.header.HsapPanel;
import com.calvovia.mq.ui.panel.header.IihPanel;
import com.calvovia.mq.ui.panel.header.MdePanel;
import com.calvovia.mq.ui.panel.header.MessagePanel;
import com.calvovia.mq.ui.panel.header.OtherPanel;
import com.calvovia.mq.ui.panel.header.RawDataPanel;
import com.calvovia.mq.ui.panel.header.Rfh2Panel;
import com.calvovia.mq.ui.panel.header.RfhPanel;
import com.calvovia.mq.ui.panel.header.SmqbadPanel;
import com.calvovia.mq.ui.panel.header.TriggerPanel;
import com.calvovia.mq.ui.panel.header.WihPanel;
import com.calvovia.mq.ui.panel.header.XmitPanel;
import com.ibm.mq.MQMessage;
import com.l2fprod.common.swing.JButtonBar;
import com.l2fprod.common.swing.plaf.blue.BlueishButtonBarUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ActionListener for every menu item and toolbar action it creates, and as its own
 * ComponentListener so that componentResized can hold the window at its minimum size.
 */
public class MessageEditDialog extends BaseDialog implements ActionListener, ComponentListener 
{
   /**
    * Tag passed as the first argument to every TraceLogger call in the class.
    */
   private final String logTag = "MessageEditDialog";
   
   /**
    * Minimum window width and height in pixels, applied both to the restored size in the
    * constructor and after each resize.
    */
   private static final int MIN_WIDTH  = 850;
   private static final int MIN_HEIGHT = 720;
   
   /**
    * When true, the load-from-file, save-to-queue, cut and paste menu items and the load, cut and
    * paste buttons are never created, so those fields stay null. The save-to-queue button is still
    * created but is never placed on the toolbar.
    */
   final boolean readOnly;
   /**
    * Context key handed to the settings objects, MaskPreferences and each panel, so they all read
    * and write the same per-context settings.
    */
   Class contextClass = null;
   private CControl dockControl = null;
   CWorkingArea workingArea = null;
   private CGrid dockGrid = null;
   private DefaultSingleCDockable viewDock = null;
   /**
    * Dock whose first content component receives forwarded edit commands. Only the body and header
    * createAndAdd methods set it; the MQMD and named-property methods leave it unchanged, so after
    * addDocksToCWArea it holds the body or header dock.
    */
   DefaultMultipleCDockable currentDock = null;
   /**
    * Panel that getMQMessage asks to build the outgoing message; addDocksToCWArea takes it from
    * currentDock's content.
    */
   MessagePanel currentPanel = null;
   ButtonGroup buttonGroup = new ButtonGroup();
   /**
    * Panel fields stay null until the matching createAndAdd method runs, and handleGetAllData
    * reloads only the ones that are not null.
    */
   RawDataPanel rawDataPanel;
   RfhPanel rfhPanel;
   Rfh2Panel rfh2Panel;
   IihPanel iihPanel;
   CihPanel cihPanel;
   DhPanel dhPanel;
   XmitPanel xmitPanel;
   DlhPanel dlhPanel;
   HsapPanel hsapPanel;
   SmqbadPanel smqbadPanel;
   EventPanel eventPanel;
   TriggerPanel trigPanel;
   HrefPanel hrefPanel;
   WihPanel wihPanel;
   MdePanel mdePanel;
   private MqmdPanel mqmdPanel;
   private NamedPropPanel namedPropPanel;
   /**
    * Tree used by the ExpandAll and CollapseAll commands.
    */
   JsonTree jsonTree;
   OtherPanel otherPanel;
   XmlView xmlView;
   JsonView jsonView;
   CsvView csvView;
   /**
    * Supplies the raw bytes for getMQMessage when viewerType is one of the hex viewer types.
    */
   HexViewer hexViewer;
   /**
    * The FormatXML command selects formatToggle and fires formatAction with formatCommand as its
    * action command, which starts as "None".
    */
   JToggleButton formatToggle;
   Action formatAction;
   /**
    * Default action command fired through formatAction by the FormatXML branch of actionPerformed.
    */
   String formatCommand = "None";
   private ConnectionSettings profileSettings = null;
   private WindowSettings windowSettings = null;
   RowSettings rowSettings = null;
   /**
    * Compared with "HEXEDIT" and "HEXEBCDIC" in getMQMessage and with "XMLViewer" and "JSONViewer"
    * in handleFormat. Any other value, including the empty default, takes the panel-build path and
    * skips formatting.
    */
   String viewerType = "";
   /**
    * Receives a "SAVEIT" action event when the user saves to the queue or topic.
    */
   private ActionListener callbackListener = null;
   private DirectoryChooser directoryChooser = null;
   
   // Toolbar
   private CButton loadFileButton = null;
   private CButton saveFileButton = null;
   private CButton getAllButton = null;
   private CButton saveQButton = null;
   private CButton cutButton = null;
   private CButton copyButton = null;
   private CButton pasteButton = null;
   private CButton formatButton = null;
   private CButton expandAllButton = null;
   private CButton collapseAllButton = null;
   private CButton findButton = null;
   private CButton helpButton = null;
   
   // Menu items
   private JMenuItem loadFileItem = null;
   private JMenuItem saveFileItem = null;
   private JMenuItem getAllItem = null;
   private JMenuItem saveQItem = null;
   private JMenuItem undoItem = null;
   private JMenuItem redoItem = null;
   private JMenuItem cutItem = null;
   private JMenuItem copyItem = null;
   private JMenuItem pasteItem = null;
   private JMenuItem findItem = null;
   private JMenuItem replaceItem = null;
   
   JMenu applyFormatMenu = null;
   JCheckBoxMenuItem wrapItem = null;
   JCheckBoxMenuItem firstRowItem = null;
   JCheckBoxMenuItem removeFirstRowItem = null;
   
   private JMenuItem formatItem = null;
   private JMenuItem expandAllItem = null;
   private JMenuItem collapseAllItem = null;
   private JMenuItem selectAllItem = null;
   private JMenuItem unselectAllItem = null;   
   private JMenuItem helpItem = null;
   
   MQMessage message = null;
   private AppContext qmgrProfile = null;
   
   /**
    * Passed to each panel's load call. setOQA or setOTA replaces this default instance with the
    * queue attributes or topic status.
    */
   private DataSource dataSource = new DataSource();
   /**
    * At most one of these is expected per use. A non-null topic status relabels save-to-queue as
    * publish-to-topic, and the disabled state of either one greys out the controls that write.
    */
   QueueAttributes openQueueAccess = null;
   QueueStatusEvent openTopicAccess = null;
   
   /**
    * System clipboard taken from the dialog's toolkit when the dialog is constructed.
    */
   private Clipboard clipboard = getToolkit().getSystemClipboard();
   private boolean saved = false;
   
   /**
    * Opened in the constructor and closed in dialogCleanUp. It stays null if its constructor
    * throws.
    */
   UserFormatsDb userFormatsDb = null;
   
   ResourceBundle resources = null;  // ResourceBundle for Locale

   /**
    * Constructor
    */
   public MessageEditDialog(boolean read_only
                          , Class context_class
                          , ResourceBundle local_resources
                          , Frame parent_frame
                          , String title)
   {
      // The third argument passed to BaseDialog is false.
      super(parent_frame, title, false);
      this.readOnly = read_only;
      this.contextClass = context_class;
      this.resources = local_resources;
      TraceLogger.log(logTag, "<init>", "");
      
      // The localised title from the bundle replaces the title passed in.
      setTitle(this.resources.getString("dialog.editmessagetitle"));

      windowSettings = new WindowSettings(context_class);
      // Registered before the first setSize, so componentResized also sees the initial sizing.
      addComponentListener(this);

      // Restored size, raised to the minimum on each axis; a saved 800 x 900 becomes 850 x 900.
      Dimension size = windowSettings.getDimension(MIN_WIDTH, MIN_HEIGHT);
      int width = (size.width >= MIN_WIDTH) ? size.width : MIN_WIDTH;
      int height = (size.height >= MIN_HEIGHT) ? size.height : MIN_HEIGHT;
      setSize(width, height);
      getContentPane().setLayout(new BorderLayout()); 
      profileSettings = new ConnectionSettings(context_class);
      rowSettings = new RowSettings(context_class);
      // Must run after profileSettings and rowSettings exist, because the wrap and first-row check
      // boxes take their initial state from them.
      buildMenuBar();
      addWindowListener(new WindowCloseHandler(this));
      
      try
      {
         // Opens the user-formats SQLite database at the path from the connection settings. A
         // database that cannot be opened, or a thrown SQLException or ClassNotFoundException, is
         // only reported to the user, and construction continues either way.
         userFormatsDb = new UserFormatsDb(profileSettings.getUserFormatsDbPath());
         if (userFormatsDb.isOpen() == false)
         {
            String msg = "Cannot open 'UserFormatsDB' SQLite database.";
            TraceLogger.log(logTag, "<init>", msg);
            String txt = resources.getString("popup.error.cannotopensqlitedatabase");
            JOptionPane.showMessageDialog(null, txt, resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE);            
         }
      }
      catch (SQLException se)
      {
         TraceLogger.log(logTag, "<init>", "Error: " + se.getMessage());
         new MessageDialog(this, se.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
      }
      catch (ClassNotFoundException cnfe)
      {
         TraceLogger.log(logTag, "<init>", "Error: " + cnfe.getMessage());
         new MessageDialog(this, cnfe.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
      }
      
      // The owner window stays disabled until dialogCleanUp enables it again.
      getOwner().setEnabled(false);

      if (parent_frame != null)
      {
         setLocationRelativeTo(parent_frame);
      }
      
      // Orientation follows the default locale; addDocksToCWArea applies it again once the docks
      // exist.
      if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
      {
         applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      }
      else
      {
         applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }
   }
   
   /**
    * Build the application menu bar.
    */
   private void buildMenuBar()
   {
      // Each item's action command string is the key that actionPerformed dispatches on, so a
      // renamed command must be renamed in both places.
      TraceLogger.log(logTag, "menuBar", "");
      
      // Menus are added in the order File, Edit, Message, View, Help.
      JMenuBar menuBar = new JMenuBar();
      JMenu fileMenu = new JMenu(resources.getString("menu.file"));
      menuBar.add(fileMenu);
      
      JMenu editMenu = new JMenu(resources.getString("menu.edit"));
      menuBar.add(editMenu);
      
      JMenu messageMenu = new JMenu(resources.getString("menu.message"));
      menuBar.add(messageMenu);

      JMenu viewMenu = new JMenu(resources.getString("menu.view"));
      menuBar.add(viewMenu);

      JMenu helpMenu = new JMenu(resources.getString("menu.help"));
      menuBar.add(helpMenu);
      
      // FILE MENU
      if (readOnly == false)
      {
         loadFileItem = MenuItemFactory.create(resources.getString("menu.loadfromfile") + "...", 
                                               "images/16/loadfromdisk.png", 
                                               this, 
                                               "LoadFile", 0, 0, true);
         fileMenu.add(loadFileItem);
      }
      saveFileItem = MenuItemFactory.create(resources.getString("menu.savetofile") + "...", 
                                            "images/16/savetodisk.png", 
                                            this, 
                                            "SaveFile", 0, 0, true);
      fileMenu.add(saveFileItem);
      fileMenu.addSeparator();
      // "GetAllData" fetches the full message again. addDocksToCWArea enables it only when the
      // message looks truncated, and handleGetAllData disables it again after a successful fetch.
      getAllItem = MenuItemFactory.create(resources.getString("button.getalldata"), 
                                          "images/16/Action-arrow-blue-double-down-icon.png", 
                                          this, 
                                          "GetAllData", 0, 0, false);
      fileMenu.add(getAllItem);
      fileMenu.addSeparator();
      // The save item is built with queue wording; addDocksToCWArea swaps its text and icon for
      // publish-to-topic when a topic status is set.
      if (readOnly == false)
      {
         saveQItem = MenuItemFactory.create(resources.getString("menu.savetoq"), 
                                            "images/16/savetoq.gif", 
                                            this, 
                                            "SaveQ", 0, 0, false);
         fileMenu.add(saveQItem);
         fileMenu.addSeparator();
      }
      JMenuItem printMsgItem = MenuItemFactory.create(resources.getString("menu.printmsg") + "...",
                                                      "images/16/print.png", 
                                                      this, 
                                                      "Print", 0, KeyEvent.VK_P, true);
      fileMenu.add(printMsgItem);
      fileMenu.addSeparator();
      JMenuItem closeItem = MenuItemFactory.create(resources.getString("menu.close"), 
                                                   "images/16/exit.gif", 
                                                   this, 
                                                   "CloseCmd", 0, 0, true);
      fileMenu.add(closeItem);

      // EDIT MENU
      undoItem = MenuItemFactory.create(resources.getString("menu.undo"), 
                                        "images/16/undo.gif", 
                                        this, 
                                        "Undo", 0, KeyEvent.VK_Z, false);
      editMenu.add(undoItem);
      redoItem = MenuItemFactory.create(resources.getString("menu.redo"), 
                                        "images/16/redo.gif", 
                                        this, 
                                        "Redo", 0, KeyEvent.VK_Y, false);
      editMenu.add(redoItem);
      editMenu.addSeparator();
      
      // Cut and Paste exist only for editable messages; Copy is created in every mode.
      if (readOnly == false)
      {
         cutItem = MenuItemFactory.create(resources.getString("menu.cut"), 
                                          "images/16/cut.png", 
                                          this, 
                                          "Cut", 0, KeyEvent.VK_X, true);
         editMenu.add(cutItem);
      }
      
      copyItem = MenuItemFactory.create(resources.getString("menu.copy"), 
                                        "images/16/copy.png", 
                                        this, 
                                        "Copy", 0, KeyEvent.VK_C, true);
      editMenu.add(copyItem);
      
      if (readOnly == false)
      {
         pasteItem = MenuItemFactory.create(resources.getString("menu.paste"), 
                                            "images/16/paste.png", 
                                            this, 
                                            "Paste", 0, KeyEvent.VK_V, true);
         editMenu.add(pasteItem);
      }
      
      editMenu.addSeparator();
      findItem = MenuItemFactory.create(resources.getString("menu.find") + "...",
                                        "images/16/find.gif", 
                                        this, 
                                        "Find", 0, KeyEvent.VK_F, true);
      editMenu.add(findItem);
      replaceItem = MenuItemFactory.create(resources.getString("menu.replace") + "...", 
                                           null, 
                                           this, 
                                           "Replace", 0, KeyEvent.VK_H, true);
      editMenu.add(replaceItem);

      // MESSAGE MENU
      JMenuItem userFormatsItem = MenuItemFactory.create(resources.getString("menu.userformats"), 
                                                         "images/16/format-list-unordered.png", 
                                                         this, 
                                                         "UserFormats",  0, 0, true);
      messageMenu.add(userFormatsItem);
      // The apply-format submenu starts disabled and receives no items here.
      applyFormatMenu = new JMenu(resources.getString("menu.applyformat"));
      applyFormatMenu.setEnabled(false);
      applyFormatMenu.setIcon(new ImageIcon(AppResources.class.getResource("images/16/gcx.png")));
      messageMenu.add(applyFormatMenu);
      
      // VIEW MENU
      wrapItem = new JCheckBoxMenuItem(resources.getString("menu.wraptext"));
      wrapItem.setActionCommand("Wrap");
      wrapItem.setSelected(profileSettings.isWrapText());
      wrapItem.addActionListener(this);
      viewMenu.add(wrapItem);
      viewMenu.addSeparator();
      
      // The first-row setting comes from RowSettings, but handleButtonsAndMenuItems clears and
      // disables it for the body and header indices.
      firstRowItem = new JCheckBoxMenuItem(resources.getString("menu.usefirstrowforcolumnnames"));
      firstRowItem.setActionCommand("UseFirstRow");
      firstRowItem.setSelected(rowSettings.isUseFirstRow());
      firstRowItem.addActionListener(this);
      viewMenu.add(firstRowItem);
      viewMenu.addSeparator();
      
      // Starts unselected and disabled in every case.
      removeFirstRowItem = new JCheckBoxMenuItem(resources.getString("lbl.removefirstrowfromdata"));
      removeFirstRowItem.setActionCommand("RemoveFirstRow");
      removeFirstRowItem.setSelected(false);
      removeFirstRowItem.setEnabled(false);
      removeFirstRowItem.addActionListener(this);
      viewMenu.add(removeFirstRowItem);
      viewMenu.addSeparator();
      
      // Format, Expand All and Collapse All use the same commands as the toolbar buttons of the
      // same name. handleButtonsAndMenuItems turns them on only for indices 200 and 300.
      formatItem = MenuItemFactory.create(resources.getString("tp.format"), 
                                          "images/16/format.gif", 
                                          this, 
                                          "FormatXML", 0, 0, false);
      viewMenu.add(formatItem);
      viewMenu.addSeparator();
      
      expandAllItem = MenuItemFactory.create(resources.getString("menu.expandall"), 
                                             "images/16/expandall.gif", 
                                             this, 
                                             "ExpandAll", 0, 0, false);
      viewMenu.add(expandAllItem);
      
      collapseAllItem = MenuItemFactory.create(resources.getString("menu.collapseall"), 
                                               "images/16/collapseall.gif", 
                                               this, 
                                               "CollapseAll", 0, 0, false);
      viewMenu.add(collapseAllItem);
      viewMenu.addSeparator();
      
      selectAllItem = MenuItemFactory.create(resources.getString("menu.selectall"), 
                                             "images/16/select_all.gif", 
                                             this, 
                                             "SelectAll", 0, KeyEvent.VK_A, true);
      viewMenu.add(selectAllItem);
      
      unselectAllItem = MenuItemFactory.create(resources.getString("menu.unselectall"), 
                                               "images/16/unselect_all.gif", 
                                               this, 
                                               "UnselectAll", 0, KeyEvent.VK_U, true);
      viewMenu.add(unselectAllItem);
      
      // HELP MENU
      helpItem = MenuItemFactory.create(resources.getString("menu.help") + "...",
                                        "images/16/help.gif", 
                                        this, 
                                        "Help", 0, 0, true);
      // F1 opens help directly, in addition to the menu item.
      helpItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_F1, 0));
      helpMenu.add(helpItem);
      
      // The menu bar gets the locale's orientation explicitly, because it is built separately from
      // the content pane.
      if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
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
    * Build the application tool bar.
    */
   private void addToolBar(CControl control, CToolbarContentArea base)
   {
      // x is the running slot index on toolbar group 0; every button or separator placed takes the
      // next slot.
      TraceLogger.log(logTag, "addToolBar", "");
      
      int x = 0;
      CToolbarAreaLocation location = null;
      
      // 0 = top, 1 = right, 2 = bottom, 3 = left
      if (windowSettings.getToolbarPosition() == 0)
         location = base.getNorthToolbar().getStationLocation();
      else if (windowSettings.getToolbarPosition() == 1)
         location = base.getEastToolbar().getStationLocation();
      else if (windowSettings.getToolbarPosition() == 2)
         location = base.getSouthToolbar().getStationLocation();
      else if (windowSettings.getToolbarPosition() == 3)
         location = base.getWestToolbar().getStationLocation();
      else
         location = base.getNorthToolbar().getStationLocation(); // default to top position
      
      // The load button exists only for editable messages, matching the load menu item.
      if (readOnly == false)
      {
         loadFileButton = new ToolbarAction(resources.getString("menu.loadfromfile"), 
                                            new ImageIcon(AppResources.class.getResource("images/24/loadfromdisk.png")), 
                                            "LoadFile", 
                                            Boolean.TRUE, 
                                            this);
      }
      saveFileButton = new ToolbarAction(resources.getString("menu.savetofile"), 
                                         new ImageIcon(AppResources.class.getResource("images/24/savetodisk.png")), 
                                         "SaveFile", 
                                         Boolean.TRUE, 
                                         this);
      getAllButton = new ToolbarAction(resources.getString("button.getalldata"), 
                                       new ImageIcon(AppResources.class.getResource("images/24/Action-arrow-blue-double-down-icon.png")), 
                                       "GetAllData", 
                                       Boolean.FALSE, 
                                       this);
      // The save-to-queue button is always created, but it is only placed on the toolbar below
      // when the message is editable.
      saveQButton = new ToolbarAction(resources.getString("menu.savetoq"), 
                                      new ImageIcon(AppResources.class.getResource("images/24/savetoq.png")), 
                                      "SaveQ", 
                                      Boolean.FALSE, 
                                      this);
      if (readOnly == false)
      {
         cutButton = new ToolbarAction(resources.getString("menu.cutmsg"), 
                                       new ImageIcon(AppResources.class.getResource("images/24/cut.png")), 
                                       "Cut", 
                                       Boolean.TRUE, 
                                       this);
      }
      copyButton = new ToolbarAction(resources.getString("menu.copymsg"), 
                                     new ImageIcon(AppResources.class.getResource("images/24/copy.png")), 
                                     "Copy", 
                                     Boolean.TRUE, 
                                     this);
      if (readOnly == false)
      {
         pasteButton = new ToolbarAction(resources.getString("menu.pastemsg"), 
                                         new ImageIcon(AppResources.class.getResource("images/24/paste.png")), 
                                         "Paste", 
                                         Boolean.TRUE, 
                                         this);
      }
      ToolbarAction printMsgButton = new ToolbarAction(resources.getString("menu.printmsg"), 
                                                       new ImageIcon(AppResources.class.getResource("images/24/print.png")), 
                                                       "Print", 
                                                       Boolean.TRUE, 
                                                       this);
      // Format, Expand All and Collapse All share their commands with the View menu items and are
      // switched together with them.
      formatButton = new ToolbarAction(resources.getString("tp.format"), 
                                       new ImageIcon(AppResources.class.getResource("images/24/format.png")), 
                                       "FormatXML",  
                                       Boolean.FALSE, 
                                       this);
      expandAllButton = new ToolbarAction(resources.getString("menu.expandall"), 
                                          new ImageIcon(AppResources.class.getResource("images/24/expandall.png")), 
                                          "ExpandAll", 
                                          Boolean.FALSE, 
                                          this);
      collapseAllButton = new ToolbarAction(resources.getString("menu.collapseall"), 
                                            new ImageIcon(AppResources.class.getResource("images/24/collapseall.png")), 
                                            "CollapseAll", 
                                            Boolean.FALSE, 
                                            this);
      findButton = new ToolbarAction(resources.getString("menu.find"), 
                                     new ImageIcon(AppResources.class.getResource("images/24/find.png")), 
                                     "Find", 
                                     Boolean.TRUE, 
                                     this);
      helpButton = new ToolbarAction(resources.getString("menu.help"), 
                                     new ImageIcon(AppResources.class.getResource("images/24/help.png")), 
                                     "Help", 
                                     Boolean.TRUE, 
                                     this);
      // Put them on the toolbar
      if (readOnly == false)
      {
         // item(x++) uses the old x while the third argument sees the incremented one, so the
         // number passed is always one more than the slot: when editable, load takes slot 0 with 1
         // and save takes slot 1 with 2. In read-only mode save moves to slot 0.
         ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, loadFileButton);
      }
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, saveFileButton);
      ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(x++), x);
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, getAllButton);
      ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(x++), x);
      if (readOnly == false)
      {
         // The save button and its separator are skipped in read-only mode, so the later slots
         // shift left by two.
         ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, saveQButton);
         ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(x++), x);
      }
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, printMsgButton);
      ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(x++), x);
      if (readOnly == false)
      {
         ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, cutButton);
      }
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, copyButton);
      if (readOnly == false)
      {
         ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, pasteButton);
      }
      ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(x++), x);
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, formatButton);
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, expandAllButton);
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, collapseAllButton);
      ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(x++), x);
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, findButton);
      ToolbarHelper.addSeparator(control, location.group(0).toolbar(0, 0).item(x++), x);
      ToolbarHelper.addButton(control, location.group(0).toolbar(0, 0).item(x++), x, helpButton);
   }

   /**
    * Create the panel layout with the view dock and the working area.
    */
   private void createPanelLayout()
   {
      TraceLogger.log(logTag, "createPanelLayout", "");
      
      // Creates a fresh docking control each time it runs, with the eclipse theme.
      dockControl = new CControl();
      dockControl.setTheme("eclipse");
      
      // Create a toolbar manager
      CToolbarContentArea cbaseArea = new CToolbarContentArea(dockControl, "base");
      dockControl.addStationContainer(cbaseArea);
      add(cbaseArea);
      // The working area named "work" holds every message dock created later by createAndAddDock.
      workingArea = dockControl.createWorkingArea("work");
      dockGrid = new CGrid(dockControl);
      // Toolbar buttons must exist before addDocksToCWArea, setOQA or setOTA enable or disable
      // them.
      addToolBar(dockControl, cbaseArea);
      viewDock = addViewDock("view", resources.getString("menu.view"));
      // Depends on the dialog size set in the constructor, because the width is a percentage of
      // the current dialog width.
      int vdw = calculateViewDockWidth();
      if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
      {
         // Grid units run from 0 to 100. With vdw 18 the view dock spans 0 to 18 and the working
         // area spans 18 to 100; right-to-left locales mirror the two.
         dockGrid.add(0, 0, vdw, 100, viewDock);
         dockGrid.add(vdw, 0, 100 - vdw, 100, workingArea);
      }
      else
      {
         dockGrid.add(0, 0, 100 - vdw, 100, workingArea);
         dockGrid.add(100 - vdw, 0, vdw, 100, viewDock);
      }
      // Deploy the grid into the centre area
      cbaseArea.getCenterArea().deploy(dockGrid);
   }

   /**
    * Width of the view dock, as a percentage of the dialog width.
    */
   private int calculateViewDockWidth()
   {
      // Returns the view dock's share of the dialog width as a whole percentage, large enough for
      // the widest view label.
      TraceLogger.log(logTag, "calculateViewDockWidth", "");
      
      int magic_number = 0;
      int first_space = 0;
      String fixed_width_txt = "";
      // Only the part of the fixed-width viewer label before its last space is measured.
      String view_text = resources.getString("tp.tabs.fixedwidthviewer");
      first_space = view_text.lastIndexOf(" ");
      if (first_space != -1)
      {
         fixed_width_txt = view_text.substring(0, first_space);
      }

      // Find the widest tab text
      int raw_width = TextMetrics.measureWidth(resources.getString("popup.messagedata"), new JToggleButton());
      int xml_width = TextMetrics.measureWidth(resources.getString("tp.tabs.xmlviewer"), new JToggleButton());
      int json_width = TextMetrics.measureWidth(resources.getString("tp.tabs.jsonviewer"), new JToggleButton());
      int fixed_width = TextMetrics.measureWidth(fixed_width_txt, new JToggleButton());
      int csv_width = TextMetrics.measureWidth(resources.getString("tp.tabs.csvviewer"), new JToggleButton());
      int fix_width = TextMetrics.measureWidth(resources.getString("tp.tabs.fixviewer"), new JToggleButton());
      int hex_width = TextMetrics.measureWidth(resources.getString("tp.tabs.hexdata"), new JToggleButton());

      // Keeps the largest of the seven measured widths.
      magic_number = raw_width;
      if (xml_width > magic_number)
      {
         magic_number = xml_width;
      }
      if (json_width > magic_number)
      {
         magic_number = json_width;
      }
      if (fixed_width > magic_number)
      {
         magic_number = fixed_width;
      }
      if (csv_width > magic_number)
      {
         magic_number = csv_width;
      }
      if (fix_width > magic_number)
      {
         magic_number = fix_width;
      }
      if (hex_width > magic_number)
      {
         magic_number = hex_width;
      }
      // Adds 55 pixels of padding and enforces a 125-pixel floor.
      int temp_width = magic_number + 55;
      if (temp_width < 125)
      {
         temp_width = 125;
      }
      // Integer division truncates, and the increment rounds up. For a widest label of 90, 145 *
      // 100 / 850 gives 17, so the result is 18.
      int percent_width = (temp_width * 100) / (int)getSize().getWidth();
      percent_width++;
      
      return percent_width;
   }

   /**
    *  Give a dockable object to allow the panel to add the View controls
    */
   private DefaultSingleCDockable addViewDock(String id, String title)
   {
      TraceLogger.log(logTag, "addViewDock", "");

      // On macOS, taken from the os.name system property, the vertical button bar uses the Blueish
      // look.
      boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
      
      JButtonBar buttonbar = new JButtonBar(JButtonBar.VERTICAL);
      if (isMac)
      {
         buttonbar.setUI(new BlueishButtonBarUI());         
      }
      DefaultSingleCDockable view_dock = new DefaultSingleCDockable(id, title);
      // Keeps the title icon null, so the dock title shows text only.
      view_dock.setTitleIconHandling(IconHandling.KEEP_NULL_ICON);
      view_dock.setTitleIcon(null);

      // The view dock cannot be closed, externalized, minimized or maximized, so it stays in its
      // grid cell.
      view_dock.setCloseable(false);
      view_dock.setExternalizable(false);
      view_dock.setMinimizable(false);
      view_dock.setMaximizable(false);
      // The button bar and the dialog go to a ViewSelectorPanel, which is wrapped in a scroll pane
      // so that long lists of view buttons can scroll.
      view_dock.add(new JScrollPane(new ViewSelectorPanel(this, buttonbar)));

      return view_dock;
   }

   private DefaultMultipleCDockable createAndAddDock(String title, String icon_name, JComponent panel, int view_idx)
   {
      // Creates a tab in the working area for the given panel. view_idx is the same number that
      // addDocksToCWArea passes to handleButtonsAndMenuItems for that view.
      TraceLogger.log(logTag, "createAndAddDock", "");
      
      // Built with a null factory and no extra actions.
      DefaultMultipleCDockable dock = new DefaultMultipleCDockable(null, new CAction[0]);
      // The icon name is resolved under images/16; with a null name the dock keeps no title icon.
      if (icon_name != null)
      {
         dock.setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/" + icon_name)));
      }
      dock.setTitleText(title);
      // Users cannot close, externalize, minimize or maximize these docks; setRemoveOnClose(true)
      // removes the dock from the control if it is ever closed.
      dock.setCloseable(false);
      dock.setExternalizable(false);
      dock.setRemoveOnClose(true);
      dock.setMinimizable(false);
      dock.setMaximizable(false);
      // Each dock reports focus to a DockFocusListener that carries its view index.
      dock.addFocusListener(new DockFocusListener(this, view_idx));
      dock.add(panel);
      // The dock is added to the working area first, then placed into the stack of the most
      // recently focused dock, so that later docks join the same tab group.
      workingArea.add(dock);
      CLocation location = findLastTabLocation();
      dock.setLocation(location);
      dock.setVisible(true);

      return dock;
   }

   private void swapDockComponent(MultipleCDockable dock, JComponent component, String title, String icon)
   {
      // Replaces the dock's only content component, the one at index 0, with a new one, then
      // updates the title and icon under images/16 and brings the dock to the front.
      TraceLogger.log(logTag, "swapDockComponent", "");
      
      Container con = ((DefaultCDockable)dock).getContentPane();
      con.remove(0);
      con.add(component);
      ((DefaultMultipleCDockable)dock).setTitleText(title);
      ((DefaultMultipleCDockable)dock).setTitleIcon(new ImageIcon(AppResources.class.getResource("images/16/" + icon)));
      if (dock != null)
      {
         ((DefaultCDockable)dock).toFront();
      }
   }
      
   private void createAndAddRawDataDock(boolean pTextMsg)
   {
      // The raw body view; text messages get the text icon and index 1, others the blank-document
      // icon and index 0. Both indices enable undo, redo and select-all in
      // handleButtonsAndMenuItems.
      TraceLogger.log(logTag, "createAndAddRawDataDock", "");
      
      rawDataPanel = new RawDataPanel(readOnly, contextClass, this, resources);
      rawDataPanel.load(message, dataSource);
      // Each body or header panel takes the current wrap check-box state when it is created.
      rawDataPanel.setWrap(wrapItem.isSelected());
      if (pTextMsg)
      {
         currentDock = createAndAddDock(resources.getString("popup.messagedata"), "text.png", rawDataPanel, 1);
      }
      else
      {
         currentDock = createAndAddDock(resources.getString("popup.messagedata"), "document-new.png", rawDataPanel, 0);
      }
   }
   
   private void createAndAddMQMDDock()
   {
      // Needs qmgrProfile, so setQMgrProfileParameters must run before addDocksToCWArea. The
      // second constructor argument tells the panel whether a queue was supplied.
      TraceLogger.log(logTag, "createAndAddMQMDDock", "");

      mqmdPanel = new MqmdPanel(readOnly, (openQueueAccess != null), resources, this, contextClass);
      mqmdPanel.load(new MessageDescriptor(message), qmgrProfile.info);
      // The MQMD dock does not become currentDock. Index 1101 disables the file, copy and find
      // controls in handleButtonsAndMenuItems.
      createAndAddDock(resources.getString("dialog.messagedescriptortitle"), "mqmd.png", mqmdPanel, 1101);
   }
   
   private void createAndAddNamedPropDock()
   {
      TraceLogger.log(logTag, "createAndAddNamedPropDock", "");

      namedPropPanel = new NamedPropPanel(this, resources);
      namedPropPanel.load(message);
      // Index 1201 is handled like 1101 in handleButtonsAndMenuItems. namedPropPanel stays null
      // for formats that never create this dock, which getMQMessage checks for.
      createAndAddDock(resources.getString("dialog.namedproperties"), "messageproperties.gif", namedPropPanel, 1201);
   }
   
   private void createAndAddRFHDock()
   {
      TraceLogger.log(logTag, "createAndAddRFHDock", "");

      rfhPanel = new RfhPanel(readOnly, contextClass, this, resources);
      rfhPanel.load(message, dataSource);
      rfhPanel.setWrap(wrapItem.isSelected());
      // Header docks use their MQ format name as a literal title, where the body and MQMD docks
      // take localised titles.
      currentDock = createAndAddDock("MQRFH", "1puzzle_pieces.png", rfhPanel, 2);
   }
   
   private void createAndAddRFH2Dock()
   {
      TraceLogger.log(logTag, "createAndAddRFH2Dock", "");

      rfh2Panel = new Rfh2Panel(readOnly, contextClass, this, resources);
      rfh2Panel.load(message, dataSource);
      rfh2Panel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQRFH2", "2puzzle_pieces.png", rfh2Panel, 3);
   }
   
   private void createAndAddIIHDock()
   {
      TraceLogger.log(logTag, "createAndAddIIHDock", "");

      iihPanel = new IihPanel(readOnly, contextClass, this, resources, false);
      iihPanel.load(message, dataSource);
      iihPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQIIH", "ims.png", iihPanel, 4);
   }
   
   private void createAndAddCIHDock()
   {
      TraceLogger.log(logTag, "createAndAddCIHDock", "");

      cihPanel = new CihPanel(readOnly, contextClass, this, resources, false);
      cihPanel.load(message, dataSource);
      cihPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQCIH", "cics.gif", cihPanel, 5); 
   }
   
   private void createAndAddDHDock()
   {
      TraceLogger.log(logTag, "createAndAddDHDock", "");

      dhPanel = new DhPanel(readOnly, contextClass, this, resources, false);
      dhPanel.load(message, dataSource);
      dhPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQHDIST", "distribution.png", dhPanel, 11); 
   }
   
   private void createAndAddTMDock()
   {
      TraceLogger.log(logTag, "createAndAddTMDock", "");

      trigPanel = new TriggerPanel(readOnly, contextClass, this, resources, false);
      trigPanel.load(message, dataSource);
      trigPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQTRIG", "frostwire.png", trigPanel, 12); 
   }
   
   private void createAndAddRMHDock()
   {
      TraceLogger.log(logTag, "createAndAddRMHDock", "");

      hrefPanel = new HrefPanel(readOnly, contextClass, this, resources, false);
      hrefPanel.load(message, dataSource);
      hrefPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQHREF", "freecol.png", hrefPanel, 13); 
   }
   
   private void createAndAddWIHDock()
   {
      TraceLogger.log(logTag, "createAndAddWIHDock", "");

      wihPanel = new WihPanel(readOnly, contextClass, this, resources, false);
      wihPanel.load(message, dataSource);
      wihPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQHWIH", "classilla.png", wihPanel, 14); 
   }
   
   private void createAndAddXQHDock()
   {
      TraceLogger.log(logTag, "createAndAddXQHDock", "");

      // The transmission-queue panel also receives the queue-manager info, so it too needs
      // qmgrProfile set.
      xmitPanel = new XmitPanel(readOnly, contextClass, qmgrProfile.info, this, resources);
      xmitPanel.load(message, dataSource);
      xmitPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQXMIT", "lighting.png", xmitPanel, 9); 
   }
   
   private void createAndAddDLHDock()
   {
      TraceLogger.log(logTag, "createAndAddDLHDock", "");

      dlhPanel = new DlhPanel(readOnly, contextClass, this, resources);
      dlhPanel.load(message, dataSource);
      dlhPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQDEAD", "dead.png", dlhPanel, 8); 
   }
   
   private void createAndAddHSAPDock()
   {
      TraceLogger.log(logTag, "createAndAddHSAPDock", "");

      hsapPanel = new HsapPanel(readOnly, contextClass, this, resources);
      hsapPanel.load(message, dataSource);
      hsapPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQHSAP", "sap_r3.gif", hsapPanel, 6);
   }
   
   private void createAndAddSMQBADDock()
   {
      TraceLogger.log(logTag, "createAndAddSMQBADDock", "");

      smqbadPanel = new SmqbadPanel(readOnly, contextClass, this, resources);
      smqbadPanel.load(message, dataSource);
      smqbadPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("SMQBAD", "emblem-important-yellow.png", smqbadPanel, 7); 
   }
   
   private void createAndAddOtherDock()
   {
      // Unrecognised formats reuse the rawDataPanel field with a question-mark icon and index 99,
      // which handleButtonsAndMenuItems treats like the other body indices.
      TraceLogger.log(logTag, "createAndAddOtherDock", "");

      rawDataPanel = new RawDataPanel(readOnly, contextClass, this, resources);
      rawDataPanel.load(message, dataSource);
      rawDataPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock(resources.getString("popup.messagedata"), "emblem-what.png", rawDataPanel, 99); 
   }
   
   private void createAndAddMQEventDock()
   {
      TraceLogger.log(logTag, "createAndAddMQEventDock", "");

      // The event panel takes the queue-manager info instead of the readOnly flag.
      eventPanel = new EventPanel(qmgrProfile.info, contextClass, this, resources);
      eventPanel.load(message, dataSource);
      eventPanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock("MQEVENT", "emblem-important-3.png", eventPanel, 10);
   }
   
   private void createAndAddMDEDock()
   {
      TraceLogger.log(logTag, "createAndAddMDEDock", "");

      mdePanel = new MdePanel(readOnly, contextClass, this, resources, false);
      mdePanel.load(message, dataSource);
      mdePanel.setWrap(wrapItem.isSelected());
      currentDock = createAndAddDock(resources.getString("dialog.mde"), "messageproperties.gif", mdePanel, 15); 
   }
   
   private CLocation findLastTabLocation()
   {
      TraceLogger.log(logTag, "findLastTabLocation", "");
      
      // Returns the stack holding the most recently focused matching dock, or null when there is
      // none, as when the first dock is added.
      CDockable dockable = findLatestFocusedDockable();
      if (dockable == null)
      {
         return null;
      }
      CLocation location = dockable.getBaseLocation();
      // A dock inside a tab stack has a stack position as its base location, so the code steps up
      // to the parent that owns the stack.
      if (location instanceof CStackLocation)
      {
         location = location.getParent();
      }
      if (location instanceof AbstractStackholdingLocation)
      {
         // stack() names the stack as a whole rather than a position in it, so the new dock
         // becomes another tab there.
         return ((AbstractStackholdingLocation)location).stack();
      }
      return null;
   }

   private CDockable findLatestFocusedDockable()
   {
      TraceLogger.log(logTag, "findLatestFocusedDockable", "");
      
      // Reads the focus history of the control that owns the working area, keeping the first entry
      // accepted by FocusedDockFilter.
      return workingArea.getControl().getFocusHistory().getFirst(new FocusedDockFilter(this));
   }

   /**
    * Add the docks for the message format to the working area.
    */
   public void addDocksToCWArea()
   {
      // Needs message, workingArea, the toolbar and qmgrProfile, so setMQMessage and
      // setQMgrProfileParameters must be called first. Creates the body or header dock and sets
      // currentDock and currentPanel.
      TraceLogger.log(logTag, "addDocksToCWArea", "");
      
      MaskPreferences preferences = new MaskPreferences(contextClass);
      try
      {
         // In the IBM MQ classes getDataLength counts the bytes left after the read position, so
         // rewinding makes it measure the whole body.
         message.seek(0);
         String msg1 = "{3} getQueueMaxMsgSize=" + preferences.getMaxMessageSize() + " : getDataLength=" + message.getDataLength() + " : getTotalLength=" + message.getTotalMessageLength();
         TraceLogger.log(logTag, "addDocksToCWArea", msg1);
         // Get All Data is offered only for an open queue that is not browse-only, when the body
         // appears to be cut at the maximum size. With a maximum of 4096, a data length of 4096
         // and a total of 10000 qualify; 500 bytes of 500 do not.
         if ( (openQueueAccess != null) && 
              (preferences.isBrowseOnly() == false) &&
              (  (message.getDataLength() == preferences.getMaxMessageSize()) ||
                 (message.getTotalMessageLength() == preferences.getMaxMessageSize()) ||
                 ( (message.getDataLength() != message.getTotalMessageLength()) && 
                   (message.getDataLength() <= preferences.getMaxMessageSize()) &&
                   (preferences.getMaxMessageSize() <= message.getTotalMessageLength()) )
                ) // end if
            ) // end if
         {
            getAllButton.setEnabled(true);
            getAllItem.setEnabled(true);
         }
      } // end of try
      catch (IOException ioe)
      {
         // A read error is only printed, and the docks are still built.
         ioe.printStackTrace();
      }   
      if (readOnly == false)
      {
         // With a topic status set, the save item and button are relabelled as publish-to-topic
         // with the topic icon.
         if (openTopicAccess != null)
         {
            saveQItem.setIcon(new ImageIcon(AppResources.class.getResource("images/16/savetotopic.png")));
            saveQItem.setText(resources.getString("menu.publishtotopic"));
            saveQItem.setToolTipText(resources.getString("menu.publishtotopic"));
            saveQButton.setIcon(new ImageIcon(AppResources.class.getResource("images/24/savetotopic.png")));
            saveQButton.setText(resources.getString("menu.publishtotopic"));
            saveQButton.setTooltip(resources.getString("menu.publishtotopic"));
         }
      }
      
      // MQ format names are 8 characters padded with spaces, so each literal must keep its
      // trailing blanks to match. A blank format and MQSTR both get the raw view, dead-letter,
      // event and unknown formats also get named properties, and every other header gets its panel
      // plus the MQMD.
      if ( "        ".equals(message.format) || "MQSTR   ".equals(message.format) )
      {
         // Right-to-left locales create the docks in reverse order, so the tab order is mirrored.
         // The body dock still sets currentDock, because the other docks never replace it.
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            if ("        ".equals(message.format))
            {
               createAndAddRawDataDock(false);
            }
            else
            {
               createAndAddRawDataDock(true);
            }            
            createAndAddMQMDDock();
            createAndAddNamedPropDock();
         }
         else
         {
            createAndAddNamedPropDock();
            createAndAddMQMDDock();
            if ("        ".equals(message.format))
            {
               createAndAddRawDataDock(false);
            }
            else
            {
               createAndAddRawDataDock(true);
            }   
         }
         // The index passed here matches the view index given to the body dock for that format.
         handleButtonsAndMenuItems(0);
      }
      else if ("MQHRF   ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddRFHDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();         
            createAndAddRFHDock();
         }
         handleButtonsAndMenuItems(2);
      }
      else if ("MQHRF2  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddRFH2Dock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddRFH2Dock();
         }
         handleButtonsAndMenuItems(3);
      }
      else if ("MQDEAD  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddDLHDock();
            createAndAddMQMDDock();
            createAndAddNamedPropDock();
         }
         else
         {
            createAndAddNamedPropDock();
            createAndAddMQMDDock();
            createAndAddDLHDock();
         }
         handleButtonsAndMenuItems(8);
      }
      else if ("MQXMIT  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddXQHDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddXQHDock();
         }
         handleButtonsAndMenuItems(9);
      }
      else if ("MQIMS   ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddIIHDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddIIHDock();
         }
         handleButtonsAndMenuItems(4);
      }
      else if ("MQCICS  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddCIHDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddCIHDock();
         }
         handleButtonsAndMenuItems(5);
      }
      else if ("MQHSAP  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddHSAPDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddHSAPDock();
         }
         handleButtonsAndMenuItems(6);
      }
      else if ("SMQBAD  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddSMQBADDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddSMQBADDock();
         }
         handleButtonsAndMenuItems(7);
      }
      else if ("MQEVENT ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddMQEventDock();
            createAndAddMQMDDock();
            createAndAddNamedPropDock();
         }
         else
         {
            createAndAddNamedPropDock();
            createAndAddMQMDDock();
            createAndAddMQEventDock();
         }
         handleButtonsAndMenuItems(10);
      }
      else if ("MQHDIST ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddDHDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddDHDock();
         }
         handleButtonsAndMenuItems(11);
      }
      else if ("MQTRIG  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddTMDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddTMDock();
         }
         handleButtonsAndMenuItems(12);
      }
      else if ("MQHREF  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddRMHDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddRMHDock();
         }
         handleButtonsAndMenuItems(13);
      }
      else if ("MQHWIH  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddWIHDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddWIHDock();
         }
         handleButtonsAndMenuItems(14);
      }
      else if ("MQHMDE  ".equals(message.format))
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddMDEDock();
            createAndAddMQMDDock();
         }
         else
         {
            createAndAddMQMDDock();
            createAndAddMDEDock();
         }
         handleButtonsAndMenuItems(15);
      }
      else
      {
         if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
         {
            createAndAddOtherDock();
            createAndAddMQMDDock();
            createAndAddNamedPropDock();
         }
         else
         {
            createAndAddNamedPropDock();
            createAndAddMQMDDock();
            createAndAddOtherDock();
         }
         handleButtonsAndMenuItems(99);
      }
      // The body or header panel is the first and only child of the current dock's content pane.
      currentPanel = (MessagePanel)(((DefaultCDockable)currentDock).getContentPane().getComponent(0));
      if (currentDock != null)
      {
         // The body tab, and then the view dock, come to the front so the message content is shown
         // first.
         currentDock.toFront();
      }
      if (viewDock != null)
      {
         viewDock.toFront();
      }
      // Orientation is applied again so the newly added docks follow the locale.
      if ( ComponentOrientation.getOrientation( Locale.getDefault() ).isLeftToRight() )
      {
         applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      }
      else
      {
         applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }
   }

   /**
    * Set the QMgr operation profile parameters.
    */
   public void setQMgrProfileParameters(AppContext profile)
   {
      this.qmgrProfile = profile;
      TraceLogger.log(logTag, "setQMgrProfileParameters", "");
   }
   
   /**
    * Set the queue attributes.
    *
    * @param oqa the queue attributes
    */
   public void setOQA(QueueAttributes oqa)
   {
      // QueueAttributes is assigned to dataSource, so the panels load through the queue attributes
      // from here on.
      this.dataSource = oqa;
      this.openQueueAccess = oqa;
      TraceLogger.log(logTag, "setOQA", "");
      // For a disabled queue the write controls are turned off. This relies on the toolbar already
      // existing, that is, on setMQMessage having run.
      if (readOnly == false)
      {
         if ( (openQueueAccess != null) && openQueueAccess.isDisabled() ) 
         {
            loadFileButton.setEnabled(false);
            saveQButton.setEnabled(false);
            cutButton.setEnabled(false);
            pasteButton.setEnabled(false);
            loadFileItem.setEnabled(false);
            saveQItem.setEnabled(false);
            cutItem.setEnabled(false);
            pasteItem.setEnabled(false);
         }
      }
   }
   
   /**
    * Set the topic status.
    *
    * @param ota the open topic status
    */
   public void setOTA(QueueStatusEvent ota)
   {
      // Same as setOQA, but for a topic status; with a topic set, save-to-queue also becomes
      // publish in addDocksToCWArea.
      this.dataSource = ota;
      this.openTopicAccess = ota;
      TraceLogger.log(logTag, "setOTA", "");
      if (readOnly == false)
      {
         if ( (openTopicAccess != null) && openTopicAccess.isDisabled() ) 
         {
            loadFileButton.setEnabled(false);
            saveQButton.setEnabled(false);
            cutButton.setEnabled(false);
            pasteButton.setEnabled(false);
            loadFileItem.setEnabled(false);
            saveQItem.setEnabled(false);
            cutItem.setEnabled(false);
            pasteItem.setEnabled(false);
         }
      }
   }
   
   /**
    * Set the MQMessage to be edited.
    *
    * @param message the MQMessage to be edited
    */
   public void setMQMessage(final MQMessage message)
   {
      this.message = message;
      TraceLogger.log(logTag, "setMQMessage", "");
      // Builds the docking layout and toolbar only; the message docks are added by a later call to
      // addDocksToCWArea.
      createPanelLayout();
   }

   /**
    * Build a new MQMessage from the MQMD and the current panel.
    *
    * @return the new MQMessage with the changes made to it
    */
   public MQMessage getMQMessage()
   {
      TraceLogger.log(logTag, "getMQMessage", "");
      
      MQMessage new_message = new MQMessage();
      // Every result starts from the descriptor currently shown in the MQMD panel.
      MessageDescriptor mqmd = mqmdPanel.getDescriptor();

      // In a hex viewer the MQMD is applied and the viewer's bytes become the body. An IOException
      // is logged, and the message is returned with whatever was written.
      if ( ("HEXEDIT".equals(viewerType) || ("HEXEBCDIC".equals(viewerType))) )
      {
         mqmd.applyTo(new_message);
         try
         {
            new_message.write(hexViewer.getData());
         }
         catch (IOException ioe)
         {
            TraceLogger.log(logTag, "getMQMessage", "Error: " + ioe.getMessage());
         }
      } 
      else
      {
         // Otherwise the current panel builds the message, adding named properties only when that
         // dock was created.
         if (namedPropPanel != null)
         {
            new_message = currentPanel.build(mqmd, namedPropPanel.getProperties());
         }
         else
         {
            new_message = currentPanel.build(mqmd, null);
         }
      }
      
      return new_message;
   }
   
   /**
    * See if save was pressed
    *
    * @return true if save was pressed - user wants to save to the queue
    */
   public boolean savePressed()
   {
      // Also stores the current window size before returning the flag.
      TraceLogger.log(logTag, "savePressed", "");
      
      Dimension size = this.getSize();
      windowSettings.saveSize(size.width, size.height);
      
      return saved;
   }
   
   /**
    * Set the action listener, used for callback.
    *
    * @param listener the action listener
    */
   public void setCallBackListener(ActionListener listener)
   {
      this.callbackListener = listener;
      TraceLogger.log(logTag, "setCallBackListener", "");
   }
   
   /**
    * Action Listener
    */
   @Override
   public void actionPerformed(ActionEvent evt)
   {
      Object source = evt.getSource();
      String actionCmd = evt.getActionCommand();      
      // A ToolbarAction source supplies its own command, which replaces the event's.
      if (source instanceof ToolbarAction)
      {
         actionCmd = ((ToolbarAction)source).getActionCommand();
      }
      TraceLogger.log(logTag, "actionPerformed", "actionCmd=" + actionCmd);
      
      // The current component is fetched before dispatching, so every command, even Help, expects
      // currentDock to be set.
      Container con = ((DefaultCDockable)currentDock).getContentPane();
      Component component = con.getComponent(0);

      // View and edit commands go to the current panel, which must implement ActionListener; its
      // dock is brought to the front first so the command acts on the visible tab.
      if ( (actionCmd.equals("Copy")) || 
           (actionCmd.equals("Wrap")) ||
           (actionCmd.equals("Find")) ||
           (actionCmd.equals("Replace")) ||
           (actionCmd.equals("Undo")) ||
           (actionCmd.equals("Redo")) ||
           (actionCmd.equals("SelectAll")) ||
           (actionCmd.equals("UnselectAll")) ||
           (actionCmd.equals("SaveFile")) ||
           (actionCmd.equals("UseFirstRow")) ||
           (actionCmd.equals("RemoveFirstRow")) )
      {
         if (currentDock != null)
         {
            currentDock.toFront();
         }
         ((ActionListener)component).actionPerformed(evt);
      }
      else if ( (readOnly == false) && 
                ( (actionCmd.equals("Cut")) || (actionCmd.equals("Paste")) || (actionCmd.equals("LoadFile")) ))
      {
         if (currentDock != null)
         {
            currentDock.toFront();
         }
         ((ActionListener)component).actionPerformed(evt);
      }
      else if ( (readOnly == false) && (actionCmd.equals("SaveQ")) )
      {
         // The dialog is cleaned up and hidden before the callback runs, so the caller receives
         // "SAVEIT" with the window already closed.
         dialogCleanUp();
         if (callbackListener != null)
         {
            callbackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SAVEIT"));
         }
      }
      else if ( (readOnly == false) && (actionCmd.equals("EnableSaveQ")) )
      {
         // The same rule as enableSaveQ, reached through an action command instead of a direct
         // call.
         if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ||
              (openTopicAccess != null) && (openTopicAccess.isDisabled() == false) ) 
         {
            saveQButton.setEnabled(true);
            saveQItem.setEnabled(true);
         }
      }
      else if (actionCmd.equals("Print"))
      {
         handlePrint();
      }
      else if (actionCmd.equals("Cancel") || actionCmd.equals("CloseCmd"))
      {
         dialogCleanUp();
      }
      else if (actionCmd.equals("GetAllData"))
      {
         handleGetAllData();
      }
      else if (actionCmd.equals("UserFormats"))
      {
         new UserFormatsDialog(profileSettings.getUserFormatsDbPath(), windowSettings, this).setVisible(true);
      }
      else if (actionCmd.equals("FormatXML"))
      {
         // Formats the text first, then marks formatToggle selected and fires formatAction with
         // formatCommand.
         handleFormat();
         formatToggle.setSelected(true);
         formatAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, formatCommand));
      }
      else if (actionCmd.equals("ExpandAll"))
      {
         jsonTree.expand();
      }
      else if (actionCmd.equals("CollapseAll"))
      {
         jsonTree.collapse();
      }
      else if (actionCmd.equals("Help"))
      {
         try
         {
            // The help location comes from the Calvovia.User.Guide system property, and any
            // failure is shown in an error dialog.
            HelpLauncher.launch(System.getProperty("Calvovia.User.Guide"));
         }
         catch (Exception e)
         {
            e.printStackTrace();
            new MessageDialog(this, e.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
         }
      }
      else
      {
         String msg = "MessageEditDialog: source=" + source + " : actionCmd=" + actionCmd;
         TraceLogger.log(logTag, "actionPerformed", msg);
      }
   }

   private void handleGetAllData()
   {
      // Fetches the message again by its message, correlation and group ids and reloads every
      // panel that exists. Get All Data is disabled only when the fetch succeeds with at least one
      // message; otherwise nothing changes.
      TraceLogger.log(logTag, "handleGetAllData", "");
      
      MessageEntry entry = new MessageEntry(message.messageId, message.correlationId, message.groupId);
      GetOneMessageAction action = new GetOneMessageAction(qmgrProfile, openQueueAccess, entry, contextClass, resources, this);
      if (action.getMessage())
      {
         ArrayList messages = action.getMQMessages();
         if (messages.size() > 0)
         {
            // Only the first returned message is used, and it replaces the field that later loads
            // and builds read.
            message = (MQMessage)messages.get(0);
            if (rawDataPanel != null)
               rawDataPanel.load(message, dataSource);
            if (mqmdPanel != null)
               mqmdPanel.load(new MessageDescriptor(message), qmgrProfile.info);
            if (namedPropPanel != null)
               namedPropPanel.load(message);
            if (rfhPanel != null)
               rfhPanel.load(message, dataSource);
            if (rfh2Panel != null)
               rfh2Panel.load(message, dataSource);
            if (iihPanel != null)
               iihPanel.load(message, dataSource);
            if (cihPanel != null)
               cihPanel.load(message, dataSource);
            if (xmitPanel != null)
               xmitPanel.load(message, dataSource);
            if (dlhPanel != null)
               dlhPanel.load(message, dataSource);
            if (hsapPanel != null)
               hsapPanel.load(message, dataSource);
            if (smqbadPanel != null)
               smqbadPanel.load(message, dataSource);
            if (eventPanel != null)
               eventPanel.load(message, dataSource);
            if (dhPanel != null)
               dhPanel.load(message, dataSource);
            if (trigPanel != null)
               trigPanel.load(message, dataSource);
            if (hrefPanel != null)
               hrefPanel.load(message, dataSource);
            if (wihPanel != null)
               wihPanel.load(message, dataSource);
            if (mdePanel != null)
               mdePanel.load(message, dataSource);
            getAllButton.setEnabled(false);
            getAllItem.setEnabled(false);
         }
      }
   }
   
   /**
    * Save-to-queue is enabled only for editable messages whose queue or topic is present and not
    * disabled.
    */
   @Override
   public void enableSaveQ()
   {
      if ( (readOnly == false) && 
           ( ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false)) ||
             ( (openTopicAccess != null) && (openTopicAccess.isDisabled() == false)) ) )
      {
         saveQButton.setEnabled(true);
         saveQItem.setEnabled(true);
      }
   }

   /**
    * Set the button and menu item states for the given tab or dock index.
    */
   void handleButtonsAndMenuItems(int pTABIdx)
   {
      // Sets control states for a view index. The body and header indices 0 to 9, 11 and 99 form
      // one group; 1101, 1201 and 200 to 700 in steps of 100 form another. Indices 10 and 12 to 15
      // match neither group, so only the format and disabled-target steps apply to them.
      TraceLogger.log(logTag, "handleButtonsAndMenuItems", "tab=" + pTABIdx);
      
      if ( (pTABIdx == 0)  || (pTABIdx == 1)  || 
           (pTABIdx == 2)  || (pTABIdx == 3)  ||
           (pTABIdx == 4)  || (pTABIdx == 5)  ||
           (pTABIdx == 8)  || (pTABIdx == 9)  ||
           (pTABIdx == 6)  || (pTABIdx == 7)  ||
           (pTABIdx == 11) || 
           (pTABIdx == 99) )
      {
         if (readOnly == false)
         {
            // Load, cut and paste turn on only for an open, enabled queue, so a topic status alone
            // leaves them as they were, while save-to-file is turned on whenever the message is
            // editable.
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               loadFileButton.setEnabled(true);
            }
            saveFileButton.setEnabled(true);
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               loadFileItem.setEnabled(true);
            }
            saveFileItem.setEnabled(true);
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               cutItem.setEnabled(true);
               pasteItem.setEnabled(true);
            }
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               cutButton.setEnabled(true);
               pasteButton.setEnabled(true);
            }
         }
         // Undo and redo need the raw views 0 or 1 and an enabled queue; select-all and
         // unselect-all need only the raw views.
         if ( (pTABIdx == 0) || (pTABIdx == 1) )
         {
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               undoItem.setEnabled(true);
               redoItem.setEnabled(true);
            }
            selectAllItem.setEnabled(true);
            unselectAllItem.setEnabled(true);
         }
         else
         {
            undoItem.setEnabled(false);
            redoItem.setEnabled(false);
            selectAllItem.setEnabled(false);
            unselectAllItem.setEnabled(false);
         }
         wrapItem.setEnabled(true);
         // The first-row options are cleared and disabled for every body or header index.
         firstRowItem.setSelected(false);
         firstRowItem.setEnabled(false);
         removeFirstRowItem.setSelected(false);
         removeFirstRowItem.setEnabled(false);
         copyItem.setEnabled(true);
         replaceItem.setEnabled(true);
         findItem.setEnabled(true);
         copyButton.setEnabled(true);
         findButton.setEnabled(true);
      }
      else if ( (pTABIdx == 1101) || (pTABIdx == 1201) ||
                (pTABIdx == 200)  || (pTABIdx == 300)  ||
                (pTABIdx == 400)  || (pTABIdx == 500)  ||
                (pTABIdx == 600)  || (pTABIdx == 700) )
      {
         // This group turns off file saving, wrapping, undo, redo and selection for the MQMD,
         // named-property and 200 to 700 views.
         if (readOnly == false)
         {
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               loadFileButton.setEnabled(false);
            }
            saveFileButton.setEnabled(false);
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               loadFileItem.setEnabled(false);
            }
            saveFileItem.setEnabled(false);
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               cutItem.setEnabled(false);
               pasteItem.setEnabled(false);
            }
            if ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == false) ) // enabled
            {
               cutButton.setEnabled(false);
               pasteButton.setEnabled(false);
            }
         }
         undoItem.setEnabled(false);
         redoItem.setEnabled(false);
         wrapItem.setEnabled(false);
         selectAllItem.setEnabled(false);
         unselectAllItem.setEnabled(false);
         
         // Copy, find, replace and paste stay on only for 200, 300 and 700; 1101, 1201, 400, 500
         // and 600 switch them off.
         if ( (pTABIdx != 1101) && (pTABIdx != 1201) && 
              (pTABIdx != 400)  && (pTABIdx != 500)  && 
              (pTABIdx != 600) )
         {
            copyItem.setEnabled(true);
            if (readOnly == false)
            {
               pasteItem.setEnabled(true);
            }
            findItem.setEnabled(true);
            replaceItem.setEnabled(true);
            copyButton.setEnabled(true);
            if (readOnly == false)
            {
               pasteButton.setEnabled(true);
            }
            findButton.setEnabled(true);
         }
         else
         {
            copyItem.setEnabled(false);
            if (readOnly == false)
            {
               pasteItem.setEnabled(false);
            }
            findItem.setEnabled(false);
            replaceItem.setEnabled(false);
            copyButton.setEnabled(false);
            if (readOnly == false)
            {
               pasteButton.setEnabled(false);
            }
            findButton.setEnabled(false);
         }
         
         // Views 200 and 700 keep find but lose replace, so index 200 ends with copy and find on
         // and replace off.
         if ( (pTABIdx == 200) || (pTABIdx == 700) )
         {
            replaceItem.setEnabled(false);
         }
      }
      
      // Format, Expand All and Collapse All are all enabled only for 200; 300 enables format
      // alone, and every other index disables all three.
      if (pTABIdx == 200)
      {
         formatButton.setEnabled(true);
         formatItem.setEnabled(true);
         expandAllButton.setEnabled(true);
         expandAllItem.setEnabled(true);
         collapseAllButton.setEnabled(true);
         collapseAllItem.setEnabled(true);
      }
      else
      {
         if (pTABIdx == 300)
         {
            formatButton.setEnabled(true);
            formatItem.setEnabled(true);
         }
         else
         {
            formatButton.setEnabled(false);
            formatItem.setEnabled(false);
         }
         expandAllButton.setEnabled(false);
         expandAllItem.setEnabled(false);
         collapseAllButton.setEnabled(false);
         collapseAllItem.setEnabled(false);
      }
      
      // A disabled queue or topic overrides everything above, turning off every write control,
      // along with replace, undo and redo.
      if (readOnly == false)
      {
         if ( ( (openQueueAccess != null) && (openQueueAccess.isDisabled() == true)) ||
              ( (openTopicAccess != null) && (openTopicAccess.isDisabled() == true)) ) 
         {
            loadFileButton.setEnabled(false);
            saveQButton.setEnabled(false);
            cutButton.setEnabled(false);
            pasteButton.setEnabled(false);
            loadFileItem.setEnabled(false);
            saveQItem.setEnabled(false);
            cutItem.setEnabled(false);
            pasteItem.setEnabled(false);
            replaceItem.setEnabled(false);
            undoItem.setEnabled(false);
            redoItem.setEnabled(false);
         }
      }
   }
   
   private void handleFormat()
   {
      TraceLogger.log(logTag, "handleFormat", "");
      
      // The XML view is reformatted in place and the caret moves to the start so the view shows
      // the top. Both RuntimeException and checked exceptions are shown in an error dialog.
      if ("XMLViewer".equals(viewerType))
      {
         try
         {
            XmlFormatter formatter = new XmlFormatter();
            String formatted = formatter.format(rawDataPanel.getText());
            rawDataPanel.getViewer().getTextComponent().setText(formatted);
            rawDataPanel.getViewer().getTextComponent().setCaretPosition(0);
         }
         catch (RuntimeException se)
         {
            new MessageDialog(this, se.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
         }
         catch (Exception e)
         {
            new MessageDialog(this, e.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
         }
      }
      else if ("JSONViewer".equals(viewerType))
      {
         try
         {
            // The JSON text is parsed as an object and written back with an indent of 4. Text that
            // does not parse as a JSON object is logged and reported.
            JSONObject parsed = new JSONObject(rawDataPanel.getText());
            parsed.toString(4);
            rawDataPanel.getViewer().getTextComponent().setText(parsed.toString(4));
            rawDataPanel.getViewer().getTextComponent().setCaretPosition(0);
         }
         catch (JSONException e)
         {
            TraceLogger.log(logTag, "handleFormat", "Error: " + e.getMessage());
            new MessageDialog(this, e.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
         }
      }
      // The LayoutRefresher is queued on the event thread for every viewer type, whether or not
      // anything was reformatted.
      SwingUtilities.invokeLater(new LayoutRefresher(this));
   }
   
   /**
    * Handle the print of a MQ message via the Print command.
    */
   public void handlePrint()
   {
      TraceLogger.log(logTag, "handlePrint", "");
            
      // While Get All Data is still enabled the body may be truncated, so the full message is
      // fetched before the print thread starts.
      if (getAllButton.isEnabled())
      {
         handleGetAllData();
      }
      PrintThread printThread = new PrintThread(this);
      printThread.start();
   }

   /**
    *  This method is used to cleanup the dialog components
    */
   final void dialogCleanUp()
   {
      // Saves the size, closes the formats database, re-enables the owner disabled in the
      // constructor, and hides the dialog without disposing it, so savePressed and getMQMessage
      // can still be called afterwards.
      TraceLogger.log(logTag, "dialogCleanUp", "");
      
      Dimension size = this.getSize();
      windowSettings.saveSize(size.width, size.height);
      
      if (userFormatsDb != null)
      {
         userFormatsDb.close();
      }
      
      getOwner().setEnabled(true);
      
      this.setVisible(false);
   }

   @Override
   public void componentResized(ComponentEvent evt)
   {
      // A window dragged below the minimum is pushed back; 700 x 800 becomes 850 x 800. The
      // setSize call raises another resize event, which then passes unchanged.
      TraceLogger.log(logTag, "componentResized", "");
      
      int width = getWidth();
      int height = getHeight();
      boolean sizeChanged = false;
      if (width < MIN_WIDTH)
      {
         sizeChanged = true;
         width = MIN_WIDTH;
      }
      if (height < MIN_HEIGHT)
      {
         sizeChanged = true;
         height = MIN_HEIGHT;
      }
      if (sizeChanged)
      {
         setSize(width, height);
      }
   }

   /**
    * Moves, shows and hides need no handling; only resizing is watched.
    */
   @Override
   public void componentMoved(ComponentEvent evt)
   {
   }

   @Override
   public void componentShown(ComponentEvent evt)
   {
   }

   @Override
   public void componentHidden(ComponentEvent evt)
   {
   }
}
