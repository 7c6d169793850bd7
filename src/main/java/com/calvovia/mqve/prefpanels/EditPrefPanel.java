/*
 * Edits two message-editor flags kept in ConnectionSettings, and the CSV and FIX viewer options
 * kept in ViewerSettings. The constructor builds three titled sub-panels under MigLayout and turns
 * each stored delimiter byte into a combo index by searching the matching Delimiters table. It
 * then places a PrefButtonPanel, calls loadPref and attaches the caller's key listener to every
 * control. Changes stay in the widgets until PreferencesDialog calls validInput and then saveIt,
 * which maps each selected index back through the same Delimiters table. A Default action command
 * resets the widgets through setDefaults without storing anything.
 */
package com.calvovia.mqve.prefpanels;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.core.settings.ViewerSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.core.swing.SelectionComboBox;
import com.calvovia.common.data.delimited.Delimiters;
import com.calvovia.mqve.MQVE;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class EditPrefPanel extends JPanel implements ActionListener {
    private final String logName = EditPrefPanel.class.getSimpleName();

    /**
     * Both editor options are kept in generalPrefs, unlike the CSV and FIX options, which go to
     * prefs.
     */
    private JCheckBox wrapTextCheckBox;
    private JCheckBox gutterCheckBox;

    private JCheckBox csvFirstRowCheckBox;
    private SelectionComboBox csvFieldDelimiterBox;
    private SelectionComboBox csvRecordSeparatorBox;

    private JCheckBox fixFirstRowCheckBox;
    private SelectionComboBox fixFieldDelimiterBox;
    private SelectionComboBox fixRecordSeparatorBox;

    private ConnectionSettings generalPrefs;
    private ViewerSettings prefs;

    /**
     * Labels for the combo boxes; index i of each array must name the byte at index i of the
     * matching Delimiters table, because selections are converted by index in both directions.
     */
    private String[] csvDelimiterChoices;
    private String[] fixDelimiterChoices;
    /**
     * Shared by both record-separator boxes, so it must line up with csvRecordSeparators and
     * fixRecordSeparators alike.
     */
    private String[] recordSeparatorChoices;

    private JDialog dialog;

    private ResourceBundle bundle = null;

    public EditPrefPanel(JDialog dialog, ResourceBundle bundle, KeyListener listener) {
        TraceLogger.trace(logName, "<init>", "");

        this.dialog = dialog;
        this.bundle = bundle;

        boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");

        // Vertical MigLayout alignment for the button panel: 0.98 of the height, or 0.99 on macOS.
        String yValueToUse = "0.98al";
        if (isMac) {
            yValueToUse = "0.99al";
        }

        generalPrefs = new ConnectionSettings(MQVE.class);
        prefs = new ViewerSettings(MQVE.class);

        csvDelimiterChoices = new String[5];
        csvDelimiterChoices[0] = this.bundle.getString("cb.delimier.comma");
        csvDelimiterChoices[1] = this.bundle.getString("cb.delimier.tab");
        csvDelimiterChoices[2] = this.bundle.getString("cb.delimier.bar");
        csvDelimiterChoices[3] = this.bundle.getString("cb.delimier.semicolon");
        csvDelimiterChoices[4] = this.bundle.getString("cb.delimier.caret");

        fixDelimiterChoices = new String[6];
        fixDelimiterChoices[0] = this.bundle.getString("cb.delimier.soh");
        fixDelimiterChoices[1] = this.bundle.getString("cb.delimier.comma");
        fixDelimiterChoices[2] = this.bundle.getString("cb.delimier.tab");
        fixDelimiterChoices[3] = this.bundle.getString("cb.delimier.bar");
        fixDelimiterChoices[4] = this.bundle.getString("cb.delimier.semicolon");
        fixDelimiterChoices[5] = this.bundle.getString("cb.delimier.caret");

        recordSeparatorChoices = new String[6];
        recordSeparatorChoices[0] = this.bundle.getString("dialog.newline");
        recordSeparatorChoices[1] = this.bundle.getString("cb.delimier.comma");
        recordSeparatorChoices[2] = this.bundle.getString("cb.delimier.tab");
        recordSeparatorChoices[3] = this.bundle.getString("cb.delimier.bar");
        recordSeparatorChoices[4] = this.bundle.getString("cb.delimier.semicolon");
        recordSeparatorChoices[5] = this.bundle.getString("cb.delimier.caret");

        Dimension compDimension = new Dimension();
        if ("en".equals(System.getProperty("user.language"))) {
            compDimension.setSize(80, 25);
        } else {
            compDimension.setSize(90, 25);
        }

        // colSpec and rowSpec start empty and are reused by the three sub-panels below.
        LC lc = new LC();
        AC colSpec = new AC();
        AC rowSpec = new AC();
        setLayout(new MigLayout(lc, colSpec, rowSpec));

        setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("dialog.editwindow") + " "));

        // -------------------
        // Edit panel
        // -------------------
        lc = new LC();
        // This one LC, with 5-pixel insets or 2 on macOS, is shared by the edit, CSV and FIX
        // sub-panels.
        lc.insets("5");
        if (isMac) {
            lc.insets("2");
        }
        JPanel editPanel = new JPanel(new MigLayout(lc, colSpec, rowSpec));
        editPanel.setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("dialog.options") + " "));

        wrapTextCheckBox = new JCheckBox(this.bundle.getString("cb.wrapTextInMsgEdit"));
        // The initial selections set here are replaced by loadPref at the end of the constructor.
        wrapTextCheckBox.setSelected(true);
        // Checkbox clicks reach actionPerformed with their label as the command, and are ignored
        // there unless the label is exactly Default.
        wrapTextCheckBox.addActionListener(this);
        editPanel.add(wrapTextCheckBox, "wrap");

        gutterCheckBox = new JCheckBox(this.bundle.getString("cb.showgutterinmsgedit"));
        gutterCheckBox.setSelected(true);
        gutterCheckBox.addActionListener(this);
        editPanel.add(gutterCheckBox, "wrap");

        // Each sub-panel spans four cells and ends its row with a paragraph gap.
        add(editPanel, "span 4, wrap para");

        // -------------------
        // CSV panel
        // -------------------
        JPanel csvPanel = new JPanel(new MigLayout(lc, colSpec, rowSpec));
        csvPanel.setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("tp.tabs.csvviewer") + " "));

        csvFirstRowCheckBox = new JCheckBox(this.bundle.getString("menu.usefirstrowforcolumnnames"));
        csvFirstRowCheckBox.setSelected(false);
        csvFirstRowCheckBox.addActionListener(this);
        csvPanel.add(csvFirstRowCheckBox, "span 4, wrap");

        csvPanel.add(new JLabel(this.bundle.getString("dialog.fielddelimiter")));

        // an unknown stored value leaves the index one past the last choice
        int sel = Delimiters.csvFieldDelimiters.length;
        byte tmpByte = prefs.getCsvFieldDelimiter();
        // Takes the first table entry equal to the stored byte, so a later duplicate entry is
        // never chosen.
        for (int i = 0; i < Delimiters.csvFieldDelimiters.length; i++) {
            if (Delimiters.csvFieldDelimiters[i] == tmpByte) {
                sel = i;
                break;
            }
        }
        csvFieldDelimiterBox = new SelectionComboBox(csvDelimiterChoices, this, sel);
        // Fixed at 70 by 25, the same as the other three combo boxes.
        csvFieldDelimiterBox.setPreferredSize(new Dimension(70, 25));
        csvPanel.add(csvFieldDelimiterBox);

        csvPanel.add(new JLabel(this.bundle.getString("dialog.recordseparator") + ":"));

        // The same lookup for the record separator, against the CSV separator table.
        int sel2 = Delimiters.csvRecordSeparators.length;
        tmpByte = prefs.getCsvRecordSeparator();
        for (int i = 0; i < Delimiters.csvRecordSeparators.length; i++) {
            if (Delimiters.csvRecordSeparators[i] == tmpByte) {
                sel2 = i;
                break;
            }
        }
        csvRecordSeparatorBox = new SelectionComboBox(recordSeparatorChoices, this, sel2);
        csvRecordSeparatorBox.setPreferredSize(new Dimension(70, 25));
        csvPanel.add(csvRecordSeparatorBox);

        add(csvPanel, "span 4, wrap para");

        // -------------------
        // Fix panel
        // -------------------
        JPanel fixPanel = new JPanel(new MigLayout(lc, colSpec, rowSpec));
        fixPanel.setBorder(BorderFactory.createTitledBorder(" " + this.bundle.getString("tp.tabs.fixviewer") + " "));

        fixFirstRowCheckBox = new JCheckBox(this.bundle.getString("menu.usefirstrowforcolumnnames"));
        fixFirstRowCheckBox.setSelected(false);
        fixFirstRowCheckBox.addActionListener(this);
        fixPanel.add(fixFirstRowCheckBox, "span 4, wrap");

        fixPanel.add(new JLabel(this.bundle.getString("dialog.fielddelimiter")));

        // sel and sel2 are reused for the FIX tables, and each is reset to one past the end before
        // its search.
        sel = Delimiters.fixFieldDelimiters.length;
        tmpByte = prefs.getFixFieldDelimiter();
        for (int i = 0; i < Delimiters.fixFieldDelimiters.length; i++) {
            if (Delimiters.fixFieldDelimiters[i] == tmpByte) {
                sel = i;
                break;
            }
        }
        fixFieldDelimiterBox = new SelectionComboBox(fixDelimiterChoices, this, sel);
        fixFieldDelimiterBox.setPreferredSize(new Dimension(70, 25));
        fixPanel.add(fixFieldDelimiterBox);

        fixPanel.add(new JLabel(this.bundle.getString("dialog.recordseparator") + ":"));

        sel2 = Delimiters.fixRecordSeparators.length;
        tmpByte = prefs.getFixRecordSeparator();
        for (int i = 0; i < Delimiters.fixRecordSeparators.length; i++) {
            if (Delimiters.fixRecordSeparators[i] == tmpByte) {
                sel2 = i;
                break;
            }
        }
        // Uses the same label array as the CSV separator box, but its index is read against
        // fixRecordSeparators.
        fixRecordSeparatorBox = new SelectionComboBox(recordSeparatorChoices, this, sel2);
        fixRecordSeparatorBox.setPreferredSize(new Dimension(70, 25));
        fixPanel.add(fixRecordSeparatorBox);

        add(fixPanel, "span 4, wrap para");

        // handle right to left orientation
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            // MigLayout pos puts the button panel at the right edge for left-to-right locales and
            // at the left edge otherwise, near the bottom in both cases.
            add(new PrefButtonPanel(this.dialog, this, this.bundle, listener), "pos 1.0al " + yValueToUse);
        } else {
            add(new PrefButtonPanel(this.dialog, this, this.bundle, listener), "pos 0.0al " + yValueToUse);
        }

        // Must come after every widget is created, since it sets all eight of them.
        loadPref();

        // The listener from PreferencesDialog is its Escape listener; attaching it to each control
        // lets Escape close the dialog wherever the focus is.
        addKeyListener(listener);
        wrapTextCheckBox.addKeyListener(listener);
        gutterCheckBox.addKeyListener(listener);
        csvFirstRowCheckBox.addKeyListener(listener);
        csvFieldDelimiterBox.addKeyListener(listener);
        csvRecordSeparatorBox.addKeyListener(listener);
        fixFirstRowCheckBox.addKeyListener(listener);
        fixFieldDelimiterBox.addKeyListener(listener);
        fixRecordSeparatorBox.addKeyListener(listener);

        // handle right to left orientation
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            // Applied after all children exist, so the orientation reaches every nested component.
            applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }

    /**
     * Returns true without checking anything, so this panel never stops a save in
     * PreferencesDialog.
     */
    public boolean validInput() {
        TraceLogger.trace(logName, "validInput", "");

        boolean good = true;

        return good;
    }

    /**
     * Each selected combo index is looked up in its Delimiters table and that byte is stored; the
     * editor flags go to generalPrefs and the viewer options go to prefs.
     */
    public void saveIt() {
        TraceLogger.trace(logName, "saveIt", "");

        generalPrefs.setWrapTextInMsgEdit(wrapTextCheckBox.isSelected());
        generalPrefs.setShowGutterInMsgEdit(gutterCheckBox.isSelected());

        prefs.setCsvFieldDelimiter(Delimiters.csvFieldDelimiters[csvFieldDelimiterBox.getSelectedIndex()]);
        prefs.setCsvFirstRowColumnNames(csvFirstRowCheckBox.isSelected());
        prefs.setCsvRecordSeparator(Delimiters.csvRecordSeparators[csvRecordSeparatorBox.getSelectedIndex()]);
        prefs.setCsvFirstRowColumnNames(csvFirstRowCheckBox.isSelected());

        prefs.setFixFieldDelimiter(Delimiters.fixFieldDelimiters[fixFieldDelimiterBox.getSelectedIndex()]);
        prefs.setFixFirstRowColumnNames(fixFirstRowCheckBox.isSelected());
        prefs.setFixRecordSeparator(Delimiters.fixRecordSeparators[fixRecordSeparatorBox.getSelectedIndex()]);
        prefs.setFixFirstRowColumnNames(fixFirstRowCheckBox.isSelected());
    }

    /**
     * Copies the stored values into the widgets and does not change the settings objects.
     */
    private void loadPref() {
        TraceLogger.trace(logName, "loadPref", "");

        wrapTextCheckBox.setSelected(generalPrefs.isWrapTextInMsgEdit());
        gutterCheckBox.setSelected(generalPrefs.isShowGutterInMsgEdit());

        csvFirstRowCheckBox.setSelected(prefs.isCsvFirstRowColumnNames());
        csvFieldDelimiterBox.setSelectedItem(prefs.getCsvFieldDelimiter());
        csvRecordSeparatorBox.setSelectedItem(prefs.getCsvRecordSeparator());

        fixFirstRowCheckBox.setSelected(prefs.isFixFirstRowColumnNames());
        fixFieldDelimiterBox.setSelectedItem(prefs.getFixFieldDelimiter());
        fixRecordSeparatorBox.setSelectedItem(prefs.getFixRecordSeparator());
    }

    /**
     * Turns wrap and gutter on and first-row names off, and sets every combo to index 0, the
     * labels keyed cb.delimier.comma, cb.delimier.soh and dialog.newline. Nothing is stored until
     * saveIt runs.
     */
    private void setDefaults() {
        TraceLogger.trace(logName, "setDefaults", "");

        wrapTextCheckBox.setSelected(true);
        gutterCheckBox.setSelected(true);

        csvFirstRowCheckBox.setSelected(false);
        csvFieldDelimiterBox.setSelectedIndex(0);
        csvRecordSeparatorBox.setSelectedIndex(0);

        fixFirstRowCheckBox.setSelected(false);
        fixFieldDelimiterBox.setSelectedIndex(0);
        fixRecordSeparatorBox.setSelectedIndex(0);
    }

    public void actionPerformed(ActionEvent ae) {
        String actionCmd = ae.getActionCommand();
        TraceLogger.trace(logName, "actionPerformed", "actionCmd=" + actionCmd);

        // Only Default does anything: it resets the widgets but writes no settings.
        if (actionCmd.equals("Default")) {
            setDefaults();
        }
    }
}
