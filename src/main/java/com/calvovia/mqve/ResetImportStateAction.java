/*
 * Completion callback that BrowseMessagesAction sets on its ForwardMessagesTask. It drops the
 * panel's copyTask and its pending object, header and body, so none of them carry over to the next
 * operation.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  ResetImportStateAction
 * Description: 
 *			    
 **********************************************************************************/
class ResetImportStateAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.copyTask = null;
		panel.pendingObject = null;
		panel.pendingHeader = null;
		panel.pendingBody = null;
	}

	ResetImportStateAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
