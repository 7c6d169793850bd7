/*
 * Builds header byte layouts by hand with ByteBuffer, wraps them in messages with a chosen
 * encoding, character set and format, and loads them into the header panels. Each test then checks
 * what the panel split out (a folder, a named field or the trailing data) and compares the bytes
 * the panel rebuilds, in some tests after a text area has been edited. The chars, message and body
 * helpers are shared by every test.
 */
package com.calvovia.mq.ui.panel.header;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.ibm.mq.MQMessage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The header panels split message bytes into IBM MQ's documented header layouts and join them
 * again.
 */
public class MessagePanelTest
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	/**
	 * Copies the ASCII bytes of s into an array of the given length and fills the rest with
	 * spaces. For example, chars("QM1", 48) gives 3 letters followed by 45 spaces. If s is longer
	 * than length, Arrays.fill is given a start index past its end and throws.
	 */
	private static byte[] chars(String s, int length)
	{
		byte[] b = Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), length);
		Arrays.fill(b, s.length(), length, (byte)' ');
		return b;
	}

	private static MQMessage message(int encoding, int ccsid, String format, byte[] bytes) throws Exception
	{
		MQMessage m = new MQMessage();
		m.encoding = encoding;
		m.characterSet = ccsid;
		m.format = format;
		m.write(bytes);
		return m;
	}

	/**
	 * Rewinds before reading so the whole body comes back, whatever position the earlier writes
	 * left behind.
	 */
	private static byte[] body(MQMessage m) throws Exception
	{
		m.seek(0);
		byte[] b = new byte[m.getDataLength()];
		m.readFully(b);
		return b;
	}

	/**
	 * Lays out one little-endian header: a 36-byte fixed part, a four-byte folder length, the
	 * folder padded with spaces to a multiple of four, then the data. For the 30-character folder
	 * used below, (30+3)/4*4 gives 32, so the length written at offset 8 is 36+4+32 = 72.
	 */
	private static byte[] rfh2(String folder, String data)
	{
		byte[] f = chars(folder, (folder.length() + 3) / 4 * 4);
		ByteBuffer b = ByteBuffer.allocate(36 + 4 + f.length + data.length()).order(ByteOrder.LITTLE_ENDIAN);
		// The fixed part is an identifier, four integers, an 8-byte format and two more integers,
		// which adds up to 4+16+8+8 = 36 bytes.
		b.put(chars("RFH ", 4)).putInt(2).putInt(36 + 4 + f.length).putInt(546).putInt(1208).put(chars("MQSTR", 8)).putInt(0).putInt(1208);
		b.putInt(f.length).put(f).put(data.getBytes(StandardCharsets.US_ASCII));
		return b.array();
	}

	@Test
	public void rfh2FoldersAreReadAndRebuiltPaddedToFourBytes() throws Exception
	{
		MQMessage m = message(546, 1208, "MQHRF2  ", rfh2("<mcd><Msd>jms_text</Msd></mcd>", "hello"));
		Rfh2Panel panel = new Rfh2Panel(false, getClass(), null, BUNDLE);
		panel.load(m, null);
		assertEquals("<mcd><Msd>jms_text</Msd></mcd>", panel.extraArea.getText());
		assertEquals("hello", panel.getText());
		// Rebuilding without any edit must reproduce the loaded bytes exactly.
		assertArrayEquals(body(m), body(panel.build(new MessageDescriptor(m), null)));

		// The added folder is 19 characters, so it pads to 20, and it comes before the original
		// 30-character folder, which still pads to 32.
		panel.extraArea.setText("<usr><a>1</a></usr>\n<mcd><Msd>jms_text</Msd></mcd>");
		MQMessage built = panel.build(new MessageDescriptor(m), null);
		ByteBuffer b = ByteBuffer.wrap(body(built)).order(ByteOrder.LITTLE_ENDIAN);
		// The new structure length is 36 fixed bytes, plus 4+20 for the first folder, plus 4+32
		// for the second, which is 96.
		assertEquals(36 + 4 + 20 + 4 + 32, b.getInt(8));
		assertEquals(20, b.getInt(36));
		// The trailing space in the expected string is the padding that takes the 19 characters up
		// to 20.
		assertEquals("<usr><a>1</a></usr> ", new String(body(built), 40, 20, StandardCharsets.US_ASCII));
		assertEquals(32, b.getInt(60));
		// The data starts at offset 96, straight after the structure length checked above.
		assertEquals("hello", new String(body(built), 96, 5, StandardCharsets.US_ASCII));
	}

	@Test
	public void dlhHasAFixedLengthAndBigEndianFieldsForNativeEncoding() throws Exception
	{
		// 4+4+4+48+48+4+4+8+4+28+8+8 adds up to the 172-byte fixed header, and four data bytes
		// follow it.
		ByteBuffer b = ByteBuffer.allocate(172 + 4).order(ByteOrder.BIG_ENDIAN);
		b.put(chars("DLH ", 4)).putInt(1).putInt(2085).put(chars("DEV.QUEUE.9", 48)).put(chars("QM1", 48)).putInt(273).putInt(1208)
		 .put(chars("MQSTR", 8)).putInt(28).put(chars("app", 28)).put(chars("20260101", 8)).put(chars("12000000", 8));
		b.put("data".getBytes(StandardCharsets.US_ASCII));
		MQMessage m = message(273, 1208, "MQDEAD  ", b.array());
		DlhPanel panel = new DlhPanel(false, getClass(), null, BUNDLE);
		panel.load(m, null);
		// The reason field is the third integer written above; the second argument is the value
		// passed for the case where no value is found.
		assertEquals(2085, panel.intValue("Reason", -1));
		assertEquals("data", panel.getText());
		// Asking for the same encoding and character set the message was loaded with must give
		// back identical bytes.
		assertArrayEquals(b.array(), panel.getBytes(273, 1208));
	}

	@Test
	public void cihStructureLengthSetsWhereTheDataStartsAndIsKeptOnRebuild() throws Exception
	{
		// The structure length at offset 8 is set to 180, and space filler runs up to offset 180,
		// so the panel must take the data from there and not from a fixed size.
		ByteBuffer b = ByteBuffer.allocate(180 + 3).order(ByteOrder.BIG_ENDIAN);
		b.put(chars("CIH ", 4)).putInt(2).putInt(180).putInt(273).putInt(1208).put(chars("MQSTR", 8));
		while (b.position() < 180)
			b.put((byte)' ');
		b.put("abc".getBytes(StandardCharsets.US_ASCII));
		CihPanel panel = new CihPanel(false, getClass(), null, BUNDLE, false);
		panel.load(message(273, 1208, "MQCICS  ", b.array()), null);
		assertEquals("abc", panel.getText());
		panel.dataArea.setText("abcdef");
		byte[] rebuilt = panel.getBytes(273, 1208);
		// 180 header bytes plus the 6 edited data bytes give 186; the header keeps its declared
		// length and only the data grows.
		assertEquals(186, rebuilt.length);
		assertEquals(180, ByteBuffer.wrap(rebuilt).getInt(8));
		assertEquals("abcdef", new String(rebuilt, 180, 6, StandardCharsets.US_ASCII));
	}

	@Test
	public void xmitDataIsReadInTheCodedCharSetOfTheEmbeddedDescriptor() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 4+4+48+48 gives a 104-byte transmission header; the rest, up to 428 bytes, is the
		// embedded descriptor, zero-filled after the fields written here.
		ByteBuffer b = ByteBuffer.allocate(428).order(ByteOrder.BIG_ENDIAN);
		b.put(chars("XQH ", 4)).putInt(1).put(chars("APP.IN", 48)).put(chars("QM2", 48));
		b.put(chars("MD  ", 4)).putInt(1).putInt(0).putInt(8).putInt(-1).putInt(0).putInt(273).putInt(819).put(chars("MQSTR", 8));
		while (b.position() < 428)
			b.put((byte)0);
		out.write(b.array());
		// The text bytes are ISO-8859-1 while the outer message declares a different character
		// set, so getting café back shows the data was decoded with the embedded descriptor's
		// character set.
		out.write("caf\u00e9".getBytes(StandardCharsets.ISO_8859_1));
		XmitPanel panel = new XmitPanel(false, getClass(), null, null, BUNDLE);
		panel.load(message(273, 1208, "MQXMIT  ", out.toByteArray()), null);
		assertEquals("caf\u00e9", panel.getText());
		assertEquals(819, panel.intValue("CodedCharSetId", 0));
	}

	@Test
	public void eventParametersAreListedAndTheMessageIsKeptAsLoaded() throws Exception
	{
		// A 36-byte header of nine integers, whose last integer is the parameter count of 2, is
		// followed by a 16-byte integer parameter and a 24-byte string parameter. The string
		// parameter is made of five integers plus 4 padded characters.
		ByteBuffer b = ByteBuffer.allocate(36 + 16 + 24).order(ByteOrder.BIG_ENDIAN);
		b.putInt(7).putInt(36).putInt(1).putInt(44).putInt(1).putInt(1).putInt(1).putInt(2085).putInt(2);
		b.putInt(3).putInt(16).putInt(1016).putInt(2085);
		b.putInt(4).putInt(24).putInt(2016).putInt(1208).putInt(4).put(chars("Q1", 4));
		EventPanel panel = new EventPanel(null, getClass(), null, BUNDLE);
		panel.load(message(273, 1208, "MQEVENT ", b.array()), null);
		// Each parameter is listed as "id = value" on its own line, and the space padding of the
		// string value is dropped.
		assertEquals("1016 = 2085\n2016 = Q1\n", panel.getText());
		// The panel returns the bytes as loaded, even when asked for a different encoding and
		// character set.
		assertArrayEquals(b.array(), panel.getBytes(546, 819));
	}
}
