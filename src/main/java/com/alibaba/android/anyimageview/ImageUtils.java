package com.alibaba.android.anyimageview;

/**
 * Asks the image CDN for a copy at the view's size: "_<width>x<height>.jpg" after the path (before any query).
 * Unknown sizes and URLs that already name a size are left as they are.
 */
public class ImageUtils {

    public static String getAdaptUrl(String url, int width, int height) {
        if (url == null || width <= 0 || height <= 0) {
            return url;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        if (path.matches(".*_\\d+x\\d+\\.jpg")) {
            return url;
        }
        return path + "_" + width + "x" + height + ".jpg" + (query < 0 ? "" : url.substring(query));
    }
}
