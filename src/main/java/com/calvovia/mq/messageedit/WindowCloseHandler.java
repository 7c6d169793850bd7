package com.calvovia.mq.messageedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the editor's window cleans it up like the Close command, which also re-enables the
 * owner window.
 */
class WindowCloseHandler extends WindowAdapter
{
   final MessageEditDialog dialog;

   WindowCloseHandler(MessageEditDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void windowClosing(WindowEvent e)
   {
      dialog.dialogCleanUp();
   }
}
