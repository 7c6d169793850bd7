/*
 * Shows the publish frame's popup menu at the click point, in the clicked component's coordinates,
 * when the click carries the right-button modifier.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PublishPopupMouseAdapter extends MouseAdapter
{
   final PublishServerFrame  frame;

   PublishPopupMouseAdapter(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void mouseClicked(MouseEvent e)
   {
      // right mouse button
      if ((e.getModifiers() & 4) != 0)
      {
         frame.popup.show((Component) e.getSource(), e.getX(), e.getY());
      }
   }
}
