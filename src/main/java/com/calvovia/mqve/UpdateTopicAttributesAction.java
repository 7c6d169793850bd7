/*
 * Stores the results of the panel's bmt in topicInfo. It then uses SwingUtilities.invokeLater and
 * ActionQueueStatusRunnable to have the main window handle an ActionQueueStatus command. When bmt
 * is null, nothing is done.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**********************************************************************************
 * Class Name:  UpdateTopicAttributesAction
 * Description: 
 *			    
 **********************************************************************************/
class UpdateTopicAttributesAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		TraceLogger.log("MyJPForTopic", "UpdateInquireTopicAttributes:actionPerformed", "");
		if (panel.bmt != null)
		{
			panel.topicInfo = panel.bmt.getResults();
			// invokeLater defers the main window's handling to the event dispatch thread, after
			// topicInfo has already been set.
			SwingUtilities.invokeLater(new ActionQueueStatusRunnable(this));					
		}
	}

	UpdateTopicAttributesAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
