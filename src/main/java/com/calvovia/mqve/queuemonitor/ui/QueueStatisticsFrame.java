/*
 * Shows a window where the user picks queues, runs a background statistics monitor and displays
 * its results in a table. The constructor builds the menu bar, a tool bar with Start and Stop
 * buttons and a last-refresh time, and a main panel that shows a logo until the first results
 * arrive. Start opens a queue selection dialog whose action, StartMonitoringAction2, creates and
 * starts the monitor. handleChildEvent, given "ActionMoreData", builds or refreshes the table. The
 * stopped flag and monitorThread field are shared with the helper classes, and both close paths
 * save the window's size and position before stopping the monitor.
 */
package com.calvovia.mqve.queuemonitor.ui;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.AppResources;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.product.QueueStatisticsMonitorInfo;
import com.calvovia.mqve.monitor.QStatisticsToolModel;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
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

public class QueueStatisticsFrame extends AbstractOpenFrame implements ActionListener, ComponentListener {
	private final String logTag = "QStatisticsMonFrame"; //$NON-NLS-1$
    /**
     * Starting and minimum window size; componentResized keeps the window at least BASE_WIDTH plus
     * extraWidth wide and BASE_HEIGHT tall.
     */
    private static final int BASE_WIDTH = 640;
    private static final int BASE_HEIGHT = 720;

    /**
     * Shown in the title as "QSM" followed by the number, so index 2 gives "[QSM2]".
     */
    int queueIndex = 0;
    /**
     * Passed to UserSettings, the selection dialog, the tool launcher and the monitor.
     */
    Class contextClass = null;
    /**
     * Set on Stop, on an error report and on dismiss; while it is true, data notifications are
     * ignored. StartMonitoringAction2 resets it to false.
     */
    boolean stopped = false;

    private JPanel mainPanel;
    private JToolBar toolBar;
    private JScrollPane tableScrollPane;
    private GridBagConstraints layoutConstraints;

    private WindowSettings settings;

    /**
     * Becomes true once addLogo has placed the logo, so addTableToPane knows to take it out before
     * inserting the table.
     */
    private boolean logoShown = false;
    private JPanel logoPanel;
    private JLabel logoLabel;

    /**
     * Created on the first Start and reused afterwards; StartMonitoringAction2 reads the selected
     * profile and CSV options from it.
     */
    QueueToMonitorMaskDialog queueSelectionDialog = null;

    /**
     * Null when no monitor is running; StartMonitoringAction2 sets it, and Stop or an error report
     * clears it.
     */
    com.calvovia.mqve.monitor.queue.QueueStatsMonitor monitorThread = null;
    /**
     * Stays null until the first results arrive; refreshTable checks for null to decide between
     * building the table and only updating its data.
     */
    com.calvovia.mqve.monitor.QStatisticsToolModel queueTableModel = null;
    JTable queueTable;

    protected com.calvovia.common.gui.widget.ClockLabel clockLabel = null;
    private JMenuItem startMenuItem;
    private JMenuItem stopMenuItem;
    private JMenuItem closeMenuItem;
    private JMenuItem helpMenuItem;
    private JButton stopButton;
    private JButton startButton;
    private JLabel lastRefreshedLabel;
    
    /**
     * Row that was selected before the latest refresh, reselected afterwards by
     * SelectionRestoreTask; -1 means there is nothing to restore.
     */
    int selectedRow = -1; // none selected by default
    /**
     * 100 when the wide layout setting is on, otherwise 0; it is added to both the starting width
     * and the minimum width.
     */
    private int extraWidth = 0;
    /**
     * Also read by StartMonitoringAction2 to build the window title.
     */
    ResourceBundle bundle = null;

