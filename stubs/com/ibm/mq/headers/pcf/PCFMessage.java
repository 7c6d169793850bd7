/*
 * Stand-in for IBM MQ: a PCF command or response, with the documented binary PCF layout for
 * reading one from a message and writing one into a message.
 */
package com.ibm.mq.headers.pcf;

import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.CMQCFC;
import com.ibm.mq.headers.MQDataException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A PCF message: header fields and parameters in the order added (stand-in for IBM MQ).
 */
public class PCFMessage
{
	private int type = CMQCFC.MQCFT_COMMAND;
	private int command;
	private int msgSeqNumber = 1;
	private int control = CMQCFC.MQCFC_LAST;
	private int compCode = 0;
	private int reason = 0;
	/**
	 * Parameters are keyed by id, so adding an id that is already present replaces its value and
	 * keeps its first position. IBM MQ's PCFMessage keeps every parameter added, so there a
	 * repeated id appears twice.
	 */
	private final Map<Integer, Object> parameters = new LinkedHashMap<>();

	public PCFMessage(int command)
	{
		this.command = command;
	}

	public PCFMessage(int type, int command, int msgSeqNumber, boolean last)
	{
		this.type = type;
		this.command = command;
		this.msgSeqNumber = msgSeqNumber;
		this.control = last ? CMQCFC.MQCFC_LAST : CMQCFC.MQCFC_NOT_LAST;
	}

	/** Reads a PCF message (MQCFH and its parameters) at the message's cursor. */
	public PCFMessage(MQMessage message) throws MQDataException, IOException
	{
		read(message, message.characterSet);
	}

	public void addParameter(int parameter, String value)
	{
		parameters.put(parameter, value);
	}

	public void addParameter(int parameter, int value)
	{
		parameters.put(parameter, Integer.valueOf(value));
	}

	public void addParameter(int parameter, long value)
	{
		parameters.put(parameter, Long.valueOf(value));
	}

	public void addParameter(int parameter, int[] values)
	{
		parameters.put(parameter, values.clone());
	}

	public void addParameter(int parameter, String[] values)
	{
		parameters.put(parameter, values.clone());
	}

	public void addParameter(int parameter, byte[] value)
	{
		parameters.put(parameter, value.clone());
	}

	public int getType()
	{
		return type;
	}

	public int getCommand()
	{
		return command;
	}

	public int getMsgSeqNumber()
	{
		return msgSeqNumber;
	}

	public int getControl()
	{
		return control;
	}

	public int getCompCode()
	{
		return compCode;
	}

	public int getReason()
	{
		return reason;
	}

	/** Sets the completion and reason code of a response; used by the stand-in's command server. */
	public void setResult(int compCode, int reason)
	{
		this.compCode = compCode;
		this.reason = reason;
	}

	public int getParameterCount()
	{
		return parameters.size();
	}

	public Enumeration<PCFParameter> getParameters()
	{
		List<PCFParameter> list = new ArrayList<>();
		for (Map.Entry<Integer, Object> entry : parameters.entrySet())
		{
			list.add(new PCFParameter(entry.getKey(), entry.getValue()));
		}
		return Collections.enumeration(list);
	}

	/** The parameter's value, or null when the message does not hold it. */
	public Object getParameterValue(int parameter)
	{
		return parameters.get(parameter);
	}

	private Object require(int parameter, Class<?> type, int reasonCode) throws PCFException
	{
		Object value = parameters.get(parameter);
		if (!type.isInstance(value))
		{
			throw new PCFException(2, reasonCode, this);
		}
		return value;
	}

	public String getStringParameterValue(int parameter) throws PCFException
	{
		return (String) require(parameter, String.class, CMQCFC.MQRCCF_CFST_PARM_ID_ERROR);
	}

	public int getIntParameterValue(int parameter) throws PCFException
	{
		return ((Integer) require(parameter, Integer.class, CMQCFC.MQRCCF_CFIN_PARM_ID_ERROR)).intValue();
	}

	public int[] getIntListParameterValue(int parameter) throws PCFException
	{
		return (int[]) require(parameter, int[].class, CMQCFC.MQRCCF_CFIN_PARM_ID_ERROR);
	}

	public String[] getStringListParameterValue(int parameter) throws PCFException
	{
		return (String[]) require(parameter, String[].class, CMQCFC.MQRCCF_CFST_PARM_ID_ERROR);
	}

	public byte[] getBytesParameterValue(int parameter) throws PCFException
	{
		return (byte[]) require(parameter, byte[].class, CMQCFC.MQRCCF_CFBS_PARM_ID_ERROR);
	}

	// ---------------------------------------------------------------- binary form

