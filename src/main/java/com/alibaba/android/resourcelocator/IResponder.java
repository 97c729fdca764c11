package com.alibaba.android.resourcelocator;

import android.content.Context;
import android.net.Uri;

/**
 * Answers a located URI and writes the outcome into the result.
 */
public interface IResponder extends IProcessor {
    void doRespond(Context context, Uri uri, Object extra, LocateResult result);
}
