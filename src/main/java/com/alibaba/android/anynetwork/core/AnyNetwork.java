/*
 * Keeps two ordered registries, of request and of download services, each a synchronized
 * LinkedHashMap keyed by tag. Installing calls the service's init with the current global config
 * first; later config changes reach every service through the package-private update methods that
 * AnyNetworkManager calls. Requests pick a service by asking each in install order, downloads by
 * an explicit service key or the same search.
 */
package com.alibaba.android.anynetwork.core;

import com.alibaba.android.anynetwork.core.download.ANDownloadConfig;
import com.alibaba.android.anynetwork.core.download.ANDownloadRequest;
import com.alibaba.android.anynetwork.core.download.IANDownloadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes requests and downloads to the services installed under tags. A request goes to the first
 * service that supports it; the id it gets back carries that service's tag, so cancel, pause and
 * resume reach the same service.
 */
public class AnyNetwork {
    private final Map<String, IANService> mServices = Collections.synchronizedMap(new LinkedHashMap<String, IANService>());
    private final Map<String, IANDownloadService> mDownloadServices = Collections.synchronizedMap(new LinkedHashMap<String, IANDownloadService>());

    public void installService(String tag, IANService service) {
        // init runs before the service enters the map, so no request reaches it uninitialized;
        // installing under an existing tag replaces the old service but keeps that tag's place in
        // the order.
        service.init(AnyNetworkManager.getConfig());
        mServices.put(tag, service);
    }

    public void installDownloadService(String tag, IANDownloadService service) {
        service.init(AnyNetworkManager.getDownloadConfig());
        mDownloadServices.put(tag, service);
    }

    void updateConfig(ANConfig config) {
        // The copy is taken under the map's lock, so an install on another thread cannot break the
        // loop, and the lock is not held while services update.
        for (IANService service : new ArrayList<>(mServices.values())) {
            service.updateConfig(config);
        }
    }

    void updateDownloadConfig(ANDownloadConfig config) {
        for (IANDownloadService service : new ArrayList<>(mDownloadServices.values())) {
            service.updateConfig(config);
        }
    }

    private String serviceTagFor(ANRequest request) {
        // Install order decides: when two services support the request, the one installed first
        // gets it.
        for (Map.Entry<String, IANService> entry : new ArrayList<>(mServices.entrySet())) {
            if (entry.getValue().isSupportRequest(request)) {
                return entry.getKey();
            }
        }
        throw new IllegalStateException("No service supports " + request.getBaseType());
    }

    public ANRequestId asyncRequest(ANRequest request) {
        String tag = serviceTagFor(request);
        // The service's id is rewrapped with the tag found here, whatever tag the service set
        // itself; a null id stays null.
        ANRequestId id = mServices.get(tag).asyncRequest(request);
        return id == null ? null : new ANRequestId(tag, id.idObj);
    }

    /**
     * Runs on the caller's thread and, as asyncRequest does, throws IllegalStateException when no
     * service supports the request.
     */
    public ANResponse syncRequest(ANRequest request) {
        return mServices.get(serviceTagFor(request)).syncRequest(request);
    }

    public boolean cancelRequest(ANRequestId requestId) {
        // A null id or a tag with no installed service gives false without asking any service.
        IANService service = requestId == null ? null : mServices.get(requestId.serviceTag);
        return service != null && service.cancelRequest(requestId);
    }

    public ANRequestId startDownloadAsyncRequest(ANDownloadRequest request) {
        String key = request.getServiceKey();
        for (Map.Entry<String, IANDownloadService> entry : new ArrayList<>(mDownloadServices.entrySet())) {
            // With a service key only the service under that tag is used and
            // isSupportDownloadRequest is not asked; a key naming no installed service ends in the
            // exception below.
            if (key == null ? entry.getValue().isSupportDownloadRequest(request) : key.equals(entry.getKey())) {
                ANRequestId id = entry.getValue().startDownloadAsyncRequest(request);
                return id == null ? null : new ANRequestId(entry.getKey(), id.idObj);
            }
        }
        throw new IllegalStateException("No download service supports " + request.getNetworkUrl());
    }

    /**
     * Pause, resume and cancel look the tag up in the download registry only, so an id from
     * asyncRequest reaches a download service only if one is installed under the same tag.
     */
    public boolean pauseDownloadRequest(ANRequestId requestId) {
        IANDownloadService service = requestId == null ? null : mDownloadServices.get(requestId.serviceTag);
        return service != null && service.pauseDownloadRequest(requestId);
    }

    public boolean resumeDownloadRequest(ANRequestId requestId) {
        IANDownloadService service = requestId == null ? null : mDownloadServices.get(requestId.serviceTag);
        return service != null && service.resumeDownloadRequest(requestId);
    }

    public boolean cancelDownloadRequest(ANRequestId requestId) {
        IANDownloadService service = requestId == null ? null : mDownloadServices.get(requestId.serviceTag);
        return service != null && service.cancelDownloadRequest(requestId);
    }
}
