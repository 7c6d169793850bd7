/*
 * Builds a window that subscribes to one topic on one queue manager and lists each received
 * message with a timestamp, plus running totals. The select button opens a topic dialog whose
 * OpenTopicAction writes topic and qmgr back into this frame. Start then creates a SubscribeServer
 * that is handed this frame, and a one-second Swing Timer driven by UpdateTimerListener. The
 * listeners in this package read and write the package fields (counters, stopped flag, buttons,
 * dialog) directly. enableButtonsAndItems and disableButtonsAndItems switch the controls between
 * the idle set and the running set.
 */
package com.calvovia.mqve.frame.publish;

import com.calvovia.core.model.AppContext;
import com.calvovia.AppResources;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.openqueue.OpenTopicForServersDialog;
import com.calvovia.mqve.server.SubscribeServer;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.product.SubscribeServerInfo;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Subscribe to a topic frame.
 */
public class SubscribeServerFrame extends AbstractOpenFrame implements ActionListener, ComponentListener
{
	/**
	 * Class label passed to every TraceLogger call in this frame.
	 */
	private final String frameName = "SubscribeServerFrame";

	/**
	 * Smallest size componentResized allows; the width limit also adds extraWidth.
	 */
	private static final int MIN_WIDTH = 700;
	private static final int MIN_HEIGHT = 550;
	
	/**
	 * Set by handleSelectButton and nulled by OpenTopicAction once the dialog reports its choice.
	 */
	OpenTopicForServersDialog topicDialog;

	/**
	 * Current queue manager and topic, from the constructor or from the dialog. Start passes them
	 * to the subscriber, and both title setters read them, so they must be non-null by then.
	 */
	AppContext qmgr;
	QueueStatusEvent topic;
	/**
	 * Shown in the title as "[S<n>]".
	 */
	private int serverNumber;

    /**
     * Passed to the preferences, connection settings, topic dialog, subscriber and tool launcher.
     */
    private Class ownerClass;
	
	/**
	 * Non-null only from a start until stop, close or doneMsgWork clears it.
	 */
	private SubscribeServer subscriber;
	
	/**
	 * Ticks every second while a run is active; each start stops the previous one before making a
	 * new one.
	 */
	Timer elapsedTimer;
	
	/**
	 * Polled by the timer listener, which stops the timer on the first tick that sees it true.
	 */
	boolean stopped = false;

	private WindowSettings windowSettings;
	/**
	 * Decides whether new message lines go on top or at the bottom of the message area.
	 */
	private MaskPreferences logSettings;
	
	JButton selectButton;
	JTextField topicField;
	
	JTextField rateField;
	private JTextField totalField;
	JTextField elapsedField;
	private JTextArea messageArea;
	
	JButton startButton;
	JButton stopButton;
	JButton closeButton;
	
	private JMenuItem startItem;
	private JMenuItem stopItem;
	private JMenuItem closeItem;
	
	private JMenuItem helpItem;
			
	/**
	 * Reset to zero by each start. The timer listener divides messageCount by elapsedSeconds to
	 * get the rate.
	 */
	int messageCount = 0;
	int elapsedSeconds = 0;
   
    /**
     * Set to 100 for the wide layout, which raises the minimum width from 700 to 800.
     */
    private int extraWidth = 0;

    /** The i18n resources bundle */
    protected ResourceBundle      bundle;
	
