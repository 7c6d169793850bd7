/*
 * Builds and runs a Swing window that starts a chosen number of SimPutThread workers against one
 * queue and shows running get and put totals. The constructor lays out the form, menus and popup
 * and then makes the frame visible. actionPerformed routes each button, menu and radio event by
 * action command or by event source. startSending checks the numeric fields, locks the form with
 * disableButtons, restarts a one-second Swing timer and creates one worker per requested thread;
 * workers report back through incrementPutCount, incrementGetCount and onWorkDone, while
 * stopSending and closeFrame tell every worker to stop and drop the array.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.AppResources;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.HelpLauncher;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.io.FileUtil;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.tools.menu.ToolsActions;
import com.calvovia.extras.tools.ToolsMenu;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.product.SimClientInfo;
import com.calvovia.mqve.openqueue.OpenQueueDialog;
import com.calvovia.mqve.monitor.queue.SimPutThread;
import com.calvovia.mqve.launcher.MQToolLauncher;
import com.calvovia.mqve.launcher.MQToolsMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class SimClientFrame extends AbstractOpenFrame implements
		ActionListener 
{
    /**
     * Tag passed as the first argument to every TraceLogger.trace call in this class, so all trace
     * lines from this frame carry the same name.
     */
    private final String LOG_NAME               = "SIMClientFrame";
    
    /**
     * Replaced by a new dialog on each selectQueue call; only the most recent dialog is
     * referenced.
     */
    OpenQueueDialog      selectQueueDialog;

    /**
     * Supplies qmgrName for the queue field and the window title, and the same context object is
     * handed to every SimPutThread.
     */
    AppContext           connInfo;
    /**
     * Set from the constructor's qmgr argument; its getName() value appears in the queue field and
     * the title, and this object is passed to every worker.
     */
    QueueAttributes         queueManager        = null;
    /**
     * Starts null; whatever value it holds when Start is pressed is passed unchanged to each
     * worker.
     */
    QueueAttributes         replyQueue          = null;
    /**
     * Shown in the title as "[SC" + clientNumber + "]", so client 3 gives "[SC3]".
     */
    private int              clientNumber;
    /**
     * Raw Class handed to ConnectionSettings, WindowSettings, OpenQueueDialog and MQToolLauncher,
     * so all of these calls are keyed by the same class.
     */
    Class                queueClass;
    
    /** 
     * Worker threads that do the puts 
     */
    private SimPutThread[]  workers;

    /**
     * Timer to update screen
     */
    Timer             updateTimer;
    /**
     * Cleared to false at each start and set to true by stopSending and onWorkDone.
     */
    boolean           stopped   = false;

    /**
     *  WindowSettings for window
     */
    private WindowSettings           prefs;

    /**
     *  FileChooser dialog ref.
     */    
    DirectoryChooser         fileChooser;
    
    /**
     * GUI objects. 
     */
    JButton                selectQueueButton;
    /**
     * Read-only display of "queue / qmgr"; it stays empty when the context has no queue manager
     * name.
     */
    JTextField             queueNameField;               
    /**
     * Parsed only by startSending, where non-numeric or negative text is rewritten to "0".
     */
    private JTextField             delayField;
    /**
     * Parsed by startSending; non-numeric text or values below 1 are rewritten to "1".
     */
    private JTextField             threadsField;
    /**
     * Blank text becomes -1 for every worker, while non-numeric text cancels the start with the
     * invalid-number dialog.
     */
    private JTextField             messagesPerThreadField;
    /**
     * Starts checked, which is why the reply-queue label, field, select button and correl-id box
     * all begin disabled.
     */
    JCheckBox              useTempDynQCheck;
    JCheckBox              correlIdCheck;
    JButton                replyQueueSelectButton;
    JLabel                 replyToLabel;
    JTextField             replyQmgrField;
    private JRadioButton           loadTextRadio;
    private JRadioButton           loadBackupRadio;
    private JRadioButton           loadScreenRadio;
    /**
     * Filled through the browse action; startSending reads it both as the file to load and as the
     * file name passed to each worker.
     */
    JTextField             textFileField;
    private JButton                browseTextButton;
    JTextField             backupFileField;
    private JButton                browseBackupButton;
    /**
     * Holds the message body used when the screen radio is selected; its text is read once per
     * start and turned into bytes.
     */
    JTextArea              messageTextArea;
    private JScrollPane            messageScroll;
    /**
     * Read-only; rewritten by incrementGetCount on each get and reset to "0" at each start.
     */
    private JTextField             getCountField;
    /**
     * Read-only; rewritten by incrementPutCount on each put, again by onWorkDone, and reset to "0"
     * at each start.
     */
    private JTextField             putCountField;
    JTextField             elapsedField;
    JButton                startButton;
    JButton                stopButton;
    JButton                closeButton;

    /**
     * Popup menu.
     */
    JPopupMenu             popupMenu;

    /**
     * Menu item stuff.
     */
    private JMenuItem              startMenuItem;
    private JMenuItem              stopMenuItem;
    private JMenuItem              closeMenuItem;
    private JMenuItem              helpMenuItem;

    /**
     * Counter(s)
     */
    private int                    getCount = 0;
    /**
     * Both counters are reset to 0 by startSending and are only increased inside their static
     * lock.
     */
    private int                    putCount = 0;
    /**
     * Reset to 0 at each start; package-private like most widget fields here, so other classes in
     * this package can reach it.
     */
    int                    loopCount = 0;

    /** 
     * Number of threads 
     */
    private int              numThreads                 = 0;   

    /** 
     * Number of messages to be written by each thread.
     */
    private long                   messagesPerThread          = 0;   

    /**
     * The number of milliseconds between writing messages.
     */
    private long                   delayBetweenPuts           = 0;
    
    /**
     * Static, so every SimClientFrame instance shares this lock and get-count updates from all
     * open frames run one at a time.
     */
    private static final Object getLock = new Object();
    /**
     * Also static and shared by all instances; put-count updates from every frame's workers take
     * this lock.
     */
    private static final Object putLock = new Object();

    
    /** 
     * For resource bundle specific to the locale.
     */
    protected ResourceBundle resources;

	/**
	 * SimClientFrame constructor
	 * 
	 * @param connInfo      the connection context
	 * @param qmgr          the queue to write to
	 * @param clientNumber  the number of this SIM client
	 * @param c             the class used for the connection settings
	 */
	public SimClientFrame(AppContext connInfo, 
			              QueueAttributes qmgr,
                          int clientNumber,
                          Class c)
	{
	    // These fields are assigned before any layout work because enableButtons, called near the
	    // end of the constructor, reads queueManager, clientNumber and connInfo.
	    this.connInfo = connInfo;
		this.queueManager = qmgr;
	    this.clientNumber = clientNumber;
		this.queueClass = c;
		
		TraceLogger.trace(LOG_NAME, "<init>", "");
		
		/*
		 * Get resources for the user requested language. 
		 */
		loadBundle(Locale.getDefault());
		
        // The bundle is loaded by now, and every getString call below needs it; window position is
        // stored under SimClientInfo.class, so all SimClient windows share one saved location,
        // while browse directories use queueClass.
        prefs = new WindowSettings(SimClientInfo.class);
		
		// With client 2 this gives the bundle text for "menu.simclient" followed by " [SC2]";
		// enableButtons later extends the title with the queue and queue manager names.
		this.setTitle(resources.getString("menu.simclient") + 
					  " [SC" + clientNumber + "]");
		// The icon path is resolved relative to the AppResources class, not this one.
		URL imageURL  = AppResources.class.getResource("images/sim_client.gif");
		ImageIcon icon = new ImageIcon(imageURL);
		this.setIconImage(icon.getImage());	
		
		// get saved position
		this.setLocation(prefs.loadLocation(0, 0));

		// Menus are built after the bundle is loaded because every label comes from it; the start,
		// stop and close items created there are later toggled by enableButtons and
		// disableButtons.
		buildMenuBar();

		buildPopupMenu();

		// Use a GridBagLayout
		GridBagLayout gbl = new GridBagLayout();
		this.getContentPane().setLayout(gbl);
		
	    // Standard button size.
		// make sure that all the buttons are the same size
		int max_w = TextMetrics.getTextWidth(resources.getString("button.select"), new JButton());
		// Measures each button label with a throwaway JButton and keeps the widest, so the shared
		// size fits the longest caption in the current language.
		int x = TextMetrics.getTextWidth(resources.getString("button.browse"), new JButton());
		if (x > max_w)
			max_w = x;
		x = TextMetrics.getTextWidth(resources.getString("button.start"), new JButton());
		if (x > max_w)
			max_w = x;
		x = TextMetrics.getTextWidth(resources.getString("button.stop"), new JButton());
		if (x > max_w)
			max_w = x;
		x = TextMetrics.getTextWidth(resources.getString("button.close"), new JButton());
		if (x > max_w)
			max_w = x;
		// Adds 55 pixels to the widest label and enforces a 90 pixel floor: a widest label of 40
		// gives 95, one of 20 gives 75, which is raised to 90.
		max_w += 55;
		if (max_w < 90)
			max_w = 90;
		// All five ImageButtons receive this one size, so they share the same width whatever the
		// language.
		Dimension btnImageSize = new Dimension(max_w,25);
		

		// Ten rows by forty columns sets the preferred size that pack uses later.
		messageTextArea  = new JTextArea(10, 40);
		messageScroll    = new JScrollPane(messageTextArea);
		// The adapter receives this frame; buildPopupMenu has already filled popupMenu by this
		// point.
		messageTextArea.addMouseListener(new SimPopupMouseAdapter(this));


      // One constraints object is reused for every add; GridBagLayout copies the constraints when
      // a component is added, so later changes to insets or grid values do not move components
      // already placed.
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

      // Anchors cells to the reading start edge: west for left-to-right locales, east for
      // right-to-left ones.
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
          gridBagConstraints1.anchor      = GridBagConstraints.WEST;
      } 
      else {
          gridBagConstraints1.anchor      = GridBagConstraints.EAST;
      }
      gridBagConstraints1.weightx = 0.00;
      gridBagConstraints1.weighty = 0.00;
      gridBagConstraints1.fill    = GridBagConstraints.NONE;
      // Zero weights and no fill keep every cell at its preferred size when the frame is resized.
      gridBagConstraints1.insets  = new java.awt.Insets(10, 10,  0, 0);

      /**
       * Queue Name and selector button
       */
      // Queue and qmgr name label
      JLabel label = new JLabel(resources.getString("dialog.qname") + 
    		                    " / " +
    		                    resources.getString("dialog.qmgrname") + " ");
      label.setForeground(Color.black);
      addToFrame(label, gridBagConstraints1, 0, 0, 1, 1);
      // Queue name text box
      String display_name = "";
      // Both parts are shown only when qmgrName is non-null and non-empty; otherwise the field
      // stays blank and qmgr.getName() is not called here.
      if (connInfo.qmgrName != null && "".equals(connInfo.qmgrName) == false)
      {
    	  display_name = qmgr.getName() + " / " + connInfo.qmgrName;
      }
      gridBagConstraints1.insets  = new java.awt.Insets(2, 10,  0, 0);
      queueNameField = new JTextField(display_name, 34);
      // The queue can be changed only through the Select button, never by typing.
      queueNameField.setEditable(false);
      queueNameField.addActionListener(this);
      addToFrame(queueNameField, gridBagConstraints1, 0, 1, 4, 1);
 
      // select queue button
      gridBagConstraints1.insets  = new java.awt.Insets(2, 10,  0, 0);
      selectQueueButton = new ImageButton(resources.getString("button.select"), 
    		                                 this, "images/16/openq.png", 
                                             btnImageSize, true, "Select");
      // Column 4 puts the button just after the queue field, which spans columns 0 to 3.
      addToFrame(selectQueueButton, gridBagConstraints1, 4, 1, 1, 1);

      
      // The three numeric fields and their labels live in their own grid, which is then placed on
      // the frame as a single cell.
      JPanel textPanel = new JPanel(new GridBagLayout());
      /**
       * Delay between writing messages.
       */
      gridBagConstraints1.insets  = new java.awt.Insets(0, 10,  0, 0);

	  // A default of "0" means no delay between puts unless the user changes it.
	  delayField = new JTextField("0", 5);
      /*
       * Set alignment of textbox based on language.
       */
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
      {
    	  // Numbers are right-aligned in left-to-right locales and left-aligned otherwise; these
    	  // absolute constants are set per field.
    	  delayField.setHorizontalAlignment(SwingConstants.RIGHT);
      } 
      else 
      {
    	  delayField.setHorizontalAlignment(SwingConstants.LEFT);
      }
      delayField.addActionListener(this);
      addToPanel(textPanel, delayField, gridBagConstraints1, 0, 0, 1, 1);
      
      gridBagConstraints1.insets  = new java.awt.Insets(0, 5,  0, 0);
      label = new JLabel(resources.getString("lbl.delaybetweenputs"));
      label.setForeground(Color.black);      
      addToPanel(textPanel, label, gridBagConstraints1, 1, 0, 4, 1);
      
      /**
       * Number of threads to write messages.
       */
      gridBagConstraints1.insets  = new java.awt.Insets(5, 10,  0, 0);

      // A default of "1" starts a single worker thread.
      threadsField = new JTextField("1", 5);
      /*
       * Set alignment of textbox based on language.
       */
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
      {
    	  threadsField.setHorizontalAlignment(SwingConstants.RIGHT);
      } 
      else 
      {
    	  threadsField.setHorizontalAlignment(SwingConstants.LEFT);
      }
      threadsField.addActionListener(this);
      addToPanel(textPanel, threadsField, gridBagConstraints1, 0, 1, 1, 1);
      
      gridBagConstraints1.insets  = new java.awt.Insets(5, 5,  0, 0);
      label = new JLabel(resources.getString("lbl.numberofthreads"));
      label.setForeground(Color.black);
      addToPanel(textPanel, label, gridBagConstraints1, 1, 1, 5, 1);

      /**
       * Number of messages to write per thread.
       */
      gridBagConstraints1.insets  = new java.awt.Insets(5, 10,  0, 0);

      // A default of "100" messages per worker thread.
      messagesPerThreadField = new JTextField("100", 5);
      /*
       * Set alignment of textbox based on language.
       */
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
      {
    	  messagesPerThreadField.setHorizontalAlignment(SwingConstants.RIGHT);
      } 
      else 
      {
    	  messagesPerThreadField.setHorizontalAlignment(SwingConstants.LEFT);
      }
      messagesPerThreadField.addActionListener(this);
      addToPanel(textPanel, messagesPerThreadField, gridBagConstraints1, 0, 2, 1, 1);
      
      gridBagConstraints1.insets  = new java.awt.Insets(5, 5,  0, 0);
      label = new JLabel(resources.getString("lbl.numberofmessagestobewrittenperthread"));
      label.setForeground(Color.black);
      addToPanel(textPanel, label, gridBagConstraints1, 1, 2, 5, 1);
      
      gridBagConstraints1.insets  = new java.awt.Insets(0, 5,  0, 0);
      // An extra label row under the messages-per-thread field, indented by the smaller 5 pixel
      // inset to line up with the other labels.
      label = new JLabel(resources.getString("lbl.blankunlimited"));
      label.setForeground(Color.black);
      addToPanel(textPanel, label, gridBagConstraints1, 1, 3, 5, 1);

      gridBagConstraints1.insets  = new java.awt.Insets(5, 0,  0, 0);
      // The text panel takes row 4, all five columns and three rows of the frame grid.
      addToFrame(textPanel, gridBagConstraints1, 0, 4, 5, 3);

     
      JPanel replyPanel = new JPanel(new GridBagLayout());
      replyPanel.setBorder(BorderFactory.createTitledBorder(" " + resources.getString("dialog.replyqueueoptions") + " "));

      /**
       * Use Temp Dynamic queue for replies
       */
      useTempDynQCheck = new JCheckBox(resources.getString("cb.usetempdynq"));
      // Checked by default, which matches the reply controls below starting disabled.
      useTempDynQCheck.setSelected(true);
      gridBagConstraints1.insets  = new java.awt.Insets(0, 5,  0, 0);
      addToPanel(replyPanel, useTempDynQCheck, gridBagConstraints1, 0, 0, 1, 1);

      /**
       * Reply-To Q / Qmgr name and reply select button.
       */
      // Reply To Q / QMgr.
      gridBagConstraints1.insets  = new java.awt.Insets(0, 27,  0, 0);      
      replyToLabel = new JLabel(resources.getString("tp.replytoq") + " / " +
                        resources.getString("dialog.qmgrname") + " ");
      replyToLabel.setForeground(Color.black);      
      // The label starts disabled together with its field and button, and is re-enabled only
      // through the check box listener.
      replyToLabel.setEnabled(false);
      addToPanel(replyPanel, replyToLabel, gridBagConstraints1, 0, 1, 2, 1);
      // Reply Qmgr text box
      gridBagConstraints1.insets  = new java.awt.Insets(2, 27,  0, 0);
      replyQmgrField = new JTextField("", 34);
      replyQmgrField.setEditable(false);
      replyQmgrField.addActionListener(this);
      // Read-only and disabled; as with the main queue field, its value is set through the Select
      // button only.
      replyQmgrField.setEnabled(false);
      addToPanel(replyPanel, replyQmgrField, gridBagConstraints1, 0, 2, 4, 1);
      // Reply select button
      gridBagConstraints1.insets  = new java.awt.Insets(2, 5,  0, 0);
      replyQueueSelectButton = new ImageButton(resources.getString("button.select"),
    		  										      this, "images/16/openq.png",
                                                          btnImageSize, true, "Select");
      // Disabled until the temporary dynamic queue box is cleared; enableButtons also enables it
      // only in that case.
      replyQueueSelectButton.setEnabled(false);
      addToPanel(replyPanel, replyQueueSelectButton, gridBagConstraints1, 4, 2, 1, 1);

      /**
       * Get replies by Correl Id or Msg Id check box.
       */
      correlIdCheck = new JCheckBox(resources.getString("cb.getreplybycorrelid"));
      // Checked but disabled at start, so its value still reaches each worker through
      // correlIdCheck.isSelected() even while greyed out.
      correlIdCheck.setSelected(true);
      correlIdCheck.setEnabled(false);
      gridBagConstraints1.insets  = new java.awt.Insets(0, 5,  0, 0);
      addToPanel(replyPanel, correlIdCheck, gridBagConstraints1, 0, 3, 1, 1);

      gridBagConstraints1.insets = new java.awt.Insets(5, 10,  0, 0);
      // The reply panel sits at row 7, below the three rows used by the text panel.
      addToFrame(replyPanel, gridBagConstraints1, 0, 7, 5, 4);

      
      /**
       * Build the panel for source selection
       */
      JPanel sourcePanel = new JPanel(new GridBagLayout());
      sourcePanel.setBorder(BorderFactory.createTitledBorder(" " + resources.getString("lbl.datasource") + " "));
      
      /**
       * Text File radio button and file select button
       */
      loadTextRadio = new JRadioButton(resources.getString("radio.loadfromtextfile"));
      /**
       * Back up radio button and file select button
       */
      loadBackupRadio = new JRadioButton(resources.getString("radio.loadfrombkupfile"));
      /**
       * Text box radio button
       */
      loadScreenRadio = new JRadioButton(resources.getString("radio.loadfromscreen"));
      

      gridBagConstraints1.insets = new java.awt.Insets(0, 0,  0, 0);
      // The group makes the three data-source radios mutually exclusive, so exactly one stays
      // selected once one is set.
      ButtonGroup bg = new ButtonGroup();
      bg.add(loadTextRadio);
      bg.add(loadBackupRadio);
      bg.add(loadScreenRadio);
      
      /*
       * Add text file 
       */
      gridBagConstraints1.insets = new java.awt.Insets(0, 5,  0, 5);
      // Radio clicks are matched by event source in actionPerformed, which switches which browse
      // button and text area are enabled.
      loadTextRadio.addActionListener(this);
      addToPanel(sourcePanel, loadTextRadio, gridBagConstraints1, 0, 0, 3, 1);
      gridBagConstraints1.insets = new java.awt.Insets(2, 5,  5, 5);

      textFileField = new JTextField("", 32);
      // The path can be set only through the browse action, not typed.
      textFileField.setEditable(false);
      addToPanel(sourcePanel, textFileField, gridBagConstraints1, 0, 1, 2, 1);
 
      gridBagConstraints1.insets = new java.awt.Insets(2, 5,  5, 5);
      browseTextButton = new ImageButton(resources.getString("button.browse"), 
                                           this, "images/16/tree.gif", 
                                           btnImageSize, true, "Browse");
      // Starts disabled because the screen radio is the default; selecting the text-file radio
      // enables it.
      browseTextButton.setEnabled(false);
      addToPanel(sourcePanel, browseTextButton, gridBagConstraints1, 2, 1, 1, 1);

      
      /*
       * Add backup file 
       */
      gridBagConstraints1.insets = new java.awt.Insets(0, 5,  0, 5);
      loadBackupRadio.addActionListener(this);
      addToPanel(sourcePanel, loadBackupRadio, gridBagConstraints1, 0, 2, 3, 1);

      gridBagConstraints1.insets = new java.awt.Insets(2, 5,  5, 5);
      backupFileField = new JTextField("", 32);
      backupFileField.setEditable(false);
      addToPanel(sourcePanel, backupFileField, gridBagConstraints1, 0, 3, 2, 1);
 
      gridBagConstraints1.insets = new java.awt.Insets(2, 5,  5, 5);
      browseBackupButton = new ImageButton(resources.getString("button.browse"), 
                                           this, "images/16/tree.gif", 
                                           btnImageSize, true, "Browse");
      // Enabled only while the backup-file radio is selected.
      browseBackupButton.setEnabled(false);
      addToPanel(sourcePanel, browseBackupButton, gridBagConstraints1, 2, 3, 1, 1);

      
      /*
       * Add screen text area 
       */
      gridBagConstraints1.insets = new java.awt.Insets(0, 5,  0, 5);
      // Screen input is the default source, matching the text area starting enabled and both
      // browse buttons disabled.
      loadScreenRadio.setSelected(true);
      loadScreenRadio.addActionListener(this);
      addToPanel(sourcePanel, loadScreenRadio, gridBagConstraints1, 0, 4, 3, 1);
      
      gridBagConstraints1.insets = new java.awt.Insets(2, 5,  0, 5);
      // The scroll pane, not the text area itself, is placed so long messages scroll inside five
      // columns and three rows.
      addToPanel(sourcePanel, messageScroll, gridBagConstraints1, 0, 5, 5, 3);
      
      gridBagConstraints1.insets = new java.awt.Insets(10, 10,  0, 10);
      // The source panel starts at row 11 and spans eight rows, below the reply panel.
      addToFrame(sourcePanel, gridBagConstraints1, 0, 11, 5, 8);


      /**
       * status information panel
       */
      JPanel statusPanel = new JPanel(new GridBagLayout());

      /**
       *  Get count and put count.
       */
      gridBagConstraints1.insets = new java.awt.Insets(0, 10,  0, 5);
	  label = new JLabel(resources.getString("lbl.totalmessagesretrieve"));
      label.setForeground(Color.black);
      addToPanel(statusPanel, label, gridBagConstraints1, 0, 0, 3, 1);

      // Six columns wide and read-only; only incrementGetCount and startSending write to it.
      getCountField = new JTextField("0", 6);
      getCountField.setEditable(false);
      /*
       * Set alignment of textbox based on language.
       */
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
      {
          getCountField.setHorizontalAlignment(SwingConstants.RIGHT);
      } 
      else 
      {
          getCountField.setHorizontalAlignment(SwingConstants.LEFT);
      }
      addToPanel(statusPanel, getCountField, gridBagConstraints1, 3, 0, 1, 1);

      gridBagConstraints1.insets = new java.awt.Insets(2, 10,  0, 5);
      label = new JLabel(resources.getString("lbl.totalmessageswritten"));
      label.setForeground(Color.black);
      addToPanel(statusPanel, label, gridBagConstraints1, 0, 1, 3, 1);

      putCountField = new JTextField("0", 6);
      putCountField.setEditable(false);
      /*
       * Set alignment of textbox based on language.
       */
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
      {
          putCountField.setHorizontalAlignment(SwingConstants.RIGHT);
      } 
      else 
      {
          putCountField.setHorizontalAlignment(SwingConstants.LEFT);
      }
      addToPanel(statusPanel, putCountField, gridBagConstraints1, 3, 1, 1, 1);
      
      label = new JLabel(resources.getString("lbl.elapsedtime"));
      label.setForeground(Color.black);      
      addToPanel(statusPanel, label, gridBagConstraints1, 0, 2, 3, 1);
      // Reset to "0" at each start; nothing else in this class writes to it.
      elapsedField = new JTextField("0", 6);
      elapsedField.setEditable(false);
      /*
       * Set alignment of textbox based on language.
       */
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
      {
          elapsedField.setHorizontalAlignment(SwingConstants.RIGHT);
      } 
      else 
      {
          elapsedField.setHorizontalAlignment(SwingConstants.LEFT);
      }
      addToPanel(statusPanel, elapsedField, gridBagConstraints1, 3, 2, 1, 1);
 
      
      gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
      // Row 100 places the status panel below every other row, since empty grid rows between 19
      // and 100 take no space.
      addToFrame(statusPanel, gridBagConstraints1, 0, 100, 4, 3);


      /**
       * Buttons for the panel
       */
      JPanel buttonPanel = new JPanel(new GridBagLayout());
      gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 0);
      // The command "StartCmd" matches the File menu item, so the button and the menu item take
      // the same path in actionPerformed.
      startButton = new ImageButton(resources.getString("button.start"),
    		  										  this, "images/16/green_ball.gif",
                                                          btnImageSize, false, "StartCmd");
      addToPanel(buttonPanel, startButton, gridBagConstraints1, 0, 0, 1, 1);

      gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
      stopButton = new ImageButton(resources.getString("button.stop"),
                                           this, "images/16/stop_sign_red.gif",
                                           btnImageSize, false, "StopCmd");
      addToPanel(buttonPanel, stopButton, gridBagConstraints1, 0, 1, 1, 1);
      
      gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
      // "CloseCmd" is shared with the menu item; both end in closeFrame.
      closeButton = new ImageButton(resources.getString("button.close"),
                                            this, "images/16/document-close-3.png",
                                            btnImageSize, true, "CloseCmd");
      addToPanel(buttonPanel, closeButton, gridBagConstraints1, 0, 2, 1, 1);
      

      // CENTER is set only here, and the button panel is the last component added, so no earlier
      // cell is affected.
      gridBagConstraints1.anchor = GridBagConstraints.CENTER;
      gridBagConstraints1.insets = new java.awt.Insets(15, 5, 10, 0);
      // The button panel shares row 100 with the status panel, in column 4 next to it.
      addToFrame(buttonPanel, gridBagConstraints1, 4, 100, 1, 3);
      
      // Added after all reply controls exist, because the listener receives this frame and works
      // on its fields.
      useTempDynQCheck.addActionListener(new SimToggleControlsListener(this));
      
      // One adapter instance serves the frame and the five focusable controls that receive it
      // below.
      SimKeyAdapter key_adapter = new SimKeyAdapter(this);
      
      addKeyListener(key_adapter);
        
      queueNameField.addKeyListener(key_adapter);
      
      selectQueueButton.addKeyListener(key_adapter);
      
      startButton.addKeyListener(key_adapter);
      
      stopButton.addKeyListener(key_adapter);
      
      closeButton.addKeyListener(key_adapter);  
      
      // Window events go to a SimWindowAdapter that receives this frame.
      addWindowListener(new SimWindowAdapter(this));

      /*
       * Enable the buttons.
       */
      if (connInfo.qmgrName != null && "".equals(connInfo.qmgrName) == false)
      {
    	  // Called only when a queue manager name is present, because enableButtons builds the
    	  // title from qmgrName and queueManager.getName(); otherwise the title keeps its short
    	  // form.
    	  enableButtons();
      }

      /*
       * Set text alignment for the Textfields and textAreas based on language.
       */
      if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
      {
    	  // Runs after every component is in place so the orientation reaches the whole component
    	  // tree, menus included.
    	  applyComponentOrientation (java.awt.ComponentOrientation.LEFT_TO_RIGHT);
      }
      else
      {
    	  applyComponentOrientation (java.awt.ComponentOrientation.RIGHT_TO_LEFT);
      }
      
      // The size comes from pack, not from WindowSettings; only the saved location was restored
      // earlier, and the frame becomes visible before the constructor returns.
      pack();
      
      setVisible(true);
	  validate();

      TraceLogger.trace(LOG_NAME, "<init>", "bottom");
		
	}
	
	/**
	 * This method saves the window settings for the this window
	 * so it can be restored like before.
	 * 
	 * @see WindowSettings
	 */
	final void saveWindowSettings()
	{
		TraceLogger.trace(LOG_NAME, "saveWindowSettings", "");
		
	    // Saves width and height first, then position, both clamped at zero: a frame at (-8, -8)
	    // is stored as (0, 0).
	    Dimension size = this.getSize();
	    int x = (int)size.getWidth();
	    int y = (int)size.getHeight();
		if (x < 0)
			x = 0;
	    if (y < 0)
	    	y = 0;
	    prefs.saveSize(x, y);
	    
	    // getLocation is relative to the screen for a top-level window, so this is the point the
	    // constructor restores on the next open.
	    Point location = this.getLocation();
	    x = (int)location.getX();
	    y = (int)location.getY();
		if (x < 0)
			x = 0;
	    if (y < 0)
	    	y = 0;
	    prefs.saveLocation(x, y);
		
	}
	
    /**
     * This method builds the entire menu bar.
     */
    private void buildMenuBar() 
    {
    	TraceLogger.trace(LOG_NAME, "menuBar", "");

    	// Menu order is File, MQTools, Tools, Help; each label comes from the bundle.
    	JMenuBar menuBar = new JMenuBar();

    	/*
    	 * Build the File menu
    	 */
    	JMenu menu = new JMenu(resources.getString("menu.file"));
    	menuBar.add(menu);

    	// The Start and Stop items use the same command strings as the buttons, so actionPerformed
    	// handles both sources alike.
    	menu.add(startMenuItem = 
     	       MenuItemFactory.createItem(resources.getString("button.start"),
     				                 "images/16/green_ball.gif",
     				                 this,
     				                 "StartCmd",
     				                 0, 0, false));

    	menu.add(stopMenuItem = 
        	       MenuItemFactory.createItem(resources.getString("button.stop"),
        				                 "images/16/stop_sign_red.gif",
        				                 this,
        				                 "StopCmd",
        				                 0, 0, false));

    	menu.add(closeMenuItem = 
       	       MenuItemFactory.createItem(resources.getString("menu.close"),
       				                 "images/16/exit.gif",
       				                 this,
       				                 "CloseCmd",
       				                 0, 0, true));

     	/*
     	 * Build the MQTools menu
     	 */
     	menu = new JMenu(resources.getString("menu.mqtools"));
     	menuBar.add(menu);

     	// MQToolsMenu fills this menu and registers this frame as listener; its commands are later
     	// resolved by MQToolLauncher.launchTool in actionPerformed.
     	new MQToolsMenu(resources).buildMenu(menu, this);

     	/*
     	 * Build the Tools menu.
     	 */
     	menu = new JMenu(resources.getString("menu.tools"));
     	menuBar.add(menu);

     	// Items added here are resolved through ToolsActions.handleAction when their command
     	// reaches actionPerformed.
     	new ToolsMenu().addToolItems(menu, this);

     	/*
     	 * Build the Help menu.
     	 */
     	menu = new JMenu(resources.getString("menu.help"));
     	menuBar.add(menu);
     	
        menu.add(helpMenuItem =
         	       MenuItemFactory.createItem(resources.getString("menu.help") + "...",
         				                 "images/16/help.gif",
         				                 this,
         				                 "Help",
         				                 0, 0, true));

        // F1 opens help from anywhere in the window through the "Help" command.
        helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));   

        /*
         * Set menu alignment based on language.
         */
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
      	  menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else
        {
      	  menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
     	 
     	// The menu bar is attached only after its orientation is set, so the first display already
     	// follows the locale.
     	this.setJMenuBar(menuBar);

    }
	
    /**
	 * This method is used to build the popup menu.
	 */
	private void buildPopupMenu()
	{
		TraceLogger.trace(LOG_NAME, "addPopup", "");

		// Cut, Copy and Paste always act on messageTextArea, because actionPerformed routes these
		// commands only to it.
		popupMenu = new JPopupMenu();

		popupMenu.add(MenuItemFactory.createItem(resources.getString("menu.cut"),
    			                           "images/16/cut.png",
    			                           this,
    			                           "Cut",
    			                           0, 0, true));

		popupMenu.add(MenuItemFactory.createItem(resources.getString("menu.copy"),
                                           "images/16/copy.png",
                                           this,
                                           "Copy",
                                           0, 0, true));

		popupMenu.add(MenuItemFactory.createItem(resources.getString("menu.paste"),
                                           "images/16/paste.png",
                                           this,
                                           "Paste",
                                           0, 0, true));
		
		popupMenu.addSeparator();
		
		/*
		 * Add the InsertToken menu item & submenu.
		 */
		JMenu insertTokenMenu = new JMenu(resources.getString("menu.inserttoken"));
		popupMenu.add(insertTokenMenu );

        // One SimInsertTokenAction instance serves all ten token items; each item's command is the
        // literal token text, for example "${Date}".
        SimInsertTokenAction action = new SimInsertTokenAction(this);
        insertTokenMenu.add(MenuItemFactory.createTextItem("${Date}",
                                               action,
                                               "${Date}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${DateTime}",
                                               action,
                                               "${DateTime}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${FileName}",
                                               action,
                                               "${FileName}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${Hostname}",
                                               action,
                                               "${Hostname}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${LoopCounter}",
                                               action,
                                               "${LoopCounter}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${QMgrName}",
                                               action,
                                               "${QMgrName}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${QueueName}",
                                               action,
                                               "${QueueName}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${Thread}",
                                               action,
                                               "${Thread}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${Time}",
                                               action,
                                               "${Time}",
                                               0, 0, true));
        insertTokenMenu.add(MenuItemFactory.createTextItem("${UserId}",
                                               action,
                                               "${UserId}",
                                               0, 0, true));

        /*
         * Set menu alignment based on language.
         */
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
      	  popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else
        {
      	  popupMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
 		
	}

	/**
     * This is a convenience method for adding a component to the panel.
     *
     * @param p         the panel to add to
     * @param c         the Component to add
     * @param gbc       the GridBagConstraints
     * @param x         the x location in the grid
     * @param y         the y location in the grid
     * @param w         the number of columns the component occupies
     * @param h         the number of rows that the component occupies
     */
    private void addToPanel(JPanel p, Component c, GridBagConstraints gbc,
    		                int x, int y, int w, int h) 
    {
        // Sets position and span on the shared constraints before adding; the layout copies them,
        // so the caller may change gbc straight afterwards.
        gbc.gridx      = x;
        gbc.gridy      = y;
        gbc.gridwidth  = w;
        gbc.gridheight = h;
        p.add(c, gbc);
    }
  
    /**
     * This is a convenience method for adding a component to the frame.
     *
     * @param c         the Component to add
     * @param gbc       the GridBagConstraints
     * @param x         the x location in the grid
     * @param y         the y location in the grid
     * @param w         the number of columns the component occupies
     * @param h         the number of rows that the component occupies
     */
    private void addToFrame(Component c, GridBagConstraints gbc,
    		                int x, int y, int w, int h) 
    {
        // Same as addToPanel but adds to the frame's content pane, which uses the GridBagLayout
        // set in the constructor.
        gbc.gridx      = x;
        gbc.gridy      = y;
        gbc.gridwidth  = w;
        gbc.gridheight = h;
        this.getContentPane().add(c, gbc);
    }
    
	/**
	 * This method responds to menu item selection and button presses.
	 */
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		// Command strings are checked before event sources, so a component whose command is
		// "StartCmd", "StopCmd" or "CloseCmd" takes those branches whatever its source.
		String actionCmd = event.getActionCommand();
		Object src = event.getSource();
    	// A new ConnectionSettings is built for every event, even though only the tool-launcher
    	// branches read its context.
    	ConnectionSettings cs = new ConnectionSettings(queueClass);
		
		
		TraceLogger.trace(LOG_NAME, "actionPerformed", "actionCmd=" + actionCmd);
		
		// Buttons and menu items share these commands, so both routes call the same method.
		if (actionCmd.equals("StartCmd"))  
        { 
			startSending();
        }
		else if (actionCmd.equals("StopCmd"))   
		{ 
            stopSending();
        }
        else if (actionCmd.equals("CloseCmd"))
		{ 
			closeFrame();
		}
		else if (src == selectQueueButton)
		{
			// The two Select buttons open the same dialog and differ only in the listener passed
			// to selectQueue.
			selectQueue(new SimOpenQueueAction(this));
		}
		else if (src == replyQueueSelectButton)
		{
			selectQueue(new OpenReplyQueueAction(this));
		}
		else if (src == browseTextButton)
		{
			browseTextFile();
		}
		else if (src == browseBackupButton)
		{
			browseBackupFile();
		}
		else if (src == loadTextRadio)
		{
			// Each radio enables only the control for its own source, so at most one of the two
			// browse buttons and the text area is enabled at a time.
			browseTextButton.setEnabled(true);
			browseBackupButton.setEnabled(false);
			messageTextArea.setEnabled(false);
		}
		else if (src == loadBackupRadio)
		{
			browseTextButton.setEnabled(false);
			browseBackupButton.setEnabled(true);
			messageTextArea.setEnabled(false);
		}
		else if (src == loadScreenRadio)
		{
			browseTextButton.setEnabled(false);
			browseBackupButton.setEnabled(false);
			messageTextArea.setEnabled(true);
		}
		else if (actionCmd.equals("Cut"))   
		{ 
			// These call the standard JTextArea clipboard methods on the message area, whatever
			// component the popup was opened over.
			messageTextArea.cut();
		}
		else if (actionCmd.equals("Copy"))   
		{ 
			messageTextArea.copy();
		}
		else if (actionCmd.equals("Paste")) 
		{ 
			messageTextArea.paste();
		}
        else if (MQToolLauncher.launchTool(cs.getContext(), actionCmd, queueClass) == true)
        {
        	// do nothing
        }
        else if (ToolsActions.handleAction(cs.getContext(), actionCmd) == true)
        {
        	// do nothing
        }
        else if (actionCmd.equals("Help")) 
		{ 
			try
			{
				// The help path comes from the "Calvovia.User.Guide" system property; any
				// exception is printed and shown in an error dialog instead of being passed on.
				HelpLauncher.openDocument(System.getProperty("Calvovia.User.Guide"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				new MessageDialog(this,
                        e.getLocalizedMessage(),
                        resources.getString("popup.error"),
                        JOptionPane.ERROR_MESSAGE,
		                null);				
			}
		}
		else
		{
			// Commands that no branch handled, including any not claimed by the tool launchers,
			// are only traced.
			TraceLogger.trace(LOG_NAME, "actionPerformed", actionCmd + " - NOT defined!!!");
		}
	}
	
	/**
	 * This method will create the OpenQueueDialog.
	 */
	void selectQueue(ActionListener open_action)
	{
		TraceLogger.trace(LOG_NAME, "handleSelectButton", "");
		// The dialog is built each time; the listener argument decides what reacts when a queue is
		// opened in it.
		selectQueueDialog = 
			new OpenQueueDialog(true, resources, this, null, queueClass);		
		selectQueueDialog.setOpenListener(open_action);
		selectQueueDialog.setVisible(true);
	}

    /**
     * This method responds to the filechooser Text event.
     */
    public void browseTextFile()
    {
		TraceLogger.trace(LOG_NAME, "handleBrowseTextButton", "");

		// A fresh WindowSettings keyed by queueClass supplies the last directory used, so text and
		// backup browsing start in the same place.
		WindowSettings ws = new WindowSettings(queueClass);
		
        fileChooser = new DirectoryChooser(this,
                                      new SimBrowseTextAction(this));

        // The start directory is set after the chooser is built; SimBrowseTextAction receives the
        // choice.
        File start_dir = new File(ws.getLastDirectory());

        fileChooser.setStartDirectory(start_dir);
    }

    /**
     * This method responds to a browse button press
     */
    public void browseBackupFile()
    {
		TraceLogger.trace(LOG_NAME, "handleBrowseBackUpButton", "");

		WindowSettings ws = new WindowSettings(queueClass);
		
        fileChooser = new DirectoryChooser(this,
                                      new SimBrowseBackupAction(this));

        File start_dir = new File(ws.getLastDirectory());
        
        fileChooser.setStartDirectory(start_dir);
        // Unlike text browsing, backup browsing adds a SimBackupFileFilter to the chooser.
        fileChooser.setFileFilter(new SimBackupFileFilter(this));
    	
    }
    
    /**
     * This method responds to the Start button event.
     */
    final void startSending()
    {
		TraceLogger.trace(LOG_NAME, "handleStartButton", "");

		// The outer catch only sees a NumberFormatException from the messages-per-thread parse,
		// because the delay and thread parses have their own catches.
		try
		{
			try
			{
				// Parsed as an int even though the field is a long, so text above the int range,
				// such as "3000000000", falls to the catch and becomes 0.
				delayBetweenPuts = Integer.parseInt(delayField.getText().trim());
				if (delayBetweenPuts < 0)
				{
					delayBetweenPuts = 0;  // cannot be negative number of ms
					delayField.setText("0");
				}
			}
			catch (NumberFormatException e) 
			{
				delayBetweenPuts = 0;  // no delay between puts
				delayField.setText("0");
			}
	
			// Blank or whitespace-only text sets -1 for every worker; for example "  " gives -1,
			// while "50" gives 50.
			if (messagesPerThreadField.getText() == null || "".equals(messagesPerThreadField.getText().trim()))
			{
				messagesPerThread = -1;
			}
			else
			{
				// Non-numeric text here throws straight to the outer catch, so the form is never
				// locked and the thread count field is left unchecked.
				messagesPerThread = Integer.parseInt(messagesPerThreadField.getText().trim());
			}
			
			try
			{
				// For example "0" or "-3" become 1, and "abc" becomes 1 through the catch; the
				// field text is corrected to match in both cases.
				numThreads = Integer.parseInt(threadsField.getText().trim());
				if (numThreads < 1)
				{
					numThreads = 1;  // cannot write less than one thread
					threadsField.setText("1");
				}
			}
			catch (NumberFormatException e) 
			{
				numThreads = 1;  // default to one thread
				threadsField.setText("1");
			}

	        // Only the screen source is checked for empty input, and the check does not trim, so a
	        // text area holding only spaces passes.
	        if (loadScreenRadio.isSelected() &&
	        	(messageTextArea.getText() == null ||
	        	 "".equals(messageTextArea.getText())))
	        {
				new MessageDialog(this,
		                          resources.getString("popup.textareaempty"),
		                          resources.getString("popup.error"),
		                          JOptionPane.ERROR_MESSAGE,
				                  null);
				
				return;
	        }
			
			// The form is locked only after every input check has passed, so an early return
			// leaves the controls enabled.
			disableButtons();
			
			/**
			 * Reset field counters.
			 */
			getCount  = 0;
			// Counters and display fields are reset together so the screen starts from "0" for
			// each run.
			putCount  = 0;
			loopCount = 0;
			getCountField.setText("0");
			putCountField.setText("0");
			elapsedField.setText("0");
			stopped = false;
	
			// Any earlier timer is stopped before a new one is made, so a frame never has two tick
			// listeners running at once.
			if (updateTimer != null) updateTimer.stop();
			// javax.swing.Timer fires on the event dispatch thread every 1000 ms and calls
			// SimTimerTickListener with this frame.
			updateTimer = new Timer(1000, new SimTimerTickListener(this));
			updateTimer.start();
			
			/** 
			 * Create the array of worker threads and
			 * start them writing messages.
			 */
			workers = new SimPutThread[numThreads];    
	
		    /*
		     * Use a worker thread for each iteration.
			 * If loading from text file or screen,
			 * copy it to a byte array and create the
			 * worker threads passing the reference to
			 * the byte array.  Saves re-reading the
			 * file from disk and saves having to reset the
			 * browse text filename.
		     */
			if (loadScreenRadio.isSelected() || 
				loadTextRadio.isSelected())
			{
				// file_name stays null for screen input and carries the text-file path for file
				// input; it is passed to each worker alongside the bytes.
				String file_name = null;
				
				if (loadTextRadio.isSelected() == true)
				{
					file_name = textFileField.getText();
				}
				
				// The data is read once and the same array reference is passed to every worker. A
				// null result means the file could not be read; the error dialog has already been
				// shown, no worker is created and the run is stopped.
				byte[] buffer = getMessageData();
				// stopSending re-enables the controls that disableButtons locked, so a failed read
				// leaves the form usable with no workers created.
				if (buffer == null) { updateTimer.stop(); stopSending(); return; }
			    for (int i=0 ; i < workers.length ; i++) 
			    {
			    	try
			        {
			    		// The boolean argument is true only for the final worker, where i equals
			    		// workers.length - 1; with 3 threads only worker 2 gets true.
			    		workers[i] = 
			    			new SimPutThread(
			    					connInfo,
			    					queueManager, 
		                            replyQueue, correlIdCheck.isSelected(), 
		                            buffer, file_name,
		                            delayBetweenPuts, messagesPerThread, 
		                            (i == (workers.length-1)),
		                            i, resources, this);
			    		// Each start is followed by a 10 ms pause, so 50 threads delay this method
			    		// by about half a second; an interrupt only cuts that pause short.
			    		workers[i].start();
			    		try 
			    		{
			    		    Thread.sleep(10);
			    		}
			    		catch (InterruptedException ex) { }
			    	}
			        catch (Exception e)
			        {
			    		// A failure to build or start one worker is traced and printed, and the
			    		// loop carries on, so the array can hold null slots.
			    		TraceLogger.trace(LOG_NAME, "handleStartButton", "1. dead");
			    		e.printStackTrace();
			    	}
			    }
			}		    
		    else
			{
			    for (int i=0 ; i < workers.length ; i++) 
			    {
			    	try
			        {
			    		// For backup input no bytes are read here; the backup file path is passed
			    		// to each worker in place of the buffer and file name.
			    		workers[i] = 
			    			new SimPutThread(
			    					connInfo,
			    					queueManager, 
		                            replyQueue,
		                            correlIdCheck.isSelected(), 
			                        backupFileField.getText(),
		                            delayBetweenPuts, messagesPerThread, 
		                            (i == (workers.length-1)),
		                            i, resources, this);
			    		workers[i].start();
			    		try 
			    		{
			    		    Thread.sleep(10);
			    		}
			    		catch (InterruptedException ex) { }
			    	}
			        catch (Exception e)
			        {
			    		TraceLogger.trace(LOG_NAME, "handleStartButton", "2. dead");
			    		e.printStackTrace();
			    	}
			    }
			}
		}
		catch (NumberFormatException e) 
		{
			// Shown only for the messages-per-thread parse failure; nothing has been locked or
			// started at this point.
			new MessageDialog(this,
		          resources.getString("popup.invalidnumber"),
		          resources.getString("popup.error"),
		          JOptionPane.ERROR_MESSAGE,
		          null);			
		}
    }

	/**
	 * Returns the message data from the screen or from the text file,
	 * or null if the file could not be read.
	 */
	private byte[] getMessageData()
	{
		TraceLogger.trace(LOG_NAME, "getMessageData", "");
		
		byte[] buffer = null;
	
		// The screen source wins whenever its radio is selected; every other case reads the text
		// file named in textFileField.
		if (loadScreenRadio.isSelected() == true)  
	    {
			// String.getBytes() with no argument encodes with the platform default charset.
			buffer = (messageTextArea.getText()).getBytes();
	    }
	    else
	    {
	    	try
	    	{	    		
	    		// The whole file is read into one array, which startSending then shares with all
	    		// workers.
	    		buffer = FileUtil.readFile(textFileField.getText());
	    	}
	    	catch (IOException e)
	    	{
	    		TraceLogger.trace(LOG_NAME, "getMessageData", "IOException: Error: " + e);
	    		new MessageDialog(this,
		    		    	          "IOException: Error: " + e,
		    		    	          resources.getString("popup.error"),
		    		    	          JOptionPane.ERROR_MESSAGE,
		    		    	          null);
	    		// Returning null after the dialog tells startSending to stop the timer and unlock
	    		// the form.
	    		return null;
	    	} 
	    }
	    
	    return buffer;
		
	}

    /**
     * This method responds to the Stop button event.
     */
    final void stopSending()
    {
		TraceLogger.trace(LOG_NAME, "handleStopButton", "");

		// The flag is set before the workers are told to stop.
		stopped = true;

		if (workers != null)
		{
			for (int i=0 ; i < workers.length ; i++) 
			{
				// Null slots left by failed worker starts are skipped.
				if (workers[i] != null) workers[i].setStop();
			}
			// Dropping the array means a second stop, or a close after stop, finds no workers to
			// signal.
			workers = null;
		}

		// Unlocks the form straight away, without waiting for the workers to finish.
		enableButtons();
    }

    /**
     * This method responds to the Close button event.
     */
    final void closeFrame()
    {
		TraceLogger.trace(LOG_NAME, "handleCloseButton", "");

		// Workers are signalled the same way as in stopSending, but the form is not re-enabled,
		// since the window is about to go.
		if (workers != null)
		{
			for (int i=0 ; i < workers.length ; i++) 
			{
				if (workers[i] != null) workers[i].setStop();
			}
			workers = null;
		}

		// Size and location are saved before dismiss disposes the frame.
		saveWindowSettings();
		
		dismiss();		
    }

	/**
	 * This method enables the appropriate menu items and buttons.
	 */
	final void enableButtons()
	{
		TraceLogger.trace(LOG_NAME, "enableButtonsAndItems", "");
		
		// The title gets its long form here, such as "... [SC1] - QNAME on QMGR", using the bundle
		// text for "jframe.titleon".
		this.setTitle(
				resources.getString("menu.simclient") +  
				" [SC" + clientNumber + "] - " + queueManager.getName() + 
				" " + resources.getString("jframe.titleon") +
			    " " + connInfo.qmgrName);
		
		selectQueueButton.setEnabled(true);  // open the queue
		delayField.setEnabled(true);         // delay between puts
		threadsField.setEnabled(true);       // number of threads
		messagesPerThreadField.setEnabled(true);       // messages per thread

		useTempDynQCheck.setEnabled(true);  // use a temporary dynamic reply queue?
		// Reply-queue selection and the correl-id box open up only when the temporary dynamic
		// queue box is cleared.
		if (useTempDynQCheck.isSelected() == false)
		{
			replyQueueSelectButton.setEnabled(true);  // select the reply queue
			correlIdCheck.setEnabled(true);  // get reply messages by correl id or msg id
		}
		// Only the controls of the selected data source are re-enabled, mirroring the radio
		// branches in actionPerformed.
		if (loadTextRadio.isSelected() == true)
		{
			browseTextButton.setEnabled(true);
		}
		if (loadBackupRadio.isSelected() == true)
		{
			browseBackupButton.setEnabled(true);
		}
		if (loadScreenRadio.isSelected() == true)
		{
			messageTextArea.setEnabled(true);
		}
		loadTextRadio.setEnabled(true);
		loadBackupRadio.setEnabled(true);
		loadScreenRadio.setEnabled(true);

		// While idle, Start and Close are enabled and Stop is disabled, both in the menu and on
		// the buttons.
		startMenuItem.setEnabled(true);
		stopMenuItem.setEnabled(false);
		closeMenuItem.setEnabled(true);

		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
	}

	/**
	 * This method disables the appropriate menu items and buttons.
	 */
	private void disableButtons()
	{
		TraceLogger.trace(LOG_NAME, "disableButtonsAndItems", "");
		
		// Sets the same long title as enableButtons, so the title is correct even when a run
		// starts before enableButtons has run.
		this.setTitle(
				resources.getString("menu.simclient") +  
				" [SC" + clientNumber + "] - " + queueManager.getName() + 
				" " + resources.getString("jframe.titleon") +
			    " " + connInfo.qmgrName);
		
		selectQueueButton.setEnabled(false);  // open the queue
		delayField.setEnabled(false);         // delay between puts
		threadsField.setEnabled(false);       // number of threads
		messagesPerThreadField.setEnabled(false);       // messages per thread

		// Every input control is disabled whatever its previous state, so enableButtons must
		// restore each one by the same rules.
		replyQueueSelectButton.setEnabled(false); // Reply Q Select Button
		useTempDynQCheck.setEnabled(false); // Use Temp Dyn Q checkbox
		correlIdCheck.setEnabled(false);    // Correl ID Check box 

		browseTextButton.setEnabled(false); // Browse button for Text file
		browseBackupButton.setEnabled(false); // Browse button for backup file
		messageTextArea.setEnabled(false); // Message text area box

		loadTextRadio.setEnabled(false);
		loadBackupRadio.setEnabled(false);
		loadScreenRadio.setEnabled(false);

		// While running, only Stop is enabled, so the window cannot be closed through these
		// controls until the run stops.
		startMenuItem.setEnabled(false);
		stopMenuItem.setEnabled(true);
		closeMenuItem.setEnabled(false);

		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		closeButton.setEnabled(false);
	}
	
	
    /**
     * This method updates the get message count.
     */
	public void incrementGetCount() 
	{
		TraceLogger.trace(LOG_NAME, "updateGetMsgCount", "");

		// Increment and display happen under the shared static lock, so concurrent workers cannot
		// lose a count; two threads each adding once always yield +2.
		synchronized (getLock)
		{
			getCount++;  // Increment get count
			getCountField.setText(Integer.toString(getCount));
			getLock.notifyAll();
       }
	}

    /**
     * This method updates the PUT message count.
     * 
     * @see SimPutThread
     */
	public void incrementPutCount() 
	{
		TraceLogger.trace(LOG_NAME, "updatePutMsgCount", "");

		// Same scheme as incrementGetCount but under putLock, so get and put updates do not block
		// each other.
		synchronized (putLock)
		{
			putCount++;  // Increment put count
			putCountField.setText(Integer.toString(putCount));
			putLock.notifyAll();
		}
	}
	
	/**
     * This method is called from the SimPutThread worker thread after
     * the given number of messages have been written.
	 * 
	 * It shows the final put count and enables the buttons again.
	 */
	public void onWorkDone()
    {
		TraceLogger.trace(LOG_NAME, "doneMsgWork", "");
		
		// Writes the latest putCount to the field once more, then unlocks the form; the workers
		// array is left in place.
		stopped = true;
		putCountField.setText(Integer.toString(putCount));
		enableButtons();
    }

	void dismiss()
	{
		TraceLogger.trace(LOG_NAME, "dismiss", "");		

		// Hidden first, then disposed, which releases the window's native resources.
		this.setVisible(false);
		this.dispose();
	}


	/**
	 * This method is used to get the resource bundle for
	 * the user specified locale.
	*/
	private void loadBundle(Locale l) 
	{
	    // Both the constructor and buildMenuBar read resources, so this must run before either
	    // one.
	    String bundleName = "com.calvovia.mqve.lang/Lang";
	    resources = ResourceBundle.getBundle(bundleName, l);
	}
	
    /**
     * Open-queue callbacks from the base class are ignored; queue choice in this frame goes
     * through the listeners passed to selectQueue.
     */
    @Override
    public void openQueue(AppContext connInfo, QueueAttributes qa, boolean allowChg, boolean isSetCurDept)
    {
       // don't care    
    }
    
    /**
     * Topic-open callbacks from the base class are likewise ignored by this frame.
     */
    @Override
    public void openTopic(AppContext connInfo, QueueStatusEvent qse, boolean remember, boolean isAutoRefresh)
    {
       // don't care   
    }
}
