/*
 * Builds and runs the general preferences tab. It holds a startup section (a start-tool checkbox
 * and a read-only settings directory with a browse button), date and time format pickers with live
 * samples, font-size pickers and proxy settings. The constructor lays out the widgets and then
 * calls load, which copies values from the ConnectionSettings, WindowSettings and ProxyPreferences
 * stores into them; save writes the widget values back to the same stores. actionPerformed routes
 * combo, checkbox and button events, plus the Default command that restores built-in values.
 * Browsing goes through DirectoryChooser, QMgrInfoFileFilter and SettingsDirListener, and the
 * listener reaches back into the package-visible settingsDirField and directoryChooser fields.
 */
package com.calvovia.mqve.prefpanels;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.core.swing.ComponentUtil;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.components.IntegerSpinner;
import com.calvovia.common.core.swing.SelectionComboBox;
import com.calvovia.common.gui.dialogs.DirectoryChooser;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.prefs.ProxyPreferences;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mqve.MQVE;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Handles events from its own date and time combos, the proxy checkbox and the browse button, and
 * the Default command, all in one actionPerformed.
 */
public class GeneralPrefPanel
	extends JPanel
	implements ActionListener
{
	private final String logName = "GeneralPrefPanel";
	
	// Startup section widgets
	private JCheckBox startToolJvmCheck;
	/**
	 * Package-visible so SettingsDirListener can write the chosen directory straight into it.
	 */
	JTextField settingsDirField;
	private JButton browseButton;
	
	// Formatting section widgets
	private SelectionComboBox dateFormatBox;	
	private JTextField dateExampleField;
	private SelectionComboBox timeFormatBox;	
	private JTextField timeExampleField;

	private SelectionComboBox fixedWidthBox;
	private SelectionComboBox variableWidthBox;
	
	// Networking section widgets
	private JCheckBox proxyCheck;
	private JTextField proxyHostField;
	private IntegerSpinner proxyPortSpinner;
	
	/**
	 * The three preference stores, each created for MQVE.class; load reads from them and save
	 * writes to them.
	 */
	private ConnectionSettings generalPrefs;
	private WindowSettings displayPrefs;
	private ProxyPreferences proxyPrefs;
	
	private JDialog owner;
	/**
	 * Package-visible and assigned on each browse, so SettingsDirListener can ask it for the
	 * selected directory.
	 */
	DirectoryChooser directoryChooser;
	
	private ResourceBundle bundle = null;
    
	public GeneralPrefPanel(JDialog owner, ResourceBundle bundle, KeyListener keyListener) 
	{
		TraceLogger.trace(logName, "<init>", "");
		
		this.owner = owner;
		this.bundle = bundle;
		
		// Vertical alignment fraction for the button panel's absolute position; on macOS it moves
		// slightly lower, to 0.99 of the panel height.
		String buttonPosY = "0.98al";
		String osName = System.getProperty("os.name");
		osName = osName.toLowerCase();
		if (osName.startsWith("mac"))
		{
			buttonPosY = "0.99al";
		}
		
		generalPrefs = new ConnectionSettings(MQVE.class);
		displayPrefs = new WindowSettings(MQVE.class);
		proxyPrefs = new ProxyPreferences(MQVE.class);
		
		// calculate size of browse button
		int verticalStrutValue = TextMetrics.stringWidth(bundle.getString("button.browse"), new JButton());
		// Button width is the label's text width plus 55 pixels, with a floor of 90. A 20-pixel
		// label gives 75, which is raised to 90; a 50-pixel label gives 105.
		verticalStrutValue += 55;
		
		if (verticalStrutValue < 90)
		{
			verticalStrutValue = 90;
		}
		Dimension buttonSize = new Dimension(verticalStrutValue, 25);
		
		LC lc = new LC();
		AC colspec = new AC();
		AC rowspec = new AC();
		setLayout(new MigLayout(lc, colspec, rowspec));
		
		setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("tp.tabs.general") + " "));
	    
		//----------------Startup section---------------------
		startToolJvmCheck = new JCheckBox(bundle.getString("cb.starttooljvm"));
		add(startToolJvmCheck, "span 4, wrap");
		
        JLabel jvmLabel = new JLabel(bundle.getString("dialog.settingsdirectory") + ":");
		add(jvmLabel, "span 4, wrap");
		
		settingsDirField = new JTextField("", 40);
		// Read-only: it changes only through browsing, restoreDefaults or the QMgrInfo system
		// property.
		settingsDirField.setEditable(false);
		// Right-to-left locales right-align the path text.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
			settingsDirField.setHorizontalAlignment(JTextField.LEFT);
		else
			settingsDirField.setHorizontalAlignment(JTextField.RIGHT);
		add(settingsDirField, "span 6, growx");
		
		browseButton = new ImageButton(bundle.getString("button.browse"), this, "images/16/tree.gif", buttonSize, true, "Browse");
		add(browseButton, "wrap para");
		
		//----------------Formatting section----------------
		ComponentUtil.addSeparator(this, bundle.getString("lbl.format.dateandtimeformatting"));
        
        JLabel dateLabel = new JLabel(bundle.getString("format.date") + ": ");
		add(dateLabel, "span 2");
        
        JLabel dateExampleLabel = new JLabel(bundle.getString("lbl.example") + ": ");
		add(dateExampleLabel, "span 2, wrap");
		
        String dateFormat[] =
        {
    	    "yyyy-MM-dd",
			"yyyy/MM/dd",
            "MM-dd-yyyy",
            "MM/dd/yyyy",
            "dd-MM-yyyy",
            "dd/MM/yyyy",
            "MMMM d, yyyy",
            "MMM d, yyyy",
            "d. MMM. yyyy",
            "d. MMMM yyyy",
            "EE, MMM d, yyyy",
            "EE dd-MMM yyyy",
            "EE, MMMM d, yyyy",
            "EEEE MMMM d, yyyy"
        };
		// Date patterns are offered as SimpleDateFormat strings; the first is chosen until load
		// selects the stored one.
		dateFormatBox = new SelectionComboBox(dateFormat, this, 0, new Dimension(80, 25));
		add(dateFormatBox, "span 2");
		
		dateExampleField = new JTextField("?", 22);
		dateExampleField.setEditable(false);
		add(dateExampleField, "span 4, wrap para");
		
        JLabel timeLabel = new JLabel(bundle.getString("format.time") + ": ");
		add(timeLabel, "span 2");
		
        JLabel timeExampleLabel = new JLabel(bundle.getString("lbl.example") + ": ");
		add(timeExampleLabel, "span 2, wrap");
		
        String timeFormat[] =
        {
            "HH:mm:ss.SSS",
            "H:mm:ss.SSS",
            "H:m:ss.SSS",
            "H:m:s.SSS",
            "hh:mm:ss.SSS a",
            "h:mm:ss.SSS a",
            "h:m:ss.SSS a",
            "h:m:s.SSS a",
            "hh:mm:ss a",
            "h:mm:s a"
        };
		timeFormatBox = new SelectionComboBox(timeFormat, this, 0, new Dimension(80, 25));
		add(timeFormatBox, "span 2");
		
		timeExampleField = new JTextField("?", 14);
		timeExampleField.setEditable(false);
		
		add(timeExampleField, "span 4, wrap para");
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
		{
			dateExampleField.setHorizontalAlignment(JTextField.LEFT);
			timeExampleField.setHorizontalAlignment(JTextField.LEFT);
		}
		else
		{
			dateExampleField.setHorizontalAlignment(JTextField.RIGHT);
			timeExampleField.setHorizontalAlignment(JTextField.RIGHT);
		}
		
		ComponentUtil.addSeparator(this, bundle.getString("lbl.font.sizes"));
		
		JLabel label1 = new JLabel(bundle.getString("lbl.variable.width") + ":");
		add(label1);
		
		// One list of sizes is shared by both font combos; the entries are strings, so save parses
		// them back to ints.
		String fontSizes[] = { "10", "11", "12", "14", "16", "18", "20", "22", "24" };
		variableWidthBox = new SelectionComboBox(fontSizes, this, 0);
		variableWidthBox.setPreferredSize(new Dimension(50, 25));
		add(variableWidthBox);
		
		JLabel label2 = new JLabel(bundle.getString("lbl.fixed.width") + ":");
		add(label2);

		fixedWidthBox = new SelectionComboBox(fontSizes, this, 0);
		fixedWidthBox.setPreferredSize(new Dimension(50, 25));
		add(fixedWidthBox, "wrap para");
		
		//----------------Networking section----------------
		ComponentUtil.addSeparator(this, bundle.getString("dialog.networkingproperties"));

		proxyCheck = new JCheckBox(bundle.getString("dialog.enableproxy"));
		// Toggling the checkbox switches host and port editability through actionPerformed.
		proxyCheck.addActionListener(this);
		add(proxyCheck, "span 6, wrap");
		
		JLabel proxyHostLabel = new JLabel(bundle.getString("dialog.proxyhost"));
		add(proxyHostLabel);
		
		proxyHostField = new JTextField("", 32);
		// Starts read-only; load, or ticking the proxy checkbox, makes it editable.
		proxyHostField.setEditable(false);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
			proxyHostField.setHorizontalAlignment(JTextField.LEFT);
		else
			proxyHostField.setHorizontalAlignment(JTextField.RIGHT);
		add(proxyHostField, "span 6, wrap");
		
		JLabel proxyPortLabel = new JLabel(bundle.getString("dialog.proxyport"));
		add(proxyPortLabel);
		
		proxyPortSpinner = new IntegerSpinner(1, 999999, 6);
		proxyPortSpinner.setEditable(false);
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
			proxyPortSpinner.setHorizontalAlignment(JTextField.RIGHT);
		else
			proxyPortSpinner.setHorizontalAlignment(JTextField.LEFT);
		add(proxyPortSpinner, "wrap");
				
		// Pins the button panel to the bottom right in left-to-right locales and to the bottom
		// left otherwise.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
			add(new PrefButtonPanel(owner, this, bundle, keyListener), "pos 1.0al " + buttonPosY);
		else
			add(new PrefButtonPanel(owner, this, bundle, keyListener), "pos 0.0al " + buttonPosY);
		
		// Must run after every widget exists and before the samples below, so the samples use the
		// loaded patterns.
		load();
		
		// Add the key listener to the panel and the startup section components
		this.addKeyListener(keyListener);
		// Only the panel and the startup section widgets get the key listener.
		startToolJvmCheck.addKeyListener(keyListener);
		settingsDirField.addKeyListener(keyListener);
		browseButton.addKeyListener(keyListener);
		
		// Formats the current time with the selected patterns to show a sample next to each combo.
		SimpleDateFormat sdf1 = new SimpleDateFormat((String) dateFormatBox.getSelectedItem());
		SimpleDateFormat sdf2 = new SimpleDateFormat((String) timeFormatBox.getSelectedItem());
		Date now = new Date();
		dateExampleField.setText(sdf1.format(now));
		timeExampleField.setText(sdf2.format(now));
			
	    // Applied last so the orientation reaches every child added above, including the button
	    // panel.
	    if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
	        applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);    
	    else
	        applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);    
	}

	/**
	 * Checks input only when the proxy is enabled. A null or empty host shows an error dialog
	 * titled with the host and port labels and returns false; otherwise it returns true.
	 */
	public boolean isInputValid()
	{
        TraceLogger.trace(logName, "validInput", "");
		
		boolean returnValue = true;

		if (proxyCheck.isSelected())
		{
			if ( (proxyHostField.getText() == null) || ("".equals(proxyHostField.getText())) )
			{
				returnValue = false;
				new MessageDialog(owner, 
			                      bundle.getString("dialog.proxyhost") + " / " + bundle.getString("dialog.proxyport"), 
			                      bundle.getString("popup.error"), 
			                      JOptionPane.ERROR_MESSAGE, 
			                      null);				
			}
		}

		return (returnValue);
	}
		
	public void save()
	{
        TraceLogger.trace(logName, "saveIt", "");
        
        generalPrefs.setStartToolJvm(startToolJvmCheck.isSelected());
        generalPrefs.setSettingsDirectory(settingsDirField.getText());
        
        displayPrefs.setDateFormat((String) dateFormatBox.getSelectedItem());
        displayPrefs.setTimeFormat((String) timeFormatBox.getSelectedItem());

        // Combo entries come from fontSizes, so parsing turns "14" into 14.
        displayPrefs.setVariableFontSize(Integer.parseInt((String) variableWidthBox.getSelectedItem()));
        displayPrefs.setFixedFontSize(Integer.parseInt((String) fixedWidthBox.getSelectedItem()));

        proxyPrefs.setProxyEnabled(proxyCheck.isSelected());
        // Leading and trailing spaces are trimmed before the host is stored.
        proxyPrefs.setProxyHost(proxyHostField.getText().trim());
        // The spinner value is unboxed from Integer into the stored int port.
        proxyPrefs.setProxyPort(((Integer) proxyPortSpinner.getValue()).intValue());
	}
	
	/**
	 * Copies stored values into the widgets. Combo selections match only entries that are in the
	 * combo lists.
	 */
	private void load()
	{
		TraceLogger.trace(logName, "loadPref", "");
		
        startToolJvmCheck.setSelected(generalPrefs.isStartToolJvm());
        settingsDirField.setText(generalPrefs.getSettingsDirectory());
        
        dateFormatBox.setSelectedItem(displayPrefs.getDateFormat());
        timeFormatBox.setSelectedItem(displayPrefs.getTimeFormat());
        
        // The stored int is turned into a string to match the combo entries; for example 12
        // becomes "12".
        variableWidthBox.setSelectedItem(displayPrefs.getVariableFontSize() + "");
        fixedWidthBox.setSelectedItem(displayPrefs.getFixedFontSize() + "");
         
        proxyCheck.setSelected(proxyPrefs.isProxyEnabled());
        proxyHostField.setText(proxyPrefs.getProxyHost());
        proxyPortSpinner.setValue(proxyPrefs.getProxyPort());
        
        // When the QMgrInfo system property is set, its value replaces the stored directory on
        // screen and browsing is disabled. A later save then stores that value.
        String qmgrProp = System.getProperty("QMgrInfo");
        if (qmgrProp != null)
        {
            browseButton.setEnabled(false);
            settingsDirField.setText(qmgrProp);
        }
        
        // Host and port start read-only in the constructor, so they are made editable only when
        // the proxy is on.
        if (proxyCheck.isSelected())
        {
        	proxyHostField.setEditable(true);
        	proxyPortSpinner.setEditable(true);
        }
	}
	
	/**
	 * Resets the widgets to built-in values only; nothing is stored until save runs.
	 */
	private void restoreDefaults()
	{
		TraceLogger.trace(logName, "setDefaults", "");
		
        startToolJvmCheck.setSelected(false);
        // Default directory is a fixed folder name under the user's home directory, joined with
        // the platform separator.
        String fName = System.getProperty("user.home") + System.getProperty("file.separator") + "Vendorsoft"; 
        settingsDirField.setText(fName);

        variableWidthBox.setSelectedItem("12");
        fixedWidthBox.setSelectedItem("12");
        
        dateFormatBox.setSelectedItem("yyyy/MM/dd");
        timeFormatBox.setSelectedItem("HH:mm:ss.SSS");
        
        proxyCheck.setSelected(false);
        // Makes host and port read-only to match the unticked checkbox.
        setProxyFieldsEnabled(false);
        proxyHostField.setText("");
        proxyPortSpinner.setValue(80);
        
        // Repeats the override from load so the QMgrInfo property still wins over the default
        // directory.
        String qmgrProp = System.getProperty("QMgrInfo");
        if (qmgrProp != null)
        {
            browseButton.setEnabled(false);
            settingsDirField.setText(qmgrProp);
        }
	}
	
	/**
	 * Toggles editability rather than the enabled state, so the values stay visible while the
	 * proxy is off.
	 */
	private void setProxyFieldsEnabled(boolean b)
	{
        TraceLogger.trace(logName, "flipProxy", "");

        proxyHostField.setEditable(b);
        proxyPortSpinner.setEditable(b);
	}
	
	/**
	 * Source checks run first; the Default command is matched by its action command instead of by
	 * a held component.
	 */
	public void actionPerformed(ActionEvent ie) 
	{
		Object source = ie.getSource();
		String actionCmd = ie.getActionCommand();
		
		TraceLogger.trace(logName, "actionPerformed", "actionCmd=" + actionCmd);
		
		// Re-formats the sample with the newly chosen pattern.
		if (source == dateFormatBox)
		{
			SimpleDateFormat sdf1 = new SimpleDateFormat((String) dateFormatBox.getSelectedItem());
			Date now = new Date();
			dateExampleField.setText(sdf1.format(now));
		}
		else if (source == timeFormatBox)
		{
			SimpleDateFormat sdf2 = new SimpleDateFormat((String) timeFormatBox.getSelectedItem());
			Date now = new Date();
			timeExampleField.setText(sdf2.format(now));
		}
		else if (source == proxyCheck)
		{
			setProxyFieldsEnabled(proxyCheck.isSelected());
		}
		else if (actionCmd.equals("Default"))
		{
			restoreDefaults();
		}
		else if (source == browseButton)
		{
			browseForSettingsDir();
		}
	}

	/**
	 * Creates a new chooser on each browse, wired to a SettingsDirListener that copies the chosen
	 * folder into settingsDirField.
	 */
	private void browseForSettingsDir()
	{
        TraceLogger.trace(logName, "handleBrowseButton", "");
		
		directoryChooser = new DirectoryChooser(owner, new SettingsDirListener(this));
    	
		// start at the saved settings directory
    	directoryChooser.setStartDirectory(new File(generalPrefs.getSettingsDirectory()));
	    // Limits the view to folders and QMgrInfo.db files.
	    directoryChooser.setFileFilter(new QMgrInfoFileFilter(this));
	}
}
