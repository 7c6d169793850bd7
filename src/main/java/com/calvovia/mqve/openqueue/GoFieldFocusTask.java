/*
 * Requests keyboard focus for the topic mask dialog's mask combo box; the dialog queues it with
 * SwingUtilities.invokeLater.
 */
package com.calvovia.mqve.openqueue;

class GoFieldFocusTask implements Runnable {
    final TopicToMonitorMaskDialog dialog;

    GoFieldFocusTask(TopicToMonitorMaskDialog dialogIn) {
        dialog = dialogIn;
    }

    @Override
    public void run() { 
        dialog.maskComboBox.requestFocus();
    }    
}
