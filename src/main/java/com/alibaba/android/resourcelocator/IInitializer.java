package com.alibaba.android.resourcelocator;

import android.content.Context;

/**
 * Named as an "initializer" in asset config; built through its public no-arg constructor and run
 * once while the config is read.
 */
public interface IInitializer {
    void initialize(Context context);
}
