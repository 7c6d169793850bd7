/*
 * Limits a directory chooser's view to folders and to files named QMgrInfo.db, and supplies the
 * description shown for that choice.
 */
package com.calvovia.mqve.prefpanels;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class QMgrInfoFileFilter extends FileFilter
{
	final GeneralPrefPanel panel;
    QMgrInfoFileFilter(GeneralPrefPanel p)
    {
        panel = p;
    }
	
	@Override
	public boolean accept(File file) 
	{
		// Both names are lowercased, so "qmgrinfo.DB" also matches; directories always pass so the
		// user can navigate.
		return ((file.getName().toLowerCase().equals("QMgrInfo.db".toLowerCase())) || file.isDirectory());
	}

	@Override
	public String getDescription() 
	{
		return "MQVE QMgrInfo.db";
	}
}
