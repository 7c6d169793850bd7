/*
 * On each timer tick it advances the elapsed count and shows it. It also shows the average
 * msgWriteCount per tick to two decimals, and it stops the timer once the frame is flagged
 * stopped.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

class PublishTimerTickListener implements ActionListener
{
   final PublishServerFrame  frame;
   
   PublishTimerTickListener(PublishServerFrame frame1)
   {
      frame = frame1;
   }
   
   public void actionPerformed(ActionEvent ae)
   {
      NumberFormat format = new DecimalFormat("#0.00");
      
      frame.timerCount++;
      frame.elapsedTime.setText(Integer.toString(frame.timerCount));
      
      // Example: msgWriteCount 150 and timerCount 4 give 37.5, shown as 37.50.
      double messagesPerSecond = ((double) frame.msgWriteCount / (double) frame.timerCount);
      frame.messagesPerSecond.setText(format.format(messagesPerSecond));
      
      if (frame.stopped)
      {
         frame.ticker.stop();
      }
   }
}
