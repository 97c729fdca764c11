package com.alibaba.android.resourcelocator.responder;

import org.json.JSONObject;

/**
 * A config item filled from JSON; bindData answers whether the item is usable.
 */
public interface IBaseConfigType {
    boolean bindData(JSONObject json);
}
