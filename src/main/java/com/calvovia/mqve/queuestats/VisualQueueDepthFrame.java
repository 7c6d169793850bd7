/*
 * Charts the depth of several queues over time in a Swing window, using JFreeChart. Start opens a
 * QueueToMonitorMaskDialog whose action, StartQueueDepthAction, creates and starts a
 * QueueDepthMonitor. Events passed to onChildEvent drive the run: ActionMoreData pulls the
 * monitor's results into updateQueueDepth, and ActionError resets the frame. The first update of a
 * run creates one TimeSeries per queue name (at most 30) and a chart that replaces the logo; each
 * later update appends one point per known name. The stopped and seriesCreated flags are shared
 * with the start action and gate this cycle, so stop and error clear seriesCreated to force a
 * rebuild.
 */
package com.calvovia.mqve.queuestats;

import com.calvovia.core.model.AppContext;
import com.calvovia.AppResources;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.monitor.queue.QueueDepthMonitor;
import com.calvovia.mqve.product.VisualQueueDepthInfo;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.gui.widget.ClockLabel;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.tools.menu.ToolsActions;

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
import java.util.Arrays;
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
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.VerticalAlignment;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Frame that charts the depth of the selected queues over time.
 */
public class VisualQueueDepthFrame extends AbstractOpenFrame implements ActionListener, ComponentListener
{	
	private final String logSource = "VisualQueueDepthFrame";
	
	/**
	 * Used as the initial size and as the floor that componentResized enforces.
	 */
	private static final int MIN_WIDTH = 1000;
	private static final int MIN_HEIGHT = 700;
	/**
	 * Caps the charted queues; rows after the 30th in the monitor's results are ignored.
	 */
	private static final int MAX_SERIES = 30;
	   
    /**
     * Shown after VQD in the titles set here and by StartQueueDepthAction.
     */
    int queueIndex = 0;
    Class ownerClass = null;
    /**
     * Set by Stop, error and dismiss, and cleared by StartQueueDepthAction. While it is true,
     * ActionMoreData events are ignored.
     */
    boolean stopped = false;
    
    /**
     * Stays false until an update builds the series and chart; Stop and error reset it so the next
     * run rebuilds both.
     */
    private boolean seriesCreated = false;

    private JPanel contentPanel;
    private JToolBar toolBar;
    private GridBagConstraints layoutConstraints;
    private WindowSettings settings;
    /**
     * Set when the logo is added, so createChart removes the logo components before adding a
     * chart.
     */
    private boolean logoShown = false;
    private JPanel logoPanel;
    private JLabel logoLabel;    
    
    /**
     * Created on the first Start and reused afterwards, so the dialog keeps its
     * StartQueueDepthAction listener across runs.
     */
    QueueToMonitorMaskDialog queueSelector;
    /**
     * Set to null by Stop and by error.
     */
    QueueDepthMonitor queueReader;
    
    // One time series per monitored queue
    private TimeSeries series[];
      
    private JFreeChart chart;
    private ChartPanel chartPanel;
    
    protected ClockLabel clockLabel;
    
    // Menu controls
    private JMenuItem startMenuItem;
    private JMenuItem stopMenuItem;
    private JMenuItem helpMenuItem;

    // Toolbar buttons
    private JButton stopButton;
    private JButton startButton;
    
    // JLabels
    private JLabel lastRefreshedLabel;
    
    /**
     * Maps each queue name to its index in series; it is cleared and refilled each time the series
     * are built.
     */
    private Hashtable seriesNames = new Hashtable();
    
    ResourceBundle messages = null;

