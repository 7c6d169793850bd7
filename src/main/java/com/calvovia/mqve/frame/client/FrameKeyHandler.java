/*
 * Keyboard shortcuts for GetServerFrame. Escape closes the frame from whichever control has focus.
 * Enter acts only by source: the queue field or Select button opens queue selection, and the
 * Start, Stop and Close buttons run their own handlers.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
  * This class handles the key inputs.
  */
class FrameKeyHandler extends KeyAdapter
{
	final GetServerFrame frame;
	
    /**
     *
     * @param  fr
     */
    FrameKeyHandler(GetServerFrame fr)
    {
    	frame = fr;
    }
    public void keyTyped(KeyEvent ke)
    {
        // This test comes first, so Escape closes the frame whatever the source.
        if (ke.getKeyChar() == (char) 27)   // Escape key
        {
            frame.handleClose();
        }
        else if ((ke.getSource() == frame.closeButton) &&
            (ke.getKeyChar() == (char) 10))   // ENTER key
        {
            frame.handleClose();
        }
        else if ((ke.getSource() == frame.queueNameField || ke.getSource() == frame.selectButton) &&
            (ke.getKeyChar() == (char) 10))   // ENTER key
        {
			frame.handleSelect();
        }
        else if ((ke.getSource() == frame.startButton) &&
            (ke.getKeyChar() == (char) 10))   // ENTER key
        {
			frame.handleStart();
        }
        else if ((ke.getSource() == frame.stopButton) &&
            (ke.getKeyChar() == (char) 10))   // ENTER key
        {
			frame.handleStop();
        }
    }
}