	private static String readString(DataInput in, int length) throws IOException
	{
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private static void skip(DataInput in, int n) throws IOException
	{
		if (n > 0)
		{
			in.readFully(new byte[n]);
		}
	}

	/**
	 * The ccsid argument is ignored here: every MQCFST and MQCFSL string is decoded as ISO-8859-1,
	 * and each structure's own CCSID is read and dropped. IBM MQ decodes PCF strings by their
	 * character set.
	 */
	private void read(DataInput in, int ccsid) throws MQDataException, IOException
	{
		type = in.readInt();
		int headerLength = in.readInt();
		if (headerLength < 36)
		{
			throw new MQDataException(2, CMQCFC.MQRCCF_STRUCTURE_TYPE_ERROR, this);
		}
		in.readInt(); // version
		command = in.readInt();
		msgSeqNumber = in.readInt();
		control = in.readInt();
		compCode = in.readInt();
		reason = in.readInt();
		int count = in.readInt();
		skip(in, headerLength - 36);
		for (int i = 0; i < count; i++)
		{
			int parmType = in.readInt();
			int length = in.readInt();
			int parameter = in.readInt();
			int used = 12;
			switch (parmType)
			{
				case CMQCFC.MQCFT_INTEGER:
					parameters.put(parameter, in.readInt());
					used += 4;
					break;
				case CMQCFC.MQCFT_INTEGER64:
					in.readInt(); // reserved
					parameters.put(parameter, in.readLong());
					used += 12;
					break;
				case CMQCFC.MQCFT_STRING:
				{
					in.readInt(); // CCSID
					int stringLength = in.readInt();
					parameters.put(parameter, readString(in, stringLength));
					used += 8 + stringLength;
					break;
				}
				case CMQCFC.MQCFT_INTEGER_LIST:
				{
					int n = in.readInt();
					int[] values = new int[n];
					for (int j = 0; j < n; j++)
					{
						values[j] = in.readInt();
					}
					parameters.put(parameter, values);
					used += 4 + 4 * n;
					break;
				}
				case CMQCFC.MQCFT_INTEGER64_LIST:
				{
					int n = in.readInt();
					long[] values = new long[n];
					for (int j = 0; j < n; j++)
					{
						values[j] = in.readLong();
					}
					parameters.put(parameter, values);
					used += 4 + 8 * n;
					break;
				}
				case CMQCFC.MQCFT_STRING_LIST:
				{
					in.readInt(); // CCSID
					int n = in.readInt();
					int stringLength = in.readInt();
					String[] values = new String[n];
					for (int j = 0; j < n; j++)
					{
						values[j] = readString(in, stringLength);
					}
					parameters.put(parameter, values);
					used += 12 + n * stringLength;
					break;
				}
				case CMQCFC.MQCFT_BYTE_STRING:
				{
					int stringLength = in.readInt();
					byte[] value = new byte[stringLength];
					in.readFully(value);
					parameters.put(parameter, value);
					used += 4 + stringLength;
					break;
				}
				default:
					// a structure the stand-in does not decode: skip it whole
					break;
			}
			skip(in, length - used);
		}
	}

	private static int padded(int length)
	{
		return (length + 3) / 4 * 4;
	}

	/** Writes the message in PCF binary form and returns the number of bytes written. */
	public int write(DataOutput out) throws IOException
	{
		int total = 36;
		out.writeInt(type);
		out.writeInt(36);
		out.writeInt(1);
		out.writeInt(command);
		out.writeInt(msgSeqNumber);
		out.writeInt(control);
		out.writeInt(compCode);
		out.writeInt(reason);
		out.writeInt(parameters.size());
		for (Map.Entry<Integer, Object> entry : parameters.entrySet())
		{
			int parameter = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Integer)
			{
				writeInts(out, CMQCFC.MQCFT_INTEGER, 16, parameter, (Integer) value);
				total += 16;
			}
			else if (value instanceof Long)
			{
				writeInts(out, CMQCFC.MQCFT_INTEGER64, 24, parameter, 0);
				out.writeLong((Long) value);
				total += 24;
			}
			else if (value instanceof String)
			{
				byte[] bytes = ((String) value).getBytes(StandardCharsets.ISO_8859_1);
				int length = 20 + padded(bytes.length);
				writeInts(out, CMQCFC.MQCFT_STRING, length, parameter, 819, bytes.length);
				out.write(bytes);
				out.write(new byte[padded(bytes.length) - bytes.length]);
				total += length;
			}
			else if (value instanceof int[])
			{
				int[] values = (int[]) value;
				writeInts(out, CMQCFC.MQCFT_INTEGER_LIST, 16 + 4 * values.length, parameter, values.length);
				writeInts(out, values);
				total += 16 + 4 * values.length;
			}
			else if (value instanceof long[])
			{
				long[] values = (long[]) value;
				writeInts(out, CMQCFC.MQCFT_INTEGER64_LIST, 16 + 8 * values.length, parameter, values.length);
				for (long v : values)
				{
					out.writeLong(v);
				}
				total += 16 + 8 * values.length;
			}
			else if (value instanceof String[])
			{
				String[] values = (String[]) value;
				int stringLength = 0;
				for (String v : values)
				{
					stringLength = Math.max(stringLength, v.length());
				}
				int length = 24 + padded(values.length * stringLength);
				writeInts(out, CMQCFC.MQCFT_STRING_LIST, length, parameter, 819, values.length, stringLength);
				for (String v : values)
				{
					out.write(String.format("%-" + Math.max(1, stringLength) + "s", v).substring(0, stringLength).getBytes(StandardCharsets.ISO_8859_1));
				}
				out.write(new byte[padded(values.length * stringLength) - values.length * stringLength]);
				total += length;
			}
			else if (value instanceof byte[])
			{
				byte[] bytes = (byte[]) value;
				int length = 16 + padded(bytes.length);
				writeInts(out, CMQCFC.MQCFT_BYTE_STRING, length, parameter, bytes.length);
				out.write(bytes);
				out.write(new byte[padded(bytes.length) - bytes.length]);
				total += length;
			}
		}
		return total;
	}

	private static void writeInts(DataOutput out, int... values) throws IOException
	{
		for (int v : values)
		{
			out.writeInt(v);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		text.append("PCFMessage: type=").append(type).append(" command=").append(command)
				.append(" msgSeqNumber=").append(msgSeqNumber).append(" control=").append(control)
				.append(" compCode=").append(compCode).append(" reason=").append(reason)
				.append(" parameterCount=").append(parameters.size());
		for (Map.Entry<Integer, Object> entry : parameters.entrySet())
		{
			text.append('\n').append(new PCFParameter(entry.getKey(), entry.getValue()));
		}
		return text.toString();
	}
}
