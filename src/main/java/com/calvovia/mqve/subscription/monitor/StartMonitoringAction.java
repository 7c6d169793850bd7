/*
 * Starts monitoring once the topic-selection dialog confirms a topic. It clears the stopped flag,
 * swaps the Start/Stop controls, titles the window with the chosen topic, prepares the CSV output
 * directory, then launches a new monitor task.
 */
package com.calvovia.mqve.subscription.monitor;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.mqve.server.TopicMonitorTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartMonitoringAction extends AbstractAction
{
   final TopicMonitorFrame frame;
   
   StartMonitoringAction(TopicMonitorFrame frame)
   {
      this.frame = frame;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      TraceLogger.trace("TopicMonFrame", "StartTopicMonitoring:actionPerformed", "");
      // Must be cleared before the task starts, or the frame ignores the task's more-data notices
      // and never refreshes the table.
      frame.stopped = false;
      // False means running: Start is disabled and Stop is enabled.
      frame.setRunning(false);
      frame.setTitle(frame.resources.getString("menu.topicmonitor") + " [" + "TM" + frame.monitorId + "] : " + frame.topicSelectDialog.getSelectedMask().topic); 
      ConnectionSettings settings = new ConnectionSettings(frame.ownerClass);
      // Output goes to <data dir>/MQVE/TM/<profile>, with the profile name (which the profile
      // also holds as topic) used as the last path element unchanged.
      String outputDir = settings.getDataDirectory() +
                         System.getProperty("file.separator") + "MQVE" +
                         System.getProperty("file.separator") + "TM" +
                         System.getProperty("file.separator") + frame.topicSelectDialog.getSelectedMask().topic;
      
      // Writing CSV without append empties the directory; with append it is only created if
      // absent; with no CSV it is left untouched.
      if ((frame.topicSelectDialog.isWriteCsv() == true) &&
          (frame.topicSelectDialog.isAppendCsv() == false))
      {
         FileUtil.clearDirectory(outputDir);
      }
      else if (frame.topicSelectDialog.isWriteCsv())
      {
         FileUtil.makeDirectory(outputDir);
      }
                         
      frame.monitorThread = new TopicMonitorTask(frame.topicSelectDialog, outputDir, frame.resources, frame, frame);
      frame.monitorThread.start();
   }
}
