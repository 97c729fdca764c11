// Stand-in for the closed WindVane SDK: where the app registers its URL interceptor and handlers; WVWebViewClient
// and WVUCWebViewClient ask the interceptor about each URL a page navigates to.
package android.taobao.windvane.urlintercept;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVURLInterceptService {
    private static volatile WVURLIntercepterInterface sIntercepter;
    private static final List<WVURLIntercepterHandler> sHandlers = new CopyOnWriteArrayList<>();

    public static void registerWVURLIntercepter(WVURLIntercepterInterface intercepter) {
        sIntercepter = intercepter;
    }

    public static WVURLIntercepterInterface getWVURLIntercepter() {
        return sIntercepter;
    }

    public static void registerWVURLInterceptHandler(WVURLIntercepterHandler handler) {
        sHandlers.add(handler);
    }

    public static List<WVURLIntercepterHandler> getWVURLInterceptHandlers() {
        return sHandlers;
    }
}
