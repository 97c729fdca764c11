/* Stand-in for the closed Agoo SDK's entry point. Agoo rides on the ACCS client of the tag given to
 * register: the device's alias and its Agoo switch are part of the state that client keeps at the
 * gateway replacement, whose answer carries the device token. Clicks and dismissals go back as data
 * to the service id "agooAck". */
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class TaobaoRegister {
    private static final String TAG = "TaobaoRegister";
    private static volatile String sTag;
    private static volatile String sMsgReceiveService;
    private static volatile int sEnv;

    public static void setEnv(Context context, int env) {
        sEnv = env;
    }

    public static void setAgooMsgReceiveService(String className) {
        sMsgReceiveService = className;
    }

    /** Not in the SDK's API: the app's message service class, for AgooService. */
    public static String getAgooMsgReceiveService() {
        return sMsgReceiveService;
    }

    /** Registers this device for notifications through the ACCS client of tag (which must exist). */
    public static void register(Context context, String tag, String appKey, String secret, String ttid, IRegister callback) throws AccsException {
        ACCSClient client = ACCSClient.getAccsClient(tag);
        sTag = tag;
        client.updateState("agoo", true, (code, token, error) -> {
            if (code == 200) {
                callback.onSuccess(token);
                tell(context, "registration", "device_token", token);
            } else {
                callback.onFailure(String.valueOf(code), error);
                tell(context, "error", "error", error);
            }
        });
    }

    public static void bindAgoo(Context context, IRegister callback) {
        update(context, "agoo", true, callback);
    }

    public static void unbindAgoo(Context context, IRegister callback) {
        update(context, "agoo", false, callback);
    }

    public static void setAlias(Context context, String alias, IRegister callback) {
        if (TextUtils.isEmpty(alias)) {
            callback.onFailure("-2", "alias is empty");
            return;
        }
        update(context, "alias", alias, callback);
    }

    public static void removeAlias(Context context, IRegister callback) {
        update(context, "alias", null, callback);
    }

    public static void clickMessage(Context context, String messageId, String extData) {
        ack(messageId, "clicked", extData);
    }

    public static void dismissMessage(Context context, String messageId, String extData) {
        ack(messageId, "dismissed", extData);
    }

    private static void update(Context context, String field, Object value, IRegister callback) {
        ACCSClient client = client();
        if (client == null) {
            callback.onFailure("-1", "not registered");
            return;
        }
        client.updateState(field, value, (code, token, error) -> {
            if (code != 200) {
                callback.onFailure(String.valueOf(code), error);
                return;
            }
            callback.onSuccess(token);
            if ("agoo".equals(field) && Boolean.FALSE.equals(value)) {
                tell(context, "unregistered", "device_token", token);
            }
        });
    }

    private static void ack(String messageId, String status, String extData) {
        ACCSClient client = client();
        if (client == null || TextUtils.isEmpty(messageId)) {
            return;
        }
        try {
            JSONObject ack = new JSONObject().put("id", messageId).put("status", status).put("ext", extData);
            client.sendRequest(new ACCSManager.AccsRequest(null, "agooAck", ack.toString().getBytes(StandardCharsets.UTF_8), null));
        } catch (JSONException e) {
            Log.w(TAG, "ack " + messageId + ": " + e);
        }
    }

    private static ACCSClient client() {
        try {
            return sTag == null ? null : ACCSClient.getAccsClient(sTag);
        } catch (AccsException e) {
            return null;
        }
    }

    /** Hands a registration event to the app's message service. */
    private static void tell(Context context, String command, String key, String value) {
        Service service = sMsgReceiveService == null ? null : ACCSClient.localService(context, sMsgReceiveService);
        if (service != null) {
            Intent intent = new Intent().putExtra("command", command).putExtra(key, value);
            service.onStartCommand(intent, 0, 0);
        }
    }
}
