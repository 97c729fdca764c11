// Stand-in for the closed WindVane SDK: what a URL interceptor learns about a URL before its handlers see it.
package android.taobao.windvane.urlintercept;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WVURLInterceptData {

    public static class URLInfo {
        public final String url;
        /** The URL's query parameters (the first value of each name); empty for a URL without a query. */
        public final Map<String, String> params = new HashMap<>();

        public URLInfo(String url) {
            this.url = url;
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        }
    }
}
