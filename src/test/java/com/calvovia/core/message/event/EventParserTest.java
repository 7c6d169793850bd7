/*
 * Builds an event message in memory and feeds it to EventParser. The tests check that the two
 * parameters and the reason come out the same whatever integer order the body uses, and that a
 * body which is no event raises MQDataException.
 */
package com.calvovia.core.message.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calvovia.common.event.EventProperty;
import com.calvovia.core.message.data.MessageEventData;
import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.MQDataException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Test;

public class EventParserTest
{
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	/** An event message: MQCFH (command 44, reason 2085), one MQCFST and one MQCFIN. */
	public static MQMessage event(ByteOrder order, int encoding) throws Exception
	{
		byte[] name = "NO.SUCH.QUEUE   ".getBytes("ISO-8859-1");
		// The buffer is sized exactly: 36 bytes for the header, 20 fixed bytes of the string
		// parameter plus the 16-byte name, and 16 bytes for the integer parameter, 88 bytes in
		// all; the buffer order writes every int in the byte order under test.
		ByteBuffer b = ByteBuffer.allocate(36 + 20 + name.length + 16).order(order);
		b.putInt(7).putInt(36).putInt(1).putInt(44).putInt(1).putInt(1).putInt(1).putInt(2085).putInt(2);
		b.putInt(4).putInt(20 + name.length).putInt(2016).putInt(819).putInt(name.length).put(name);
		b.putInt(3).putInt(16).putInt(1015).putInt(7);
		MQMessage message = new MQMessage();
		message.encoding = encoding;
		message.format = "MQEVENT ";
		message.write(b.array());
		// Rewinding to the start lets parse read from the first byte written.
		message.seek(0);
		return message;
	}

	private static String value(List<EventProperty> properties, int index)
	{
		return properties.get(index).getValue();
	}

	@Test
	public void parametersAreReadInEitherIntegerOrder() throws Exception
	{
		// Each pair matches the message encoding to the byte order of the body, 273 with
		// big-endian and 546 with little-endian, so the parser has to take the integer order from
		// the encoding field.
		for (Object[] variant : new Object[][] { { ByteOrder.BIG_ENDIAN, 273 }, { ByteOrder.LITTLE_ENDIAN, 546 } })
		{
			EventParser parser = new EventParser(bundle, "X", Object.class);
			parser.parse(event((ByteOrder) variant[0], (Integer) variant[1]));
			MessageEventData data = parser.getEventData();
			assertEquals(2, data.getProperties().size());
			assertEquals("NO.SUCH.QUEUE", value(data.getProperties(), 0).trim());
			assertEquals("7", value(data.getProperties(), 1));
			String reason = data.getReason();
			// The reason is accepted either as the bare number or as a name containing
			// UNKNOWN_OBJECT_NAME.
			if (!reason.equals("2085") && !reason.contains("UNKNOWN_OBJECT_NAME"))
			{
				fail("reason " + reason);
			}
		}
	}

	@Test(expected = MQDataException.class)
	public void aBodyThatIsNoEventIsRefused() throws Exception
	{
		MQMessage message = new MQMessage();
		message.write("plain text, not an event".getBytes());
		message.seek(0);
		new EventParser(bundle, "X", Object.class).parse(message);
	}
}
