/*
 * Stand-in for IBM MQ: MQConstants gathers the constant interfaces and turns values back into
 * constant names. Nothing here talks to a real queue manager.
 */
package com.ibm.mq.constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * All MQ constants under one name, with lookup of a constant's name by value (stand-in for IBM MQ).
 */
public abstract class MQConstants implements CMQC, CMQCFC
{
	/**
	 * Returns the name of the int constant with this value whose name matches the filter (a regular
	 * expression such as "MQRC_.*"), or null when there is none.
	 */
	public static String lookup(int value, String filter)
	{
		for (Class<?> type : new Class<?>[] { CMQC.class, CMQCFC.class })
		{
			for (Field field : type.getFields())
			{
				if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())
						&& (filter == null || field.getName().matches(filter)))
				{
					try
					{
						if (field.getInt(null) == value)
						{
							return field.getName();
						}
					}
					catch (IllegalAccessException e)
					{
						// public interface constants are always readable
					}
				}
			}
		}
		return null;
	}
}
