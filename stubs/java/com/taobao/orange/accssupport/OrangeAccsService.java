/*
 * Stand-in for the closed Orange config SDK's ACCS service (the app maps the push service id
 * "orange" to it): data for it names config groups as a JSON array (["im_config",...]), and
 * Orange fetches each of them again from the gateway replacement.
 */
package com.taobao.orange.accssupport;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.orange.ConfigCenter;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

public class OrangeAccsService extends TaoBaseService {

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        try {
            JSONArray groups = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < groups.length(); i++) {
                ConfigCenter.getInstance().fetch(groups.getString(i));
            }
        } catch (JSONException e) {
            // not a list of groups: nothing to fetch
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
    }
}
