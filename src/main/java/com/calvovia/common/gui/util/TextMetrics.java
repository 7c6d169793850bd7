package com.calvovia.common.gui.util;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Text measuring for sizing buttons and columns: the width in pixels of a text in a
 * component's font. stringWidth, getWidth, textWidth and measureWidth are the same call.
 * setFontSize applies the regular font size to every font of the look and feel.
 */
public final class TextMetrics 
{
	private TextMetrics() 
	{
	}

	public static int getTextWidth(String text, JComponent component) 
	{
		return component.getFontMetrics(component.getFont()).stringWidth(text);
	}

	public static int stringWidth(String text, JComponent component) 
	{
		return getTextWidth(text, component);
	}

	public static int getWidth(String text, JComponent component) 
	{
		return getTextWidth(text, component);
	}

	public static int textWidth(String text, JComponent component) 
	{
		return getTextWidth(text, component);
	}

	public static int measureWidth(String text, JComponent component) 
	{
		return getTextWidth(text, component);
	}

	/** Sets every look-and-feel font to the given point size; windows built afterwards use it. */
	public static void setFontSize(int size) 
	{
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) 
		{
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource) 
			{
				UIManager.put(key, new FontUIResource(((Font) value).deriveFont((float) size)));
			}
		}
	}
}
