package com.alibaba.android.resourcelocator;

import java.util.List;

/**
 * What MatchHelper compares a URI against: the match level and the scheme, host and path segments
 * taken from the processor's own URI.
 */
public interface IProcessor {
    int getMatchType();

    String getScheme();

    String getHost();

    List<String> getPathSegments();
}
