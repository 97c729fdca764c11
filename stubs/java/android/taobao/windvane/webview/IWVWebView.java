// Stand-in for the closed WindVane SDK: what the hybrid container and the JS bridge need of a web view, whichever
// engine draws it (WVWebView: the system's; WVUCWebView: UC's).
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void loadUrl(String url);

    void refresh();

    String getUrl();

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    /** Runs the task on the main thread later; false when it could not be queued. */
    boolean _post(Runnable runnable);

    /** Goes back in the page history; false when there is no page to go back to. */
    boolean back();

    /** Dispatches a DOM event of that name to the page, its detail the JSON data. */
    void fireEvent(String event, String data);

    String getDataOnActive();

    void setDataOnActive(String data);

    View getView();

    void showLoadingView();

    void hideLoadingView();

    void clearCache();

    /** A JS bridge call to this name goes to the object when it is a WVApiPlugin. */
    void addJsObject(String name, Object object);

    Object getJsObject(String name);

    Context _getContext();

    Context getContext();

    String getUserAgentString();

    void setUserAgentString(String userAgent);
}
