/*
 * Provides a Swing window that times a ping run against a selected queue and queue manager,
 * showing each elapsed time in seconds. The constructor loads the language bundle, opens a
 * connection session and builds the form; the Select button shows OpenQueueForPingDialog, whose
 * OpenQueueAction listener stores the choice in qmgr and queue and enables the controls. Start
 * parses the message size, collects the per-count checkboxes and starts a PingGetter that is given
 * this frame; timing events arrive in actionPerformed as the command constants, and each fills its
 * field from the thread's matching getter. A disconnect-time event, doneMsgWork, Stop or Close
 * ends the run, and Close also saves window settings and disposes the frame.
 */
package com.calvovia.mqve.i.pingqmgr;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.AppResources;
import com.calvovia.common.core.swing.ComponentUtil;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.openqueue.OpenQueueForPingDialog;
import com.calvovia.mqve.ping.PingGetter;
import com.calvovia.mqve.product.PingQueueManagerInfo;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Acts as its own ActionListener for buttons, menu items and timing events, and as a
 * ComponentListener so that componentResized can hold the minimum size.
 */
public class PingQMgrFrame extends AbstractOpenFrame implements ActionListener, ComponentListener
{

    private final String logSource = "PingQMgrFrame";

	/**
	 * Action commands for timing events. actionPerformed compares each incoming command to these
	 * strings and, on a match, reads the matching getter of pingThread rather than any value
	 * carried by the event.
	 */
	public static final String connectionTimeAction 			= "ConnectionTime";
	public static final String disconnectTimeAction 			= "DisconnectTime";
	public static final String openQTimeAction      			= "OpenQTime";
	public static final String closeQTimeAction     			= "CloseQTime";
	public static final String oneMsgTimeAction     			= "OneMsgTime";
	public static final String tenMsgsTimeAction   			= "TenMsgsTime";
	public static final String hundredMsgsTimeAction			= "HundredMsgsTime";
	public static final String thousandMsgsTimeAction			= "ThousandMsgsTime";
	public static final String tenThousandMsgsTimeAction		= "TenThousandMsgsTime";
	public static final String hundredThousandMsgsTimeAction	= "HundredThousandMsgsTime";
	
    // GUI Vars
    private static final int minWidth  = 500;
    /**
     * Floor for the window size, enforced in componentResized; minWidth is also the base of the
     * initial width.
     */
    private static final int minHeight = 350;
	/**
	 * Left package-visible, like the other three buttons and qmgrNameField, because
	 * FrameKeyListener compares key-event sources against them.
	 */
	JButton                selectButton;
	JTextField             qmgrNameField;
	private JTextField     msgSizeField;
	private JCheckBox      connectionTimeBox;
	private JCheckBox      openQTimeBox;
	private JCheckBox      oneMsgTimeBox;
	private JCheckBox      tenMsgsTimeBox;
	private JCheckBox      hundredMsgsTimeBox;
	private JCheckBox      thousandMsgsTimeBox;
	private JCheckBox      tenThousandMsgsTimeBox;	
	private JCheckBox      hundredThousandMsgsTimeBox;
	private JCheckBox      closeQTimeBox;
	private JCheckBox      disconnectTimeBox;
	private JTextField     connectionTimeField;
	private JTextField     openQTimeField;
	private JTextField     oneMsgTimeField;
	private JTextField     tenMsgsTimeField;
	private JTextField     hundredMsgsTimeField;
	private JTextField     thousandMsgsTimeField;	
	private JTextField     tenThousandMsgsTimeField;		
	private JTextField     hundredThousandMsgsTimeField;
	private JTextField     closeQTimeField;
	private JTextField     disconnectTimeField;
	private JTextField     msgsReceivedField;
	JButton                startButton;
	JButton                stopButton;
	JButton                closeButton;
	private JMenuItem      startMenuItem;
	private JMenuItem      stopMenuItem;
	private JMenuItem      closeMenuItem;
	private JMenuItem      helpMenuItem;
	/**
	 * Pixels added to the initial width: 100 when WindowSettings reports a wide layout, otherwise
	 * 0.
	 */
	private int            extraHeight          = 0;

