/*
 * Shows the client frame's popup menu at the click point, in the clicked component's coordinates,
 * when the click carries the right-button modifier.
 */
package com.calvovia.mqve.frame.client;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SimPopupMouseAdapter extends MouseAdapter
{
   final SimClientFrame  frame;
   SimPopupMouseAdapter(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void mouseClicked(MouseEvent mouseevent)
   {
      // right mouse button
      if ((mouseevent.getModifiers() & 4) != 0)
         frame.popupMenu.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
   }
}
