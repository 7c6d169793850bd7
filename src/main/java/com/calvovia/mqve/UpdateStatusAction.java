/*
 * Copies the results of the panel's bmt into topicInfo and redraws the status with refreshStatus.
 * Nothing happens while bmt is null.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  UpdateStatusAction
 * Description: 
 *			    
 **********************************************************************************/
class UpdateStatusAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		// With bmt null, topicInfo and the status display keep their previous values.
		if (panel.bmt != null)
		{
			panel.topicInfo = panel.bmt.getResults();
			panel.refreshStatus();
		}
	}

	UpdateStatusAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