	// ====================================================================
	//
	// Subscribe Server Frame
	//
	// ====================================================================
	public SubscribeServerFrame(AppContext conn, QueueStatusEvent t, int serverNum, Class owner)
	{		
		qmgr = conn;
		topic = t;
		serverNumber = serverNum;
        ownerClass = owner;     // remember the owner
        
		TraceLogger.trace(frameName, "<init>", "");
        
        // True when os.name starts with "mac", ignoring case. It shrinks panel insets from 5 to 2
        // and drops the paragraph gap after wrapped rows.
        boolean onMAC = false;
        if (System.getProperty("os.name").toLowerCase().startsWith("mac"))
        {
            onMAC = true;   
        }
        		
		// Must run before any bundle lookup below (title, labels, menus).
		loadBundle(Locale.getDefault());
		
		// Lets componentResized enforce the minimum size on every resize.
		this.addComponentListener(this);

		LC lc = new LC().fill();
		AC col = new AC();
		AC row = new AC();

		// Last parameter is row constraints
		setLayout(new MigLayout(lc, col, row));

        windowSettings = new WindowSettings(SubscribeServerInfo.class);
        logSettings = new MaskPreferences(owner);
        
        if (windowSettings.useWideLayout() == true)	extraWidth = 100;
        
		// Starting size only; pack near the end replaces it with the preferred size, and
		// componentResized then raises anything under the minimum.
		this.setSize(MIN_WIDTH + extraWidth, MIN_HEIGHT);

		this.setTitle(bundle.getString("menu.subscribeserver") + " [S" + serverNumber + "]");
		
		// Set the window icon
		URL url = AppResources.class.getResource("images/subscribe_server.png");
		ImageIcon icon = new ImageIcon(url);
		this.setIconImage(icon.getImage());
        
        // Restores the saved position, or the top-left corner when none is stored.
        this.setLocation(windowSettings.getLocation(0,0));

		int normalSize = 0;

		int maxSize = 0;
		int max = 0;
		int tempSize;
		
        // Measures each of the four button labels in a JButton's font and keeps the widest, so
        // every image button gets the same width.
        tempSize = TextMetrics.getTextWidth(bundle.getString("button.select"), new JButton());
        if (tempSize > max)
        {
            max = tempSize;
        }
		
		tempSize = TextMetrics.getTextWidth(bundle.getString("button.start"), new JButton());
		if (tempSize > max)
		{
			max = tempSize;
		}
		
		tempSize = TextMetrics.getTextWidth(bundle.getString("button.stop"), new JButton());
		if (tempSize > max)
		{
			max = tempSize;
		}
		
		tempSize = TextMetrics.getTextWidth(bundle.getString("button.close"), new JButton());
		if (tempSize > max)
		{
			max = tempSize;
		}
		
        // maxSize starts at 0, so it ends equal to the widest label width whenever that width is
        // positive.
        tempSize = max;
		if (tempSize > maxSize)
		{
			maxSize = tempSize;
		}

		// Adds 55 pixels for the icon with a floor of 90. A 40-pixel label gives 95; a 20-pixel
		// label gives 75, which is raised to 90.
		normalSize = maxSize + 55;  // plus room for the icon
		if (normalSize < 90)
		{
			normalSize = 90;
		}
		Dimension theButtonSize = new Dimension(normalSize, 25);

        // Setup the menu bar at the top of window
        this.createMenuBar();

		LC dialog_constraint = new LC();
		LC panel_constraint = new LC().insets("5");
		if (onMAC == true)
		{
			panel_constraint = new LC().insets("2");
		}
		
		// Name, select button panel
		JLabel topicLabel = new JLabel(bundle.getString("dialog.topicname") + " : " + bundle.getString("dialog.topicstring") + " - " + bundle.getString("dialog.qmgrname"));
		add(topicLabel, "span 3, wrap");
		
		// Read-only; only OpenTopicAction fills it, with "name : string - qmgr".
		topicField = new JTextField("", 42);
		topicField.setEditable(false);		
		add(topicField, "span 6, growx");
		// The select button is matched by source in actionPerformed, not by its "Select" command.
		selectButton = new ImageButton(bundle.getString("button.select"), this, "images/16/opentopic.png", theButtonSize, true, "Select");
        
        // Aligns controls to the reading direction of the default locale: left for left-to-right,
        // right otherwise.
        if(ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight() == true)
        {
            if (onMAC == true)
            {
                add(selectButton, "align left, wrap");
            }
            else
            {
                add(selectButton, "align left, wrap para");
            }
        }
        else
        {
            if (onMAC == true)
            {
                add(selectButton, "align right, wrap");
            }
            else
            {
                add(selectButton, "align right, wrap para");
            }
        }
	
        // Message stats panel and button panel
		MigLayout statsLayout = new MigLayout(panel_constraint, col, row);
		JPanel statsPanel = new JPanel(statsLayout);
		JLabel rateLabel = new JLabel(bundle.getString("lbl.messagespersecond"));
        rateLabel.setForeground(java.awt.Color.black);
		statsPanel.add(rateLabel);
		
		// Numbers sit on the trailing side: right-aligned in left-to-right locales, left-aligned
		// otherwise.
		rateField = new JTextField("0", 7);
		rateField.setEditable(false);
        if(ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight() == true)
        {
            rateField.setHorizontalAlignment(JTextField.RIGHT);
        }
        else
        {
            rateField.setHorizontalAlignment(JTextField.LEFT);
        }
		statsPanel.add(rateField, "wrap");
		
		JLabel totalmsgLabel = new JLabel(bundle.getString("lbl.totalmessagesretrieve"));
        totalmsgLabel.setForeground(java.awt.Color.black);
		statsPanel.add(totalmsgLabel);
		
		totalField = new JTextField("0", 7);
		totalField.setEditable(false);
        if(ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight() == true)
        {
            totalField.setHorizontalAlignment(JTextField.RIGHT);
        }
        else
        {
            totalField.setHorizontalAlignment(JTextField.LEFT);
        }
		statsPanel.add(totalField, "wrap");
			
		JLabel elapsedLabel = new JLabel(bundle.getString("lbl.elapsedtime"));
        elapsedLabel.setForeground(java.awt.Color.black);
		statsPanel.add(elapsedLabel);
		
		elapsedField = new JTextField("0", 7);
		elapsedField.setEditable(false);
        if(ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight() == true)
        {
            elapsedField.setHorizontalAlignment(JTextField.RIGHT);
        }
        else
        {
            elapsedField.setHorizontalAlignment(JTextField.LEFT);
        }
		statsPanel.add(elapsedField, "wrap");

        add(statsPanel, "span 6");
		
		MigLayout buttonLayout = new MigLayout(panel_constraint, col, row);
		JPanel buttonPanel = new JPanel(buttonLayout);
		// Action commands match those of the File menu items, so buttons and menu items go through
		// the same branch of actionPerformed.
		startButton = new ImageButton(bundle.getString("button.start"), this, "images/16/green_ball.gif", theButtonSize, false, "StartCmd");
		buttonPanel.add(startButton, "wrap");
		stopButton = new ImageButton(bundle.getString("button.stop"), this, "images/16/stop_sign_red.gif", theButtonSize, false, "StopCmd");
		buttonPanel.add(stopButton, "wrap");
		closeButton = new ImageButton(bundle.getString("button.close"), this, "images/16/document-close-3.png", theButtonSize, true, "CloseCmd");
		buttonPanel.add(closeButton, "wrap");
	    if(ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight() == true)
	    {
            if (onMAC == true)
            {
                add(buttonPanel, "align left, wrap");
            }
            else
            {
                add(buttonPanel, "align left, wrap para");
            }
	    }
	    else
	    {
            if (onMAC == true)
            {
                add(buttonPanel, "align right, wrap");
            }
            else
            {
                add(buttonPanel, "align right, wrap para");
            }
	    }
	    
		messageArea = new JTextArea();
		messageArea.setLineWrap(true);
		messageArea.setEditable(false);
		// Font name and size come from system properties. If the size property is absent or not an
		// integer, Integer.valueOf throws NumberFormatException and construction fails.
		messageArea.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name") 
                                     , Font.PLAIN
                                     , Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		// The message area takes all remaining space, with a minimum of 600 by 300.
		add(new JScrollPane(messageArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED)
			, new CC().spanX().growX(100).spanY().growY().minWidth("600").minHeight("300").wrap("10"));

		// add key listener to the frame
		FrameKeyListener theKeyListener = new FrameKeyListener(this);

		// The same listener goes on the frame and on each focusable control, so Escape and Enter
		// work whichever one has focus.
		this.addKeyListener(theKeyListener);
		topicField.addKeyListener(theKeyListener);
		selectButton.addKeyListener(theKeyListener);
		startButton.addKeyListener(theKeyListener);
		stopButton.addKeyListener(theKeyListener);		
		closeButton.addKeyListener(theKeyListener);
		
		this.addWindowListener(new FrameWindowListener(this));
		
		// Controls and title are set now only for a context with a non-empty connection name.
		// enableButtonsAndItems reads topic, so topic must be non-null in that case.
		if (qmgr.connectionName != null && "".equals(qmgr.connectionName) == false)
		{
			this.enableButtonsAndItems();
		}
		
	    // Applied after every component is added so the orientation reaches all of them.
	    if(ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight() == true)
	    {
	    	this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    }
	    else
	    {
	    	this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    }

		this.pack();
        this.setVisible(true);
        this.validate();

		TraceLogger.trace(frameName, "<init>", "bottom");		
	}
		
