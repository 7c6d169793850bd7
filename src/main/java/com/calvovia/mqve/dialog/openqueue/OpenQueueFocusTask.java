/*
 * Runnable that moves keyboard focus to the open-queue dialog's queue-name combo when run.
 */
package com.calvovia.mqve.dialog.openqueue;

class OpenQueueFocusTask implements Runnable 
{
	final OpenQueueDialog owner;

   OpenQueueFocusTask(OpenQueueDialog owner)
   {
        super();
        
        this.owner = owner;
   }
   
   public void run() 
   {
      owner.queueNameBox.requestFocus();
   }
}
