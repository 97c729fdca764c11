/*
 * Reads device and network facts from Android system services, system properties and storage, and
 * deletes app data directories. Most readers swallow failures and return an empty string, null or
 * a fixed zero string, so callers get a value instead of an exception. getDeviceId ties the
 * readers together: it concatenates serial, MAC, IMSI, IMEI, Android ID and model, hashes the
 * result with DigestUtils.md5 and caches the hash through SPHelper, so SPHelper.init must run
 * before it is called.
 */
package com.melsania.thanos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtils {


    /**
     * Key under which getDeviceId caches its hash in SPHelper's default preferences node.
     */
    private static final String DEVICE_CACHE_KEY = "deviceIdKey";


    /**
     * Reads ro.yunos.version and java.vm.name through the non-public SystemProperties.get by
     * reflection. The result is true when the VM name contains "lemur" in any case, or when the
     * version property is non-blank. If reflection throws, both values stay null and the result is
     * false.
     */
    public static boolean isYunOS() {
        String property, version;
        property = version = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            property = (String) get.invoke(c, "ro.yunos.version");
            version = (String) get.invoke(c, "java.vm.name");
        } catch (Exception ignore) {
        }

        return (version != null && version.toLowerCase().contains("lemur")) || (property != null && property.trim().length() > 0);
    }


    /**
     * Calls the two-argument SystemProperties.get reflectively, with "unknown" as the default for
     * ro.serialno. Any Throwable leaves the empty string as the result.
     */
    public static String getSerialNum() {

        String serialnum = "";

        try {

            Class c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod(

                    "get", String.class, String.class);

            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));

        } catch (Throwable ite) {

        }

        return serialnum;

    }

    /**
     * 获取安卓设备id
     *
     * @param context 上下文
     * @return 安卓设备id
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        if (context == null) {
            return androidId;
        }
        // The Android ID comes from Settings.Secure. On any Throwable the empty string stays as
        // the result.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {

        }
        return androidId;

    }


    /**
     * 获取wifi地址
     *
     * @return macaddr on success ; "" on fail.
     */
    public static String getLocalMacAddress(Context context) {
        String strMac = "";
        if (context == null) {
            return strMac;
        }
        try {
            // The Wi-Fi service is taken from the application context. A null manager or null
            // connection info leaves the empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    strMac = info.getMacAddress();
                }
            }
        } catch (Throwable e) {
        }
        return strMac;
    }


    /**
     * IMSI：（international mobile subscriber identity，国际移动用户识别码）
     * 获取不到时返回全零
     **/
    public static String getIMSI(Context mContext) {
        String IMSI = null;
        try {
            IMSI = ((TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty subscriber id, including one left by a failed lookup, falls back to the
        // fixed zero string.
        if (TextUtils.isEmpty(IMSI)) {
            return "000000000000000";
        }
        return IMSI;
    }


    /**
     * IMEI: （International Mobile Equipment Identity，国际移动设备身份码）
     * 获取不到时返回全零
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty device id, including one left by a thrown exception, falls back to the
        // same fixed zero string.
        if (TextUtils.isEmpty(imei)) {
            return "000000000000000";
        }
        return imei;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Vibrates for 200 milliseconds. The context must be non-null.
     */
    public static void vibrate(Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(200);
    }


    /**
     * Returns the system default proxy host only when an active network exists and is not Wi-Fi.
     * In every other case it returns null.
     */
    public static String GetApnProxyAndPort(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = conn.getActiveNetworkInfo();
        //手机网络
        if (mNetworkInfo != null && mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {

            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();

            return host;

        }
        return null;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Having no active network counts as Wi-Fi here, so this is false only for an active
        // non-Wi-Fi connection.
        return info == null || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取sdcard路径
     *
     * @return null if sdcard is not ready
     */
    public static String getSDCardPath() {
        // A path is returned only when external storage is both mounted and writable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                Environment.getExternalStorageDirectory().canWrite()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            return null;
        }
    }

    /**
     * 判断目录是否不为空（忽略以.开头的文件）
     */
    public static boolean checkDirectoryIsNotEmpty(String path) {
        if (path == null) {
            return false;
        }
        // Adds a trailing separator if one is missing before building the File.
        String dealPath = path.endsWith(File.separator) ? path : path + File.separator;
        File file = new File(dealPath);
        if (file.exists() && file.isDirectory()) {
            String[] fileList = file.list();
            // Returns true at the first entry whose name does not start with a dot. For example,
            // [".nomedia", "a.jpg"] gives true, while [".nomedia"] alone gives false.
            for (String fileName : fileList) {
                if (!fileName.startsWith(".")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearCacheData(File cacheFile) {
        // Works on the parent of the given file. For a cache dir at /data/data/pkg/cache, it walks
        // /data/data/pkg and deletes every child except the one named lib.
        File dataFile = new File(cacheFile.getParent());
        if (dataFile.exists()) {
            for (String children : dataFile.list()) { //递归删除目录中的子目录下
                if (!"lib".equals(children)) {
                    boolean success = deleteDir(new File(dataFile, children));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + children + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes depth-first, so a directory's children are removed before the directory itself. The
     * first child that fails to delete stops the walk and returns false, leaving the remaining
     * entries in place. Plain files skip the loop and are deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    public static String getDeviceId(Context context) {

        // A cached non-empty id is returned as is, so the identifiers are read and hashed only
        // when the cache is empty.
        String deviceId = SPHelper.getString(DEVICE_CACHE_KEY);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String serialNum = DeviceUtils.getSerialNum();
        String mac = DeviceUtils.getLocalMacAddress(context);
        String imsi = DeviceUtils.getIMSI(context);
        String imei = DeviceUtils.getIMEI(context);
        String androidId = DeviceUtils.getAndroidId(context);
        String model = DeviceUtils.getDeviceModel();
        StringBuilder builder = new StringBuilder();
        builder.append(serialNum).append(mac).append(imsi)
                .append(imei).append(androidId).append(model);
        // Falls back to a random UUID when every concatenated part is empty.
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append(UUID.randomUUID().toString());
        }
        // The hash is stored before it is returned, so later calls return it from the cache at the
        // top.
        deviceId = DigestUtils.md5(builder.toString());
        SPHelper.putString(DEVICE_CACHE_KEY, deviceId);
        return deviceId;
    }

}
