/*
 * Closes the preferences dialog when Escape is typed on a side-bar toggle button, reaching the
 * dialog through the panel's owner field.
 */
package com.calvovia.mqve.favorites;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TabButtonKeyListener extends KeyAdapter {
    final ButtonBarPanel panel;

    TabButtonKeyListener(ButtonBarPanel buttonbarpanel) {
        super();

        panel = buttonbarpanel;
    }

    public void keyTyped(KeyEvent ke) {
        if (ke.getKeyChar() == KeyEvent.VK_ESCAPE) {
            panel.owner.dialogCleanUp();
        }
    }
}
