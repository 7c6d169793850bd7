package com.calvovia.common.core.settings;

import java.util.prefs.Preferences;

/**
 * The delimited-data views of the message editor, kept in the user's java.util.prefs node of
 * the program's class key: field delimiter and record separator of the CSV and the FIX view, and
 * whether their first row holds the column names.
 */
public class ViewerSettings
{
	private final Preferences prefs;

	public ViewerSettings(Class key)
	{
		prefs = Preferences.userRoot().node("/" + key.getName().replace('.', '/') + "/ViewerSettings");
	}

	public byte getCsvFieldDelimiter()               { return (byte) prefs.getInt("CsvFieldDelimiter", ','); }
	public void setCsvFieldDelimiter(byte b)         { prefs.putInt("CsvFieldDelimiter", b); }
	public byte getCsvRecordSeparator()              { return (byte) prefs.getInt("CsvRecordSeparator", '\n'); }
	public void setCsvRecordSeparator(byte b)        { prefs.putInt("CsvRecordSeparator", b); }
	public boolean isCsvFirstRowColumnNames()        { return prefs.getBoolean("CsvFirstRowColumnNames", false); }
	public void setCsvFirstRowColumnNames(boolean b) { prefs.putBoolean("CsvFirstRowColumnNames", b); }

	public byte getFixFieldDelimiter()               { return (byte) prefs.getInt("FixFieldDelimiter", 0x01); }
	public void setFixFieldDelimiter(byte b)         { prefs.putInt("FixFieldDelimiter", b); }
	public byte getFixRecordSeparator()              { return (byte) prefs.getInt("FixRecordSeparator", '\n'); }
	public void setFixRecordSeparator(byte b)        { prefs.putInt("FixRecordSeparator", b); }
	public boolean isFixFirstRowColumnNames()        { return prefs.getBoolean("FixFirstRowColumnNames", false); }
	public void setFixFirstRowColumnNames(boolean b) { prefs.putBoolean("FixFirstRowColumnNames", b); }
}
