/*
 * Saves the window's size and position, then dismisses the frame, which stops any running monitor
 * task, when the user closes the window.
 */
package com.calvovia.mqve.subscription.monitor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter
{
   final TopicMonitorFrame frame;

   FrameCloseListener(TopicMonitorFrame frame)
   {
      this.frame = frame;
   }

   public void windowClosing(WindowEvent e)
   {
      frame.saveWindowSettings();
      frame.dismiss();
   }
}
