package com.alibaba.android.resourcelocator.responder;

import com.alibaba.android.resourcelocator.AbstractProcessor;
import com.alibaba.android.resourcelocator.IResponder;

/**
 * Base of responders registered in code or built from config: matchType is a UriMatchCondition
 * level, uri the scheme or URI it matches.
 */
public abstract class AbstractResponder extends AbstractProcessor implements IResponder {
    public AbstractResponder(int matchType, String uri) {
        super(matchType, uri);
    }
}
