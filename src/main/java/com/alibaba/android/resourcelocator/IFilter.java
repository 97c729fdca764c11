package com.alibaba.android.resourcelocator;

import android.content.Context;
import android.net.Uri;

/**
 * Runs before the responder; it continues the locate only by calling chain.goNext.
 */
public interface IFilter extends IProcessor {
    void doFilter(Context context, Uri uri, Object extra, LocateResult result, IVisitChain chain);
}
