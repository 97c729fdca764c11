/*
 * Maps a type name from the attribute config to an internal code in bindData, and getValue later
 * converts query strings to the matching boxed value. Names are compared ignoring case, and a null
 * or unknown name falls back to string.
 */
package com.alibaba.android.resourcelocator.responder.impl;

import com.alibaba.android.resourcelocator.responder.IAttributeType;

public class AttributeType implements IAttributeType<String>
{
	private int type;

	// Type codes: 0 string, 1 long, 2 int, 3 boolean, 4 float, 5 double.
	private int getAttrType(String sType)
	{
		if (sType == null)
		{
			return 0;
		}

		if (sType.equalsIgnoreCase("string"))
		{
			return 0;
		}
		else if (sType.equalsIgnoreCase("long"))
		{
			return 1;
		}
		else if (sType.equalsIgnoreCase("int"))
		{
			return 2;
		}
		else if (sType.equalsIgnoreCase("boolean"))
		{
			return 3;
		}
		else if (sType.equalsIgnoreCase("float"))
		{
			return 4;
		}
		else if (sType.equalsIgnoreCase("double"))
		{
			return 5;
		}
		else
		{
			return 0;
		}
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Every type string is accepted, so binding never fails.
	 */
	public boolean bindData(String sType)
	{
		type = getAttrType(sType);
		return true;
	}

	public Object getValue(String value)
	{
		Object o = value;

		try
		{
			switch (type)
			{
			case 1:
				o = Long.valueOf(value);
				break;
			case 2:
				o = Integer.valueOf(value);
				break;
			case 3:
				o = Boolean.valueOf(value);
				break;
			case 4:
				o = Float.valueOf(value);
				break;
			case 5:
				o = Double.valueOf(value);
				break;
			}
		}
		catch (Exception e)
		{
			// If parsing fails, e.g. "abc" as int, the original string is returned and ends up
			// stored as a String extra; Boolean.valueOf never throws and gives false for anything
			// but "true".
			e.printStackTrace();
		}

		return o;
	}
}
