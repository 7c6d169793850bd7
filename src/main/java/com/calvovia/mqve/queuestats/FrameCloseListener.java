package com.calvovia.mqve.queuestats;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Saves the window settings and dismisses the frame when it is closed
 */
class FrameCloseListener extends WindowAdapter
{
    final VisualSubscriptionRateFrame dlg;

    /**
     * FrameCloseListener
     */
    FrameCloseListener(VisualSubscriptionRateFrame d)
    {
        super();
        this.dlg = d;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        // Settings are saved before dismiss, which disposes the window.
        this.dlg.saveWindowSettings();
        this.dlg.dismiss();
    }
}
