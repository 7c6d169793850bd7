/*
 * Charts an integer value for each result row over time. Start shows a settings dialog whose
 * StartRateAction launches a SubscriptionRateMonitor, and each "ActionMoreData" event given to
 * onChildEvent appends the monitor's latest rows as points. The first non-empty sample of a run
 * fixes the set of series, up to maxSeries, and swaps the logo panel for a JFreeChart; later
 * samples only append to series already registered in seriesKeys. The stopped and graphReady flags
 * gate refreshes and chart rebuilds, and Stop, an error event and dismiss all set stopped.
 */
package com.calvovia.mqve.queuestats;

import com.calvovia.AppResources;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.widget.ClockLabel;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.settings.AppSettings;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.MainTableFrame;
import com.calvovia.mqve.openqueue.SubscriptionToMonitorMaskDialog;
import com.calvovia.mqve.server.SubscriptionRateMonitor;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.VerticalAlignment;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Window that charts one line per subscription over time, fed by a SubscriptionRateMonitor, with
 * at most maxSeries lines.
 */
@SuppressWarnings({ "deprecation", "serial" })
public class VisualSubscriptionRateFrame extends AbstractOpenFrame implements ActionListener, ComponentListener
{
    // Component name passed as the first argument of every trace call in this class.
    private final String frameName = "VisualSubscriptionRateFrame";
        
    // Lower bounds used both for the initial size in the constructor and by componentResized.
    private static final int minWidth  = 1000;
    private static final int minHeight = 700;
	// Caps the rows charted per sample: with 45 result rows, only the first 30 get series and
	// points and the rest are ignored.
	private static final int maxSeries = 30;
    // Instance number shown in the title, e.g. index 2 gives [VSR2].
    int  index = 0;
    // Passed to AppSettings, the settings dialog and MQToolLauncher; StartRateAction also uses it
    // to find the home directory.
    Class ownerClass;
    
    // Set true by Stop, an error event and dismiss, and false by StartRateAction; while true,
    // ActionMoreData events add no points.
    boolean stopped  = false;
    // True once the chart for the current run exists; cleared on Stop and on error, so the first
    // non-empty sample after a restart builds a fresh chart.
    private boolean graphReady = false;
    private JPanel mainPanel;
    private JToolBar toolBar;    
	// One constraints object reused for every add. GridBagLayout copies constraints when a
	// component is added, so later changes affect only later adds. Fields that the add helpers do
	// not reset carry over from earlier use.
	private GridBagConstraints layoutConstraints;
	private WindowSettings settings;
    // Whether the logo panel has been placed; addGraphToPane removes it from the main panel when
    // set.
    private boolean logoShown = false;    
	private JPanel logoPanel;
	private JLabel logoLabel;
	// Created on the first Start and reused for every later one; the selected result, CSV options
	// and refresh rate are read from it.
	SubscriptionToMonitorMaskDialog settingsDialog;
    // The running monitor, or null when idle; refreshSubscriptionRate reads its results and so
    // needs it non-null.
    SubscriptionRateMonitor sampler;
    // One series per registered key, indexed by the Integer stored for that key in seriesKeys.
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
	// Maps each row key (first element + ":::" + second element) to its position in series.
	private Hashtable seriesKeys = new Hashtable();
	// Bundle for the default locale; it must be loaded before any title, menu or button text is
	// built.
	ResourceBundle messages = null;
    
