package com.calvovia.common.gui.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

/**
 * Opens a document, such as the user guide, in the desktop's viewer: a web or file URL is
 * browsed, anything else is opened as a local file. A failure is thrown for the caller to
 * show. launch, showDocument, open and openUrl are the same call.
 */
public final class HelpLauncher 
{
	private HelpLauncher() 
	{
	}

	public static void openDocument(String location) 
	{
		try 
		{
			if (location.matches("(?i)(https?|file):.*")) 
			{
				Desktop.getDesktop().browse(URI.create(location));
			}
			else 
			{
				Desktop.getDesktop().open(new File(location));
			}
		} 
		catch (IOException e) 
		{
			throw new UncheckedIOException(e);
		}
	}

	public static void launch(String location) 
	{
		openDocument(location);
	}

	public static void showDocument(String location) 
	{
		openDocument(location);
	}

	public static void open(String location) 
	{
		openDocument(location);
	}

	public static void openUrl(String location) 
	{
		openDocument(location);
	}

	public static void openURL(String location) 
	{
		openDocument(location);
	}
}
