/*
 * Ranks configured processors against a URI: isMatch scores one processor by how much of the URI
 * its pattern pins down, getUsefulFilters keeps every matching filter ordered from broadest to
 * most specific, and getMatchResponder picks the single best-scoring responder. A score of -1
 * means no match.
 */
package com.alibaba.android.resourcelocator;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchHelper {

    public static List<IFilter> getUsefulFilters(Uri uri, List<IFilter> allFilterList) {
        String textUri = uri.toString();
        // Each entry packs score and list index as level * 10000 + i, e.g. a HOST match (3000) at
        // index 7 becomes 30000007; sorting ascending orders by score, then by list position, and
        // % 10000 recovers the index while the list holds fewer than 10000 filters.
        List<Integer> posList = new ArrayList<>(4);
        for (int i = 0; i < allFilterList.size(); i++) {
            int level = isMatch(textUri, allFilterList.get(i));
            if (level > 0) {
                posList.add(level * 10000 + i);
            }
        }
        Collections.sort(posList);
        int size = posList.size();
        List<IFilter> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            IFilter filter = allFilterList.get(posList.get(i) % 10000);
            result.add(filter);
        }
        return result;
    }

    public static IResponder getMatchResponder(Uri uri, List<IResponder> allResponderList) {
        int maxLevel = -1;
        IResponder result = null;
        String textUri = uri.toString();
        for (int i = 0; i < allResponderList.size(); i++) {
            int level = isMatch(textUri, allResponderList.get(i));
            // Only lower scores are skipped, so a later responder with an equal score replaces an
            // earlier one.
            if (level < maxLevel) {
                continue;
            }
            if (level > 0) {
                maxLevel = level;
                result = allResponderList.get(i);
            }
        }
        return result;
    }

    /**
     * Scores are type * 1000: ALL 1000, SCHEME 2000, HOST 3000, PATH 5000, and DIR 4000 plus the
     * number of matched segments, so a deeper directory outranks a shallower one.
     */
    public static int isMatch(String textUri, IProcessor processor) {
        int processorMatchType = processor.getMatchType();
        if (processorMatchType == UriMatchCondition.ALL) {
            return UriMatchCondition.ALL * 1000;
        }
        Uri uri = Uri.parse(textUri);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();
        if (!processor.getScheme().equals(scheme)) {
            return -1;
        }
        if (processorMatchType == UriMatchCondition.SCHEME) {
            return UriMatchCondition.SCHEME * 1000;
        }
        if (!processor.getHost().equals(host)) {
            return -1;
        }
        if (processorMatchType == UriMatchCondition.HOST) {
            return UriMatchCondition.HOST * 1000;
        }
        List<String> processorPathSegments = processor.getPathSegments();
        if (processorPathSegments == null || pathSegments == null
                || processorPathSegments.size() <= 0 || pathSegments.size() < processorPathSegments.size()) {
            if (processorPathSegments.size() == 0 && pathSegments.size() == 0 && processorMatchType == UriMatchCondition.PATH) {
                return UriMatchCondition.PATH * 1000;
            }
            return -1;
        }
        int matchCount = 0;
        for (int i = 0; i < processorPathSegments.size(); i++) {
            if (processorPathSegments.get(i).equals(pathSegments.get(i))) {
                matchCount++;
            } else {
                break;
            }
        }
        if (processorMatchType == UriMatchCondition.PATH) {
            if (processorPathSegments.size() == pathSegments.size()
                    && processorPathSegments.size() == matchCount) {
                return UriMatchCondition.PATH * 1000;
            }
            return -1;
        }
        if (processorMatchType == UriMatchCondition.DIR) {
            if (processorPathSegments.size() == matchCount
                    && pathSegments.size() > processorPathSegments.size()) {
                return UriMatchCondition.DIR * 1000 + matchCount;
            }
            return -1;
        }
        return -1;
    }
}