    /**
     * Builds the whole window and shows it. loadBundle must run first, because the title, menus
     * and tool bar all read bundle strings.
     */
    public QueueStatisticsFrame(int qIndex, Class context) {
    	queueIndex = qIndex;
    	contextClass = context;
    	
        TraceLogger.trace(logTag, "<init>", "");

        loadBundle(Locale.getDefault());
        addComponentListener(this);

        // Supplies the wide-layout flag and the saved window location used below.
        settings = new WindowSettings(QueueStatisticsMonitorInfo.class);
        
        // With the wide layout the window starts at 740 pixels wide instead of 640, and may not be
        // made narrower than that.
        if (settings.isWideLayout()) {
        	extraWidth = 100;
        }
        
        setTitle(bundle.getString("menu.queuestatisticsmonitor") + " [" +"QSM"+ queueIndex + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        URL url = AppResources.class.getResource("images/qstatistics_monitor.gif"); //$NON-NLS-1$
        setIconImage((new ImageIcon(url)).getImage());
        setSize(BASE_WIDTH + extraWidth, BASE_HEIGHT);
        layoutConstraints = new GridBagConstraints();

        getContentPane().setLayout(new GridBagLayout());

        setLocation(settings.getLocation(0, 0));

        // createToolBar places the tool bar in grid row 0 and replaces layoutConstraints with a
        // new object, so the constraints are set again below.
        createMenuBar();
        createToolBar();

        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.weightx = 0;
        layoutConstraints.weighty = 0;
        layoutConstraints.fill = GridBagConstraints.NONE;

        // bottom area is for the statistics table.
        mainPanel = new JPanel(new GridBagLayout());

        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.weightx = 1;
        layoutConstraints.weighty = 1;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);

        // The main panel sits in row 1, under the tool bar, and takes all spare space through its
        // weights of 1. It holds the logo first and the results table later.
        addToContentPane(mainPanel, layoutConstraints, 0, 1, 3, GridBagConstraints.CENTER);

        // Closing from the title bar runs the same steps as the Close command: save the settings,
        // then dismiss.
        addWindowListener(new FrameCloseListener(this));

        addLogo();

        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            layoutConstraints.anchor = GridBagConstraints.WEST;
        } else {
            layoutConstraints.anchor = GridBagConstraints.EAST;
        }

        // The window is shown only after all its parts have been added.
        setVisible(true);
        validate();

