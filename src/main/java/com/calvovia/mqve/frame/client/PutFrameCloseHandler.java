/*
 * When the PutServerFrame window is closed from its title bar, this stops any puts, saves the size
 * and position, then disposes the frame, in that order.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
  * This class handles the Close requests.
  */
class PutFrameCloseHandler extends WindowAdapter
{
    final PutServerFrame owner;

    /**
     *
     * @param  frame
     */
    PutFrameCloseHandler(PutServerFrame frame)
    {
        owner = frame;
    }
    public void windowClosing(WindowEvent event)
    {
        owner.stopPuts();
        owner.saveWindowSettings();
        owner.dismiss();
    }
}
