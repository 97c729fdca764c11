/*
 * Turns a located URI into an Intent for one configured Activity class, then either starts it or
 * hands the Intent back through the LocateResult. init must run first: it reads the string config
 * map (activity class, a JSON attribute spec, pipe-separated flags and launch options) into
 * fields. A parse failure only clears parseSuccess, so the error surfaces on the next doRespond.
 * doRespond calls constructPageIntent, which copies each declared attribute from the URI query
 * into a typed extra through an IIntentBuilder, then applies the fragment, flags and external
 * data.
 */
package com.alibaba.android.resourcelocator.responder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.responder.IAttributeConfig;
import com.alibaba.android.resourcelocator.responder.IIntentBuilder;
import com.alibaba.android.resourcelocator.responder.impl.AttributeConfig;
import com.alibaba.android.resourcelocator.responder.impl.IntentBuilder;
import com.alibaba.android.resourcelocator.responder.impl.JSONDatatypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultActivityResponder extends AbstractResponder
{
	/**
	 * Fully qualified class name that constructPageIntent loads by reflection; if it is missing or
	 * empty, init marks the config as failed.
	 */
	String activityClass;
	/**
	 * Attribute configs keyed by name; a later config with a duplicate name replaces the earlier
	 * entry here, while attributeList keeps both.
	 */
	HashMap<String, IAttributeConfig> attributeMap;
	/**
	 * Maps each attribute's mapping key back to its attribute name.
	 */
	HashMap<String, String> attributeReverseMap;
	/**
	 * Attributes in declaration order; constructPageIntent iterates this list rather than the
	 * maps, so extras are added in config order, and null means no attributes were configured.
	 */
	ArrayList<IAttributeConfig> attributeList;
	/**
	 * Raw tokens from the pipe-separated flag config, e.g. "clear_top|x" gives ["clear_top", "x"];
	 * unknown tokens are kept and left to the builder.
	 */
	ArrayList<String> flagList;

	/**
	 * Only an explicit "false" (any case) turns this off, and then doRespond returns the Intent
	 * instead of starting it.
	 */
	boolean openDirectly = true;
	/**
	 * Cleared by init on a missing activity class or malformed attribute JSON, and checked first
	 * in doRespond.
	 */
	boolean parseSuccess = true;

	/**
	 * Read only when openDirectly is true; the request code stays 0 unless
	 * start_for_result_request_code is non-empty.
	 */
	boolean isStartForResult = false;
	int startForResultRequestCode = 0;

	public DefaultActivityResponder(int priority, String name)
	{
		super(priority, name);
	}

	@Override
	public void init(Context context, Map<String, String> configs)
	{
		super.init(context, configs);
		activityClass = configs.get("activity_class");

		if (TextUtils.isEmpty(activityClass))
		{
			parseSuccess = false;
			return;
		}

		// The value may be a single JSON object or an array of objects; any other leading
		// character leaves the maps empty but still counts as success.
		String attrStr = configs.get("attribute");

		if (!TextUtils.isEmpty(attrStr))
		{
			attributeMap = new HashMap<String, IAttributeConfig>();
			attributeReverseMap = new HashMap<String, String>();
			attributeList = new ArrayList<IAttributeConfig>();
			IAttributeConfig item;
			// Used only for getClass(), so the helper can create fresh AttributeConfig instances.
			IAttributeConfig attributeConfig = new AttributeConfig();

			try
			{
				if (attrStr.startsWith("{"))
				{
					JSONObject json = new JSONObject(attrStr);
					item = (IAttributeConfig) (new JSONDatatypeHelper<IAttributeConfig>().create(attributeConfig
							.getClass(),
							json));

					// create returns null when binding fails, and then no attribute is registered.
					if (item != null)
					{
						attributeMap.put(item.getName(), item);
						attributeReverseMap.put(item.getMapping_key(), item.getName());
						attributeList.add(item);
					}
				}
				else if (attrStr.startsWith("["))
				{
					JSONArray jsonArr = new JSONArray(attrStr);
					@SuppressWarnings("unchecked")
					List<IAttributeConfig> list = (List<IAttributeConfig>) (new JSONDatatypeHelper<IAttributeConfig>()
							.createArray(attributeConfig.getClass(), jsonArr));

					if (list != null && list.size() > 0)
					{
						for (Iterator<IAttributeConfig> iterator = list.iterator(); iterator.hasNext();)
						{
							item = (IAttributeConfig) iterator.next();
							attributeMap.put(item.getName(), item);
							attributeReverseMap.put(item.getMapping_key(), item.getName());
							attributeList.add(item);
						}
					}
				}
			}
			catch (JSONException e)
			{
				// Malformed JSON ends init here, so the flags and launch options below are never
				// read.
				e.printStackTrace();
				parseSuccess = false;
				return;
			}
		}

		String flagStr = configs.get("flag");

		if (!TextUtils.isEmpty(flagStr))
		{
			flagList = new ArrayList<String>();
			// split takes a regex, so the pipe must be escaped; empty tokens between adjacent
			// pipes are kept and trailing ones are dropped.
			String[] flagArr = flagStr.split("\\|");

			if (flagArr != null && flagArr.length > 0)
			{
				for (int i = 0; i < flagArr.length; i++)
				{
					flagList.add(flagArr[i]);
				}
			}
		}

		String openDirectlyStr = configs.get("open_directly");

		if (openDirectlyStr != null && openDirectlyStr.equalsIgnoreCase("false"))
		{
			openDirectly = false;
		}

		// start_for_result is ignored when the Intent is not opened directly.
		if (openDirectly)
		{
			String startforresultStr = configs.get("start_for_result");

			if (startforresultStr != null && startforresultStr.equalsIgnoreCase("true"))
			{
				isStartForResult = true;

				String requestStr = configs.get("start_for_result_request_code");

				if (!TextUtils.isEmpty(requestStr))
				{
					// A non-numeric value makes parseInt throw NumberFormatException out of init.
					startForResultRequestCode = Integer.parseInt(requestStr);
				}
			}
		}
	}

	@Override
	public void doRespond(Context context, Uri uri, Object externalData, LocateResult result)
	{
		if (!parseSuccess)
		{
			result.setResult(LocateResult.ERROR_ACTIVITY_CONFIG, "DefaultActivityResponder parse config error");
			return;
		}

		Intent intent;

		try
		{
			// Any exception, including a class that cannot be loaded or a missing required
			// attribute, is reported as ERROR_MISS_ATTRIBUTE with the exception text.
			intent = constructPageIntent(context, uri, new IntentBuilder(), null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result.setResult(LocateResult.ERROR_MISS_ATTRIBUTE, e.toString());
			return;
		}

		if (openDirectly && intent != null)
		{
			// A result request needs an Activity context; with any other Context the Intent is
			// started normally and no result comes back.
			if (isStartForResult && context instanceof Activity)
			{
				((Activity) context).startActivityForResult(intent, startForResultRequestCode);
			}
			else
			{
				context.startActivity(intent);
			}

			result.setResult(LocateResult.SUCCESS_RESULT);
		}
		else
		{
			// The caller receives the Intent, possibly null, through the result and decides how to
			// launch it.
			result.setResult(intent);
		}
	}

	private Intent constructPageIntent(Context context, Uri uri, IIntentBuilder builder, Object externalData)
			throws Exception
	{
		IAttributeConfig attr;
		String value;
		@SuppressWarnings("unchecked")
		Class<Activity> page = (Class<Activity>) Class.forName(activityClass);
		Intent intent = new Intent(context, page);

		if (attributeList != null)
		{
			for (Iterator<IAttributeConfig> iterator = attributeList.iterator(); iterator.hasNext();)
			{
				attr = (IAttributeConfig) iterator.next();
				// A value is looked up by the trimmed attribute name but stored under the mapping
				// key, e.g. ?id=7 with name "id", mapping key "itemId" and type int puts the extra
				// itemId=7.
				value = uri.getQueryParameter(attr.getName().trim());

				// An absent optional attribute is skipped; an absent required one falls back to
				// its default, and with no default the whole Intent fails.
				if (value == null)
				{
					if (!attr.isRequired())
					{
						continue;
					}

					if (TextUtils.isEmpty(attr.getDefaultValue()))
					{
						throw new Exception("Miss required attribute: " + attr.getName());
					}

					value = attr.getDefaultValue();
				}

				// Each builder call returns the Intent to carry forward, so its result replaces
				// the local reference.
				intent = builder.putParameter(intent, attr.getMapping_key(), attr.getType(), value);
			}
		}

		String frag = uri.getFragment();

		if (!TextUtils.isEmpty(frag))
		{
			intent = builder.setFragmentParameters(intent, frag);
		}

		if (flagList != null && flagList.size() > 0)
		{
			intent = builder.setFlagParameters(intent, flagList);
		}

		if (externalData != null)
		{
			intent = builder.setExternalData(intent, externalData);
		}

		return intent;
	}

	/**
	 * Collects distinct decoded parameter names in first-seen order by splitting the raw query on
	 * '&' and taking each name up to the first '='. For example, "a=1&b&a=2" yields {a, b}, and an
	 * empty query yields one empty name; opaque URIs are rejected.
	 */
	private static Set<String> getQueryParameterNames(Uri uri)
	{
		if (uri.isOpaque())
		{
			throw new UnsupportedOperationException("This isn't a hierarchical URI.");
		}

		String query = uri.getEncodedQuery();

		if (query == null)
		{
			return Collections.emptySet();
		}

		Set<String> names = new LinkedHashSet<String>();
		int start = 0;

		do
		{
			int next = query.indexOf('&', start);
			int end = next == -1 ? query.length() : next;

			int separator = query.indexOf('=', start);
			// An '=' past this pair's end belongs to a later pair, so the name runs to the end of
			// the pair.
			if (separator > end || separator == -1)
			{
				separator = end;
			}

			String name = query.substring(start, separator);
			names.add(Uri.decode(name));

			// Move start past the current parameter.
			start = end + 1;
		}
		while (start < query.length());

		return Collections.unmodifiableSet(names);
	}
}
