package com.melsania.thanos.container.weex.adapter;

import android.content.Context;

import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the Weex engine's own events to UT as custom hits named by the event id, with the type and params as
 * properties.
 */
public class WXUserTrackAdapter implements IWXUserTrackAdapter {

    @Override
    public void commit(Context context, String eventId, String type, Map<String, Serializable> params) {
        Map<String, String> properties = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                properties.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        properties.put("type", type);
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTHitBuilders.UTCustomHitBuilder(eventId).setProperties(properties).build());
    }
}
