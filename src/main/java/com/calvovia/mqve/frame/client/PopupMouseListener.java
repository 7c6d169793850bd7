/*
 * Opens the frame's popup menu at the click position, relative to the clicked component, when the
 * click includes the right (third) mouse button.
 */
package com.calvovia.mqve.frame.client;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter
{
	final SimServerFrame frame;

	PopupMouseListener(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void mouseClicked( MouseEvent aEvent)
	{
		// The button is tested through the modifier bit mask.
		if ((aEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{
			frame.popupMenu.show((Component) aEvent.getSource(), aEvent.getX(), aEvent.getY());
		}
	}
}
