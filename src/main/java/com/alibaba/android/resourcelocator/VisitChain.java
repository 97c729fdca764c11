/*
 * Walks one locate request through its filters in order, then hands it to the responder; each
 * filter gets the chain and continues by calling goNext, so a filter that doesn't call it ends the
 * walk.
 */
package com.alibaba.android.resourcelocator;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public class VisitChain implements IVisitChain {
    List<IFilter> filterList;
    IResponder responder;
    /**
     * Starts before the first filter and is never reset, so a chain serves one request; setFilters
     * must run before goNext.
     */
    int pos = -1;

    @Override
    public void goNext(Context context, Uri uri, Object extra, LocateResult result) {
        pos++;
        if (pos < filterList.size()) {
            IFilter filter = filterList.get(pos);
            filter.doFilter(context, uri, extra, result, this);
        } else if (responder != null) {
            responder.doRespond(context, uri, extra, result);
        } else {
            result.setResult(LocateResult.ERROR_NO_RESPONDER);
        }
    }

    @Override
    public void restart(Context context, Uri uri, Object extra, LocateResult result) {
        ResourceLocator locator = ResourceLocator.getInstance(context);
        // Runs a whole new locate with a fresh chain, then copies its outcome into the caller's
        // result object, which the original doLocate returns.
        LocateResult localResult = locator.doLocate(context, uri, extra);
        result.setResult(localResult.errCode, localResult.errMsg, localResult.data);
    }

    public void setFilters(List<IFilter> filterList) {
        this.filterList = filterList;
    }

    public void setResponder(IResponder responder) {
        this.responder = responder;
    }
}
