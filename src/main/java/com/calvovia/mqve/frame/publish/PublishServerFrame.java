/*
 * Builds a Swing window that sets up a publish run against the topic and queue manager held in the
 * passed context, starts a set of PublishServer workers and shows their progress. The constructor
 * lays out every control with GridBagLayout through addToPanel and addToContentPane, and
 * actionPerformed routes each button, menu item and radio command to the start, stop, close,
 * select or browse handlers, or to the shared tool menus. handleStart reads the numeric fields,
 * disables the controls, starts a one-second Swing Timer and creates one worker per requested
 * thread. Each worker gets either the bytes from readMessageData or the backup file path. Workers
 * report back through incrementMsgCount and onMessagesDone, while handleStop and handleClose call
 * setStop on each worker and drop the array.
 */
package com.calvovia.mqve.frame.publish;

import com.calvovia.AppResources;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.io.FileUtil;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.openqueue.OpenTopicForServersDialog;
import com.calvovia.mqve.product.PublishServerInfo;
import com.calvovia.mqve.server.PublishServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * The frame is its own ActionListener, so one actionPerformed serves the buttons, the File and
 * Help menu items, the radios and the tool menus, which tell sources apart by action command or by
 * source identity.
 */
public class PublishServerFrame extends AbstractOpenFrame implements ActionListener
{
   // Parent elements
   private WindowSettings         window_settings;
   
   // Parameters passed in
   AppContext                  topic_settings;
   /**
    * Holds the most recent topic selection dialog, replaced each time selectTopic runs.
    */
   OpenTopicForServersDialog                   selectDlg;
   /**
    * Supplies getTopicName for the topic field and the window title, and is passed unchanged to
    * every worker.
    */
   QueueStatusEvent                   queue_mgr;
   /**
    * Appears in the window title as "[PBn]", for example "[PB3]" when 3 is passed in.
    */
   private int                    pb_number;
   /**
    * Key for the ConnectionSettings handed to the tool launchers and for the WindowSettings that
    * remembers the last browsed directory.
    */
   Class                          frame_class;
   
   // GUI components
   private final String           frameName = "PublishServerFrame";
   /**
    * One worker per thread for the current run. It is null before the first start and after a stop
    * or close, so the stop loops can safely run twice.
    */
   private PublishServer              mqps[];
   /**
    * Fires every 1000 ms while a run is active; any earlier instance is stopped before a new one
    * is created at start.
    */
   Timer                          ticker; 
   /**
    * Set to false when a run starts and to true when it is stopped or when onMessagesDone reports
    * completion.
    */
   boolean                        stopped = false;
   DirectoryChooser               fileBrowser;
   JButton                        selectBtn;
   JTextField                     topicName;
   JTextField                     messagesPerSecond;
   private JTextField             totalWritten;
   JTextField                     elapsedTime;
   private JTextField             delayBetweenPuts;
   private JTextField             numberOfThreads;
   private JTextField             numberOfMessagesPerThread;
   private JRadioButton           fromTextFileRadio;
   private JRadioButton           fromBackupFileRadio;
   private JRadioButton           fromScreenRadio;
   JTextField                     textFilePath;
   private JButton                textFileBrowseBtn;
   JTextField                     backupFilePath;
   private JButton                backupFileBrowseBtn;
   JTextArea                      textMsg;
   private JScrollPane            textScroll;
   JButton                        startBtn;
   JButton                        stopBtn;
   JButton                        closeBtn;
   /**
    * Total messages written across all workers in the current run; reset to 0 at start and changed
    * only under lock.
    */
   int                            msgWriteCount = 0;
   /**
    * Reset to 0 at each start, together with the message total.
    */
   int                            timerCount = 0;
   /**
    * Per-thread message count read at start; it holds -1 when the field is left blank.
    */
   private long                   lNumberOfMessagesPerThread = 0;
   /**
    * Thread count read at start; never below 1 once handleStart has parsed it.
    */
   private int                    lNumberOfThreads = 0;
   /**
    * Delay value read at start; negative or non-numeric input becomes 0. It also chooses how often
    * incrementMsgCount refreshes the total.
    */
   private long                   lDelayBetweenPuts = 0;
   /**
    * Static, so every frame of this class shares one monitor, and counter updates from different
    * frames serialize against each other, not only those within one run.
    */
   private static final Object    lock = new Object();
   /**
    * Context menu for the message text area, built by createPopupMenu; the mouse adapter on
    * textMsg receives this frame so it can reach it.
    */
   JPopupMenu                     popup;
   private JMenuItem              startItem;
   private JMenuItem              stopItem;
   private JMenuItem              closeItem;
   private JMenuItem              helpItem;
   protected ResourceBundle       resource_bundle;
   
   
   /**
    * Builds the whole window and shows it before returning, so callers get a visible frame.
    * Controls are enabled only when the context already names a queue manager.
    */
   public PublishServerFrame(AppContext topic_settings, QueueStatusEvent queue_mgr, int pb_number, Class frame_class)
   {
      super();
      
      // Save the parent frame values
      this.topic_settings = topic_settings;
      this.queue_mgr = queue_mgr;
      this.pb_number = pb_number;
      this.frame_class = frame_class;
      
      TraceLogger.trace(frameName, "<init>", "");

      // The bundle must load before any getString call, including those inside createMenuBar and
      // createPopupMenu below.
      loadResourceBundle(Locale.getDefault());
      
      // Position and size are stored under PublishServerInfo, not under frame_class, so every
      // window of this kind shares one saved location.
      this.window_settings = new WindowSettings(PublishServerInfo.class);
      
      setTitle(resource_bundle.getString("menu.publishserver") + " [PB" + this.pb_number + "]" );
      URL urlImage = AppResources.class.getResource("images/publish_server.png");
      setIconImage(new ImageIcon(urlImage).getImage());
      setLocation( window_settings.getLocation(0, 0) );
      
      // Create the menu bar
      createMenuBar();
      
      // Create the popup menu
      createPopupMenu();
      
      // Create the Container
      getContentPane().setLayout( new GridBagLayout() );
      
      // Measures each button label so that all buttons get one common width large enough for the
      // longest label.
      int width1  = TextMetrics.getTextWidth(resource_bundle.getString("button.select"), new JButton());
      int width2  = TextMetrics.getTextWidth(resource_bundle.getString("button.start"), new JButton());
      int width3  = TextMetrics.getTextWidth(resource_bundle.getString("button.stop"), new JButton());
      int width4  = TextMetrics.getTextWidth(resource_bundle.getString("button.close"), new JButton());
      if (width2 > width1)
      {
         width1 = width2;
      }
      if (width3 > width1)
      {
         width1 = width3;
      }
      if (width4 > width1)
      {
         width1 = width4;
      }
      // Adds room for the icon and padding, with a floor of 90. For example, a widest label of 30
      // px gives 85, which is raised to 90, while 50 px gives 105.
      width1 = width1 + 55;
      if (width1 < 90)
      {
         width1 = 90;
      }
      Dimension buttonSize = new Dimension(width1, 25);
      
      // Ten rows by forty columns; this is the message body used when the screen source is
      // selected.
      textMsg = new JTextArea(10,40);
      textMsg.addMouseListener(new PublishPopupMouseAdapter(this));
      textScroll = new JScrollPane(textMsg);
     
      // **** Create the constraint object ********************************
      GridBagConstraints gridCons = new GridBagConstraints();
      // Right-to-left locales anchor cells to the east so that the layout mirrors.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         gridCons.anchor = GridBagConstraints.WEST;
      }
      else
      {
         gridCons.anchor = GridBagConstraints.EAST;
      }
      gridCons.weightx = 0;
      gridCons.weighty = 0;
      gridCons.fill = GridBagConstraints.NONE;
      // One constraints object is reused for every add. GridBagLayout copies the constraints when
      // a component is added, so changing insets or cells afterwards only affects later adds.
      gridCons.insets = new Insets(10,10,0,0);
      

