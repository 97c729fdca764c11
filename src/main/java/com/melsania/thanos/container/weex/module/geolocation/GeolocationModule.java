/*
 * Answers a Weex page's position request from cached fixes only. It checks that either location
 * permission is granted, picks the most recent last-known location among the enabled providers,
 * and reports it through one of two callbacks. Results on both paths carry a numeric code, and
 * failures add a message. No fresh fix is requested, so a device with no cached location reports
 * the no-location code.
 */
package com.melsania.thanos.container.weex.module.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * The "geolocation" module: the newest fix any enabled provider has, as {code, coords{latitude, longitude,
 * accuracy}}; failure without a location permission or without a fix.
 */
public class GeolocationModule extends WXModule {
    public static final int SUCCESS = 90000;
    public static final int NO_PERMISSION = 90001;
    public static final int NO_LOCATION = 90002;

    @JSMethod
    public void getCurrentPosition(JSCallback successCallback, JSCallback errorCallback, String params) {
        Context context = mWXSDKInstance.getContext();
        // Either fine or coarse permission is enough; the call fails only when both are denied.
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            error(errorCallback, NO_PERMISSION, "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers. The fix with the largest getTime wins,
        // so a network fix taken later beats an older GPS fix; on a tie the provider met first is
        // kept.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            error(errorCallback, NO_LOCATION, "no location fix");
            return;
        }
        JSONObject coords = new JSONObject();
        coords.put("latitude", best.getLatitude());
        coords.put("longitude", best.getLongitude());
        coords.put("accuracy", best.getAccuracy());
        JSONObject result = new JSONObject();
        result.put("code", SUCCESS);
        result.put("coords", coords);
        if (successCallback != null) {
            successCallback.invoke(result);
        }
    }

    /**
     * A null callback drops the failure silently.
     */
    private static void error(JSCallback callback, int code, String message) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("message", message);
            callback.invoke(result);
        }
    }
}
