/*
 * Callback handed to a RestoreTopicTask; when that task completes, this drops the panel's
 * reference to it.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearProgressAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.restoreTask = null;
	}

	ClearProgressAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
