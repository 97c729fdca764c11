/*
 * Stand-in for the closed Orange config SDK: the config store. A group is fetched from the
 * gateway replacement's config store with the mtop call
 * mtop.melsania.alicp.configManagement.getConfig 1.0, data
 * {"product":"orange","config":<group>,"dimension":{"appKey":..,"appVersion":..}}, answered with
 * data [{<key>:<value>,...}] (an empty array: no such group). Groups are fetched in the
 * background: those asked for before init when init runs, a new one when it is first asked for,
 * all known ones on forceCheckUpdate, those an ACCS push names (OrangeAccsService) again. Until a
 * group has arrived, and for a key it lacks, the caller's default is returned.
 */
package com.taobao.orange;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopResponse;

public class ConfigCenter {
    private static final String API = "mtop.melsania.alicp.configManagement.getConfig";
    private static final ConfigCenter sInstance = new ConfigCenter();

    private final Map<String, Map<String, String>> mConfigs = new ConcurrentHashMap<>();
    private final Set<String> mGroups = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "orange");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Context mContext;
    private volatile OConfig mConfig;

    public static ConfigCenter getInstance() {
        return sInstance;
    }

    void init(Context context, OConfig config) {
        mConfig = config;
        mContext = context.getApplicationContext();
        fetchAll();
    }

    void fetchAll() {
        for (String group : mGroups) {
            fetch(group);
        }
    }

    String getConfig(String group, String key, String defaultValue) {
        Map<String, String> configs = mConfigs.get(group);
        if (configs == null) {
            if (mGroups.add(group)) {
                fetch(group);
            }
            return defaultValue;
        }
        String value = configs.get(key);
        return value != null ? value : defaultValue;
    }

    /** The known groups and the configs that have arrived, as {"groups":[..],"configs":{..}}. */
    public JSONObject getIndexAndConfigs() {
        JSONObject result = new JSONObject();
        try {
            result.put("groups", new JSONArray(mGroups));
            JSONObject configs = new JSONObject();
            for (Map.Entry<String, Map<String, String>> entry : mConfigs.entrySet()) {
                configs.put(entry.getKey(), new JSONObject(entry.getValue()));
            }
            result.put("configs", configs);
        } catch (Exception e) {
            // put fails only on a null name, which these maps never hold
        }
        return result;
    }

    public void fetch(final String group) {
        if (mContext == null) {
            return;
        }
        mExecutor.execute(() -> load(group));
    }

    /** A failed call keeps what was there, so the group is tried again on the next check. */
    private void load(String group) {
        try {
            JSONObject dimension = new JSONObject();
            dimension.put("appKey", mConfig.appKey);
            dimension.put("appVersion", mConfig.appVersion);
            JSONObject request = new JSONObject();
            request.put("product", "orange");
            request.put("config", group);
            request.put("dimension", dimension);
            MtopResponse response = Mtop.instance("INNER", mContext, null).syncRequest(API, "1.0", request.toString(), false);
            if (!"SUCCESS".equals(response.getRetCode())) {
                return;
            }
            JSONArray data = new JSONObject(new String(response.getBytedata(), StandardCharsets.UTF_8)).getJSONArray("data");
            JSONObject values = data.optJSONObject(0);
            Map<String, String> configs = new HashMap<>();
            if (values != null) {
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    configs.put(key, values.get(key).toString());
                }
            }
            mConfigs.put(group, configs);
        } catch (Exception e) {
            // not an answer this store understands: keep what was there
        }
    }
}
