/*
 * Builds a window that reads messages from one queue and shows their count, elapsed seconds, rate
 * and a log. handleStart resets the counters, starts an MQGetServer worker, and starts a
 * one-second Timer whose ElapsedTimeListener updates the time and rate. appendMessage reads the
 * current worker's message and adds a log line, and onWorkDone ends a run when called from the
 * current worker's thread. The fields worker, stopped, messageCount, elapsedSeconds and
 * refreshTimer are shared with those handlers and the package's key, close and queue-selection
 * classes. enableControls and disableControls switch the buttons and menu items between the idle
 * and running states.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.AppResources;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;
import com.calvovia.mqve.view.monitor.queue.reader.MQGetServer;
import com.calvovia.mqve.openqueue.OpenQueueDialog;
import com.calvovia.mqve.product.GetServerInfo;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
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
 * Window that pulls messages from one queue through an MQGetServer worker. It shows the message
 * count, elapsed seconds, rate and a log of the retrieved messages.
 */
@SuppressWarnings("unused")
public class GetServerFrame extends AbstractOpenFrame implements ActionListener, ComponentListener
{
	/** frame name              */  
	@SuppressWarnings("FieldCanBeLocal")
	private final String frameName = "GetServerFrame";
	
	/** initial window width      */  
	private static final int BASE_WIDTH = 700;
	/** initial window height     */  
	private static final int BASE_HEIGHT = 550;
	
	/** queue selection dialog    */  
	OpenQueueDialog selectDialog;
	/** connection information    */  
	AppContext connectionInfo;
	/** selected queue information      */  
	QueueAttributes queue;
	/** frame number            */  
	private int frameNumber;
	/**
	 * Class passed to MaskPreferences, ConnectionSettings, OpenQueueDialog, MQGetServer and
	 * MQToolLauncher, so they all read the same stored settings.
	 */
	private Class handlerClass;
	
	/** retrieval worker thread   */  
	private MQGetServer worker;
	/** elapsed time timer        */  
	Timer refreshTimer;
	/** messages stopped flag     */  
	boolean stopped = false;
	
	private WindowSettings windowSettings;
	private MaskPreferences options;
	
	JButton selectButton;
	JTextField queueNameField;
	JTextField messagesPerSecondField;
	private JTextField totalMessagesField;
	JTextField elapsedTimeField;
	private	JTextArea messageArea;
	JButton startButton;
	JButton stopButton;
	JButton closeButton;
	
	private JMenuItem startItem;
	private JMenuItem stopItem;
	private JMenuItem closeItem;
	private JMenuItem helpItem;
	
	/** message count             */  
	int messageCount = 0;
	/** elapsed seconds           */  
	int elapsedSeconds = 0;
	
	/** extra width             */  
	private int extraWidth = 0;
	
	/**
	 * Static, so appendMessage calls from every open GetServerFrame run one at a time, not just
	 * those of this frame.
	 */
	private static final Object lock = new Object(); 

	/**
	 * Loaded by loadBundle before any label is built; every getString call in this class needs it
	 * set.
	 */
	protected ResourceBundle messages;

	/**
	 *  GetServerFrame
	 * 
	 * @param ci               connection information
	 * @param openedQueue      opened queue
	 * @param counter          window number
	 * @param handlerClass     handler class
	 */
	public GetServerFrame(AppContext ci, QueueAttributes openedQueue, int counter, Class handlerClass)
	{
		connectionInfo = ci;
		queue = openedQueue;
		frameNumber = counter;
		this.handlerClass = handlerClass;
		
		TraceLogger.log(frameName, "<init>", "");
		
		// On macOS the layout uses smaller panel insets and drops the paragraph gap after the
		// Select button and button panel.
		boolean isMac = false;
		
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().startsWith("mac"))
		{
			isMac = true;
		}
		
		// Must run before the first messages.getString call below.
		loadBundle(Locale.getDefault());
		
		// Registers this frame for its own resize events, so componentResized can enforce the
		// minimum size.
		this.addComponentListener(this);
		
		LC        all_lc    = new LC().fill();
		AC        all_col   = new AC();
		AC        all_row   = new AC();

