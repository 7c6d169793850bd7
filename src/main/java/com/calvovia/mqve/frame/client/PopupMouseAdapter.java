package com.calvovia.mqve.frame.client;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter
{
    final PutServerFrame owner;

    PopupMouseAdapter(PutServerFrame frame)
    {
        owner = frame;
    }
    public void mouseClicked(MouseEvent event)
    {
        // The & of the modifiers with the InputEvent value returns
        // the modifier that is specified in both the modifiers and
        // the InputEvent mask.
        if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            owner.popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
        }
    }
}