    // Non-GUI Vars
    private int               qmgrNumber;
    /**
     * Passed on to the select dialog and to MQToolLauncher.launchTool.
     */
    private Class             ownerClass;
    /**
     * Non-null only while a run is in progress. handleStopButton, handleCloseButton and
     * doneMsgWork set it back to null, and the timing branches of actionPerformed skip their
     * update when it is null.
     */
    private PingGetter        pingThread;
    private WindowSettings    windowSettings;
    private ConnectionSettings qmgrConfig;
    /**
     * Opened in the constructor and closed in dismiss whenever it is non-null.
     */
    private QMgrConnection session        = null;
    private ResourceBundle   messages = null;
    /**
     * Messages counted in the current run; reset by handleStartButton and advanced by
     * incrementMsgCount.
     */
    private int              msgCount = 0;
    /**
     * Null until OpenQueueAction stores the dialog's selection; enableButtonsAndItems and
     * disableButtonsAndItems read its displayName.
     */
    AppContext                queue;
    /**
     * Replaced by OpenQueueAction with the dialog's open-queue info; its queue name goes into the
     * name field and the window title.
     */
    QueueAttributes           qmgr     = new QueueAttributes();

    /**
     * Set while the selection dialog is open; OpenQueueAction reads it and then clears it.
     */
    OpenQueueForPingDialog selectDialog;

