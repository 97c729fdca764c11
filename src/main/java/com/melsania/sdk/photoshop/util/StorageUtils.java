/*
 * Picks a cache folder for the app, trying the package folder on external storage, then the app's
 * internal cache, then a fixed path under /data/data built from the package name.
 * getIndividualCacheDirectory adds a "photo-cache" subfolder under the external-preferring choice.
 */
package com.melsania.sdk.photoshop.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils
{
  private static final String INDIVIDUAL_DIR_NAME = "photo-cache";

  public static File getIndividualCacheDirectory(Context context)
  {
    File cacheDir = getCacheDirectory(context, true);
    File individualDir = new File(cacheDir, "photo-cache");
    if (!individualDir.exists())
      individualDir.mkdirs();
    return individualDir;
  }

  /**
   * External storage is tried only when preferExternal is set and the state is "mounted"; a
   * NullPointerException while reading the state leaves it empty, which falls through to internal
   * storage.
   */
  public static File getCacheDirectory(Context context, boolean preferExternal)
  {
    String state = "";
    try
    {
      state = Environment.getExternalStorageState();
    }
    catch (NullPointerException e)
    {
    }
    File cacheDir;
    if (preferExternal && "mounted".equals(state))
      cacheDir = getExternalCacheDir(context);
    else
      cacheDir = null;
    if (cacheDir == null)
      cacheDir = context.getCacheDir();
    if (cacheDir == null)
    {
      String cachePath = "/data/data/" + context.getPackageName() + "/cache/";
      cacheDir = new File(cachePath);
    }
    return cacheDir;
  }

  /**
   * Builds Android/data/<package>/cache on external storage and returns null when it is missing
   * and cannot be created.
   */
  private static File getExternalCacheDir(Context context)
  {
    File androidDir = new File(Environment.getExternalStorageDirectory(), "Android");
    File dataDir = new File(androidDir, "data");
    File packageDir = new File(dataDir, context.getPackageName());
    File cacheDir = new File(packageDir, "cache");
    if ((!cacheDir.exists()) && (!cacheDir.mkdirs()))
      cacheDir = null;
    return cacheDir;
  }
}