		setLayout(new MigLayout(all_lc, all_col, all_row));
		
		// Keyed on GetServerInfo.class rather than handlerClass, so all get windows share one
		// saved size, location and extra-width flag.
		windowSettings = new WindowSettings(GetServerInfo.class);
		options = new MaskPreferences(handlerClass);
		
		// The extra 100 pixels raise both the starting width and the minimum width that
		// componentResized enforces.
		if (windowSettings.hasExtraWidth())
		{
			extraWidth = 100;
		}
		
		this.setSize(BASE_WIDTH+extraWidth, BASE_HEIGHT);
		this.setTitle(messages.getString("menu.getserver")+" [G"+frameNumber+"]");
		
		URL iconFile = AppResources.class.getResource("images/get_server.gif");
		ImageIcon icon_logo = new ImageIcon(iconFile);
		Image iconImage = icon_logo.getImage();
		this.setIconImage(iconImage);
		
		// Restores the saved location; 0,0 is used when none is stored.
		this.setLocation(windowSettings.getSavedLocation(0, 0));
		
		//--------------------------------------------------
		// Find the width for the buttons
		//--------------------------------------------------
		int test_width;
		// The button width is the widest of the four captions plus 55 pixels, with a floor of 90;
		// captions measuring 40, 52, 38 and 45 give 52 + 55 = 107.
		int biggest_button_width = TextMetrics.stringWidth(messages.getString("button.select"), new JButton());

		test_width = TextMetrics.stringWidth(messages.getString("button.start"), new JButton());
		if (test_width > biggest_button_width)
		{
			biggest_button_width = test_width;
		}
		test_width = TextMetrics.stringWidth(messages.getString("button.stop"), new JButton());
		if (test_width > biggest_button_width)
		{
			biggest_button_width = test_width;
		}
		test_width = TextMetrics.stringWidth(messages.getString("button.close"), new JButton());
		if (test_width > biggest_button_width)
		{
			biggest_button_width = test_width;
		}
		
		// With a widest caption of 30, the sum is 85, so it is raised to 90.
		biggest_button_width += 55;
		if (biggest_button_width < 90)
		{
			biggest_button_width = 90;
		}
		// One size shared by all four buttons keeps them the same width; the height is fixed at
		// 25.
		Dimension d = new Dimension(biggest_button_width, 25);
		
		//------------------------------------------------
		// Create the menu bar
		//------------------------------------------------
		createMenuBar();

		LC LC1 = new LC();
		// The statistics and button panels use 5-pixel insets, or 2 on macOS.
		LC LC2 = new LC().insets("5");
		if (isMac)
		{
			LC2 = new LC().insets("2");
		}
		
