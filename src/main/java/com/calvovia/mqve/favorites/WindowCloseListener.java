/*
 * Sends the window close button to dialogCleanUp, so closing the window re-enables the owner and
 * hides the dialog.
 */
package com.calvovia.mqve.favorites;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final PreferencesDialog dialog;

    WindowCloseListener(PreferencesDialog preferencesdialog) {
        super();

        dialog = preferencesdialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.dialogCleanUp();
    }
}
