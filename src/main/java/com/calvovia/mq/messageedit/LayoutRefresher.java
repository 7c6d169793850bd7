package com.calvovia.mq.messageedit;

/**
 * Lays the editor out again and repaints it; run on the event thread after a text change.
 */
class LayoutRefresher implements Runnable
{
   final MessageEditDialog dialog;

   LayoutRefresher(MessageEditDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void run()
   {
      dialog.validate();
      dialog.repaint();
   }
}
