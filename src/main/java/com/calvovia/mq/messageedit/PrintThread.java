/*
 * Runs one print job for the text component of the editor's current panel. Any printer or runtime
 * failure is traced and shown to the user in an error dialog owned by the editor.
 */
package com.calvovia.mq.messageedit;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.print.PrinterException;

import javax.swing.JOptionPane;

/**
 * Prints the text of the editor's current body panel through java.awt.print, off the event
 * thread.
 */
class PrintThread extends Thread
{
   final MessageEditDialog dialog;

   PrintThread(MessageEditDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void run()
   {
      TraceLogger.log("PrintThread", "run", "");
      try
      {
         // currentPanel is read when the thread runs. If it is null, the NullPointerException that
         // follows is caught below and shown as an error.
         dialog.currentPanel.getTextComponent().print();
      }
      catch (PrinterException | RuntimeException e)
      {
         TraceLogger.log("PrintThread", "run", "Error: " + e.getMessage());
         new MessageDialog(dialog, e.getLocalizedMessage(), dialog.resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
      }
   }
}
