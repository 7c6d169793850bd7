/*
 * Shows six preference pages in one non-modal dialog, chosen from a vertical button bar. Both
 * constructors set the bundle and run commonInit, which sizes the dialog, builds the six panels,
 * hands them to ButtonBarPanel, disables the owner window and packs. Save and Cancel reach
 * actionPerformed as action commands. Save checks every panel, writes every panel, hides the
 * dialog and then notifies the optional callback listener. Cancel, Escape and the window close
 * button all end in dialogCleanUp, which re-enables the owner.
 */
package com.calvovia.mqve.favorites;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.prefpanels.EditPrefPanel;
import com.calvovia.mqve.prefpanels.GeneralPrefPanel;
import com.calvovia.mqve.prefpanels.MainPreferencesPanel;
import com.calvovia.mqve.prefpanels.MqGeneralPrefPanel;
import com.calvovia.mqve.prefpanels.QueuePrefPanel;
import com.calvovia.mqve.prefpanels.TopicPreferencesPanel;
import com.l2fprod.common.swing.JButtonBar;
import com.l2fprod.common.swing.plaf.blue.BlueishButtonBarUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

public class PreferencesDialog extends JDialog implements ActionListener {
    private final String logName = PreferencesDialog.class.getSimpleName();
    /**
     * Optional; when set, it receives one ActionEvent with id 1001 (ActionEvent.ACTION_PERFORMED)
     * and command PREFERENCESDIALOG after each successful save.
     */
    private ActionListener callBackListener;

    /**
     * Package-private so that ButtonBarPanel can read them; commonInit must build all six before
     * it creates ButtonBarPanel.
     */
    GeneralPrefPanel generalPanel;
    MainPreferencesPanel mainWindowPanel;
    EditPrefPanel editWindowPanel;
    MqGeneralPrefPanel mqGeneralPanel;
    QueuePrefPanel mqQueuePanel;
    TopicPreferencesPanel mqTopicPanel;

    /**
     * Must be set before commonInit runs, because commonInit reads the title and every panel label
     * from it.
     */
    ResourceBundle bundle = null;

    public PreferencesDialog(ResourceBundle bundle, Dialog parent, String title) {
        super(parent, title, false);

        TraceLogger.trace(logName, "<init>", "from Dialog");

        this.bundle = bundle;

        commonInit(title);

        // Comes after commonInit, so pack() has already fixed the size that is used for centring
        // on the parent.
        if (parent != null) {
            setLocationRelativeTo(parent);
        }
    }

    public PreferencesDialog(ResourceBundle bundle, Frame parent, String title) {
        super(parent, title, false);

        TraceLogger.trace(logName, "<init>", "from Frame");

        this.bundle = bundle;

        commonInit(title);

        if (parent != null) {
            setLocationRelativeTo(parent);
        }
    }

