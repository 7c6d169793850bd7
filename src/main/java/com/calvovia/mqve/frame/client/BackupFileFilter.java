/*
 * Limits a Swing file chooser to directories and to files whose names end in .veq or .mqsdb.
 */
package com.calvovia.mqve.frame.client;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class BackupFileFilter extends FileFilter 
{
	final SimServerFrame frame;

	BackupFileFilter(SimServerFrame aFrame)
	{
		frame = aFrame;
	}
	
	@Override
	public boolean accept(File aFile) 
	{
		String filename = aFile.getName();
		// Lower-casing first makes the test case-insensitive, so "Data.VEQ" passes; directories
		// pass so the user can browse into them.
		filename = filename.toLowerCase();
		
		if (filename.endsWith(".veq") || filename.endsWith(".mqsdb") || aFile.isDirectory()) 
		{
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() 
	{
		return "MQVE Backup File (*.veq | *.mqsdb)";
	}
}