      // **** Add the select label *****************************************
      JLabel label = new JLabel(resource_bundle.getString("dialog.topicname") + " : " + resource_bundle.getString("dialog.topicstring") + " - " + resource_bundle.getString("dialog.qmgrname"));
      label.setForeground(Color.black);
      addToContentPane(label, gridCons, 0, 0, 1, 1);
      
      // **** Add the topic name text field *******************************************
      String name = "";
      // The topic field stays empty unless a queue manager name is present, showing for example
      // "TOPIC1 / QM1".
      if (topic_settings.qmgrName != null && !"".equals(topic_settings.qmgrName))
      {
         // then connected to a queue manager
         name = queue_mgr.getTopicName() + " / " + topic_settings.qmgrName;
      }
      gridCons.insets = new Insets(2,10,0,0);
      // Read-only; the topic changes only through the Select button.
      topicName = new JTextField(name, 34);
      topicName.setEditable(false);
      topicName.addActionListener(this);
      addToContentPane(topicName, gridCons, 0, 1, 4, 1);
      
      // **** Add the select button to the container *** 
      gridCons.insets = new Insets(2,10,0,0);
      selectBtn = new ImageButton(resource_bundle.getString("button.select"), this, "images/16/opentopic.png", buttonSize, true, "Select");
      addToContentPane(selectBtn, gridCons, 4, 1, 1, 1);
      
      
      // Holds the delay, thread and message count fields with their labels, in rows 0 to 3 of its
      // own grid.
      JPanel settingsPanel = new JPanel( new GridBagLayout() );
      
      // **** Add the lDelayBetweenPuts text field *******************************************
      gridCons.insets = new Insets(8,10,0,0);
      // A default delay of 0.
      delayBetweenPuts = new JTextField("0", 5);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         // Numeric fields are aligned to the trailing edge for the locale's direction.
         delayBetweenPuts.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else
      {
         delayBetweenPuts.setHorizontalAlignment(SwingConstants.LEFT);
      }
      delayBetweenPuts.addActionListener(this);
      addToPanel(settingsPanel, delayBetweenPuts, gridCons, 0, 0, 1, 1);

      gridCons.insets = new Insets(8,5,0,0);
      label = new JLabel(resource_bundle.getString("lbl.delaybetweenputs"));
      label.setForeground(Color.black);
      addToPanel(settingsPanel, label, gridCons, 1, 0, 4, 1);
      
      // **** Add the number of threads text field *******************************************
      gridCons.insets = new Insets(5,10,0,0);
      // A default of one worker thread.
      numberOfThreads = new JTextField("1", 5);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         numberOfThreads.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else
      {
         numberOfThreads.setHorizontalAlignment(SwingConstants.LEFT);
      }
      numberOfThreads.addActionListener(this);
      addToPanel(settingsPanel, numberOfThreads, gridCons, 0, 1, 1, 1);

