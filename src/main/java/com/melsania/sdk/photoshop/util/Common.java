/*
 * Sets up the bundled "Resources" asset tree in the app's internal cache, unpacks the zip archives
 * at its top level, and turns the folders under its "filter" subfolder into a fixed list of color
 * filter effects. copyAll must run first, because it sets the static SD_DIR and QU_DIR paths that
 * copySelf and initColorFilter build on. initColorFilter then fills the static list that
 * getColorFilterList hands out; until it runs that list is null.
 */
package com.melsania.sdk.photoshop.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melsania.sdk.photoshop.filter.EffectInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Common
{
  public static final String QU_COLOR_FILTER = "filter";
  public static final String QU_NAME = "Resources";
  /**
   * Absolute path of the copied Resources folder, ending with a separator; null until copyAll
   * runs.
   */
  public static String QU_DIR;
  /**
   * Cache root ending with a separator; every copy target is this string plus an asset path, so it
   * must be set before copySelf runs.
   */
  public static String SD_DIR;
  /**
   * Rebuilt from scratch on each initColorFilter call.
   */
  private static List<EffectInfo> mColorFilterList;

  /**
   * Uses the internal cache (preferExternal false). copySelf creates the Resources folder itself
   * when the asset has children; mkdirs afterwards makes sure it exists even when the asset is
   * empty or missing, before unZip lists it.
   */
  public static void copyAll(Context context)
  {
    SD_DIR = StorageUtils.getCacheDirectory(context, false).getAbsolutePath() + File.separator;
    QU_DIR = SD_DIR + "Resources" + File.separator;
    File resourceDir = new File(QU_DIR);
    copySelf(context, "Resources");
    resourceDir.mkdirs();
    unZip(SD_DIR + "Resources");
  }

  /**
   * Walks the asset tree depth-first, mirroring it under SD_DIR. Any IOException, including a
   * missing asset, is only logged, so a partial copy can be left behind without the caller
   * knowing.
   */
  public static void copySelf(Context context, String assetPath)
  {
    Log.d("Mofun", "root：" + assetPath);
    try
    {
      String[] children = context.getAssets().list(assetPath);
      // An asset path that lists children is a directory, otherwise it is copied as a file
      if (children.length > 0)
      {
        File dir = new File(SD_DIR + assetPath);
        if (!dir.exists())
          dir.mkdirs();
        for (String child : children)
        {
          // Targets that already exist are skipped whole, so a folder such as Resources/filter
          // that exists is never refilled or overwritten on later runs.
          if (!new File(SD_DIR + assetPath + File.separator + child).exists())
            copySelf(context, assetPath + "/" + child);
        }
      }
      else
      {
        Log.d("Mofun", "root path：" + SD_DIR + assetPath);
        InputStream input = context.getAssets().open(assetPath);
        OutputStream output = null;
        try
        {
          output = new FileOutputStream(SD_DIR + assetPath);
          byte[] buffer = new byte[8192];
          // Copies in 8192-byte chunks until read reports no more bytes.
          for (int read = input.read(buffer); read > 0; read = input.read(buffer))
            output.write(buffer, 0, read);
          output.flush();
        }
        finally
        {
          // The nested finally closes the output even if closing the input throws.
          try
          {
            input.close();
          }
          finally
          {
            if (output != null)
              output.close();
          }
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      Log.d("Mofun", "copySelf Exception");
    }
  }

  /**
   * Only direct children of dirPath ending in ".zip" are handled; listFiles gives null when
   * dirPath is not a readable folder, which ends the method quietly. Each archive is unpacked into
   * dirPath itself, so the skip check below works only if the archive holds a top-level folder
   * named like the archive.
   */
  public static void unZip(String dirPath)
  {
    File[] zipFiles = new File(dirPath).listFiles(new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        return (name != null) && (name.endsWith(".zip"));
      }
    });
    if (zipFiles == null)
      return;
    for (File zipFile : zipFiles)
    {
      Log.d("Mofun", "unZip path：" + zipFile.getAbsolutePath());
      // Cutting 4 characters removes ".zip", e.g. ".../Resources/filter.zip" gives
      // ".../Resources/filter".
      int length = zipFile.getAbsolutePath().length();
      // Skip archives whose extracted folder (name without ".zip") already exists
      File extractedDir = new File(zipFile.getAbsolutePath().substring(0, length - 4));
      if (!extractedDir.exists())
        try
        {
          // Errors are caught per archive, so one bad archive does not stop the rest.
          unZipFolder(zipFile.getAbsolutePath(), dirPath);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    }
  }

  /**
   * Parent folders come only from directory entries, so each file's folder entry must appear in
   * the archive before the file itself, or opening the FileOutputStream throws.
   */
  public static void unZipFolder(String zipFilePath, String outPath)
    throws Exception
  {
    Log.d("Mofun", "unZipFolder zipFileString：" + zipFilePath + " outPathString：" + outPath);
    ZipInputStream zipInput = new ZipInputStream(new FileInputStream(zipFilePath));
    try
    {
      while (true)
      {
        ZipEntry entry = zipInput.getNextEntry();
        if (entry == null)
        {
          zipInput.close();
          Log.d("Mofun", "unZipFolder finish!!! zipFileString：" + zipFilePath + " outPathString：" + outPath);
          break;
        }
        String name = entry.getName();
        if (entry.isDirectory())
        {
          // Directory entry names end with "/", which is dropped, e.g. "filter/" becomes "filter".
          String dirName = name.substring(0, -1 + name.length());
          new File(outPath + File.separator + dirName).mkdirs();
        }
        else
        {
          File file = new File(outPath + File.separator + name);
          file.createNewFile();
          FileOutputStream output = new FileOutputStream(file);
          try
          {
            byte[] buffer = new byte[1024];
            while (true)
            {
              // read returns -1 at the end of the current entry, not of the whole archive.
              int read = zipInput.read(buffer);
              if (read == -1)
                break;
              output.write(buffer, 0, read);
              output.flush();
            }
          }
          finally
          {
            output.close();
          }
        }
      }
    }
    finally
    {
      zipInput.close();
    }
  }

  /**
   * The list is reset first, so when the filter folder is missing it ends up empty rather than
   * null. Otherwise it always holds exactly nine entries, in the table's order, not in directory
   * order.
   */
  public static void initColorFilter()
  {
    String filterPath = QU_DIR + File.separator + "filter";
    mColorFilterList = new ArrayList<>();
    File filterDir = new File(filterPath);
    if ((!filterDir.exists()) || (!filterDir.isDirectory()))
      return;
    File[] filterFiles = filterDir.listFiles();
    // Each row holds a filter name and the path of its folder, filled in below when found
    String[][] filters = new String[9][];
    String[] original = new String[2];
    original[0] = "原图";
    // The first row keeps a null path, so it never gets config, icon or path below.
    original[1] = null;
    filters[0] = original;
    String[] elegant = new String[2];
    elegant[0] = "优雅";
    elegant[1] = "";
    filters[1] = elegant;
    String[] intense = new String[2];
    intense[0] = "浓烈";
    intense[1] = "";
    filters[2] = intense;
    String[] sunrise = new String[2];
    sunrise[0] = "朝阳";
    sunrise[1] = "";
    filters[3] = sunrise;
    String[] pinkPeach = new String[2];
    pinkPeach[0] = "粉桃";
    pinkPeach[1] = "";
    filters[4] = pinkPeach;
    String[] halo = new String[2];
    halo[0] = "光圈";
    halo[1] = "";
    filters[5] = halo;
    String[] seaSalt = new String[2];
    seaSalt[0] = "海盐";
    seaSalt[1] = "";
    filters[6] = seaSalt;
    String[] blackWhite = new String[2];
    blackWhite[0] = "黑白";
    blackWhite[1] = "";
    filters[7] = blackWhite;
    String[] longing = new String[2];
    longing[0] = "思念";
    longing[1] = "";
    filters[8] = longing;
    int fileCount = filterFiles.length;
    for (int i = 0; i < fileCount; i++)
    {
      File filterFile = filterFiles[i];
      if (!filterFile.exists())
        continue;
      for (int k = 0; k < filters.length; k++)
      {
        String[] filter = filters[k];
        // Names match case-insensitively and the first matching row takes the folder's absolute
        // path.
        if (!filter[0].equalsIgnoreCase(filterFile.getName()))
          continue;
        filter[1] = filterFile.getAbsolutePath();
        break;
      }
    }
    for (int m = 0; m < filters.length; m++)
    {
      EffectInfo effectInfo = new EffectInfo();
      effectInfo.setId(filters[m][0]);
      effectInfo.setName(filters[m][0]);
      // Rows with no matching folder keep "" and, like the first row, get only id and name.
      if (!TextUtils.isEmpty(filters[m][1]))
      {
        // For a folder ".../filter/X" this gives ".../filter/X/config.json" and
        // ".../filter/X/icon.png".
        effectInfo.setConfig(filters[m][1] + "/config.json");
        effectInfo.setIcon(filters[m][1] + "/icon.png");
        effectInfo.setPath(filters[m][1]);
      }
      mColorFilterList.add(effectInfo);
    }
  }

  /**
   * Returns the shared list itself: null before initColorFilter, and a new list after each later
   * call.
   */
  public static List<EffectInfo> getColorFilterList()
  {
    return mColorFilterList;
  }
}
