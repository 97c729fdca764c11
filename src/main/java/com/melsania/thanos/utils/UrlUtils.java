/*
 * Normalizes URL strings by adding a scheme where none is present, and appends an x-oss-process
 * image resize query whose sizes are given against a 750-unit layout width and scaled to the width
 * from UIUitls.getScreenWidth.
 */
package com.melsania.thanos.utils;

import android.content.Context;
import android.text.TextUtils;

public class UrlUtils {
    // 协议
    public static final String PROTOCOL_HTTP = "http:";
    public static final String PROTOCOL_HTTPS = "https:";
    public static final String PROTOCOL_ALIBWAPP = "alibwapp:";

    public static final String PREFIX_BACKSLASH = "//";

    public static String wrap(String url, boolean isHttps) {
        String urlWrap = null;
        if (TextUtils.isEmpty(url)) {
            urlWrap = null;
        } else if (url.startsWith(PROTOCOL_HTTPS)) {
            urlWrap = url;
        } else if (url.startsWith(PROTOCOL_HTTP)) {
            urlWrap = url;
        } else if (url.startsWith(PROTOCOL_ALIBWAPP)) {
            urlWrap = url;
        } else if (url.startsWith(PREFIX_BACKSLASH)) {
            // 以//开头的url
            urlWrap = isHttps ? PROTOCOL_HTTPS + url : PROTOCOL_HTTP + url;
        } else {
            urlWrap = isHttps ? PROTOCOL_HTTPS + "//" + url : PROTOCOL_HTTP + "//" + url;
        }

        return urlWrap;
    }

    /**
     * Cached on first use; 0 means not yet read, so a 0 result is looked up again on the next
     * call.
     */
    private static int screenWidth;

    public static String ossUrlWraper(Context ctx, String oUrl, int imageWidth, int imggHeight) {
        // URLs that already have a query are returned as is, so the resize parameters are never
        // added twice.
        if (TextUtils.isEmpty(oUrl) || oUrl.contains("?")) return oUrl;
        if (screenWidth == 0)
            screenWidth = UIUitls.getScreenWidth(ctx);
        // Example: 375 on a 1080-wide screen gives 375 * 1080 / 750 = 540; multiplying first keeps
        // precision, and integer division truncates the rest.
        imageWidth = imageWidth * screenWidth / 750;
        imggHeight = imggHeight * screenWidth / 750;
        StringBuffer buffer = new StringBuffer(oUrl);
        // For a 375 by 200 request on that screen the result ends in
        // ?x-oss-process=image/resize,m_mfit,h_288,w_540.
        buffer.append("?")
                .append("x-oss-process=image/resize")
                .append(",")
                .append("m_mfit")
                .append(",")
                .append("h_")
                .append(imggHeight)
                .append(",")
                .append("w_")
                .append(imageWidth);
        return buffer.toString();
    }
}
