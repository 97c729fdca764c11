/*
 * Static wrapper over SharedPreferences files named "preference_" plus a node name; the overloads
 * without a node use the default node. init must receive the Application first, because every
 * access opens preferences through that stored instance. Writes go through save, which applies
 * asynchronously where apply exists and commits otherwise. Besides strings and numbers, it stores
 * lists as index-keyed entries, maps as plain entries and Serializable objects as URL-encoded
 * text, and it can clear or delete whole nodes.
 */
package com.melsania.thanos.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("CommitPrefEdits")
public class SPHelper {
    private static final String PREFIX = "preference_";
    private static final String DEFAULT_NAME = "default";

    /**
     * Set by init and read by every method that opens a preferences node.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static SharedPreferences getDefault() {
        return getSharedPreference(DEFAULT_NAME);
    }

    public static SharedPreferences getSharedPreference(String name) {
        // The files are private to the app. A null name becomes "preference_null" through string
        // concatenation.
        return sApplication.getSharedPreferences(PREFIX + name, Context.MODE_PRIVATE);
    }

    private static boolean isEditorApplyAvailable() {
        // apply exists from API level 9 (Gingerbread). Earlier releases only have the synchronous
        // commit.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    @TargetApi(9)
    public static void save(SharedPreferences.Editor editor) {
        if (isEditorApplyAvailable()) {
            // apply updates the in-memory values at once and writes the file in the background, so
            // reads see new values before the disk write finishes.
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void putMap(String nodeName, HashMap<String, String> map) {
        if (nodeName == null) return;

        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);

        SharedPreferences.Editor editor = sharedPreference.edit();

        // All entries go into one editor and one save. Keys already in the node but absent from
        // the map are kept.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            editor.putString(s, map.get(s));
        }

        save(editor);
    }

    public static void putArrayList(String nodeName, ArrayList<String> list) {
        if (nodeName == null) return;
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);
        SharedPreferences.Editor editor = sharedPreference.edit();
        for (int i = 0; i < list.size(); i++) {
            // Each element is stored under its index as a string key: "0", "1" and so on. Earlier
            // entries are not cleared, so writing a shorter list leaves the higher indexes from
            // earlier writes in place.
            editor.putString(String.valueOf(i), list.get(i));
        }
        save(editor);
    }

    public static ArrayList<String> getArrayList(String nodeName) {
        if (nodeName == null) return null;
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);
        Map<String, ?> all = sharedPreference.getAll();
        if (null != all && all.size() > 0) {
            ArrayList<String> arrayList = new ArrayList<String>();
            // Looks up keys "0" through size-1, where size counts every entry in the node, and
            // skips missing indexes. For example, entries 0:"a", 1:"b", 3:"d" give size 3 and
            // return ["a","b"]. An empty node gives null.
            int size = all.size();
            for (int i = 0; i < size; i++) {
                if (null != all.get(i + "")) {
                    arrayList.add((String) all.get(i + ""));
                }
            }
            return arrayList;
        }
        return null;
    }

    public static void putString(String nodeName, String key, String value) {
        // A null node or key is ignored silently.
        if (nodeName == null || key == null) return;

        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, value);
        save(editor);
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_NAME, key, value);
    }


    public static void putLong(String nodeName, String key, long value) {
        if (nodeName == null || key == null) return;

        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putLong(key, value);
        save(editor);
    }

    public static void putLong(String key, long value) {
        if (key == null) return;

        SharedPreferences sharedPreference = SPHelper.getDefault();

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putLong(key, value);
        save(editor);
    }

    public static void putInt(String nodeName, String key, int value) {
        if (nodeName == null || key == null) return;

        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(key, value);
        save(editor);
    }

    public static void putInt(String key, int value) {
        if (key == null) return;

        SharedPreferences sharedPreference = SPHelper.getDefault();

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(key, value);
        save(editor);
    }

    public static String getString(String nodeName, String key) {
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);
        try {
            // A missing key gives the empty string. A value stored under another type is caught
            // here and also gives the empty string.
            return sharedPreference.getString(key, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getString(String key) {
        return getString(DEFAULT_NAME, key);
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean getBoolean(String key) {
        SharedPreferences sharedPreference = SPHelper.getDefault();
        try {
            // A missing key or a value of another type gives false.
            return sharedPreference.getBoolean(key, false);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("CommitPrefEdits")
    public static void putBoolean(String key, boolean value) {
        // Unlike the other setters, which skip only a null key, this one also ignores an empty
        // key.
        if (TextUtils.isEmpty(key)) return;
        SharedPreferences sharedPreference = SPHelper.getDefault();
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(key, value);
        save(editor);
    }

    public static long getLong(String nodeName, String key) {
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);
        try {
            // A missing key or a value of another type gives 0.
            return sharedPreference.getLong(key, 0L);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static long getLong(String key) {
        return getLong(DEFAULT_NAME, key);
    }

    public static int getInt(String nodeName, String key) {
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);
        try {
            return sharedPreference.getInt(key, 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getInt(String key) {
        SharedPreferences sharedPreference = SPHelper.getDefault();
        try {
            return sharedPreference.getInt(key, 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Serializable getSerializable(String key) {
        // Reverses putSerializable: it URL-decodes the text, maps each char back to one byte with
        // ISO-8859-1, then deserializes. An empty stored value or any failure gives null.
        String s = getString(key);
        if (TextUtils.isEmpty(s)) return null;
        Serializable ret = null;
        ByteArrayInputStream bais;
        ObjectInputStream ois;
        try {
            s = URLDecoder.decode(s, "UTF-8");
            bais = new ByteArrayInputStream(s.getBytes("ISO-8859-1"));
            ois = new ObjectInputStream(bais);
            ret = (Serializable) ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static void putSerializable(String key, Serializable object) {
        String ret = null;
        if (object != null) {
            ByteArrayOutputStream baos;
            ObjectOutputStream oos;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                // ISO-8859-1 maps each byte to exactly one char, so the serialized bytes survive
                // the round trip. URL encoding then turns the result into plain text for storage.
                ret = baos.toString("ISO-8859-1");
                ret = URLEncoder.encode(ret, "UTF-8");
                oos.close();
                baos.close();
            } catch (Exception ignored) {
                return;
            }
        }
        // A null object passes a null value, and SharedPreferences treats that as removing the
        // key. A failure during serialization keeps the stored value.
        putString(key, ret);
    }

    public static void clear(String nodeName) {
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);

        SharedPreferences.Editor editor = sharedPreference.edit();
        // Removes every key in the node while keeping its file.
        editor.clear();
        save(editor);
    }

    public static void clear() {
        clear(DEFAULT_NAME);
    }

    public static void remove(String nodeName, String key) {
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.remove(key);
        save(editor);
    }

    public static void remove(String key) {
        // Removes the key from the default node only.
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(DEFAULT_NAME);

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.remove(key);
        save(editor);
    }

    public static void delete(String nodeName) {
        SharedPreferences sharedPreference = SPHelper.getSharedPreference(nodeName);

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.clear();
        save(editor);

        // After clearing, also removes the node's XML file from the shared_prefs directory beside
        // the app's files directory. A missing file is skipped.
        File filespath = new File(sApplication.getFilesDir().getParent() + "/shared_prefs",  PREFIX + nodeName + ".xml");
        if (filespath.exists()) {
            filespath.delete();
        }
    }

}
