/*
 * Handles the file picked in PutServerFrame's chooser for a backup. A path ending in .veq or
 * .mqsdb is copied into backupFileField and its folder is saved as the last directory. Any other
 * path shows an error dialog naming the path.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;

class BrowseBackupFileAction2 extends AbstractAction
{
    final PutServerFrame owner;

    BrowseBackupFileAction2(PutServerFrame frame)
    {
        owner = frame;
    }
    public void actionPerformed(ActionEvent event)
    {
        TraceLogger.log("PutServerFrame", "BrowseBackUpFile_FC:actionPerformed", "");
        
        WindowSettings ws = new WindowSettings(owner.ownerClass);
        
        String selectedFileName = owner.fileChooser.getFile().getAbsolutePath();
        // The path is trimmed and lowercased only for this test, so Q1.VEQ passes, while the field
        // gets the untrimmed absolute path.
        if (selectedFileName.trim().toLowerCase().endsWith(".veq") || selectedFileName.trim().toLowerCase().endsWith(".mqsdb"))
        {
            owner.backupFileField.setText(owner.fileChooser.getFile().getAbsolutePath());
            ws.saveDirectory(owner.fileChooser.getFolder().toString());
        }
        else
        {
            String errMsg = owner.messages.getString("dialog.invalidfileextension") + " "+selectedFileName.trim()+
                        "\n"+owner.messages.getString("dialog.itmustendwithveqormqsdb");
            new MessageDialog(owner, errMsg, owner.messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }

        // The chooser is dropped in both branches, so owner.fileChooser must be set again before
        // this action runs next.
        owner.fileChooser = null;
    }
}
