/*
 * Limits the client frame's file chooser to backup files, matching the .veq or .mqsdb suffix
 * case-insensitively, while still listing directories so the user can move through folders.
 */
package com.calvovia.mqve.frame.client;

import java.io.File;

class SimBackupFileFilter extends javax.swing.filechooser.FileFilter
{
   final SimClientFrame  frame;
   SimBackupFileFilter(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public boolean accept(File file)
   {
      String s = file.getName().toLowerCase();
      return s.endsWith(".veq") || s.endsWith(".mqsdb") || file.isDirectory();
   }

   public String getDescription()
   {
      return "MQVE Backup File (*.veq | *.mqsdb)";
   }
}
