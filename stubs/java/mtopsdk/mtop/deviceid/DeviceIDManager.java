/*
 * Stand-in for the closed mtop SDK: a device id made once on this device and kept in its
 * preferences.
 */
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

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
}
