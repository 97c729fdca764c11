/*
 * Runs an update delegate's work off the main thread with AsyncTask and wraps it with optional
 * callback hooks.
 */
package com.alibaba.android.update;

import android.content.Context;
import android.os.AsyncTask;

public class DefaultUpdateProcessor
{
	private Context mContex;

	public DefaultUpdateProcessor(Context context)
	{
		mContex = context;
	}

	public void process(IUpdateDelegate delegate, IUpdateCallback callback)
	{
		if (delegate == null)
		{
			return;
		}

		// onPreExecute and onPostExecute run on the main thread before and after the delegate,
		// each getting the stored Context; execute passes no arguments, so the delegate receives
		// an empty array.
		new AsyncTask<Object, Object, Object>()
		{
			protected void onPreExecute()
			{
				if (callback != null)
				{
					callback.onPreExecute(mContex);
				}
			};

			@Override
			protected Object doInBackground(Object... params)
			{
				return (Object) delegate.doInBackground(mContex, params);
			}

			protected void onPostExecute(Object result)
			{
				if (callback != null)
				{
					callback.onPostExecute(mContex, result);
				}
			};
		}.execute();
	}
}
