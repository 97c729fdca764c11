package com.alibaba.android.resourcelocator;

import android.content.Context;
import android.net.Uri;

/**
 * Handed to each filter: goNext passes the URI on, restart locates again from the beginning.
 */
public interface IVisitChain {
    void goNext(Context context, Uri uri, Object extra, LocateResult result);

    void restart(Context context, Uri uri, Object extra, LocateResult result);
}
