/*
 * Turns typed keys into publish frame operations. Escape, or Enter on the close button, closes the
 * frame. Enter on the topic field or select button opens topic selection, and Enter on the start
 * or stop button calls handleStart or handleStop.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PublishKeyAdapter extends KeyAdapter
{
   final PublishServerFrame  frame;

   PublishKeyAdapter(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void keyTyped(KeyEvent ke)
   {
      // Escape is tested before any source check, so it closes the frame from any focused control.
      if ((ke.getKeyChar() == '\033') || ((ke.getSource() == frame.closeBtn) && (ke.getKeyChar() == '\n')))
      {
         frame.handleClose();
      }
      else
      {
         if (((ke.getSource() == frame.topicName) || (ke.getSource() == frame.selectBtn)) && (ke.getKeyChar() == '\n'))
         {
            frame.selectTopic();
         }
         else
         {
            if ((ke.getSource() == frame.startBtn) && (ke.getKeyChar() == '\n'))
            {
               frame.handleStart();
            }
            else
            {
               if ((ke.getSource() == frame.stopBtn) && (ke.getKeyChar() == '\n'))
               {
                  frame.handleStop();
               }
            }
         }
      }
   }
}
