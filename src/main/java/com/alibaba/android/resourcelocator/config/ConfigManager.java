/*
 * Loads every config file through AssetsFileWalker, merges the parsed entries into one map by
 * name, and builds objects from them during construction. Initializer entries are created and run
 * at once; filter and responder entries are first completed from their ancestor chain, then
 * created by reflection as AbstractProcessor subclasses and collected into the two lists
 * ResourceLocator copies. Entries that fail at any step are logged or dropped, not thrown.
 */
package com.alibaba.android.resourcelocator.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.resourcelocator.AbstractProcessor;
import com.alibaba.android.resourcelocator.Constants;
import com.alibaba.android.resourcelocator.IFilter;
import com.alibaba.android.resourcelocator.IInitializer;
import com.alibaba.android.resourcelocator.ILogger;
import com.alibaba.android.resourcelocator.IProcessor;
import com.alibaba.android.resourcelocator.IResponder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    /**
     * Both lists stay null until the first entry of their kind is built, so callers must handle
     * null.
     */
    List<IFilter> filterList;
    List<IResponder> responderList;
    Context context;
    ILogger logger;

    public ConfigManager(Context context, ILogger logger) {
        this.context = context;
        this.logger = logger;
        readConfigs();
    }

    public List<IFilter> getFilters() {
        return filterList;
    }

    public List<IResponder> getResponders() {
        return responderList;
    }

    private void readConfigs() {
        AssetsFileWalker walker = new AssetsFileWalker(context, logger);
        Iterator iterator = walker.getConfigFileContentIterator();
        Map<String, ProcessorBean> beanMap = new HashMap<>();
        while (iterator.hasNext()) {
            byte[] content = (byte[]) iterator.next();
            // Files of zero or one byte are skipped before parsing.
            if (content == null || content.length <= 1) {
                continue;
            }
            Map<String, ProcessorBean> currentBeanMap = ConfigInfoParser.parse(content, logger);
            if (currentBeanMap != null) {
                // A file read later overrides an earlier file's entry with the same name.
                beanMap.putAll(currentBeanMap);
            }
        }
        // Building only after all files are merged lets an entry name an ancestor defined in
        // another file.
        processorBeanToInstance(beanMap);
    }

    private void processorBeanToInstance(Map<String, ProcessorBean> beanMap) {
        if (beanMap == null || beanMap.isEmpty()) {
            return;
        }
        ProcessorBean bean;
        IProcessor processor;
        // HashMap iteration order is unspecified, so the order of the lists, and with it
        // MatchHelper's tie-breaking, does not follow file order.
        for (Map.Entry<String, ProcessorBean> entry : beanMap.entrySet()) {
            bean = entry.getValue();
            // Initializers run here, during loading, in the same unspecified order; the created
            // object is not kept.
            if (bean.type == 3) {
                doInitializer(context, bean, logger);
                continue;
            }
            // Each entry is built on its own, so an ancestor that is itself a complete filter or
            // responder is also created, beside each entry derived from it.
            if (!TextUtils.isEmpty(bean.ancestorName)) {
                bean = createProcessorBean(bean, beanMap);
            }
            processor = processorBeanToInstance(context, bean, logger);
            if (processor != null) {
                if (bean.type == 1) {
                    if (filterList == null) {
                        filterList = new ArrayList<>();
                    }
                    filterList.add((IFilter) processor);
                } else if (bean.type == 2) {
                    if (responderList == null) {
                        responderList = new ArrayList<>();
                    }
                    responderList.add((IResponder) processor);
                }
            }
        }
    }

    /**
     * Requires a class implementing IInitializer with a public no-argument constructor; it is
     * created, given the context and returned, or null after logging on any failure.
     */
    private static IInitializer doInitializer(Context context, ProcessorBean bean, ILogger logger) {
        if (bean == null || bean.className == null) {
            return null;
        }
        try {
            Class baseClass = IInitializer.class;
            Class currentClass = Class.forName(bean.className);
            if (baseClass.isAssignableFrom(currentClass)) {
                Constructor ctr = currentClass.getConstructor();
                IInitializer initializer = (IInitializer) ctr.newInstance();
                initializer.initialize(context);
                return initializer;
            } else {
                if (logger != null) {
                    logger.loge(Constants.LOG_TAG, currentClass.toString() + "must derived for IModule");
                }
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.loge(Constants.LOG_TAG, "Error occured when bean create instance for bean", e);
            }
        }
        return null;
    }

    private static ProcessorBean createProcessorBean(ProcessorBean bean, Map<String, ProcessorBean> beanMap) {
        if (bean == null || TextUtils.isEmpty(bean.ancestorName)) {
            return bean;
        }
        ProcessorBean ancestorBean = beanMap.get(bean.ancestorName);
        if (ancestorBean == null) {
            return null;
        }
        if (!TextUtils.isEmpty(ancestorBean.ancestorName)) {
            ancestorBean = createProcessorBean(ancestorBean, beanMap);
        }
        ProcessorBean currentBean = new ProcessorBean(ancestorBean);
        currentBean.name = bean.name;
        currentBean.type = bean.type;
        if (bean.matchType > 0) {
            currentBean.matchType = bean.matchType;
        }
        if (!TextUtils.isEmpty(bean.matchUri)) {
            currentBean.matchUri = bean.matchUri;
        }
        if (!TextUtils.isEmpty(bean.className)) {
            currentBean.className = bean.className;
        }
        if (bean.param != null) {
            if (currentBean.param == null) {
                currentBean.param = new HashMap<>();
            }
            for (String key : bean.param.keySet()) {
                currentBean.param.put(key, bean.param.get(key));
            }
        }
        return currentBean;
    }

    /**
     * Needs a positive match type and a non-empty class name naming an AbstractProcessor subclass
     * with a public (int, String) constructor, which receives the match type and URI. The name is
     * set before init, so init can read it; null is returned on any failure.
     */
    private static IProcessor processorBeanToInstance(Context context, ProcessorBean bean, ILogger logger) {
        if (bean == null || bean.matchType <= 0 || TextUtils.isEmpty(bean.className)) {
            return null;
        }
        try {
            Class baseClass = AbstractProcessor.class;
            Class currentClass = Class.forName(bean.className);
            if (baseClass.isAssignableFrom(currentClass)) {
                Constructor ctr = currentClass.getConstructor(new Class[]{int.class, String.class});
                AbstractProcessor processor = (AbstractProcessor) ctr.newInstance(
                        new Object[]{bean.matchType, bean.matchUri}
                );
                processor.name = bean.name;
                processor.init(context, bean.param);
                return processor;
            } else {
                if (logger != null) {
                    logger.loge(Constants.LOG_TAG, currentClass.toString() + "must derived for AbstractProcessor");
                }
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.loge(Constants.LOG_TAG, "Error occured when bean create instance for bean", e);
            }
        }
        return null;
    }
}
