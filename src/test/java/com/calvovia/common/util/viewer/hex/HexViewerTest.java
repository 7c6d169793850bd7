package com.calvovia.common.util.viewer.hex;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Message › Edit message (hex): the bytes are shown as a dump of offset, hex pairs and text, and
 * the edited hex pairs, over more than one line, are the bytes put back.
 */
public class HexViewerTest
{
	@Test
	public void editedHexPairsAreTheNewBytes()
	{
		byte[] body = "beta two and a line longer than sixteen".getBytes(StandardCharsets.ISO_8859_1);
		HexViewer viewer = new HexViewer(body, StandardCharsets.ISO_8859_1, true);
		JTextArea area = (JTextArea) ((JScrollPane) viewer.getComponent(0)).getViewport().getView();
		area.setText(area.getText().replaceFirst("62 65", "42 65"));
		byte[] expected = "Beta two and a line longer than sixteen".getBytes(StandardCharsets.ISO_8859_1);
		assertArrayEquals(expected, viewer.getData());
	}
}