      gridCons.insets = new Insets(5,5,0,0);
      label = new JLabel(resource_bundle.getString("lbl.numberofthreads"));
      label.setForeground(Color.black);
      addToPanel(settingsPanel, label, gridCons, 1, 1, 5, 1);
      
      // **** Add the number of messages to write text field *******************************************
      gridCons.insets = new Insets(5,10,0,0);
      // A default of 100 messages per thread; clearing the field makes handleStart use -1.
      numberOfMessagesPerThread = new JTextField("100", 5);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         numberOfMessagesPerThread.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else
      {
         numberOfMessagesPerThread.setHorizontalAlignment(SwingConstants.LEFT);
      }
      numberOfMessagesPerThread.addActionListener(this);
      addToPanel(settingsPanel, numberOfMessagesPerThread, gridCons, 0, 2, 1, 1);

      gridCons.insets = new Insets(5,5,0,0);
      label = new JLabel(resource_bundle.getString("lbl.numberofmessagestobewrittenperthread"));
      label.setForeground(Color.black);
      addToPanel(settingsPanel, label, gridCons, 1, 2, 5, 1);

      gridCons.insets = new Insets(0,5,0,0);
      label = new JLabel(resource_bundle.getString("lbl.blankunlimited"));
      label.setForeground(Color.black);
      addToPanel(settingsPanel, label, gridCons, 1, 3, 5, 1);

      gridCons.insets = new Insets(5,0,0,0);
      // Places the settings panel at row 4 of the content pane, spanning five columns.
      addToContentPane(settingsPanel, gridCons, 0, 4, 5, 3);


      // Groups the three data source choices with their path fields, browse buttons and the
      // message text area, under a titled border.
      JPanel textFilePanel = new JPanel( new GridBagLayout() );
      textFilePanel.setBorder(BorderFactory.createTitledBorder(" " + resource_bundle.getString("lbl.datasource") + " "));
     
      // **** Add the select put data from text file radio
      fromTextFileRadio = new JRadioButton(resource_bundle.getString("radio.loadfromtextfile"));
      
      // **** Add the backup file radio button
      fromBackupFileRadio = new JRadioButton(resource_bundle.getString("radio.loadfrombkupfile"));

      // **** Add the select put data from screen radio
      fromScreenRadio = new JRadioButton(resource_bundle.getString("radio.loadfromscreen"));
      
      gridCons.insets = new Insets(0,0,0,0);
      // The group allows only one source to be selected at a time.
      ButtonGroup group = new ButtonGroup();
      group.add( fromTextFileRadio );
      group.add( fromBackupFileRadio );
      group.add( fromScreenRadio );
      
      // **** Add the fromTextFileRadio
      gridCons.insets = new Insets(0,5,0,5);
      fromTextFileRadio.addActionListener(this);
      addToPanel(textFilePanel, fromTextFileRadio, gridCons, 0, 0, 3, 1);
      
      gridCons.insets = new Insets(2,5,5,5);
      textFilePath = new JTextField("", 32);
      // Paths are read-only and are meant to be filled in through the browse actions.
      textFilePath.setEditable(false);
      addToPanel(textFilePanel, textFilePath, gridCons, 0, 1, 2, 1);
      
      // **** Add the Browse button for text file on PC
      gridCons.insets = new Insets(2,5,5,5);
      textFileBrowseBtn = new ImageButton(resource_bundle.getString("button.browse"), this, "images/16/tree.gif", buttonSize, true, "Browse");
      addToPanel(textFilePanel, textFileBrowseBtn, gridCons, 2, 1, 1, 1);
      // Disabled at first because the screen source is the default selection; the radio handlers
      // and enableControls toggle it later.
      textFileBrowseBtn.setEnabled(false);
      
      // **** Add the fromBackupFileRadio
      gridCons.insets = new Insets(0,5,0,5);
      fromBackupFileRadio.addActionListener(this);
      addToPanel(textFilePanel, fromBackupFileRadio, gridCons, 0, 2, 3, 1);
      
      gridCons.insets = new Insets(2,5,5,5);
      backupFilePath = new JTextField("", 32);
      backupFilePath.setEditable(false);
      addToPanel(textFilePanel, backupFilePath, gridCons, 0, 3, 2, 1);
      
      // **** Add the Browse button for the backup file
      gridCons.insets = new Insets(2,5,5,5);
      backupFileBrowseBtn = new ImageButton(resource_bundle.getString("button.browse"), this, "images/16/tree.gif", buttonSize, true, "Browse");
      addToPanel(textFilePanel, backupFileBrowseBtn, gridCons, 2, 3, 1, 1);
      backupFileBrowseBtn.setEnabled(false);
      
      // **** Add the fromScreenRadio
      gridCons.insets = new Insets(0,5,0,5);
      // The screen source is the default, which matches the enabled text area and the disabled
      // browse buttons.
      fromScreenRadio.setSelected( true );
      fromScreenRadio.addActionListener(this);
      addToPanel(textFilePanel, fromScreenRadio, gridCons, 0, 4, 3, 1);

      // **** Add the textScroll
      gridCons.insets = new Insets(2,5,0,5);
      addToPanel(textFilePanel, textScroll, gridCons, 0, 5, 5, 3);

      gridCons.insets = new Insets(10,10,0,10);
      // Places the data source panel at row 7, below the settings panel.
      addToContentPane(textFilePanel, gridCons, 0, 7, 5, 8);
      
      
      JPanel statsPanel = new JPanel( new GridBagLayout() );
      
