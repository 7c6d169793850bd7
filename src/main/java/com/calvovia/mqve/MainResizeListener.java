/*
 * Rebuilds the main frame's queue manager dock on every resize event of the component it listens
 * to.
 */
package com.calvovia.mqve;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MainResizeListener extends ComponentAdapter 
{
	final MainTableFrame frame;
	
	MainResizeListener( MainTableFrame frame)
	{
		this.frame = frame;
	}
	
    public void componentResized( ComponentEvent e) 
    {
    	frame.rebuildQMgrDock();
    }
}