    /**
     * Creates the frame; the index is shown in the title as VQD followed by the number.
     */
    public VisualQueueDepthFrame(int index_i, Class owner_i) 
    {      
    	super();
    	
    	this.queueIndex = index_i;
    	this.ownerClass = owner_i;
    	
        TraceLogger.trace(logSource, "<init>", "");
        
        // Messages must load first, because the title and every menu and button label read them.
        loadMessages(Locale.getDefault());        
        
        // Lets componentResized hold the window at or above the minimum size.
        this.addComponentListener(this);
        
        settings = new WindowSettings(VisualQueueDepthInfo.class);
        
        setTitle(messages.getString("menu.visualqueuedepth") + " [VQD" + index_i + "]");
        URL url = AppResources.class.getResource("images/visualqdepth.gif");
        ImageIcon iconDesign = new ImageIcon(url);
        setIconImage(iconDesign.getImage()); 
        setSize(MIN_WIDTH, MIN_HEIGHT);
              
        layoutConstraints = new GridBagConstraints();
        getContentPane().setLayout(new GridBagLayout());                
        // Only the saved location is restored; the size set just above is the minimum.
        setLocation(settings.loadLocation(0, 0));
        
        createMenuBar();
        // createToolBar replaces layoutConstraints with a new object, so the settings below change
        // that object.
        createToolBar();
        
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.weightx = 0.0D;
        layoutConstraints.weighty = 0.0D;
        layoutConstraints.fill = GridBagConstraints.NONE;
        
        contentPanel = new JPanel(new GridBagLayout());
        
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.weightx = 1.0D;
        layoutConstraints.weighty = 1.0D;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);        
        // The content panel takes row 1, below the toolbar in row 0, and its weights of 1 give it
        // all spare space.
        addToContentPane(contentPanel, layoutConstraints, 0, 1, 3, 10);
              
        // Define behavior when the window is closed
        addWindowListener(new WindowCloseListener(this));
        
        addLogo();
        
