/*
 * Fills one attribute from a JSON object; every getter gives null or false until bindData has
 * succeeded.
 */
package com.alibaba.android.resourcelocator.responder.impl;

import com.alibaba.android.resourcelocator.responder.IAttributeConfig;
import com.alibaba.android.resourcelocator.responder.IAttributeType;

import org.json.JSONObject;

/**
 * One attribute of DefaultActivityResponder's "attribute" config. The extra key defaults to the
 * name; an item without a name is not usable.
 */
public class AttributeConfig implements IAttributeConfig {
    private String name;
    private String mappingKey;
    private boolean required;
    private String defaultValue;
    private AttributeType type;

    public AttributeConfig() {
    }

    @Override
    public boolean bindData(JSONObject json) {
        if (json == null) {
            return false;
        }
        // optString gives "" for a missing key, so a missing or empty name makes the item
        // unusable.
        name = json.optString("name");
        if (name.length() == 0) {
            return false;
        }
        // For example, {"name":"id"} stores the value under "id".
        mappingKey = json.optString("mapping_key", name);
        required = json.optBoolean("required", false);
        // Null when the key is absent.
        defaultValue = json.optString("default_value", null);
        type = new AttributeType();
        // The type is built even when "type" is missing, and its bindData result is ignored, so
        // the type never makes the item unusable.
        type.bindData(json.optString("type", null));
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMapping_key() {
        return mappingKey;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public IAttributeType getType() {
        return type;
    }
}
