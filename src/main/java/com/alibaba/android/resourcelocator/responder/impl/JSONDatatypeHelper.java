/*
 * Creates config objects by reflection through their no-argument constructor and fills each from
 * JSON via bindData, so a binding that is rejected yields null or a skipped element.
 */
package com.alibaba.android.resourcelocator.responder.impl;

import com.alibaba.android.resourcelocator.responder.IBaseConfigType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONDatatypeHelper<T extends IBaseConfigType>
{
	public JSONDatatypeHelper()
	{
		super();
	}

	public List<T> createArray(Class<? extends T> clazz, JSONArray array)
	{

		if (clazz == null || array == null)
		{
			return null;
		}

		List<T> list = new ArrayList<T>();

		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				// An element is silently dropped if it cannot be instantiated or its binding
				// throws or returns false; non-object elements reach bindData as null, so the list
				// may be shorter than the array.
				T instance = clazz.newInstance();
				if (instance.bindData(array.optJSONObject(i)))
				{
					list.add(instance);
				}
			}
			catch (Exception e)
			{
			}
		}

		return list;
	}

	public T create(Class<? extends T> clazz, JSONObject jsonObject)
	{
		if (clazz == null || jsonObject == null)
		{
			return null;
		}

		T instance = null;

		try
		{
			T newInstance = clazz.newInstance();

			if (newInstance.bindData(jsonObject))
			{
				instance = newInstance;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// This is null if instantiation fails or bindData throws or returns false.
		return instance;
	}
}
