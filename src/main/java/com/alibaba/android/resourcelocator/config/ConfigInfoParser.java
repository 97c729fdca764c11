/*
 * Turns one config file's UTF-8 JSON into ProcessorBean entries keyed by name. Under the root key
 * "resource-locator-config", the "filter", "responder" and "initializer" sections are each read as
 * either an array or a single object, and each entry is tagged with type 1, 2 or 3, which
 * ConfigManager uses to decide what to build.
 */
package com.alibaba.android.resourcelocator.config;

import android.text.TextUtils;

import com.alibaba.android.resourcelocator.Constants;
import com.alibaba.android.resourcelocator.ILogger;
import com.alibaba.android.resourcelocator.UriMatchCondition;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigInfoParser {
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Returns null for empty input or a missing root key; otherwise a map, which may be empty.
     */
    public static Map<String, ProcessorBean> parse(byte[] content, ILogger logger) {
        if (content == null || content.length < 1) {
            return null;
        }
        // Keys are entry names, so a later entry with the same name replaces an earlier one even
        // across sections, and entries without a name share the key "".
        Map<String, ProcessorBean> beanMap = new HashMap<>();
        try {
            String strContent = new String(content, CHARSET_UTF8);
            JSONObject jsonObject = new JSONObject(strContent);

            JSONObject root = jsonObject.optJSONObject("resource-locator-config");
            if (root == null) {
                return null;
            }

            JSONArray filterArray = root.optJSONArray("filter");
            ProcessorBean bean;
            // optJSONArray returns null when the value is an object, which sends a lone filter to
            // the single-object branch.
            if (filterArray != null) {
                for (int i = 0; i < filterArray.length(); i++) {
                    bean = parseOneProcessor(filterArray.getJSONObject(i));
                    if (bean != null) {
                        // Type 1 marks a filter, 2 a responder and 3 an initializer.
                        bean.type = 1;
                        beanMap.put(bean.name, bean);
                    }
                }
            } else {
                JSONObject filterObj = root.optJSONObject("filter");
                if (filterObj != null) {
                    bean = parseOneProcessor(filterObj);
                    if (bean != null) {
                        bean.type = 1;
                        beanMap.put(bean.name, bean);
                    }
                }
            }

            JSONArray responderArray = root.optJSONArray("responder");
            if (responderArray != null) {
                for (int i = 0; i < responderArray.length(); i++) {
                    bean = parseOneProcessor(responderArray.getJSONObject(i));
                    if (bean != null) {
                        bean.type = 2;
                        beanMap.put(bean.name, bean);
                    }
                }
            } else {
                JSONObject responderObj = root.optJSONObject("responder");
                if (responderObj != null) {
                    bean = parseOneProcessor(responderObj);
                    if (bean != null) {
                        bean.type = 2;
                        beanMap.put(bean.name, bean);
                    }
                }
            }

            JSONArray initializerArray = root.optJSONArray("initializer");
            if (initializerArray != null) {
                for (int i = 0; i < initializerArray.length(); i++) {
                    bean = parseOneModule(initializerArray.getJSONObject(i));
                    if (bean != null) {
                        bean.type = 3;
                        beanMap.put(bean.name, bean);
                    }
                }
            } else {
                JSONObject initializerObj = root.optJSONObject("initializer");
                if (initializerObj != null) {
                    bean = parseOneModule(initializerObj);
                    if (bean != null) {
                        bean.type = 3;
                        beanMap.put(bean.name, bean);
                    }
                }
            }

        } catch (Exception e) {
            // A parse error is logged and the entries collected before it are still returned, so a
            // file can load partially.
            if (logger != null) {
                logger.loge(Constants.LOG_TAG, "Error occured when parsing config file.", e);
            }
        }
        return beanMap;
    }

    /**
     * 解析一个 Filter 或者 Responder
     */
    private static ProcessorBean parseOneProcessor(JSONObject processorObj) {
        ProcessorBean bean = new ProcessorBean();
        // optString gives "" for missing keys, so className, matchUri and ancestorName are empty
        // rather than null when absent; ConfigManager tests them with TextUtils.isEmpty.
        bean.name = processorObj.optString("name", "");
        bean.className = processorObj.optString("class");

        // An absent or unknown match-type gives -1; an entry with an ancestor may leave it out and
        // inherit the ancestor's type.
        bean.matchType = UriMatchCondition.convertMatchCondition(processorObj.optString("match-type"));

        bean.matchUri = processorObj.optString("match-uri");

        bean.ancestorName = processorObj.optString("ancestor");

        // Params come as an array of {name, value} objects or as one such object; param stays null
        // when neither is present.
        JSONArray paramArray = processorObj.optJSONArray("param");
        if (paramArray != null && paramArray.length() > 0) {
            String paramName;
            String paramValue;
            JSONObject paramObj;
            bean.param = new HashMap<>();
            for (int i = 0; i < paramArray.length(); i++) {
                paramObj = paramArray.optJSONObject(i);
                paramName = paramObj.optString("name");
                paramValue = paramObj.optString("value");
                // In the array form both name and value must be non-empty, while the single-object
                // form below requires only a name.
                if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
                    bean.param.put(paramName, paramValue);
                }
            }
        } else {
            JSONObject paramObj = processorObj.optJSONObject("param");
            if (paramObj != null) {
                String paramName = paramObj.optString("name");
                String paramValue = paramObj.optString("value");
                if (!TextUtils.isEmpty(paramName)) {
                    bean.param = new HashMap<>();
                    bean.param.put(paramName, paramValue);
                }
            }
        }
        return bean;
    }

    /**
     * 解析一个 Module
     */
    private static ProcessorBean parseOneModule(JSONObject moduleObj) {
        // Only name and class are read, since ConfigManager only instantiates initializers and
        // calls initialize.
        ProcessorBean bean = new ProcessorBean();
        bean.name = moduleObj.optString("name", "");
        bean.className = moduleObj.optString("class");
        return bean;
    }


}
