/*
 * Reopens the new-group prompt of its AddGroupAction when the empty-name warning reports an
 * action.
 */
package com.calvovia.mqve.foldpanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddGroupPromptListener implements ActionListener
{
	final AddGroupAction owner;

	AddGroupPromptListener(AddGroupAction owner)
	{
		super();
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent event) 
	{
		owner.doIt();
	}
}
