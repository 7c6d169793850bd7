/*
 * Opens a modal editor over a SQLite table of format names and descriptions. The constructor
 * resolves the database file, opens one JDBC connection, creates the table if needed and loads it
 * into a read-only table model. Add and Delete write to the database and then reload the whole
 * model from it, so the table shows the stored rows sorted by name. The connection is shared by
 * every action and closed by dispose. If the driver cannot be loaded or the connection cannot be
 * opened, an error is shown and connection stays null, which Add and Delete check before doing
 * anything.
 */
package com.calvovia.common.gui.dialog.formats;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps the user's own message formats: a list of 8-character MQ format names with a description,
 * stored in the USER_FORMATS table of the user-formats SQLite database (a directory given instead
 * of the database file means UserFormats.db in it). Add, Delete and Close.
 */
public class UserFormatsDialog extends JDialog
{
	private Connection connection;
	private DefaultTableModel model;
	private JTable table;
	private ResourceBundle bundle;

	public UserFormatsDialog(String path, WindowSettings settings, Window owner)
	{
		super(owner, ModalityType.APPLICATION_MODAL);
		bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
		setTitle(bundle.getString("menu.userformats"));
		// A path that is a directory gets UserFormats.db inside it; any other path is used as the
		// database file itself, which the SQLite driver creates when it does not exist.
		File file = new File(path);
		if (file.isDirectory())
		{
			file = new File(file, "UserFormats.db");
		}
		// Every cell is read-only, so changes only go through Add and Delete and the model does
		// not drift from the database.
		model = new DefaultTableModel(new Object[] { bundle.getString("tp.format"), bundle.getString("lbl.description") }, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		table = new JTable(model);
		try
		{
			// Loading the class registers the SQLite JDBC driver with DriverManager before the
			// jdbc:sqlite URL is used.
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
			try (Statement statement = connection.createStatement())
			{
				// NAME is the primary key, which the INSERT OR REPLACE in addFormat relies on to
				// overwrite an existing format rather than add a second row with the same name.
				statement.executeUpdate("CREATE TABLE IF NOT EXISTS USER_FORMATS (NAME TEXT PRIMARY KEY, DESCRIPTION TEXT)");
			}
			load();
		}
		catch (ClassNotFoundException | SQLException ex)
		{
			new MessageDialog(owner, bundle.getString("popup.error.cannotopensqlitedatabase") + "\n" + ex.getLocalizedMessage(),
					bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		JPanel buttons = new JPanel();
		buttons.add(button("button.add", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addFormat();
			}
		}));
		buttons.add(button("button.delete", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteFormat();
			}
		}));
		buttons.add(button("button.close", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		}));
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(450, 300);
		setLocationRelativeTo(owner);
	}

	private JButton button(String key, ActionListener listener)
	{
		JButton button = new JButton(bundle.getString(key));
		button.addActionListener(listener);
		return button;
	}

	private void load() throws SQLException
	{
		// The model is emptied first, so each load replaces the rows instead of appending to them.
		model.setRowCount(0);
		try (Statement statement = connection.createStatement();
			 ResultSet rows = statement.executeQuery("SELECT NAME, DESCRIPTION FROM USER_FORMATS ORDER BY NAME"))
		{
			while (rows.next())
			{
				model.addRow(new Object[] { rows.getString(1), rows.getString(2) });
			}
		}
	}

	/**
	 * Asks for a format name (at most 8 characters, blank padded) and its description.
	 */
	private void addFormat()
	{
		String name = JOptionPane.showInputDialog(this, bundle.getString("tp.format"));
		// A cancelled or blank name, or no open connection, ends the add before the description is
		// asked for.
		if (name == null || name.trim().length() == 0 || connection == null)
		{
			return;
		}
		String description = JOptionPane.showInputDialog(this, bundle.getString("lbl.description"));
		try (PreparedStatement insert = connection.prepareStatement("INSERT OR REPLACE INTO USER_FORMATS (NAME, DESCRIPTION) VALUES (?, ?)"))
		{
			// %-8.8s cuts the trimmed name to 8 characters and pads it on the right with blanks:
			// "ABC" becomes "ABC     " and "ABCDEFGHIJ" becomes "ABCDEFGH", so every stored name
			// is exactly 8 characters.
			insert.setString(1, String.format("%-8.8s", name.trim()));
			// A cancelled description prompt stores an empty description, not null.
			insert.setString(2, description == null ? "" : description);
			insert.executeUpdate();
			load();
		}
		catch (SQLException ex)
		{
			new MessageDialog(this, ex.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
	}

	private void deleteFormat()
	{
		int row = table.getSelectedRow();
		if (row < 0 || connection == null)
		{
			return;
		}
		try (PreparedStatement delete = connection.prepareStatement("DELETE FROM USER_FORMATS WHERE NAME = ?"))
		{
			// The selected view row is used as a model row, which holds because no sorter is set
			// on the table. The name is the padded value as stored, so the WHERE clause matches it
			// exactly.
			delete.setString(1, (String) model.getValueAt(row, 0));
			delete.executeUpdate();
			load();
		}
		catch (SQLException ex)
		{
			new MessageDialog(this, ex.getLocalizedMessage(), bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
	}

	@Override
	public void dispose()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException ex)
		{
			// the database is left as it is
		}
		// Clearing the field after closing makes any later Add or Delete return early instead of
		// using a closed connection.
		connection = null;
		super.dispose();
	}
}
