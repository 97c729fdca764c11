/*
 * Static helpers for the file downloader that build a URL-encoded query string from a map, read
 * static members by reflection, close streams quietly and turn a byte count into a size label. The
 * reflective helpers return null instead of throwing when the class, member or call fails, so
 * callers get null both for "absent" and for "failed".
 */
package com.melsania.filedownloader;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

class LoaderUtil {

    /**
     * Builds "k1=v1&k2=v2" with both sides encoded in paramsEncoding. Entries with a null key are
     * skipped, and a null value becomes empty. Spaces in values end up as %20, while keys keep the
     * "+" that URLEncoder produces. For example, {"q":"a b"} gives "q=a%20b". An unsupported
     * encoding yields "", because encodedParams is only assigned after the loop.
     */
    public static String encodeQueryParams(@Nullable Map<String, String> params, String paramsEncoding) {
        String encodedParams = "";
        try {
            if (params != null && !params.isEmpty()) {
                StringBuilder encodedParamsBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    encodedParamsBuilder.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParamsBuilder.append("=");
                    encodedParamsBuilder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding).replace("+", "%20"));
                    encodedParamsBuilder.append("&");
                }
                // Drops the trailing "&"; max(0, …) keeps the length valid when every key was null
                // and nothing was appended.
                encodedParamsBuilder.setLength(Math.max(0, encodedParamsBuilder.length() - 1));
                encodedParams = encodedParamsBuilder.toString();
            }
            return encodedParams;
        } catch (UnsupportedEncodingException uee) {
            return encodedParams;
        }
    }

    /**
     * getDeclaredMethod only matches methods declared directly on that class, including private
     * ones, which setAccessible then opens. A null pareTyples means a no-argument lookup. The
     * receiver passed to invoke is ignored for static methods.
     */
    public static Object invokeStaticMethod(String classAllPath, String methodName,
            @Nullable Class<?>[] pareTyples, @Nullable Object... pareVaules) {
        if (TextUtils.isEmpty(classAllPath) || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            Class<?> obj_class = Class.forName(classAllPath);
            if (obj_class == null) {
                return null;
            }
            Method method;
            if (pareTyples != null) {
                method = obj_class.getDeclaredMethod(methodName, pareTyples);
            } else {
                method = obj_class.getDeclaredMethod(methodName);
            }
            if (method != null) {
                method.setAccessible(true);
                if (pareVaules != null) {
                    return method.invoke(obj_class, pareVaules);
                } else {
                    return method.invoke(obj_class);
                }

            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * getField only finds public fields, inherited ones included; an unknown class or field ends
     * in the catch and returns null.
     */
    public static Object getStaticField(String classAllPath, String fieldName) {
        if (TextUtils.isEmpty(classAllPath) || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            Class<?> obj_class = Class.forName(classAllPath);
            if (obj_class == null) {
                return null;
            }
            Field field = obj_class.getField(fieldName);
            if (field != null) {
                field.setAccessible(true);
                return field.get(obj_class);
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * Only IOException is swallowed; any other exception from close still propagates.
     */
    public static void close(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignore) {
        }
    }

    /**
     * Thresholds are multiples of 1024 bytes, so 1536 gives "1k<n<10k". From 1024*1024 up, the
     * label is whole megabytes by integer division, so 1572864 (1.5 MB) gives "1M".
     */
    public static String getSizeRange(long fileSize) {
        String fileSizeRange = "0";
        if (fileSize <= 0) {
            fileSizeRange = "0";
        } else if (fileSize < 1 * 1024) {
            fileSizeRange = "<1k";
        } else if (fileSize < 1 * 1024 * 10) {
            fileSizeRange = "1k<n<10k";
        } else if (fileSize < 1 * 1024 * 100) {
            fileSizeRange = "10k<n<100k";
        } else if (fileSize < 1 * 1024 * 500) {
            fileSizeRange = "100k<n<500k";
        } else if (fileSize < 1 * 1024 * 1024) {
            fileSizeRange = "500k<n<1M";
        } else {
            fileSizeRange = fileSize / (1024 * 1024) + "M";
        }
        return fileSizeRange;
    }
}
