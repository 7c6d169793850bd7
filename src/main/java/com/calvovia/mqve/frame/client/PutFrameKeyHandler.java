/*
 * Keyboard shortcuts for PutServerFrame. Escape calls closeWindow whatever has focus. Enter calls
 * closeWindow on the Close button, handleSelectButton on the queue field or Select button,
 * startPuts on Start and stopPuts on Stop. Enter on any other control does nothing.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
  * This class handles the Key inputs.
  */
class PutFrameKeyHandler extends KeyAdapter
{
    final PutServerFrame owner;

    /**
     *
     * @param  frame
     */
    PutFrameKeyHandler(PutServerFrame frame)
    {
        owner = frame;
    }
    public void keyTyped(KeyEvent ke)
    {
        if (ke.getKeyChar() == (char) 27)   // Escape key
        {
            owner.closeWindow();
        }
        else if ((ke.getSource() == owner.closeButton) &&
                 (ke.getKeyChar() == (char) 10))   // ENTER key
        {
            owner.closeWindow();
        }
        else if ((ke.getSource() == owner.queueField || ke.getSource() == owner.selectButton) &&
                 (ke.getKeyChar() == (char) 10))   // ENTER key
        {
            owner.handleSelectButton();
        }
        else if ((ke.getSource() == owner.startButton) &&
                 (ke.getKeyChar() == (char) 10))   // ENTER key
        {
            owner.startPuts();
        }
        else if ((ke.getSource() == owner.stopButton) &&
                 (ke.getKeyChar() == (char) 10))   // ENTER key
        {
            owner.stopPuts();
        }
    }
}
