// Stand-in for the closed Weex SDK: the app's analytics hook for the engine's own events (page load, JS errors).
package com.taobao.weex.adapter;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface IWXUserTrackAdapter {
    void commit(Context context, String eventId, String type, Map<String, Serializable> params);
}
