/*
 * Stand-in for IBM MQ: one parameter of a PCF message.
 */
package com.ibm.mq.headers.pcf;

import com.ibm.mq.constants.MQConstants;

import java.util.Arrays;

/**
 * A PCF parameter: its id and value (String, Integer, Long, int[], long[], String[] or byte[])
 * (stand-in for IBM MQ).
 */
public class PCFParameter
{
	private final int parameter;
	private final Object value;

	PCFParameter(int parameter, Object value)
	{
		this.parameter = parameter;
		this.value = value;
	}

	public int getParameter()
	{
		return parameter;
	}

	/** The constant name of the parameter id, or its number when the stand-in does not know it. */
	public String getParameterName()
	{
		String name = MQConstants.lookup(parameter, "MQ(CA|IA|CACF|IACF|CACH|IACH|BACF)_.*");
		return name == null ? String.valueOf(parameter) : name;
	}

	public Object getValue()
	{
		return value;
	}

	public String getStringValue()
	{
		if (value instanceof int[])
		{
			return Arrays.toString((int[]) value);
		}
		if (value instanceof long[])
		{
			return Arrays.toString((long[]) value);
		}
		if (value instanceof String[])
		{
			return Arrays.toString((String[]) value);
		}
		if (value instanceof byte[])
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : (byte[]) value)
			{
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		}
		return String.valueOf(value);
	}

	@Override
	public String toString()
	{
		return getParameterName() + " = " + getStringValue();
	}
}
