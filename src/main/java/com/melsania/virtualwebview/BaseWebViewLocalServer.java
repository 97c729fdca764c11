/*
 * Maps URL prefixes to PathHandlers and answers a web view's requests from them. hostDir and
 * hostAssets each build a handler, and host registers it under every enabled scheme with a
 * trailing "**", so each path below the prefix matches. respond looks the URL up in uriMatcher. On
 * a hit it wraps the handler in a lazy stream, so the file or asset opens only when the web view
 * reads the body. Registration and lookup both lock uriMatcher, so hosting can go on while
 * requests arrive on other threads.
 */
package com.melsania.virtualwebview;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves local content to a system web view under http(s)://&lt;authority&gt;/...: a directory (an unzipped
 * offline module) or the app's assets. The web view client hands each request to shouldInterceptRequest; a
 * request no registered path matches gets null and goes to the network.
 */
public class BaseWebViewLocalServer {
    protected static final String TAG = "WebViewLocalServer";

    /**
     * Guarded by its own monitor in register and respond, because UriMatcher keeps its entries in
     * a plain ArrayList.
     */
    protected final UriMatcher uriMatcher = new UriMatcher();
    protected final AndroidProtocolHandler protocolHandler;
    /**
     * Read once from the injector; hostDir serves under this authority, while hostAssets uses the
     * package name it is given.
     */
    protected final String authority;

    public BaseWebViewLocalServer(Context context, IAuthorityInject authorityInject) {
        this(new AndroidProtocolHandler(context), authorityInject);
    }

    public BaseWebViewLocalServer(AndroidProtocolHandler protocolHandler, IAuthorityInject authorityInject) {
        this.protocolHandler = protocolHandler;
        this.authority = authorityInject.getAuthority();
    }

    /** Where content was hosted: the http and https URL prefixes (null for a scheme not enabled). */
    public static class AssetHostingDetails {
        private final Uri httpPrefix;
        private final Uri httpsPrefix;

        public AssetHostingDetails(Uri httpPrefix, Uri httpsPrefix) {
            this.httpPrefix = httpPrefix;
            this.httpsPrefix = httpsPrefix;
        }

        public Uri getHttpPrefix() {
            return httpPrefix;
        }

        public Uri getHttpsPrefix() {
            return httpsPrefix;
        }
    }

    /** A response body that asks its handler for the content only when the web view first reads it. */
    public abstract static class LazyInputStream extends InputStream {
        protected final PathHandler handler;
        /**
         * Null until the first available or read. If handle returned null it stays null, and each
         * later read asks handle again.
         */
        private InputStream is;

        public LazyInputStream(PathHandler handler) {
            this.handler = handler;
        }

        protected abstract InputStream handle();

        private InputStream stream() {
            if (is == null) {
                is = handle();
            }
            return is;
        }

        @Override
        public int available() throws IOException {
            // A handler that returned null gives an empty body: nothing is available and reads are
            // at end of stream.
            return stream() == null ? 0 : is.available();
        }

        @Override
        public int read() throws IOException {
            return stream() == null ? -1 : is.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return stream() == null ? -1 : is.read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // Closing before any read opens nothing.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Passes the requested Uri to the handler, so one handler serves every path its pattern
     * covers.
     */
    public static class LegacyLazyInputStream extends LazyInputStream {
        private final Uri uri;

        public LegacyLazyInputStream(PathHandler handler, Uri uri) {
            super(handler);
            this.uri = uri;
        }

        @Override
        protected InputStream handle() {
            return handler.handle(uri);
        }
    }

    /** The URL as a Uri when it is an http(s) URL with a host; null otherwise. */
    public Uri parseAndVerifyUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) || uri.getAuthority() == null) {
            Log.e(TAG, "Malformed URL: " + url);
            return null;
        }
        return uri;
    }

    public WebResourceResponse shouldInterceptRequest(String url) {
        Uri uri = parseAndVerifyUrl(url);
        return uri == null ? null : respond(uri);
    }

    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        // Matched as given, without the scheme and host check of parseAndVerifyUrl.
        return respond(request.getUrl());
    }

    private WebResourceResponse respond(Uri uri) {
        PathHandler handler;
        synchronized (uriMatcher) {
            handler = uriMatcher.match(uri);
        }
        // MIME type and encoding come from the handler, and both default to null.
        return handler == null ? null
                : new WebResourceResponse(handler.getMimeType(), handler.getEncoding(), new LegacyLazyInputStream(handler, uri));
    }

    protected void register(Uri uri, PathHandler handler) {
        synchronized (uriMatcher) {
            // A later registration for a prefix that is already covered never wins, because
            // UriMatcher returns the first entry that fits.
            uriMatcher.addURI(uri.getScheme(), uri.getAuthority(), uri.getPath(), handler);
        }
    }

    /** Serves the files under baseDir at http(s)://&lt;authority&gt;/&lt;path under baseDir&gt;. */
    public AssetHostingDetails hostDir(final String baseDir, boolean enableHttp, boolean enableHttps) {
        return host(authority, "/", enableHttp, enableHttps, new PathHandler() {
            @Override
            public InputStream handle(Uri url) {
                try {
                    // The path keeps its leading slash, e.g. /index.html under baseDir. openDir
                    // refuses paths that climb out of baseDir, and any failure becomes an empty
                    // body rather than an exception.
                    return protocolHandler.openDir(url.getPath(), baseDir);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to open " + url, e);
                    return null;
                }
            }
        });
    }

    /** Serves the assets under assetPath at http(s)://&lt;packageName&gt;&lt;virtualAssetPath&gt;/... */
    public AssetHostingDetails hostAssets(String packageName, final String assetPath, final String virtualAssetPath,
                                          boolean enableHttp, boolean enableHttps) {
        // '*' would act as a wildcard segment in the registered pattern, and as a regex quantifier
        // in the replaceFirst below.
        if (assetPath.indexOf('*') != -1 || virtualAssetPath.indexOf('*') != -1) {
            throw new IllegalArgumentException("assetPath and virtualAssetPath cannot contain the '*' character.");
        }
        return host(packageName, virtualAssetPath, enableHttp, enableHttps, new PathHandler() {
            @Override
            public InputStream handle(Uri url) {
                try {
                    // virtualAssetPath is used as a regular expression. With virtualAssetPath /web
                    // and assetPath /www, /web/app.js becomes /www/app.js, and openAsset then
                    // drops the leading slash.
                    return protocolHandler.openAsset(url.getPath().replaceFirst(virtualAssetPath, assetPath));
                } catch (IOException e) {
                    Log.e(TAG, "Unable to open asset " + url, e);
                    return null;
                }
            }
        });
    }

    private AssetHostingDetails host(String host, String path, boolean enableHttp, boolean enableHttps, PathHandler handler) {
        // One builder serves both schemes: each scheme call replaces the previous one before
        // build, so http and https share host and path.
        Uri.Builder builder = new Uri.Builder().authority(host).path(path);
        Uri http = null;
        Uri https = null;
        if (enableHttp) {
            http = builder.scheme("http").build();
            register(Uri.withAppendedPath(http, "**"), handler);
        }
        if (enableHttps) {
            https = builder.scheme("https").build();
            register(Uri.withAppendedPath(https, "**"), handler);
        }
        return new AssetHostingDetails(http, https);
    }
}
