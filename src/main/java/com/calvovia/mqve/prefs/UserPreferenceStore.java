/*
 * Stores the application's user settings in a java.util.prefs node under the current user's root,
 * keyed by names from PreferenceKeys. The plain typed getters and setters pass straight through to
 * that node. The dock accessors add defaults: docks are shown unless set otherwise, and positions
 * and widths fall back to values chosen by whether the default locale reads left to right. Stored
 * widths outside 10 to 32 are replaced by those defaults on read. The short-named methods at the
 * end delegate to the full accessors, so either name reads and writes the same key.
 */
package com.calvovia.mqve.prefs;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.StringHelper;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.menu.PreferenceKeys;

import java.awt.ComponentOrientation;
import java.util.Locale;
import java.util.prefs.Preferences;

public class UserPreferenceStore 
{
	private final String logSource = "UserPreferences";
	/**
	 * Every accessor reads and writes this node, and every instance opens the same node path, so
	 * values written through one store are read back through another.
	 */
	private Preferences  prefs;
	
	/**
	 * Constructor for the UserPreferenceStore object
	 */
	public UserPreferenceStore() 
	{
		TraceLogger.trace(logSource, "<init>", "");
		Class aClass = MQVE.class;
		// The node path comes from the MQVE class name with dots turned into slashes, e.g.
		// com.calvovia.mqve.MQVE becomes /com/calvovia/mqve/MQVE.
		String name = "/" + StringHelper.replace(aClass.getName(), ".", "/");
		// node() creates the node if it doesn't exist yet, so the first run needs no setup.
		prefs = Preferences.userRoot().node(name);	    
	}
	
	/**
	 * Returns a string value for the specified key.
	 * 
	 * @param name - the property key
	 * @param defaultValue - the default value to return if the key does not exist
	 * @return the string value
	 */
	public String getString(String name, String defaultValue) 
	{
		// Returns defaultValue when the key has no stored value; a null name makes Preferences
		// throw NullPointerException.
		return prefs.get(name, defaultValue);		
	}
	
	public long getLong(String name, long defaultValue) 
	{
		// A stored value that can't be parsed as a long also yields defaultValue rather than an
		// error, and getInt behaves the same way.
		return prefs.getLong(name, defaultValue);
	}
	
	public int getInt(String name, int defaultValue)
	{
		return prefs.getInt(name, defaultValue);
	}
	
	public void putString(String name, String value) 
	{
		// Preferences rejects a null value with NullPointerException, and a key or value longer
		// than its maximum length with IllegalArgumentException.
		prefs.put(name, value);
	}
	
	public void putLong(String name, long value) 
	{
		prefs.putLong(name, value);

	}
	
	public void putInt(String name, int value) 
	{
		prefs.putInt(name, value);	 
	}
	
	public void removeKey(String name)
	{
		// Removing a key that has no value does nothing.
		prefs.remove(name);
	}
	
