/*
 * Keeps the reply controls in step with useTempDynQCheck. While it is selected, the correlIdCheck
 * box, reply label, reply field and reply queue button are disabled. When it is cleared, all four
 * are enabled again.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimToggleControlsListener implements ActionListener
{
   final SimClientFrame  frame;

   SimToggleControlsListener(SimClientFrame frame1)
   {
      frame = frame1;
   }

   public void actionPerformed(ActionEvent actionevent)
   {
      if (frame.useTempDynQCheck.isSelected())
      {
         frame.correlIdCheck.setEnabled(false);
         frame.replyToLabel.setEnabled(false);
         frame.replyQmgrField.setEnabled(false);
         frame.replyQueueSelectButton.setEnabled(false);
      }
      else
      {
         frame.correlIdCheck.setEnabled(true);
         frame.replyToLabel.setEnabled(true);
         frame.replyQmgrField.setEnabled(true);
         frame.replyQueueSelectButton.setEnabled(true);
      }
   }
}
