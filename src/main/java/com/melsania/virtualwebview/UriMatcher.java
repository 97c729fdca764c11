/*
 * Keeps registrations in a list and scans it in order on each lookup. Scheme and authority are
 * compared without case, and the path segment by segment. Patterns and URLs are both split by Uri,
 * so they break into segments the same way.
 */
package com.melsania.virtualwebview;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the handler registered for a URL by scheme, authority and path. In a path pattern "*" stands for one
 * segment and a last "**" for any rest (also none); the pattern registered first wins.
 */
public class UriMatcher {
    private static final class Entry {
        final String scheme;
        final String authority;
        final List<String> segments;
        final PathHandler handler;

        Entry(String scheme, String authority, List<String> segments, PathHandler handler) {
            this.scheme = scheme;
            this.authority = authority;
            this.segments = segments;
            this.handler = handler;
        }
    }

    /**
     * Insertion order is match priority; nothing here removes or replaces an entry.
     */
    private final List<Entry> entries = new ArrayList<>();

    public void addURI(String scheme, String authority, String path, PathHandler handler) {
        entries.add(new Entry(scheme, authority, Uri.parse("x://x" + (path == null ? "" : path)).getPathSegments(), handler));
    }

    public PathHandler match(Uri uri) {
        List<String> segments = uri.getPathSegments();
        for (Entry entry : entries) {
            if (entry.scheme.equalsIgnoreCase(uri.getScheme()) && entry.authority.equalsIgnoreCase(uri.getAuthority())
                    && matches(entry.segments, segments)) {
                return entry.handler;
            }
        }
        return null;
    }

    private static boolean matches(List<String> pattern, List<String> segments) {
        for (int i = 0; i < pattern.size(); i++) {
            String part = pattern.get(i);
            // Only a final "**" is a wildcard; anywhere else it must equal the URL's segment
            // literally.
            if ("**".equals(part) && i == pattern.size() - 1) {
                return true;
            }
            if (i >= segments.size() || !("*".equals(part) || part.equals(segments.get(i)))) {
                return false;
            }
        }
        // Without a trailing "**" the lengths must agree: [web, *] takes /web/a but neither /web
        // nor /web/a/b.
        return pattern.size() == segments.size();
    }
}
