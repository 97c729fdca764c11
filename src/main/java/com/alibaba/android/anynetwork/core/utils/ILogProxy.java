package com.alibaba.android.anynetwork.core.utils;

/**
 * Log sink a host can hand to the download config.
 */
public interface ILogProxy {
}
