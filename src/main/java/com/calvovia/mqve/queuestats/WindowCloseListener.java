/*
 * When the window is asked to close, saves the frame's size and location and then dismisses it.
 */
package com.calvovia.mqve.queuestats;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
    {
      outerFrame.saveWindowSettings();
      outerFrame.dismiss();
   }

   WindowCloseListener(VisualQueueDepthFrame theFrame) 
   { 
      outerFrame = theFrame; 
   }

   final VisualQueueDepthFrame outerFrame;
}
