package com.melsania.thanos.core.services.update;

import android.content.Context;

import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Delegate used when network4Update is 0: a blocking mtop call to the config server for the
 * group's release entry (config "mofunAppPubInfo"), with this client in the dimension. The
 * answer's data is a list of entries {version, url, pubDesc, pubStrategy, md5, name, size}; the
 * first one is turned into the body the update callbacks read,
 * {"hasAvailableUpdate":…, "updateInfo":{name, size, version, pri, info, url, md5}}, with
 * hasAvailableUpdate true only when its version is newer than this client's. A call that gets no
 * SUCCESS answer comes back with getNetworkIsSuccess() false and no body.
 */
public class DefaultUpdateDelegate extends BaseUpdateDelegate {
    private static final String API_NAME = "mtop.melsania.alicp.configManagement.getConfig";
    private static final String API_VERSION = "1.0";
    private static final String CONFIG = "mofunAppPubInfo";

    public DefaultUpdateDelegate(String group, UpdateRequestParams params) {
        super(group, params);
    }

    @Override
    public Object doInBackground(Context context, Object... objects) {
        String clientVersion = Utils.getClientVersion(context);
        ANResponse response;
        try {
            Map<String, String> dimension = new HashMap<>();
            dimension.put("platform", "android");
            dimension.put("osVersion", ANDROID_VERSION);
            dimension.put("version", clientVersion);
            addOptionalParams(dimension);
            JSONObject data = new JSONObject().put("product", mAppGroup).put("config", CONFIG)
                    .put("dimension", new JSONObject(dimension).toString());
            ANRequest request = new ANRequest().setBaseType("mtop").setNetworkMtopApiName(API_NAME).setNetworkMtopApiVersion(API_VERSION)
                    .setNetworkMtopNeedEcode(false).setNetworkMtopDataJsonString(data.toString());
            response = AnyNetworkManager.getGlobalAnyNetwork().syncRequest(request);
        } catch (Exception e) {
            return new ANResponse().setNetworkIsSuccess(false).setBaseResponseMsg(String.valueOf(e));
        }
        if (response == null || !response.getNetworkIsSuccess() || response.getNetworkResponseStringBody() == null) {
            return response == null ? new ANResponse().setNetworkIsSuccess(false) : response.setNetworkIsSuccess(false);
        }
        try {
            JSONObject envelope = new JSONObject(response.getNetworkResponseStringBody());
            if (!envelope.getJSONArray("ret").getString(0).startsWith("SUCCESS")) {
                return response.setNetworkIsSuccess(false).setNetworkResponseStringBody(null).setNetworkResponseByteBody(null);
            }
            JSONArray entries = envelope.optJSONArray("data");
            JSONObject entry = entries == null ? null : entries.optJSONObject(0);
            String body = toUpdateBody(entry, clientVersion).toString();
            return response.setNetworkResponseStringBody(body).setNetworkResponseByteBody(body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return response.setNetworkIsSuccess(false).setNetworkResponseStringBody(null).setNetworkResponseByteBody(null);
        }
    }

    private static JSONObject toUpdateBody(JSONObject entry, String clientVersion) throws Exception {
        JSONObject body = new JSONObject();
        boolean newer = false;
        if (entry != null) {
            try {
                newer = VersionUtil.compare(entry.optString("version"), clientVersion) > 0;
            } catch (RuntimeException e) {
                // a version that doesn't parse is no newer version
            }
        }
        body.put("hasAvailableUpdate", newer);
        if (newer) {
            body.put("updateInfo", new JSONObject().put("name", entry.optString("name")).put("size", entry.optString("size"))
                    .put("version", entry.optString("version")).put("pri", entry.optString("pubStrategy"))
                    .put("info", entry.optString("pubDesc")).put("url", entry.optString("url")).put("md5", entry.optString("md5")));
        }
        return body;
    }
}
