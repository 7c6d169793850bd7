/*
 * Handles confirmation of the client frame's target queue dialog. It copies the selected queue and
 * connection profile onto the frame. When the dialog reports opened, it shows "display name /
 * profile name" in the queue field and enables the buttons.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class SimOpenQueueAction extends AbstractAction
{
   final SimClientFrame  frame;
   SimOpenQueueAction(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      TraceLogger.log("SIMClientFrame", "OpenQueue:actionPerformed", "");
      // Assigned before the isOpened check, so these fields change even when that check fails.
      frame.queueManager = frame.selectQueueDialog.getSelectedQueue();
      frame.connInfo = frame.selectQueueDialog.getCommProfile();
      
      if (frame.selectQueueDialog.isOpened())
      {
         frame.queueNameField.setText(frame.queueManager.getDisplayName() + " / " + frame.connInfo.name);
         frame.enableButtons();
      }

      frame.selectQueueDialog = null;
   }
}
