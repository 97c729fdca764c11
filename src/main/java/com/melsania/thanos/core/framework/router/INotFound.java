/*
 * Callback that Router uses to produce a LocateResult for a URL it could not resolve, or for an
 * empty resolution result.
 */
package com.melsania.thanos.core.framework.router;

import android.content.Context;

import com.alibaba.android.resourcelocator.LocateResult;

public interface INotFound {
    /**
     * 当没有找到合适的url，会通过这个回调返回数据
     * @param context
     * @param url
     * @return
     */
    public abstract LocateResult notFoundURL(Context context, String url);
}
