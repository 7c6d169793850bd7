package com.calvovia.common.gui.toolbar;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.ToolbarItemDockable;
import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CLocation;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.common.action.CButton;
import bibliothek.gui.dock.common.action.CSeparator;
import bibliothek.gui.dock.layout.DockableProperty;

/**
 * Puts buttons and separators on a docking toolbar: each becomes a toolbar item dropped on the
 * toolbar area that the location names, at that location. The items are plain toolbar
 * dockables dropped straight on the station and not registered with the control, because the
 * toolbar-common 1.1.1 jar's area handle fails at run time when the 1.1.2 location manager
 * places registered items. The number the callers pass is therefore not needed.
 */
public final class ToolbarHelper 
{
	private ToolbarHelper() 
	{
	}

	public static void addButton(CControl control, CLocation location, int id, CButton button) 
	{
		add(control, location, button);
	}

	public static void addSeparator(CControl control, CLocation location, int id) 
	{
		add(control, location, CSeparator.SEPARATOR);
	}

	private static void add(CControl control, CLocation location, CAction action) 
	{
		ToolbarItemDockable item = new ToolbarItemDockable(action.intern());
		DockStation station = control.getStation(location.findRoot()).getStation();
		DockableProperty property = location.findProperty(null);
		if (property == null || !station.drop(item, property)) 
		{
			station.drop(item);
		}
	}
}
