/*
 * Builds the queue section of the preferences dialog as a Swing form, fills it from stored
 * settings, and writes the form back when asked. The constructor lays out four groups of controls
 * with MigLayout and then calls loadPreferences. That method turns stored codes for queue type,
 * open context, reply context and backup format into combo indexes and radio selections.
 * savePreferences applies the reverse mappings and writes every control's value into two settings
 * stores. The panel also handles actions: a "Default" command resets the controls to fixed values
 * without saving them.
 */
package com.calvovia.mqve.prefpanels;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.core.swing.ComponentUtil;
import com.calvovia.common.gui.components.IntegerSpinner;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.model.ContextOption;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mqve.MQVE;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Form panel that owns its controls and the two settings stores behind them. Nothing is written to
 * the stores until savePreferences is called.
 */
public class QueuePrefPanel extends JPanel implements ActionListener {

    /**
     * Used only as the source tag in trace calls.
     */
    private final String panelName = "MQQueuePrefPanel";
    private JCheckBox warnOnEmptyCheck;
    private JCheckBox autoRetrieveCheck;
    private JCheckBox showSystemQueuesCheck;
    private JCheckBox showTemporaryQueuesCheck;
    private JTextField queueMaskField;
    private JComboBox queueTypeCombo;
    private JTextField queuePrefixField;
    private JCheckBox convertOnGetCheck;
    private IntegerSpinner maxMsgSizeSpinner;
    private IntegerSpinner maxMsgCountSpinner;
    private JComboBox contextCombo;
    private JRadioButton backupMqsdbRadio;
    private JRadioButton backupVeqRadio;
    private JRadioButton createNewFileRadio;
    private JRadioButton appendFileRadio;
    private JComboBox replyContextCombo;
    /**
     * Three display entries shared by contextCombo and replyContextCombo. Their array order
     * defines combo indexes 0 to 2, which the context switches in loadPreferences and
     * savePreferences decode, so reordering them requires changing all four switches.
     */
    private ContextOption[] contextOptions;
    /**
     * Store for the warn-on-empty flag only; every other setting read or written here goes through
     * queuePrefs.
     */
    private ConnectionSettings appPrefs;
    /**
     * Store for all queue settings except warn-on-empty. Both stores are created from MQVE.class
     * in the constructor.
     */
    private MaskPreferences queuePrefs;
    
    private ResourceBundle messages = null;   

