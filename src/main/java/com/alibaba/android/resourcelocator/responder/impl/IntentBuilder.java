/*
 * Writes typed attribute values and flag names onto an Android Intent for the activity responder.
 * putParameter chooses the putExtra overload from the runtime class of the value that the
 * attribute type returns.
 */
package com.alibaba.android.resourcelocator.responder.impl;

import android.content.Intent;

import com.alibaba.android.resourcelocator.responder.IAttributeType;
import com.alibaba.android.resourcelocator.responder.IIntentBuilder;

import java.util.Iterator;
import java.util.List;

public class IntentBuilder implements IIntentBuilder
{
	/**
	 * The only flag token this builder recognizes; it ignores every other token in the list.
	 */
	public static final String VALUE_FLAG_CLEAR_TOP = "clear_top";

	@Override
	public Intent putParameter(Intent intent, String key, IAttributeType type, String origin_value)
	{
		if (intent != null)
		{
			Object value = type.getValue(origin_value);

			// A null converted value adds no extra but still returns the Intent.
			if (value != null)
			{
				if (value instanceof Integer)
				{
					intent.putExtra(key, (Integer) value);
				}
				else if (value instanceof Long)
				{
					intent.putExtra(key, (Long) value);
				}
				else if (value instanceof String)
				{
					intent.putExtra(key, (String) value);
				}
				else if (value instanceof Boolean)
				{
					intent.putExtra(key, (Boolean) value);
				}
				else if (value instanceof Double)
				{
					intent.putExtra(key, (Double) value);
				}
				else if (value instanceof Float)
				{
					intent.putExtra(key, (Float) value);
				}
			}

			return intent;
		}

		// A null Intent stays null for the caller.
		return null;
	}

	@Override
	public Intent setFragmentParameters(Intent intent, String params)
	{
		return null;
	}

	@Override
	public Intent setFlagParameters(Intent intent, List<String> flags)
	{
		if (flags != null && flags.size() > 0)
		{
			for (Iterator<String> iterator = flags.iterator(); iterator.hasNext();)
			{
				String flag = (String) iterator.next();

				// The comparison is case-sensitive, so "CLEAR_TOP" has no effect; addFlags ORs the
				// bit in, so a repeated token is harmless.
				if (flag.equals(VALUE_FLAG_CLEAR_TOP))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}
		}

		return intent;
	}

	@Override
	public Intent setExternalData(Intent intent, Object o)
	{
		return null;
	}
}
