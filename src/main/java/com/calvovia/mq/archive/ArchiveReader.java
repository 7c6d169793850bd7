package com.calvovia.mq.archive;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.ibm.mq.MQMessage;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.sqlite.SQLiteConfig;

/**
 * Reads a message archive (layout in ArchiveFile) and hands out its messages as ready MQMessages,
 * MQMD and body, by index. All messages are read on open, so they can be fetched again after the
 * database is closed.
 */
public class ArchiveReader
{
	private String fileName;
	private ResourceBundle bundle;
	private Window parentWindow;
	private ArrayList<MessageDescriptor> descriptors = new ArrayList<MessageDescriptor>();
	private ArrayList<byte[]> bodies = new ArrayList<byte[]>();

	public ArchiveReader(String fileName, ResourceBundle bundle, Window parentWindow)
	{
		this.fileName = fileName;
		this.bundle = bundle;
		this.parentWindow = parentWindow;
	}

	/**
	 * Reads the archive. A missing file, or one that is not an archive, is refused.
	 */
	public void open() throws IOException, ClassNotFoundException
	{
		Class.forName("org.sqlite.JDBC");
		if (!new java.io.File(fileName).isFile())
		{
			throw new FileNotFoundException(fileName);
		}
		descriptors.clear();
		bodies.clear();
		SQLiteConfig config = new SQLiteConfig();
		config.setReadOnly(true);
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + fileName, config.toProperties());
			 Statement statement = connection.createStatement())
		{
			try (ResultSet header = statement.executeQuery("SELECT FORMAT_VERSION FROM ARCHIVE_HEADER"))
			{
				if (!header.next() || header.getInt(1) != ArchiveFile.FORMAT_VERSION)
				{
					throw new IOException(fileName + ": " + bundle.getString("dialog.itmustendwithveqormqsdb"));
				}
			}
			try (ResultSet rows = statement.executeQuery("SELECT DESCRIPTOR, BODY FROM MESSAGES ORDER BY SEQ"))
			{
				while (rows.next())
				{
					descriptors.add(MessageDescriptor.readFrom(new DataInputStream(new ByteArrayInputStream(rows.getBytes(1)))));
					byte[] body = rows.getBytes(2);
					bodies.add(body == null ? new byte[0] : body);
				}
			}
		}
		catch (SQLException sqlex)
		{
			throw new IOException(fileName + ": " + sqlex.getMessage(), sqlex);
		}
	}

	public void load()
	{
		// the messages were read by open
	}

	public void prepare()
	{
		load();
	}

	public void reset()
	{
		load();
	}

	public void rewind()
	{
		load();
	}

	public int getMessageCount()
	{
		return descriptors.size();
	}

	public int getRecordCount()
	{
		return getMessageCount();
	}

	public int getCount()
	{
		return getMessageCount();
	}

	/**
	 * A new message holding message index: its MQMD and its body, read position at 0.
	 */
	public MQMessage getMessage(int index)
	{
		MQMessage message = new MQMessage();
		descriptors.get(index).applyTo(message);
		try
		{
			message.write(bodies.get(index));
			message.seek(0);
		}
		catch (IOException ioex)
		{
			throw new UncheckedIOException(ioex);
		}
		return message;
	}

	public MQMessage readMessage(int index)
	{
		return getMessage(index);
	}

	/**
	 * The database was already closed by open, so the messages can still be fetched.
	 */
	public void close()
	{
		load();
	}

	/**
	 * Drops the messages read.
	 */
	public void release()
	{
		descriptors.clear();
		bodies.clear();
	}
}
