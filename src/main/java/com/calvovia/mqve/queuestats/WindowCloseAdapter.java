/*
 * Saves the frame's size and location and then shuts it down when the user closes the window;
 * saving comes first because dismiss disposes the frame.
 */
package com.calvovia.mqve.queuestats;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * A WindowAdapter to respond to the closed event.
 *
 */
class WindowCloseAdapter extends WindowAdapter
{
    final VisualQueueStatisticsFrame aFrame;

    WindowCloseAdapter(VisualQueueStatisticsFrame frame)
    {
        aFrame = frame;
    }

    @Override
    public void windowClosing(WindowEvent evt)
    {
        aFrame.saveWindowSettings();
        aFrame.dismiss();
    }
}
