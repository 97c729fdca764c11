/* Stand-in for the closed Agoo SDK's ACCS service (service ids agooSend, agooAck, agooTokenReport):
 * a message pushed to "agooSend" (a JSON object of string fields) becomes the start intent of the
 * app's Agoo message service, named by TaobaoRegister.setAgooMsgReceiveService. */
package org.android.agoo.accs;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.agoo.TaobaoRegister;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class AgooService extends TaoBaseService {
    private static final String TAG = "AgooService";
    private int mStartId;

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        String className = TaobaoRegister.getAgooMsgReceiveService();
        Service receiver = className == null ? null : ACCSClient.localService(this, className);
        if (!"agooSend".equals(serviceId) || receiver == null) {
            Log.w(TAG, "dropped " + serviceId + " data " + dataId + ", message service " + className);
            return;
        }
        try {
            JSONObject message = new JSONObject(new String(data, StandardCharsets.UTF_8));
            Intent intent = new Intent().setClassName(getPackageName(), className);
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, message.getString(key));
            }
            receiver.onStartCommand(intent, 0, ++mStartId);
        } catch (JSONException e) {
            Log.w(TAG, "bad agoo message " + dataId + ": " + e);
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        Log.d(TAG, serviceId + " " + dataId + " sent: " + errorCode);
    }
}
