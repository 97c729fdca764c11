/*
 * Base for configured filters and responders: the constructor turns a match type and a URI pattern
 * into the scheme, host and path segments that MatchHelper.isMatch compares with each located URI.
 * ConfigManager builds subclasses by reflection through the (int, String) constructor, then sets
 * name and calls init with the entry's params.
 */
package com.alibaba.android.resourcelocator;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Map;

public abstract class AbstractProcessor implements IProcessor {
    public String name;
    int matchType;
    String scheme;
    String host;
    List<String> pathSegments;
    Map<String, String> initParams;

    public AbstractProcessor(int matchType, String uri) {
        setFilterUri(matchType, uri);
    }

    public void init(Context context, Map<String, String> initParams) {
        this.initParams = initParams;
    }

    private void setFilterUri(int matchType, String uri) {
        this.matchType = matchType;
        // ALL keeps no pattern, so scheme, host and pathSegments stay null.
        if (matchType == UriMatchCondition.ALL) {
            return;
        }
        if (matchType == UriMatchCondition.SCHEME) {
            if (uri.endsWith("://")) {
                this.scheme = uri.substring(0, uri.lastIndexOf("://"));
            } else {
                this.scheme = uri;
            }
            return;
        }
        Uri realUri = Uri.parse(uri);
        if (matchType >= UriMatchCondition.HOST) {
            this.scheme = realUri.getScheme();
            this.host = realUri.getHost();
        }
        if (matchType >= UriMatchCondition.DIR) {
            this.pathSegments = realUri.getPathSegments();
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public int getMatchType() {
        return matchType;
    }

    @Override
    public String getScheme() {
        return scheme;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public List<String> getPathSegments() {
        return pathSegments;
    }
}
