/*
 * Holds the shared names and default numbers for stored settings. These are the string keys under
 * which UserPreferenceStore reads and writes dock visibility, positions and widths, plus file
 * names and fixed sizes. Renaming a key string makes any value saved under the old name
 * unreachable, because the store looks entries up only by these exact strings.
 */
package com.calvovia.mqve.menu;

public class PreferenceKeys 
{
	public final static String userGuideFile = "MQVE_User_Guide.pdf";
	public final static String licenseFile = "mqve.license.properties";

	// /////////////////////////////////////////////////////////////////////////
	// Misc globals
	public final static String escKeyPressedKey = "EscKeyPressed";
	public final static int    menuWidth = 84;
	public final static int    panelHeight = 180;
	public final static int    rowHeight = 26;
	public final static String topPropertyKey = "mqps.Top";
	
	// /////////////////////////////////////////////////////////////////////////
	// Main Window position and size constants
	
	public static final String showQmKey = "ShowQM";
	public static final String showStatusKey = "ShowStatus";
	public static final String showVisualQKey = "ShowVisualQ";
	public static final String showMqmdKey = "ShowMQMD";
	public static final String showNpKey = "ShowNP";
	
	public static final String positionQmKey = "PositionQM";
	public static final String positionStatusKey = "PositionStatus";
	public static final String positionVisualQKey = "PositionVisualQ";
	public static final String positionMqmdKey = "PositionMQMD";
	public static final String positionNpKey = "PositionNP";
	
	public static final String mainLeftDockWidthKey = "MainLeftDockWidth";
	public static final String mainRightDockWidthKey = "MainRightDockWidth";
	
	/**
	 * The Alt and Alt2 constants repeat the values of their plain counterparts; the store uses
	 * them as the right to left position defaults.
	 */
	public static final int    dockSlotZero = 0;
	public static final int    dockSlotOne = 1;
	public static final int    dockSlotOneAlt = 1;
	public static final int    dockSlotTwo = 2;
	public static final int    dockSlotThree = 3;
	public static final int    dockSlotTwoAlt = 2;
	public static final int    dockSlotThreeAlt = 3;
	public static final int    dockSlotFour = 4;

	public static final int    dockSlotZeroAlt = 0;
	public static final int    dockSlotOneAlt2 = 1;
	
	/**
	 * Both defaults lie inside the inclusive 10 to 32 range that the store checks stored widths
	 * against.
	 */
	public static final int    leftDockWidthDefault = 21;
	public static final int    rightDockWidthDefault = 25;
}
