/*
 * On window close, closes everything open in the main frame and saves the window settings, then
 * shuts down last.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowClosingListener extends WindowAdapter 
{
	final MainTableFrame frame;
	
	MainWindowClosingListener( MainTableFrame frame)
	{
		this.frame = frame;
	}
	
    public void windowClosing(WindowEvent e) 
    {
    	TraceLogger.trace("MainTableFrame", "windowClosing", "");
    	frame.closeAll();
    	frame.saveWindowSettings();
   		frame.shutdown();
    }
};
