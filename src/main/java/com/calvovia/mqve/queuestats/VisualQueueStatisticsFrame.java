/*
 * Shows a live line chart of queue statistics. Start and stop commands control a background
 * QueueStatsTask, and each data notification passed to handleAction reads the task's latest rows
 * and appends one point per queue. The chart is built once per run from the first non-empty
 * result, capped at MAX_SERIES lines, and later rows are matched to lines by queue name through
 * knownSeries. The stopped and seriesCreated flags, shared with StartStatisticsAction, decide
 * whether notifications are applied and when the chart is rebuilt. A logo fills the content area
 * until the first chart replaces it, and window size and position are saved on close.
 */
package com.calvovia.mqve.queuestats;

import com.calvovia.core.model.AppContext;
import com.calvovia.AppResources;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.monitor.queue.QueueStatsTask;
import com.calvovia.mqve.product.VisualQueueStatisticsInfo;

import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.gui.widget.ClockLabel;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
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
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.VerticalAlignment;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 *
 * A Visual Queue Statistics Frame (QUEUES).
 *
 */
public class VisualQueueStatisticsFrame extends AbstractOpenFrame
        implements ActionListener, ComponentListener
{	
	private final String logSource = "VisualQueueStatisticsFrame";
	
	/**
	 * Minimum frame size, used as the initial size and enforced again in componentResized.
	 */
	private static final int MIN_WIDTH = 1000;
	private static final int MIN_HEIGHT = 700;
	
	/**
	 * Upper bound on chart lines; rows past the first 30 in a result are neither plotted nor
	 * registered in knownSeries.
	 */
	private static final int MAX_SERIES = 30;
	
	/**
	 * Appears in the frame title as VQS followed by this number, both at construction and when a
	 * run starts.
	 */
	int queueNumber = 0;
        /**
         * Passed to ConnectionSettings, the settings dialog and the tool launcher so they resolve
         * settings against this context.
         */
        Class contextClass;
	/**
	 * Set by stop, error and dismiss and cleared by StartStatisticsAction; while true,
	 * updateQueueStatistics is not called.
	 */
	boolean stopped = false;
	/**
	 * True once the chart lines exist for the current run; cleared on stop or error so the next
	 * non-empty result builds a fresh chart.
	 */
	private boolean seriesCreated = false;
	private JPanel mainPanel;
	private JToolBar toolBar;
	/**
	 * Shared and mutated between additions; GridBagLayout stores its own copy of the constraints
	 * at each add, so later changes do not move components already placed.
	 */
	private GridBagConstraints layoutConstraints;
	private WindowSettings windowSettings;
    private boolean logoShown = false;
    private JPanel logoPanel;
    private JLabel logoLabel;
    /**
     * Created lazily on the first start command and reused afterwards, so chosen settings carry
     * over between runs.
     */
    QueueToMonitorMaskDialog settingsDialog;
    /**
     * Null while no run is active; StartStatisticsAction assigns a new task on each start.
     */
    QueueStatsTask statsCollector;
    /**
     * Indexed in the order rows arrived when the chart was built; knownSeries maps each queue name
     * to its index in this array.
     */
    private TimeSeries[] series;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    protected ClockLabel clockLabel;
    private JMenuItem startMenuItem;
    private JMenuItem stopMenuItem;
    private JMenuItem helpMenuItem;    
    private JButton stopButton;
    private JButton startButton;
    private JLabel lastRefreshedLabel;    

    /**
     * Queue name to Integer index into series, cleared and refilled each time the chart is
     * created.
     */
    private Hashtable knownSeries = new Hashtable();
    
    /**
     * Loaded first in the constructor; every menu, button, title and label text depends on it.
     */
    ResourceBundle resources = null;

    /**
    *
    * VisualQueueStatisticsFrame window constructor.
    *
    * @param queueNumber The overall queue number.
    */
    public VisualQueueStatisticsFrame(int queueNumber, Class contextClass)
    {
		this.queueNumber = queueNumber;
                this.contextClass = contextClass;
        TraceLogger.trace(logSource, "<init>", "");
                
        // Must run before any getString call below, including those inside createMenuBar and
        // createToolBar.
        loadBundle(Locale.getDefault());

        // Lets componentResized enforce the minimum size whenever the user shrinks the frame.
        addComponentListener(this);

		windowSettings = new WindowSettings(VisualQueueStatisticsInfo.class);
		
	    setTitle(resources.getString("menu.visualqueuestatistics") + " [VQS" + queueNumber + "]");
	    URL imgURL = AppResources.class.getResource("images/visualqdepth.gif");
	    Image image = new ImageIcon(imgURL).getImage();
	    setIconImage(image);

	    setSize(MIN_WIDTH, MIN_HEIGHT);

		this.layoutConstraints = new GridBagConstraints();
		this.getContentPane().setLayout(new GridBagLayout());

        // Restores the saved position, defaulting to the top-left corner when none was saved.
        Point p = windowSettings.loadLocation(0, 0);
        setLocation(p);

		createMenuBar();
		// createToolBar replaces layoutConstraints with a new object of its own, so the settings
		// that follow modify that object.
		createToolBar();

	    this.layoutConstraints.anchor = GridBagConstraints.CENTER;
	    this.layoutConstraints.weightx = 0.0;
	    this.layoutConstraints.weighty = 0.0;
	    this.layoutConstraints.fill = GridBagConstraints.NONE;	
	
	    mainPanel = new JPanel(new GridBagLayout());
	    this.layoutConstraints.anchor = GridBagConstraints.CENTER;
	    this.layoutConstraints.fill = GridBagConstraints.BOTH;
	    this.layoutConstraints.weightx = 1.0;
	    this.layoutConstraints.weighty = 1.0;		
	    this.layoutConstraints.insets = new Insets(0,0,0,0);
	    // The main panel sits in row 1 below the toolbar in row 0, spans 3 columns and 10 rows,
	    // and its weights of 1.0 give it all spare space.
	    this.addToContent(mainPanel, this.layoutConstraints, 0, 1, 3, 10);
		
	    addWindowListener(new WindowCloseAdapter(this));

	    // show the logo until a graph is added
        addLogo();

        // Make sure the correct component orientation is used
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	this.layoutConstraints.anchor = GridBagConstraints.WEST;
        else
        	this.layoutConstraints.anchor = GridBagConstraints.EAST;

        // Shown before validate so the finished layout is computed for a visible frame with its
        // menu, toolbar and logo in place.
        this.setVisible(true);
	    this.validate();
	    
        TraceLogger.trace(logSource, "<init>", "bottom");
    }

    
    /**
     * Positions a component in the content pane's grid by writing cell, width and height into the
     * caller's constraints, which stay changed after the call.
     */
    private void addToContent(Component obj,
            GridBagConstraints gridbag,
            int x,
            int y,
            int width,
            int height)
	{
		gridbag.gridx = x;
	    gridbag.gridy = y;
	    gridbag.gridwidth = width;
	    gridbag.gridheight = height;
	    this.getContentPane().add(obj, gridbag);
	}

    /**
     * Same as addToContent but adds into the given panel, leaving the new cell values in the
     * shared constraints.
     */
    private void addToPanel(JPanel panel,
            Component obj,
            GridBagConstraints gridbag,
            int x,
            int y,
            int width,
            int height)
	{
		gridbag.gridx = x;
	    gridbag.gridy = y;
	    gridbag.gridwidth = width;
	    gridbag.gridheight = height;
	    panel.add(obj, gridbag);
	}

    /**
     * Fills the main panel with a white, etched panel holding the logo image until addGraphToPane
     * removes it; logoShown records that it was added.
     */
    private void addLogo()
    {
        TraceLogger.trace(logSource, "setLogo", "");

        this.layoutConstraints.anchor = GridBagConstraints.CENTER;
        this.layoutConstraints.fill = GridBagConstraints.BOTH;
        this.layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.layoutConstraints.weightx = 1.0;
        this.layoutConstraints.weighty = 1.0;
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);

        logoShown = true;
        logoLabel = new JLabel(new ImageIcon(AppResources.class.getResource("images/dragonsheepish.gif")));

        logoPanel = new JPanel();
        logoPanel.setBorder(BorderFactory.createEtchedBorder());
        logoPanel.setBackground(Color.WHITE);
        logoPanel.add(logoLabel, this.layoutConstraints);
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
        // Placed at row 2 with a 50 by 50 cell span in the main panel, while the chart later goes
        // at row 0.
        addToPanel(mainPanel, logoPanel, this.layoutConstraints, 0, 2, 50, 50);
        // Refreshes the whole content tree so the newly added panel is laid out and painted.
        SwingUtilities.updateComponentTreeUI(getContentPane());
    }

    /**
     * Replaces the logo or an earlier chart with a new time-series chart: the first collection
     * becomes the chart's primary dataset and each further collection is attached at its own
     * dataset index with a separate renderer, giving one line per queue.
     */
    private void addGraphToPane(TimeSeriesCollection[] dataset)
    {
        TraceLogger.trace(logSource, "addGraphToPane", "");

        // logoShown stays true after the first chart; a second removal has no effect because the
        // logo is no longer a child of those panels.
        if ( logoShown )
        {
            logoPanel.remove(logoLabel);
            mainPanel.remove(logoPanel);
        }
        // Without this, a rebuilt chart panel would be added beside the previous run's chart
        // inside the main panel.
        if ( chart != null )
        {
            mainPanel.remove(chartPanel);
            chart = null;
            chartPanel = null;
        }

        // Legend and tooltips are enabled and URLs disabled; the legend is repositioned below.
        chart = ChartFactory.createTimeSeriesChart(resources.getString("menu.visualqueuestatistics"),
                                                    resources.getString("lbl.time"),
                                                    resources.getString("dialog.depth"),
                                                    dataset[0],
                                                    true,
                                                    true,
                                                    false);
        chart.setBackgroundPaint(Color.WHITE);
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.LIGHT_GRAY);
        plot.setDomainGridlinePaint(Color.WHITE);
        plot.setRangeGridlinePaint(Color.WHITE);
        ValueAxis axis = plot.getDomainAxis();
        // The integer steps cancel out: a refresh rate of 5 gives 5*60=300, /60=5, *60=300, then
        // *1000.0=300000.0, so the time axis shows a sliding 300000 ms window.
        axis.setFixedAutoRange((settingsDialog.getRefreshRate() * 60 / 60 * 60 * 1000.0));  // last X minutes (in milliseconds)

        ValueAxis vaxis = plot.getRangeAxis();

        // Starts at 1 because dataset[0] was already passed to createTimeSeriesChart, which gave
        // it the chart's default renderer.
        for ( int i = 1; i < dataset.length; i++)
        {
            plot.setDataset(i, dataset[i]);
            plot.setRenderer(i, new DefaultXYItemRenderer());
        }       

        chartPanel = new ChartPanel(chart);

        // The legend exists because legend creation was enabled above; moving it to the right edge
        // keeps it clear of the time axis.
        LegendTitle chartLegend = chart.getLegend();
        chartLegend.setVerticalAlignment(VerticalAlignment.CENTER);
        chartLegend.setPosition(RectangleEdge.RIGHT);

        // Row 0 of the main panel, above the logo row; fill BOTH and weights of 1.0 remain in the
        // shared constraints from the constructor, so the chart stretches with the frame.
        addToPanel(mainPanel, chartPanel, layoutConstraints, 0, 0, 1, 400);

        // Make sure the correct component orientation is set
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	mainPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else
        	mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        setVisible(true);
        repaint();
    }

    /**
     * Builds the File, MQ Tools, Tools and Help menus; File's start and stop items mirror the
     * toolbar buttons and begin with only start enabled, and the File and Help items send their
     * command strings to actionPerformed.
     */
    private void createMenuBar()
    {
        TraceLogger.trace(logSource, "menuBar", "");

        JMenuBar menuBar;

        menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu(resources.getString("menu.file"));
        menuBar.add(fileMenu);

        JMenu mqToolsMenu = new JMenu(resources.getString("menu.mqtools"));
        menuBar.add(mqToolsMenu);
        JMenu toolsMenu = new JMenu(resources.getString("menu.tools"));
        menuBar.add(toolsMenu);
        JMenu helpMenu = new JMenu(resources.getString("menu.help"));
        menuBar.add(helpMenu); 
        
	    startMenuItem = MenuItemFactory.createMenuItem(resources.getString("button.start"),
	                                               "images/16/green_ball.gif",
	                                               this, "StartCmd", 0, 0, true);	    
        fileMenu.add(startMenuItem);
        
        stopMenuItem = MenuItemFactory.createMenuItem(resources.getString("button.stop"),
                                                  "images/16/stop_sign_red.gif",
                                                  this, "StopCmd", 0, 0, false);        
        fileMenu.add(stopMenuItem);
        
        fileMenu.add(MenuItemFactory.createMenuItem(resources.getString("menu.close"),
                                                  "images/16/exit.gif",
                                                  this, "CloseCmd", 0, 0, true));

        // ===============  MQ Tools Menu =================
        MQToolsMenu mqtoolsMenu = new MQToolsMenu(resources);
        mqtoolsMenu.createMenu(mqToolsMenu, this);       

        // ===============  Tools Menu =================
        ToolsMenu tm = new ToolsMenu();
        tm.createMenu(toolsMenu, this);  

        helpMenuItem = MenuItemFactory.createMenuItem(resources.getString("menu.help") + "...",
                                                  "images/16/help.gif",
                                                  this, "Help", 0, 0, true);
        helpMenu.add(helpMenuItem);
        // F1 triggers the Help command while this frame's menu bar is active.
        helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));       
 
        // Make sure the correct component orientation is used
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else
        	menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        this.setJMenuBar(menuBar);
    }

    /**
     * Creates the non-floating toolbar with start and stop buttons, a clock and a last-refreshed
     * label separated by blank spacer labels, aligns it with the locale's reading direction and
     * adds it at row 0 of the content pane.
     */
    private void createToolBar()
    {
        TraceLogger.trace(logSource, "toolBar", "");

    	Dimension aDim = new Dimension();
    	aDim.setSize(1, 1);

		// add the toolbar and buttons
		this.toolBar = new JToolBar();
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        {
        	this.toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        else
        {
        	this.toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        this.toolBar.setBorder(BorderFactory.createEtchedBorder());
	    	
		// START button
		startButton = createToolBarButton( "images/16/green_ball.gif",
		                                                 resources.getString("button.start"),
		                                                 resources.getString("button.start"), "StartCmd", this, true );
		toolBar.add(startButton);
		
		// STOP button
		stopButton = createToolBarButton("images/16/stop_sign_red.gif",
		                                                  resources.getString("button.stop"),
		                                                  resources.getString("button.stop"), "StopCmd", this, false);
		toolBar.add(stopButton);

        
		// Blank labels serve only as spacing between the buttons, the clock and the refresh label.
		JLabel msnLabel = new JLabel("           ");
		toolBar.add(msnLabel);

		clockLabel = new ClockLabel("clock", 8);
		toolBar.add(clockLabel);

		// Placeholder time shown until updateQueueStatistics writes the first refresh time.
		lastRefreshedLabel = new JLabel(resources.getString("popup.lastrefreshed") + ":  __:__:__    ");
        toolBar.add(lastRefreshedLabel);
        
		msnLabel = new JLabel("             ");
		toolBar.add(msnLabel);
	    
 	    this.layoutConstraints = new GridBagConstraints();
	    this.layoutConstraints.insets = new Insets(0,0,0,0);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	this.layoutConstraints.anchor = GridBagConstraints.WEST;
        else
        	this.layoutConstraints.anchor = GridBagConstraints.EAST;
	    this.layoutConstraints.fill = GridBagConstraints.BOTH;
	    this.layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    this.layoutConstraints.weightx = 1.0;
	    // A vertical weight of 0 keeps the toolbar at its preferred height while the main panel
	    // takes the extra vertical space.
	    this.layoutConstraints.weighty = 0.0;
	    this.toolBar.setFloatable(false);

        // Make sure the correct component orientation is used
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else
        	toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        // Make sure the correct component orientation is set
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else
        	toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    
        // addToContent overwrites the REMAINDER width set above with a width of 1.
        addToContent(toolBar, layoutConstraints, 0, 0, 1, 1);
    }

    /**
     * Convenience method to remove the redundancy of creating toolbar
     * buttons, and to modify their GUI appearance and behaviour.
     *
     * @param imageLoc  The icon image path
     * @param text      The button text
     * @param tip       The tooltip
     * @param actionCmd The action command
     */
    private JButton createToolBarButton(String imageLoc, String text, String tip, String actionCmd, ActionListener listener, boolean enabled)
    {
        TraceLogger.trace(logSource, "createToolBarButton", "");

    	// Width is text width plus 55 for icon and padding, at least 90: a 20-pixel label gives
    	// 75, raised to 90, while a 60-pixel label gives 115.
    	int width = TextMetrics.stringWidth( text, new JLabel() );

    	width += 55;
    	
    	if ( width < 90 )
    		width = 90;

	    Dimension buttonDim = new Dimension(width, 25);

	    JButton button = new JButton(text);

	    if (imageLoc != null)  // image given
	    {
	        URL imageURL = AppResources.class.getResource(imageLoc);                
			button.setIcon(new ImageIcon(imageURL));
	    }
	    button.setToolTipText(tip);
	    button.setActionCommand(actionCmd);
	    button.setPreferredSize(buttonDim);
	    // Buttons are enabled by default, so only the disabled case needs a call.
	    if ( enabled == false )
	    	button.setEnabled(enabled);
	    button.addActionListener(listener);
	    
	    return button;
    }

	/**
	 * Toggles the four start and stop controls: true leaves only start usable, as after a stop or
	 * error; false leaves only stop usable, as during a run.
	 */
	void updateRunState(boolean run)
	{
        TraceLogger.trace(logSource, "flipSetting", "");

		if ( run )
		{
			startButton.setEnabled( true );
			stopButton.setEnabled( false );
			startMenuItem.setEnabled( true );
			stopMenuItem.setEnabled( false );
		}
		else
		{
			startButton.setEnabled( false );
			stopButton.setEnabled( true );
			startMenuItem.setEnabled( false );
			stopMenuItem.setEnabled( true );
		}
	}
	
	/**
	 * Negative sizes or coordinates are stored as 0, so a window dragged to x of -8 is restored at
	 * x 0.
	 */
	final void saveWindowSettings()
	{
        TraceLogger.trace(logSource, "saveWindowSettings", "");

	    Dimension d = getSize();
	    int w = (int)d.getWidth();
	    int h = (int)d.getHeight();
	    windowSettings.saveSize(w >= 0 ? w : 0, h >= 0 ? h : 0);

        Point p = getLocation();
        int x = (int)p.getX();
        int y = (int)p.getY();
        windowSettings.saveLocation(x >= 0 ? x : 0, y >= 0 ? y : 0);
	}

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Object src = evt.getSource();
        String actionCmd = evt.getActionCommand();
        // Created on every event because the tool launcher and tools branches need the current
        // connection name.
        ConnectionSettings csettings = new ConnectionSettings(contextClass);

        TraceLogger.trace(logSource, "actionPerformed", "actionCmd=" + actionCmd);

    	// Matching either the source or the command lets the toolbar button and the File menu item
    	// share this branch.
    	if ( (src == startButton) || actionCmd.equals("StartCmd") )
    	{
    		
    		if ( settingsDialog == null )
    		{
    			settingsDialog = new QueueToMonitorMaskDialog(false, resources, this, null, contextClass);
    			settingsDialog.setTypeEnabled(false);
        		// Confirming the dialog runs StartStatisticsAction, which launches collection;
        		// this branch only shows the dialog.
        		settingsDialog.setActionListener(new StartStatisticsAction(this));
    			settingsDialog.setVisible(true);
    		}
    		else
    		{
    			settingsDialog.showDialog();
    		}
    	}
    	else if ( (src == stopButton) || actionCmd.equals("StopCmd") )
    	{
    		// stopped is set first, so any later ActionMoreData is ignored in handleAction.
    		// Clearing seriesCreated makes the next start rebuild the chart.
    		stopped = true;
    		seriesCreated = false;

    		// Guards a stop issued before any run began or after an error already cleared the
    		// collector.
    		if ( statsCollector != null )
    		{
    			statsCollector.stopPlease();
    			statsCollector.interrupt();
    		}
    		statsCollector = null;
    		
			updateRunState(true);
    	}
    	else if ( actionCmd.equals("CloseCmd") )
    	{
    	    // Saved before dismiss, since dismiss disposes the window whose size and location are
    	    // read here.
    	    saveWindowSettings();
    	    dismiss();
    	}
    	else if ( MQToolLauncher.launchTool(csettings.getConnectionName(), actionCmd, this.contextClass) )
    	{
    	    // nothing here - consumed in the if clause.      
    	}
       	else if ( ToolsActions.handleAction(csettings.getConnectionName(), actionCmd) )
    	{
    	    // nothing here - all handled by ToolsActions.
    	}
    	else if ( actionCmd.equals("Help") )
        {
			try
			{
			    // The document to open comes from a system property; any exception from opening it
			    // is printed and shown in an error dialog.
			    final String helpTID = System.getProperty("Calvovia.User.Guide");
				HelpLauncher.openDocument(helpTID);
			}
			catch (Exception ioe)
			{
		        ioe.printStackTrace();
		        
                new MessageDialog( this,
                                    ioe.getLocalizedMessage(),
    					            resources.getString("popup.error"),
    					            0,
    						        null);
                return;
			}
        }
        else
        {
            // Reached by commands that no branch above handles, including those the two tool
            // handlers decline.
            TraceLogger.trace(logSource, "actionPerformed", "Unknown action command: " + actionCmd);
        }
    }
    
    /**
     * Reads the collector's current result list, builds the chart lines on the first non-empty
     * result of a run, then appends one point per known queue stamped with the current second and
     * updates the refresh label.
     */
    private void updateQueueStatistics()
    {
    	TraceLogger.trace(logSource, "getQueueStatistics", "");
    	
    	java.text.SimpleDateFormat simpleDate = new java.text.SimpleDateFormat("HH:mm:ss");

    	clockLabel.setActive(true);
		Second currentTime = new Second(new java.util.Date());
		
		// Each row is an Object array holding the queue name at index 0 and Integer values at 1
		// and 2, between which the rate type chooses.
		ArrayList statsList = statsCollector.getResults();
		
		int listSize = statsList.size();
		
		// Caps the lines: with 45 rows listSize becomes 30 and rows 30 to 44 are never read.
		if ( listSize <= MAX_SERIES )
			listSize = statsList.size();
		else
			listSize = MAX_SERIES;
		
		// An empty result skips chart creation, so the logo remains until a result has rows.
		if ( seriesCreated == false && listSize > 0 )
		{
			series = new TimeSeries[listSize];
			knownSeries.clear();
			TimeSeriesCollection[] lineSeries = new TimeSeriesCollection[listSize];
			
			for ( int i = 0; i < listSize; i++ )
			{			
    			Object[] dataRow = (Object[])statsList.get(i);
    			series[i] = new TimeSeries((String)dataRow[0]);    			
    			knownSeries.put((String)dataRow[0], Integer.valueOf(i));
    			lineSeries[i] = new TimeSeriesCollection(series[i]);
			}

			addGraphToPane(lineSeries);
			
			seriesCreated = true;
		}		

		// Values are assigned by name: each known queue keeps the line registered for it.
		int found = 0;
		// Reads only as many rows as the cap allows; a queue registered at index 3 can still be
		// found at a different row position.
		for ( int i = 0; i < listSize; i++ )
		{
			Object[] dataRow = (Object[])statsList.get(i);
			
			// Null rows and rows with names that were never registered are skipped.
			if ( dataRow != null && knownSeries.get((String)dataRow[0]) != null )
			{
				found = ((Integer)knownSeries.get((String)dataRow[0])).intValue();
    			// P plots column 1, G plots column 2, A plots their mean, and any other rate type
    			// falls back to column 1.
    			if ( settingsDialog.getRateType() == 'P' )
    			{
        			series[found].add(currentTime, (Integer)dataRow[1]);
    			}
    			else if ( settingsDialog.getRateType() == 'G' )
    			{
        			series[found].add(currentTime, (Integer)dataRow[2]);
    			}
    			else if ( settingsDialog.getRateType() == 'A' )
    			{
    				// Integer division truncates: values 7 and 4 plot as 5.
    				int ave = (((Integer)dataRow[1]).intValue() + ((Integer)dataRow[2]).intValue()) / 2;
        			series[found].add(currentTime, ave);
    			}
    			else
    			{
        			series[found].add(currentTime, (Integer)dataRow[1]);    				
    			}
			}
		}

		// Written after the points are added, so the label shows when the chart last changed.
		lastRefreshedLabel.setText(resources.getString("popup.lastrefreshed") + ": " + simpleDate.format((new java.util.Date())));
   	
    }

	/**
	 * The open-queue and open-topic callbacks inherited from the parent frame do nothing in this
	 * window.
	 */
	@Override
	public void openQueue(AppContext context, QueueAttributes queueAttr,
            boolean createQueueIfDNE, boolean forInput)
    {
        //do nothing
    }
    @Override
    public void openTopic(AppContext context, QueueStatusEvent event,
            boolean openForInput, boolean adHoc)
    {
        //do nothing
    }

	/**
	 * Receives string notifications: ActionMoreData refreshes the chart unless stopped, and
	 * ActionError resets the same flags and controls as a stop, without asking the collector to
	 * stop, so the user can start again.
	 */
	public void handleAction(String action)
	{
		TraceLogger.trace(logSource, "childCalling", "");				


		if ( action.equals("ActionMoreData") )
		{
			if ( stopped == false )
				updateQueueStatistics();
		}
		else if ( action.equals("ActionError") )
		{
			stopped = true;
			seriesCreated = false;
			statsCollector = null;
			updateRunState(true);
		}
		else
		{
			TraceLogger.trace(logSource, "childCalling", "Unknown action=" + action);
		}
	}

    @Override
    public void componentResized(ComponentEvent evt)
    {
        // Enforces the minimum per dimension: a resize to 800 by 900 is set back to 1000 by 900.
        TraceLogger.trace(logSource, "componentResized", "");

        int w = getWidth();
        int h = getHeight();
        boolean adjusted = false;

        if (w < MIN_WIDTH)
        {
            adjusted = true;
            w = MIN_WIDTH;
        }
        if (h < MIN_HEIGHT)
        {
            adjusted = true;
            h = MIN_HEIGHT;
        }
        if (adjusted)
        {
            setSize(w, h);
            
            // something that normally lays things out
            SwingUtilities.updateComponentTreeUI(getContentPane());
            
            // refresh the graph itself
            if (chartPanel != null)
                SwingUtilities.updateComponentTreeUI(chartPanel);
            
            repaint();
        }
    }

    //==========================================================================

    @Override
    public void componentMoved(ComponentEvent evt)
    {
        //do nothing
    }

    @Override
    public void componentShown(ComponentEvent evt)
    {
        //Nothing to do in this version.
    }

    @Override
    public void componentHidden(ComponentEvent evt)
    {
        //Nothing to do in this version.
    }

    /**
     * Stops a collector still running, marks the frame stopped so a pending data notification is
     * ignored, then hides and releases the window.
     */
    void dismiss()
    {
        TraceLogger.trace(logSource, "dismiss", "");

        if ( statsCollector != null && stopped == false )
        {
        	statsCollector.stopPlease();
        	statsCollector.interrupt();
        }
        stopped = true;
        setVisible(false);
        dispose();
    }

    /**
     * Uses the default locale; if no matching bundle exists, getBundle throws
     * MissingResourceException and construction fails.
     */
    private void loadBundle(Locale locale)
    {
        resources = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);
    }
}
