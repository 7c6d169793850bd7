/*
 * Acts on each tick of the frame's update timer: it counts the tick, shows the count as elapsed
 * time, and stops the timer once the frame is flagged stopped.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimTimerTickListener implements ActionListener
{
   final SimClientFrame  frame;

   SimTimerTickListener(SimClientFrame frame1)
   {
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      frame.loopCount++;
      frame.elapsedField.setText(Integer.toString(frame.loopCount));
      if (frame.stopped)
         frame.updateTimer.stop();
   }
}