    private void commonInit(String title) {
        TraceLogger.trace(logName, "commonInit", "");

        String osname = System.getProperty("os.name").toLowerCase();
        boolean isMac   = osname.startsWith("mac");
        boolean isLinux = osname.startsWith("linux");

        // Replaces the title passed to the constructor with the bundle's preferences title.
        setTitle(bundle.getString("dialog.preferencestitle"));

        EscapeKeyListener eListener = new EscapeKeyListener(this);
        addKeyListener(eListener);

        WindowSettings gP = new WindowSettings(MQVE.class);
        TraceLogger.trace(logName, "commonInit", "gP.getMyLocale().toString()=" + gP.getMyLocale().toString());
        // The minimum height is 750, or 700 on macOS and 770 on Linux, plus 25 when extra height
        // is needed; Linux with extra height gets 795.
        int minHeight = 750;
        if (isMac) {
            minHeight = 700;
        } else if (isLinux) {
            minHeight = 770;
        }
        int offset = 0;
        if (gP.isExtraHeightNeeded()) {
            offset = 25;
        }

        // Only an exact locale string of ja_JP or de widens the minimum to 650; de_DE, for
        // example, keeps 600.
        if (   "ja_JP".equalsIgnoreCase(gP.getMyLocale().toString())
            || "de".equalsIgnoreCase(gP.getMyLocale().toString())) {
            setMinimumSize(new Dimension(650, minHeight+offset));
        } else {
            setMinimumSize(new Dimension(600, minHeight+offset));
        }

        getContentPane().setLayout(new BorderLayout());

        // Each panel is handed the Escape listener; EditPrefPanel attaches it to every one of its
        // controls.
        generalPanel      = new GeneralPrefPanel(this, bundle, eListener);
        mainWindowPanel   = new MainPreferencesPanel(this, bundle, eListener);
        editWindowPanel   = new EditPrefPanel(this, bundle, eListener);
        mqGeneralPanel    = new MqGeneralPrefPanel(this, bundle, eListener);
        mqQueuePanel      = new QueuePrefPanel(this, bundle, eListener);
        mqTopicPanel      = new TopicPreferencesPanel(this, bundle, eListener);

        JButtonBar bar = new JButtonBar(SwingConstants.VERTICAL);
        if (isMac) {
            bar.setUI(new BlueishButtonBarUI());
        }
        Component  bp  = new ButtonBarPanel(this, this, bar);
        add(BorderLayout.CENTER, bp);

        addWindowListener(new WindowCloseListener(this));

        // The dialog is created non-modal, so the owner is disabled here and is re-enabled only by
        // dialogCleanUp.
        if (getOwner() != null) {
            getOwner().setEnabled(false);
        }

        pack();

        // Handle right to left orientation
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            // Runs last so that the orientation reaches every child added above.
            applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }

    public void setCallBackListener(ActionListener callBackListener) {
        TraceLogger.trace(logName, "setCallBackListener", "");

        this.callBackListener = callBackListener;
    }

    public void actionPerformed(ActionEvent e) {
        String actionCmd = e.getActionCommand();
        TraceLogger.trace(logName, "actionPerformed", "actionCmd=" + actionCmd);

        // Save keeps the dialog open when any panel rejects its input.
        if (actionCmd.equals("Save")) {
            if (handleSaveButton()) {
            }
        } else if (actionCmd.equals("Cancel")) {
            dialogCleanUp();
        } else {
            TraceLogger.trace(logName, "actionPerformed", "unknown actionCmd=" + actionCmd);
        }
    }

    private boolean handleSaveButton() {
        TraceLogger.trace(logName, "handleSaveButton", "");

        boolean success = false;

        // Nothing is written unless every panel passes, and the callback fires only after the
        // dialog is hidden.
        if (validInput()) {
            savePref();
            success = true;

            // close this dialog
            dialogCleanUp();

            // notify the callback listener
            if (callBackListener != null)
                callBackListener.actionPerformed(new ActionEvent(this, 1001, "PREFERENCESDIALOG"));
        }

        return success;
    }

    /**
     * Shared by Cancel, both Escape listeners, the window close button and a successful save; it
     * hides the dialog without disposing it, so its panels remain for the next showing.
     */
    final void dialogCleanUp() {
        TraceLogger.trace(logName, "dialogCleanUp", "");

        if (getOwner() != null) {
            getOwner().setEnabled(true);
        }
        setVisible(false);
    }

    private boolean validInput() {
        TraceLogger.trace(logName, "validInput", "");

        boolean isValid = true;

        // Checks stop at the first failing panel in bar order, so the panels after it are not
        // checked at all.
        if (generalPanel.isInputValid() == false) {
            isValid = false;
        } else if (mainWindowPanel.validInput() == false) {
            isValid = false;
        } else if (editWindowPanel.validInput() == false) {
            isValid = false;
        } else if (mqGeneralPanel.isInputValid() == false) {
            isValid = false;
        } else if (mqQueuePanel.isInputValid() == false) {
            isValid = false;
        } else if (mqTopicPanel.validInput() == false) {
            isValid = false;
        }

        return isValid;
    }

    private void savePref() {
        TraceLogger.trace(logName, "savePref", "");

        // Reached only after validInput succeeded; each panel writes its own settings through its
        // own method.
        generalPanel.save();
        mainWindowPanel.saveSettings();
        editWindowPanel.saveIt();
        mqGeneralPanel.save();
        mqQueuePanel.savePreferences();
        mqTopicPanel.saveIt();
    }
}
