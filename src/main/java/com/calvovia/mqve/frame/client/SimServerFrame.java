/*
 * Builds and runs a Swing window that starts one or more SimServer worker threads against a chosen
 * queue and queue manager, and shows how many messages they retrieved and wrote. The constructor
 * lays out the controls and restores the window location. The Start, Stop and Close commands reach
 * actionPerformed from both buttons and menu items, and most of the real work sits in
 * handleStartButton. That method checks the input, disables the controls, resets the counters,
 * starts a one-second refresh timer and creates the workers, giving each one this frame. Stop,
 * Close and onMessageWorkDone tell the workers to stop and re-enable the controls; the counter
 * fields are updated through incrementGetCount and incrementPutCount under static locks.
 */
package com.calvovia.mqve.frame.client;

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
import com.calvovia.mqve.monitor.queue.SimServer;
import com.calvovia.mqve.openqueue.OpenQueueDialog;
import com.calvovia.mqve.product.SimServerInfo;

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
import javax.swing.JCheckBox;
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
import javax.swing.Timer;

public class SimServerFrame extends AbstractOpenFrame implements ActionListener {

	/**
	 * Tag passed to every TraceLogger call so that trace lines from this frame can be told apart.
	 */
	private final String logTag = "SIMServerFrame";	
	
	OpenQueueDialog       queueSelectDialog;  // used to select the queue to open
	AppContext            config;             // queue manager configuration data
	QueueAttributes       queueManager;         // MQ Queue
	/**
	 * Instance number shown as "[S<index>]" in the title, so several open simulator windows can be
	 * told apart.
	 */
	private int           index;
	Class                 targetClass;
	WindowSettings        settings;                   // our object used to save/restore window settings and information
	DirectoryChooser      fileChooser; 		  // dialog to browse file system for files
	/**
	 * One worker per requested thread while a run is active; null before the first start and after
	 * stop or close. A slot stays null if creating that worker threw.
	 */
	private SimServer     workers[]; 
	Timer                 timer;
	/**
	 * Set false when a run starts and true by stop or by onMessageWorkDone; package-visible, like
	 * the timer and the text fields.
	 */
	boolean               stopped		= false;
	JButton 			  selectQueueButton;
	JTextField            queueField;
	private JCheckBox     replyToDatagramBox;
	private JTextField    threadCountField;
	private JRadioButton  textFileRadio;
	private JRadioButton  backupFileRadio;
	private JRadioButton  screenRadio;
	JTextField			  textFileField;
	private JButton       browseTextButton;
	JTextField			  backupFileField;
	private JButton       browseBackupButton;
	JTextArea             messageArea;
	private JScrollPane   messageScroll; 
	
	/**
	 * Counters are reset to zero at each start and shown in getCountField and putCountField.
	 */
	private int           getMsgCount		= 0; // current number retrieved messages
	private int           putMsgCount		= 0; // current number written messages
	int                   loopCounter       = 0; // current loop counter
	private int           threadCount       = 0; // number of threads to start during run
	/**
	 * Both locks are static, so every SimServerFrame instance in the JVM shares them, not only
	 * this window's workers.
	 */
	private static final Object getLock 	= new Object();
	private static final Object putLock 	= new Object();
	
	private JTextField    getCountField;
	private JTextField    putCountField;
	JTextField            elapsedField;
	JButton               startButton;
	JButton               stopButton;
	JButton               closeButton;
	JPopupMenu            popupMenu; 
	private JMenuItem     startMenuItem;
	private JMenuItem     stopMenuItem; 
	private JMenuItem     closeMenuItem;
	private JMenuItem     helpMenuItem;
	
	protected ResourceBundle messages;
	
