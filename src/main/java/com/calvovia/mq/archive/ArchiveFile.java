package com.calvovia.mq.archive;

import com.calvovia.mq.handler.message.MessageHeader;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

/**
 * Writes a message archive (".mqsdb"): an SQLite database with two tables. ARCHIVE_HEADER holds
 * one row (FORMAT_VERSION, CREATED: the time of the last write, ISO text); MESSAGES holds one row
 * per message in backup order (SEQ, DESCRIPTOR: the MQMD as MessageDescriptor.writeTo writes it,
 * BODY). ArchiveReader reads it back.
 */
public class ArchiveFile
{
	public static final int FORMAT_VERSION = 1;
	static final String CREATE_HEADER = "CREATE TABLE IF NOT EXISTS ARCHIVE_HEADER (FORMAT_VERSION INTEGER, CREATED TEXT)";
	static final String CREATE_MESSAGES = "CREATE TABLE IF NOT EXISTS MESSAGES (SEQ INTEGER PRIMARY KEY AUTOINCREMENT, DESCRIPTOR BLOB, BODY BLOB)";

	private String fileName;
	private ResourceBundle bundle;
	private Window parentWindow;
	private boolean append = false;
	private Connection connection;

	public ArchiveFile(String fileName, ResourceBundle bundle, Window parentWindow)
	{
		this.fileName = fileName;
		this.bundle = bundle;
		this.parentWindow = parentWindow;
	}

	/**
	 * Keeps the messages already in the archive: the new ones are added after them. An existing
	 * file must be a readable archive.
	 */
	public void loadExisting() throws IOException, ClassNotFoundException
	{
		if (new File(fileName).exists())
		{
			ArchiveReader reader = new ArchiveReader(fileName, bundle, parentWindow);
			reader.open();
			reader.close();
			append = true;
		}
	}

	/**
	 * Opens the archive for writing; without loadExisting an existing file is replaced.
	 */
	public void openForWrite() throws IOException, ClassNotFoundException
	{
		Class.forName("org.sqlite.JDBC");
		File file = new File(fileName);
		if (!append && file.exists() && !file.delete())
		{
			throw new IOException(fileName);
		}
		try
		{
			connection = DriverManager.getConnection("jdbc:sqlite:" + fileName);
			try (Statement statement = connection.createStatement())
			{
				statement.executeUpdate(CREATE_HEADER);
				statement.executeUpdate(CREATE_MESSAGES);
			}
			connection.setAutoCommit(false);
		}
		catch (SQLException sqlex)
		{
			throw new IOException(sqlex.getMessage(), sqlex);
		}
	}

	/**
	 * Writes the header row, replacing the one there was.
	 */
	public void writeHeader() throws IOException
	{
		try
		{
			try (Statement statement = connection.createStatement())
			{
				statement.executeUpdate("DELETE FROM ARCHIVE_HEADER");
			}
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO ARCHIVE_HEADER (FORMAT_VERSION, CREATED) VALUES (?, ?)"))
			{
				insert.setInt(1, FORMAT_VERSION);
				insert.setString(2, java.time.Instant.now().toString());
				insert.executeUpdate();
			}
			connection.commit();
		}
		catch (SQLException sqlex)
		{
			throw new IOException(sqlex.getMessage(), sqlex);
		}
	}

	/**
	 * Adds one message after the others.
	 */
	public void writeMessage(byte[] body, MessageHeader header) throws IOException
	{
		ByteArrayOutputStream descriptor = new ByteArrayOutputStream();
		header.writeTo(new DataOutputStream(descriptor));
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO MESSAGES (DESCRIPTOR, BODY) VALUES (?, ?)"))
		{
			insert.setBytes(1, descriptor.toByteArray());
			insert.setBytes(2, body);
			insert.executeUpdate();
			connection.commit();
		}
		catch (SQLException sqlex)
		{
			throw new IOException(sqlex.getMessage(), sqlex);
		}
	}

	/**
	 * Closes the archive; what was written stays.
	 */
	public void close()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException sqlex)
		{
			// nothing is left to write
		}
		connection = null;
	}
}
