package com.alibaba.android.resourcelocator.config;

import java.util.HashMap;
import java.util.Map;

/**
 * One filter, responder or initializer as read from an asset config file, before it is built.
 */
public class ProcessorBean {
    String name;
    String className;
    String matchUri;
    String ancestorName;
    int matchType;
    /**
     * 1 = filter, 2 = responder, 3 = initializer.
     */
    int type;
    Map<String, String> param;

    public ProcessorBean() {
    }

    /**
     * Copies the ancestor's values; param is copied too, since the descendant adds its own keys.
     */
    public ProcessorBean(ProcessorBean other) {
        this.name = other.name;
        this.className = other.className;
        this.matchUri = other.matchUri;
        this.ancestorName = other.ancestorName;
        this.matchType = other.matchType;
        this.type = other.type;
        this.param = other.param == null ? null : new HashMap<>(other.param);
    }
}
