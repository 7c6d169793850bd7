/*
 * On window close it calls handleStop, saves window settings and dismisses the frame, so closing
 * takes the same stop path as Enter on the stop button.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PublishWindowAdapter extends WindowAdapter
{
   final PublishServerFrame  frame;

   PublishWindowAdapter(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void windowClosing(WindowEvent we)
   {
      frame.handleStop();
      frame.saveWindowSettings();
      frame.dismiss();
   }
}