    /**
     * Stores the context, queue attributes, instance index and target class before anything else,
     * because the menus, title and actionPerformed all read these fields.
     */
    public SimServerFrame(final AppContext context, final QueueAttributes qattributes, final int theIndex, Class theTarget) {
    	config = context;
    	queueManager = qattributes;
        index = theIndex;
        targetClass = theTarget;
        
    	TraceLogger.log(logTag,"<init>", "");
    	
    	// Must run before any messages.getString call below; the title, menus and every label read
    	// from this bundle.
    	loadResourceBundle(Locale.getDefault());
    	
    	// Gives the starting location here; saveWindowSettings writes the size and location back
    	// when the window closes.
    	settings = new WindowSettings(SimServerInfo.class);
    	
        this.setTitle(messages.getString("menu.simserver") + " [S" + index + "]");
        URL url = AppResources.class.getResource ("images/sim_server.gif");
        setIconImage(new ImageIcon(url).getImage());
        setLocation(settings.getLocation(0, 0));
        createMenuBar();
        createPopupMenu();

        getContentPane().setLayout(new GridBagLayout());                                        

        // determine which button string is longest
        int querySize = TextMetrics.getWidth(messages.getString("button.select"), new JButton());
        // All five labels are measured so every button gets the same width.
        int querySize2 = TextMetrics.getWidth(messages.getString("button.browse"), new JButton());
        int querySize3 = TextMetrics.getWidth(messages.getString("button.start"), new JButton());
        int querySize4 = TextMetrics.getWidth(messages.getString("button.stop"), new JButton());
        int querySize5 = TextMetrics.getWidth(messages.getString("button.close"), new JButton());

        if (querySize2 > querySize) {
        	querySize = querySize2;
        }
        if (querySize3 > querySize) {
        	querySize = querySize3;
        }
        if (querySize4 > querySize) {
        	querySize = querySize4;
        }
        if (querySize5 > querySize) {
        	querySize = querySize5;
        }
        // Padding of 55 px leaves room for the icon, with a 90 px floor: a widest label of 40 px
        // gives 95, one of 20 px gives 75, which is raised to 90.
        querySize = querySize + 55;
        if (querySize < 90) {
        	querySize = 90;
        }
        Dimension size = new Dimension(querySize, 25);
        
        messageArea   = new JTextArea(10, 40);
        messageScroll = new JScrollPane(messageArea);
        // Right-clicking the message area opens the cut/copy/paste and token popup built by
        // createPopupMenu.
        messageArea.addMouseListener(new PopupMouseListener(this));
		
		GridBagConstraints constraints = new GridBagConstraints();
		
        // The anchor follows the locale direction, so a right-to-left locale packs components to
        // the east.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	constraints.anchor = GridBagConstraints.WEST;
        } else {
        	constraints.anchor = GridBagConstraints.EAST;
        }
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		
		// The one constraints object is reused for every add below, so insets and anchor set here
		// carry over until they are changed.
		constraints.insets = new Insets(10, 10, 0, 0);
	    JLabel queueLabel = new JLabel(messages.getString("dialog.qname") + " / " + messages.getString("dialog.qmgrname") + " ");
	    queueLabel.setForeground(Color.black);
		this.addToContentPane(queueLabel, constraints, 0, 0, 1, 1);
		String prop_string = "";
		// The field shows "queue / qmgr" only when the context already has a non-empty queue
		// manager name; otherwise it starts empty and the user picks a queue with Select.
		if (context.qmgrName != null && !"".equals(context.qmgrName)) {
			prop_string = qattributes.getQueueName() + " / " + context.qmgrName;
		}
		constraints.insets = new Insets(2, 10, 0, 0);
	    queueField = new JTextField(prop_string,34);
	    // The field is read-only; its text changes only through the Select dialog.
	    queueField.setEditable(false);
	    queueField.addActionListener(this);
		this.addToContentPane(queueField, constraints, 0, 1, 4, 1);
		constraints.insets = new Insets(2, 10, 0, 0);
		selectQueueButton = new ImageButton(messages.getString("button.select"),
											   this, 
											   "images/16/openq.png", 
											   size, 
											   true,
											   "Select");
		this.addToContentPane(selectQueueButton, constraints, 4, 1, 1, 1);

