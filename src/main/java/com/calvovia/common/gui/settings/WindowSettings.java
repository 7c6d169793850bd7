/*
 * Each instance wraps one preferences node that is derived from the key class, and every getter
 * and setter of the instance works on that node. Getters read with a default, which comes either
 * from the caller or from a fixed value, so nothing has to be stored first. Alias methods forward
 * to one canonical getter or setter per setting. Because of this, each preference key string
 * appears in exactly one reader and one writer. Setters do not flush the node.
 */
package com.calvovia.common.gui.settings;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.calvovia.common.gui.util.TraceLogger;

/**
 * Window and display settings kept in java.util.prefs under the class key the caller passes
 * (node /com/calvovia/.../ClassName/WindowSettings): saved size and location, toolbar position,
 * last directory, font sizes, date and time formats, locale and main-window background.
 * Several names stand for one setting; each getter takes or has a default.
 * A locale whose language is not English gets the wide layout, as the preference panels do.
 */
public class WindowSettings 
{
	/**
	 * Instances built with the same key class share one node, so a setter on one is seen by a
	 * getter on another.
	 */
	private final Preferences prefs;

	public WindowSettings(Class key) 
	{
		// For a key class a.b.Main the node is /a/b/Main/WindowSettings, created on first use if
		// it does not yet exist.
		this.prefs = Preferences.userRoot().node("/" + key.getName().replace('.', '/')).node("WindowSettings");
	}

	/**
	 * Width and height fall back independently: with only Width 800 stored and defaults 640 by
	 * 480, the result is 800 by 480.
	 */
	public Dimension getWindowSize(int width, int height) 
	{
		return new Dimension(prefs.getInt("Width", width), prefs.getInt("Height", height));
	}

	public Dimension getDimension(int width, int height) 
	{
		return getWindowSize(width, height);
	}

	public void setWindowSize(int width, int height) 
	{
		// putInt only changes the node; the preferences system writes it to the backing store
		// later.
		prefs.putInt("Width", width);
		prefs.putInt("Height", height);
	}

	public void saveSize(int width, int height) 
	{
		setWindowSize(width, height);
	}

	public void setSize(int width, int height) 
	{
		setWindowSize(width, height);
	}

	public Point getWindowLocation(int x, int y) 
	{
		// As with the size, X and Y each use their own default when missing.
		return new Point(prefs.getInt("X", x), prefs.getInt("Y", y));
	}

	public Point getLocation(int x, int y) 
	{
		return getWindowLocation(x, y);
	}

	public Point loadLocation(int x, int y) 
	{
		return getWindowLocation(x, y);
	}

	public Point getSavedLocation(int x, int y) 
	{
		return getWindowLocation(x, y);
	}

	public void setWindowLocation(int x, int y) 
	{
		prefs.putInt("X", x);
		prefs.putInt("Y", y);
	}

	public void saveLocation(int x, int y) 
	{
		setWindowLocation(x, y);
	}

	public void setLocation(int x, int y) 
	{
		setWindowLocation(x, y);
	}

	public void savePosition(int x, int y) 
	{
		setWindowLocation(x, y);
	}

	public int getToolbarPosition() 
	{
		return prefs.getInt("ToolbarPosition", 0);
	}

	public int getToolbarLocation() 
	{
		return getToolbarPosition();
	}

	public void setToolbarPosition(int position) 
	{
		prefs.putInt("ToolbarPosition", position);
	}

	public String getLastDirectory() 
	{
		// Until a directory is saved, the user's home directory from the system properties is
		// returned.
		return prefs.get("LastDirectory", System.getProperty("user.home"));
	}

	public void saveLastDirectory(String directory) 
	{
		prefs.put("LastDirectory", directory);
	}

	public void saveDirectory(String directory) 
	{
		saveLastDirectory(directory);
	}

	public int getFixedFontSize() 
	{
		return prefs.getInt("FixedFontSize", 12);
	}

	public void setFixedFontSize(int size) 
	{
		prefs.putInt("FixedFontSize", size);
	}

	public int getFontSize() 
	{
		return prefs.getInt("VariableFontSize", 12);
	}

	public int getVariableFontSize() 
	{
		return getFontSize();
	}

	public void setVariableFontSize(int size) 
	{
		prefs.putInt("VariableFontSize", size);
	}

	public String getDateFormat() 
	{
		return prefs.get("DateFormat", "yyyy/MM/dd");
	}

	public void setDateFormat(String format) 
	{
		prefs.put("DateFormat", format);
	}

	public String getTimeFormat() 
	{
		return prefs.get("TimeFormat", "HH:mm:ss.SSS");
	}

	public void setTimeFormat(String format) 
	{
		prefs.put("TimeFormat", format);
	}

	public Locale getLocale() 
	{
		// A null default marks the case where no tag is stored, so the default locale applies
		// until one is saved.
		String tag = prefs.get("Locale", null);
		return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
	}

	public Locale getMyLocale() 
	{
		return getLocale();
	}

	public boolean isWideLayout() 
	{
		// A stored tag of "en-US" gives language "en" and so the narrow layout, while "de-CH"
		// gives "de" and the wide layout.
		return !"en".equals(getLocale().getLanguage());
	}

	public boolean useWideLayout() 
	{
		return isWideLayout();
	}

	public boolean needsExtraWidth() 
	{
		return isWideLayout();
	}

	public boolean hasExtraWidth() 
	{
		return isWideLayout();
	}

	public boolean useExtraWidth() 
	{
		return isWideLayout();
	}

	public boolean isExtraHeightNeeded() 
	{
		return isWideLayout();
	}

	public int getBackgroundType() 
	{
		return prefs.getInt("BackgroundType", 0);
	}

	public void setBackgroundType(int type) 
	{
		prefs.putInt("BackgroundType", type);
	}

	public String getBackgroundImageFile() 
	{
		return prefs.get("BackgroundImage", "");
	}

	public String getBackgroundImage() 
	{
		return getBackgroundImageFile();
	}

	public void setBackgroundImage(String file) 
	{
		prefs.put("BackgroundImage", file);
	}

	/** Removes every setting stored under this key; the getters then return their defaults. */
	public void remove() 
	{
		try 
		{
			// clear removes this node's keys but keeps the node, so later setters still work on
			// it.
			prefs.clear();
		} 
		catch (BackingStoreException e) 
		{
			// On failure the error is only traced, and the stored settings may remain.
			TraceLogger.trace("WindowSettings", "remove", "Error: " + e.getMessage());
		}
	}
}