    /**
     * 
     * @param index
     * @param thisClass
     */
    public VisualSubscriptionRateFrame(int index, Class thisClass)
    {
        super();
        this.index = index;
        this.ownerClass = thisClass;
        
        TraceLogger.trace(frameName, "<init>", "");

        // Must run first: the title, menus and toolbar built below all read their text from
        // messages.
        loadMessages(Locale.getDefault());
        
        // Lets componentResized hold the window at its minimum size.
        addComponentListener(this);
        
        settings = new WindowSettings(MainTableFrame.class);

        this.setTitle(messages.getString("menu.visualsubscriptionrate")
                    + " [VSR" + index + "]");
        
        URL url = AppResources.class.getResource("images/visual_subscription_rate.png");
        this.setIconImage(new ImageIcon(url).getImage());
                
        // The window always opens at the minimum size; only the location is restored from the
        // saved settings, defaulting to 0,0.
        this.setSize(VisualSubscriptionRateFrame.minWidth, VisualSubscriptionRateFrame.minHeight);
        layoutConstraints = new GridBagConstraints();
        
        getContentPane().setLayout(new GridBagLayout());
        
        this.setLocation(settings.loadLocation(0, 0));
        
        // buildToolBar replaces layoutConstraints with a new object and places the toolbar at row
        // 0, so the settings applied below start from that object.
        buildMenuBar();        
        buildToolBar();                
        
        layoutConstraints.anchor  = GridBagConstraints.CENTER;
        layoutConstraints.weightx = 0.0D;
        layoutConstraints.weighty = 0.0D;
        layoutConstraints.fill    = GridBagConstraints.NONE;
        
        // the main panel 
        mainPanel = new JPanel(new GridBagLayout());            
                        
        layoutConstraints.anchor  = GridBagConstraints.CENTER;
        layoutConstraints.fill    = GridBagConstraints.BOTH;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.insets  = new Insets(0, 0, 0, 0);
        
        // The main panel fills row 1 under the toolbar and spans 3 columns and 10 rows; the logo
        // and later the chart go inside it.
        this.addToContentPane(mainPanel, layoutConstraints, 0, 1, 3, 10);
        
        // Closing from the window decoration saves settings and dismisses, the same as the Close
        // command.
        this.addWindowListener ( new FrameCloseListener(this) );
        
        setLogo();        
        
        // This anchor stays on the shared constraints and is the one addGraphToPane uses when it
        // places the chart.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
            layoutConstraints.anchor = GridBagConstraints.WEST;
        } 
        else
        {
            layoutConstraints.anchor = GridBagConstraints.EAST;
        }
                
        setVisible(true);
        
        this.validate();
        
