/*
 * Swing window that starts and stops a group of MQPutServer writer threads against one queue and
 * shows their progress. The user sets a delay, a thread count and a per-thread message count, and
 * picks a data source: a text file, a backup file, or the text in the message area. startPuts
 * parses those fields and starts one writer per thread, handing each writer this frame. It also
 * starts a one-second timer for the rate display. The public updateCount and putFinished methods
 * move the shared messageCount and stopped fields, while stopPuts and closeWindow signal every
 * writer still held in writerThreads. enableControls and disableControls switch the window between
 * its idle and running states.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.AppResources;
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
import com.calvovia.mqve.monitor.queue.MQPutServer;
import com.calvovia.mqve.openqueue.OpenQueueDialog;
import com.calvovia.mqve.product.PutServerInfo;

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

@SuppressWarnings("serial")
public class PutServerFrame extends AbstractOpenFrame implements ActionListener 
{
	/**
	 * Tag passed as the first argument of every TraceLogger.trace call in this class.
	 */
	private final String frameName = "PutServerFrame";

	OpenQueueDialog selectDialog;
    AppContext connection;
    QueueAttributes queueManager;
    private int serverNumber;
	Class ownerClass;
	/**
	 * Holds one writer per thread while a run is active, and null when idle. A slot stays null if
	 * that writer's constructor threw, so every loop over it checks each element for null.
	 */
	private MQPutServer[] writerThreads = null;
	/**
	 * Recreated on every start with a 1000 ms period. The previous timer is stopped first so two
	 * timers never drive the rate display at once.
	 */
	Timer refreshTimer;
	/**
	 * Set false by startPuts, and true by stopPuts, putFinished and the start rollback when there
	 * is no message data.
	 */
	boolean stopped = false;

	private WindowSettings	settings;

    DirectoryChooser fileChooser;
    JButton selectButton;
    JTextField queueField;
    private JTextField delayField;
    private JTextField threadsField;
    private JTextField messagesField;
    private JRadioButton textFileRadio;
    private JRadioButton backupFileRadio;
    private JRadioButton screenRadio;
    JTextField textFileField;
    private JButton browseTextButton;
    JTextField backupFileField;
    private JButton browseBackupButton;
    JTextArea messageArea;
    private JScrollPane messageScroll;
    JTextField rateField;
    private JTextField countField;
    JTextField elapsedField;
    JButton startButton;
    JButton stopButton;
    JButton closeButton;
    JPopupMenu popupMenu;
    private JMenuItem startItem;
    private JMenuItem stopItem;
    private JMenuItem closeItem;
    private JMenuItem helpItem;

	// Set Messages per second stuff
    int messageCount = 0;
    /**
     * Reset to zero together with messageCount each time a run starts.
     */
    int lastCount = 0;
    /**
     * Holds -1 when the messages field is blank, otherwise the parsed count. updateCount compares
     * it against 100 to decide how often the count field is refreshed.
     */
    private long	messagesPerThread = 0L;
    private int		threadCount = 0;
    private long	delayMillis = 0L;
    
    /**
     * Static, so one lock object is shared by every instance of this frame. updateCount holds it,
     * as well as the frame's own monitor, around each increment and then calls notifyAll on it.
     */
    private static final Object countLock = new Object();
    
    // Resource bundle for translations.
    ResourceBundle messages = null;
    
	/**
	 * Builds the whole window, shows it, and enables the run controls only when the connection
	 * already names a queue manager. loadBundle has to run first, because every label, title and
	 * menu reads the messages bundle.
	 */
	public PutServerFrame(AppContext pConn, QueueAttributes pQMgr, int pServerNumber, Class pClass)
	{
		super();
		connection = pConn;
		queueManager = pQMgr;
		serverNumber = pServerNumber;
		ownerClass = pClass;

		TraceLogger.trace(frameName, "<init>", "");
		
		loadBundle(Locale.getDefault());

		// Position is stored under PutServerInfo rather than ownerClass, while the last-directory
		// setting used by the browse methods is read through ownerClass.
		this.settings = new WindowSettings(PutServerInfo.class);

		this.setTitle(messages.getString("menu.putserver") + " [P" + serverNumber + "]");

		URL url = AppResources.class.getResource("images/put_server.gif");
		this.setIconImage(new ImageIcon(url).getImage());

		Point windowPoint;
		windowPoint = settings.getLocation(0, 0);
		this.setLocation(windowPoint);

		createMenuBar();
		createPopupMenu();
		
		getContentPane().setLayout(new GridBagLayout());

		// Measures each button caption with a throwaway JButton so that every button can share one
		// width.
		int select = TextMetrics.textWidth(messages.getString("button.select"), new JButton());
		int browse = TextMetrics.textWidth(messages.getString("button.browse"), new JButton());
		int start = TextMetrics.textWidth(messages.getString("button.start"), new JButton());
		int stop = TextMetrics.textWidth(messages.getString("button.stop"), new JButton());
		int close = TextMetrics.textWidth(messages.getString("button.close"), new JButton());
		
		int maxW = select;
		if (browse > maxW)
			maxW = browse;
		if (start > maxW)
			maxW = start;
		if (stop > maxW)
			maxW = stop;
		if (close > maxW)
			maxW = close;

		// this is the max size of the button being added to the icon ie. 16x16
		maxW = maxW + 39 + 16;

		// If it is too small then don't let the button get too small
		if (maxW < 90)
			maxW = 90;

		// This single Dimension is given to every ImageButton, so Select, Browse, Start, Stop and
		// Close all come out the same size.
		Dimension d = new Dimension(maxW, 25);

		messageArea = new JTextArea(10,40);
		messageScroll = new JScrollPane(messageArea);
		messageArea.addMouseListener(new PopupMouseAdapter(this));

		// This constraints object is reused for every add. addToPanel and addToContentPane only
		// overwrite the grid cell, so the anchor and insets set here carry over until they are
		// reassigned. That is why the insets are reset before nearly every add below.
		GridBagConstraints gridConstraints = new GridBagConstraints();
		// In left-to-right locales, labels anchor west and numeric fields align right.
		// Right-to-left locales get the mirror image.
		boolean ltr = ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
		if (ltr)
			gridConstraints.anchor = GridBagConstraints.WEST;
		else
			gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets = new Insets(10, 10, 0, 0);
            
		// Text
		JLabel oLabel = new JLabel(messages.getString("dialog.qname") + " / " + messages.getString("dialog.qmgrname") + " ");
		oLabel.setForeground(Color.black);
		addToContentPane(oLabel, gridConstraints, 0, 0, 1, 1);
            
		String openedQueueName = "";
		// With no queue manager name on the connection, the queue field starts empty and the queue
		// name is not read.
		if (connection.queueManagerName != null && !"".equals(connection.queueManagerName) == true)
		{
			openedQueueName = queueManager.getQueueName() + " / " + connection.queueManagerName;
		}
		gridConstraints.insets = new Insets(2, 10, 0, 0);
		queueField = new JTextField(openedQueueName, 34);
		queueField.setEditable(false);
		queueField.addActionListener(this);
		addToContentPane(queueField, gridConstraints, 0, 1, 4, 1);

		gridConstraints.insets = new Insets(2, 10, 0, 0);
		selectButton = new ImageButton(messages.getString("button.select"), this, "images/16/openq.png", d, true, "Select");
		addToContentPane(selectButton, gridConstraints, 4, 1, 1, 1);
		
		JPanel delayPanel = new JPanel(new GridBagLayout());
		
		gridConstraints.insets = new Insets(8, 10, 0, 0);
		delayField = new JTextField("0", 5);
		if (ltr)
			delayField.setHorizontalAlignment(SwingConstants.RIGHT);
		else
			delayField.setHorizontalAlignment(SwingConstants.LEFT);
		delayField.addActionListener(this);
		addToPanel(delayPanel, delayField, gridConstraints, 0, 0, 1, 1);
		gridConstraints.insets = new Insets(8, 5, 0, 0);
		oLabel = new JLabel(messages.getString("lbl.delaybetweenputs"));
		oLabel.setForeground(Color.black);
		addToPanel(delayPanel, oLabel, gridConstraints, 1, 0, 4, 1);

		gridConstraints.insets = new Insets(5, 10, 0, 0);
		threadsField = new JTextField("1", 5);
		if (ltr)
			threadsField.setHorizontalAlignment(SwingConstants.RIGHT);
		else
			threadsField.setHorizontalAlignment(SwingConstants.LEFT);
		threadsField.addActionListener(this);
		addToPanel(delayPanel, threadsField, gridConstraints, 0, 1, 1, 1);
		gridConstraints.insets = new Insets(5, 5, 0, 0);
		oLabel = new JLabel(messages.getString("lbl.numberofthreads"));
		oLabel.setForeground(Color.black);
		addToPanel(delayPanel, oLabel, gridConstraints, 1, 1, 5, 1);

		gridConstraints.insets = new Insets(5, 10, 0, 0);
		messagesField = new JTextField("100", 5);
		if (ltr)
			messagesField.setHorizontalAlignment(SwingConstants.RIGHT);
		else
			messagesField.setHorizontalAlignment(SwingConstants.LEFT);
		messagesField.addActionListener(this);
		addToPanel(delayPanel, messagesField, gridConstraints, 0, 2, 1, 1);
		gridConstraints.insets = new Insets(5, 5, 0, 0);
		oLabel = new JLabel(messages.getString("lbl.numberofmessagestobewrittenperthread"));
		oLabel.setForeground(Color.black);
		addToPanel(delayPanel, oLabel, gridConstraints, 1, 2, 5, 1);
		gridConstraints.insets = new Insets(0, 5, 0, 0);
		oLabel = new JLabel(messages.getString("lbl.blankunlimited"));
		oLabel.setForeground(Color.black);
		addToPanel(delayPanel, oLabel, gridConstraints, 1, 3, 5, 1);

		gridConstraints.insets = new Insets(5, 0, 0, 0);
		// The delay, threads and messages rows sit in their own panel, which takes rows 4 to 6 of
		// the content pane under the queue row.
		addToContentPane(delayPanel, gridConstraints, 0, 4, 5, 3);

		JPanel dataPanel = new JPanel(new GridBagLayout());
		dataPanel.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("lbl.datasource") + " "));
		textFileRadio = new JRadioButton(messages.getString("radio.loadfromtextfile"));
            
		backupFileRadio = new JRadioButton(messages.getString("radio.loadfrombkupfile"));
            
		screenRadio = new JRadioButton(messages.getString("radio.loadfromscreen"));
            
		gridConstraints.insets = new Insets(0, 0, 0, 0);
		// Grouping makes the three source choices mutually exclusive, and the screen option starts
		// selected at the end of this block. Both browse buttons begin disabled to match that
		// choice.
		ButtonGroup group = new ButtonGroup();
		group.add(textFileRadio);
		group.add(backupFileRadio);
		group.add(screenRadio);

		gridConstraints.insets = new Insets(0, 5, 0, 5);
		textFileRadio.addActionListener(this);
		addToPanel(dataPanel, textFileRadio, gridConstraints, 0, 0, 3, 1);
		gridConstraints.insets = new Insets(2, 5, 5, 5);
		textFileField = new JTextField("", 32);
		textFileField.setEditable(false);
		addToPanel(dataPanel, textFileField, gridConstraints, 0, 1, 2, 1);
		gridConstraints.insets = new Insets(2, 5, 5, 5);
		browseTextButton = new ImageButton(messages.getString("button.browse"), this, "images/16/tree.gif", d, true, "Browse");
		addToPanel(dataPanel, browseTextButton, gridConstraints, 2, 1, 1, 1);
		browseTextButton.setEnabled(false);
		gridConstraints.insets = new Insets(0, 5, 0, 5);
		backupFileRadio.addActionListener(this);
		addToPanel(dataPanel, backupFileRadio, gridConstraints, 0, 2, 3, 1);
		gridConstraints.insets = new Insets(2, 5, 5, 5);
		backupFileField = new JTextField("", 32);
		backupFileField.setEditable(false);
		addToPanel(dataPanel, backupFileField, gridConstraints, 0, 3, 2, 1);
		gridConstraints.insets = new Insets(2, 5, 5, 5);
		browseBackupButton = new ImageButton(messages.getString("button.browse"), this, "images/16/tree.gif", d, true, "Browse");
		addToPanel(dataPanel, browseBackupButton, gridConstraints, 2, 3, 1, 1);
		browseBackupButton.setEnabled(false);
		gridConstraints.insets = new Insets(0, 5, 0, 5);
		screenRadio.setSelected(true);
		screenRadio.addActionListener(this);
		addToPanel(dataPanel, screenRadio, gridConstraints, 0, 4, 3, 1);

		gridConstraints.insets = new Insets(2, 5, 0, 5);
		addToPanel(dataPanel, messageScroll, gridConstraints, 0, 5, 5, 3);
            
		gridConstraints.insets = new Insets(10, 10, 0, 10);
                // The data-source panel spans rows 7 to 14. The results and button panels below
                // are placed at row 100, which only has to be larger than those rows to put them
                // underneath.
                addToContentPane(dataPanel, gridConstraints, 0, 7, 5, 8);

		JPanel resultsPanel = new JPanel(new GridBagLayout());
		gridConstraints.insets = new Insets(0, 10, 0, 5);
		oLabel = new JLabel(messages.getString("lbl.messagespersecond"));
		oLabel.setForeground(Color.black);
		addToPanel(resultsPanel, oLabel, gridConstraints, 0, 0, 3, 1);
		rateField = new JTextField("0", 6);
		rateField.setEditable(false);
		if (ltr) 
			rateField.setHorizontalAlignment(SwingConstants.RIGHT);
		else
			rateField.setHorizontalAlignment(SwingConstants.LEFT);
		addToPanel(resultsPanel, rateField, gridConstraints, 3, 0, 1, 1);

		gridConstraints.insets = new Insets(2, 10, 0, 5);
		oLabel = new JLabel(messages.getString("lbl.totalmessageswritten"));
		oLabel.setForeground(Color.black);
		addToPanel(resultsPanel, oLabel, gridConstraints, 0, 1, 3, 1);
		countField = new JTextField("0", 6);
		countField.setEditable(false);
		if (ltr) 
			countField.setHorizontalAlignment(SwingConstants.RIGHT);
		else
			countField.setHorizontalAlignment(SwingConstants.LEFT);
		addToPanel(resultsPanel, countField, gridConstraints, 3, 1, 1, 1);

		oLabel = new JLabel(messages.getString("lbl.elapsedtime"));
		oLabel.setForeground(Color.black);
		addToPanel(resultsPanel, oLabel, gridConstraints, 0, 2, 3, 1);
		elapsedField = new JTextField("0", 6);
		elapsedField.setEditable(false);
		if (ltr) 
			elapsedField.setHorizontalAlignment(SwingConstants.RIGHT);
		else
			elapsedField.setHorizontalAlignment(SwingConstants.LEFT);
		addToPanel(resultsPanel, elapsedField, gridConstraints, 3, 2, 1, 1);

		gridConstraints.insets = new Insets(5, 0, 0, 0);
		addToContentPane(resultsPanel, gridConstraints, 0, 100, 4, 3);
	
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gridConstraints.insets = new Insets(0, 0, 0, 0);
		startButton = new ImageButton(messages.getString("button.start"), this, "images/16/green_ball.gif", d, false, "StartCmd");
		addToPanel(buttonPanel, startButton, gridConstraints, 0, 0, 1, 1);
		gridConstraints.insets = new Insets(5, 0, 0, 0);
		stopButton = new ImageButton(messages.getString("button.stop"), this, "images/16/stop_sign_red.gif", d, false, "StopCmd");
		addToPanel(buttonPanel, stopButton, gridConstraints, 0, 1, 1, 1);
		gridConstraints.insets = new Insets(5, 0, 0, 0);
		closeButton = new ImageButton(messages.getString("button.close"), this, "images/16/document-close-3.png", d, true, "CloseCmd");
		addToPanel(buttonPanel, closeButton, gridConstraints, 0, 2, 1, 1);

		// Changed to CENTER only for the button panel, which is the last component added with
		// these constraints.
		gridConstraints.anchor = GridBagConstraints.CENTER;
		gridConstraints.insets = new Insets(15, 5, 10, 0);
             
		addToContentPane(buttonPanel, gridConstraints, 4, 100, 1, 3);
             
		// One key handler is shared by the frame and the main buttons, so it fires whichever of
		// them has focus.
		PutFrameKeyHandler pfkh = new PutFrameKeyHandler(this);
		addKeyListener(pfkh);
		queueField.addKeyListener(pfkh);
		selectButton.addKeyListener(pfkh);
		startButton.addKeyListener(pfkh);
		stopButton.addKeyListener(pfkh);
		closeButton.addKeyListener(pfkh);

		addWindowListener(new PutFrameCloseHandler(this));
             
		// Without a queue manager name this call is skipped. A queue is then chosen later through
		// the Select dialog.
		if (connection.queueManagerName != null && !"".equals(connection.queueManagerName) == true)
		   enableControls();
                
		// Applied after every child has been added, so the orientation reaches the whole component
		// tree.
		if (ltr)
			applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);   
		else
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);   
		
		// pack runs before setVisible so that the frame first appears at its preferred size.
		pack();
		this.setVisible(true);
		this.validate();
                
		TraceLogger.trace(frameName, "<init>", "bottom");
	} /* end Constructor */

	/**
	 * Stores size and location for the next window, clamping any negative coordinate to zero. For
	 * example, a frame at (-8, 20) is saved as (0, 20).
	 */
	final void saveWindowSettings()
	{
		TraceLogger.trace(frameName, "saveWindowSettings", "");

		Dimension oSize = getSize();
		int iX = (int)oSize.getWidth();
		int iY = (int)oSize.getHeight();
		if (iX < 0)
			iX = 0;
		if (iY < 0)
			iY = 0;
		settings.saveSize(iX, iY);
		Point oLoc = getLocation();
		iX = (int)oLoc.getX();
		iY = (int)oLoc.getY();
		if (iX < 0)
			iX = 0;
		if (iY < 0)
			iY = 0;
		settings.saveLocation(iX, iY);
	}

	/**
	 * All four menus are added before any items, then fetched back by index 0 to 3 to be filled.
	 * Changing the order of the add calls would change which menu gets which items.
	 */
	private void createMenuBar()
	{
		TraceLogger.trace(frameName, "menuBar", "");

		JMenuBar oFrameMenuBar = new JMenuBar();
		JMenu oMenu;

		// File Menu
		oMenu = new JMenu(messages.getString("menu.file"));
		oFrameMenuBar.add(oMenu);

		// MQTools Menu
		oMenu = new JMenu(messages.getString("menu.mqtools"));
		oFrameMenuBar.add(oMenu);

		// Tools Menu
		oMenu = new JMenu(messages.getString("menu.tools"));
		oFrameMenuBar.add(oMenu);

		// help Menu
		oMenu = new JMenu(messages.getString("menu.help"));
		oFrameMenuBar.add(oMenu);

		// File Menu
		oMenu = (JMenu)oFrameMenuBar.getComponentAtIndex(0);
		// Start and Stop here send the same action commands as the toolbar buttons, so both routes
		// end in startPuts or stopPuts. enableControls and disableControls keep the two sets in
		// step.
		startItem = MenuItemFactory.createItem(messages.getString("button.start"), "images/16/green_ball.gif", this, "StartCmd", 0, 0, false);
		oMenu.add(startItem);
		stopItem = MenuItemFactory.createItem(messages.getString("button.stop"), "images/16/stop_sign_red.gif", this, "StopCmd", 0, 0, false);
		oMenu.add(stopItem);

		// File Menu->Close Menu Item
		closeItem = MenuItemFactory.createItem(messages.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true);
		oMenu.add(closeItem);

		// MQTools Menu
	     oMenu = (JMenu)oFrameMenuBar.getComponentAtIndex(1);
	     MQToolsMenu mqtoolsMenu = new MQToolsMenu(messages);
	     mqtoolsMenu.addItems(oMenu, this);
		
		// Tools Menu
		oMenu = (JMenu)oFrameMenuBar.getComponentAtIndex(2);
		ToolsMenu toolsMenu = new ToolsMenu();
		toolsMenu.addItems(oMenu, this);

		// Help Menu
		oMenu = (JMenu)oFrameMenuBar.getComponentAtIndex(3);
		// F1 opens the help through the same "Help" command as the menu item.
		helpItem = MenuItemFactory.createItem(messages.getString("menu.help") + "...", "images/16/help.gif", this, "Help", 0, 0, true);
		helpItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_F1, 0));
		oMenu.add(helpItem);

		boolean ltr = ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
		if (ltr)
			oFrameMenuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		else
			oFrameMenuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

	    setJMenuBar(oFrameMenuBar);
	}
	
	/**
	 * Context menu for the message area. Cut, Copy and Paste come back through actionPerformed.
	 * The insert-token items go to InsertTokenAction2 instead, with each token string as both the
	 * caption and the action command.
	 */
	private void createPopupMenu()
	{
		TraceLogger.trace(frameName, "addPopup", "");
		
		popupMenu = new JPopupMenu();

		popupMenu.add(MenuItemFactory.createItem(messages.getString("menu.cut"), "images/16/cut.png", this, "Cut", 0, 0, true));
		popupMenu.add(MenuItemFactory.createItem(messages.getString("menu.copy"), "images/16/copy.png", this, "Copy", 0, 0, true));
		popupMenu.add(MenuItemFactory.createItem(messages.getString("menu.paste"), "images/16/paste.png", this, "Paste", 0, 0, true));
		popupMenu.addSeparator();  // ------------------

		JMenu insertTokenMenu = new JMenu(messages.getString("menu.inserttoken"));
		popupMenu.add(insertTokenMenu);
		InsertTokenAction2 listener = new InsertTokenAction2(this);
		insertTokenMenu.add(MenuItemFactory.createTextItem("${Date}", listener, "${Date}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${DateTime}", listener, "${DateTime}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${FileName}", listener, "${FileName}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${Hostname}", listener, "${Hostname}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${LoopCounter}", listener, "${LoopCounter}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${QMgrName}", listener, "${QMgrName}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${QueueName}", listener, "${QueueName}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${Thread}", listener, "${Thread}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${Time}", listener, "${Time}", 0, 0, true));
		insertTokenMenu.add(MenuItemFactory.createTextItem("${UserId}", listener, "${UserId}", 0, 0, true));

		boolean ltr = ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
		if (ltr)
			popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		else
			popupMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	}

	/**
	* This method adds controls to the passed jpanel.
	*/
	private void addToPanel(JPanel pContainer, Component pComponent, 
	                        GridBagConstraints pConstraints,
	                        int pX, int pY, int pWidth, int pHeight)
	{
	   // Overwrites only the grid cell and span on the shared constraints, so anchor, fill,
	   // weights and insets keep whatever the caller last set.
	   pConstraints.gridx = pX;
	   pConstraints.gridy = pY;
	   pConstraints.gridwidth = pWidth;
	   pConstraints.gridheight = pHeight;
	   pContainer.add(pComponent, pConstraints);
	}

	/**
	* This method adds controls to the frame content pane.
	*/
	private void addToContentPane(Component pComponent, 
	                              GridBagConstraints pConstraints,
	                              int pX, int pY, int pWidth, int pHeight)
	{
	   pConstraints.gridx = pX;
	   pConstraints.gridy = pY;
	   pConstraints.gridwidth = pWidth;
	   pConstraints.gridheight = pHeight;
	   this.getContentPane().add(pComponent, pConstraints);
	}	

	/**
	 * Dispatch order matters. String commands are checked first, then the event source is compared
	 * for the two browse buttons, which share the "Browse" command, and for the radios. Next come
	 * Cut, Copy and Paste, then the two launchers, which return true when they handled the
	 * command. "Help" is tested only after both launchers decline it. Anything left over is only
	 * traced.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String actionCmd = event.getActionCommand();
		Object evtSource = event.getSource();

		// Built for every event because both launcher calls need its profile.
		ConnectionSettings cs = new ConnectionSettings(ownerClass);
		TraceLogger.trace(frameName, "actionPerformed", "actionCmd=" + actionCmd);

		if (actionCmd.equals("StartCmd"))
		{
			startPuts();
		}
		else if (actionCmd.equals("StopCmd"))
		{
			stopPuts();
		}
		else if (actionCmd.equals("CloseCmd"))
		{
			closeWindow();
		}
		else if (actionCmd.equals("Select"))
		{
			handleSelectButton();
		}
		else if (evtSource == browseTextButton)
		{
			browseTextFile();
		}
		else if (evtSource == browseBackupButton)
		{
			browseBackupFile();
		}
		else if (evtSource == textFileRadio)
		{
			// Each radio enables only the controls its source needs. With the text-file source,
			// for example, only the text Browse button is active and the message area is disabled.
			browseTextButton.setEnabled(true);
       			browseBackupButton.setEnabled(false);
			messageArea.setEnabled(false);
		}
		else if (evtSource == backupFileRadio)
		{
			browseTextButton.setEnabled(false);
       			browseBackupButton.setEnabled(true);
			messageArea.setEnabled(false);
		}
		else if (evtSource == screenRadio)
		{
			browseTextButton.setEnabled(false);
       			browseBackupButton.setEnabled(false);
			messageArea.setEnabled(true);
		}
		else if (actionCmd.equals("Cut"))
		{
			messageArea.cut();
		}
		else if (actionCmd.equals("Copy"))
		{
			messageArea.copy();
		}
		else if (actionCmd.equals("Paste"))
		{
			messageArea.paste();
		}
		else if (MQToolLauncher.handleAction(cs.getProfile(), actionCmd, ownerClass))
		{
			// do nothing
		}
		else if (ToolsActions.handleAction(cs.getProfile(), actionCmd))
		{
			// do nothing
		}
		else if (actionCmd.equals("Help"))
		{
			try
			{
				// The document path comes from the system property "Calvovia.User.Guide". Any
				// failure is printed and then shown in an error dialog.
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				new MessageDialog(this, e.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
		else
		{
			TraceLogger.trace(frameName, "actionPerformed", actionCmd + " - NOT defined!!!");
		}
	} /* end actionPerformed() */ 
                   
	final void handleSelectButton()
	{
		TraceLogger.trace(frameName, "handleSelectButton", "");
		
		// A new dialog is built on every click. Its open listener receives this frame.
		selectDialog = new OpenQueueDialog(true, messages, this, null, ownerClass);
		selectDialog.setOpenListener(new PutServerOpenQueueAction(this));
		selectDialog.setVisible(true);
	}

	public void browseTextFile()
	{
		TraceLogger.trace(frameName, "handleBrowseTextButton", "");

		// This local settings object, keyed on ownerClass, shadows the frame's settings field and
		// only supplies the starting directory.
		WindowSettings settings = new WindowSettings(ownerClass);
		fileChooser = new DirectoryChooser(this, new BrowseTextFileAction(this));
		fileChooser.setDirectory(new File(settings.getLastDirectory()));
	}

	public void browseBackupFile()
	{
		TraceLogger.trace(frameName, "handleBrowseBackUpFileButton", "");

		WindowSettings settings = new WindowSettings(ownerClass);
		fileChooser = new DirectoryChooser(this, new BrowseBackupFileAction2(this));
		fileChooser.setDirectory(new File(settings.getLastDirectory()));
		// Unlike browseTextFile, the chooser here is limited by BackupFileFilter2.
		fileChooser.setFileFilter(new BackupFileFilter2(this));
	}

	/**
	 * Validates the inputs, switches to the running state and starts the writers. Invalid delay or
	 * thread values are corrected in place. A non-numeric message count throws out to the outer
	 * catch, which shows the invalid-number dialog before any control has been disabled.
	 */
	final void startPuts()
	{
		TraceLogger.trace(frameName, "handleStartButton", "");

		try 
		{ 
			try
			{
				// Examples: "abc" or "-5" both become 0, and the field is rewritten to "0".
				delayMillis = Integer.parseInt(delayField.getText().trim());
				if (delayMillis < 0)
				{
					delayMillis = 0;
					delayField.setText("0");
				}
			}
			catch (NumberFormatException nfe)
			{
				delayMillis = 0;
				delayField.setText("0");
			}

			// A blank messages field becomes -1 rather than an error. Text such as "ten" makes
			// parseInt throw, and that is caught only by the outer handler.
			if (messagesField.getText() == null || 
			    "".equals(messagesField.getText().trim()) == true)
			{
				messagesPerThread = -1;
			}
			else
			{
				messagesPerThread = Integer.parseInt(messagesField.getText().trim());
			}

			try
			{
				threadCount = Integer.parseInt(threadsField.getText().trim());
				// Example: "0" or "x" both become one thread, and the field shows "1".
				if (threadCount < 1)
				{
					threadCount = 1;
					threadsField.setText("1");
				}
			}
			catch (NumberFormatException nfe)
			{
				threadCount = 1;
				threadsField.setText("1");
			}

			// Checked before disableControls, so returning here leaves the window untouched. The
			// parsed numbers are still stored in the fields, though.
			if (screenRadio.isSelected() == true && 
			   (messageArea.getText() == null || "".equals(messageArea.getText()) == true))
			{
				new MessageDialog(this, messages.getString("popup.textareaempty"), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				return;
			}

			disableControls();
	
			messageCount = 0;
			lastCount = 0;
			rateField.setText("0");
			countField.setText("0");
			elapsedField.setText("0");

			stopped = false;

			if (refreshTimer != null) refreshTimer.stop();
			refreshTimer = new Timer(1000, new PutRateTimerListener(this));
			refreshTimer.start();

			// The array is sized before any writer exists. Slots whose construction fails stay
			// null.
			writerThreads = new MQPutServer[threadCount];
		
			if (screenRadio.isSelected() == true ||
			   textFileRadio.isSelected() == true)
			{
				// Only the text-file source passes a file path. The screen source passes null
				// together with the bytes from the message area.
				String sourceTextFile = null;
				if (textFileRadio.isSelected() == true)
				{
					sourceTextFile = textFileField.getText();
				}
				byte[] messageData = readMessageData();
				if (messageData == null)
				{
					// nothing to put: undo the start so the controls are usable again
					refreshTimer.stop();
					stopped = true;
					writerThreads = null;
					enableControls();
					return;
				}
				for (int i = 0; i < writerThreads.length; i++)
				{
					try
					{
						// The boolean argument is true only for the last index. With three
						// threads, only writer 2 receives true. The loop index is passed as each
						// writer's number.
						writerThreads[i] = new MQPutServer(connection, queueManager, messageData, sourceTextFile, delayMillis, messagesPerThread, (i == (writerThreads.length-1)), i, messages, this);
						writerThreads[i].start();
						try
						{
							// Starts are spaced 10 ms apart, and an interrupt during the pause is
							// ignored.
							Thread.sleep(10);
						}
						catch (InterruptedException ie) { }
					}
					catch (Exception e)
					{
						TraceLogger.trace(frameName, "handleStartButton", "1. dead");
						e.printStackTrace();
					}
				}
			}
			else
			{
				for (int i = 0; i < writerThreads.length; i++)
				{
					try
					{
						// The backup-file source passes only the path. No data is read by this
						// frame for that case.
						writerThreads[i] = new MQPutServer(connection, queueManager, backupFileField.getText(), delayMillis, messagesPerThread, (i == (writerThreads.length-1)), i, messages, this);
						writerThreads[i].start();
						try
						{
							Thread.sleep(10);
						}
						catch (InterruptedException ie) { }
					}
					catch (Exception e)
					{
						TraceLogger.trace(frameName, "handleStartButton", "2. dead");
						e.printStackTrace();
					}
				}
			}
		}
		catch (NumberFormatException nfe)
		{
		    // showError
			new MessageDialog(this, messages.getString("popup.invalidnumber"), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
	} /* end startPuts() */

	/**
	 * Returns the bytes to put, or null after showing an error dialog when the text file cannot be
	 * read. The screen text is encoded with the platform default charset by String.getBytes().
	 */
	private byte[] readMessageData()
	{
		TraceLogger.trace(frameName, "getMessageData", "");
		
		byte[] result;

		if (screenRadio.isSelected() == true)
		{
			result = messageArea.getText().getBytes();
		}
		else
		{
			try
			{
			   result = FileUtil.readBytes(textFileField.getText());
			}
			catch (IOException e)
			{
				TraceLogger.trace(frameName, "getMessageData", "IOException: Error: " + e);
				new MessageDialog(this, "IOException: Error: " + e, messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				return null;
			}
		}
		return result;
	}

	/**
	 * Sets stopped, signals each writer that exists, and drops the array so that a second Stop or
	 * a later Close finds nothing to signal. The refresh timer is left running.
	 */
	final void stopPuts()
	{
		TraceLogger.trace(frameName, "handleStopButton", "");

		stopped = true;

		if (writerThreads != null)
		{
			for (int i = 0; i < writerThreads.length; i++)
			{
				if (writerThreads[i] != null)
					writerThreads[i].setStop();
			}
			writerThreads = null;
		}
		enableControls();
	} /* end stopPuts() */

	/**
	 * Signals the writers in the same way as stopPuts, but does not set stopped or re-enable
	 * controls. It then saves the window geometry before disposing of the frame.
	 */
	final void closeWindow()
	{
		TraceLogger.trace(frameName, "handleCloseButton", "");

		if (writerThreads != null)
		{
			for (int i = 0; i < writerThreads.length; i++)
			{
				if (writerThreads[i] != null)
					writerThreads[i].setStop();
			}
			writerThreads = null;
		}
		saveWindowSettings();
		dismiss();
	} /* end closeWindow() */

	/**
	 * Returns the window to its idle state. Each browse button and the message area are re-enabled
	 * only when their own radio is selected, matching the radio handling in actionPerformed. Stop
	 * is always left disabled.
	 */
	final void enableControls()
	{
		TraceLogger.trace(frameName, "enableButtonsAndItems", "");

		// The title is rebuilt from the queue and queue manager names. This assumes queueManager
		// and connection.queueManagerName are set at this point.
		setTitle(messages.getString("menu.putserver") + " [P" + serverNumber + "] - " + queueManager.getQueueName() + " " + messages.getString("jframe.titleon") + " " + connection.queueManagerName);

		selectButton.setEnabled(true);
 
		delayField.setEnabled(true);
		threadsField.setEnabled(true);
		messagesField.setEnabled(true);

		if (textFileRadio.isSelected() == true)
			browseTextButton.setEnabled(true);
		if (backupFileRadio.isSelected() == true)
			browseBackupButton.setEnabled(true);
		if (screenRadio.isSelected() == true)
			messageArea.setEnabled(true);

		textFileRadio.setEnabled(true);
		backupFileRadio.setEnabled(true);
		screenRadio.setEnabled(true);

		startItem.setEnabled(true);
		stopItem.setEnabled(false);
		closeItem.setEnabled(true);

		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
	}

	/**
	 * Running state: every input and Close are disabled, and only Stop and its menu item stay
	 * active.
	 */
	private void disableControls()
	{
		TraceLogger.trace(frameName, "disableButtonsAndItems", "");

		setTitle(messages.getString("menu.putserver") + " [P" + serverNumber + "] - " + queueManager.getQueueName() + " " + messages.getString("jframe.titleon") + " " + connection.queueManagerName);

		selectButton.setEnabled(false);
 
		delayField.setEnabled(false);
		threadsField.setEnabled(false);
		messagesField.setEnabled(false);
		browseTextButton.setEnabled(false);
		browseBackupButton.setEnabled(false);
		messageArea.setEnabled(false);

		textFileRadio.setEnabled(false);
		backupFileRadio.setEnabled(false);
		screenRadio.setEnabled(false);

		startItem.setEnabled(false);
		stopItem.setEnabled(true);
		closeItem.setEnabled(false);
             
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		closeButton.setEnabled(false);
	}

	/**
	 * Adds one to messageCount on each call. When the delay is under 25 ms and each thread writes
	 * more than 100 messages, the field is rewritten only on multiples of 10.
	 */
	public synchronized void updateCount()
	{
		TraceLogger.trace(frameName, "updateMsgCount", "");

		synchronized(countLock)
		{
			messageCount++;
			if (delayMillis < 25)
			{
				if (messagesPerThread > 100)
				{
					// Integer division tests for a multiple of 10. For 23, 23 / 10 = 2 and 2 * 10
					// = 20, which is not 23, so nothing is written. For 30, 30 / 10 = 3 and 3 * 10
					// = 30, which matches, so the field is updated.
					int i = messageCount / 10;
					int j = i * 10;
					if (j == messageCount) // update every 10 counts
					{
						countField.setText(Integer.toString(messageCount));
					}
				}
				else
				{
					countField.setText(Integer.toString(messageCount));
				}
			} 
			else
			{
				countField.setText(Integer.toString(messageCount));
			}
			countLock.notifyAll();
		}
	} /* end updateCount() */

	/**
	 * Marks the run as finished and re-enables the controls. It leaves refreshTimer and
	 * writerThreads as they are.
	 */
	public void putFinished()
	{
		TraceLogger.trace(frameName, "doneMsgWork", "");

		stopped = true;

		// Rewrites the final total, because the every-10 rule in updateCount can leave
		// the field up to 9 messages behind.
		countField.setText(Integer.toString(messageCount));

		enableControls();
	} /* end putFinished() */

	/**
	 * Hides the frame before disposing of it.
	 */
	void dismiss()
	{
		TraceLogger.trace(frameName, "dismiss", "");

		setVisible(false);
		dispose();
	}

	@Override
	public void openQueue(AppContext pConn, QueueAttributes pQueue, boolean pBrowseMode, boolean pSharedMode)
	{
		// not used on this frame
	}
	/**
	 * Empty like openQueue. Queue selection in this frame goes through handleSelectButton instead.
	 */
	@Override
	public void openTopic(AppContext pConn, QueueStatusEvent pOId, boolean pManagedMode, boolean pDurableMode)
	{
		// not used on this frame
	}

	/**
	 * ResourceBundle.getBundle throws MissingResourceException if no bundle matches this base
	 * name.
	 */
	private void loadBundle(Locale pLocale)
	{
		messages = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", pLocale);
	}
}
