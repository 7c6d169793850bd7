/*
 * Takes the file picked in PutServerFrame's chooser, saves its folder as the last used directory,
 * puts the file path into textFileField and drops the chooser; unlike the backup action, it
 * accepts any extension.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;

class BrowseTextFileAction extends AbstractAction
{
    final PutServerFrame owner;
    
    BrowseTextFileAction(PutServerFrame frame)
    {
        owner = frame;
    }
    public void actionPerformed(ActionEvent ae)
    {
        TraceLogger.log("PutServerFrame", "BrowseText_FC:actionPerformed", "");
        
        WindowSettings ws = new WindowSettings(owner.ownerClass);
        
        ws.saveDirectory(owner.fileChooser.getFolder().toString());
        owner.textFileField.setText(owner.fileChooser.getFile().toString());

        owner.fileChooser = null;
    }
}
