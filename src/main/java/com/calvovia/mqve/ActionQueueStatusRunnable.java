/*
 * Queued by UpdateTopicAttributesAction through SwingUtilities.invokeLater, this runnable sends
 * the main window of that action's panel an ActionEvent whose command is ActionQueueStatus.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**********************************************************************************
 * Class Name:  ActionQueueStatusRunnable
 * Description: 
 *			    
 **********************************************************************************/
class ActionQueueStatusRunnable implements Runnable
{
	final UpdateTopicAttributesAction rdu;
	
	/**
	 * The main window must implement ActionListener, or the cast throws ClassCastException. The ID
	 * 1001 is ActionEvent.ACTION_PERFORMED.
	 */
	public void run()
	{
		((ActionListener)rdu.panel.mainWindow).actionPerformed(
			new ActionEvent(this, 1001, "ActionQueueStatus"));
	}

	ActionQueueStatusRunnable(UpdateTopicAttributesAction runnabledoupdate)
	{
		rdu = runnabledoupdate;
	}
}