      gridCons.insets = new Insets(0,10,0,5);
      label = new JLabel(resource_bundle.getString("lbl.messagespersecond"));
      label.setForeground(Color.black);
      addToPanel(statsPanel, label, gridCons, 0, 0, 3, 1);
      
      // The speed, total and elapsed fields are display-only and reset to "0" at each start.
      messagesPerSecond = new JTextField("0", 6);
      messagesPerSecond.setEditable(false);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         messagesPerSecond.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else
      {
         messagesPerSecond.setHorizontalAlignment(SwingConstants.LEFT);
      }
      addToPanel(statsPanel, messagesPerSecond, gridCons, 3, 0, 1, 1);
      
      gridCons.insets = new Insets(2,10,0,5);
      label = new JLabel(resource_bundle.getString("lbl.totalmessageswritten"));
      label.setForeground(Color.black);
      addToPanel(statsPanel, label, gridCons, 0, 1, 3, 1);
      
      totalWritten = new JTextField("0", 6);
      totalWritten.setEditable(false);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         totalWritten.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else
      {
         totalWritten.setHorizontalAlignment(SwingConstants.LEFT);
      }
      addToPanel(statsPanel, totalWritten, gridCons, 3, 1, 1, 1);
      
      label = new JLabel(resource_bundle.getString("lbl.elapsedtime"));
      label.setForeground(Color.black);
      addToPanel(statsPanel, label, gridCons, 0, 2, 3, 1);
      
      elapsedTime = new JTextField("0", 6);
      elapsedTime.setEditable(false);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         elapsedTime.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else
      {
         elapsedTime.setHorizontalAlignment(SwingConstants.LEFT);
      }
      addToPanel(statsPanel, elapsedTime, gridCons, 3, 2, 1, 1);
      
      gridCons.insets = new Insets(5,0,0,0);
      // Row 100 puts the statistics panel last; GridBagLayout gives unused rows no height, so the
      // gap adds no space.
      addToContentPane(statsPanel, gridCons, 0, 100, 4, 3);
      
      // **** Add the buttons to the container
      JPanel buttonPanel = new JPanel( new GridBagLayout() );
      
      gridCons.insets = new Insets(0,0,0,0);
      // The StartCmd, StopCmd and CloseCmd commands match the File menu items, so buttons and menu
      // items reach the same handlers.
      startBtn = new ImageButton(resource_bundle.getString("button.start"), this, "images/16/green_ball.gif", buttonSize, false, "StartCmd");
      addToPanel(buttonPanel, startBtn, gridCons, 0, 0, 1, 1);

      gridCons.insets = new Insets(5,0,0,0);
      stopBtn = new ImageButton(resource_bundle.getString("button.stop"), this, "images/16/stop_sign_red.gif", buttonSize, false, "StopCmd");
      addToPanel(buttonPanel, stopBtn, gridCons, 0, 1, 1, 1);

      gridCons.insets = new Insets(5,0,0,0);
      closeBtn = new ImageButton(resource_bundle.getString("button.close"), this, "images/16/document-close-3.png", buttonSize, true, "CloseCmd");
      addToPanel(buttonPanel, closeBtn, gridCons, 0, 2, 1, 1);

      // Centres the button panel; this change to the shared constraints is safe because it is the
      // last add.
      gridCons.anchor = GridBagConstraints.CENTER;
      gridCons.insets = new Insets(15,5,10,0);
      addToContentPane(buttonPanel, gridCons, 4, 100, 1, 3);
      
      
      // **** Add the KeyListener to each major component
      PublishKeyAdapter keyListener = new PublishKeyAdapter(this);
      addKeyListener(keyListener);
      topicName.addKeyListener(keyListener);
      selectBtn.addKeyListener(keyListener);
      startBtn.addKeyListener(keyListener);
      stopBtn.addKeyListener(keyListener);
      closeBtn.addKeyListener(keyListener);
      
      // **** Add the WindowListener to correctly handle a WindowEvent
      addWindowListener(new PublishWindowAdapter(this));
      
      // Set the controls to the correct state
      if (topic_settings.qmgrName != null && !"".equals(topic_settings.qmgrName))
      {
         // If already connected, enable the controls
         enableControls();
      }
      
