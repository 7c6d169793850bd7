/*
 * Maps typed keys on the client frame's controls to frame operations. Escape, or Enter on the
 * close button, closes the frame. Otherwise, Enter on the queue field or select button opens
 * target queue selection, and Enter on the reply fields opens reply queue selection. Enter on the
 * start or stop button starts or stops sending.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SimKeyAdapter extends KeyAdapter
{
   final SimClientFrame  frame;
   SimKeyAdapter(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void keyTyped(KeyEvent keyevent)
   {
      // Escape is tested before any source check, so it closes the frame whichever component has
      // focus.
      if (keyevent.getKeyChar() == '\033' || ((keyevent.getSource() == frame.closeButton) && (keyevent.getKeyChar() == '\n')))
      {
         frame.closeFrame();
      }
      else
      {
         if (((keyevent.getSource() == frame.queueNameField) || (keyevent.getSource() == frame.selectQueueButton)) && (keyevent.getKeyChar() == '\n'))
            frame.selectQueue(new SimOpenQueueAction(frame));
         else
         {
            if (((keyevent.getSource() == frame.replyQmgrField) || (keyevent.getSource() == frame.replyQueueSelectButton)) && (keyevent.getKeyChar() == '\n'))
               frame.selectQueue(new OpenReplyQueueAction(frame));
            else
            {
               if ((keyevent.getSource() == frame.startButton) && (keyevent.getKeyChar() == '\n'))
                  frame.startSending();
               else
               {
                  if ((keyevent.getSource() == frame.stopButton) && (keyevent.getKeyChar() == '\n'))
                     frame.stopSending();
               }
            }
         }
      }
   }
}
