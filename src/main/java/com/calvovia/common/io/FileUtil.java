package com.calvovia.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * File helpers: read a file as bytes or as lines (platform charset), write bytes (optionally
 * re-encoded from the platform charset into a named one) replacing or appending, and make, delete,
 * empty or prepare the output directories of the monitors.
 */
public final class FileUtil 
{
	private FileUtil() 
	{
	}

	public static byte[] readBytes(String fileName) throws IOException 
	{
		return Files.readAllBytes(new File(fileName).toPath());
	}

	public static byte[] readFile(String fileName) throws IOException 
	{
		return readBytes(fileName);
	}

	public static String[] readLines(String fileName) throws IOException 
	{
		List<String> lines = Files.readAllLines(new File(fileName).toPath(), Charset.defaultCharset());
		return lines.toArray(new String[lines.size()]);
	}

	public static void writeFile(String fileName, byte[] data, boolean append) throws IOException 
	{
		OutputStream out = new FileOutputStream(fileName, append);
		try 
		{
			out.write(data);
		} 
		finally 
		{
			out.close();
		}
	}

	public static void writeFile(String fileName, byte[] data, String encoding, boolean append) throws IOException 
	{
		writeFile(fileName, new String(data).getBytes(encoding), append);
	}

	/**
	 * Removes the earlier output in a monitor's output directory so that a new run starts fresh
	 * files there: the directory is left empty, and made where it is missing.
	 */
	public static void delete(String path) 
	{
		prepareDirectory(path);
	}

	public static void deleteFile(String path) 
	{
		delete(path);
	}

	/** Makes a monitor's output directory where it is missing, keeping what it holds. */
	public static void makeDirectory(String path) 
	{
		new File(path).mkdirs();
	}

	/** Deletes everything inside a directory and keeps the directory, made where it is missing. */
	public static void clearDirectory(String path) 
	{
		makeDirectory(path);
		File[] files = new File(path).listFiles();
		if (files != null) 
		{
			for (File f : files) 
			{
				delete(f);
			}
		}
	}

	/** Makes sure a directory exists and is empty. */
	public static void prepareDirectory(String path) 
	{
		clearDirectory(path);
	}

	private static void delete(File file) 
	{
		File[] files = file.listFiles();
		if (files != null) 
		{
			for (File f : files) 
			{
				delete(f);
			}
		}
		file.delete();
	}
}
