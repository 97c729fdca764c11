package com.alibaba.android.resourcelocator.responder;

import android.content.Intent;

import java.util.List;

/**
 * Fills the page intent built by DefaultActivityResponder; each call returns the intent to go on
 * with.
 */
public interface IIntentBuilder {
    Intent putParameter(Intent intent, String key, IAttributeType type, String value);

    Intent setFragmentParameters(Intent intent, String params);

    Intent setFlagParameters(Intent intent, List<String> flags);

    Intent setExternalData(Intent intent, Object data);
}
