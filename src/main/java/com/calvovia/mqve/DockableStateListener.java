/*
 * Listener for one docked panel, tracking its focus, closing and visibility. Focus makes its dock
 * and panel the frame's current ones and refreshes the frame state. Closing cleans up the panel,
 * empties the frame's shared MQMD, status and named-property tables, and clears the current dock
 * and panel. A visibility change checks whether another dockable remains in the working area. If
 * one does, every panel is refreshed; if none remains, the frame returns to its empty state.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.event.CDockableStateListener;
import bibliothek.gui.dock.common.event.CFocusListener;
import bibliothek.gui.dock.common.event.CVetoClosingEvent;
import bibliothek.gui.dock.common.event.CVetoClosingListener;
import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;

import javax.swing.JComponent;

// Dockable Listener
class DockableStateListener implements CDockableStateListener, CFocusListener, CVetoClosingListener 
{
	/**
	 * Shared main frame; this listener reads and writes its current dock, current panel and detail
	 * table models.
	 */
	final MainTableFrame frame;
	private DefaultMultipleCDockable dockable;
	private BasePanel panel;
	/**
	 * Used only to tag trace output.
	 */
	private int index;

	public DockableStateListener( MainTableFrame frame, final DefaultMultipleCDockable dockable, final BasePanel panel, final int index) 
	{
		this.frame = frame;
		this.dockable = null;
		this.panel = null;
		this.index = 0;
		this.dockable = dockable;
		this.panel = panel;
		this.index = index;
 		TraceLogger.trace("MainTableFrame", "MyDockableListener:<init>", "");
	}
    
    /* (non-Javadoc)
     * @see bibliothek.gui.dock.common.event.CFocusListener#focusGained(bibliothek.gui.dock.common.intern.CDockable)
     */
    public void focusGained(CDockable focusedDockable) 
    {
 		TraceLogger.trace("MainTableFrame", "MyDockableListener:focusGained", "[" + index + "]");
 		frame.currentDock = dockable;
 		frame.currentPanel = panel;
 	    frame.updateState();
    }

    /* (non-Javadoc)
     * @see bibliothek.gui.dock.common.event.CFocusListener#focusLost(bibliothek.gui.dock.common.intern.CDockable)
     */
    public void focusLost(CDockable focusedDockable) 
    {
 		TraceLogger.trace("MainTableFrame", "MyDockableListener:focusLost", "[" + index + "]");
    }
    
	// CDockableStateListener
	public void closed(CVetoClosingEvent arg0) 
	{
 		TraceLogger.trace("MainTableFrame", "MyDockableListener:closed", "[" + index + "] arg0.getDockableCount=" + arg0.getDockableCount());
 		// Assumes the event holds at least one dockable and that the first is a
 		// DefaultMultipleCDockable. Only its component's name is traced.
 		DefaultMultipleCDockable dockable = (DefaultMultipleCDockable) arg0.getDockable(0);
 		final Component c = dockable.intern().getComponent();
 		TraceLogger.trace("MainTableFrame", "MyDockableListener:closed", "c.getName()=" + c.getName());
	}
	
	// CVetoClosingListener interface
	public void closing(CVetoClosingEvent arg0) 
	{
		TraceLogger.trace("MainTableFrame", "MyDockableListener:closing", "");
		// do clean up work
		panel.cleanUp();
		
	    // Each shared model is cleared and fires a data-changed event, so the tables showing the
	    // closed panel's message details go empty. A model that does not exist yet is skipped.
	    if ( frame.statusModel != null)
	    {
	 		frame.statusModel.clear();
			frame.statusModel.fireTableDataChanged();
	    }
	    if ( frame.namedPropsModel != null)
	    {
			frame.namedPropsModel.clear();
			frame.namedPropsModel.fireTableDataChanged();
	    }
	    if ( frame.mqmdModel != null)
	    {
			frame.mqmdModel.clear();
			frame.mqmdModel.fireTableDataChanged();
	    }

		// Afterwards neither field points at the closing dock; a later focusGained on another dock
		// sets them again.
		frame.currentDock = null;
		frame.currentPanel = null;

		TraceLogger.trace("MainTableFrame", "MyDockableListener:closing", "[" + index + "]");
	}

	public void visibilityChanged(CDockable arg0) 
	{
		TraceLogger.trace(	"MainTableFrame", 
							"MyDockableListener:visibilityChanged", 
							"[" + index + "] isShowing()=" + arg0.isShowing() + " : isVisible()=" + arg0.isVisible());
		// Becomes true only for a dockable in the frame's working area other than this listener's
		// own.
		boolean found = false;
    	int tc = frame.dockControl.getCDockableCount();
    	TraceLogger.trace("MainTableFrame", "MyDockableListener:visibilityChanged", "[" + index + "] tc=" + tc);
    	// Scans from the last dockable to the first and stops at the first match, skipping null
    	// entries and dockables outside the working area.
    	for ( int x = tc - 1; x >= 0; x--) 
        {
    		CDockable thisDockable = frame.dockControl.getCDockable(x);
    		if ( thisDockable != null)
    		{
    			if ( thisDockable.getWorkingArea() == frame.workingArea) 
    			{
     				TraceLogger.trace("MainTableFrame", "MyDockableListener:visibilityChanged", "[" + index + "] found one x=" + x);
    				if ( dockable != thisDockable) 
    				{
						found = true;
						break;
					}
    				else {
	     				TraceLogger.trace("MainTableFrame", "MyDockableListener:visibilityChanged", "[" + index + "] they are the same!!!");
    				}
    			}
    		}
    	}
     	TraceLogger.trace("MainTableFrame", "MyDockableListener:visibilityChanged", "[" + index + "] before anyVisible=" + found);
        // With two queue docks open, hiding one finds the other, so all panels are refreshed.
        // Hiding the only one leaves found false, so controls are disabled and the logo background
        // is reinstalled if enabled. A still-visible dockable also takes the refresh branch.
        if ( !found && !arg0.isVisible()) {
    		frame.disableAllControls();
    		if ( frame.backgroundEnabled) {
    			frame.installBackground( frame.dockControl, frame.workingArea);    			
    		}
    		System.gc();
        }
        else {
        	frame.refreshAllPanels();
        }
	}

	public void extendedModeChanged(CDockable arg0, ExtendedMode arg1) 
	{
 		TraceLogger.trace("MainTableFrame", "MyDockableListener:extendedModeChanged", "[" + index + "]");
	}

	/**
	 * These setters replace the dock or panel that focus and closing act on.
	 */
	public void setDockable(DefaultMultipleCDockable dockable) 
	{
		this.dockable = dockable;
		TraceLogger.trace("MainTableFrame", "MyDockableListener:setDockable", "");
	}

	public DefaultMultipleCDockable getDockable() 
	{
		TraceLogger.trace("MainTableFrame", "MyDockableListener:getDockable", "");
		return dockable;
	}

	public void setPanel(QueueViewPanel panel) {
		this.panel = panel;
		TraceLogger.trace("MainTableFrame", "MyDockableListener:setMyJPanel", "");
	}

	public JComponent getPanel() 
	{
		TraceLogger.trace("MainTableFrame", "MyDockableListener:getMyJPanel", "");
		return panel;
	}
}
