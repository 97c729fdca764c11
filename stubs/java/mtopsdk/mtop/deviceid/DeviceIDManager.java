/*
 * Stand-in for the closed mtop SDK: a device id made once on this device and kept in its
 * preferences.
 */
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class DeviceIDManager {
    private static final DeviceIDManager sInstance = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return sInstance;
    }

    public synchronized String getLocalDeviceID(Context context, String appKey) {
        SharedPreferences preferences = context.getSharedPreferences("mtop_device_id", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /** The same id, as the answer of a lookup that is already done. */
    public Future<String> getDeviceID(Context context, String appKey) {
        return CompletableFuture.completedFuture(getLocalDeviceID(context, appKey));
    }
}
