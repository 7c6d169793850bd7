/*
 * Listens for a typed Escape character on any component it is attached to, and closes the
 * preferences dialog through dialogCleanUp without saving.
 */
package com.calvovia.mqve.favorites;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
    final PreferencesDialog dialog;

    EscapeKeyListener(PreferencesDialog preferencesdialog) {
        super();

        dialog = preferencesdialog;
    }

    public void keyTyped(KeyEvent ke) {
        if (ke.getKeyChar() == KeyEvent.VK_ESCAPE) {
            dialog.dialogCleanUp();
        }
    }
}
