/*
 * Scans the text of every main Java source for literal bundle keys and image paths, checks each
 * against the Lang bundle or, through AppResources, the class path, and fails with the sorted list
 * of all that do not resolve.
 */
package com.calvovia;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

import com.calvovia.mqve.menu.PreferenceKeys;

/**
 * Every bundle key and image path that the code names resolves on the class path.
 */
public class ResourcesTest 
{
	/**
	 * Matches getString with a dotted literal key that starts with a letter; calls on UIManager
	 * are skipped, since those are Swing keys, not bundle keys.
	 */
	private static final Pattern KEY = Pattern.compile("(?<!UIManager\\.)getString\\s*\\(\\s*\"([A-Za-z]\\w*\\.[\\w.]+)\"\\s*\\)");
	private static final Pattern IMAGE = Pattern.compile("\"(images/[^\"\\s]+\\.(?:gif|png))\"");
	/**
	 * Image paths split over two literals, as "images/" + "x.png", are joined into one path before
	 * the lookup.
	 */
	private static final Pattern JOINED_IMAGE = Pattern.compile("\"(images/(?:qmgrs/)?)\"\\s*\\+\\s*\"([^\"]+\\.(?:gif|png))\"");
	/**
	 * Dock icons are named by bare file name inside createAndAddDock calls and are looked up under
	 * images/16/.
	 */
	private static final Pattern DOCK_IMAGE = Pattern.compile("createAndAddDock\\([^;]*\"([^\"/]+\\.(?:gif|png))\"");

	@Test
	public void everyKeyAndImageResolves() throws IOException 
	{
		// A relative path, so the test must run with the project root as its working directory.
		String sources = readSources(Paths.get("src/main/java"));
		ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
		TreeSet<String> missing = new TreeSet<>();
		Matcher m = KEY.matcher(sources);
		while (m.find()) 
		{
			try 
			{
				bundle.getString(m.group(1));
			} 
			catch (MissingResourceException e) 
			{
				missing.add("key " + m.group(1));
			}
		}
		TreeSet<String> images = new TreeSet<>();
		for (m = IMAGE.matcher(sources); m.find(); ) images.add(m.group(1));
		for (m = JOINED_IMAGE.matcher(sources); m.find(); ) images.add(m.group(1) + m.group(2));
		for (m = DOCK_IMAGE.matcher(sources); m.find(); ) images.add("images/16/" + m.group(1));
		// images/mqve.png is always checked, whether or not a source names it literally.
		images.add("images/" + "MQVE".toLowerCase() + ".png");
		for (String image : images) 
		{
			if (AppResources.class.getResource(image) == null) missing.add("image " + image);
		}
		// The leading slash looks the guide up from the class-path root rather than from
		// AppResources' package.
		if (AppResources.class.getResource("/" + PreferenceKeys.userGuideFile) == null) missing.add("guide " + PreferenceKeys.userGuideFile);
		assertTrue("missing on the class path: " + missing, missing.isEmpty());
	}

	private static String readSources(Path root) throws IOException 
	{
		try (Stream<Path> files = Files.walk(root)) 
		{
			List<Path> javaFiles = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
			StringBuilder sb = new StringBuilder();
			for (Path p : javaFiles) sb.append(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).append('\n');
			return sb.toString();
		}
	}
}
