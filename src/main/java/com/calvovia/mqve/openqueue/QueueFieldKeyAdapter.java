/*
 * Key handling for TopicToMonitorMaskDialog: Escape calls its closeDialog from any component
 * listened on, and Enter calls handleGoButton only when typed on goButton.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class QueueFieldKeyAdapter extends KeyAdapter {
	final TopicToMonitorMaskDialog dialog;

    QueueFieldKeyAdapter(TopicToMonitorMaskDialog df) {
        this.dialog = df;
    }

    public void keyTyped(KeyEvent event) {
        if (event.getKeyChar() == KeyEvent.VK_ESCAPE) {
            dialog.closeDialog();
        }
        if (event.getSource() == dialog.goButton) {
            if (event.getKeyChar() == KeyEvent.VK_ENTER) {
                dialog.handleGoButton();
            }
        }
    }
}
