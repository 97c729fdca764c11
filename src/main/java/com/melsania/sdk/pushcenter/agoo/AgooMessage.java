/*
 * Fills a push message from an Intent, a JSON string or a JSONObject. The three createInstance
 * overloads chain in that order; each returns null on missing or bad input and otherwise returns
 * this same object, not a new one. Fields change only for keys that are present, so a reused
 * instance keeps earlier values.
 */
package com.melsania.sdk.pushcenter.agoo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AgooMessage
  implements Serializable
{
  private static final long serialVersionUID = -8834459156682229593L;
  public String bodySound;
  public String bodyText;
  public String bodyTicker;
  public String bodyTitle;
  public String bodyUrl;
  public Properties extMaps;
  public String msgBody;
  public String msgBodyJson;
  public String msgId;
  public String msgNotify;
  public String msgSource;
  public String msgTaskId;
  public String msgType;

  /**
   * The header extras are stored before the body is checked, so they stay set even when null is
   * returned.
   */
  public AgooMessage createInstance(Intent intent)
  {
    if (intent.getExtras() == null)
      return null;
    this.msgType = intent.getStringExtra("type");
    this.msgId = intent.getStringExtra("id");
    this.msgBody = intent.getStringExtra("body");
    this.msgNotify = intent.getStringExtra("notify");
    this.msgSource = intent.getStringExtra("message_source");
    this.msgTaskId = intent.getStringExtra("task_id");
    if (TextUtils.isEmpty(this.msgBody))
    {
      Log.e("AgooMessage", "parse agoomsg exception: msgBody is empty");
      return null;
    }
    return createInstance(this.msgBody);
  }

  public AgooMessage createInstance(String json)
  {
    if (TextUtils.isEmpty(json))
      return null;
    JSONObject jsonObject;
    try
    {
      jsonObject = new JSONObject(json);
    }
    catch (JSONException e)
    {
      Log.e("AgooMessage", e.toString());
      return null;
    }
    return createInstance(jsonObject);
  }

  public AgooMessage createInstance(JSONObject jsonObject)
  {
    if (jsonObject == null)
      return null;
    try
    {
      // Keeps the object's own serialized form, which may differ in spacing or key order from the
      // received body string.
      this.msgBodyJson = jsonObject.toString();
      if (jsonObject.has("sound"))
        this.bodySound = jsonObject.getString("sound");
      if (jsonObject.has("text"))
        this.bodyText = jsonObject.getString("text");
      if (jsonObject.has("ticker"))
        this.bodyTicker = jsonObject.getString("ticker");
      if (jsonObject.has("title"))
        this.bodyTitle = jsonObject.getString("title");
      if (jsonObject.has("url"))
        this.bodyUrl = jsonObject.getString("url");
      // A non-object "exts" throws and makes the method return null, though fields set above stay
      // filled.
      if (jsonObject.has("exts"))
        this.extMaps = parseExts(jsonObject.getJSONObject("exts"));
      return this;
    }
    catch (JSONException e)
    {
      Log.e("AgooMessage", "parse agoomsg exception:" + e.toString());
      return null;
    }
  }

  /**
   * Copies each top-level key of the object with its value read as a string.
   */
  private Properties parseExts(JSONObject jsonObject)
    throws JSONException
  {
    if (jsonObject == null)
      return null;
    Properties properties = new Properties();
    Iterator<String> keys = jsonObject.keys();
    while (keys.hasNext())
    {
      String key = keys.next();
      properties.put(key, jsonObject.getString(key));
    }
    return properties;
  }

  @Override
  public String toString()
  {
    // Leaves out msgTaskId and msgBodyJson; extMaps is added only when set.
    StringBuffer buffer = new StringBuffer();
    buffer.append("AgooMessage [msgType=");
    buffer.append(this.msgType);
    buffer.append(", msgId=");
    buffer.append(this.msgId);
    buffer.append(", msgBody=");
    buffer.append(this.msgBody);
    buffer.append(", msgNotifycation=");
    buffer.append(this.msgNotify);
    buffer.append(", msgSource=" + this.msgSource);
    buffer.append(", bodySound=" + this.bodySound + ", bodyText=" + this.bodyText + ", bodyTicker=" + this.bodyTicker + ", bodyTitle=" + this.bodyTitle + ", bodyUrl=" + this.bodyUrl);
    if (this.extMaps != null)
      buffer.append(",extMaps=" + this.extMaps.toString());
    buffer.append("]");
    return buffer.toString();
  }
}
