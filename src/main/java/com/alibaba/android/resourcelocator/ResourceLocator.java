/*
 * Process-wide entry point that resolves a URI: on first use it loads the filters and responders
 * declared in asset config files, and each doLocate builds a fresh VisitChain from the matching
 * filters and the best responder, runs it, and returns the result the chain wrote into.
 */
package com.alibaba.android.resourcelocator;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.resourcelocator.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class ResourceLocator {
    private static volatile ResourceLocator sInstance;

    /**
     * Config-loaded processors come first and addFilter and addResponder append after them;
     * MatchHelper breaks score ties by this order.
     */
    List<IFilter> filterList = new ArrayList<>();
    List<IResponder> responderList = new ArrayList<>();

    ILogger logger = new Logger();

    private ResourceLocator() {
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static ResourceLocator getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ResourceLocator.class) {
                if (sInstance == null) {
                    ResourceLocator instance = new ResourceLocator();
                    // Configuration is loaded before the volatile field is assigned, so other
                    // threads only see a fully loaded instance.
                    instance.readConfigFiles(context);
                    sInstance = instance;
                }
            }
        }
        return sInstance;
    }

    public void addFilter(IFilter filter) {
        filterList.add(filter);
    }

    public void addResponder(IResponder responder) {
        responderList.add(responder);
    }

    public LocateResult doLocate(Context context, String uriString) {
        return doLocate(context, Uri.parse(uriString));
    }

    public LocateResult doLocate(Context context, String uriString, Object extra) {
        return doLocate(context, Uri.parse(uriString), extra);
    }

    public LocateResult doLocate(Context context, Uri uri) {
        return doLocate(context, uri, null);
    }

    public LocateResult doLocate(Context context, Uri uri, Object extra) {
        VisitChain chain = new VisitChain();
        chain.setFilters(MatchHelper.getUsefulFilters(uri, filterList));
        chain.setResponder(MatchHelper.getMatchResponder(uri, responderList));
        // Keeps ERROR_UNKOWN when a filter stops the chain or the responder returns without
        // writing a result.
        LocateResult defaultResult = new LocateResult(LocateResult.ERROR_UNKOWN);
        chain.goNext(context, uri, extra, defaultResult);
        return defaultResult;
    }

    private void readConfigFiles(Context context) {
        ConfigManager configManager = new ConfigManager(context, logger);
        List<IFilter> configFilterList = configManager.getFilters();
        if (configFilterList != null) {
            filterList.addAll(configFilterList);
        }
        List<IResponder> configResponderList = configManager.getResponders();
        if (configResponderList != null) {
            responderList.addAll(configResponderList);
        }
    }
}
