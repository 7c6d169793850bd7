package com.calvovia.common.gui.renderer;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The marks of a queue view's rows: a deleted or moved row is grey, an added one blue, and an
 * unmarked row drawn after them keeps the table's own colour.
 */
public class MessageCellRendererTest
{
	@Test
	public void aMarkColoursOnlyItsOwnRow()
	{
		JTable table = new JTable(3, 1);
		MessageCellRenderer renderer = new MessageCellRenderer();
		renderer.setRowMarkers(new int[] { -1, 1, 0 });
		assertEquals(Color.GRAY, renderer.getTableCellRendererComponent(table, "a", false, false, 0, 0).getForeground());
		assertEquals(Color.BLUE, renderer.getTableCellRendererComponent(table, "b", false, false, 1, 0).getForeground());
		assertEquals(table.getForeground(), renderer.getTableCellRendererComponent(table, "c", false, false, 2, 0).getForeground());
	}
}