	/**
	 * Stores size and position, clamping negatives to zero; a window at (-8, 20) is saved at (0,
	 * 20).
	 */
	final void saveWindowSettings()
	{
		TraceLogger.trace(frameName, "saveWindowSettings", "");
        
        Dimension size = this.getSize();
        int width = (int)size.getWidth();
        int height = (int)size.getHeight();
        if (width < 0)
        {
            width = 0;
        }
        if (height < 0)
        {
            height = 0;
        }
        windowSettings.saveSize(width, height);
        
        Point point = this.getLocation();
        int x_pos = (int)point.getX();
        int y_pos = (int)point.getY();
        if (x_pos < 0)
        {
            x_pos = 0;
        }
        if (y_pos < 0)
        {
            y_pos = 0;
        }
        windowSettings.saveLocation(x_pos, y_pos);
	}
	
	/**
	 * Builds File, MQ tools, Tools and Help menus. It keeps the start, stop and close items in
	 * fields for the enable and disable methods.
	 */
	private void createMenuBar()
	{
		TraceLogger.trace(frameName, "menuBar", "");
        
		// Create the menu bar.
		JMenuBar menuBar = new JMenuBar();
		
		JMenu fileMenu = new JMenu(bundle.getString("menu.file"));
		menuBar.add(fileMenu);
			
		JMenu connectionMenu = new JMenu(bundle.getString("menu.mqtools"));
		menuBar.add(connectionMenu);
        
        JMenu toolMenu = new JMenu(bundle.getString("menu.tools"));
        menuBar.add(toolMenu);
		
		JMenu aboutMenu = new JMenu(bundle.getString("menu.help"));
		menuBar.add(aboutMenu);
        
        fileMenu.add(startItem = MenuItemFactory.createMenuItem(bundle.getString("button.start")
                                                                , "images/16/green_ball.gif"
                                                                , this
                                                                , "StartCmd"
                                                                , KeyEvent.VK_UNDEFINED
                                                                , 0
                                                                , false));
        fileMenu.add(stopItem = MenuItemFactory.createMenuItem(bundle.getString("button.stop")
                                                                , "images/16/stop_sign_red.gif"
                                                                , this
                                                                , "StopCmd"
                                                                , KeyEvent.VK_UNDEFINED
                                                                , 0
                                                                , false));
        fileMenu.add(closeItem= MenuItemFactory.createMenuItem(bundle.getString("menu.close")
                                                                , "images/16/exit.gif"
                                                                , this
                                                                , "CloseCmd"
                                                                , KeyEvent.VK_UNDEFINED
                                                                , 0
                                                                , true));

        // Both menu builders are given this frame. Commands that match none of the fixed names in
        // actionPerformed are offered to the tool launchers.
        MQToolsMenu mqToolsMenu = new MQToolsMenu(bundle);
        mqToolsMenu.createMenu(connectionMenu, this);
        
        ToolsMenu tools = new ToolsMenu();
        tools.createMenu(toolMenu, this);
        
        aboutMenu.add(helpItem = MenuItemFactory.createMenuItem(bundle.getString("menu.help") + "..."
                                                                , "images/16/help.gif"
                                                                , this
                                                                , "Help"
                                                                , KeyEvent.VK_UNDEFINED
                                                                , 0
                                                                , true));
        // F1 opens help from anywhere in the window.
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        
	    if(ComponentOrientation.getOrientation(java.util.Locale.getDefault()).isLeftToRight() == true)
	    {
	    	menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    }
	    else
	    {
	    	menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    }
		
		this.setJMenuBar(menuBar);

	}
	
