/*
 * Handles confirmation of the publish frame's topic dialog. It stores the selection on the frame,
 * and when the dialog reports open it shows "topic name : topic string - qmgr name" and enables
 * the controls.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class PublishOpenTopicAction extends AbstractAction
{
   final PublishServerFrame  frame;

   PublishOpenTopicAction(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      TraceLogger.log("PublishServerFrame", "OpenTopic:actionPerformed", "");
      // queue_mgr receives the selected topic and topic_settings the queue manager settings,
      // matching how the display text below reads them.
      frame.queue_mgr = frame.selectDlg.getSelectedTopic();
      frame.topic_settings = frame.selectDlg.getSelectedQMgr();
      if (frame.selectDlg.isOpen())
      {
         frame.topicName.setText(frame.queue_mgr.getTopicName() + " : " + frame.queue_mgr.getTopicString() + " - " + frame.topic_settings.qmgrName);
         frame.enableControls();
      }
      frame.selectDlg = null;
   }
}
