/*
 * Serves local files and packaged assets to a UC WebView by matching request URLs against handlers
 * held in the inherited uriMatcher and wrapping the handler's stream in a WebResourceResponse.
 * hostDir and hostAssets build an http and/or https base URI, create a UCPathHandler that opens
 * content through protocolHandler, and register it under that base plus a ** wildcard.
 * shouldInterceptUCRequest looks the URL up and returns null when no handler matches. Every access
 * to uriMatcher is synchronized on it, so registration and lookup from different threads do not
 * interleave.
 */
package com.melsania.virtualwebview.uc;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.virtualwebview.AndroidProtocolHandler;
import com.melsania.virtualwebview.BaseWebViewLocalServer;
import com.melsania.virtualwebview.IAuthorityInject;
import com.melsania.virtualwebview.PathHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class UCWebViewLocalServer extends BaseWebViewLocalServer{
    public UCWebViewLocalServer(@NonNull Context context, IAuthorityInject authorityInject) {
        super(context, authorityInject);
    }

    UCWebViewLocalServer(AndroidProtocolHandler handler, @NonNull IAuthorityInject authorityInject) {
        super(handler, authorityInject);
    }


    /**
     * Adapts the UC request type to the Uri-based handle of PathHandler, so one handler serves
     * both lookup methods.
     */
    public abstract static class UCPathHandler extends PathHandler{
        @Nullable
        public InputStream handle(@NonNull WebResourceRequest request) {
            return handle(request.getUrl());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public WebResourceResponse shouldInterceptUCRequest(@NonNull WebResourceRequest request) {
        UCPathHandler handler = null;

        synchronized (uriMatcher) {
            // The cast relies on register in this class storing only UCPathHandler instances.
            handler = (UCPathHandler) uriMatcher.match(request.getUrl());
        }
        if (handler == null) {
            return null;
        }
        // The handler is not called here; the stream holds it with the request, and its handle()
        // passes the full request on.
        return new WebResourceResponse(handler.getMimeType(), handler.getEncoding(), new LollipopLazyUCInputStream(handler, request));
    }

    @Nullable
    public WebResourceResponse shouldInterceptUCRequest(String urlStr) {
        // A null result from parseAndVerifyUrl leaves handler null, so the method returns null.
        Uri request = parseAndVerifyUrl(urlStr);
        UCPathHandler handler = null;

        if (request != null) {
            synchronized (uriMatcher) {
                handler = (UCPathHandler) uriMatcher.match(request);
            }
        }


        if (handler == null) {
            return null;
        }

        // From API 19 the handler is wrapped in a LegacyLazyInputStream with the parsed Uri; below
        // that it is called at once, and its stream, possibly null, goes straight into the
        // response.
        if (Build.VERSION.SDK_INT >= 19) {
            android.util.Log.e("", "> uri==1=" + request.toString());
            return new WebResourceResponse(handler.getMimeType(), handler.getEncoding(), new LegacyLazyInputStream(handler, request));
        } else {
            InputStream stream = handler.handle(request);
            android.util.Log.e("", "< uri==1=" + request.toString());
            return new WebResourceResponse(handler.getMimeType(), handler.getEncoding(), stream);
        }

    }

    @Override
    @NonNull
    public AssetHostingDetails hostDir(String baseDir, boolean enableHttp, boolean enableHttps) {
        // One builder serves both schemes, and build yields an immutable Uri, so switching the
        // builder to https later leaves httpLocalUri unchanged.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("http");
        uriBuilder.authority(authority);
        uriBuilder.path("/");
        final String finalBaseDir = baseDir;
        UCPathHandler mockAssetHandler = new UCPathHandler() {
            @Override
            public InputStream handle(Uri url) {
                String onRetrieval = url.getPath();
                InputStream foundIs = null;

                try {
                    // protocolHandler resolves the request path against baseDir; an IOException
                    // yields a null stream rather than propagating.
                    foundIs = protocolHandler.openDir(onRetrieval, finalBaseDir);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to open asset URL: " + url);
                    return null;
                }
                try {
                    if (URLConnection.guessContentTypeFromName(onRetrieval) == null) {
                        URLConnection.guessContentTypeFromStream(foundIs);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to get mime type" + url);
                }
                return foundIs;
            }
        };

        Uri httpLocalUri = null;
        if (enableHttp) {
            httpLocalUri = uriBuilder.build();
            register(Uri.withAppendedPath(httpLocalUri, "**"), mockAssetHandler);
        }

        Uri httpsLocalUri = null;
        if (enableHttps) {
            uriBuilder.scheme("https");
            httpsLocalUri = uriBuilder.build();
            register(Uri.withAppendedPath(httpsLocalUri, "**"), mockAssetHandler);
        }

        // Each URI stays null when its scheme was not enabled.
        return new AssetHostingDetails(httpLocalUri, httpsLocalUri);
    }

    void register(@NonNull Uri uri, UCPathHandler handler) {
        synchronized (uriMatcher) {
            // The path passed to addURI still carries the ** suffix that the callers appended.
            uriMatcher.addURI(uri.getScheme(), uri.getAuthority(), uri.getPath(), handler);
        }
    }

    @Override
    @NonNull
    public AssetHostingDetails hostAssets(String packageName, @NonNull String assetPath, @NonNull String virtualAssetPath, boolean enableHttp, boolean enableHttps) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("http");
        uriBuilder.authority(packageName);
        uriBuilder.path(virtualAssetPath);
        // A '*' is rejected because the registered pattern uses ** as its wildcard; both checks
        // run before any handler is registered.
        if (assetPath.indexOf('*') != -1) {
            throw new IllegalArgumentException("assetPath cannot contain the '*' character.");
        }
        if (virtualAssetPath.indexOf('*') != -1) {
            throw new IllegalArgumentException("virtualAssetPath cannot contain the '*' character.");
        }
        UCPathHandler handler = new UCPathHandler() {
            @Override
            public InputStream handle(Uri url) {
                // replaceFirst treats virtualAssetPath as a regular expression; e.g. with
                // virtualAssetPath /web and assetPath www, the path /web/index.html becomes
                // www/index.html before openAsset.
                String onRetrieval = url.getPath().replaceFirst(virtualAssetPath, assetPath);
                InputStream foundIs = null;
                try {
                    foundIs = protocolHandler.openAsset(onRetrieval);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to open asset URL: " + url);
                    return null;
                }
                try {
                    if (URLConnection.guessContentTypeFromName(onRetrieval) == null) {
                        URLConnection.guessContentTypeFromStream(foundIs);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to get mime type" + url);
                }
                return foundIs;
            }
        };

        Uri httpLocalUri = null;
        if (enableHttp) {
            httpLocalUri = uriBuilder.build();
            register(Uri.withAppendedPath(httpLocalUri, "**"), handler);
        }

        Uri httpsLocalUri = null;
        if (enableHttps) {
            uriBuilder.scheme("https");
            httpsLocalUri = uriBuilder.build();
            register(Uri.withAppendedPath(httpsLocalUri, "**"), handler);
        }

        return new AssetHostingDetails(httpLocalUri, httpsLocalUri);
    }

    /**
     * Holds the UC request so that the handler receives the full request rather than only its Uri.
     */
    private static class LollipopLazyUCInputStream extends LazyInputStream{
        private WebResourceRequest request;
        private InputStream is;


        public LollipopLazyUCInputStream(UCPathHandler handler, WebResourceRequest request){
            super(handler);
            this.request = request;
        }

        @Nullable
        @Override
        protected InputStream handle() {
            // Returns null when the stored handler is not a UCPathHandler.
            if(handler != null && handler instanceof  UCPathHandler){
                return ((UCPathHandler)handler).handle(request);
            }
            return null;
        }
    }

}