	/**
	 * Dispatches in a fixed order: the start, stop and close commands, then the select button by
	 * source, then each launcher, which returns true when it handled the command. Help comes next,
	 * and anything left is only traced.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
        final String actionCmd = evt.getActionCommand();
        Object source = evt.getSource();
        // Created for every event, although only the launcher branch reads it.
        ConnectionSettings connectionSettings = new ConnectionSettings(this.ownerClass);

        TraceLogger.trace(frameName, "actionPerformed", "actionCmd=" + actionCmd);
        if (actionCmd.equals("StartCmd"))
        {
        	this.handleStartButton();
        }
        else if (actionCmd.equals("StopCmd"))
        {
        	this.handleStopButton();
        }
        else if (actionCmd.equals("CloseCmd"))
        {
        	this.handleCloseButton();
        }
        else if (source == selectButton)
		{
       		this.handleSelectButton();
		}
        else
        {
            if (MQToolLauncher.launchTool(connectionSettings.getCurrentSettings(), actionCmd, this.ownerClass))
            {
                ;   // skip   
            }
            else if (ToolsActions.launchTool(connectionSettings.getCurrentSettings(), actionCmd))
            {
                ;   // skip
            }
            else if (actionCmd.equals("Help"))
            {
                try
                {
                    // Opens the user guide named by a system property; any exception is printed
                    // and shown in an error dialog.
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
                TraceLogger.trace(frameName, "actionPerformed", actionCmd + " - NOT defined!!!");
            }
        }
	}

	/**
	 * Opens a new topic dialog. Its OpenTopicAction stores the choice, fills the topic field and
	 * enables the controls.
	 */
	final void handleSelectButton()
	{
		TraceLogger.trace(frameName, "handleSelectButton", "");
     			
        // Allow the user to select the topic to subscribe to
        topicDialog = new OpenTopicForServersDialog(false, bundle, this, null, ownerClass);
        topicDialog.setOpenListener(new OpenTopicAction(this));
      
        // Prompt    	
        topicDialog.setVisible(true);
 		
	}
		
