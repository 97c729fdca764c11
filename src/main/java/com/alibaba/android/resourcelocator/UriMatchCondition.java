/*
 * Defines the match types and maps the config file's "match-type" text onto them.
 */
package com.alibaba.android.resourcelocator;

import android.text.TextUtils;

public class UriMatchCondition {

    /**
     * Values rise with specificity; AbstractProcessor compares them with >= and MatchHelper
     * multiplies them by 1000 for scores.
     */
    public static final int ALL = 1;
    public static final int SCHEME = 2;
    public static final int HOST = 3;
    public static final int DIR = 4;
    public static final int PATH = 5;

    public static int convertMatchCondition(String matchCondition) {
        // Null, empty or unknown text gives -1, which ConfigManager rejects unless an ancestor
        // entry supplies a type.
        if (TextUtils.isEmpty(matchCondition)) {
            return -1;
        }
        if (matchCondition.equalsIgnoreCase("all")) {
            return ALL;
        }
        if (matchCondition.equalsIgnoreCase("scheme")) {
            return SCHEME;
        }
        if (matchCondition.equalsIgnoreCase("host")) {
            return HOST;
        }
        if (matchCondition.equalsIgnoreCase("dir")) {
            return DIR;
        }
        if (matchCondition.equalsIgnoreCase("path")) {
            return PATH;
        }
        return -1;
    }
}
