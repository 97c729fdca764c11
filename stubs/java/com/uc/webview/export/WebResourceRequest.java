// Stand-in for the closed UC WebView SDK: a request the page makes, offered to WebViewClient.shouldInterceptRequest.
package com.uc.webview.export;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