	/**
	 * Switches to the running state first so start and select can't be pressed again. It then
	 * clears the counters and fields and starts a new subscriber that holds this frame.
	 */
	final void handleStartButton()
	{
		TraceLogger.trace(frameName, "handleStartButton", "");
	    
		this.disableButtonsAndItems();	

		messageCount = 0;
		elapsedSeconds = 0;
		messageArea.setText("");
		rateField.setText("0");
		totalField.setText("0");
		elapsedField.setText("0");
	
		subscriber = new SubscribeServer(qmgr, topic, bundle, this, ownerClass);
		subscriber.start();
		
		// Reset so the new timer keeps ticking; a true value left over from the last run would
		// stop it at its first tick.
		stopped = false;
		// Stopping any older timer keeps two timers from both advancing elapsedSeconds.
		if (elapsedTimer != null)
		{
			elapsedTimer.stop();
		}
		elapsedTimer = new Timer(1000, new UpdateTimerListener(this));
		elapsedTimer.start();
		
	}
		
	/**
	 * Sets stopped so the timer halts on its next tick, asks any running subscriber to stop and
	 * returns to the idle controls. It is also called on window closing, when no subscriber may
	 * exist.
	 */
	final void handleStopButton()
	{		
		TraceLogger.trace(frameName, "handleStopButton", "");
				
		stopped = true;
		if (subscriber != null)
		{
			subscriber.setStop();
		}
		subscriber = null;
		
		this.enableButtonsAndItems();
	}
		
	/**
	 * Stops any subscriber, saves size and position, then hides and disposes the window.
	 */
	final void handleCloseButton()
	{
		TraceLogger.trace(frameName, "handleCloseButton", "");
				
		if (subscriber != null)
		{
			subscriber.setStop();
			subscriber = null;
		}		
		
        this.saveWindowSettings();	

		this.dismiss();
		
	}
	