		JPanel optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("dialog.options") + " "));

        replyToDatagramBox = new JCheckBox(messages.getString("cb.replytodatagram"));
        // Replies to datagrams are on by default; the state is read once per worker when Start is
        // pressed.
        replyToDatagramBox.setSelected(true);

		constraints.insets = new Insets(0, 10, 0, 15);
		this.addToPanel(optionsPanel, replyToDatagramBox, constraints, 0, 0, 2, 1);

		constraints.insets = new Insets(5, 10, 0, 0);
	    // Defaults to one thread; handleStartButton turns a blank, non-numeric or below-one value
	    // into 1.
	    threadCountField = new JTextField("1",5);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	threadCountField.setHorizontalAlignment(JTextField.RIGHT);
        } else {
        	threadCountField.setHorizontalAlignment(JTextField.LEFT);
        }
        threadCountField.addActionListener(this);
	    this.addToPanel(optionsPanel, threadCountField, constraints, 0, 1, 1, 1);
	    constraints.insets = new Insets(5, 5, 0, 0);
	    JLabel threadLabel = new JLabel(messages.getString("lbl.numberofthreads"));
		threadLabel.setForeground(Color.black);
	    this.addToPanel(optionsPanel, threadLabel, constraints, 1, 1, 5, 1);

	    constraints.insets = new Insets(5, 10, 0, 0);
		this.addToContentPane(optionsPanel, constraints, 0, 4, 5, 2);
		
		JPanel dataSourcePanel = new JPanel(new GridBagLayout());
		dataSourcePanel.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("lbl.datasource") + " "));
		
		textFileRadio  = new JRadioButton(messages.getString("radio.loadfromtextfile"));
		backupFileRadio  = new JRadioButton(messages.getString("radio.loadfrombkupfile"));
		screenRadio   = new JRadioButton(messages.getString("radio.loadfromscreen"));

		constraints.insets = new Insets(0, 0, 0, 0);
		// The group allows exactly one data source at a time: text file, backup file or the screen
		// text.
		ButtonGroup group = new ButtonGroup();
		group.add(textFileRadio);
		group.add(backupFileRadio);
		group.add(screenRadio);
		
        constraints.insets = new Insets(0, 5, 0, 5);
        textFileRadio.addActionListener(this);
		this.addToPanel(dataSourcePanel, textFileRadio, constraints, 0, 0, 3, 1);
		constraints.insets = new Insets(2, 5, 5, 5);
		textFileField = new JTextField("", 32);
		textFileField.setEditable(false);
		this.addToPanel(dataSourcePanel, textFileField, constraints, 0, 1, 2, 1);
		constraints.insets = new Insets(2, 5, 5, 5);
		browseTextButton  = new ImageButton(messages.getString("button.browse"),
							this, 
							"images/16/tree.gif", 
							size, 
							true, 
							"Browse");
		this.addToPanel(dataSourcePanel, browseTextButton, constraints, 2, 1, 1, 1);
		// Each browse button stays disabled until its radio button is chosen; actionPerformed
		// switches them as the radios change.
		browseTextButton.setEnabled(false);
		
        constraints.insets = new Insets(0, 5, 0, 5);
		backupFileRadio.addActionListener(this);
		this.addToPanel(dataSourcePanel, backupFileRadio, constraints, 0, 2, 3, 1);
		constraints.insets = new Insets(2, 5, 5, 5);
		backupFileField = new JTextField("", 32);
		backupFileField.setEditable(false);
		this.addToPanel(dataSourcePanel, backupFileField, constraints, 0, 3, 2, 1);
		constraints.insets = new Insets(2, 5, 5, 5);
		browseBackupButton  = new ImageButton(messages.getString("button.browse"),
							this, 
							"images/16/tree.gif", 
							size, 
							true, 
							"Browse");
		this.addToPanel(dataSourcePanel, browseBackupButton, constraints, 2, 3, 1, 1);
		browseBackupButton.setEnabled(false);
		
        constraints.insets = new Insets(0, 5, 0, 5);
		// Screen input is the default source, so the message area is the only source enabled at
		// first.
		screenRadio.setSelected(true);
		screenRadio.addActionListener(this);
		this.addToPanel(dataSourcePanel, screenRadio, constraints, 0, 4, 3, 1);
	    constraints.insets = new Insets(2, 5, 0, 5);
		this.addToPanel(dataSourcePanel, messageScroll, constraints, 0, 5, 5, 3);
		constraints.insets = new Insets(10, 10, 0, 10);
		// The data source panel spans eight grid rows, which gives the message area its vertical
		// space.
		this.addToContentPane(dataSourcePanel, constraints, 0, 6, 5, 8);
		
		JPanel countsPanel = new JPanel(new GridBagLayout());
		constraints.insets = new Insets(2, 10, 0, 5);
		JLabel countLabel1 = new JLabel(messages.getString("lbl.totalmessagesretrieve"));
		countLabel1.setForeground(Color.black);
		this.addToPanel(countsPanel, countLabel1, constraints, 0, 1, 2, 1);
		getCountField = new JTextField("0",6);
		getCountField.setEditable(false);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	getCountField.setHorizontalAlignment(JTextField.RIGHT);
        } else {
        	getCountField.setHorizontalAlignment(JTextField.LEFT);
        }
        this.addToPanel(countsPanel, getCountField, constraints, 3, 1, 1, 1);

		constraints.insets = new Insets(2, 10, 0, 5);
		JLabel countLabel2 = new JLabel(messages.getString("lbl.totalmessageswritten"));
		countLabel2.setForeground(Color.black);
		this.addToPanel(countsPanel, countLabel2, constraints, 0, 2, 3, 1);
		putCountField = new JTextField("0",6);
		putCountField.setEditable(false);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	putCountField.setHorizontalAlignment(JTextField.RIGHT);
        } else {
        	putCountField.setHorizontalAlignment(JTextField.LEFT);
        }
        this.addToPanel(countsPanel, putCountField, constraints, 3, 2, 1, 1);

		JLabel elapsedLabel = new JLabel(messages.getString("lbl.elapsedtime"));
	    elapsedLabel.setForeground(Color.black);
		this.addToPanel(countsPanel, elapsedLabel, constraints, 0, 3, 3, 1);
	    elapsedField = new JTextField("0",6);
	    elapsedField.setEditable(false);
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	elapsedField.setHorizontalAlignment(JTextField.RIGHT);
        } else {
        	elapsedField.setHorizontalAlignment(JTextField.LEFT);
        }
        this.addToPanel(countsPanel, elapsedField, constraints, 3, 3, 1, 1);
	    constraints.insets = new Insets(5, 0, 10, 0);
		// Row 100 is far past the rows used above, and GridBagLayout gives empty rows no height,
		// so the counters always sit at the bottom.
		this.addToContentPane(countsPanel, constraints, 0, 100, 4, 4);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		constraints.insets = new Insets(0, 0, 0, 0);
		// Start and Stop are created with false and Close with true; enableButtons and
		// disableButtons set their enabled state afterwards.
		startButton  = new ImageButton(messages.getString("button.start"),
										this, 
										"images/16/green_ball.gif", 
										size, 
										false, 
										"StartCmd");
		this.addToPanel(buttonPanel, startButton, constraints, 0, 0, 1, 1);
	    constraints.insets = new Insets(5, 0, 0, 0);
		stopButton  = new ImageButton(messages.getString("button.stop"),
									this, 
									"images/16/stop_sign_red.gif",  
									size, 
									false, 
									"StopCmd");
		this.addToPanel(buttonPanel, stopButton, constraints, 0, 1, 1, 1);
	    constraints.insets = new Insets(5, 0, 0, 0);
		closeButton = new ImageButton(messages.getString("button.close"),
										this, 
										"images/16/document-close-3.png", 
										size, 
										true, 
										"CloseCmd");
		this.addToPanel(buttonPanel, closeButton, constraints, 0, 2, 1, 1);
		
	    constraints.anchor = GridBagConstraints.CENTER;
	    constraints.insets = new Insets(15, 5, 10, 0);
		// The CENTER anchor set just above stays on the shared constraints, so it applies to this
		// panel only because nothing is added afterwards.
		this.addToContentPane(buttonPanel, constraints, 4, 100, 1, 3);

		// The same Enter-key listener is attached to the frame and to each button and field that
		// can hold focus.
		EnterKeyListener keyListener = new EnterKeyListener(this);
		this.addKeyListener(keyListener);
		queueField.addKeyListener(keyListener);
		selectQueueButton.addKeyListener(keyListener);
		startButton.addKeyListener(keyListener);
		stopButton.addKeyListener(keyListener);
		closeButton.addKeyListener(keyListener);

		this.addWindowListener(new WindowCloseListener(this));
		
		// if the context is loaded, then enable the other buttons
		if (context.qmgrName != null && !"".equals(context.qmgrName)) {
        	// With a queue manager already known the controls can be enabled at once;
        	// enableButtons reads the queue name, so it needs queueManager set.
        	this.enableButtons();
		}
		
        // Orientation is applied after every component exists, so it reaches the panels and fields
        // added above.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
        	this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
		// Packing before showing sizes the window to the preferred sizes worked out from the
		// computed button width and the column counts.
		this.pack();
        this.setVisible(true);
        this.validate();
        
    	TraceLogger.log(logTag,"<init>", "bottom");    	
    } // end of constructor()
    
    
    /**
     * Save the window settings.
     * 
     */
    final void saveWindowSettings()
    {
    	// Clamps negative values to zero before storing; for example, a window at x = -8 is saved
    	// at x = 0, so a restored window never starts off the left or top edge.
    	TraceLogger.log(logTag,"saveWindowSettings", "");
    	
        Dimension size = this.getSize();
        int width = (int)size.getWidth();
        int height = (int)size.getHeight();
        settings.setSize(width >= 0 ? width : 0,  height >= 0 ? height : 0);
        Point location = this.getLocation();
        int x = (int)location.getX(); 
        int y = (int)location.getY(); 
        settings.setLocation(x >= 0 ? x : 0, y >= 0 ? y : 0);
    }
    
    
    /**
     * Create the menu bar.
     */
    private void createMenuBar() {
		// Start and Stop menu items carry the same commands as the buttons, so actionPerformed
		// treats them the same way; Help is also bound to F1.
		TraceLogger.log(logTag,"menuBar","");

		JMenuBar menuBar = new JMenuBar();
		
		JMenu fileMenu = new JMenu(messages.getString("menu.file"));
		menuBar.add(fileMenu);
		
		JMenu mqToolsMenu = new JMenu(messages.getString("menu.mqtools"));
		menuBar.add(mqToolsMenu);
		
		JMenu toolsMenu = new JMenu(messages.getString("menu.tools"));
		menuBar.add(toolsMenu);
		
		JMenu helpMenu = new JMenu(messages.getString("menu.help"));
		menuBar.add(helpMenu);

		startMenuItem = MenuItemFactory.create(messages.getString("button.start"), 
				"images/16/green_ball.gif", 
				this, "StartCmd", 0, 0, false);
		// Both start-state items are created with false; their real state is set later by
		// enableButtons and disableButtons.
		fileMenu.add(startMenuItem);

		stopMenuItem = MenuItemFactory.create(messages.getString("button.stop"), 
				"images/16/stop_sign_red.gif", 
				this, "StopCmd", 0, 0, false);
		fileMenu.add(stopMenuItem);
		
		closeMenuItem = MenuItemFactory.create(messages.getString("menu.close"), 
				"images/16/exit.gif", 
				this, "CloseCmd", 0, 0, true);
		fileMenu.add(closeMenuItem);

		// create the MQ Tools menu
		MQToolsMenu mqt_menu = new MQToolsMenu(messages);
		// MQ Tools and Tools items use this frame as their listener; actionPerformed passes
		// unknown commands to MQToolLauncher and ToolsActions.
		mqt_menu.createMenu(mqToolsMenu, this);

		// create the Tools menu
		ToolsMenu t_menu = new ToolsMenu();
		t_menu.createMenu(toolsMenu, this);

		// Help->Help 
		helpMenuItem = MenuItemFactory.create(messages.getString("menu.help") + "...", 
				"images/16/help.gif", 
				this, "Help", 0, 0, true);
		helpMenu.add(helpMenuItem);
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
        	menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
		setJMenuBar(menuBar);
    }
    
    
    /**
     * Builds the message-area popup: Cut, Copy and Paste send commands to actionPerformed, which
     * applies them to messageArea, while each token item goes to one InsertTokenAction with the
     * token text as both label and command.
     */
    private void createPopupMenu() {
		JMenuItem menuItem;
		
		TraceLogger.log(logTag,"addPopup","");

		//Create the popup menu.
		popupMenu = new JPopupMenu();
        
		menuItem = MenuItemFactory.create(messages.getString("menu.cut"), 
										  "images/16/cut.png", 
										  this, 
										  "Cut", 
										  0, 
										  0, 
										  true); 
		popupMenu.add(menuItem);

		menuItem = MenuItemFactory.create(messages.getString("menu.copy"), 
										  "images/16/copy.png", 
										  this, 
										  "Copy", 
										  0, 
										  0, 
										  true); 
		popupMenu.add(menuItem);

		menuItem = MenuItemFactory.create(messages.getString("menu.paste"), 
										  "images/16/paste.png", 
										  this, 
										  "Paste", 
										  0, 
										  0, 
										  true); 
		popupMenu.add(menuItem);
		popupMenu.addSeparator();
        
		JMenu insertTokenMenu = new JMenu(messages.getString("menu.inserttoken"));
		popupMenu.add(insertTokenMenu);
		
		// One shared action serves every token item; the command string tells it which token was
		// picked.
		InsertTokenAction insertTokenAction = new InsertTokenAction(this);

		menuItem = MenuItemFactory.create("${Date}", 
				insertTokenAction, 
				"${Date}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${DateTime}", 
				insertTokenAction, 
				"${DateTime}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${FileName}", 
				insertTokenAction, 
				"${FileName}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${Hostname}", 
				insertTokenAction, 
				"${Hostname}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${LoopCounter}", 
				insertTokenAction, 
				"${LoopCounter}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${QMgrName}", 
				insertTokenAction, 
				"${QMgrName}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${QueueName}", 
				insertTokenAction, 
				"${QueueName}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${Thread}", 
				insertTokenAction, 
				"${Thread}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${Time}", 
				insertTokenAction, 
				"${Time}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);

		menuItem = MenuItemFactory.create("${UserId}", 
				insertTokenAction, 
				"${UserId}", 
				0, 
				0, 
				true); 
		insertTokenMenu.add(menuItem);
		
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        	popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
        	popupMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }

    
	/**
	 * Sets grid position and span on the caller's constraints object and adds the component to the
	 * panel; the object is changed in place, so later adds inherit whatever else the caller set.
	 */
	private void addToPanel(JPanel panel, Component component, GridBagConstraints constraints, int x, int y, int w, int h)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		panel.add(component, constraints);
	}
	
	/**
	 * Same as addToPanel, but adds to the frame's content pane.
	 */
	private void addToContentPane(Component component, GridBagConstraints constraints, int x, int y, int w, int h)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		getContentPane().add(component, constraints);
	}

    @Override
    public void actionPerformed(ActionEvent ae) {
    	// Get the Action command (if there is one) and the event source object
    	String actionCmd = ae.getActionCommand();
    	// The source is needed because the Select, Browse and radio components are matched by
    	// identity, not by command string.
    	Object theSource = ae.getSource();

		// Built on every event so the tool launchers below get the current isEnabled value for
		// this target class.
		ConnectionSettings cs = new ConnectionSettings(targetClass);
    	
    	TraceLogger.log(logTag,"actionPerformed", "actionCmd=" + actionCmd);
    	
    	// String commands are checked before source identity, so any component whose command is
    	// StartCmd, StopCmd or CloseCmd is handled here whatever its source.
    	if (actionCmd.equals("StartCmd")) {
    		this.handleStartButton();
    	} else if (actionCmd.equals("StopCmd")) {
    		this.handleStopButton();
    	} else if (actionCmd.equals("CloseCmd")) {
    		this.handleCloseButton();
    	} else if (theSource == selectQueueButton) {
    		this.handleSelectButton();
    	} else if (theSource == browseTextButton) {
    		this.handleBrowseTextButton();
    	} else if (theSource == browseBackupButton) {
    		this.handleBrowseBackupButton();
    	} else if (theSource == textFileRadio) {
    		browseTextButton.setEnabled(true);
    		browseBackupButton.setEnabled(false);
    		messageArea.setEnabled(false);
    	} else if (theSource == backupFileRadio) {
    		browseTextButton.setEnabled(false);
    		browseBackupButton.setEnabled(true);
    		messageArea.setEnabled(false);
    	} else if (theSource == screenRadio) {
    		browseTextButton.setEnabled(false);
    		browseBackupButton.setEnabled(false);
    		messageArea.setEnabled(true);
    	} else if (actionCmd.equals("Cut")) {
    		messageArea.cut();
    	} else if (actionCmd.equals("Copy")) {
    		messageArea.copy();
    	} else if (actionCmd.equals("Paste")) {
    		messageArea.paste();
    	} else if (MQToolLauncher.launchTool(cs.isEnabled(), actionCmd, targetClass)) {
    		return;
    	} else if (ToolsActions.handleAction(cs.isEnabled(), actionCmd)) {
    		return;
    	} else if (actionCmd.equals("Help")) {
        	try {
        		// The guide location comes from a JVM system property; any failure, including a
        		// missing property, is shown in an error dialog.
        		HelpLauncher.launch(System.getProperty("Calvovia.User.Guide"));
        	} catch (Exception e) {
        		e.printStackTrace();
    			new MessageDialog(this, e.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        	}  
    	} else {
    		TraceLogger.log(logTag,"actionPerformed", actionCmd + " - NOT defined!!!");    		
    	}
    } // end of actionPerformed()

    
    /**
     * Opens the queue dialog with a SelectQueueAction callback, so the chosen queue is handed back
     * through that action rather than returned here.
     */
    final void handleSelectButton()
    {
    	TraceLogger.log(logTag,"handleSelectButton", "");

        queueSelectDialog = new OpenQueueDialog(true, messages, this, null, targetClass);
        queueSelectDialog.setOpenListener(new SelectQueueAction(this));
        queueSelectDialog.setVisible(true);   	
    }

    
    public void handleBrowseTextButton()
    {
    	TraceLogger.log(logTag,"handleBrowseTextButton", "");

        // The chooser starts in the last directory stored in the window settings, and its
        // BrowseTextAction callback takes the user's choice.
        fileChooser = new DirectoryChooser(this, new BrowseTextAction(this));
        fileChooser.setCurrentDirectory(new File(settings.getLastDirectory()));
    }

    
    public void handleBrowseBackupButton()
    {
    	TraceLogger.log(logTag,"handleBrowseBackUpFileButton", "");

        fileChooser = new DirectoryChooser(this, new BrowseBackupFileAction(this));
        fileChooser.setCurrentDirectory(new File(settings.getLastDirectory()));

		// The backup browser differs from the text browser only by this extra filter and its
		// callback action.
		fileChooser.setFileFilter(new BackupFileFilter(this));
    }

    
    final void handleStartButton() {
    	TraceLogger.log(logTag,"handleStartButton", "");

    	try {
    		try {
    			// Trimming allows " 4 " to parse as 4; "0" or "-3" become 1, and non-numeric text
    			// such as "abc" falls into the catch and also becomes 1.
    			threadCount = Integer.parseInt(threadCountField.getText().trim());
    			if (threadCount < 1) {
    				threadCount = 1;
    				threadCountField.setText("1");
    			}
    		} catch (NumberFormatException nfe) {
    			threadCount = 1;
    			threadCountField.setText("1");
    		}
    		    			
    		if (this.screenRadio.isSelected()) {
    			// Only the screen source is checked for empty input; text of spaces alone passes
    			// and is sent as is.
    			if (this.messageArea.getText() == null || "".equals(this.messageArea.getText())) {
        			new MessageDialog(this, messages.getString("popup.textareaempty"), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    				return;
    			}
    		} // end-if

    		// Controls are disabled before any worker starts, so settings can't change during a
    		// run; every early return after this point goes through handleStopButton to re-enable
    		// them.
    		this.disableButtons();
    		
			// reset the counters
	    	getMsgCount = putMsgCount = loopCounter = 0;
	    	getCountField.setText("0");
	    	putCountField.setText("0");
	    	elapsedField.setText("0");

	    	stopped = false;
			// start the timer which updates the counters
			if (timer != null) timer.stop();
			timer = new Timer(1000, new RefreshTimerListener(this));
			timer.start();

			workers = new SimServer[threadCount];
			
			// Only the backup-file source reaches this branch; each worker gets the backup file
			// path and reads its own data.
			if (!this.screenRadio.isSelected() && !this.textFileRadio.isSelected()) {
	    		int i;
		    	for (i = 0; i < workers.length; i++) {		    		
		    		try {
		    			workers[i] = new SimServer(config, 
		    					 		   queueManager, 
			    		     			   backupFileField.getText(),
		    							   replyToDatagramBox.isSelected(),
			    						   (i == (workers.length - 1)), // report the last one only
			    						   i,
			    						   messages,
										   this);
		    			// Workers are started one by one with a 10 ms pause between starts; an
		    			// interrupted sleep is ignored and the loop goes on.
		    			workers[i].start();
		    			// sleep for a small amount of time
		    			try {
		    		    	Thread.sleep(10);
		    			} catch (InterruptedException ex) {
		    			} // end-try   			
			    	} catch (Exception ex) {
			      		// A failure creating or starting one worker is logged and leaves that slot
			      		// null; the other workers still start.
			      		TraceLogger.log(logTag,"handleStartButton", "2. dead");
			    		ex.printStackTrace();
			        } // end-try
		    	} // end-for	
			} else {
				// filename stays null for screen input and holds the chosen path for the text-file
				// source.
				String filename = null;
				if (this.textFileRadio.isSelected()) {
					filename = textFileField.getText();
				} // end-if

	    		// ensure file data is good by loading it now
	    		byte[] data = this.loadMessageData();
	    		
	    		if (data == null) {
	    			// The refresh timer is stopped first, then handleStopButton re-enables the
	    			// controls that disableButtons turned off.
	    			timer.stop();
	    			this.handleStopButton();
	    			return;
	    		} // end-if
	    		
	    		int i;
		    	for (i = 0; i < workers.length; i++) {
		    		try {
		    			workers[i] = new SimServer(config, 
		    					 		   queueManager, 
		    					           data,
		    					           filename,
		    							   replyToDatagramBox.isSelected(),
		    							   (i == (workers.length - 1)), // report the last one only
		    							   i,
		    							   messages,
		    							   this);
		    			workers[i].start();
		    			// sleep for a small amount of time
		    			try {
		    		    	Thread.sleep(10);
		    			} catch (InterruptedException ex) {
		    			} // end-try
			    	} catch (Exception ex) {
			      		TraceLogger.log(logTag,"handleStartButton", "1. dead");
			    		ex.printStackTrace();
			        } // end-try
		    	} // end-for
			} // end-if
    	} catch (NumberFormatException ex) {
			new MessageDialog(this, messages.getString("popup.invalidnumber"), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    	} // end-try	
    } // end of handleStartButton()


	/**
	 * Returns the screen text as bytes in the platform default charset, or the whole contents of
	 * the text file; on an IOException it shows an error dialog and returns null.
	 */
	private byte[] loadMessageData() 
	{
		TraceLogger.log(logTag,"getMessageData", "");

		byte[] data = null;
		
		if (this.screenRadio.isSelected()) {
			String text = this.messageArea.getText();
			data = text.getBytes();
		} else {
		 	try {
	    		// Reached only when the text-file radio is selected, because handleStartButton
	    		// routes the backup source elsewhere.
	    		data = FileUtil.readBytes(this.textFileField.getText());
	    	} catch (IOException ex) {    
	    		TraceLogger.log(logTag,"getMessageData", "IOException: Error: " + ex);
	    		new MessageDialog(this, 
	    				          "IOException: Error: " + ex, 
	    				          messages.getString("popup.error"), 
	    				          JOptionPane.ERROR_MESSAGE, 
	    				          null);
	    		return null;
	    	} // end-try  			
		} // end-if
				
		return data;
	} // end of loadMessageData()
    

    /**
     * Handle the stop button.
     */
    final void handleStopButton()
    {
    	TraceLogger.log(logTag,"handleStopButton", "");

    	// Only asks each worker to stop through setStop and does not wait for the threads to end.
    	stopped = true;
		if (workers != null) {
	    	int i;
	    	for (i = 0; i < workers.length; i++) {
	    		if (workers[i] != null) {
	    			workers[i].setStop();
	    		}
	    	} // end-for
	    	// Clearing the array makes a later stop or close skip the loop.
	    	workers = null;
		} // end-if
		this.enableButtons();
    } // end of handleStopButton()
    

    /**
     * Handle the close button.
     */
    final void handleCloseButton()
    {
    	TraceLogger.log(logTag,"handleCloseButton", "");

    	// Workers are stopped the same way as in handleStopButton, but the controls are left alone
    	// because the window is about to be disposed.
    	if (workers != null) {
	    	int i;
	    	for (i = 0; i < workers.length; i++) {
	    		if (workers[i] != null) {
	    			workers[i].setStop();
	    		}
	    	} // end-for
	    	workers = null;
		} // end-if

		// Settings are saved while the window still has its size and location, before dismiss
		// hides and disposes it.
		saveWindowSettings();
		dismiss();
    } // end of handleCloseButton()
    
    
    /**
     * Enable the "Start" menu item and the "Start" button.
     */
    final void enableButtons(){
    	// The title gets the queue and queue manager names, so queueManager and config.qmgrName
    	// must already be set.
    	TraceLogger.log(logTag,"enableButtonsAndItems", "");
    	
    	this.setTitle(messages.getString("menu.simserver") + " [S" + index + "]" + " - " + queueManager.getQueueName() + " " +
    				  messages.getString("jframe.titleon") + " " + config.qmgrName);
    	
    	selectQueueButton.setEnabled(true);
    	replyToDatagramBox.setEnabled(true);
    	threadCountField.setEnabled(true);
		// Each source control is re-enabled only when its radio is selected, which restores the
		// state actionPerformed set before the run.
		if (this.textFileRadio.isSelected()) 
	    	browseTextButton.setEnabled(true);
		if (this.backupFileRadio.isSelected()) 
	    	browseBackupButton.setEnabled(true);
		if (this.screenRadio.isSelected()) 
			messageArea.setEnabled(true);
    	textFileRadio.setEnabled(true);
    	backupFileRadio.setEnabled(true);
    	screenRadio.setEnabled(true);
    	startMenuItem.setEnabled(true);
    	// Stop is disabled and Start and Close are enabled; disableButtons sets the opposite
    	// pattern.
    	stopMenuItem.setEnabled(false);
    	closeMenuItem.setEnabled(true);
    	startButton.setEnabled(true);
    	stopButton.setEnabled(false);
    	closeButton.setEnabled(true);
    } // end of enableButtons()

    
    /**
     * Disable the "Start" menu item and the "Start" button.
     */
    private void disableButtons(){
    	TraceLogger.log(logTag,"disableButtonsAndItems", "");
    	
    	// The title is rebuilt the same way as in enableButtons, so a queue picked after the last
    	// enable shows once the run starts.
    	this.setTitle(messages.getString("menu.simserver") + " [S" + index + "]" + " - " + queueManager.getQueueName() + " " +
    			messages.getString("jframe.titleon") + " " + config.qmgrName);
    	
    	selectQueueButton.setEnabled(false);
    	replyToDatagramBox.setEnabled(false);
    	threadCountField.setEnabled(false);
    	this.browseTextButton.setEnabled(false);
    	this.browseBackupButton.setEnabled(false);
    	// Every input, including the source radios and the message area, is frozen until the run
    	// ends.
    	this.messageArea.setEnabled(false);
    	this.textFileRadio.setEnabled(false);
    	this.backupFileRadio.setEnabled(false);
    	this.screenRadio.setEnabled(false);
    	startMenuItem.setEnabled(false);
    	stopMenuItem.setEnabled(true);
    	closeMenuItem.setEnabled(false);
    	startButton.setEnabled(false);
    	stopButton.setEnabled(true);
    	closeButton.setEnabled(false);
    } // end of disableButtons()

    
    /**
     * Increments the number of retrieved messages counter
     */
    public void incrementGetCount() {
    	// Each call also writes a trace line, one for every message counted.
    	TraceLogger.log(logTag,"updateGetMsgCount", "");

        // The static lock serializes increments across all threads and all frames; notifyAll wakes
        // any thread waiting on the same lock.
        synchronized (getLock) {
        	this.getMsgCount++;
        	getCountField.setText(Integer.toString(getMsgCount));
        	getLock.notifyAll();
        }
    } // end of incrementGetCount()

    
    /**
     * Increments the number of written messages counter
     */
    public void incrementPutCount() {
    	// Same pattern as incrementGetCount, using putLock.
    	TraceLogger.log(logTag,"updatePutMsgCount", "");
        
        synchronized (putLock) {
        	this.putMsgCount++;
        	putCountField.setText(Integer.toString(putMsgCount));
        	putLock.notifyAll();
        }
    } // end of incrementPutCount()

    
    /**
     * Marks the run finished, writes the final counts to the fields and re-enables the controls;
     * unlike handleStopButton it does not call setStop on the workers or clear the array.
     */
    public void onMessageWorkDone() {
    	TraceLogger.log(logTag,"doneMsgWork", "");

    	stopped = true;
        getCountField.setText(Integer.toString(getMsgCount));
        putCountField.setText(Integer.toString(putMsgCount));

        enableButtons();    	
    }


	/**
     * Dismiss the frame.
     * 
     */
    void dismiss()
    {
    	// Hides the frame and then disposes it, which releases its native window resources.
    	TraceLogger.log(logTag,"dismiss", "");
    	
    	setVisible(false);
        dispose();
    } // end of dismiss()
	

	/**
	 * Sets the messages field that nearly every other method reads; the constructor calls it
	 * first.
	 */
	private void loadResourceBundle(Locale theLocale)
	{
		// Loads the Lang bundle from the com.calvovia.mqve.lang package for the given locale.
		messages = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", theLocale);
	}
	

	/**
	 * Does nothing in this frame; the arguments are ignored.
	 */
	@Override
	public void openQueue(AppContext config, QueueAttributes qattributes,
			boolean browseOnly, boolean read_one) {
	}


	/**
	 * Does nothing in this frame; the arguments are ignored.
	 */
	@Override
	public void openTopic(AppContext config, QueueStatusEvent queueEvent, boolean browseOnly,
			boolean read_one) {
	}

	
}
