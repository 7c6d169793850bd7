/*
 * Reselects the frame's remembered row in the topic table; the frame queues it on the event thread
 * after a refresh so the selection survives.
 */
package com.calvovia.mqve.subscription.monitor;

class RowSelector implements Runnable
{
   final TopicMonitorFrame frame;
   
   RowSelector(TopicMonitorFrame frame)
   {
      this.frame = frame;
   }
   
   public void run()
   {
      frame.topicTable.changeSelection(frame.selectedRow, 0, false, false);
   }
}
