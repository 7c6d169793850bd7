/*
 * Docking-library UI bridge that decides which BackgroundPaint each station background receives.
 * The working area's own station gets a LogoBackgroundPaint for the main frame, and every other
 * station keeps the paint it was offered. Add and remove need no tracking here.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.CWorkingArea;
import bibliothek.gui.dock.station.StationBackgroundComponent;
import bibliothek.gui.dock.util.BackgroundPaint;
import bibliothek.gui.dock.util.UIBridge;
import bibliothek.gui.dock.util.UIValue;

class BackgroundBridge implements UIBridge 
{
	final MainTableFrame frame;
	final CWorkingArea workingArea;
	
	BackgroundBridge( final MainTableFrame frame, final CWorkingArea workingArea)
	{
		super();
		this.frame = frame;
		this.workingArea = workingArea;
	}

    public void applyBackground(String identifier, BackgroundPaint paint, UIValue target) 
    {
		// The target must be a StationBackgroundComponent, or this cast throws ClassCastException.
		StationBackgroundComponent back = (StationBackgroundComponent)target;
        // Identity comparison, so only the working area's exact station gets the logo.
        if(workingArea.getStation() == back.getStation())
            target.set(new LogoBackgroundPaint(frame));
        else
            target.set(paint);        
    }	

	@Override
	public void remove( String identifier, UIValue value) 
	{
	}

	@Override
	public void add( String identifier, UIValue value) 
	{
	}

	@Override
	public void set( String identifier, Object object, UIValue value) 
	{
		// The object passed in must be a BackgroundPaint.
		applyBackground(identifier, (BackgroundPaint)object, value );
	}
}
