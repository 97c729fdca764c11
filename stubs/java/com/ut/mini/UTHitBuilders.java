/*
 * Stand-in for the closed UT analytics SDK: builders that turn an event into the flat map of
 * fields the tracker records.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static final String FIELD_PAGE = "page";
    public static final String FIELD_EVENT_ID = "eventId";
    public static final String FIELD_ARG1 = "arg1";
    public static final String FIELD_ARG2 = "arg2";
    public static final String FIELD_ARG3 = "arg3";

    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CONTROL = 2101;
    public static final int EVENT_CUSTOM = 19999;

    /** Properties first, then the named fields, which win over a property of the same name. */
    public static class UTHitBuilder {
        private final Map<String, String> mProperties = new HashMap<>();
        private final Map<String, String> mFields = new HashMap<>();

        protected void setField(String name, String value) {
            if (value != null) {
                mFields.put(name, value);
            }
        }

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mProperties.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mProperties.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(mProperties);
            hit.putAll(mFields);
            return hit;
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventName) {
            setField(FIELD_EVENT_ID, String.valueOf(EVENT_CUSTOM));
            setField(FIELD_ARG1, eventName);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            setField(FIELD_PAGE, page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long durationMillis) {
            setField(FIELD_ARG3, String.valueOf(durationMillis));
            return this;
        }
    }

    /** Without a page the tracker fills in the page on screen. */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            setField(FIELD_EVENT_ID, String.valueOf(EVENT_CONTROL));
            setField(FIELD_ARG1, controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            this(controlName);
            setField(FIELD_PAGE, pageName);
        }
    }
}
