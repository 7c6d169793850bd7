/*
 * Runs when a file is picked in the client frame's backup file chooser. It checks the extension,
 * then either shows a localized error dialog or copies the absolute path into the backup field. On
 * success it also saves the chooser's current directory through window settings built from
 * frame.queueClass.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;

class SimBrowseBackupAction extends AbstractAction
{
   final SimClientFrame  frame;
   SimBrowseBackupAction(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      TraceLogger.log("SIMClientFrame", "BrowseBackUp_FC:actionPerformed", "");
      
      // Created before the check but used only on the success branch.
      WindowSettings ws = new WindowSettings(frame.queueClass);
      
      // The chooser must still be set and hold a selected file when this runs.
      String backupFile = frame.fileChooser.getSelectedFile().getAbsolutePath();
      
      // This test runs on the trimmed, lowercased path, like the lowercased match in
      // SimBackupFileFilter. On failure an error dialog shows, and the field and saved directory
      // stay unchanged.
      if (!backupFile.trim().toLowerCase().endsWith(".veq") && !backupFile.trim().toLowerCase().endsWith(".mqsdb"))
      {
         String szMsg = frame.resources.getString("dialog.invalidfileextension") + " " + backupFile.trim() + "\n" + frame.resources.getString("dialog.itmustendwithveqormqsdb");   
         
         new MessageDialog(frame, szMsg, frame.resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
      }
      else
      {
         frame.backupFileField.setText(frame.fileChooser.getSelectedFile().getAbsolutePath());
         ws.saveLastDirectory(frame.fileChooser.getCurrentDirectory().toString());
      }
      
      // The chooser is dropped on both branches, so after a rejected file the frame must open a
      // new chooser.
      frame.fileChooser = null;
   }
}