		// This anchor stays in layoutConstraints and is used when createChart later adds the chart
		// panel.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{		
			layoutConstraints.anchor = GridBagConstraints.WEST;
		}
		else /* RIGHT TO LEFT */
		{
			layoutConstraints.anchor = GridBagConstraints.EAST;
		}
    		        
        setVisible(true);
        validate();
        TraceLogger.trace(logSource, "<init>", "bottom");
    }

	/**
	 * GridBagLayout stores a copy of the constraints when a component is added. The shared object
	 * can therefore be changed for the next component, but the grid fields set here stay in it.
	 */
	private void addToContentPane(Component c, GridBagConstraints constraints, 
									int x, int y, int w, int h)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		
		getContentPane().add(c, constraints);
	}

	/**
	 * Does the same as addToContentPane, but into the given panel.
	 */
	private void addToPanel(JPanel panel, Component c, GridBagConstraints constraints, 
							int x, int y, int w, int h)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		
		panel.add(c, constraints);
	}
	
	/*
	 * Shows the logo in the content panel until a chart replaces it
	 */
	private void addLogo()
	{
		TraceLogger.trace(logSource, "setLogo", "");
		layoutConstraints.anchor = GridBagConstraints.CENTER;			
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraints.weightx = 1.0D;
		layoutConstraints.weighty = 1.0D;		
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		logoShown = true;	
		
		logoLabel = new JLabel(new ImageIcon(AppResources.class.getResource("images/dragonsheepish.gif")));
		logoPanel = new JPanel();
		logoPanel.setBorder(BorderFactory.createEtchedBorder());
  		logoPanel.setBackground(Color.white);
  		logoPanel.add(logoLabel, layoutConstraints);
  		
 		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		// Places the logo at cell (0, 2) of the content panel, spanning 50 by 50 cells, with the
		// fill and weights set just above.
		addToPanel(contentPanel, logoPanel, layoutConstraints, 0, 2, 50, 50);
		
		SwingUtilities.updateComponentTreeUI(getContentPane());		    
	}
	
	/**
	 * Replaces the logo or the previous chart with a new chart of the given series.
	 */
	private void createChart(TimeSeriesCollection[] tsc) 
	{
		TraceLogger.trace(logSource, "addGraphToPane", "");
		
		// Called from updateQueueDepth with one collection per queue, and with at least one entry.
		// tsc[0] becomes the chart's primary dataset.
		if (logoShown)
		{
			logoPanel.remove(logoLabel);
			contentPanel.remove(logoPanel);
		}
		
		// Removes the previous run's chart, so the content panel holds only one chart panel.
		if (chart != null)
		{
			contentPanel.remove(chartPanel);
			chart = null;
			chartPanel = null;
		}
		
		chart = ChartFactory.createTimeSeriesChart(messages.getString("menu.visualqueuedepth"),
			messages.getString("lbl.time"), 
			messages.getString("dialog.depth"), tsc[0], true, true, false);
		
		chart.setBackgroundPaint(Color.white);
		
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		// Sets the visible time window in milliseconds. The *60 and /60 cancel, leaving refresh
		// rate × 60 000; for example, a rate of 2 shows the last 120 000 ms.
		plot.getDomainAxis().setFixedAutoRange(queueSelector.getRefreshRate() * 60 / 60 * 60 * 1000d);
		
		plot.getRangeAxis();
		
		// Collections 1 onward become extra datasets of the same plot, each given its own
		// DefaultXYItemRenderer.
		for (int ii=1; ii < tsc.length; ii++)
		{
			plot.setDataset(ii, tsc[ii]);
			
			XYItemRenderer xyir = new DefaultXYItemRenderer();
			plot.setRenderer(ii, xyir);
		}

		chartPanel = new ChartPanel(chart);
		
		LegendTitle lt = chart.getLegend();
		lt.setVerticalAlignment(VerticalAlignment.CENTER);
		lt.setPosition(RectangleEdge.RIGHT);
		
		// Reuses the shared constraints, so the chart gets fill BOTH, weights of 1 and the anchor
		// left by the constructor, at cell (0, 0) spanning 400 rows.
		addToPanel(contentPanel, chartPanel, layoutConstraints, 0, 0, 1, 400);

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{		
			contentPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);			
		}
		else /* RIGHT TO LEFT */
		{
			contentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);			
		}

		setVisible(true);
		
		repaint();
	}
	
    /**
     * Creates the menubar for the top of the window
     */
    private void createMenuBar()
    {
		TraceLogger.trace(logSource, "menuBar", "");
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu(messages.getString("menu.file"));
		menuBar.add(fileMenu);
		
		JMenu mqtoolMenu = new JMenu(messages.getString("menu.mqtools"));
		menuBar.add(mqtoolMenu);

		JMenu toolsMenu = new JMenu(messages.getString("menu.tools"));
		menuBar.add(toolsMenu);

		JMenu helpMenu = new JMenu(messages.getString("menu.help"));
		menuBar.add(helpMenu);
		
		// FILE MENU
		startMenuItem = MenuItemFactory.createMenuItem(messages.getString("button.start"), 
									"images/16/green_ball.gif", 
									this, "StartCmd", 0, 0, true);		
		fileMenu.add(startMenuItem);			
		
		// Stop starts disabled. setRunningState toggles these items together with the toolbar
		// buttons.
		stopMenuItem = MenuItemFactory.createMenuItem(messages.getString("button.stop"), 
									"images/16/stop_sign_red.gif", 
									this, "StopCmd", 0, 0, false);
		fileMenu.add(stopMenuItem);
		
		JMenuItem menuItem2 = MenuItemFactory.createMenuItem(messages.getString("menu.close"), 
									"images/16/exit.gif", 
									this, "CloseCmd", 0, 0, true);		
		fileMenu.add(menuItem2);
		
		// MQ TOOLS MENU
		MQToolsMenu mqtms = new MQToolsMenu(messages);
		// The MQ tools and tools menus receive this frame. actionPerformed offers unmatched
		// commands to MQToolLauncher and ToolsActions.
		mqtms.createMenu(mqtoolMenu, this);

		// TOOLS MENU
		ToolsMenu tools = new ToolsMenu();
		tools.createMenu(toolsMenu, this);

		// HELP MENU
		helpMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.help") + "...", 
						"images/16/help.gif", 
						this, "Help", 0, 0, true);		
		helpMenu.add(helpMenuItem);
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{		
			menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);			
		}
		else /* RIGHT TO LEFT */
		{
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);			
		}

		setJMenuBar(menuBar);
    }
    
    /**
     * Creates the toolbar with the start/stop buttons, the clock and the last refresh time
     */
    private void createToolBar()
    {
		TraceLogger.trace(logSource, "toolBar", "");
		Dimension separator = new Dimension();
		separator.setSize(1,1);
		
		toolBar = new JToolBar();
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{		
			toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));			
		}
		else /* RIGHT TO LEFT */
		{
			toolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		}
		toolBar.setBorder(BorderFactory.createEtchedBorder());
		
		startButton = createToolBarButton("images/16/green_ball.gif", 
				   messages.getString("button.start"), 
				   messages.getString("button.start"), "StartCmd", this, true);
		toolBar.add(startButton);
		
		stopButton = createToolBarButton("images/16/stop_sign_red.gif", 
				   messages.getString("button.stop"), 
				   messages.getString("button.stop"), "StopCmd", this, false);
		toolBar.add(stopButton);
		
		toolBar.add(new JLabel("           "));
		
		clockLabel = new ClockLabel("clock", 8);
		toolBar.add(clockLabel);
		
		// This placeholder time remains until updateQueueDepth writes the first refresh time.
		lastRefreshedLabel = new JLabel(messages.getString("popup.lastrefreshed") + ":  __:__:__    ");
		toolBar.add(lastRefreshedLabel);		
		
		toolBar.add(new JLabel("             "));
		
		// Creates a fresh constraints object. weighty 0 keeps the toolbar from taking vertical
		// space, and REMAINDER spans the whole row.
		layoutConstraints = new GridBagConstraints();
		layoutConstraints.insets = new Insets(0,0,0,0);
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{		
			layoutConstraints.anchor = GridBagConstraints.WEST;			
		}
		else /* RIGHT TO LEFT */
		{
			layoutConstraints.anchor = GridBagConstraints.EAST;
		}
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraints.weightx = 1.0D;
		layoutConstraints.weighty = 0.0D;
		
		toolBar.setFloatable(false);
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{		
			toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);			
		}
		else /* RIGHT TO LEFT */
		{
			toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);			
		}
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{		
			toolBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);			
		}
		else /* RIGHT TO LEFT */
		{
			toolBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);			
		}
		
		// Puts the toolbar in row 0.
		addToContentPane(toolBar, layoutConstraints, 0, 0, 1, 1);
   }

    /**
     * Helper method for creating a toolbar button given a handful of parameters
     * @param filename  (filename of the icon to display)
     * @param alt       (text of the button)
     * @param toolTip   (text for the tooltip popup on the button)
     * @param actionCmd (action command identifier for the button)
     * @param al        (listener for the button)
     * @param enable    (whether the button starts enabled)
     * @return a toolbar button
     */
    private JButton createToolBarButton(String filename, String alt, String toolTip, String actionCmd, ActionListener al, boolean enable)
    {
		TraceLogger.trace(logSource, "createToolBarButton", "");
		// Width is the text width plus 55 px, with a floor of 90 and a fixed height of 25. For
		// example, text 20 px wide gives 75, raised to 90, and text 60 px wide gives 115.
		int buttonWidth = TextMetrics.getTextWidth(alt, new JLabel()) + 55;
		
		if (buttonWidth < 90)
		{
			buttonWidth = 90;
		}
		
		Dimension buttonSize = new Dimension(buttonWidth, 25);
		
		// create and initialize a button
		JButton button = new JButton(alt);
		
		if (filename != null)
		{
			URL url = AppResources.class.getResource(filename);			
			button.setIcon(new ImageIcon(url));	
		}
		
		button.setToolTipText(toolTip);
		button.setActionCommand(actionCmd);
		button.setPreferredSize(buttonSize);
		
		// Buttons are enabled by default, so only the false case needs a call.
		if (enable == false)
		{
			button.setEnabled(enable);			
		}
		
		button.addActionListener(al);
		
		return button;
	 }
    
    /**
     * true is the idle state: Start is enabled and Stop disabled, in both the toolbar and the File
     * menu. false is the running state, with the reverse.
     */
    void setRunningState(boolean state_i)
    {
		TraceLogger.trace(logSource, "flipSetting", "");
		
		if (state_i == true)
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

	final void saveWindowSettings()
	{
	  	TraceLogger.trace(logSource, "saveWindowSettings", "");
	    Dimension dim = this.getSize();                                                                                 
	    int width = (int)dim.getWidth();
	    int height = (int)dim.getHeight();
	    // A negative size or position is clamped to 0 before saving; for example, location (-8,
	    // 20) is saved as (0, 20).
	    settings.saveSize( (width >= 0) ? width : 0, (height >= 0) ? height : 0);
	
	    Point pos = this.getLocation();
	    int x = (int)pos.getX();
	    int y = (int)pos.getY();
	    settings.saveLocation( (x >= 0) ? x : 0, (y >= 0) ? y : 0);
	}

	// Overrides
	@Override
	public void openQueue(AppContext context_i,
	                      QueueAttributes qa_i,
	                      boolean browseFlag_i,
	                      boolean qmgrIsLocal_i) 
	{
	    // NOTHING
	}
	
	@Override
	public void openTopic(AppContext context_i, 
	                      QueueStatusEvent tsEvent_i, 
	                      boolean directFlag_i, 
	                      boolean qmgrIsLocal_i)
	{
	    // NOTHING
	}
		
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
		Object source = evt.getSource();
		String actionCmd = evt.getActionCommand();
		// Built on every action, this supplies the configuration for the tool handlers below.
		ConnectionSettings connSettings = new ConnectionSettings(this.ownerClass);
		
		TraceLogger.trace(logSource, "actionPerformed", "actionCmd=" + actionCmd);
		
		// Commands are checked in this order: Start, Stop, Close, then MQToolLauncher and
		// ToolsActions (a true return means handled), then Help. Anything else is only traced.
		if ( (source == startButton) || (actionCmd.equals("StartCmd") ))
		{
			// The first Start creates the dialog with StartQueueDepthAction as its action, so
			// confirming the dialog starts a run. Later Starts reshow the same dialog.
			if (queueSelector == null)
			{
				queueSelector = new QueueToMonitorMaskDialog(false, 
						 									 messages, this, 
						 									 null, // queue_i
						 									 this.ownerClass);
				queueSelector.setActionListener(new StartQueueDepthAction(this));
				queueSelector.setVisible(true);
			}
			else
			{
				queueSelector.showDialog();
			}
		}
		else if ( (source == stopButton) || (actionCmd.equals("StopCmd") ))
		{
			// Setting stopped first makes the frame ignore data events that arrive during
			// shutdown. Clearing seriesCreated makes the next run build a new chart.
			stopped = true;
			seriesCreated = false;
			
			// A Stop with no run in progress skips the monitor calls. Otherwise the monitor is
			// asked to stop, interrupted and then dropped.
			if (queueReader != null)
			{
				queueReader.stopPlease();
				queueReader.interrupt();
			}
			queueReader = null;
			
			setRunningState(true);			
		}
		else if (actionCmd.equals("CloseCmd")) 
		{
		  // Settings are saved before dismiss disposes the window.
		  saveWindowSettings();
		  dismiss();
		}    
		else if (MQToolLauncher.handleAction(
				connSettings.getConfiguration(), 
				actionCmd, this.ownerClass) == true)
		{
		    // NOTHING
		} 
		else if (ToolsActions.handleAction(connSettings.getConfiguration(), actionCmd) == true)
		{
		    // NOTHING
		}        
		else if (actionCmd.equals("Help"))
		{
		   try
		   {                                                                                                                     
		       // Opens the document named by the Calvovia.User.Guide system property. Any
		       // exception is printed and shown in an error dialog.
		       HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
		   }
		   catch(Exception e)
		   {
		       e.printStackTrace();
		       new MessageDialog(this, e.getLocalizedMessage(), 
		       						messages.getString("popup.error"), 
		       						JOptionPane.ERROR_MESSAGE, null);
		   }
		}    
		else /* Unknown command! */
		{
			TraceLogger.trace(logSource, 
						  "actionPerformed", 
						  "Unknown action command: " + actionCmd);
		}
	}
	
	private void updateQueueDepth()
	{
		TraceLogger.trace(logSource, "getQueueDepth", "");
		
		SimpleDateFormat sdf_idl = new SimpleDateFormat("HH:mm:ss");
		
		clockLabel.setActive(true);
		
     	// and update the queue depth
        Second current = new Second( new Date());
		
		// Each row is read in order. Every point added by this call is stamped with the same
		// one-second period held in current.
		ArrayList queueDepthList = queueReader.getResults();
		
		int count = queueDepthList.size();		
		// Only the first 30 rows are used; for example, 35 queues chart only the first 30.
		if (count > MAX_SERIES)
		{
			count = MAX_SERIES;
		}
		
		// Create the series for the graph if required
		if (seriesCreated == false)
		{			
			// Both arrays are sized by count, but null rows are skipped and kk packs the rest at
			// the front. For example, three rows with a null in the middle give kk = 2, with the
			// names mapped to 0 and 1.
			series = new TimeSeries[count];
	        TimeSeriesCollection tsc[] = new TimeSeriesCollection[count];	        
	        Object[] row;
	        
	        int kk=0;
	        seriesNames.clear();
	        for (int ii=0; ii < count; ii++)
	        {
	        	row = (Object[])queueDepthList.get(ii);
	        	if (row == null)
	        	{
	        		continue;
	        	}
				series[kk] = new TimeSeries((String)row[0]);
				// A repeated name keeps the index of its last row.
				seriesNames.put((String)row[0], Integer.valueOf(kk));
	            tsc[kk] = new TimeSeriesCollection(series[kk]);
	            kk++;
	        }
			
			if (kk > 0)
			{
				// copyOf trims tsc to the kk filled entries, so createChart never receives a null
				// collection.
				createChart(Arrays.copyOf(tsc, kk));
			}
			
			// If every row is null, no chart is made and creation is tried again on the next
			// update.
			seriesCreated = (kk > 0);
		}		
		
		// Each row is an Object[] holding the queue name (String) at 0 and the depth (Integer) at
		// 1. A known name's depth goes to the series registered for that name. Null rows are
		// skipped.
		Object[] row;
		int ii=0;
		for (ii=0; ii < count; ii++)
		{
			row = (Object[])queueDepthList.get(ii);

			if (row != null)
			{
				// Names that were absent when the series were built have no entry and are skipped
				// until a later run rebuilds them.
				if (seriesNames.get((String)row[0]) != null)
				{
					series[((Integer)seriesNames.get((String)row[0])).intValue()].add(current, (Integer)row[1]);
				}				
			}
		}
		
		// Shows the time of this update as HH:mm:ss.
		lastRefreshedLabel.setText(messages.getString("popup.lastrefreshed") + ": " + sdf_idl.format(new Date())); 
	}

	public void onChildEvent(String action_i)
	{
		TraceLogger.trace(logSource, "childCalling", "");
		
		// Only two actions are recognised. ActionError returns the frame to the idle state as Stop
		// does, but only drops the monitor reference.
		if (action_i.equals("ActionMoreData") == true)
		{
			// Data events after Stop, error or dismiss are ignored.
			if (stopped == false)
			{
				updateQueueDepth();
			}
		}
		else if (action_i.equals("ActionError") == true)
		{
			stopped = true;
			seriesCreated = false;
			queueReader = null;
			setRunningState(true);
		}
		else // Unknown action
		{
			TraceLogger.trace(logSource, "childCalling", "Unknown action=" + action_i);
		}
	}

	@Override
	public void componentResized(ComponentEvent cEvent_i)
	{
	    TraceLogger.trace(logSource, "componentResized", "");
	    boolean resizeCalled = false;
	    int width_pi = this.getWidth();
	    int height_pi = this.getHeight();
	    
	    // Each dimension below its minimum is raised, and the other is kept; for example, 800 ×
	    // 750 becomes 1000 × 750.
	    if (width_pi < MIN_WIDTH)
	    {
	    	resizeCalled = true;
	    	width_pi = MIN_WIDTH;
	    }
	
	    if (height_pi < MIN_HEIGHT)
	    {
	    	resizeCalled = true;
	    	height_pi = MIN_HEIGHT;
	    }
	    
	    if (resizeCalled == true)
	    {
	    	// setSize fires another resize event, which finds the size within limits and changes
	    	// nothing.
	    	this.setSize(width_pi, height_pi);	    	
	    			    
		    SwingUtilities.updateComponentTreeUI(getContentPane());
		    // no chart exists until monitoring has been started
		    if (chartPanel != null)
		    {
		    	SwingUtilities.updateComponentTreeUI(chartPanel);
		    }
		    
		    repaint();
	    }
	}
	
	@Override
	public void componentMoved(ComponentEvent e) 
	{
	    // NOTHING
	}
	
	@Override
	public void componentShown(ComponentEvent e) 
	{
	    // NOTHING
	}
	
	@Override
	public void componentHidden(ComponentEvent e) 
	{
	    // NOTHING
	}
	
	void dismiss()
	{
       TraceLogger.trace(logSource, "dismiss", "");
       
       if (queueReader != null)
       {
	       // The monitor is stopped only while a run is active. Setting stopped afterwards makes
	       // any later data event a no-op.
	       if (stopped == false)
	       {
	   		   queueReader.stopPlease();
			   queueReader.interrupt();
	       }			
       }
       stopped = true;
       
       this.setVisible(false);    
       this.dispose();
	}
   
	/**
	 * Loads the Lang bundle of package com.calvovia.mqve.lang for the locale; a missing bundle
	 * throws MissingResourceException.
	 */
	private void loadMessages(Locale currentLocale)            
	{
		// Create ResourceBundles
		messages = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", currentLocale);
	}
}
