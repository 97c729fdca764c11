package com.alibaba.android.common;

import android.content.Context;

/**
 * Hands out services by name; null when it has none of that name.
 */
public interface ServiceProxy {
    Object getService(String name);

    Context getApplicationContext();
}
