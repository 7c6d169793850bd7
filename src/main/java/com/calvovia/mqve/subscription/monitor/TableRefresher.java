/*
 * Makes the table redraw every row after the frame has swapped in fresh results.
 */
package com.calvovia.mqve.subscription.monitor;

class TableRefresher implements Runnable
{
   final TopicMonitorFrame frame;
   
   TableRefresher(TopicMonitorFrame frame)
   {
      this.frame = frame;
   }

   public void run()
   {
      frame.tableModel.fireTableDataChanged();
   }
}