	/**
	 * Idle state: select, start and close are on, stop is off. The title adds the topic string and
	 * queue manager name, so both must be non-null.
	 */
	final void enableButtonsAndItems()
	{
		TraceLogger.trace(frameName, "enableButtonsAndItems", "");
        
		this.setTitle(bundle.getString("menu.subscribeserver") + " [S" + serverNumber + "] - " + topic.getTopicString() + " " + bundle.getString("jframe.titleon") + " " + qmgr.qmgrName);
		
		selectButton.setEnabled(true);
		startItem.setEnabled(true);	
		stopItem.setEnabled(false);
		closeItem.setEnabled(true);
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
	}
			
	/**
	 * Running state, the inverse of the idle state: only stop is enabled.
	 */
	private void disableButtonsAndItems()
	{
		TraceLogger.trace(frameName, "disableButtonsAndItems", "");
        
		this.setTitle(bundle.getString("menu.subscribeserver") + " [S" + serverNumber + "] - " + topic.getTopicString() + " " + bundle.getString("jframe.titleon") + " " + qmgr.qmgrName);
		selectButton.setEnabled(false);
		startItem.setEnabled(false);	
		stopItem.setEnabled(true);
		closeItem.setEnabled(false);
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		closeButton.setEnabled(false);
	}
	
	
	/**
	 * Overrides from AbstractOpenFrame left empty; this frame gets its topic from the constructor
	 * or the select dialog.
	 */
	@Override
	public void openQueue(AppContext conn, QueueAttributes q, boolean browse, boolean local)
	{
    	// Intentional NOP
	}

	@Override
	public void openTopic(AppContext conn, QueueStatusEvent t, boolean browse, boolean local)
	{
    	// Intentional NOP
	}
	
	/**
	 * Records one received message: bumps the count and total field, then adds a line with a
	 * millisecond timestamp and the subscriber's last message. It reads subscriber, so it must
	 * only run while a subscriber is set.
	 */
	public void updateMsgCount()
	{
		TraceLogger.trace(frameName, "updateMsgCount", "");
		   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		
		messageCount++;
		totalField.setText(Integer.toString(messageCount));
        
        // Newest-first inserts at offset 0, putting the latest line on top; otherwise lines are
        // appended.
        if (logSettings.isNewestFirst())
        {
            messageArea.insert(sdf.format(new Date()) + " " + subscriber.getLastMessage() + "\n", 0);
        }
        else
        {
            messageArea.append(sdf.format(new Date()) + " " + subscriber.getLastMessage() + "\n");
        }
	}
	
	/**
	 * Ends a run like handleStopButton but without calling setStop; it halts the timer and
	 * restores the idle controls.
	 */
	public void doneMsgWork()
	{		
		TraceLogger.trace(frameName, "doneMsgWork", "");
	
		stopped = true;
		subscriber = null;
		
		this.enableButtonsAndItems();
	}
		    	    
    void dismiss()
    {
        TraceLogger.trace(frameName, "dismiss", "");
        
        this.setVisible(false);
        this.dispose();
    }
    
    private void loadBundle(Locale locale)
    {
        // Throws MissingResourceException if the bundle can't be found, which aborts construction.
        bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", locale);    	
    }

    @Override
    public void componentHidden(ComponentEvent e)
    {
    	;     // nothing to do for this one   	
    }

    @Override
    public void componentMoved(ComponentEvent e)
    {
     	;     // nothing to do for this one   	
    }

    /**
     * Raises width and height to the minimum. A drag to 650 by 600 with extraWidth 0 becomes 700
     * by 600. The resulting resize event then passes unchanged, so this does not loop.
     */
    @Override
    public void componentResized(ComponentEvent e)
    {
    	boolean gotResized = false;
    	int myWidth, myHeight;
    	
    	TraceLogger.trace(frameName, "componentResized", "");
    	
    	myWidth  = this.getWidth();
    	myHeight = this.getHeight();
    	
    	if (myWidth < (MIN_WIDTH + extraWidth))
    	{
    		gotResized = true;
    		myWidth = MIN_WIDTH + extraWidth;
    	}
    	if (myHeight < MIN_HEIGHT)
    	{
    		gotResized = true;
    		myHeight = MIN_HEIGHT;
    	}
    	if (gotResized)	{ setSize(myWidth, myHeight); }
    }

    @Override
    public void componentShown(ComponentEvent e)
    {
     	;     // nothing to do for this one   	
    }

}