		add(new JLabel(messages.getString("dialog.qname")+" / "+messages.getString("dialog.qmgrname")+" "),  "span 3, wrap");
		// Read-only; only OpenQueueAction fills it after a queue is opened.
		queueNameField = new JTextField("", 42);
		queueNameField.setEditable(false);
		add(queueNameField, "span 6, growx");
		// The "Select" command is not matched in actionPerformed, which finds this button by its
		// event source.
		selectButton = new ImageButton(messages.getString("button.select"), this, "images/16/openq.png", d, true, "Select");
		// In right-to-left locales the Select button and button panel are right aligned.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			if (isMac)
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
            if (isMac)
            {
                add(selectButton, "align right, wrap");
            }
            else
            {
                add(selectButton, "align right, wrap para");
            }
        }

		//------------------------------------------------
		// Add the statistics panel
		//------------------------------------------------
		JPanel statsPanel = new JPanel(new MigLayout(LC2, all_col, all_row));
		
		JLabel mpsLabel = new JLabel(messages.getString("lbl.messagespersecond"));
		mpsLabel.setForeground(Color.black);
		statsPanel.add(mpsLabel);
		// The three counters start at "0" and are right aligned in left-to-right locales so the
		// digits line up.
		messagesPerSecondField = new JTextField("0", 7);
		messagesPerSecondField.setEditable(false);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			messagesPerSecondField.setHorizontalAlignment(JTextField.RIGHT);
		}
        else
        {
            messagesPerSecondField.setHorizontalAlignment(JTextField.LEFT);
        }
		statsPanel.add(messagesPerSecondField, "wrap");
		
		JLabel tmLabel = new JLabel(messages.getString("lbl.totalmessagesretrieve"));
		tmLabel.setForeground(Color.black);
		statsPanel.add(tmLabel);
		totalMessagesField = new JTextField("0", 7);
		totalMessagesField.setEditable(false);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			totalMessagesField.setHorizontalAlignment(JTextField.RIGHT);
		}
        else
        {
            totalMessagesField.setHorizontalAlignment(JTextField.LEFT);
        }
		statsPanel.add(totalMessagesField, "wrap");
		
		JLabel etLabel = new JLabel(messages.getString("lbl.elapsedtime"));
		etLabel.setForeground(Color.black);
		statsPanel.add(etLabel);
		elapsedTimeField = new JTextField("0", 7);
		elapsedTimeField.setEditable(false);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			elapsedTimeField.setHorizontalAlignment(JTextField.RIGHT);
		}
        else
        {
            elapsedTimeField.setHorizontalAlignment(JTextField.LEFT);
        }
		statsPanel.add(elapsedTimeField, "wrap");
		
		this.add(statsPanel, "span 6");
		
		JPanel buttonPanel = new JPanel(new MigLayout(LC2, all_col, all_row));
		
		// Start and Stop send StartCmd and StopCmd, the same commands as the File menu items, so
		// actionPerformed handles both sources alike.
		startButton = new ImageButton(messages.getString("button.start"), this, "images/16/green_ball.gif", d, false, "StartCmd");
		buttonPanel.add(startButton, "wrap");
		stopButton = new ImageButton(messages.getString("button.stop"), this, "images/16/stop_sign_red.gif", d, false, "StopCmd");
		buttonPanel.add(stopButton, "wrap");
		closeButton = new ImageButton(messages.getString("button.close"), this, "images/16/document-close-3.png", d, true, "CloseCmd");
		buttonPanel.add(closeButton, "wrap");

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			if (isMac)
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
            if (isMac)
            {
                add(buttonPanel, "align right, wrap");
            }
            else
            {
                add(buttonPanel, "align right, wrap para");
            }
        }

		//==================================================
		// Add the Message display window
		//==================================================
        messageArea = new JTextArea();
		messageArea.setLineWrap(true);
		messageArea.setEditable(false);
        // Both system properties must be set: the size goes through Integer.valueOf, which throws
        // NumberFormatException on a missing or non-numeric value.
        messageArea.setFont(
    			new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"),
                         Font.PLAIN,
                         Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")).intValue()));
		
		JScrollPane scrollPane = new JScrollPane(messageArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The log spans the remaining columns and rows and takes the extra space, with a 600 by
		// 300 minimum.
		add(scrollPane, new CC().spanX().growX(100).spanY().growY().minWidth("600").minHeight("300").wrap("10"));
		
		//-----------------------------------------------------------
		// Add the key handler
		//-----------------------------------------------------------
		FrameKeyHandler keyHandler = new FrameKeyHandler(this);
		// Key events go to the component that has focus, so the handler is added to the frame and
		// to each control it checks.
		this.addKeyListener(keyHandler);
		queueNameField.addKeyListener(keyHandler);
		selectButton.addKeyListener(keyHandler);
		startButton.addKeyListener(keyHandler);
		stopButton.addKeyListener(keyHandler);
		closeButton.addKeyListener(keyHandler);
		
		//------------------------------------------------
		// Add the window close handler
		//------------------------------------------------
		addWindowListener(new FrameCloseHandler(this));

		// Only with a non-empty server name do the controls start enabled and the title show the
		// queue; otherwise they wait for OpenQueueAction.
		if (connectionInfo.serverName != null && !"".equals(connectionInfo.serverName))
		{
			enableControls();
		}

		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
		else
		{
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		// pack sizes the frame to the layout; a result below the minimum is enlarged again by
		// componentResized.
		pack();
		setVisible(true);
		validate();
		
		TraceLogger.log(frameName, "<init>", "bottom");
	}

	/**
	 * Called on close by handleClose and FrameCloseHandler; negative values are stored as 0, so a
	 * window at -8,-8 is saved at 0,0.
	 */
	final void saveWindowSettings()
	{
		TraceLogger.log(frameName, "saveWindowSettings", "");

		Dimension d = this.getSize();
		int x, y;
		
		x = (int) d.getWidth();
		y = (int) d.getHeight();
		windowSettings.saveSize((x >= 0 ? x : 0), (y >= 0 ? y : 0));

		Point p = this.getLocation();
		
		x = (int) p.getX();
		y = (int) p.getY();
		windowSettings.savePosition((x >= 0 ? x : 0), (y >= 0 ? y : 0));
	}
	
	/**
	 * The menu bar.
	 */
	private void createMenuBar()
	{
		// File, MQ tools, Tools and Help menus are built in that order. The File items reuse the
		// button commands, and the tool menus send their commands back to this frame's
		// actionPerformed.
		TraceLogger.log(frameName, "menuBar", "");
		
		//------------------------------------------------
		// Create the menu bar
		//------------------------------------------------
		JMenuBar menuBar = new JMenuBar();
		
		//------------------------------------------------
		// Build the first menu.
		//------------------------------------------------
		JMenu fileMenu = new JMenu(messages.getString("menu.file"));
		menuBar.add(fileMenu);
		//------------------------------------------------
		// Build the Tools menu
		//------------------------------------------------
		JMenu toolsMenu = new JMenu(messages.getString("menu.mqtools"));
		menuBar.add(toolsMenu);
		JMenu mainToolsMenu = new JMenu(messages.getString("menu.tools"));
		menuBar.add(mainToolsMenu);
		JMenu helpMenu = new JMenu(messages.getString("menu.help"));
		menuBar.add(helpMenu);

		startItem = MenuItemFactory.createMenuItem(
						messages.getString("button.start"), "images/16/green_ball.gif", this, "StartCmd", 0, 0, false);
		fileMenu.add(startItem);
		stopItem = MenuItemFactory.createMenuItem(
						messages.getString("button.stop"), "images/16/stop_sign_red.gif", this, "StopCmd", 0, 0, false);
		fileMenu.add(stopItem);
		closeItem = MenuItemFactory.createMenuItem(
						messages.getString("menu.close"), "images/16/exit.gif", this, "CloseCmd", 0, 0, true);
		fileMenu.add(closeItem);
		
		// Both tool menus use this frame as their listener; their commands reach the
		// MQToolLauncher and ToolsActions branches of actionPerformed.
		new MQToolsMenu(messages).createMenu(toolsMenu, this);
		new ToolsMenu().createMenu(mainToolsMenu, this);

		helpItem = MenuItemFactory.createMenuItem(
						messages.getString("menu.help")+"...", "images/16/help.gif", this, "Help", 0, 0, true);
		// F1 opens help from anywhere in the frame.
		helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		helpMenu.add(helpItem);
		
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

	/**
	 * Dispatch order matters: the fixed commands first, then the Select button by source, then
	 * MQToolLauncher and ToolsActions, which return true when they took the command. Help comes
	 * next, and anything left over is only logged.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String            actionCommand  = e.getActionCommand();
		Object            actionObject   = e.getSource();
		
		// Built on every event so the tool launchers get the queue manager name currently stored
		// for handlerClass.
		ConnectionSettings cs  = new ConnectionSettings(handlerClass);
		
		TraceLogger.log(frameName, "actionPerformed", "actionCmd="+actionCommand);

		if (actionCommand.equals("StartCmd"))
		{
			handleStart();
		}
		else if (actionCommand.equals("StopCmd"))
		{
			handleStop();
		}
		else if (actionCommand.equals("CloseCmd"))
		{
			handleClose();
		}
		else if (actionObject == selectButton)
		{
			handleSelect();
		}
		else if (MQToolLauncher.launchTool(cs.getQueueManagerName(), actionCommand, handlerClass))
		{
			// Check to see if one of the MQTools options was selected.
			// If so then handle it.
		}
		else if (ToolsActions.handleCommand(cs.getQueueManagerName(), actionCommand))
		{
			// Check to see if one of the Tools options was selected.
			// If so then handle it.
		}
		else if (actionCommand.equals("Help")) // help from the menu
		{
			try
			{
				// Opens the document named by the Calvovia.User.Guide system property; on failure
				// the error text is shown in a dialog.
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				new MessageDialog(this, e1.getLocalizedMessage(), messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
		else
		{
			// Unmatched commands are only logged; nothing else happens.
			TraceLogger.log(frameName, "actionPerformed", actionCommand+" - NOT defined!!!");
		}
	}
	
	//-------------------------------------------------
	private void loadBundle(Locale l)
	{
		// Resource bundle for the given locale; the constructor passes the default locale.
		messages = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", l);
	}

	//////////////////////////////////////////////////////////
	//
	// overridden methods from the abstract class..
	//
	public void openQueue(AppContext ci, QueueAttributes oq, boolean exc, boolean per)
	{
	}
	
	/**
	 * Left empty; this frame takes its queue from the constructor or from OpenQueueAction.
	 */
	public void openTopic(AppContext ci, QueueStatusEvent qse, boolean exc, boolean per)
	{
	}

	///////////////////////////////////////////////////////////
	//
	// button handlers
	//
	final void handleSelect()
	{
		// The dialog is not modal here; the chosen queue is applied later, when the dialog fires
		// OpenQueueAction, which also clears selectDialog.
		TraceLogger.log(frameName, "handleSelectButton", "");

		selectDialog = new OpenQueueDialog(false, messages, this, null, handlerClass);
		selectDialog.setOpenListener(new OpenQueueAction(this));
		selectDialog.setVisible(true);
	}

	/**
	 * Starts a new run. Controls are disabled first so Start cannot be pressed twice. Counters and
	 * fields are reset before the worker starts, so its first message counts from zero.
	 */
	final void handleStart()
	{
		TraceLogger.log(frameName, "handleStartButton", "");

		disableControls();
		messageCount = 0;
		elapsedSeconds = 0;
		messageArea.setText("");
		messagesPerSecondField.setText("0");
		totalMessagesField.setText("0");
		elapsedTimeField.setText("0");
		// A fresh worker is built with the current queue and connection every time; any earlier
		// worker is just replaced here, not stopped.
		worker = new MQGetServer(connectionInfo, queue, messages, this, handlerClass);
		worker.start();
		// Any timer left from an earlier run is stopped so two timers cannot both advance
		// elapsedSeconds.
		if (refreshTimer != null)
		{
			refreshTimer.stop();
		}
		// Cleared before the new timer starts, because ElapsedTimeListener stops its timer on any
		// tick where stopped is true.
		stopped = false;
		refreshTimer = new Timer(1000, new ElapsedTimeListener(this));
		refreshTimer.start();
	}
	
	/**
	 * Ends the current run: the timer stops on its next tick and the worker is asked to stop.
	 */
	final void handleStop()
	{
		TraceLogger.log(frameName, "handleStopButton", "");

		stopped = true;
		if (worker != null)
		{
			worker.setStop();
		}
		// With worker null, appendMessage ignores anything that arrives after Stop, and onWorkDone
		// from the old thread passes its check.
		worker = null;
		enableControls();
	}
	
	/**
	 * Signals the worker, saves the window's size and position, then disposes the frame.
	 */
	final void handleClose()
	{
		TraceLogger.log(frameName, "handleCloseButton", "");

		if (worker != null)
		{
			worker.setStop();
			worker = null;
		}
		saveWindowSettings();
		dismiss();
	}
	
	/**
	 * Idle state: Select, Start and Close are enabled and Stop is disabled. The title names the
	 * queue and queue manager, so queue and connectionInfo must be non-null.
	 */
	final void enableControls()
	{
		TraceLogger.log(frameName, "enableButtonsAndItems", "");

		setTitle(messages.getString("menu.getserver") + " [G" + frameNumber + "] - " + queue.getQueueName() + " " +
				 messages.getString("jframe.titleon") + " " + connectionInfo.queueManagerName);
        selectButton.setEnabled(true);
		startItem.setEnabled(true);
		stopItem.setEnabled(false);
		closeItem.setEnabled(true);
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
	}
	
	/**
	 * Running state, the mirror of enableControls: only Stop and its menu item stay enabled.
	 */
	private void disableControls()
	{
		TraceLogger.log(frameName, "disableButtonsAndItems", "");

		setTitle(messages.getString("menu.getserver") + " [G" + frameNumber + "] - " + queue.getQueueName() + " " +
				 messages.getString("jframe.titleon") + " " + connectionInfo.queueManagerName);
	    selectButton.setEnabled(false);
		startItem.setEnabled(false);
		stopItem.setEnabled(true);
		closeItem.setEnabled(false);
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		closeButton.setEnabled(false);
	}

	//////////////////////////////////////////////////////////
	//
	// message updates..
	//
	public void appendMessage()
	{
		// Adds one retrieved message to the count and the log: a millisecond timestamp, the hex
		// MsgId and CorrelId, then at most the first 100 characters of the text.
		TraceLogger.log(frameName, "updateMsgCount", "");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		
		synchronized (lock)
		{
			// The worker is read once into a local so a Stop that clears the field midway cannot
			// cause a null dereference below.
			MQGetServer w = worker;
			// Messages that arrive after Stop or Close are dropped and not counted.
			if (w == null)
			{
				return;
			}
			messageCount++;
			totalMessagesField.setText(Integer.toString(messageCount));
			
			String keyStr;
			
			keyStr = " MsgId=X'" + HexUtil.toHex(w.getMessageKey().getMessageId()) + "' : " +
			         "CorrelId=X'" + HexUtil.toHex(w.getMessageKey().getCorrelId()) + "'";
			
			String msg = w.getMessageText();
			
			// A 250-character message is shown as its first 100 characters; shorter ones are shown
			// whole.
			if (msg.length() > 100)
			{
				msg = msg.substring(0, 100);
			}
	
			// The stored preference decides whether the newest entry goes at the top or the bottom
			// of the log.
			if (options.isInsertAtTop())
			{
				messageArea.insert(sdf.format(new java.util.Date()) + keyStr + "\n" + msg + "\n", 0);
			}
			else
			{
				messageArea.append(sdf.format(new java.util.Date()) + keyStr + "\n" + msg + "\n");
			}
		
		} // END-SYNCHONIZED
	}
	
	public void onWorkDone()
	{
		TraceLogger.log(frameName, "doneMsgWork", "");

		// This does the same as handleStop without calling into the worker: it marks the run
		// stopped, drops the worker and re-enables the controls. A worker that a later Start has
		// replaced must not end the new run.
		if ((worker != null) && (Thread.currentThread() != worker))
		{
			// Returning here leaves stopped, the worker and the controls of the newer run
			// unchanged; when worker is already null, the stop steps below simply run again.
			return;
		}
		stopped = true;
		worker = null;
		enableControls();
	}

	
	///////////////////////////////////////////////////////////
	//
	// general local methods..
	///////////////////////////////////////////////////////////
	void dismiss()
	{
		// Hides the frame and releases its resources; it is not reused after this.
		TraceLogger.log(frameName, "dismiss", "");

		setVisible(false);
		dispose();
	}
	
	///////////////////////////////////////////////////////////
	//
	// methods for componentListener
	//
	public void componentResized(ComponentEvent e)
	{
		// Enforces a minimum size of BASE_WIDTH plus extraWidth by BASE_HEIGHT, and only calls
		// setSize when a side is too small.
		TraceLogger.log(frameName, "componentResized", "");

		int w, h;
		boolean bigger = false;
		
		w = this.getWidth();
		h = this.getHeight();
		
		// With extraWidth 100, a window dragged to 650 by 600 is reset to 800 by 600.
		if (w < (BASE_WIDTH+extraWidth))
		{
			bigger = true;
			w = BASE_WIDTH+extraWidth;
		}

		if (h < BASE_HEIGHT)
		{
			bigger = true;
			h = BASE_HEIGHT;
		}

		if (bigger)
		{
			this.setSize(w, h);
		}
	}

	/**
	 * Moves are not tracked; the position is read only when saveWindowSettings runs.
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}

}
