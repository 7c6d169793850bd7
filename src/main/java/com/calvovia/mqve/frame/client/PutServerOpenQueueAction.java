/*
 * Handles the confirm event of the frame's queue selection dialog: it stores the chosen queue and
 * connection profile on the frame, and shows them and enables the controls only if the dialog
 * reports opened.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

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
      frame.queueManager = frame.selectDialog.getSelectedQueue();
      frame.connection = frame.selectDialog.getCommProfile();
      if (frame.selectDialog.isOpened())
      {
         frame.queueField.setText(frame.queueManager.getDisplayName() + " / " + frame.connection.name);
         frame.enableControls();
      }
      // Cleared on both paths, so every selection needs a fresh dialog.
      frame.selectDialog = null;
   }
}
