package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.core.trace.TraceLogger;

/**
 * Applies the queue manager and connection chosen in selectDialog to the put-server frame.
 */
class PutServerOpenQueueAction extends AbstractAction
{
   final PutServerFrame  frame;
   PutServerOpenQueueAction(PutServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent actionevent)
   {
      TraceLogger.log("PutServerFrame", "OpenQueue:actionPerformed", "");
      // Both values are copied before the confirmation check, so they are overwritten even when
      // the dialog was not confirmed.
      frame.queueManager = frame.selectDialog.getQueueManager();
      frame.connection = frame.selectDialog.getConnection();
      if (frame.selectDialog.isConfirmed())
      {
         frame.queueField.setText(frame.queueManager.getDisplayName() + " / " + frame.connection.name);
         frame.enableControls();
      }
      // Cleared on both branches, so this dialog is not reused after this action.
      frame.selectDialog = null;
   }
}
