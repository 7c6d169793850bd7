package com.calvovia.common.util.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The user-formats SQLite database the message editor opens while it is shown; the file is
 * created when it does not exist.
 */
public class UserFormatsDb
{
	private Connection connection;

	public UserFormatsDb(String path) throws ClassNotFoundException, SQLException
	{
		Class.forName("org.sqlite.JDBC");
		File file = new File(path);
		if (file.getAbsoluteFile().getParentFile() != null)
		{
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
	}

	public boolean isOpen()
	{
		try
		{
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	public void close()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{
			// already closed
		}
		connection = null;
	}
}