    /**
     * Builds and shows the window. The bundle is loaded first because every label, the title and
     * even the error popups in the catch blocks below read messages.
     */
    public PingQMgrFrame(int displayNumber, Class origin)
    {
        this.qmgrNumber = displayNumber;
        this.ownerClass = origin;

        TraceLogger.trace(logSource, "<init>", "");

        // Checks the lower-cased os.name prefix. On macOS the outer insets are 2 and rows end with
        // plain wrap instead of wrap para, which gives tighter spacing.
        boolean isMacOS = System.getProperty("os.name").toLowerCase().startsWith("mac");

        loadBundle(Locale.getDefault());
        this.addComponentListener(this);

        windowSettings = new WindowSettings(PingQueueManagerInfo.class);
        qmgrConfig = new ConnectionSettings(PingQueueManagerInfo.class);
        // The 100 set here widens the initial width computed below.
        if (windowSettings.isWideLayout())
        	extraHeight = 100;

        LC lc = new LC();
        if (isMacOS)
        	lc = new LC().insets("2");
        AC cc = new AC();
        AC rc = new AC();
        setLayout(new MigLayout(lc, cc, rc));

        try
        {
            // A failure to load the driver class or to open the session is traced and shown in an
            // error popup, and construction continues.
            session = new QMgrConnection( qmgrConfig.getDatabaseSettings() );
            session.open();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            TraceLogger.trace(logSource, "<init>", "Error: " + e.getMessage());
            JOptionPane.showMessageDialog(null,
                                          e.getLocalizedMessage(),
                                          messages.getString("popup.error"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            TraceLogger.trace(logSource, "<init>", "Error: " + e.getMessage());
            JOptionPane.showMessageDialog(null,
                                          e.getLocalizedMessage(),
                                          messages.getString("popup.error"),
                                          JOptionPane.ERROR_MESSAGE);
        }

    	// With the wide layout on, the initial size is 500 + 100 = 600 by 350; otherwise it is 500
    	// by 350.
    	int width  = minWidth + extraHeight;
    	int length = minHeight;

        setSize(width, length);

        // For display number 3 this gives the localized tool name followed by [PQM3];
        // enableButtonsAndItems later appends the queue and queue manager.
        setTitle(messages.getString("menu.pingqmgr") + " [" + "PQM" + qmgrNumber + "]");

        URL imgURL = AppResources.class.getResource("images/knmap.png");
        ImageIcon icon = new ImageIcon(imgURL);
        setIconImage(icon.getImage());

        setLocation(windowSettings.getLocation( 0, 0 ));
        
    	// use the provided 'measurement' tool for determining the size of the buttons
    	int target1Width = TextMetrics.getTextWidth(messages.getString("button.select"), new JButton());
    	// All four button labels are measured so that every button can share one width wide enough
    	// for the longest label.
    	int target2Width = TextMetrics.getTextWidth(messages.getString("button.start"), new JButton());
    	int target3Width = TextMetrics.getTextWidth(messages.getString("button.stop"), new JButton());
    	int target4Width = TextMetrics.getTextWidth(messages.getString("button.close"), new JButton());

    	int buttonWidth = target1Width;

    	if (target2Width > buttonWidth)
    		buttonWidth = target2Width;
    	if (target3Width > buttonWidth)
    		buttonWidth = target3Width;
    	if (target4Width > buttonWidth)
    		buttonWidth = target4Width;

    	// Adds 55 pixels of padding, then applies a floor of 90. A widest label of 40 gives 95; a
    	// widest label of 30 gives 85, which is raised to 90. The height is fixed at 25.
    	buttonWidth += 55; // add a fudge factor

    	if (buttonWidth < 90)
    		buttonWidth = 90;

    	Dimension buttonSize = new Dimension(buttonWidth, 25);
    	Dimension initialSize = new Dimension();
    	initialSize.setSize(60, 25);

        buildMenuBar();

        // add QMgr / Queue name and Select button
        JLabel labelQName = new JLabel(messages.getString("dialog.qname") + " / " +
                messages.getString("dialog.qmgrname") + " ");
        add(labelQName, "span 8, wrap");

        // Read-only; its text is set only by OpenQueueAction after a selection.
        qmgrNameField = new JTextField("", 45);
        qmgrNameField.setEditable(false);
        add(qmgrNameField, "span 8, growx");
        
        selectButton = new ImageButton(messages.getString("button.select"), this, "images/16/openq.png", buttonSize, true, "Select");
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        {
        	if (isMacOS)
        		add(selectButton, "align left, wrap");
        	else
        		add(selectButton, "align left, wrap para");
        }        	
        else
        {
        	if (isMacOS)
        		add(selectButton, "align right, wrap");
        	else
        		add(selectButton, "align right, wrap para");
        }

        // The message size defaults to 100, and handleStartButton parses the trimmed text each
        // time Start is pressed. Numbers align to the trailing edge: right in left-to-right
        // locales, left otherwise.
        msgSizeField = new JTextField("100", 8);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	msgSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	msgSizeField.setHorizontalAlignment(SwingConstants.LEFT);
        msgSizeField.addActionListener(this);
        add(msgSizeField);
        JLabel msgSizeLabel = new JLabel(messages.getString("lbl.pingmsgsize"));
        msgSizeLabel.setForeground(Color.black);
        add(msgSizeLabel, "span 7, wrap para");

        // Timing panel. Each row pairs a checkbox with a read-only result field, and the same
        // trailing-edge alignment rule as msgSizeField is repeated for every field.
        JPanel p1 = new JPanel(new MigLayout(new LC().insets("2").fill(), cc, rc));
        ComponentUtil.setTitledBorder(p1, messages.getString("lbl.elapsedtimeinseconds"));

        // The connection, open, close and disconnect checkboxes are not sent to PingGetter.
        // actionPerformed uses them only to decide whether to display the reported time.
        connectionTimeBox = new JCheckBox(messages.getString("lbl.connectiontime") + ":");
        connectionTimeBox.setSelected(true);
        p1.add(connectionTimeBox);
        connectionTimeField = new JTextField("", 10);
        connectionTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	connectionTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	connectionTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(connectionTimeField, "wrap");

        openQTimeBox = new JCheckBox(messages.getString("lbl.openqtime") + ":");
        openQTimeBox.setSelected(true);
        p1.add(openQTimeBox);
        openQTimeField = new JTextField("", 10);
        openQTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	openQTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	openQTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(openQTimeField, "wrap");

        oneMsgTimeBox = new JCheckBox(messages.getString("lbl.elapsedtimefor1msg") + ":");
        oneMsgTimeBox.setSelected(true);
        p1.add(oneMsgTimeBox);
        oneMsgTimeField = new JTextField("", 10);
        oneMsgTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	oneMsgTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	oneMsgTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(oneMsgTimeField, "wrap");

        tenMsgsTimeBox = new JCheckBox(messages.getString("lbl.elapsedtimefor10msg") + ":");
        tenMsgsTimeBox.setSelected(true);
        p1.add(tenMsgsTimeBox);
        tenMsgsTimeField = new JTextField("", 10);
        tenMsgsTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	tenMsgsTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	tenMsgsTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(tenMsgsTimeField, "wrap");

        hundredMsgsTimeBox = new JCheckBox(messages.getString("lbl.elapsedtimefor100msg") + ":");
        hundredMsgsTimeBox.setSelected(true);
        p1.add(hundredMsgsTimeBox);
        hundredMsgsTimeField = new JTextField("", 10);
        hundredMsgsTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	hundredMsgsTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	hundredMsgsTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(hundredMsgsTimeField, "wrap");

        // Unlike the rows above, the 1000, 10000 and 100000 message rows start unchecked; their
        // state goes into the times array passed to PingGetter.
        thousandMsgsTimeBox = new JCheckBox(messages.getString("lbl.elapsedtimefor1000msg") + ":");
        p1.add(thousandMsgsTimeBox);
        thousandMsgsTimeField = new JTextField("", 10);
        thousandMsgsTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	thousandMsgsTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	thousandMsgsTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(thousandMsgsTimeField, "wrap");
		
        tenThousandMsgsTimeBox = new JCheckBox(messages.getString("lbl.elapsedtimefor10000msg") + ":");
        p1.add(tenThousandMsgsTimeBox);
        tenThousandMsgsTimeField = new JTextField("", 10);
        tenThousandMsgsTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	tenThousandMsgsTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	tenThousandMsgsTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(tenThousandMsgsTimeField, "wrap");

        hundredThousandMsgsTimeBox = new JCheckBox(messages.getString("lbl.elapsedtimefor100000msg") + ":");
        p1.add(hundredThousandMsgsTimeBox);
        hundredThousandMsgsTimeField = new JTextField("", 10);
        hundredThousandMsgsTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	hundredThousandMsgsTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	hundredThousandMsgsTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(hundredThousandMsgsTimeField, "wrap");

        closeQTimeBox = new JCheckBox(messages.getString("lbl.closeqtime") + ":");
        closeQTimeBox.setSelected(true);
        p1.add(closeQTimeBox);
        closeQTimeField = new JTextField("", 10);
        closeQTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	closeQTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	closeQTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(closeQTimeField, "wrap");

        disconnectTimeBox = new JCheckBox(messages.getString("lbl.disconnectiontime") + ":");
        disconnectTimeBox.setSelected(true);
        p1.add(disconnectTimeBox);
        disconnectTimeField = new JTextField("", 10);
        disconnectTimeField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	disconnectTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	disconnectTimeField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(disconnectTimeField, "wrap para");

        // The count shown here is written by handleStartButton and incrementMsgCount.
        JLabel msgsReceivedLabel = new JLabel(messages.getString("lbl.status.messagesreceived") + ":");
        msgsReceivedLabel.setForeground(Color.black);
        p1.add(msgsReceivedLabel);
        msgsReceivedField = new JTextField("", 10);
        msgsReceivedField.setEditable(false);
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	msgsReceivedField.setHorizontalAlignment(SwingConstants.RIGHT);
        else
        	msgsReceivedField.setHorizontalAlignment(SwingConstants.LEFT);
        p1.add(msgsReceivedField, "wrap para");

        add(p1, "span 8");

        // The button commands StartCmd, StopCmd and CloseCmd are the same as the File menu items'
        // commands, so both reach the same actionPerformed branches.
        JPanel p2 = new JPanel(new MigLayout(new LC().insets("2"), cc, rc));
        startButton = new ImageButton(messages.getString("button.start"), this, "images/16/green_ball.gif", buttonSize, false, "StartCmd");
        p2.add(startButton, "wrap");
        stopButton = new ImageButton(messages.getString("button.stop"), this, "images/16/stop_sign_red.gif", buttonSize, false, "StopCmd");
        p2.add(stopButton, "wrap");
        closeButton = new ImageButton(messages.getString("button.close"), this, "images/16/document-close-3.png", buttonSize, true, "CloseCmd");
        p2.add(closeButton, "wrap");
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        {
        	if (isMacOS)
        		add(p2, "align left, wrap");
        	else
        		add(p2, "align left, wrap para");
        }
        else
        {
        	if (isMacOS)
        		add(p2, "align right, wrap");
        	else
        		add(p2, "align right, wrap para");
        }
        	

        // Hook up the escape / ENTER keys
        FrameKeyListener myKeyListener = new FrameKeyListener(this);
        // One listener serves the frame and five components: Escape closes the window, and Enter
        // acts on the focused button or on the name field.
        this.addKeyListener(myKeyListener);
        qmgrNameField.addKeyListener(myKeyListener);
        selectButton.addKeyListener(myKeyListener);
        startButton.addKeyListener(myKeyListener);
        stopButton.addKeyListener(myKeyListener);
        closeButton.addKeyListener(myKeyListener);

        // Hook up the Windows Close (X in the upper right hand corner)
        this.addWindowListener (new WindowCloseListener(this));

        // Applied after all components exist, so the orientation reaches every child in the tree,
        // the nested panels included.
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else
        	this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        // pack lays out the children and sizes the frame to their preferred size before it is
        // shown.
        this.pack();
        this.setVisible(true);
        this.validate();
    }

    /**
     * Persists the current size and position through WindowSettings; called from handleCloseButton
     * and from the window-closing listener before disposal.
     */
    final void saveWindowSettings()
    {
        TraceLogger.trace(logSource, "saveWindowSettings", "");

        Dimension currentSize = this.getSize();
        double dWidth         = currentSize.getWidth();
        double dHeight        = currentSize.getHeight();
        // The cast truncates toward zero, and negative results are then clamped to 0.
        int    iWidth         = (int) dWidth;
        int    iHeight        = (int) dHeight;

        if (iWidth < 0)
            iWidth = 0;
        if (iHeight < 0)
            iHeight = 0;

        windowSettings.saveSize( iWidth,
                                   iHeight );

        Point currentLocation = this.getLocation();
        double dX             = currentLocation.getX();
        double dY             = currentLocation.getY();
        int    iX             = (int) dX;
        int    iY             = (int) dY;

        // A frame placed partly off-screen at (-8, 20) is saved as (0, 20).
        if (iX < 0)
            iX = 0;
        if (iY < 0)
            iY = 0;

        windowSettings.saveLocation( iX,
                                   iY );

        return;
    }// end saveWindowSettings

    /**
     * Build the menu bar for this window.
     */
    private void buildMenuBar()
    {
        // Builds the File, MQ Tools, Tools and Help menus; the File and Help items use this frame
        // as their listener.
        TraceLogger.trace(logSource, "menuBar", "");

        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu(messages.getString("menu.file"));
        menuBar.add(fileMenu);        
        
        JMenu mqToolsMenu = new JMenu(messages.getString("menu.mqtools"));
        menuBar.add(mqToolsMenu);

        JMenu toolsMenu = new JMenu(messages.getString("menu.tools"));
        menuBar.add(toolsMenu);

        JMenu helpMenu = new JMenu(messages.getString("menu.help"));
        menuBar.add(helpMenu);       
       
        // The Start and Stop items carry the same commands as the buttons, and
        // enableButtonsAndItems and disableButtonsAndItems toggle them in step.
        startMenuItem = MenuItemFactory.createMenuItem(messages.getString("button.start"), 
        				"images/16/green_ball.gif", 
        				this, 
        				"StartCmd", 
        				0, 0, false);
        fileMenu.add(startMenuItem);
        
        stopMenuItem = MenuItemFactory.createMenuItem(messages.getString("button.stop"), 
        				"images/16/stop_sign_red.gif", 
        				this, 
        				"StopCmd", 
        				0, 0, false);
        fileMenu.add(stopMenuItem);
        
        closeMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.close"), 
        				"images/16/exit.gif", 
        				this, 
        				"CloseCmd", 
        				0, 0, true);

        fileMenu.add(closeMenuItem);        
        
        // The MQ Tools and Tools menus are filled by their helper classes, with this frame passed
        // in. Commands that actionPerformed does not match by name are offered to MQToolLauncher
        // and ToolsActions.
        MQToolsMenu mqToolsMenuWrapper = new MQToolsMenu(messages);
        mqToolsMenuWrapper.createMenu(mqToolsMenu, this);

        ToolsMenu tools = new ToolsMenu();
        tools.createMenu(toolsMenu, this);

        helpMenuItem = MenuItemFactory.createMenuItem(messages.getString("menu.help") + "...", 
        				"images/16/help.gif", 
        				this, 
        				"Help", 
        				0,	0, true);
        helpMenu.add(helpMenuItem);
        // F1 triggers the Help item while the window has focus.
        helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        
        if ( ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight() )
        	menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else
        	menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        
        setJMenuBar(menuBar);
    }// end buildMenuBar

    /***************************************************************
     * Action Events for THIS window. *
     **************************************************************/
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Shows up to nine fraction digits with trailing zeros dropped, using the default locale's
        // separator: 2.0 shows as 2 and 1.25 as 1.25. Longer fractions are rounded at the ninth
        // digit.
        DecimalFormat decFormat = new DecimalFormat("#.#########");
        // Dispatch order matters. Named commands come first, then the Select button by identity,
        // then the timing events, then the tool launchers; Help is checked only when both
        // launchers decline, and anything still unmatched ends in a trace.
        String        actionCmd = event.getActionCommand();
        Object        source    = event.getSource();
        TraceLogger.trace(logSource, "actionPerformed", "actionCmd=" + actionCmd);

        // ACTION: User selected 'Start' button
        if (actionCmd.equals("StartCmd"))
        {
            handleStartButton();
        }
        else
        // ACTION: User selected 'Stop' button
        if (actionCmd.equals("StopCmd"))
        {
            handleStopButton();
        }
        else
        // ACTION: User selected 'Close' button
        if (actionCmd.equals("CloseCmd"))
        {
            handleCloseButton();
        }
        else
        // ACTION: User pushed the select button...go select the queue
        if (source == selectButton)
        {
            // Select is matched by event source rather than by its command string.
            handleSelectButton();
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(connectionTimeAction))
        {
        	// Connection and open-queue times are shown only when their checkbox is ticked and a
        	// run is active.
        	if (pingThread != null && connectionTimeBox.isSelected())
        		connectionTimeField.setText(decFormat.format(pingThread.getConnectTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(openQTimeAction))
        {
        	if (pingThread != null && openQTimeBox.isSelected())
        		openQTimeField.setText(decFormat.format(pingThread.getOpenQTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(oneMsgTimeAction))
        {
        	// The per-count times have no checkbox test here; those checkboxes are instead passed
        	// to PingGetter in the times array.
        	if (pingThread != null)
        		oneMsgTimeField.setText(decFormat.format(pingThread.getOneMsgTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(tenMsgsTimeAction))
        {
        	if (pingThread != null)
        		tenMsgsTimeField.setText(decFormat.format(pingThread.getTenMsgsTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(hundredMsgsTimeAction))
        {
        	if (pingThread != null)
        		hundredMsgsTimeField.setText(decFormat.format(pingThread.getHundredMsgsTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(thousandMsgsTimeAction))
        {
        	if (pingThread != null)
        		thousandMsgsTimeField.setText(decFormat.format(pingThread.getThousandMsgsTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(tenThousandMsgsTimeAction))
        {
        	if (pingThread != null)
        		tenThousandMsgsTimeField.setText(decFormat.format(pingThread.getTenThousandMsgsTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(hundredThousandMsgsTimeAction))
        {
        	if (pingThread != null)
        		hundredThousandMsgsTimeField.setText(decFormat.format(pingThread.getHundredThousandMsgsTime()));
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(closeQTimeAction))
        {
        	if (pingThread != null)
        	{
	        	if (closeQTimeBox.isSelected())
	        		closeQTimeField.setText(decFormat.format(pingThread.getCloseQTime()));
        	}
        }
        else
        // ACTION: elapsed time reported
        if (actionCmd.equals(disconnectTimeAction))
        {
        	if (pingThread != null)
        	{
	        	if (disconnectTimeBox.isSelected())
	        		disconnectTimeField.setText(decFormat.format(pingThread.getDisconnectTime()));
        	}
        	// Receiving the disconnect-time event returns the controls to the idle state, whether
        	// or not pingThread is still set.
        	enableButtonsAndItems();
        }
        else
        // ACTION: Go launch an MQ Tool
		if ( ! MQToolLauncher.launchTool(qmgrConfig.getToolSettings(), actionCmd, ownerClass) &&  
				! ToolsActions.handleAction(qmgrConfig.getToolSettings(), actionCmd)		)
        {
	        // ACTION: User pressed the Help button
	        if (actionCmd.equals("Help"))
	        {
	            try
	            {
	                // The guide location comes from a system property. Any failure to open it is
	                // printed and shown in an error dialog.
	                HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	                MessageDialog dlg = new MessageDialog(this, 
	                		e.getLocalizedMessage(),
	                		messages.getString("popup.error"),
	            			JOptionPane.ERROR_MESSAGE, null);
	            }
	        }
	        else // ACTION: this shouldn't happen
	        {
	            // Reached for any command that no branch or launcher accepted; it is only traced.
	            TraceLogger.trace(logSource, "actionPerformed", actionCmd + " - NOT defined!!!");
	        }
        }
        return;
    }

    /**
     * Creates a fresh selection dialog each time. The OpenQueueAction listener is attached before
     * the dialog is shown, so a selection made in it comes back to this frame.
     */
    final void handleSelectButton()
    {
        TraceLogger.trace(logSource, "handleSelectButton", "");

        selectDialog = new OpenQueueForPingDialog(false, messages, this, null, ownerClass);
        selectDialog.setOpenListener(new OpenQueueAction(this));
        selectDialog.setVisible(true);

        return;
    }// end handleSelectButton

    final void handleStartButton()
    {
        TraceLogger.trace(logSource, "handleStartButton", "");

        // The count resets before parsing, so it reads 0 even when the size turns out to be
        // invalid and no run starts.
        msgCount = 0;
        msgsReceivedField.setText(Integer.toString(msgCount));

        // Indexes 0 to 5 hold the checkbox states for 1, 10, 100, 1000, 10000 and 100000 messages,
        // in that order.
        boolean[] times = new boolean[6];

        try
        {
            // Surrounding spaces are ignored, so " 250 " becomes 250. Text such as "abc", or an
            // empty field, throws NumberFormatException and skips everything below up to the
            // catch.
            int size = Integer.parseInt(msgSizeField.getText().trim());

	        times[0] = oneMsgTimeBox.isSelected();
	        times[1] = tenMsgsTimeBox.isSelected();
	        times[2] = hundredMsgsTimeBox.isSelected();
	        times[3] = thousandMsgsTimeBox.isSelected();
	        times[4] = tenThousandMsgsTimeBox.isSelected();
	        times[5] = hundredThousandMsgsTimeBox.isSelected();
        	
	    	// Results from the previous run are blanked, including the count just set to 0, so old
	    	// numbers do not sit beside a new run.
	    	connectionTimeField.setText("");
	    	disconnectTimeField.setText("");
	        openQTimeField.setText("");
	    	closeQTimeField.setText("");
	    	oneMsgTimeField.setText("");
	    	tenMsgsTimeField.setText("");
	    	hundredMsgsTimeField.setText("");
	    	thousandMsgsTimeField.setText("");
	    	tenThousandMsgsTimeField.setText("");
	    	hundredThousandMsgsTimeField.setText("");
	    	msgsReceivedField.setText("");

	        // Select, Start and Close are disabled, and Stop enabled, before the thread starts.
	        disableButtonsAndItems();

	        pingThread = new PingGetter(times, queue, qmgr, size, messages, this);
	        pingThread.start();
        }
        catch (NumberFormatException e)
        {
            // On a bad number only an error dialog appears; the controls keep their state and no
            // thread is created.
            MessageDialog dlg = new MessageDialog(this, 
            		messages.getString("popup.invalidnumber"),
            		messages.getString("popup.error"),
            		JOptionPane.ERROR_MESSAGE, null);
        }

        return;
    }// end handleStartButton

    /**
     * Asks the running thread to stop through setStop and drops the reference without waiting,
     * then restores the idle controls at once.
     */
    final void handleStopButton()
    {
        TraceLogger.trace(logSource, "handleStopButton", "");

        if (pingThread != null)
            pingThread.setStop();

        // With the reference gone, later timing events from the stopping thread find pingThread
        // null and leave the fields unchanged; a disconnect-time event still resets the controls.
        pingThread = null;

        enableButtonsAndItems();

        return;
    }// end handleStopButton

    /**
     * Does the same stop step as handleStopButton, then saves the window settings before dismiss
     * hides and disposes the frame. Because pingThread is null by then, dismiss does not touch the
     * thread again.
     */
    final void handleCloseButton()
    {
        TraceLogger.trace(logSource, "handleCloseButton", "");

        if (pingThread != null)
            pingThread.setStop();

        pingThread = null;

        saveWindowSettings();
        dismiss(); // be sure to call the final cleanup function
    }// end handleCloseButton

    /**
     * Idle state: Select, Start and Close are on and Stop is off, for both buttons and menu items.
     * Requires queue to be set, because the title reads queue.displayName; OpenQueueAction sets it
     * before its first call.
     */
    final void enableButtonsAndItems()
    {
        TraceLogger.trace(logSource, "enableButtonsAndItems", "");

        setTitle(messages.getString("menu.pingqmgr") + " [" + 
        		"PQM" + qmgrNumber + "] - " + qmgr.getQueueName() + 
        		" " + messages.getString("jframe.titleon") + // 'on' 
        		" " + queue.displayName);
        selectButton.setEnabled(true);
        startMenuItem.setEnabled(true);
        stopMenuItem.setEnabled(false);
        closeMenuItem.setEnabled(true);
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        closeButton.setEnabled(true);
    }// end enableButtonsAndsItems

    /**
     * Running state, the exact inverse of enableButtonsAndItems; the title is rebuilt the same
     * way.
     */
    private void disableButtonsAndItems()
    {
        TraceLogger.trace(logSource, "disableButtonsAndItems", "");
        
        setTitle(messages.getString("menu.pingqmgr") + " [" + 
        		"PQM" + qmgrNumber + "] - " + qmgr.getQueueName() + 
        		" " + messages.getString("jframe.titleon") + // 'on' 
        		" " + queue.displayName);
        
        selectButton.setEnabled(false);
        startMenuItem.setEnabled(false);
        stopMenuItem.setEnabled(true);
        closeMenuItem.setEnabled(false);
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
        closeButton.setEnabled(false);
    }// end disableButtonsAndItems

    /**
     * Ends a run without a stop request: clears the thread reference and returns the controls to
     * idle.
     */
    public void doneMsgWork()
    {
        TraceLogger.trace(logSource, "doneMsgWork", "");

        pingThread = null;
        enableButtonsAndItems();

        return;
    }

    /**
     * Always counts; updateAllowed only decides whether the field is refreshed now. Three calls
     * with false followed by one with true show 4.
     */
    public void incrementMsgCount(boolean updateAllowed)
    {
        msgCount++;

        if (updateAllowed == true)
        {
            msgsReceivedField.setText(Integer.toString(msgCount));
        }

        return;
    }// end incrementMsgCount

    /**
     * Final cleanup: sets the stop flag and interrupts a still-referenced thread, closes the
     * session if one exists, then hides and disposes the frame.
     */
    void dismiss()
    {
        TraceLogger.trace(logSource, "dismiss", "");

        if (pingThread != null)
        {
            pingThread.setStop();
            // interrupt wakes the thread if it is blocked in a sleep or wait, so that it can
            // notice the stop flag.
            pingThread.interrupt();
        }        
        
        if (session != null)
        	session.close();

        setVisible(false);

        dispose();
        
        return;
    }// end dismiss

    /**
     * Looks up the Lang bundle for the given locale. A missing bundle throws
     * MissingResourceException, which aborts the constructor before any widget is built.
     */
    private void loadBundle(Locale l)
    {
        messages = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", l);
    }// end loadBundle

    /***************************************************************
     * Keep this window from shrinking below its minimum size. *
     **************************************************************/
    @Override
    public void componentResized(ComponentEvent e)
    {
        // Dragging the window to 420 by 600 triggers setSize(500, 600), and 700 by 300 becomes 700
        // by 350. Sizes already at or above the floor cause no call.
        TraceLogger.trace(logSource, "componentResized", "");

        int iWidth           = this.getWidth();
        int iHeight          = this.getHeight();
        boolean bNeedsResize = false;

        if (iWidth < minWidth)
        {
            bNeedsResize = true;
            iWidth = minWidth;
        }
        if (iHeight < minHeight)
        {
            bNeedsResize = true;
            iHeight = minHeight;
        }
        // setSize raises another resize event, which then finds the size within bounds and stops.
        if (bNeedsResize == true)
            setSize(iWidth, iHeight);

        return;
    }

    /**
     * Required by ComponentListener; there is nothing to do on move, show or hide.
     */
    @Override
    public void componentMoved(ComponentEvent e)
    {
    }

    @Override
    public void componentShown(ComponentEvent e)
    {
    }

    @Override
    public void componentHidden(ComponentEvent e)
    {
    }

	/**
	 * Overrides a supertype method. This frame ignores open requests and receives its queue only
	 * through the select dialog and OpenQueueAction.
	 */
	@Override
	public void openQueue(AppContext queue, QueueAttributes qmgr, boolean browse, boolean forceQMgrName) 
	{
		// NOOP
	}

	/**
	 * Topic open requests are likewise ignored.
	 */
	@Override
	public void openTopic(AppContext queue,
						  QueueStatusEvent event, 
						  boolean browse, 
						  boolean forceQMgrName) 
	{
		// NOOP
	}

}// end PingQMgrFrame
