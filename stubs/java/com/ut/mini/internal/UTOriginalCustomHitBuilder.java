/*
 * Stand-in for the closed UT analytics SDK: a hit with every field given by the caller.
 */
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        setField(UTHitBuilders.FIELD_PAGE, page);
        setField(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        setField(UTHitBuilders.FIELD_ARG1, arg1);
        setField(UTHitBuilders.FIELD_ARG2, arg2);
        setField(UTHitBuilders.FIELD_ARG3, arg3);
        setProperties(properties);
    }
}
