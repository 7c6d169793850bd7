package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.core.trace.TraceLogger;

class PublishOpenTopicAction extends AbstractAction
{
   final PublishServerFrame  frame;

   PublishOpenTopicAction(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   /**
    * Applies the queue manager and topic settings chosen in selectDialog.
    */
   public void actionPerformed(ActionEvent ae)
   {
      TraceLogger.log("PublishServerFrame", "OpenTopic:actionPerformed", "");
      // Both values are copied before the confirmation check, so they change even when the dialog
      // was not confirmed.
      frame.queueManager = frame.selectDialog.getQueueManager();
      frame.topicSettings = frame.selectDialog.getTopicSettings();
      if (frame.selectDialog.isConfirmed())
      {
         // Shown as "host : port - topic name".
         frame.topicField.setText(frame.queueManager.getHostName() + " : " + frame.queueManager.getPort() + " - " + frame.topicSettings.name);
         frame.enableControls();
      }
      // Cleared on both branches.
      frame.selectDialog = null;
   }
}
