package com.calvovia.mq.messageedit;

import bibliothek.gui.dock.common.event.CFocusListener;
import bibliothek.gui.dock.common.intern.CDockable;

/**
 * Sets the editor's buttons and menu items for a dock when it gains the focus; the view index
 * tells which dock it is.
 */
class DockFocusListener implements CFocusListener
{
   final MessageEditDialog dialog;
   final int viewIndex;

   DockFocusListener(MessageEditDialog dialog, int viewIndex)
   {
      this.dialog = dialog;
      this.viewIndex = viewIndex;
   }

   @Override
   public void focusGained(CDockable dockable)
   {
      dialog.handleButtonsAndMenuItems(viewIndex);
   }

   @Override
   public void focusLost(CDockable dockable)
   {
   }
}
