/*
 * On window close it stops sending, saves window settings, then dismisses the frame, in that
 * order.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SimWindowAdapter extends WindowAdapter
{
   final SimClientFrame  frame;
   SimWindowAdapter(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void windowClosing(WindowEvent windowevent)
   {
      frame.stopSending();
      frame.saveWindowSettings();
      frame.dismiss();
   }
}
