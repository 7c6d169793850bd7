/*
 * Action that carries only its display text; firing it does nothing.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PlaceholderAction extends AbstractAction 
{
	final MainTableFrame frame;
	
	PlaceholderAction(MainTableFrame frame, String text) 
	{
        super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
	} 
}