	/**
	 * Deletes the preferences for this object
	 */
	public void removePreferences() 
	{
		TraceLogger.trace(logSource, "removePreferences", "");

		// Only the twelve dock layout keys are cleared, and values written through putString,
		// putLong or putInt under other names stay. Afterwards each dock getter returns its
		// default again.
		prefs.remove(PreferenceKeys.showQmKey);
		prefs.remove(PreferenceKeys.showStatusKey);
		prefs.remove(PreferenceKeys.showVisualQKey);
		prefs.remove(PreferenceKeys.showMqmdKey);
		prefs.remove(PreferenceKeys.showNpKey);
		
		prefs.remove(PreferenceKeys.positionQmKey);
		prefs.remove(PreferenceKeys.positionStatusKey);
		prefs.remove(PreferenceKeys.positionVisualQKey);
		prefs.remove(PreferenceKeys.positionMqmdKey);
		prefs.remove(PreferenceKeys.positionNpKey);
		
		prefs.remove(PreferenceKeys.mainLeftDockWidthKey);
		prefs.remove(PreferenceKeys.mainRightDockWidthKey);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Main Window position and size accessors
	
	public boolean isShowQm() {
		// A missing key means the dock is shown; the other four visibility getters use the same
		// true default.
		return prefs.getBoolean(PreferenceKeys.showQmKey, true);
	}
	
	public void setShowQm(boolean flag) {
		prefs.putBoolean(PreferenceKeys.showQmKey, flag);		
	}
	
	public boolean isShowStatus() {
		return prefs.getBoolean(PreferenceKeys.showStatusKey, true);
	}
	
	public void setShowStatus(boolean flag) {
		prefs.putBoolean(PreferenceKeys.showStatusKey, flag);		
	}
	
	public boolean isShowVisualQ() {
		return prefs.getBoolean(PreferenceKeys.showVisualQKey, true);
	}
	
	public void setShowVisualQ(boolean flag) {
		prefs.putBoolean(PreferenceKeys.showVisualQKey, flag);		
	}
	
	public boolean isShowMqmd() {
		return prefs.getBoolean(PreferenceKeys.showMqmdKey, true);
	}
	
	public void setShowMqmd(boolean flag) {
		prefs.putBoolean(PreferenceKeys.showMqmdKey, flag);		
	}
	
	public boolean isShowNp() {
		return prefs.getBoolean(PreferenceKeys.showNpKey, true);
	}
	
	public void setShowNp(boolean flag) {
		prefs.putBoolean(PreferenceKeys.showNpKey, flag);		
	}
	
	public int getPositionQm() {
		int value = 0;
		
		// The locale is read on every call, so changing the default locale alters which default
		// applies to an unset key but never changes a stored value. Left to right, the defaults
		// are QM 0, status 1, visual queue 1, MQMD 2 and NP 3; right to left, they are QM 2,
		// status 3, visual queue 4, MQMD 0 and NP 1.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			value = prefs.getInt(PreferenceKeys.positionQmKey, PreferenceKeys.dockSlotZero);
		}
		else {
			value = prefs.getInt(PreferenceKeys.positionQmKey, PreferenceKeys.dockSlotTwoAlt);			
		}
		return value;
	}
	
	public void setPositionQm(int value) {
        // Position setters and getters apply no range check, so any int is stored and returned as
        // is.
        prefs.putInt(PreferenceKeys.positionQmKey, value);		
	}
	
