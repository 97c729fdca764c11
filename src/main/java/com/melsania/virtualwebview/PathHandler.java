package com.melsania.virtualwebview;

import android.net.Uri;

import java.io.InputStream;

/**
 * Answers the requests of one registered path pattern with a stream, or null when it has nothing for the URL.
 */
public abstract class PathHandler {

    public abstract InputStream handle(Uri url);

    /** Null: no fixed MIME type, the web view works it out from the URL and content. */
    public String getMimeType() {
        return null;
    }

    /** Null: no fixed encoding. */
    public String getEncoding() {
        return null;
    }
}
