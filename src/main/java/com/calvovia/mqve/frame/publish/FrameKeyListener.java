/*
 * Maps typed keys in the subscribe window to its handlers. Escape closes the window from any
 * component that has this listener. Enter runs close, select, start or stop only when the matching
 * control is the source; the topic field also maps to select.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for a frame.
 */
class FrameKeyListener extends KeyAdapter
{      
	final SubscribeServerFrame f;
    
	FrameKeyListener(SubscribeServerFrame sf)
	{
		f = sf;
	}
	
	@Override
	public void keyTyped(KeyEvent ke)
	{				
		if (ke.getKeyChar() ==  KeyEvent.VK_ESCAPE)
		{
	        f.handleCloseButton();
		}
        else if (ke.getSource() == f.closeButton && ke.getKeyChar() == KeyEvent.VK_ENTER)
		{
	        f.handleCloseButton();
		}
        else if ((ke.getSource() == f.topicField || ke.getSource() == f.selectButton) && ke.getKeyChar() == KeyEvent.VK_ENTER)
		{
			f.handleSelectButton();
		}
        else if (ke.getSource() == f.startButton && ke.getKeyChar() == KeyEvent.VK_ENTER)
		{
			f.handleStartButton();
		}
        else if (ke.getSource() == f.stopButton && ke.getKeyChar() == KeyEvent.VK_ENTER)
		{
			f.handleStopButton();
		}
	}
	
}
