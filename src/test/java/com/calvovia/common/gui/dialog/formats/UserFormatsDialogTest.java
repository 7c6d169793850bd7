/*
 * Builds a UserFormatsDialog on a new temporary directory, inserts two formats straight into its
 * SQLite file, reopens the dialog and checks both are listed with INVOICE first, then clicks
 * Delete on that row and checks only ORDERS is left in the database.
 */
package com.calvovia.common.gui.dialog.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Message › User formats: the dialog lists the formats kept in the user-formats database of the
 * data directory, and Delete removes the selected one from it.
 */
public class UserFormatsDialogTest
{
	/**
	 * Depth-first search for the first component of the given type; when text is given it must be
	 * a JButton with that label, as the cast assumes.
	 */
	private static <T extends Component> T find(Container in, Class<T> type, String text)
	{
		for (Component c : in.getComponents())
		{
			if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container) c, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void formatsAreListedAndDeletedFromTheDatabase() throws Exception
	{
		final File dir = Files.createTempDirectory("formats").toFile();
		// This first dialog is built and closed only so that the database file and its table exist
		// for the insert below.
		SwingUtilities.invokeAndWait(() -> new UserFormatsDialog(dir.getPath(), null, null).dispose());
		String url = "jdbc:sqlite:" + new File(dir, "UserFormats.db").getPath();
		try (Connection db = DriverManager.getConnection(url); Statement st = db.createStatement())
		{
			// Names are padded with trailing spaces to eight characters, and the assertions
			// compare them padded.
			st.executeUpdate("INSERT INTO USER_FORMATS (NAME, DESCRIPTION) VALUES ('ORDERS  ', 'orders'), ('INVOICE ', 'invoices')");
		}

		final UserFormatsDialog[] dialog = new UserFormatsDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new UserFormatsDialog(dir.getPath(), null, null));
		JTable table = find(dialog[0].getContentPane(), JTable.class, null);
		assertEquals(2, table.getRowCount());
		// Row 0 is INVOICE although ORDERS was inserted first, so the dialog does not list the
		// formats in insert order.
		assertEquals("INVOICE ", table.getValueAt(0, 0));
		String delete = ResourceBundle.getBundle("com.calvovia.mqve.lang.Lang").getString("button.delete");
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			find(dialog[0].getContentPane(), JButton.class, delete).doClick();
			dialog[0].dispose();
		});

		try (Connection db = DriverManager.getConnection(url); Statement st = db.createStatement();
			 ResultSet rows = st.executeQuery("SELECT NAME FROM USER_FORMATS"))
		{
			rows.next();
			assertEquals("ORDERS  ", rows.getString(1));
			assertFalse(rows.next());
		}
	}
}
