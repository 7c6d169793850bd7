/*
 * Runnable that moves keyboard focus to the open-topic dialog's topic combo when run.
 */
package com.calvovia.mqve.dialog.opentopic;

class OpenTopicFocusTask implements Runnable 
{
	final OpenTopicDialog owner;

   OpenTopicFocusTask(OpenTopicDialog owner)
   {
        super();
        
        this.owner = owner;
   }
   
   public void run() 
   {
      this.owner.topicCombo.requestFocus();
   }
}