    /**
     * Builds the controls top to bottom in layout order, then loads stored values, attaches the
     * key listener and applies the locale's orientation. Each bundle key read here must exist,
     * because ResourceBundle.getString throws MissingResourceException for a missing key and the
     * panel is then never built.
     */
    public QueuePrefPanel(JDialog dlg, ResourceBundle messages, KeyListener keyListener) {
        TraceLogger.trace(panelName, "<init>", "");
        this.messages = messages;

        String os_name = System.getProperty("os.name");
        // Vertical alignment used for the button panel's absolute position. On macOS it moves from
        // 0.98al to 0.99al, and the subpanel insets further down shrink from 5 to 2.
        String allign_button_panel = "0.98al";
        if (os_name.toLowerCase().startsWith("mac")) {
        	allign_button_panel = "0.99al";
        }

        // Both stores are read once by loadPreferences and written only by savePreferences.
        appPrefs = new ConnectionSettings(MQVE.class);
        queuePrefs = new MaskPreferences(MQVE.class);
        
        Dimension d1 = new Dimension();
        Dimension d2 = new Dimension();
        if ("en".equals(System.getProperty("user.language"))) {
        	d1.setSize(70, 25);
            d2.setSize(85, 25);		        	
        } else {
        	d1.setSize(80, 25);
            d2.setSize(110, 25);		        	
        }

        LC lc = new LC();
        AC ac = new AC();
        AC ac2 = new AC();
        this.setLayout(new MigLayout(lc, ac, ac2));
        
        // The border title joins two bundle strings, padded with spaces so the text does not touch
        // the border line.
        this.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("dialog.mq") + " " + messages.getString("menu.queue") + " "));
        lc = new LC();
        
        // Insets for the two bordered radio-button subpanels built below; those subpanels reuse
        // the outer layout's column and row constraints ac and ac2.
        LC grouplc = new LC().insets("5");
        if (os_name.toLowerCase().startsWith("mac")) {
        	grouplc = new LC().insets("2");
        }        

        this.warnOnEmptyCheck = new JCheckBox(messages.getString("cb.warnonempty"));
        // "wrap para" ends the row and adds a paragraph-sized gap before the next one.
        this.add(this.warnOnEmptyCheck, "span 2, wrap para");
        
        this.add(new JLabel(HexUtil.wrapText(messages.getString("cb.ifmsgdatalarger"), 80)), "span 6, wrap");
        
        this.autoRetrieveCheck = new JCheckBox(HexUtil.wrapText(messages.getString("cb.autoretrievemsgdata"), 80));
        this.add(this.autoRetrieveCheck, "span 6, wrap");
        
        //
        // "Defaults for List Queues"
        //
        ComponentUtil.addSeparator(this, messages.getString("dialog.defaultsforLQ"));
                
        this.showSystemQueuesCheck = new JCheckBox(messages.getString("cb.showsystemqueues"));
        this.add(this.showSystemQueuesCheck, "wrap");
        
        this.showTemporaryQueuesCheck = new JCheckBox(messages.getString("cb.showtemporaryqueues"));
        this.add(this.showTemporaryQueuesCheck, "wrap");
        
        this.add(new JLabel(messages.getString("dialog.maskforlistq")), "span 4");
        // The starting mask "*" and prefix "CSQ" are overwritten by loadPreferences; setDefaults
        // puts the same two strings back.
        this.queueMaskField = new JTextField("*", 9);
        this.add(this.queueMaskField, "right, wrap");
        
        this.add(new JLabel(messages.getString("dialog.queuetypeforlistq")), "span 4");
        this.queueTypeCombo = new JComboBox();
        this.queueTypeCombo.setEditable(false);
        // Item order is the index decoded by the queue type switches: 0 all, 1 local, 2 alias, 3
        // remote, 4 cluster. Adding or reordering items requires updating both switches.
        this.queueTypeCombo.addItem(messages.getString("cb.queue_type_all"));
        this.queueTypeCombo.addItem(messages.getString("cb.queue_type_local"));
        this.queueTypeCombo.addItem(messages.getString("cb.queue_type_alias"));
        this.queueTypeCombo.addItem(messages.getString("cb.queue_type_remote"));
        this.queueTypeCombo.addItem(messages.getString("cb.queue_type_cluster"));                
        this.queueTypeCombo.setPreferredSize(new Dimension(80, 25));
		// A JComboBox's default renderer is a JLabel subclass, so this cast holds while no custom
		// renderer is set. Item text is aligned to the leading edge of the locale's reading
		// direction.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {			
			((JLabel) queueTypeCombo.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
		} else {			
			((JLabel) queueTypeCombo.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		}		
        this.add(this.queueTypeCombo, "right, wrap");                
        
        this.add(new JLabel(messages.getString("dialog.queueprefixlabel") + " "), "span 4");
        this.queuePrefixField = new JTextField("CSQ", 14);
        this.add(this.queuePrefixField, "span 2, right, wrap");
        
        //
        // "Defaults for Open Queues"
        //
        ComponentUtil.addSeparator(this, messages.getString("dialog.defaultsforOQ"));
        
        this.convertOnGetCheck = new JCheckBox(messages.getString("cb.convertonget"));
        this.add(this.convertOnGetCheck, "wrap");
        
        this.add(new JLabel(messages.getString("dialog.maxmsgsizelabel") + " "), "span 4");
        // Starting values 100000 and 1000 match the ones setDefaults restores. savePreferences
        // casts getValue to Integer, so the spinners' values must stay Integer objects.
        this.maxMsgSizeSpinner = new IntegerSpinner(Integer.valueOf(100000), 1, 104857600, 9);
		// Numbers sit at the trailing edge: right-aligned in left-to-right locales, left-aligned
		// otherwise.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {			
			this.maxMsgSizeSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			this.maxMsgSizeSpinner.setHorizontalAlignment(SwingConstants.LEFT);
		}               
        this.add(this.maxMsgSizeSpinner, "right, wrap");
        
        this.add(new JLabel(messages.getString("dialog.maxnumberofmsglabel") + " "), "span 4");
        this.maxMsgCountSpinner = new IntegerSpinner(Integer.valueOf(1000), 1, 9999999, 9);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {			
			this.maxMsgCountSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			this.maxMsgCountSpinner.setHorizontalAlignment(SwingConstants.LEFT);
		}                
        this.add(this.maxMsgCountSpinner, "right, wrap");
        
        this.add(new JLabel(messages.getString("dialog.context")), "span 4");
        this.contextCombo = new JComboBox();
        this.contextCombo.setEditable(false);
        // context values: 32 = default context, 16384 = no context, 2048 = set all context
        this.contextOptions = new ContextOption[3];
        // Each ContextOption pairs a bundle label with its numeric code; the combo shows the
        // entries in this order.
        this.contextOptions[0] = new ContextOption(messages.getString("cb.context.default_context"), 32);
        this.contextOptions[1] = new ContextOption(messages.getString("cb.context.no_context"), 16384);
        this.contextOptions[2] = new ContextOption(messages.getString("cb.context.set_all_context"), 2048);
        for (int loop=0; loop<this.contextOptions.length; loop++) {
            this.contextCombo.addItem(this.contextOptions[loop]);
        }        
        this.contextCombo.setPreferredSize(new Dimension(120, 25));
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {			
			((JLabel) this.contextCombo.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
		} else {			
			((JLabel) this.contextCombo.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		}
        this.add(this.contextCombo, "right, wrap");
        
        //
        // "Defaults for Backup Queues"
        //
        ComponentUtil.addSeparator(this, messages.getString("dialog.defaultsforBQ"));
                
        // Backup categories                
        JPanel panelPanel1 = new JPanel(new MigLayout(grouplc, ac, ac2));
        panelPanel1.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("lbl.fileformat") + " "));

        this.backupMqsdbRadio = new JRadioButton(messages.getString("cb.backuptomqsdb"));
        this.backupVeqRadio = new JRadioButton(messages.getString("cb.backuptoveq"));
        // Both format radios report to actionPerformed, which acts only on the command "Default",
        // so selecting a format has no effect beyond tracing.
        backupMqsdbRadio.addActionListener(this);
        backupVeqRadio.addActionListener(this);

        // Set up a button group to handle the radio buttons.
        ButtonGroup fileFormatGroup = new ButtonGroup();
        // The group keeps at most one format selected. The preselection below makes one always
        // selected, so savePreferences never sees both radios clear.
        fileFormatGroup.add(backupMqsdbRadio);
        fileFormatGroup.add(backupVeqRadio);

        panelPanel1.add(backupMqsdbRadio, "wrap");
        panelPanel1.add(backupVeqRadio);
        backupMqsdbRadio.setSelected(true);

        this.add(panelPanel1, "span 6, wrap");
                        
        // file handling                
        JPanel panelPanel2 = new JPanel(new MigLayout(grouplc, ac, ac2));
        panelPanel2.setBorder(BorderFactory.createTitledBorder(" " + messages.getString("lbl.filehandling") + " "));
        
        this.createNewFileRadio = new JRadioButton(messages.getString("cb.createnewbackupfile"));
        this.appendFileRadio = new JRadioButton(messages.getString("cb.appendmessagestobackupfile"));  
        
        // Preselected so the file-handling group starts with a choice; loadPreferences then
        // selects the stored one.
        createNewFileRadio.setSelected(true);

        // Set up a button group to handle the radio buttons.
        ButtonGroup fileCreationGroup = new ButtonGroup();
        fileCreationGroup.add(createNewFileRadio);
        fileCreationGroup.add(appendFileRadio);

        panelPanel2.add(createNewFileRadio, "wrap");
        panelPanel2.add(appendFileRadio);
        
        this.add(panelPanel2, "span 6, wrap");
        
        //
        // "Defaults for Reply Queues"
        //
        ComponentUtil.addSeparator(this, messages.getString("dialog.defaultsforRQ"));
        
        this.add(new JLabel(messages.getString("dialog.context")), "span 4");
        this.replyContextCombo = new JComboBox();
        this.replyContextCombo.setEditable(false);
        // Adds the same ContextOption instances used by contextCombo, so index 0 to 2 means the
        // same context in both combos.
        for (int loop=0; loop<this.contextOptions.length; loop++) {
            this.replyContextCombo.addItem(this.contextOptions[loop]);
        }        
        this.replyContextCombo.setPreferredSize(new Dimension(120, 25));
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {			
			((JLabel) this.replyContextCombo.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
		} else {			
			((JLabel) this.replyContextCombo.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		}
        this.add(this.replyContextCombo, "right, wrap");
        
        // An absolute position places the button panel at the trailing edge: x 1.0al for
        // left-to-right locales, 0.0al otherwise. The y value is the OS-dependent alignment chosen
        // at the start.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {        
	        this.add(new PrefButtonPanel(dlg, this, this.messages, keyListener),
	                        "pos 1.0al " + allign_button_panel);
        } else {
	        this.add(new PrefButtonPanel(dlg, this, this.messages, keyListener),
                "pos 0.0al " + allign_button_panel);
        }
        
        // Must run after every control exists, because it sets each one; a stored value that
        // matches no case selects the first item or radio.
        loadPreferences();
        
        // The same key listener is attached to the panel and to each control listed here.
        this.addKeyListener(keyListener);
        this.warnOnEmptyCheck.addKeyListener(keyListener);
        this.autoRetrieveCheck.addKeyListener(keyListener);
        this.showSystemQueuesCheck.addKeyListener(keyListener);
        this.showTemporaryQueuesCheck.addKeyListener(keyListener);
        this.queueMaskField.addKeyListener(keyListener);
        this.queueTypeCombo.addKeyListener(keyListener);
        this.queuePrefixField.addKeyListener(keyListener);
        this.convertOnGetCheck.addKeyListener(keyListener);
        this.maxMsgSizeSpinner.addKeyListener(keyListener);
        this.maxMsgCountSpinner.addKeyListener(keyListener);
        this.contextCombo.addKeyListener(keyListener);
        
		// Applied last so the orientation reaches every child added above, including both radio
		// subpanels and the button panel.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {			
	        this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		} else {			
	        this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

    }
    
    /**
     * Performs no checks and returns true for every panel state, so mask and prefix text reach
     * savePreferences as typed.
     */
    public boolean isInputValid()                   
    {
        TraceLogger.trace(panelName, "validInput", "");

        return true;
    }

    /*
     * ========================================================================================
     * 
     * savePreferences - save the configuration details.
     * 
     * ========================================================================================
     */
    public void savePreferences()
    {
        TraceLogger.trace(panelName, "saveIt", "");

        // Warn-on-empty goes to appPrefs; every other value below goes to queuePrefs.
        this.appPrefs.setWarnOnEmpty(this.warnOnEmptyCheck.isSelected());
        this.queuePrefs.setAutoRetrieveMsgData(this.autoRetrieveCheck.isSelected());
        // The spinner value is cast to Integer and unboxed before storing.
        this.queuePrefs.setMaxMsgSize(((Integer) this.maxMsgSizeSpinner.getValue()).intValue());                
        this.queuePrefs.setMaxNumberOfMsgs(((Integer) this.maxMsgCountSpinner.getValue()).intValue());                        
        this.queuePrefs.setQueuePrefix(this.queuePrefixField.getText());
        this.queuePrefs.setQueueMask(this.queueMaskField.getText());        
        this.queuePrefs.setShowSystemQueues(this.showSystemQueuesCheck.isSelected());
        this.queuePrefs.setShowTemporaryQueues(this.showTemporaryQueuesCheck.isSelected());
        
        // queue types: 1001 = all, 1 = local, 3 = alias, 6 = remote, 7 = cluster
        int queueType;
        // Reverse of the mapping in loadPreferences. For example, index 3 (remote) saves 6, and
        // any index outside 0 to 4, such as -1 when nothing is selected, falls back to 1001 (all).
        switch (this.queueTypeCombo.getSelectedIndex()) {        
            case 0:
                queueType = 1001;
                break;
            case 1:
                queueType = 1;
                break;
            case 2:
                queueType = 3;
                break;
            case 3:
                queueType = 6;
                break;
            case 4:
                queueType = 7;
                break;
            default:
                queueType = 1001;
        }        
        this.queuePrefs.setQueueType(queueType);
        this.queuePrefs.setConvertOnGet(this.convertOnGetCheck.isSelected());
        
        int context;
        // Decodes the contextOptions order. Index 1 saves 16384, and an index of -1 falls back to
        // 32, the default context.
        switch (this.contextCombo.getSelectedIndex()) {        
            case 0:
                context = 32;
                break;
            case 1:
                context = 16384;
                break;
            case 2:
                context = 2048;
                break;
            default:
                context = 32;
        }        
        this.queuePrefs.setOpenContext(context);
        
        // backup categories
        if (this.backupMqsdbRadio.isSelected()) {
            this.queuePrefs.setBackupFileFormat('S');
        } else {
            this.queuePrefs.setBackupFileFormat('V');
        }
        //
        // file creation
        //
        this.queuePrefs.setCreateNewBackupFile(this.createNewFileRadio.isSelected());
        
        //
        // context used with reply queues
        //
        int reply_context;
        // Same decoding as the open-context switch, using the same contextOptions order; index -1
        // falls back to 32.
        switch (this.replyContextCombo.getSelectedIndex()) {        
            case 0:
                reply_context = 32;
                break;
            case 1:
                reply_context = 16384;
                break;
            case 2:
                reply_context = 2048;
                break;
            default:
                reply_context = 32;
        }               
        this.queuePrefs.setReplyContext(reply_context);
    }

    /*
     * ========================================================================================
     * 
     * loadPreferences - load the configuration details.
     * 
     * ========================================================================================
     */
    private void loadPreferences()
    {
        TraceLogger.trace(panelName, "loadPref", "");

        // Values are copied straight from the stores into the controls; the combos and radios need
        // the mapping switches that follow.
        this.warnOnEmptyCheck.setSelected(this.appPrefs.isWarnOnEmpty());                
        this.autoRetrieveCheck.setSelected(this.queuePrefs.isAutoRetrieveMsgData());
        this.maxMsgSizeSpinner.setValue(this.queuePrefs.getMaxMsgSize());
        this.maxMsgCountSpinner.setValue(this.queuePrefs.getMaxNumberOfMsgs());
        this.queuePrefixField.setText(this.queuePrefs.getQueuePrefix());
        this.queueMaskField.setText(this.queuePrefs.getQueueMask());        
        this.showSystemQueuesCheck.setSelected(this.queuePrefs.isShowSystemQueues());
        this.showTemporaryQueuesCheck.setSelected(this.queuePrefs.isShowTemporaryQueues());
        
        int queue_type = this.queuePrefs.getQueueType();
        // Maps a stored code to a combo index, e.g. 6 selects index 3. An unknown code such as 2
        // selects index 0, so a later save rewrites it as 1001.
        switch (queue_type) {       
            case 1001:
                this.queueTypeCombo.setSelectedIndex(0);
                break;
            case 1:
                this.queueTypeCombo.setSelectedIndex(1);
                break;
            case 3:
                this.queueTypeCombo.setSelectedIndex(2);
                break;
            case 6:
                this.queueTypeCombo.setSelectedIndex(3);
                break;
            case 7:
                this.queueTypeCombo.setSelectedIndex(4);
                break;
            default:
                this.queueTypeCombo.setSelectedIndex(0);
        }
        
        this.convertOnGetCheck.setSelected(this.queuePrefs.isConvertOnGet());
        
        int context = this.queuePrefs.getOpenContext();
        // A stored 2048 selects index 2 (set all context); any code other than the three listed
        // shows the default context and is saved back as 32.
        switch (context) {       
            case 32:
                this.contextCombo.setSelectedIndex(0);
                break;
            case 16384:
                this.contextCombo.setSelectedIndex(1);
                break;
            case 2048:
                this.contextCombo.setSelectedIndex(2);
                break;
            default:
                this.contextCombo.setSelectedIndex(0);
        }
        
        // backup categories
        char fileFormat = this.queuePrefs.getBackupFileFormat();
        // Any stored format other than 'V' shows the MQSDB radio, so a later save writes 'S' for
        // it.
        switch (fileFormat) {
            case 'S':
                this.backupMqsdbRadio.setSelected(true);
                break;
            case 'V':
                this.backupVeqRadio.setSelected(true);
                break;
            default:
                this.backupMqsdbRadio.setSelected(true);
                break;
        }
        // file handling
        boolean createNewFile = this.queuePrefs.isCreateNewBackupFile();
        // Selecting one radio clears the other through fileCreationGroup, so only one call is
        // needed in each branch.
        if (createNewFile) {
            this.createNewFileRadio.setSelected(true);
        } else {
            this.appendFileRadio.setSelected(true);
        }        
        
        //
        // context used with reply queues
        //
        int reply_context = this.queuePrefs.getReplyContext();
        // Same mapping as the open context. For example, a stored 16384 selects index 1, and
        // unknown codes select index 0.
        switch (reply_context) {       
            case 32:
                this.replyContextCombo.setSelectedIndex(0);
                break;
            case 16384:
                this.replyContextCombo.setSelectedIndex(1);
                break;
            case 2048:
                this.replyContextCombo.setSelectedIndex(2);
                break;
            default:
                this.replyContextCombo.setSelectedIndex(0);
        }
    }

    /**
     * Resets the controls only; the stores keep their old values until savePreferences runs. Mask,
     * prefix and spinner values match the constructor's starting values, while warn-on-empty,
     * auto-retrieve and convert-on-get become true.
     */
    private void setDefaults()
    {
        TraceLogger.trace(panelName, "setDefaults", "");

        this.warnOnEmptyCheck.setSelected(true);
        this.autoRetrieveCheck.setSelected(true);
        this.maxMsgSizeSpinner.setValue(100000);
        this.maxMsgCountSpinner.setValue(1000);
        this.queuePrefixField.setText("CSQ");        
        this.queueMaskField.setText("*");        
        this.showSystemQueuesCheck.setSelected(false);
        this.showTemporaryQueuesCheck.setSelected(false);
        this.queueTypeCombo.setSelectedIndex(0);
        this.convertOnGetCheck.setSelected(true);
        this.contextCombo.setSelectedIndex(0);
        this.backupMqsdbRadio.setSelected(true);
        this.createNewFileRadio.setSelected(true);                
        this.replyContextCombo.setSelectedIndex(0);

    }
    
    /*
     * ========================================================================================
     * 
     * actionPerformed - method required by ActionListener.
     * 
     * ========================================================================================
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // Only the command "Default" has an effect; every other command, including those from the
        // format radios, is only traced.
        String actionCmd = evt.getActionCommand();

        TraceLogger.trace(panelName, "actionPerformed", "actionCmd=" + actionCmd);

        if (actionCmd.equals("Default"))        
        {
            setDefaults();
        }
    }    

}
