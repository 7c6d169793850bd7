package com.calvovia.mqve.subscription.monitor;

import com.calvovia.AppResources;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.common.gui.widget.ClockLabel;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.table.AlignedCellRenderer;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.monitor.TopicMonToolModel;
import com.calvovia.mqve.openqueue.TopicToMonitorMaskDialog;
import com.calvovia.mqve.product.TopicMonitorInfo;
import com.calvovia.mqve.server.TopicMonitorTask;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Frame that shows one topic monitor run as a table. It has a logo until the first data arrives,
 * and start/stop controls whose enabled state follows the stopped flag.
 */
public class TopicMonitorFrame
extends AbstractOpenFrame
implements ActionListener, ComponentListener
{
   /**
    * Tag passed to every trace call from this frame and from StartMonitoringAction.
    */
   private final String      frameName        = "TopicMonFrame";
   /**
    * Minimum frame size. componentResized enforces it, and wide layout adds extraWidth to the
    * width.
    */
   private static final int  baseWidth        = 900;
   private static final int  baseHeight       = 720;

   int                       monitorId        = 0;
   Class                     ownerClass;
   /**
    * Once true, ActionMoreData notifications are ignored. StartMonitoringAction sets it back to
    * false.
    */
   boolean                   stopped          = false;

   private JPanel            gridPanel;
   private JToolBar          toolBar;
   private JScrollPane       tableScroll;
   private GridBagConstraints layoutConstraints;
   private WindowSettings    windowSettings;
   private boolean           logoShown        = false;
   private JPanel            logoPanel;
   private JLabel            logoLabel;

   TopicToMonitorMaskDialog  topicSelectDialog;
   TopicMonitorTask          monitorThread;
   TopicMonToolModel         tableModel;
   JTable                    topicTable;
   protected ClockLabel      clockLabel;

   private JMenuItem         startMenuItem;
   private JMenuItem         stopMenuItem;

   private JButton           stopButton;
   private JButton           startButton;

   private JLabel            lastRefreshedLabel;

   /**
    * Row selected before the last refresh, or -1 for none. RowSelector reads it later on the event
    * thread.
    */
   int                       selectedRow      = -1;

   /**
    * 100 when the saved settings ask for the wide layout, else 0. For example, the minimum width
    * becomes 900 + 100 = 1000.
    */
   private int               extraWidth       = 0;

   ResourceBundle            resources        = null;

   /**
    * Constructor for TopicMonitorFrame
    */
   public TopicMonitorFrame(int monitorId, Class ownerClass)
   {
      this.monitorId = monitorId;
      this.ownerClass = ownerClass;

      TraceLogger.trace(frameName, "<init>", "");

      // Must come first, because the title, menus and tool bar all read from resources.
      this.loadResources(Locale.getDefault());

      this.addComponentListener(this);

      // windowSettings must exist before extraWidth and the saved location are read from it.
      this.windowSettings = new WindowSettings(TopicMonitorInfo.class);
      if (windowSettings.isWideLayout() == true)
         extraWidth = 100;

      // For monitorId 3 this gives "<menu.topicmonitor> [TM3]". StartMonitoringAction later
      // appends ": <topic>".
      this.setTitle(resources.getString("menu.topicmonitor") + " [" + "TM" + monitorId + "]");

      // Get the icon image from the jar file
      URL imageURL = AppResources.class.getResource("images/topic_monitor.png");

      this.setIconImage(new ImageIcon(imageURL).getImage());

      this.setSize(baseWidth + extraWidth, baseHeight);

      layoutConstraints = new GridBagConstraints();
      this.getContentPane().setLayout(new GridBagLayout());

      // Falls back to 0,0 when no location was saved.
      this.setLocation(windowSettings.loadLocation(0, 0));

      this.createMenuBar();

      this.createToolBar();

      // GridBagLayout copies the constraints on add, so changing the shared object here does not
      // move the tool bar already added.
      layoutConstraints.anchor = GridBagConstraints.CENTER;
      layoutConstraints.weightx = 0.0;
      layoutConstraints.weighty = 0.0;
      layoutConstraints.fill = GridBagConstraints.NONE;

      gridPanel = new JPanel(new GridBagLayout());

      layoutConstraints.anchor = GridBagConstraints.CENTER;
      layoutConstraints.fill = GridBagConstraints.BOTH;
      layoutConstraints.weightx = 1.0;
      layoutConstraints.weighty = 1.0;
      layoutConstraints.insets = new Insets(0, 0, 0, 0);

      // add gridPanel to the frame
      addToContentPane(gridPanel, layoutConstraints, 0, 1, 3, 10);

      // Closing from the window decoration goes through the same save-then-dismiss path as the
      // Close command.
      this.addWindowListener(new FrameCloseListener(this));

      /*
       * Show the logo until the table is built
       */
      this.addLogo();

      // Only the anchor is set here. addTableToPane later builds a fresh constraints object, so
      // this anchor does not reach the table.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() == true)
         layoutConstraints.anchor = GridBagConstraints.WEST;
      else
         layoutConstraints.anchor = GridBagConstraints.EAST;

      this.setVisible(true);

      this.validate();

      TraceLogger.trace(frameName, "<init>", "");
   }

   /**
    * Method addToContentPane adds a component
    * in the correct location on the ContentPane.
    * 
    * @param c Component This is the component to be added
    * @param x int This is the x location for the component
    * @param y int This is the y location for the component
    * @param w int This is the number of grid columns that the
    * component can use.
    * @param h int This is the number of grid rows that the
    * component can use.
    */
   private void addToContentPane(Component c, GridBagConstraints gbc, int x, int y, int w, int h)
   {
      // Overwrites the grid fields of the caller's constraints object. Later users of the same
      // object see these values unless they set their own.
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = w;
      gbc.gridheight = h;

      Container cP = this.getContentPane();
      cP.add(c, gbc);
   }

   /**
    * Method addToPanel adds a component
    * in the correct location on the given panel.
    * 
    * @param p JPanel This is the panel to which the component
    * is added.
    * @param c Component This is the component to be added
    * @param x int This is the x location for the component
    * @param y int This is the y location for the component
    * @param w int This is the number of grid columns that the
    * component can use.
    * @param h int This is the number of grid rows that the
    * component can use.
    */
   private void addToPanel(JPanel p, Component c, GridBagConstraints gbc, int x, int y, int w, int h)
   {
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = w;
      gbc.gridheight = h;
      p.add(c, gbc);
   }

   /**
    * Method addLogo builds the panel containing the logo of
    * the program. This logo panel is displayed initially
    * in the startup state of the program.
    */
   private void addLogo()
   {
      TraceLogger.trace(frameName, "setLogo", "");
      // setup drawing metrics
      layoutConstraints.anchor = GridBagConstraints.CENTER;
      layoutConstraints.fill = GridBagConstraints.BOTH;
      layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
      layoutConstraints.weightx = 1.0;
      layoutConstraints.weighty = 1.0;
      layoutConstraints.insets = new Insets(0, 0, 0, 0);

      // Marks that logoPanel and logoLabel are in gridPanel, so addTableToPane knows to take them
      // out.
      logoShown = true;
      logoLabel = new JLabel(new ImageIcon(AppResources.class.getResource("images/5-computer-screens.png")));
      logoPanel = new JPanel();
      logoPanel.setBorder(BorderFactory.createEtchedBorder());
      logoPanel.setBackground(Color.white);
      logoPanel.add(logoLabel, layoutConstraints);
      layoutConstraints.insets = new Insets(0, 0, 0, 0);

      // add logoPanel to the frame
      addToPanel(gridPanel, logoPanel, layoutConstraints, 0, 2, 50, 50);

      // Forces the new logo components to pick up the current look and feel before the frame is
      // shown.
      SwingUtilities.updateComponentTreeUI(this.getContentPane());
   }

   /**
    * Method addTableToPane replaces the removed logoPanel
    * with the tableScroll pane.
    */
   private void addTableToPane()
   {
      TraceLogger.trace(frameName, "addTableToPane", "");
      // Logo and any earlier scroll pane are removed before the table is added, so gridPanel holds
      // only the table.
      if (logoShown == true)
      {
         logoPanel.remove(logoLabel);
         gridPanel.remove(logoPanel);
      }
      if (tableScroll != null)
         gridPanel.remove(tableScroll);
      tableScroll = null;

      // Uses a fresh constraints object so that grid values left over from the logo or tool bar do
      // not leak into the table's cell.
      layoutConstraints = new GridBagConstraints();
      layoutConstraints.anchor = GridBagConstraints.CENTER;
      layoutConstraints.fill = GridBagConstraints.BOTH;
      layoutConstraints.weightx = 1.0;
      layoutConstraints.weighty = 1.0;
      layoutConstraints.insets = new Insets(0, 0, 0, 0);

      tableScroll = new JScrollPane(topicTable);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() == true)
         tableScroll.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      else
         tableScroll.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

      // add the JScrollPane to the content pane
      addToPanel(gridPanel, tableScroll, layoutConstraints, 0, 0, 1, 400);

      // Must run after topicTable exists with its model, since column widths come from the header
      // names.
      sizeOutColumns(); // set up col props
      setVisible(true);
      this.repaint();
   }

   /**
    * Method sizeOutColumns sets the preferred width and
    * renderer for the columns of the table.
    */
   private void sizeOutColumns()
   {
      TraceLogger.trace(frameName, "sizeOutColumns", "");
      // Columns are addressed by index both here and in the model. This only matches while column
      // reordering stays disabled, as refreshTable sets.
      TableColumnModel tcm = topicTable.getColumnModel();
      int i;
      // Column 0 keeps its natural width and is only aligned to the leading edge for the current
      // locale.
      TableColumn hassTypCol = tcm.getColumn(0);
      AlignedCellRenderer centreRenderer = new AlignedCellRenderer();
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() == true)
         centreRenderer.setHorizontalAlignment(SwingConstants.LEFT);
      else
         centreRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
      hassTypCol.setCellRenderer(centreRenderer);

      sizeColumnLocalized(1, tcm, 16, 150);

      for (i = 2; i < 4; i++)
         sizeColumn(i, tcm, 16, 60);

      // Column 6 is covered by this loop and the next. The later call wins, so its minimum ends at
      // 70.
      for (i = 4; i < 7; i++)
         sizeColumn(i, tcm, 16, 80);

      for (i = 6; i < 8; i++)
         sizeColumn(i, tcm, 16, 70);
   }

   /**
    * Method sizeColumn.
    * 
    * @param col_i int
    * @param tcm TableColumnModel
    * @param c int
    * @param minLen int
    */
   private void sizeColumn(int col_i, TableColumnModel tcm, int c, int minLen)
   {
      // Width is the header text width plus c, but never below minLen. For example, a 40 px header
      // gives 40 + 16 = 56, so 60 is used. It is also the maximum width, so the column cannot be
      // stretched wider.
      TableColumn column = tcm.getColumn(col_i);
      int len = TextMetrics.stringWidth(topicTable.getModel().getColumnName(col_i), topicTable.getTableHeader());
      int metricLen = len + c;
      column.setPreferredWidth(metricLen > minLen ? metricLen : minLen);
      column.setMaxWidth(metricLen > minLen ? metricLen : minLen);
      column.setCellRenderer(new AlignedCellRenderer());
   }

   /**
    * Same sizing as sizeColumn, but the cell renderer is told the locale's text direction.
    */
   private void sizeColumnLocalized(int col_i, TableColumnModel tcm, int c, int minLen)
   {
      TableColumn column = tcm.getColumn(col_i);
      int len = TextMetrics.stringWidth(topicTable.getModel().getColumnName(col_i), topicTable.getTableHeader());
      int metricLen = len + c;
      column.setPreferredWidth(metricLen > minLen ? metricLen : minLen);
      column.setMaxWidth(metricLen > minLen ? metricLen : minLen);
      column.setCellRenderer(new AlignedCellRenderer(
                             ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()));
   }

   /**
    * Method createMenuBar builds the menu bar and sets it
    * on the frame. The menu items refer the appropriate
    * commands to the actionPerformed method.
    */
   private void createMenuBar()
   {
      TraceLogger.trace(frameName, "menuBar", "");
      JMenuBar bar = new JMenuBar();

      // File menu
      JMenu fileMenu = new JMenu(resources.getString("menu.file"));
      bar.add(fileMenu);

      // MQTools menu
      JMenu mqToolsMenu = new JMenu(resources.getString("menu.mqtools"));
      bar.add(mqToolsMenu);

      // Tools menu
      JMenu toolsMenu = new JMenu(resources.getString("menu.tools"));
      bar.add(toolsMenu);

      // Help menu
      JMenu help = new JMenu(resources.getString("menu.help"));
      bar.add(help);

      // Stop starts disabled and Start enabled, matching the stopped state that setRunning(true)
      // also produces.
      fileMenu.add(startMenuItem = MenuItemFactory.createMenuItem(resources.getString("button.start"), "images/16/green_ball.gif", this, "StartCmd", 0, 0, true));
      fileMenu.add(stopMenuItem = MenuItemFactory.createMenuItem(resources.getString("button.stop"), "images/16/stop_sign_red.gif", this, "StopCmd", 0, 0, false));

      fileMenu.add(MenuItemFactory.createMenuItem(resources.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true));

      // Add the MQTools JMenu items
      MQToolsMenu mqToolsMenuBuilder = new MQToolsMenu(resources);
      mqToolsMenuBuilder.createMenu(mqToolsMenu, this);

      // Add the Tools JMenu items
      ToolsMenu toolsMenuBuilder = new ToolsMenu();
      toolsMenuBuilder.addItems(toolsMenu, this);

      // F1 triggers the same "Help" command as the menu item.
      JMenuItem helpMenuItem = MenuItemFactory.createMenuItem(resources.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
      help.add(helpMenuItem);
      helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));

      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() == true)
         bar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      else
         bar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

      this.setJMenuBar(bar);
   }

   /**
    * Method createToolBar builds the tool bar with the start
    * and stop buttons, the clock and the last refreshed label.
    * Each button refers to the actionPerformed method.
    */
   private void createToolBar()
   {
      TraceLogger.trace(frameName, "toolBar", "");
      Dimension dim = new Dimension();
      dim.setSize(1, 1);

      toolBar = new JToolBar();

      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() == true)
         toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
      else
         toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));

      toolBar.setBorder(BorderFactory.createEtchedBorder());

      
      // The tool bar buttons share the StartCmd and StopCmd commands with the menu items, so both
      // routes reach the same branch in actionPerformed.
      startButton = createToolBarButton("images/16/green_ball.gif", resources.getString("button.start"), resources.getString("button.start"), "StartCmd", this, true);
      toolBar.add(startButton);

      stopButton = createToolBarButton("images/16/stop_sign_red.gif", resources.getString("button.stop"), resources.getString("button.stop"), "StopCmd", this, false);
      toolBar.add(stopButton);

      // Runs of spaces act as fixed gaps around the clock and the last refreshed label.
      JLabel clockSpaceLabel = new JLabel("           ");
      toolBar.add(clockSpaceLabel);

      clockLabel = new ClockLabel("clock", 8);
      toolBar.add(clockLabel);

      lastRefreshedLabel = new JLabel(resources.getString("popup.lastrefreshed") + ":  __:__:__    ");
      toolBar.add(lastRefreshedLabel);
      JLabel dummyLabel2 = new JLabel("             ");
      toolBar.add(dummyLabel2);

      // A new constraints object for the tool bar, with weighty 0 so that only the table row grows
      // when the frame is resized.
      layoutConstraints = new GridBagConstraints();
      layoutConstraints.insets = new Insets(0, 0, 0, 0);
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() == true)
         layoutConstraints.anchor = GridBagConstraints.WEST;
      else
         layoutConstraints.anchor = GridBagConstraints.EAST;

      layoutConstraints.fill = GridBagConstraints.BOTH;
      layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
      layoutConstraints.weightx = 1.0;
      layoutConstraints.weighty = 0.0;

      // A floating tool bar would leave the GridBag cell it was added to.
      toolBar.setFloatable(false);

      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() == true)
         toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      else
         toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

      // add the toolBar to the frame
      addToContentPane(toolBar, layoutConstraints, 0, 0, 1, 1);

   }

   /**
    * Button width is the text width plus 55, at least 90, with a fixed height of 25. For example,
    * a 30 px text gives 85, raised to 90, and a 50 px text gives 105.
    */
   private JButton createToolBarButton(String loc, String text, String tip, String cmd, ActionListener listener, boolean state)
   {
      TraceLogger.trace(frameName, "createToolBarButton", "");
      Dimension dimension;

      int len = TextMetrics.stringWidth(text, new JLabel());
      len += 55;
      if (len < 90)
         len = 90;
      dimension = new Dimension(len, 25);
      JButton tbb = new JButton(text);
      if (loc != null)
      {
         URL imageURL = AppResources.class.getResource(loc);
         tbb.setIcon(new ImageIcon(imageURL));
      }
      tbb.setToolTipText(tip);
      tbb.setActionCommand(cmd);
      tbb.setPreferredSize(dimension);
      // Buttons are enabled by default, so only a false state needs setting.
      if (state == false)
         tbb.setEnabled(state);
      tbb.addActionListener(listener);

      return (tbb);
   }

   /**
    * The parameter shadows the field and never changes it. true means the stopped state: Start on,
    * Stop off, for both buttons and menu items.
    */
   void setRunning(boolean stopped)
   {
      TraceLogger.trace(frameName, "flipSetting", "");
      if (stopped == true)
      {
         startButton.setEnabled(true);
         stopButton.setEnabled(false);
         startMenuItem.setEnabled(true);
         stopMenuItem.setEnabled(false);
      }
      else
      {
         startButton.setEnabled(false);
         stopButton.setEnabled(true);
         startMenuItem.setEnabled(false);
         stopMenuItem.setEnabled(true);
      }
   }

   /**
    * Method saveWindowSettings sets the profile properties
    * for the position and the size of the window.
    */
   final void saveWindowSettings()
   {
      TraceLogger.trace(frameName, "saveWindowSettings", "");
      int width;
      int height;
      // save window settings
      Dimension dim = getSize();
      width = (int) dim.getWidth();
      height = (int) dim.getHeight();
      // Negative sizes and positions are stored as 0. For example, a window at -8,-8 is saved as
      // 0,0.
      windowSettings.saveSize((width >= 0) ? width : 0, (height >= 0) ? height : 0);

      Point position = getLocation();
      int xPos = (int) position.getX();
      int yPos = (int) position.getY();

      // store the components
      windowSettings.saveLocation((xPos >= 0) ? xPos : 0, (yPos >= 0) ? yPos : 0);
   }

   /**
    * Method getViewportRect returns the view rectangle
    * of the tableScroll pane's viewport.
    * 
    * @return Rectangle
    */
   private Rectangle getViewportRect()
   {
      TraceLogger.trace(frameName, "getViewPort", "");
      return tableScroll.getViewport().getViewRect();
   }

   /**
    * Method setViewportRect set a new viewport location.
    * @param newView Rectangle
    */
   private void setViewportRect(Rectangle newView)
   {
      TraceLogger.trace(frameName, "setViewPort", "");
      tableScroll.getViewport().scrollRectToVisible(newView);
      this.repaint();
   }

   /**
    * Method actionPerformed
    * @param arg0 ActionEvent
    */
   public void actionPerformed(ActionEvent arg0)
   {
      // Commands are tried in a fixed order. Help is reached only if neither launcher claims the
      // command first. The buttons are matched by source as well as by command.
      Object source = arg0.getSource();
      String actionCmd = arg0.getActionCommand();
      ConnectionSettings settings = new ConnectionSettings(ownerClass);
      
      TraceLogger.trace(frameName, "actionPerformed", "actionCmd=" + actionCmd);

      if ((source == startButton) || (actionCmd.equals("StartCmd")))
      {
         // The dialog is created once and reused, so the listener is attached only once and
         // earlier choices stay in the dialog.
         if (topicSelectDialog == null)
         {
            topicSelectDialog = new TopicToMonitorMaskDialog(resources, this, null, ownerClass);
            topicSelectDialog.setActionListener(new StartMonitoringAction(this));
         }

         topicSelectDialog.setVisible(true);
      }
      else if ((source == stopButton) || (actionCmd.equals("StopCmd")))
      {
         // stopped is set before the thread is interrupted, so any ActionMoreData that arrives
         // afterwards does not refresh the table.
         stopped = true;
         if (monitorThread != null)
         {
            monitorThread.stopPlease();
            monitorThread.interrupt();
         }
         // Dropping the reference means a later Start always creates a new TopicMonitorTask.
         monitorThread = null;
         this.setRunning(true);
      }
      else if (actionCmd.equals("CloseCmd"))
      {
         // The window settings are saved before dismiss, because dismiss disposes the frame.
         this.saveWindowSettings();
         this.dismiss();
      }
      else if (MQToolLauncher.launchTool(settings.getProfile(), actionCmd, ownerClass))
      {
         // nothing needed
      }
      else if (ToolsActions.handleAction(settings.getProfile(), actionCmd))
      {
         // nothing needed
      }
      else if (actionCmd.equals("Help"))
      {
         try
         {
            HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
         }
         catch (Exception e)
         {
            e.printStackTrace();
            String shortText = e.getLocalizedMessage();
            new MessageDialog(this, shortText, resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
         }
      }
      else
      {
         TraceLogger.trace(frameName, "actionPerformed", "Unknown action command: " + actionCmd);
      }
   }

   /**
    * Method refreshTable builds the topic table on first call
    * and refreshes its data from the monitor thread afterwards.
    */
   private void refreshTable()
   {
      TraceLogger.trace(frameName, "getTopicListTable", "");

      // Only the time of day is shown, for example 14:05:09.
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

      clockLabel.setActive(true);

      // The selection is captured before the data is replaced, so it can be restored afterwards.
      if (topicTable != null)
      {
         selectedRow = topicTable.getSelectedRow();
      }

      /*
       * topicTable has not been created yet
       * so a new table model and the JTable
       * is setup.
       */
      if (tableModel == null)
      {
         // First call only: the model and table are built here, and the logo is swapped for the
         // table.
         tableModel = new TopicMonToolModel(monitorThread.getResults(), resources);
         topicTable = new JTable(tableModel);

         // Integer.valueOf throws if the size property is unset or not a number.
         topicTable.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"),
                                     Font.PLAIN,
                                     Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));

         // Set selection methods
         topicTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

         // Set headers
         DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) topicTable.getTableHeader().getDefaultRenderer();
         headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
         // Reordering stays off because the column sizing uses view indexes as model indexes.
         topicTable.getTableHeader().setReorderingAllowed(false);
         addTableToPane();
      }
      else
      {
         // New data goes into the existing model. The change event is posted to the event thread
         // rather than fired here.
         tableModel.setTableData(monitorThread.getResults());

         SwingUtilities.invokeLater(new TableRefresher(this));
      }

      lastRefreshedLabel.setText(resources.getString("popup.lastrefreshed") + ": " + sdf.format(new Date()));

      // Get the selected row so that we can stick with selection.
      if (selectedRow != -1)
      {
         // Queued after TableRefresher. The full data change clears the JTable selection, so the
         // row is selected again only once that has run.
         SwingUtilities.invokeLater(new RowSelector(this));
      }
   }

   /**
    * Method onChildAction handles the action sent by the
    * monitor thread.
    * @param actionCmd String
    */
   public void onChildAction(final String actionCmd)
   {
      // The monitor thread calls in; the notice is handled on the event thread, where Stop and
      // Close run too, so monitorThread and the stopped flag never change under it.
      if (!SwingUtilities.isEventDispatchThread())
      {
         SwingUtilities.invokeLater(new Runnable() { public void run() { onChildAction(actionCmd); } });
         return;
      }
      TraceLogger.trace(frameName, "childCalling", "");
      if (actionCmd.equals("ActionMoreData"))
      {
         // Data arriving after Stop, Close or an error is dropped.
         if (stopped == false)
            refreshTable();
      }
      else if (actionCmd.equals("ActionError"))
      {
         // An error ends the run without an interrupt and puts the controls back in the stopped
         // state.
         stopped = true;
         monitorThread = null;
         this.setRunning(true);
      }
      else
      {
         TraceLogger.trace(frameName, "childCalling", "Unknown action=" + actionCmd);
      }
   }

   /**
    * Method componentResized.
    * Checks to see whether the frame is smaller than the
    * minimum size allowed and if smaller scales the frame
    * to minimum acceptable.
    * 
    * @param arg0 ComponentEvent
    */
   public void componentResized(ComponentEvent arg0)
   {
      // Enforces the minimum size. The setSize call fires this again, but the second pass finds
      // nothing to change.
      TraceLogger.trace(frameName, "componentResized", "");
      boolean doResize;
      doResize = false;

      int width;
      int height;
      width = this.getWidth();
      height = this.getHeight();

      // For example, with wide layout a 950x800 frame is resized to 1000x800.
      if (width < (baseWidth + extraWidth))
      {
         doResize = true;
         width = (baseWidth + extraWidth);
      }
      if (height < baseHeight)
      {
         doResize = true;
         height = baseHeight;
      }

      if (doResize)
         setSize(width, height);
   }

   /**
    * Method componentHidden.
    * @param arg0 ComponentEvent
    */
   public void componentHidden(ComponentEvent arg0)
   {
   }

   /**
    * Method componentMoved.
    * @param arg0 ComponentEvent
    */
   public void componentMoved(ComponentEvent arg0)
   {
   }

   /**
    * Method componentShown.
    * @param arg0 ComponentEvent
    */
   public void componentShown(ComponentEvent arg0)
   {
   }

   /**
    * Interrupts a running task at most once, then marks the frame stopped so that late
    * notifications are ignored.
    */
   void dismiss()
   {
      TraceLogger.trace(frameName, "dismiss", "");
      if (monitorThread != null)
      {
         if (stopped == false)
         {
            monitorThread.stopPlease();
            monitorThread.interrupt();
         }
      }

      // Set unconditionally, so a task that is still finishing cannot refresh a disposed frame.
      stopped = true;

      // Hide the frame and then dispose
      this.setVisible(false);
      this.dispose();
   }
   
   private void loadResources(Locale locale)
   {
      resources = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);
   }

   @Override
   public void openTopic(AppContext appContext, QueueStatusEvent statusEvent, boolean silentMode, boolean silentEmpty)
   {
      // Not used by this frame
   }
   
   @Override
   public void openQueue(AppContext appContext, QueueAttributes queueAttrRec, boolean silentMode, boolean silentEmpty)
   {
      // Not used by this frame
   }
}
