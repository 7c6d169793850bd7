/*
 * Builds the MQ general preferences tab. It covers how message properties are shown (named
 * properties or MQRFH2), default refresh rates for monitoring and status, and export defaults for
 * file splitting and optional trailer text. As in the general tab, the constructor lays out the
 * widgets, nests the radio and trailer groups in titled sub-panels, and calls load to fill them
 * from a MaskPreferences store; save writes the widget values back. isInputValid accepts every
 * input. actionPerformed handles the Default command and ties the trailer field's enabled state to
 * its checkbox.
 */
package com.calvovia.mqve.prefpanels;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.core.swing.ComponentUtil;
import com.calvovia.common.gui.components.IntegerSpinner;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mqve.MQVE;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * MQGeneralPrefPanel
 * <p>
 * The preference panel for the general MQ settings.
 */
public class MqGeneralPrefPanel
	extends JPanel
	implements ActionListener
{
	/**
	 * Tag passed to every TraceLogger.trace call in this class.
	 */
	private final String panelName = "MQGeneralPrefPanel";
	
	private JRadioButton showAsNpRadio;
	private JRadioButton showAsMqrfh2Radio;
		
	private IntegerSpinner monitorRefreshSpinner;
	private IntegerSpinner statusRefreshSpinner;
	
	private JRadioButton separateFilesRadio;
	private JRadioButton allMessagesRadio;
	
	private JCheckBox trailerCheck;
	private JTextField trailerField;

	/**
	 * The one preference store this panel reads in load and writes in save.
	 */
	private MaskPreferences generalPrefs;
	
	private ResourceBundle bundle = null;
	private JDialog owner;

    /**
     * MQGeneralPrefPanel constructor
     * @param owner The owner of this panel.
     * @param bundle The ResourceBundle to pass in.
     * @param keyListener The key listener to pass in.
     */
    public MqGeneralPrefPanel(JDialog owner, ResourceBundle bundle, KeyListener keyListener)
    {
		TraceLogger.trace(panelName, "<init>", "");

		this.owner = owner;
        this.bundle = bundle;
        
        // Vertical alignment fraction for the button panel's position, lowered slightly on macOS.
        String buttonPosY = "0.98al";
        String osName = System.getProperty("os.name");
        osName = osName.toLowerCase();
        if (osName.startsWith("mac"))
        {
        	buttonPosY = "0.99al";
        }

        generalPrefs = new MaskPreferences(MQVE.class);
        
        Dimension dim = new Dimension();
        Dimension dim1 = new Dimension();        
		if ("en".equals(System.getProperty("user.language")))
		{
			dim.setSize(70, 25);
			dim1.setSize(85, 25);
		}
		else
		{
			dim.setSize(80, 25);
			dim1.setSize(110, 25);
		}
		
		LC lc = new LC();
		AC colspec = new AC();
		AC rowspec = new AC();
		// The outer layout is built from the first LC object; the later reassignments of lc affect
		// only the nested sub-panels.
		setLayout(new MigLayout(lc, colspec, rowspec));
        
		lc = new LC();
		// Nested sub-panels get 5-unit insets, or 2 on macOS.
		lc = new LC().insets("5");
		if (osName.startsWith("mac")) 
		{
			lc = new LC().insets("2");
		}
		
		this.setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("dialog.mq") + " " + this.bundle.getString("tp.tabs.general") + " "));

		// The nested panel shares the outer layout's colspec and rowspec objects.
		JPanel tmpPanel = new JPanel(new MigLayout(lc, colspec, rowspec));
		tmpPanel.setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("dialog.handlingmsgprop") + " "));
    	showAsNpRadio = new JRadioButton(HexUtil.wrap(this.bundle.getString("dialog.showmsgpropasnp"), 70));
		// Named properties is the initial choice; load replaces it with the stored one.
		showAsNpRadio.setSelected(true);
		tmpPanel.add(showAsNpRadio, "span 4, wrap");
    	showAsMqrfh2Radio = new JRadioButton(HexUtil.wrap(this.bundle.getString("dialog.showmsgpropasmqrfh2"), 70));
		tmpPanel.add(showAsMqrfh2Radio, "span 4");
		// add it to a group so only one could be selected
		ButtonGroup radioGroup = new ButtonGroup();
		// The group keeps one choice selected, so load and restoreDefaults need only select one
		// radio to clear the other.
		radioGroup.add(showAsNpRadio);
		radioGroup.add(showAsMqrfh2Radio);		
		add(tmpPanel, "span 4, wrap para");
		
		ComponentUtil.addSeparator(this, this.bundle.getString("dialog.defaultsformonitoring"));
    	
    	add(new JLabel(this.bundle.getString("dialog.monitorrefreshrate") + " "), "span 3");
    	// restoreDefaults resets both spinners to 60.
    	monitorRefreshSpinner = new IntegerSpinner(60, 1, 999999, 9);
    	// Numbers sit right-aligned in left-to-right locales and left-aligned otherwise.
    	if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
    		monitorRefreshSpinner.setHorizontalAlignment(JTextField.RIGHT);
    	else
    		monitorRefreshSpinner.setHorizontalAlignment(JTextField.LEFT);
		add(monitorRefreshSpinner, "right, wrap");
		
    	add(new JLabel(this.bundle.getString("dialog.mwstatusrefreshrate") + " "), "span 3");
    	statusRefreshSpinner = new IntegerSpinner(60, 1, 999999, 9);
    	if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
    		statusRefreshSpinner.setHorizontalAlignment(JTextField.RIGHT);
    	else
    		statusRefreshSpinner.setHorizontalAlignment(JTextField.LEFT);
		add(statusRefreshSpinner, "right, wrap para");

		ComponentUtil.addSeparator(this, this.bundle.getString("dialog.defaultsforepxort"));

        // tmpPanel is reused for a new sub-panel, because the previous one is already added.
        tmpPanel = new JPanel(new MigLayout(lc, colspec, rowspec));
        tmpPanel.setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("dialog.messageandfilehandlingtitle") + " "));
        separateFilesRadio = new JRadioButton(this.bundle.getString("radio.separatemsg2file"));
        // Separate files is the initial export choice, until load selects the stored one.
        separateFilesRadio.setSelected(true);
		tmpPanel.add(separateFilesRadio, "span 4, wrap");        
        allMessagesRadio = new JRadioButton(this.bundle.getString("radio.allmessages2file"));
		tmpPanel.add(allMessagesRadio, "span 4");
		// add it to a group so only one could be selected
		radioGroup = new ButtonGroup();
		// Grouped like the property radios, so only one export mode is selected.
		radioGroup.add(separateFilesRadio);
		radioGroup.add(allMessagesRadio);		
		add(tmpPanel, "span 4, wrap");
        
		tmpPanel = new JPanel(new MigLayout(lc, colspec, rowspec));
		tmpPanel.setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("dialog.trailertexttitle") + " "));
        trailerCheck = new JCheckBox(this.bundle.getString("cb.appendtrailertext"));
        // Ticking the checkbox enables the trailer field through actionPerformed.
        trailerCheck.addActionListener(this);
		tmpPanel.add(trailerCheck, "span 4, wrap");

		trailerField = new JTextField("", 32);
		// Disabled until the checkbox is ticked or load finds the trailer flag set.
		trailerField.setEnabled(false);
        tmpPanel.add(trailerField, "span 4, wrap");
        
        // Fills the bundle pattern's placeholder with the literal quote, backslash, n, quote
        // characters; MessageFormat inserts arguments verbatim.
        String trailerText = MessageFormat.format(this.bundle.getString("lbl.useslashn"), new String("'\\n'"));
        tmpPanel.add(new JLabel(trailerText), "span 4");

        add(tmpPanel, "span 4");

        // Pins the button panel to the bottom right in left-to-right locales and to the bottom
        // left otherwise.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
            add(new PrefButtonPanel(owner, this, bundle, keyListener), "pos 1.0al " + buttonPosY);
        else
            add(new PrefButtonPanel(owner, this, bundle, keyListener), "pos 0.0al " + buttonPosY);
		
		// Runs after every widget exists so it can set them all.
		load();
		
		// Add a key listener to every one of the components
		this.addKeyListener(keyListener);
		// Every input widget gets the key listener, not only the panel.
		showAsNpRadio.addKeyListener(keyListener);
		showAsMqrfh2Radio.addKeyListener(keyListener);
		separateFilesRadio.addKeyListener(keyListener);
		allMessagesRadio.addKeyListener(keyListener);
		trailerCheck.addKeyListener(keyListener);
		trailerField.addKeyListener(keyListener);
		monitorRefreshSpinner.addKeyListener(keyListener);
		statusRefreshSpinner.addKeyListener(keyListener);
		
	    // Applied last so the orientation reaches every nested sub-panel and the button panel.
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
	        applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);    
	    else
	        applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);    
	}

    /**
     * Is the form field data valid?
     * @return 'true' if the form field data is valid, 'false' otherwise.
     */
    public boolean isInputValid()
	{
    	TraceLogger.trace(panelName, "validInput", "");

    	// No field here needs checking, so input is always accepted.
    	return (true);
	}
	
    /**
     * Save the form field data for preference retrieval later.
     */
	public void save()
	{
    	TraceLogger.trace(panelName, "saveIt", "");
		
        // Stores true for named properties and false when MQRFH2 is chosen.
        generalPrefs.setShowAsNamedProperties(showAsNpRadio.isSelected());

        if (monitorRefreshSpinner != null)
        	generalPrefs.setMonitorRefreshRate(((Integer) monitorRefreshSpinner.getValue()).intValue());			        
        // Spinner values are unboxed from Integer into the stored ints.
        generalPrefs.setStatusRefreshRate(((Integer) statusRefreshSpinner.getValue()).intValue());

        generalPrefs.setSeparateFiles(separateFilesRadio.isSelected());
        generalPrefs.setAppendTrailer(trailerCheck.isSelected());
        // Trailer text is trimmed, and it is stored even when the trailer checkbox is unticked.
        generalPrefs.setTrailerText(trailerField.getText().trim());
	}
	
    /**
     * Load the preferences and display the form field data.
     */
	private void load()
	{
		TraceLogger.trace(panelName, "loadPref", "");

		// Selecting one radio clears the other through its ButtonGroup.
		if (generalPrefs.isShowAsNamedProperties())
			showAsNpRadio.setSelected(true);
		else
			showAsMqrfh2Radio.setSelected(true);
			
        if (monitorRefreshSpinner != null)
        	monitorRefreshSpinner.setValue(generalPrefs.getMonitorRefreshRate());
        if (statusRefreshSpinner != null)
        	statusRefreshSpinner.setValue(generalPrefs.getStatusRefreshRate());

        // Same pattern for the export mode: a stored false selects all messages in one file.
        if (generalPrefs.isSeparateFiles())
        	separateFilesRadio.setSelected(true);
        else
        	allMessagesRadio.setSelected(true);
        
        trailerCheck.setSelected(generalPrefs.isAppendTrailer());
        trailerField.setText(generalPrefs.getTrailerText());

		// The field is enabled only when the stored flag is true. For example, a stored true ticks
		// the checkbox above and then enables the field; otherwise it stays disabled from the
		// constructor.
		if (generalPrefs.isAppendTrailer())
			trailerField.setEnabled(trailerCheck.isSelected());
	}
	
	/**
	 * Restore the default value for each form field.
	 */
	private void restoreDefaults()
	{
		TraceLogger.trace(panelName, "setDefaults", "");

		// The button group clears the MQRFH2 choice.
		showAsNpRadio.setSelected(true);
		
        if (monitorRefreshSpinner != null)
        	monitorRefreshSpinner.setValue(60);
        if (statusRefreshSpinner != null)
        	statusRefreshSpinner.setValue(60);
        
        separateFilesRadio.setSelected(true);
        
        trailerCheck.setSelected(false);
        trailerField.setText("");
        // Disabled to match the unticked checkbox.
        trailerField.setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent ie) 
	{
		Object source = ie.getSource();
		String actionCmd = ie.getActionCommand();
		
		TraceLogger.trace(panelName, "actionPerformed", "actionCmd=" + actionCmd);

		// Default is checked first, by action command, before the trailer checkbox source.
		if (actionCmd.equals("Default"))
		{
			restoreDefaults();
		}
		else if (source == trailerCheck)
			trailerField.setEnabled(trailerCheck.isSelected());
	}
}
