package com.calvovia.common.gui.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The program's trace log. Every call passes the caller's tag, the method name and the text.
 * Tracing is on when the system property Calvovia.Trace names a trace file; the lines are
 * appended to that file. Without it every call does nothing. close, shutdown and flush end
 * or flush the trace before the process exits.
 */
public final class TraceLogger 
{
	private static PrintWriter out;
	private static boolean opened;

	private TraceLogger() 
	{
	}

	public static void trace(String tag, String method, String text) 
	{
		write(tag, method, text);
	}

	public static void log(String tag, String method, String text) 
	{
		write(tag, method, text);
	}

	public static void entry(String tag, String method, String text) 
	{
		write(tag, method, text);
	}

	public static synchronized void flush() 
	{
		if (out != null) 
		{
			out.flush();
		}
	}

	public static synchronized void close() 
	{
		if (out != null) 
		{
			out.close();
			out = null;
		}
	}

	public static void shutdown() 
	{
		close();
	}

	private static synchronized void write(String tag, String method, String text) 
	{
		if (!opened) 
		{
			opened = true;
			String file = System.getProperty("Calvovia.Trace");
			if (file != null && file.length() > 0) 
			{
				try 
				{
					out = new PrintWriter(new FileWriter(file, true), true);
				} 
				catch (IOException e) 
				{
					System.err.println("Trace file " + file + " cannot be opened: " + e);
				}
			}
		}
		if (out != null) 
		{
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " ["
					+ Thread.currentThread().getName() + "] " + tag + "." + method + ": " + text);
		}
	}
}
