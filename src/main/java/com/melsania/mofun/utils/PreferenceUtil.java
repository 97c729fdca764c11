/*
 * Wraps the private "app_setting" SharedPreferences file with typed get and put helpers that all
 * read and write through getDefault and save. Serializable objects are stored as strings, and
 * getSerializable must undo the steps putSerializable applies, in reverse order: Java
 * serialization, ISO-8859-1 bytes-to-chars, then URL encoding.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;

public class PreferenceUtil {
    public static SharedPreferences getDefault(Context context) {
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public static void save(SharedPreferences.Editor editor) {
        // apply writes to disk asynchronously; commit, used before API 9, writes synchronously.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static int getInt(String key, int defValue, Context context) {
        return getDefault(context).getInt(key, defValue);
    }


    public static void putInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = getDefault(context).edit();
        editor.putInt(key, value);
        save(editor);
    }

    public static long getLong(String key, long defValue, Context context) {
        try {
            return getDefault(context).getLong(key, defValue);
        } catch (Exception e) {
            // A failed read, such as the key holding a non-long value, returns 0 rather than
            // defValue.
            return 0;
        }
    }

    /**
     * Write errors are swallowed, so a failed put leaves the caller unaware.
     */
    public static void putLong(String key, long value, Context context) {
        try {
            SharedPreferences.Editor editor = getDefault(context).edit();
            editor.putLong(key, value);
            save(editor);
        } catch (Exception e) {
        }
    }

    public static String getString(String key, String defValue, Context context) {
        return getDefault(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        SharedPreferences.Editor editor = getDefault(context).edit();
        editor.putString(key, value);
        save(editor);
    }


    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getDefault(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = getDefault(context).edit();
        editor.putBoolean(key, value);
        save(editor);
    }

    public static float getFloat(String key, float defValue, Context context) {
        return getDefault(context).getFloat(key, defValue);
    }

    public static void putFloat(String key, float value, Context context) {
        SharedPreferences.Editor editor = getDefault(context).edit();
        editor.putFloat(key, value);
        save(editor);
    }

    /**
     * 读取保存的字符串并反序列化为对象，失败时返回null
     *
     * @param defaultSerializable
     * @return
     */
    public static Serializable getSerializable(String key, String defaultSerializable, Context context) {
        // When the key is absent, the default string is itself decoded and deserialized, so it
        // must be in the stored format or empty.
        String serializable = getString(key, defaultSerializable, context);
        if (TextUtils.isEmpty(serializable)) {
            return null;
        }
        long start = System.currentTimeMillis();
        ByteArrayInputStream bais = null;
        Serializable t = null;
        try {
            // URL-decoding first, then ISO-8859-1, maps each char back to exactly one serialized
            // byte. Any failure, including a class mismatch, is only logged and yields null.
            serializable = URLDecoder.decode(serializable,"UTF-8");
            bais = new ByteArrayInputStream(serializable.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            t = (Serializable) ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            Log.d("PreferenceUtil", "反序列化失败");
        }
        Log.d("PreferenceUtil", "反序列化耗时为:" + (System.currentTimeMillis() - start));
        return t;
    }

    /**
     * 序列化对象并以字符串形式保存
     *
     * @param serializableObject
     */
    public static void putSerializable(String key, Serializable serializableObject, Context context) {
        long start = System.currentTimeMillis();
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        String serializable = null;
        if (serializableObject != null) {
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(serializableObject);
                // ISO-8859-1 turns each byte into one char without loss. URL encoding then makes
                // that string plain text suitable for storage.
                serializable = baos.toString("ISO-8859-1");
                serializable = URLEncoder.encode(serializable,"UTF-8");
                oos.close();
                baos.close();
                Log.d("PreferenceUtil", "serialize str =" + serializable);
            } catch (Exception e) {
                Log.d("PreferenceUtil", "序列化失败");
                // On failure nothing is written, so any earlier stored value stays.
                return;
            }
        }
        Log.d("PreferenceUtil", "序列化耗时为:" + (System.currentTimeMillis() - start));
        // A null object stores null, which removes the key.
        putString(key, serializable, context);
    }


    public static Set<String> getStringSet(String key, Set<String> defValues, Context context) {
        // Returns the stored set; Android's SharedPreferences documentation warns not to modify
        // the returned instance.
        return getDefault(context).getStringSet(key, defValues);

    }

    public static void putStringSet(String key, Set<String> value, Context context) {
        SharedPreferences.Editor editor = getDefault(context).edit();
        editor.putStringSet(key, value);
        save(editor);
    }

}