        TraceLogger.trace(frameName, "<init>", "bottom");
    }
    
    // Sets the cell and span on the shared constraints and adds the component to the content pane;
    // the anchor, fill, weights and insets are used as they stand.
    private void addToContentPane(Component who, GridBagConstraints grid, int x, int y, int width, int height)
    {
    	grid.gridx      = x;
        grid.gridy      = y;
        grid.gridwidth  = width;
        grid.gridheight = height;            

        this.getContentPane().add(who, grid);
    }

    // Same as addToContentPane, but adds to the given panel instead.
    private void addToPanel(JPanel panel, Component who, GridBagConstraints grid, int x, int y, int width, int height)
    {
    	grid.gridx      = x;
        grid.gridy      = y;
        grid.gridwidth  = width;
        grid.gridheight = height;            

        panel.add(who, grid);
    }

    private void setLogo()
    {
        TraceLogger.trace(frameName, "setLogo", "");
        
        layoutConstraints.anchor      = GridBagConstraints.CENTER;
        layoutConstraints.fill        = GridBagConstraints.BOTH;
        layoutConstraints.gridwidth   = GridBagConstraints.REMAINDER;
        layoutConstraints.weightx     = 1.0;
        layoutConstraints.weighty     = 1.0;
        layoutConstraints.insets      = new Insets(0, 0, 0, 0);
        
        // Marks the logo as present so the first chart build removes it.
        logoShown = true;
        
        logoLabel = new JLabel(new ImageIcon(AppResources.class.getResource("images/dragonsheepish.gif")));
        
        logoPanel = new JPanel();
        logoPanel.setBorder(BorderFactory.createEtchedBorder());
        logoPanel.setBackground(Color.white);
        logoPanel.add(logoLabel,layoutConstraints);
        
        layoutConstraints.insets  = new Insets(0, 0, 0, 0);
        
        // The logo sits at cell 0,2 of the main panel; the chart is later added at 0,0.
        this.addToPanel(mainPanel, logoPanel, this.layoutConstraints, 0, 2, 50, 50);
        
        // Re-applies the current look and feel to the content pane tree, including the newly added
        // logo panel.
        SwingUtilities.updateComponentTreeUI(this.getContentPane());
    }        

    private void addGraphToPane(TimeSeriesCollection[] dataCollection)
    {
    	TraceLogger.trace(frameName, "addGraphToPane", "");
    	
        if (logoShown == true)
        {
        	// Drops the logo so the chart takes its place in the main panel.
        	logoPanel.remove(logoLabel);
        	mainPanel.remove(logoPanel);
        }
        
        if (this.chart != null)
        {
        	// A chart from an earlier run is removed first, so the main panel never holds two
        	// chart panels.
        	mainPanel.remove(this.chartPanel);
        	this.chart = null;
        	this.chartPanel = null;
        }
                
        // dataCollection must hold at least one entry, since index 0 is read unconditionally; the
        // chart is built only from a non-empty sample.
        this.chart = ChartFactory.createTimeSeriesChart(
                    messages.getString("menu.visualsubscriptionrate")
                    , messages.getString("lbl.time")
                    , messages.getString("dialog.messagecount")
                    , dataCollection[0]
                    , true, true, false);
            
        this.chart.setBackgroundPaint(Color.white);
            
        // get a reference to the plot for further customisation
        XYPlot plot = this.chart.getXYPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
            
        // Shows a fixed-width time window of refreshRate × 60 × 1000 ms, because the ×60/60
        // cancels out. For example, a refresh rate of 5 gives 300000 ms.
        plot.getDomainAxis().setFixedAutoRange(this.settingsDialog.getRefreshRate() * 60 / 60 * 60 * 1000.0);

        plot.getRangeAxis();
        
        // Collection 0 is the chart's primary dataset. Each further collection is added at its own
        // dataset index with a fresh renderer, so every row key is a separate dataset on the same
        // axes.
        for (int i = 1; i < dataCollection.length; i++)
        {
            plot.setDataset(i, dataCollection[i]);
            plot.setRenderer (i, new DefaultXYItemRenderer() );
        }
        
        chartPanel = new ChartPanel(this.chart);
        
        // A legend exists because the chart was created with the legend flag true.
        LegendTitle legend = this.chart.getLegend();
        
        legend.setVerticalAlignment(VerticalAlignment.CENTER);
    	legend.setPosition(RectangleEdge.RIGHT);
        
        // Placed at 0,0 with the constraints left by the constructor (fill BOTH, weights 1.0 and
        // the orientation anchor), so the chart grows with the window.
        this.addToPanel(mainPanel, chartPanel, this.layoutConstraints, 0, 0, 1, 400);
        
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
    	{
    	    mainPanel.applyComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
    	}
    	else
    	{
    	    mainPanel.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
    	}
        
        setVisible(true);
        repaint();
    }
    
    /**
     *  Build the menu bar
     */
	private void buildMenuBar()
	{
	    TraceLogger.trace(frameName, "menuBar", "");
				
		//Where the GUI is created:
		JMenuBar menuBar = new JMenuBar();
		
		//Build the first menu.
		JMenu menu = new JMenu(this.messages.getString("menu.file"));
		menuBar.add(menu);

		JMenu mta = new JMenu(this.messages.getString("menu.mqtools"));
		menuBar.add(mta);
		
		JMenu tools = new JMenu(this.messages.getString("menu.tools"));
		menuBar.add(tools);		

		JMenu mth = new JMenu(this.messages.getString("menu.help"));
		menuBar.add(mth);

		// Start and Stop use the same StartCmd and StopCmd commands as the toolbar buttons, and
		// setRunningState toggles both pairs; Stop starts disabled because nothing runs yet.
		this.startMenuItem = MenuItemFactory.createMenuItem( this.messages.getString("button.start"), "images/16/green_ball.gif",
                                this, "StartCmd", 0, 0, true);
		menu.add(this.startMenuItem);
		this.stopMenuItem = MenuItemFactory.createMenuItem( this.messages.getString("button.stop"), "images/16/stop_sign_red.gif",
					this, "StopCmd", 0, 0, false);
		menu.add(this.stopMenuItem);
		menu.add(MenuItemFactory.createMenuItem( this.messages.getString("menu.close"), "images/16/exit.gif",
					this, "CloseCmd", 0, 0, true));
		
		// This frame is passed to both menu builders; actionPerformed offers commands it does not
		// recognise to MQToolLauncher and ToolsActions.
		MQToolsMenu tm = new MQToolsMenu(this.messages);
		tm.createMenu(mta, this);

		ToolsMenu tm2 = new ToolsMenu();
		tm2.createMenu(tools, this);

		this.helpMenuItem = MenuItemFactory.createMenuItem(this.messages.getString("menu.help")+"...", "images/16/help.gif",
    				this, "Help", 0, 0, true);
		mth.add(this.helpMenuItem);
		// F1 sends the "Help" command, which opens the user guide.
		this.helpMenuItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0) );

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
		    menuBar.applyComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
		} 
		else
		{
		    menuBar.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
		}
		
		this.setJMenuBar(menuBar);
	}
    
	/**
	 *  Build the Toolbar
	 */
	private void buildToolBar()
	{
	    TraceLogger.trace(frameName, "toolBar", "");
	    
	    Dimension minSize = new Dimension();

		minSize.setSize(1,1);
		
		this.toolBar = new JToolBar();
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
		    this.toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		}
		else
		{
		    this.toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		}
		this.toolBar.setBorder(BorderFactory.createEtchedBorder());

		this.startButton = createToolBarButton("images/16/green_ball.gif", 
				this.messages.getString("button.start"),
				this.messages.getString("button.start"),
				"StartCmd", this, true);
		this.toolBar.add(this.startButton);
		
		this.stopButton = createToolBarButton("images/16/stop_sign_red.gif", 
				this.messages.getString("button.stop"),
				this.messages.getString("button.stop"),
				"StopCmd", this, false);
		this.toolBar.add(this.stopButton);
				
		// Blank labels act as spacers around the clock and the last-refreshed label.
		this.toolBar.add(new JLabel("           "));		
        this.clockLabel = new ClockLabel("clock", 8);
        this.toolBar.add(this.clockLabel);
        // Placeholder time until the first refresh writes the real time in HH:mm:ss.
        this.lastRefreshedLabel = new JLabel(this.messages.getString("popup.lastrefreshed")
        		+":  __:__:__    ");
        this.toolBar.add(this.lastRefreshedLabel);        
				
		this.toolBar.add(new JLabel("             "));		
		
		// Replaces the constraints object created in the constructor; everything laid out
		// afterwards uses this one.
		this.layoutConstraints = new GridBagConstraints();
	    this.layoutConstraints.insets    = new Insets(0, 0, 0, 0);
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
		    this.layoutConstraints.anchor  = GridBagConstraints.WEST;
		}
		else
		{
		    this.layoutConstraints.anchor  = GridBagConstraints.EAST;
		}		
	    this.layoutConstraints.fill      = GridBagConstraints.BOTH;
	    this.layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.layoutConstraints.weightx   = 1.0;
	    this.layoutConstraints.weighty   = 0.0;
	    
	    // Not floatable, so the toolbar stays fixed in row 0.
	    this.toolBar.setFloatable(false);
	    
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
	    	toolBar.applyComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
		}
		else
		{
		    toolBar.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
		}
	    
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			toolBar.applyComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
		}
		else
		{
			toolBar.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
		}
	    // Row 0 sits above the main panel in row 1; weighty 0 keeps the toolbar's height fixed
	    // while the main panel takes the extra space.
	    addToContentPane(toolBar, this.layoutConstraints, 0, 0, 1, 1);
	}

	/**
	 *  
	 * @param imgLocation
	 * @param altText
	 * @param toolTip
	 * @param actionCommand
	 * @param listener 
	 * @param enabledState
	 * @return JButton
	 */
	private JButton createToolBarButton(String imgLocation, String altText, String toolTip,
					String actionCommand, ActionListener listener, boolean enabledState)
	{
	    TraceLogger.trace(frameName, "createToolBarButton", "");
	    
		// The width is the text width plus 55 pixels, with a minimum of 90. A 20 px text gives 75,
		// which is raised to 90; a 60 px text gives 115.
		int width = TextMetrics.getTextWidth(altText, new JLabel());
		width = width + 55;
		
		if (width < 90)
		{
			width = 90; // go no smaller than 90
		}
		
		Dimension d = new Dimension(width, 25);
		
		JButton button = new JButton(altText);
		
		if (imgLocation != null)
	    {
	      URL url = AppResources.class.getResource(imgLocation);
	      button.setIcon(new ImageIcon(url));
	    }
		
		button.setToolTipText(toolTip);
	    button.setActionCommand(actionCommand);
	    button.setPreferredSize(d);
	    // Buttons start enabled, so only the disabled case needs a call.
	    if (enabledState == false)
	    {
	    	button.setEnabled(enabledState);
	    }
	    button.addActionListener(listener);
	
	    return button;
	}        
	
	/**
	 * Enable either the start or the stop controls
	 */
	void setRunningState(boolean btnState)
	{
	    TraceLogger.trace(frameName, "flipSetting", "");
	    
		// True means idle, with Start enabled and Stop disabled on both the toolbar and the menu.
		// False is the running state that StartRateAction sets.
		if (btnState == true)
		{
			this.startButton.setEnabled(true);
			this.stopButton.setEnabled(false);
			
			this.startMenuItem.setEnabled(true);
			this.stopMenuItem.setEnabled(false);
		}
		else
		{
			this.startButton.setEnabled(false);
			this.stopButton.setEnabled(true);

			this.startMenuItem.setEnabled(false);
			this.stopMenuItem.setEnabled(true);
		}
	}

	/**
	 * Save the window settings
	 */
	final void saveWindowSettings()
	{
	    TraceLogger.trace(frameName, "saveWindowSettings", "");
	    
	    Dimension dim = this.getSize();
	    int dimWidth = (int) dim.getWidth();
	    int dimHeight = (int) dim.getHeight();
	    // Negative sizes and coordinates are stored as 0, e.g. a location of (-8, 12) is saved as
	    // (0, 12).
	    if (dimWidth < 0)
		{
	        dimWidth = 0;
		}
	    
	    if (dimHeight < 0)
		{
	        dimHeight = 0;
		}
	    this.settings.saveSize(dimWidth, dimHeight);
	    
	    Point point = this.getLocation();
	    int pointWidth = (int) point.getX();
	    int pointHeight = (int) point.getY();
	    if (pointWidth < 0)
		{
	        pointWidth = 0;
		}
	    
	    if (pointHeight < 0)
		{
	        pointHeight = 0;
		}
	    this.settings.saveLocation(pointWidth, pointHeight);
	}
	
    /**
     * Event handler for the action listener
     */    
    @Override
    public void actionPerformed(ActionEvent evt)
    {
    	Object source = evt.getSource();
    	String actionCmd = evt.getActionCommand();
    	// Built for every command, though only the two tool handlers below use its properties.
    	AppSettings mqaSettings = new AppSettings(this.ownerClass);    	
    	
    	TraceLogger.trace(frameName, "actionPerformed", "actionCmd=" + actionCmd);
		
		// Buttons match by source and menu items by command string; both share StartCmd and
		// StopCmd.
		if (source == this.startButton || actionCmd.equals("StartCmd"))
		{
			// The dialog is created once and kept. StartRateAction is attached as its listener and
			// does the actual start.
			if (this.settingsDialog == null)
			{
	        	this.settingsDialog = new SubscriptionToMonitorMaskDialog(true, this.messages, this, null, this.ownerClass);
	        	
	    		this.settingsDialog.setActionListener( new StartRateAction(this) );
			}
		
			// Start only shows the dialog; sampling begins in StartRateAction.
			this.settingsDialog.setVisible(true);
		}
		else if (source == this.stopButton || actionCmd.equals("StopCmd"))
		{
			// stopped is set before the monitor is asked to stop, so an ActionMoreData event
			// arriving meanwhile adds no points.
			stopped = true;
			graphReady = false;
			
			if (this.sampler != null)
			{
				// The monitor gets both a stop request and an interrupt. The reference is then
				// dropped, so the next Start creates a new monitor.
				this.sampler.stopPlease();
				this.sampler.interrupt();
			}
			this.sampler = null;
			
			setRunningState(true);
		}
        else if (actionCmd.equals("CloseCmd"))
        {
            saveWindowSettings();
            dismiss();
        }
        else if (MQToolLauncher.handleAction(mqaSettings.getProperties(), actionCmd, this.ownerClass))
        {
            // MQToolLauncher and ToolsActions return true when they consume the command. They are
            // tried in this order, and Help is checked only if neither consumed it.
            ; // already handled
        }
        else if (ToolsActions.handleAction(mqaSettings.getProperties(), actionCmd))
        {
        	; // already handled
        }
        else if (actionCmd.equals("Help"))
        {
            try
            {
                // Opens the guide named by the Calvovia.User.Guide system property; any exception
                // is printed and shown in an error dialog.
                HelpLauncher.openURL(System.getProperty("Calvovia.User.Guide"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                MessageDialog mtdmsg = new MessageDialog(this, e.getLocalizedMessage(), this.messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }
        }
        else
        {
        	TraceLogger.trace(frameName, "actionPerformed", "Unknown action command: "+actionCmd);
        }    	
    } 
    
    /**
     *  Add the latest sample of every subscription to the chart
     */
    private void refreshSubscriptionRate()
    {
    	TraceLogger.trace(frameName, "getSubscriptionRate", "");
		
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    	
		String errMsg = "";
		
        // Marks the clock as active each time a sample arrives.
        this.clockLabel.setActive(true);
		
		// One timestamp, at one-second resolution, is used for all rows of this sample.
		// TimeSeries.add rejects a second value for a period already present, so each series can
		// take at most one point per second.
		Second currentTime = new Second(new Date());
		
		// Each row is cast to Object[]: its first two elements form the key and the third is the
		// charted value.
		ArrayList list = sampler.getResults();
		
    	int counter = 0;
    	
    	// counter is the smaller of the row count and maxSeries: 12 rows give 12, and 45 rows give
    	// 30.
    	if (list.size() <= maxSeries)
    	{
    		counter = list.size();
    	}
    	else
    	{
    		counter = maxSeries;
    	}
    	
    	// The chart is built only once per run, from the rows of the first non-empty sample; later
    	// samples only append points. Stop resets graphReady so the next start rebuilds it.
    	if (graphReady == false && counter > 0)
    	{
	    	// new data has come in so clear the old series and chart
	    	this.series = new TimeSeries[counter];        	
	    	// Keys from an earlier run are cleared, so only this sample's rows are registered.
	    	this.seriesKeys.clear();
	    	TimeSeriesCollection[] dataset = new TimeSeriesCollection[counter]; 
	    	
	    	for (int i = 0; i < counter; i++)
	        {
	    		Object[] curInQueue = (Object[]) list.get(i);
	    		
	    		// For example, a row {Q1, S1, 7} gets the key Q1:::S1.
	    		String key = curInQueue[0] + ":::" + curInQueue[1];
	    		
	    		this.series[i] = new TimeSeries(key);
	    		// The stored value is the index of the key's series.
	    		this.seriesKeys.put(key, Integer.valueOf(i));
	            // Each series gets its own collection, so addGraphToPane can place it at its own
	            // dataset index.
	            dataset[i]     = new TimeSeriesCollection(this.series[i]);
	        }
	    
	    	addGraphToPane(dataset);
	    	// graphReady is set only after the chart exists. With counter 0 nothing is built and
	    	// the next sample tries again.
	    	graphReady = true;
    	}

		// Rows beyond counter are ignored even after the chart exists. A key that first appears
		// after the chart was built is not charted in this run.
		for (int i = 0; i < counter; i++)
        {
			Object[] curInQueue = (Object[]) list.get(i);

			if (curInQueue != null)
			{
				String key = curInQueue[0] + ":::" + curInQueue[1];
				if (this.seriesKeys.get(key) != null)
				{
					// Samples go into the series registered for their key. Null rows and rows
					// whose key was not registered are skipped. The third element must be
					// an Integer, or the cast throws.
					this.series[((Integer) this.seriesKeys.get(key)).intValue()].add(currentTime, (Integer)curInQueue[2]);
				}
			}
        }
		
    	// Updated on every call, even when no point was added.
    	this.lastRefreshedLabel.setText(this.messages.getString("popup.lastrefreshed")
    			+": "+sdf.format(new Date()));
    }
    
    /**
     * 
     * @param eventName
     */
	public void onChildEvent(String eventName)
	{
	    TraceLogger.trace(frameName, "childCalling", "");
	    
	    // ActionMoreData adds a sample only while running. ActionError returns to the idle state
	    // like Stop but sends no stop request; it only drops the monitor reference. Other names
	    // are only traced.
	    if (eventName.equals("ActionMoreData"))
	    {
	    	if (stopped == false)
	    	{
	    		this.refreshSubscriptionRate();
	    	}
	    }
	    else if (eventName.equals("ActionError"))
	    {
	    	stopped = true;
	    	graphReady = false;
	    	this.sampler = null;
	    	setRunningState(true);
	    }
	    else
	    {
	    	TraceLogger.trace(frameName, "childCalling", "Unknown action="+eventName);	
	    }
	}

	/*
	 *  @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent event) 
	{
		TraceLogger.trace(frameName, "componentResized", "");

	    int w = this.getWidth();
	    int h = this.getHeight();
	    boolean mod = false;

	    // The window is held at 1000×700 or more. For example, a resize to 800×900 is set back to
	    // 1000×900; nothing changes when both sides meet their minimums.
	    if (w < VisualSubscriptionRateFrame.minWidth)
		{
	        w = VisualSubscriptionRateFrame.minWidth;
	        mod = true;
		}
	    
	    if (h < VisualSubscriptionRateFrame.minHeight)
		{
	        h = VisualSubscriptionRateFrame.minHeight;
	        mod = true;
		}
	    if (mod)
	    {
	        this.setSize(w, h);
	        SwingUtilities.updateComponentTreeUI(this.getContentPane());
	        if (this.chartPanel != null)
	        {
	            // The chart panel gets the same look-and-feel refresh after a forced resize.
	            SwingUtilities.updateComponentTreeUI(this.chartPanel);
	        }
	        repaint();
	    }
	}
	
	/*
	 *  @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent e) 
	{
		// nothing to do
	}

	/*
	 *  @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent e) 
	{
		// nothing to do
	}

	/*
	 *  @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent e) 
	{
		// nothing to do
	}
    
    /**
     * Dismiss this frame
     */
    void dismiss()
    {
        TraceLogger.trace(frameName, "dismiss", "");        
        
        // The monitor is signalled only while still running; after Stop or an error the reference
        // is already null.
        if (this.sampler != null && stopped == false)
        {
        	this.sampler.stopPlease();
        	this.sampler.interrupt();
        }
        // stopped is set before disposal, so a late ActionMoreData event adds no points.
        stopped = true;
        setVisible(false);        
        this.dispose();
    }	
    
	private void loadMessages(Locale l)
	{
		// Loads the Lang bundle under com.calvovia.mqve.lang for the given locale; getBundle
		// throws MissingResourceException if none is found, which aborts the constructor.
		messages = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", l);
	}

	// Required by AbstractOpenFrame; this frame charts only its own monitor's results, so queue
	// open requests are ignored.
	@Override
	public void openQueue(AppContext baseMQObj, 
			          QueueAttributes baseQueue, 
			          boolean bVisibleStats, 
			          boolean bShowCurrentDepth) 
	{
		// ignore this message
	}

	// Topic open requests are ignored for the same reason as queue opens.
	@Override
	public void openTopic(AppContext baseMQObj, 
                          QueueStatusEvent baseTopic, 
                          boolean bVisibleStats, 
                          boolean bShowCurrentDepth) 
	{
		// ignore this message
	}    
}