      // Set the alignment
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      }
      else
      {
         applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }
      
      // pack sizes the window from the preferred sizes before it is shown; the saved size is not
      // applied here.
      pack();
      setVisible(true);
      validate();
      
      TraceLogger.trace(frameName, "<init>", "bottom");
   }
   
   
   /**
    * Saves the current size and position, raising any negative value to 0. A window at x = -8, y =
    * 20 is stored as 0, 20.
    */
   final void saveWindowSettings()
   {
      TraceLogger.trace(frameName, "saveWindowSettings", "");
      
      Dimension size = this.getSize();
      int w = (int) size.getWidth();
      int h = (int) size.getHeight();
      if (w < 0)  { w = 0; }
      if (h < 0)  { h = 0; }
      this.window_settings.saveSize(w, h);
      
      Point pt = this.getLocation();
      int x = (int) pt.getX();
      int y = (int) pt.getY();
      if (x < 0)  { x = 0; }
      if (y < 0)  { y = 0; }
      this.window_settings.saveLocation(x, y);
   }
   
   
   //********************************************************************
   //* MENU SUPPORT
   //********************************************************************
   private void createMenuBar()
   {
      // Builds the File, MQ tools, Tools and Help menus. The File items reuse the button commands
      // so that actionPerformed treats menu and button alike.
      TraceLogger.trace(frameName, "menuBar", "");
      
      JMenuBar menuBar = new JMenuBar();
      JMenu menu = new JMenu(resource_bundle.getString("menu.file"));
      menuBar.add(menu);
      JMenu menu2 = new JMenu(resource_bundle.getString("menu.mqtools"));
      menuBar.add(menu2);
      JMenu menu3 = new JMenu(resource_bundle.getString("menu.tools"));
      menuBar.add(menu3);
      JMenu helpMenu = new JMenu(resource_bundle.getString("menu.help"));
      menuBar.add(helpMenu);

      // **** File Menu
      startItem = MenuItemFactory.createMenuItem(resource_bundle.getString("button.start"), "images/16/green_ball.gif", this, "StartCmd", 0, 0, false);
      menu.add( startItem );
      stopItem = MenuItemFactory.createMenuItem(resource_bundle.getString("button.stop"), "images/16/stop_sign_red.gif", this, "StopCmd", 0, 0, false);
      menu.add( stopItem );
      closeItem = MenuItemFactory.createMenuItem(resource_bundle.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true);
      menu.add( closeItem );
     
      // **** MQTools Menu
      MQToolsMenu mqt = new MQToolsMenu(resource_bundle);
      // Commands from these items arrive at actionPerformed, which offers otherwise unmatched
      // commands first to MQToolLauncher and then to ToolsActions.
      mqt.addItems(menu2, this);
        
      // **** Tools Menu
      ToolsMenu toolsMenu = new ToolsMenu();
      toolsMenu.addItems(menu3, this);
      
      // **** Help Menu
      helpItem = MenuItemFactory.createMenuItem(resource_bundle.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
      helpMenu.add( helpItem );
      // F1 opens help from anywhere in the frame through the Help command.
      helpItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0) );
      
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
   
   private void createPopupMenu()
   {
      // Builds the text area's context menu. Cut, Copy and Paste go through actionPerformed to
      // textMsg.
      TraceLogger.trace(frameName, "addPopup", "");
      
      popup = new JPopupMenu();
      popup.add( MenuItemFactory.createMenuItem(resource_bundle.getString("menu.cut"), "images/16/cut.png", this, "Cut", 0, 0, true) );
      popup.add( MenuItemFactory.createMenuItem(resource_bundle.getString("menu.copy"), "images/16/copy.png", this, "Copy", 0, 0, true) );
      popup.add( MenuItemFactory.createMenuItem(resource_bundle.getString("menu.paste"), "images/16/paste.png", this, "Paste", 0, 0, true) );
      popup.addSeparator();
      JMenu insertMenu = new JMenu(resource_bundle.getString("menu.inserttoken"));
      popup.add(insertMenu);
      // Each token item uses its literal token text as its action command and goes to
      // PublishInsertTokenAction, not to actionPerformed.
      PublishInsertTokenAction l = new PublishInsertTokenAction(this);
      insertMenu.add( MenuItemFactory.createMenuItem("${Date}",          l, "${Date}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${DateTime}",      l, "${DateTime}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${FileName}",      l, "${FileName}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${Hostname}",      l, "${Hostname}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${LoopCounter}",   l, "${LoopCounter}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${QMgrName}",      l, "${QMgrName}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${Thread}",        l, "${Thread}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${Time}",   l, "${Time}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${TopicName}",     l, "${TopicName}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${TopicString}",   l, "${TopicString}", 0, 0, true) );
      insertMenu.add( MenuItemFactory.createMenuItem("${UserId}",        l, "${UserId}", 0, 0, true) );

      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
         popup.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      }
      else
      {
         popup.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }
   }
   
   
   //********************************************************************
   //* GUI SUPPORT
   //********************************************************************
   private void addToPanel(JPanel panel, Component component, GridBagConstraints gridCons, int x, int y, int width, int height)
   {
      // Writes the cell and span into the shared constraints before adding, so the caller's
      // constraints keep these values until the next call.
      gridCons.gridx = x;
      gridCons.gridy = y;
      gridCons.gridwidth  = width;
      gridCons.gridheight = height;
      panel.add(component, gridCons);
   }

   private void addToContentPane(Component component, GridBagConstraints gridCons, int x, int y, int width, int height)
   {
      // Same as addToPanel but adds to the frame's content pane.
      gridCons.gridx = x;
      gridCons.gridy = y;
      gridCons.gridwidth  = width;
      gridCons.gridheight = height;
      this.getContentPane().add(component, gridCons);
   }
   
   
   //********************************************************************
   //* ACTION LISTENER CODE
   //********************************************************************
   /**
    * actionPerformed() - implements the listener interface and 
    * performs all the actions for the source component. 
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Command strings are tested before sources. The Select, Browse and radio controls are
      // recognised by source identity, and Cut, Copy and Paste only after all of them.
      String cmd = e.getActionCommand();
      Object source = e.getSource();
      // Built for every event, although only the two tool launchers below read it.
      ConnectionSettings connection_settings = new ConnectionSettings(this.frame_class);
      
      TraceLogger.trace(frameName, "actionPerformed", "actionCmd=" + cmd);
      
      if ( cmd.equals("StartCmd") )
      {
         handleStart();
      }
      else if ( cmd.equals("StopCmd") )
      {
         handleStop();
      }
      else if ( cmd.equals("CloseCmd") )
      {
         handleClose();
      }
      else if ( source == selectBtn )
      {
         selectTopic();
      }
      else if ( source == textFileBrowseBtn )
      {
         browseTextFile();
      }
      else if ( source == backupFileBrowseBtn )
      {
         browseBackupFile();
      }
      else if ( source == fromTextFileRadio )
      {
         // The text file source enables only its own browse button and locks the text area; the
         // next two branches do the same for their sources.
         textFileBrowseBtn.setEnabled(true);
         backupFileBrowseBtn.setEnabled(false);
         textMsg.setEnabled(false);
      }
      else if ( source == fromBackupFileRadio )
      {
         textFileBrowseBtn.setEnabled(false);
         backupFileBrowseBtn.setEnabled(true);
         textMsg.setEnabled(false);
      }
      else if ( source == fromScreenRadio )
      {
         textFileBrowseBtn.setEnabled(false);
         backupFileBrowseBtn.setEnabled(false);
         textMsg.setEnabled(true);
      }
      else if ( cmd.equals("Cut") )
      {
         textMsg.cut();
      }
      else if ( cmd.equals("Copy") )
      {
         textMsg.copy();
      }
      else if ( cmd.equals("Paste") )
      {
         textMsg.paste();
      }
      // MQ Tools
      else if ( MQToolLauncher.handleCommand(connection_settings.getSettings(), cmd, this.frame_class) )
      {
         // handled by the MQ tools menu
      }
      // Tools
      else if ( ToolsActions.handleCommand(connection_settings.getSettings(), cmd) )
      {
         // handled by the tools menu
      }
      else if ( cmd.equals("Help") )
      {
         try
         {
            // The guide location comes from a system property. Any failure to open it is printed
            // and shown in an error dialog instead of being thrown.
            HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
         }
         catch(Exception hex)
         {
            hex.printStackTrace();
            new MessageDialog(this, hex.getLocalizedMessage(), resource_bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
         }
      }
      else
      {
         // Unknown commands are only traced, with no visible effect.
         TraceLogger.trace(frameName, "actionPerformed", cmd + " - NOT defined!!!");
      }
   }
   
   /**
    * Opens the topic selection dialog.
    */
   final void selectTopic()
   {
      TraceLogger.trace(frameName, "handleSelectButton", "");
      
      // A new dialog is built each time, and its open listener gets this frame so a chosen topic
      // can be handed back.
      selectDlg = new OpenTopicForServersDialog(true, resource_bundle, this, null, this.frame_class);
      selectDlg.setOpenListener( new PublishOpenTopicAction(this) );
      selectDlg.setVisible( true );
   }   
   
   /**
    * Lets the user pick the text file holding the message data.
    */
   public void browseTextFile()
   {
      TraceLogger.trace(frameName, "handleBrowseTextButton", "");
      
      // The chooser opens in the last directory saved under frame_class; PublishBrowseTextAction
      // receives the picked file.
      WindowSettings ws = new WindowSettings(this.frame_class);
      fileBrowser = new DirectoryChooser(this, new PublishBrowseTextAction(this) );
      fileBrowser.open(new File(ws.getLastDirectory()));
   }

   /**
    * Lets the user pick the backup file holding the messages.
    */
   public void browseBackupFile()
   {
      TraceLogger.trace(frameName, "handleBrowseBackUpFileButton", "");
      
      WindowSettings ws = new WindowSettings(this.frame_class);
      // Works like browseTextFile, but the result goes to PublishBrowseBackupAction and a backup
      // file filter is installed on the chooser.
      fileBrowser = new DirectoryChooser(this, new PublishBrowseBackupAction(this) );
      fileBrowser.open(new File(ws.getLastDirectory()));
      fileBrowser.setFilter( new PublishBackupFileFilter(this) );
   }

   /**
    * handleStartButton() - handle the pushing of the start button.
    * This starts the worker threads that publish the messages.
    */
   final void handleStart()
   {
      TraceLogger.trace(frameName, "handleStartButton", "");

      // The outer catch handles only the message count, the one numeric field parsed without its
      // own fallback. For example, "abc" there shows the invalid number dialog before any control
      // is disabled.
      try
      {
         try
         {
            // A negative or non-numeric delay is reset to 0 and written back to the field, so "-5"
            // becomes "0".
            lDelayBetweenPuts = Integer.parseInt(this.delayBetweenPuts.getText().trim());
            if (lDelayBetweenPuts < 0)
            {
               lDelayBetweenPuts = 0;
               this.delayBetweenPuts.setText(String.valueOf(lDelayBetweenPuts));
            }
         }
         catch(NumberFormatException nfe)
         {
            lDelayBetweenPuts = 0;
            this.delayBetweenPuts.setText(String.valueOf(lDelayBetweenPuts));
         }
         
         // A blank count becomes -1, which is passed to every worker unchanged.
         if (this.numberOfMessagesPerThread.getText() != null && !"".equals(this.numberOfMessagesPerThread.getText().trim()))
         {
            lNumberOfMessagesPerThread = Integer.parseInt(this.numberOfMessagesPerThread.getText().trim());
         }
         else
         {
            lNumberOfMessagesPerThread = -1;
         }
         
         try
         {
            // Fewer than one thread, or non-numeric input, is reset to 1 and written back; "0"
            // becomes "1".
            lNumberOfThreads = Integer.parseInt(this.numberOfThreads.getText().trim());
            if (lNumberOfThreads < 1)
            {
               lNumberOfThreads = 1;
               this.numberOfThreads.setText(String.valueOf(lNumberOfThreads));
            }
         }
         catch(NumberFormatException nfe)
         {
            lNumberOfThreads = 1;
            this.numberOfThreads.setText(String.valueOf(lNumberOfThreads));
         }

         // Validate the text area
         if ( this.fromScreenRadio.isSelected() && ((this.textMsg.getText() == null) || ( "".equals(this.textMsg.getText()) )) )
         {
            MessageDialog md = new MessageDialog(this, resource_bundle.getString("popup.textareaempty"), resource_bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            return;
         }
         
         // Resets the counters and displays and restarts the timer. Stopping any previous timer
         // first keeps only one tick listener active.
         disableControls();
         msgWriteCount = 0;
         timerCount = 0;
         this.messagesPerSecond.setText("0");
         this.totalWritten.setText("0");
         this.elapsedTime.setText("0");
         stopped = false;
         if (ticker != null) ticker.stop();
         ticker = new Timer(1000, new PublishTimerTickListener(this) );
         ticker.start();
         mqps = new PublishServer[lNumberOfThreads];
         
         TraceLogger.trace(frameName, "handleStartButton", "lNumberOfThreads=" + lNumberOfThreads + " : mqps.length=" + mqps.length);

         // The screen and text file sources both pass bytes to the workers; the file path stays
         // null for the screen source.
         if ( this.fromScreenRadio.isSelected() || this.fromTextFileRadio.isSelected() )
         {
            String textFilePathName = null;
            
            if ( (this.fromTextFileRadio.isSelected()) )
            {
               textFilePathName = this.textFilePath.getText();
            }
            
            // The data is read once and the same array is passed to every worker.
            byte[] data = readMessageData();
            // On a read failure the run is undone. handleStop finds only null entries, so it just
            // sets stopped, clears the array and re-enables the controls.
            if (data == null)
            {
               ticker.stop();
               handleStop();
               return;
            }
            
            for(int i = 0; i < mqps.length; i++)
            {
               // Only the highest index gets true as its flag; every other worker gets false.
               if (i == (mqps.length - 1))
               {
                  // this is the last iteration
                  mqps[i] = new PublishServer(topic_settings, queue_mgr, data, textFilePathName, lDelayBetweenPuts, lNumberOfMessagesPerThread, true, i, resource_bundle, this);
               }
               else
               {
                  mqps[i] = new PublishServer(topic_settings, queue_mgr, data, textFilePathName, lDelayBetweenPuts, lNumberOfMessagesPerThread, false, i, resource_bundle, this);
               }
               // Workers start in index order with a 10 ms pause after each. An interrupt just
               // ends that pause early, and five workers hold the calling thread for about 50 ms.
               mqps[i].start();
               try
               {
                  Thread.sleep(10);
               }
               catch(InterruptedException e)
               { }
            }
         }
         else
         {
            // Backup file source: each worker gets the backup path instead of a byte array, with
            // the same last-index flag and pause.
            for(int i = 0; i < mqps.length; i++)
            {
               if (i == (mqps.length - 1))
               {
                  // this is the last iteration
                  mqps[i] = new PublishServer(topic_settings, queue_mgr, backupFilePath.getText(), lDelayBetweenPuts, lNumberOfMessagesPerThread, true, i, resource_bundle, this);
               }
               else
               {
                  mqps[i] = new PublishServer(topic_settings, queue_mgr, backupFilePath.getText(), lDelayBetweenPuts, lNumberOfMessagesPerThread, false, i, resource_bundle, this);
               }
               mqps[i].start();
               try
               {
                  Thread.sleep(10);
               }
               catch(InterruptedException e)
               { }
            }
         }
      }
      catch(NumberFormatException nfe)
      {
         // Reached only when a non-blank message count is not a valid int.
         MessageDialog md = new MessageDialog(this, resource_bundle.getString("popup.invalidnumber"), resource_bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
      }
   }
   
   
   /**
    * Returns the message data from the screen or from the text file.
    */
   private byte[] readMessageData()
   {
      // Screen text is converted with getBytes(), so the platform default charset applies. A file
      // read failure is traced and shown, and null is returned for the caller to abort.
      TraceLogger.trace(frameName, "getMessageData", "");
      
      byte[] data = null;
      
      if ( this.fromScreenRadio.isSelected() )
      {
         data = textMsg.getText().getBytes();
      }
      else // from file
      {
         try
         {
            data = FileUtil.readBytes(this.textFilePath.getText());
         }
         catch(IOException e)
         {
            TraceLogger.trace(frameName, "getMessageData", "IOException: Error: " + e );
            MessageDialog md = new MessageDialog(this, "IOException: Error: " + e, resource_bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            return null;
         }
      }
      return data;
   }


   /**
    * Stops the worker threads and re-enables the controls.
    */
   final void handleStop()
   {
      TraceLogger.trace(frameName, "handleStopButton", "");
   
      // Setting stopped first and clearing the array afterwards means a second call signals no
      // worker again but still re-enables the controls.
      stopped = true;
      if (mqps != null)
      {
         for(int i = 0; i < mqps.length; i++)
         {
            if (mqps[i] != null)
            {
               mqps[i].setStop();
            }
         }
         mqps = null;
      }
      enableControls();
   }


   /**
    * Stops the worker threads, saves the window settings and closes the frame.
    */
   final void handleClose()
   {
      TraceLogger.trace(frameName, "handleCloseButton", "");
      
      // Signals the workers like handleStop but leaves stopped and the controls unchanged, since
      // the window is disposed right after its settings are saved.
      if (mqps != null)
      {
         for(int i = 0; i < mqps.length; i++)
         {
            if (mqps[i] != null)
            {
               mqps[i].setStop();
            }
         }
         mqps = null;
      }
      saveWindowSettings();
      dismiss();
   }

   /**
    * Enables the controls for setting up a new run.
    */
   final void enableControls()
   {
      TraceLogger.trace(frameName, "enableButtonsAndItems", "");
      
      // The title shows the current topic and queue manager, for example "... [PB1] - TOPIC1 on
      // QM1" with the localized connector word.
      this.setTitle(resource_bundle.getString("menu.publishserver") + " [PB" + pb_number + "] - "+ queue_mgr.getTopicName() + " " + resource_bundle.getString("jframe.titleon") + " " + topic_settings.qmgrName);
      selectBtn.setEnabled( true );
      
      delayBetweenPuts.setEnabled( true );
      numberOfThreads.setEnabled( true );
      numberOfMessagesPerThread.setEnabled( true );
      
      // A browse button or the text area is re-enabled only for the selected source, matching the
      // radio handlers in actionPerformed.
      if (fromTextFileRadio.isSelected())
      {
         textFileBrowseBtn.setEnabled( true );
      }
      if (fromBackupFileRadio.isSelected())
      {
         backupFileBrowseBtn.setEnabled( true );
      }
      if (fromScreenRadio.isSelected())
      {
         textMsg.setEnabled( true );
      }
      fromTextFileRadio.setEnabled( true );
      fromBackupFileRadio.setEnabled( true );
      fromScreenRadio.setEnabled( true );
      
      // Start and Stop are always set opposite to each other, here ready to start; disableControls
      // reverses them.
      startItem.setEnabled( true );
      stopItem.setEnabled( false );
      closeItem.setEnabled( true );
      
      startBtn.setEnabled( true );
      stopBtn.setEnabled( false );
      closeBtn.setEnabled( true );
   }


   /**
    * Disables the controls while a run is in progress.
    */
   private void disableControls()
   {
      TraceLogger.trace(frameName, "disableButtonsAndItems", "");
      
      // Locks every input during a run, leaving only Stop enabled on both the buttons and the File
      // menu.
      this.setTitle(resource_bundle.getString("menu.publishserver") + " [PB" + pb_number + "] - "+ queue_mgr.getTopicName() + " " + resource_bundle.getString("jframe.titleon") + " " + topic_settings.qmgrName);
      selectBtn.setEnabled( false );
      
      delayBetweenPuts.setEnabled( false );
      numberOfThreads.setEnabled( false );
      numberOfMessagesPerThread.setEnabled( false );
      textFileBrowseBtn.setEnabled( false );
      backupFileBrowseBtn.setEnabled( false );
      textMsg.setEnabled( false );
      fromTextFileRadio.setEnabled( false );
      fromBackupFileRadio.setEnabled( false );
      fromScreenRadio.setEnabled( false );
      
      startItem.setEnabled( false );
      stopItem.setEnabled( true );
      closeItem.setEnabled( false );
      
      startBtn.setEnabled( false );
      stopBtn.setEnabled( true );
      closeBtn.setEnabled( false );
   }

   /**
    * Counts one more written message and refreshes the total shown.
    * With a short delay and many messages, only every tenth count is shown.
    */
   public synchronized void incrementMsgCount()
   {
      // Synchronized on this frame and also on the static lock, so concurrent workers never lose
      // an increment.
      TraceLogger.trace(frameName, "updateMsgCount", "");
         
      synchronized( lock )
      {
         msgWriteCount++;

         // The field shows only multiples of 10 when the delay is under 25 and the per-thread
         // count is over 100; 137 leaves the field at 130 and 140 updates it. A blank count (-1)
         // shows every value.
         if (lDelayBetweenPuts < 25)
         {
            if (lNumberOfMessagesPerThread > 100)
            {
               if (((msgWriteCount / 10) * 10) == msgWriteCount)
               {
                  totalWritten.setText( Integer.toString(msgWriteCount) );
               }
            }
            else
            {
               totalWritten.setText( Integer.toString(msgWriteCount) );
            }
         }
         else
         {
            totalWritten.setText( Integer.toString(msgWriteCount) );
         }
         // Wakes any thread waiting on the shared lock after each increment.
         lock.notifyAll();
      }
   }
   
   /**
    * Called when the message work is done.
    */
   public void onMessagesDone()
   {
      TraceLogger.trace(frameName, "doneMsgWork", "");
      
      // Writes the exact final total, covering counts hidden by the every-tenth rule; a run ending
      // at 137 shows 137, not 130.
      stopped = true;
      totalWritten.setText( Integer.toString(msgWriteCount) );
      enableControls();
   }

   
   void dismiss()
   {
      TraceLogger.trace(frameName, "dismiss", "");
      // Hides and then releases the window; no worker handling is done here.
      this.setVisible( false );
      this.dispose();
   }
   
   //********************************************************************
   //* NON-ACTION LISTENER CODE
   //********************************************************************
   private void loadResourceBundle(Locale locale)
   {
      // Load resource bundle
      resource_bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);
   }
   
   /**
    * Left empty, so a topic opened through the AbstractOpenFrame type has no effect on this frame.
    */
   @Override
   public void openTopic(AppContext topic_settings, QueueStatusEvent queue_manager, boolean bResetQueueTo0, boolean bTicker)
   {
   }

   /**
    * Also left empty; this frame does nothing with queues.
    */
   @Override
   public void openQueue(AppContext topic_settings, QueueAttributes queue_attributes, boolean bResetQueueTo0, boolean bTicker)
   {
   }
}
