package com.calvovia.mq.messageedit;

import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.util.Filter;

/**
 * Counts only the docks in the editor's working area, so a new dock is stacked beside the last
 * focused message dock and never beside the view selector.
 */
class FocusedDockFilter implements Filter<CDockable>
{
   final MessageEditDialog dialog;

   FocusedDockFilter(MessageEditDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public boolean includes(CDockable dockable)
   {
      return (dockable.getWorkingArea() != null) && (dockable.getWorkingArea() == dialog.workingArea);
   }
}
