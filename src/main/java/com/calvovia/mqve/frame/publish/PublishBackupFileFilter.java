/*
 * Limits the publish frame's file chooser to backup files ending in .veq or .mqsdb, matched
 * case-insensitively. It also accepts directories so they stay browsable.
 */
package com.calvovia.mqve.frame.publish;

import java.io.File;

class PublishBackupFileFilter extends javax.swing.filechooser.FileFilter
{
   final PublishServerFrame  frame;

   PublishBackupFileFilter(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public boolean accept(File f)
   {
      String name = f.getName().toLowerCase();
      return (name.endsWith(".veq") || name.endsWith(".mqsdb") || f.isDirectory());
   }

   public String getDescription()
   {
      return "MQVE Backup File (*.veq | *.mqsdb)";
   }
}