	public int getPositionStatus() {
		int value = 0;
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			value = prefs.getInt(PreferenceKeys.positionStatusKey, PreferenceKeys.dockSlotOne);
		}
		else {
			value = prefs.getInt(PreferenceKeys.positionStatusKey, PreferenceKeys.dockSlotThreeAlt);			
		}
		return value;
	}

	public void setPositionStatus(int value) {
        prefs.putInt(PreferenceKeys.positionStatusKey, value);		
	}
	
	public int getPositionVisualQ() {
		int value = 0;
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			value = prefs.getInt(PreferenceKeys.positionVisualQKey, PreferenceKeys.dockSlotOne);
		}
		else {
			value = prefs.getInt(PreferenceKeys.positionVisualQKey, PreferenceKeys.dockSlotFour);			
		}
		return value;
	}

	public void setPositionVisualQ(int value) {
        prefs.putInt(PreferenceKeys.positionVisualQKey, value);		
	}
	
	public int getPositionMqmd() {
		int value = 0;
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			value = prefs.getInt(PreferenceKeys.positionMqmdKey, PreferenceKeys.dockSlotTwo);
		}
		else {
			value = prefs.getInt(PreferenceKeys.positionMqmdKey, PreferenceKeys.dockSlotZeroAlt);			
		}
		return value;
	}

	public void setPositionMqmd(int value) {
        prefs.putInt(PreferenceKeys.positionMqmdKey, value);		
	}
	
	public int getPositionNp() {
		int value = 0;
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			value = prefs.getInt(PreferenceKeys.positionNpKey, PreferenceKeys.dockSlotThree);
		}
		else {
			value = prefs.getInt(PreferenceKeys.positionNpKey, PreferenceKeys.dockSlotOneAlt2);			
		}
		return value;
	}
	
	public void setPositionNp(int value) {
        prefs.putInt(PreferenceKeys.positionNpKey, value);		
	}
	
	public int getMainLeftDockWidth() {
		int value = 0;
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			// Right to left, the left dock takes the right dock's default width, so the two
			// defaults swap.
			value = prefs.getInt(PreferenceKeys.mainLeftDockWidthKey, PreferenceKeys.leftDockWidthDefault);
		}
		else {
			value = prefs.getInt(PreferenceKeys.mainLeftDockWidthKey, PreferenceKeys.rightDockWidthDefault);			
		}
		
		// The bounds are inclusive: a stored 10 or 32 is kept, while 40 or 5 returns 21 left to
		// right or 25 right to left, and the stored value is not rewritten.
		if ((value < 10) || (value > 32)) {
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
				value = PreferenceKeys.leftDockWidthDefault;
			}
			else {
				value = PreferenceKeys.rightDockWidthDefault;			
			}
		}
		return value;
	}

	public void setMainLeftDockWidth(int value) {
		prefs.putInt(PreferenceKeys.mainLeftDockWidthKey, value);		
	}
	
	public int getMainRightDockWidth() {
		int value = 0;
		
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			value = prefs.getInt(PreferenceKeys.mainRightDockWidthKey, PreferenceKeys.rightDockWidthDefault);
		}
		else {
			value = prefs.getInt(PreferenceKeys.mainRightDockWidthKey, PreferenceKeys.leftDockWidthDefault);			
		}
		
		// Same inclusive 10 to 32 check as the left width; an out-of-range value gives 25 left to
		// right or 21 right to left.
		if ((value < 10) || (value > 32)) {
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
				value = PreferenceKeys.rightDockWidthDefault;
			}
			else {
				value = PreferenceKeys.leftDockWidthDefault;			
			}
		}
		return value;
	}

	public void setMainRightDockWidth(int value) {
		prefs.putInt(PreferenceKeys.mainRightDockWidthKey, value);		
	}

	// The main window and the preferences panel use these names for the accessors above.

	public int getLeftDockWidth()               { return getMainLeftDockWidth(); }
	public void setLeftDockWidth(int value)     { setMainLeftDockWidth(value); }
	public int getRightDockWidth()              { return getMainRightDockWidth(); }
	public void setRightDockWidth(int value)    { setMainRightDockWidth(value); }

	public boolean isQMgrsDockShown()           { return isShowQm(); }
	public boolean isStatusDockShown()          { return isShowStatus(); }
	public boolean isMqmdDockShown()            { return isShowMqmd(); }
	public boolean isNamedPropsDockShown()      { return isShowNp(); }

	public int getQMgrsDockPosition()           { return getPositionQm(); }
	public int getQmPosition()                  { return getPositionQm(); }
	public void setQmPosition(int value)        { setPositionQm(value); }
	public int getStatusDockPosition()          { return getPositionStatus(); }
	public int getStatusPosition()              { return getPositionStatus(); }
	public void setStatusPosition(int value)    { setPositionStatus(value); }
	public int getMqmdDockPosition()            { return getPositionMqmd(); }
	public int getMqmdPosition()                { return getPositionMqmd(); }
	public void setMqmdPosition(int value)      { setPositionMqmd(value); }
	public int getNamedPropsDockPosition()      { return getPositionNp(); }
	public int getNpPosition()                  { return getPositionNp(); }
	public void setNpPosition(int value)        { setPositionNp(value); }

	/**
	 * Same as removePreferences, so only the layout keys are removed.
	 */
	public void remove()                        { removePreferences(); }

	/** The profile docks may be changed from the main window. */
	public boolean isEditable()                 { return true; }
}
