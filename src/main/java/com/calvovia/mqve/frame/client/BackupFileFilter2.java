/*
 * File chooser filter for PutServerFrame that lists directories plus files whose lowercased names
 * end in .veq or .mqsdb, so BACKUP.VEQ and data.mqsdb are both shown.
 */
package com.calvovia.mqve.frame.client;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class BackupFileFilter2 extends FileFilter
{
    final PutServerFrame owner;
    
    BackupFileFilter2(PutServerFrame frame)
    {
        owner = frame;
    }
    public boolean accept(File f)
    {
        String name = f.getName().toLowerCase();
        if ((name.endsWith(".veq")) ||
            (name.endsWith(".mqsdb")) ||
            (f.isDirectory()))
        {
            return true;
        }
        
        return false;
    }

    public String getDescription()
    {
        return "MQVE Backup File (*.veq | *.mqsdb)";
    }
}