        TraceLogger.trace(logTag, "<init>", "");
    }

    /**
     * Writes the grid position and span into the shared constraints object before adding, so these
     * values stay in the object for the next caller.
     */
    private void addToContentPane(Component component, GridBagConstraints constraints, int x, int y, int width, int height) {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        getContentPane().add(component, constraints);
    }

    private void addToPanel(JPanel panel, Component component, GridBagConstraints constraints, int x, int y, int width, int height) {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        panel.add(component, constraints);
    }

    // Display the logo for the application
    private void addLogo() {
        TraceLogger.trace(logTag, "setLogo", ""); //$NON-NLS-1$ //$NON-NLS-2$
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        layoutConstraints.weightx = 1;
        layoutConstraints.weighty = 1;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);

        logoShown = true;
        logoLabel = new JLabel(new ImageIcon(AppResources.class.getResource("images/flyingpig.gif"))); //$NON-NLS-1$
        logoPanel = new JPanel();
        logoPanel.setBorder(BorderFactory.createEtchedBorder());
        logoPanel.setBackground(Color.white);
        logoPanel.add(logoLabel, layoutConstraints);
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        // The logo panel goes in row 2 of the main panel.
        addToPanel(mainPanel, logoPanel, layoutConstraints, 0, 2, 50, 50);

        // Blow away old UI settings and create new ones
        SwingUtilities.updateComponentTreeUI(getContentPane());
    }

    // Display the result table to the user
    private void addTableToPane() {
        TraceLogger.trace(logTag, "addTableToPane", "");

        if (logoShown) {
            logoPanel.remove(logoLabel);
            mainPanel.remove(logoPanel);
        }
        if (tableScrollPane != null) {
            mainPanel.remove(tableScrollPane);
        }
        tableScrollPane = null;

        // A new constraints object is used so that spans left by earlier calls, such as the
        // REMAINDER width set in addLogo, do not carry over.
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.weightx = 1;
        layoutConstraints.weighty = 1;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);

        tableScrollPane = new JScrollPane(queueTable);
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            tableScrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
            tableScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        
        addToPanel(mainPanel, tableScrollPane, layoutConstraints, 0, 0, 1, 400);

        // Must run after the table exists, because it reads the header names from the table's
        // model.
        sizeOutColumns();

        setVisible(true);
        repaint();
    }

    /**
     * Column 0 gets a renderer aligned to the locale's reading direction. Columns 1 and 2 get at
     * least 60 pixels, column 3 at least 70 and column 4 at least 80, each fitted to its header.
     * The model needs at least five columns, or getColumn throws.
     */
    private void sizeOutColumns() {
        TraceLogger.trace(logTag, "sizeOutColumns", "");
        TableColumnModel tableColumnModel = queueTable.getColumnModel();
        TableColumn column = tableColumnModel.getColumn(0);
        com.calvovia.mqve.renderers.QStatisticsCellRenderer renderer = new com.calvovia.mqve.renderers.QStatisticsCellRenderer();
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            renderer.setHorizontalAlignment(SwingConstants.LEFT);
        } else {
            renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        column.setCellRenderer(renderer);

        for (int i = 1; i < 3; i++) {
            sizeColumn(i, tableColumnModel, 16, 60);
        }

        sizeColumn(3, tableColumnModel, 16, 70);
        sizeColumn(4, tableColumnModel, 16, 80);
    }

    /**
     * Width is the header text width plus len pixels, raised to minLen if smaller, and is used as
     * both the preferred and the maximum width. A 50-pixel header plus 16 gives 66, which is above
     * 60, so 66 is used; a 30-pixel header gives 46, which is raised to 60.
     */
    private void sizeColumn(int i, TableColumnModel tableColumnModel, int len, int minLen) {
        TableColumn column = tableColumnModel.getColumn(i);
        int width = TextMetrics.getTextWidth(queueTable.getModel().getColumnName(i), queueTable.getTableHeader()) + len;
        column.setPreferredWidth((width > minLen) ? width : minLen);
        column.setMaxWidth((width > minLen) ? width : minLen);
        // Each sized column gets its own renderer instance with default alignment.
        column.setCellRenderer(new com.calvovia.mqve.renderers.QStatisticsCellRenderer());
    }

    /**
     * Create the menu bar
     */
    private void createMenuBar() {
        TraceLogger.trace(logTag, "menuBar", "");

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu, mqToolsMenu, helpMenu, javaToolsMenu;

        // build it all up
        fileMenu = new JMenu(bundle.getString("menu.file")); //$NON-NLS-1$
        menuBar.add(fileMenu);

        mqToolsMenu = new JMenu(bundle.getString("menu.mqtools")); //$NON-NLS-1$
        menuBar.add(mqToolsMenu);
        
        javaToolsMenu = new JMenu(bundle.getString("menu.tools")); //$NON-NLS-1$
        menuBar.add(javaToolsMenu);
        
        helpMenu = new JMenu(bundle.getString("menu.help")); //$NON-NLS-1$
        menuBar.add(helpMenu);

        // The command strings "StartCmd", "StopCmd", "CloseCmd" and "Help" must match the strings
        // that actionPerformed checks.
        startMenuItem = MenuItemFactory.createMenuItem(bundle.getString("button.start"), "images/16/green_ball.gif", this, "StartCmd", 0, 0, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
        fileMenu.add(startMenuItem);
        stopMenuItem = MenuItemFactory.createMenuItem(bundle.getString("button.stop"), "images/16/stop_sign_red.gif", this, "StopCmd", 0, 0, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
        fileMenu.add(stopMenuItem);
        closeMenuItem = MenuItemFactory.createMenuItem(bundle.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true);  //$NON-NLS-1$ //$NON-NLS-2$
        fileMenu.add(closeMenuItem);
        
        new MQToolsMenu(bundle).createMenu(mqToolsMenu, this);
        
        // javaToolsMenu
        com.calvovia.extras.tools.ToolsMenu toolsMenu = new com.calvovia.extras.tools.ToolsMenu();		
        toolsMenu.createMenu(javaToolsMenu, this);
        
        helpMenuItem = MenuItemFactory.createMenuItem(bundle.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);  //$NON-NLS-1$ //$NON-NLS-2$
        helpMenu.add(helpMenuItem);
        // F1 opens the user guide through the Help command.
        helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
            menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }

        setJMenuBar(menuBar);
    }

    /**
     * Create the tool bar
     */
    private void createToolBar() {
        TraceLogger.trace(logTag, "toolBar", ""); //$NON-NLS-1$ //$NON-NLS-2$

        Dimension toolBarDimension = new Dimension();
        toolBarDimension.setSize(1, 1);
        toolBar = new JToolBar();
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        } else {
            toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        toolBar.setBorder(BorderFactory.createEtchedBorder());


        startButton = createToolBarButton("images/16/green_ball.gif", bundle.getString("button.start"), bundle.getString("button.start"), "StartCmd", this, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toolBar.add(startButton);
        stopButton = createToolBarButton("images/16/stop_sign_red.gif", bundle.getString("button.stop"), bundle.getString("button.stop"), "StopCmd", this, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toolBar.add(stopButton);

        // Blank labels act as spacers between the buttons, the clock and the refresh time.
        toolBar.add(new JLabel("           ")); //$NON-NLS-1$

        clockLabel = new com.calvovia.common.gui.widget.ClockLabel("clock", 8); //$NON-NLS-1$
        toolBar.add(clockLabel);
        // The placeholder "__:__:__" stays until refreshTable writes the time of the first
        // refresh.
        lastRefreshedLabel = new JLabel(bundle.getString("popup.lastrefreshed") + ":  __:__:__    "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        toolBar.add(lastRefreshedLabel);

        toolBar.add(new JLabel("               ")); //$NON-NLS-1$

        layoutConstraints = new GridBagConstraints();
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            layoutConstraints.anchor = GridBagConstraints.WEST;
        } else {
            layoutConstraints.anchor = GridBagConstraints.EAST;
        }
        layoutConstraints.fill = GridBagConstraints.BOTH;
        // REMAINDER makes the tool bar span the whole of row 0; weighty 0 keeps its height fixed
        // when the window grows.
        layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        layoutConstraints.weightx = 1;
        layoutConstraints.weighty = 0;

        // The tool bar cannot be dragged out of the window.
        toolBar.setFloatable(false);

        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
            toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }

        addToContentPane(toolBar, layoutConstraints, 0, 0, 1, 1);
    }

    /**
     * Create the tool bar button
     * 
     * @param imagePath the relative path of the .gif image
     * @param text the label of the button
     * @param tip the tool tip
     * @param command the action command value
     * @param listener the listener
     * @param enabled true will mean enabled, false will mean not enabled.
     * @return the new button
     */
    private JButton createToolBarButton(String imagePath, String text, String tip, String command, ActionListener listener, boolean enabled) {
        TraceLogger.trace(logTag, "createToolBarButton", ""); //$NON-NLS-1$ //$NON-NLS-2$
        int width = TextMetrics.getTextWidth(text, new JLabel()) + 55;
        if (width < 90) {
            width = 90;
        }
        Dimension d = new Dimension(width, 25);

        JButton b = new JButton(text);
        if (imagePath != null) {
            URL url = AppResources.class.getResource(imagePath);
            b.setIcon(new ImageIcon(url));
        }
        b.setToolTipText(tip);
        b.setActionCommand(command);
        b.setPreferredSize(d);
        // A new JButton starts enabled, so only the disabled case needs a call.
        if (!enabled) {
            b.setEnabled(enabled);
        }
        b.addActionListener(listener);
        return b;
    }

    /**
     * Enable or disable the start/stop controls for this monitor window
     * @param bMonitoring true enables the start controls and disables the stop controls, false the reverse
     */
    void setMonitoringState(boolean bMonitoring) {
        TraceLogger.trace(logTag, "flipSetting", "");
        if (bMonitoring) {
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
            startMenuItem.setEnabled(true);
            stopMenuItem.setEnabled(false);
        } else {
            startButton.setEnabled(false);
            stopButton.setEnabled(true);
            startMenuItem.setEnabled(false);
            stopMenuItem.setEnabled(true);
        }
    }

    /**
     * Negative sizes or coordinates are stored as 0, so a location of (-8, 40) is saved as (0,
     * 40). Both close paths call this before dismiss, while the window still has its final bounds.
     */
    final void saveWindowSettings() {
        TraceLogger.trace(logTag, "saveWindowSettings", "");
        Dimension d = getSize();
        int width = (int) d.getWidth();
        int height = (int) d.getHeight();
        settings.saveSize((width >= 0) ? width : 0,
        		    (height >= 0) ? height : 0);

        Point p = getLocation();
        int x = (int) p.getX();
        int y = (int) p.getY();
        settings.saveLocation((x >= 0) ? x : 0,
        		    (y >= 0) ? y : 0);
    }

    private Rectangle getViewPort() {
        TraceLogger.trace(logTag, "getViewPort", "");
        return tableScrollPane.getViewport().getViewRect();
    }

    private void setViewPort(Rectangle rect) {
        TraceLogger.trace(logTag, "setViewPort", ""); //$NON-NLS-1$ //$NON-NLS-2$
        tableScrollPane.getViewport().scrollRectToVisible(rect);
        repaint();
    }

    /**
     * This method handles GUI events from buttons and menu items
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        String actionCmd = ae.getActionCommand();
        // Settings are read again on every event; here they only supply the tools configuration.
        com.calvovia.common.settings.UserSettings connectionInfo = new com.calvovia.common.settings.UserSettings(contextClass);
        
        TraceLogger.trace(logTag, "actionPerformed", "actionCmd=" + actionCmd); //$NON-NLS-1$ //$NON-NLS-2$
        // handle a tool bar button
        if (source == startButton || actionCmd.equals("StartCmd")) { //$NON-NLS-1$
        	// The first Start builds the dialog and connects its action to StartMonitoringAction2;
        	// later Starts show the same dialog again.
        	if (queueSelectionDialog == null) {
				queueSelectionDialog = new QueueToMonitorMaskDialog(false, bundle, this, null, contextClass);
				queueSelectionDialog.setTypeEnabled(false);
				queueSelectionDialog.setActionListener(new StartMonitoringAction2(this));
				queueSelectionDialog.setVisible(true);
			}
        	else {
				queueSelectionDialog.showDialog();
			}

        } else if (source == stopButton || actionCmd.equals("StopCmd")) { //$NON-NLS-1$
            // stopped is set before the thread is signalled, so an "ActionMoreData" that arrives
            // meanwhile is ignored by handleChildEvent.
            stopped = true;
            if (monitorThread != null) {
                monitorThread.stopPlease();
                // The interrupt wakes the thread if it is sleeping or waiting, so it can see the
                // stop request.
                monitorThread.interrupt();
            }
            // Clearing the reference marks that no monitor is running; the next Start creates a
            // new one.
            monitorThread = null;
            setMonitoringState(true);

        } else if (actionCmd.equals("CloseCmd")) {
            saveWindowSettings();
            dismiss();
            
        } else if (MQToolLauncher.launchTool(connectionInfo.getToolsConfig(), actionCmd, contextClass)) {
			// Do nothing

		} else if (com.calvovia.tools.menu.ToolsActions.launchTool(connectionInfo.getToolsConfig(), actionCmd)) {
			// Do nothing

        } else if (actionCmd.equals("Help")) { //$NON-NLS-1$
            try {
                // The guide path comes from a system property. If opening it throws, the error is
                // printed and shown in an error dialog instead of being passed on.
                HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide")); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
                new MessageDialog(this, e.getLocalizedMessage(), bundle.getString("popup.error"), javax.swing.JOptionPane.ERROR_MESSAGE, null); //$NON-NLS-1$ //$NON-NLS-2$ 
            }
        } else {
        	TraceLogger.trace(logTag, "actionPerformed", "Unknown action command: "+actionCmd); //$NON-NLS-1$
        }
    }

    /**
     * Refresh the statistics table with the latest data from the monitor thread
     */
    private void refreshTable() {
        TraceLogger.trace(logTag, "getQueueListTable", ""); //$NON-NLS-1$ //$NON-NLS-2$

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss"); //$NON-NLS-1$
        clockLabel.setActive(true);

        if (queueTable != null) {
            // The selection is saved before the data changes, because a JTable clears its
            // selection on a full data-changed event.
            selectedRow = queueTable.getSelectedRow();
        }

        if (queueTableModel == null) {
        	queueTableModel = new QStatisticsToolModel(monitorThread.getResults(), bundle);
        	queueTable = new JTable(queueTableModel);
            // If the font size property is missing or not a number, Integer.valueOf throws
            // NumberFormatException and the table is not built.
            queueTable.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"),  //$NON-NLS-1$
                    Font.PLAIN,
                    Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue())); //$NON-NLS-1$
            queueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ((DefaultTableCellRenderer)queueTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
            queueTable.getTableHeader().setReorderingAllowed(false);

            addTableToPane();
        } else {
        	queueTableModel.setTableData(monitorThread.getResults());            
            // The table-changed event is fired on the event thread through invokeLater.
            SwingUtilities.invokeLater(new TableRefreshTask2(this));
        }

        // The time is shown as hours, minutes and seconds, for example 14:05:09.
        lastRefreshedLabel.setText(bundle.getString("popup.lastrefreshed") + ": " + dateFormat.format(new Date())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (selectedRow != -1) {
            // In the update case this task is queued after TableRefreshTask2, so on the event
            // thread the selection is restored after the data change.
            SwingUtilities.invokeLater(new SelectionRestoreTask(this));
                }
    }

    /**
     * "ActionMoreData" refreshes the table unless monitoring has stopped. "ActionError" returns
     * the window to the idle state, as Stop does, but does not signal the thread. Any other string
     * is only traced, and a null argument throws NullPointerException.
     */
    public void handleChildEvent(String stateResult) {
    	TraceLogger.trace(logTag, "childCalling", ""); //$NON-NLS-1$ //$NON-NLS-2$
        if (stateResult.equals("ActionMoreData")) {
            if (!stopped) {
                refreshTable();
            }

        } else if (stateResult.equals("ActionError")) {
			stopped = true;
			monitorThread = null;
			setMonitoringState(true);

		} else {
			TraceLogger.trace(logTag, "childCalling", "Unknown action=" + stateResult); //$NON-NLS-1$
		}
	}

    /**
     * Enforce the minimum size of this window.
     */
    @Override
    public void componentResized(ComponentEvent ce) {
        TraceLogger.trace(logTag, "componentResized", ""); //$NON-NLS-1$ //$NON-NLS-2$

        int width = getWidth();
        int height = getHeight();
        boolean resize = false;

        if (width < (BASE_WIDTH+extraWidth)) {
            width = (BASE_WIDTH+extraWidth);
            resize = true;
        }

        if (height < (BASE_HEIGHT)) {
            height = BASE_HEIGHT;
            resize = true;
        }

        if (resize) {
            setSize(width, height);
        }
    }

    @Override
    public void componentMoved(ComponentEvent ce) {
    }

    @Override
    public void componentShown(ComponentEvent ce) {
    }

    @Override
    public void componentHidden(ComponentEvent ce) {
    }

    /**
     * Signals the monitor only when one is running and has not already been stopped. It then sets
     * stopped so any late data notification is ignored, and hides and disposes the window. Both
     * callers save the window settings first.
     */
    void dismiss() {
        TraceLogger.trace(logTag, "dismiss", ""); //$NON-NLS-1$ //$NON-NLS-2$
        if (monitorThread != null && !stopped) {
        	monitorThread.stopPlease();
        	monitorThread.interrupt();
        }
        stopped = true;

        setVisible(false);
        dispose();
    }

    /**
     * Load the language bundle.
     * 
	 * @param locale
	 *            the locale to be used
	 */
    private void loadBundle(Locale locale) {
		bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang" + "/" + "Lang", locale); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void openTopic(AppContext context, QueueStatusEvent info, boolean json, boolean append) {
	}

	@Override
	public void openQueue(AppContext context, QueueAttributes info, boolean json, boolean append) {
	}
}
