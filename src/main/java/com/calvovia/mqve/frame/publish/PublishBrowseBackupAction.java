/*
 * Runs when a backup file is chosen in the publish frame's file browser. It validates the
 * extension and shows a localized error dialog on a mismatch. Otherwise it puts the absolute path
 * in the backup path field and saves the browser's current directory through window settings built
 * from frame.frame_class.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;

class PublishBrowseBackupAction extends AbstractAction
{
   final PublishServerFrame  frame;

   PublishBrowseBackupAction(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      TraceLogger.log("PublishServerFrame", "BrowseBackUpFile_FC:actionPerformed", "");
      WindowSettings windowSettings = new WindowSettings(frame.frame_class);
      String backupFilePath = frame.fileBrowser.getSelectedFile().getAbsolutePath();
      
      // This test runs on the trimmed, lowercased path, like the lowercased match in
      // PublishBackupFileFilter. On failure the field and saved directory stay unchanged.
      if (!backupFilePath.trim().toLowerCase().endsWith(".veq") && !backupFilePath.trim().toLowerCase().endsWith(".mqsdb")) {
         String msg = frame.resource_bundle.getString("dialog.invalidfileextension") + " "
               + backupFilePath.trim() + "\n" + frame.resource_bundle.getString("dialog.itmustendwithveqormqsdb");
         // 0 is JOptionPane.ERROR_MESSAGE, the same error style the client frame's action passes
         // by name.
         new MessageDialog(frame, msg, frame.resource_bundle.getString("popup.error"), 0, null);
      }
      else
      {
         frame.backupFilePath.setText(frame.fileBrowser.getSelectedFile().getAbsolutePath());
         windowSettings.saveLastDirectory(frame.fileBrowser.getCurrentDirectory().toString());
      }
      // Released on both branches, so the frame must create a new browser before the next pick.
      frame.fileBrowser = null;
   }
}
