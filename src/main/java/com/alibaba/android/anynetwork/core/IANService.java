package com.alibaba.android.anynetwork.core;

/**
 * A request service installed into AnyNetwork under a tag.
 */
public interface IANService {
    void init(ANConfig config);

    boolean isSupportRequest(ANRequest request);

    ANRequestId asyncRequest(ANRequest request);

    ANResponse syncRequest(ANRequest request);

    boolean cancelRequest(ANRequestId requestId);

    void updateConfig(ANConfig config);
}
