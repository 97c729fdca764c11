// Stand-in for the WindVane SDK's scheme processor (not had): a scheme-relative URL ("//host/path") is loaded
// over https; any other URL is loaded as it is.
package android.taobao.windvane.extra;

import android.taobao.windvane.webview.WVSchemeIntercepterInterface;

public class WVSchemeProcessor implements WVSchemeIntercepterInterface {
    @Override
    public String dealUrlScheme(String url) {
        return url.startsWith("//") ? "https:" + url : url;
    }
}
