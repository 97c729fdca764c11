// Stand-in for the closed Weex SDK: one page. It holds the page's modules (made by WXSDKEngine.callModule) and hands
// them the activity's results and its destruction. This build has no JS engine, so render/renderByUrl draw nothing:
// they report the engine's degrade error (-1001) through IWXRenderListener, on which the container shows the page as H5.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "com.taobao.weex.action.DEBUG_INSTANCE_REFRESH";
    public static final String ACTION_INSTANCE_RELOAD = "com.taobao.weex.action.INSTANCE_RELOAD";
    /** The error code a page reports when it must be shown as H5 instead. */
    public static final String ERR_DEGRADE = "-1001";
    private static final AtomicInteger sIds = new AtomicInteger();

    public String[] mwxDims = new String[8];
    public long[] measureTimes = new long[8];
    public long mRenderStartTime;

    final Map<String, WXModule> mModules = new ConcurrentHashMap<>();
    private final Context mContext;
    private final String mInstanceId;
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private NestedInstanceInterceptor mNestedInstanceInterceptor;
    private boolean mTrackComponent;
    private JSHost mJSHost;
    private int mWidth, mHeight;
    private volatile boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sIds.incrementAndGet());
        WXSDKManager.getInstance().addInstance(this);
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        mNestedInstanceInterceptor = interceptor;
    }

    public void setTrackComponent(boolean trackComponent) {
        mTrackComponent = trackComponent;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy strategy) {
        renderWithoutEngine(pageName);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy strategy) {
        renderWithoutEngine(url);
    }

    private void renderWithoutEngine(final String page) {
        mRenderStartTime = System.currentTimeMillis();
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRenderListener != null) {
                    mRenderListener.onException(WXSDKInstance.this, ERR_DEGRADE, "no JS engine in this build, degrade " + page);
                }
            }
        }, 0);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWeexWidth() {
        return mWidth;
    }

    public int getWeexHeight() {
        return mHeight;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (mJSHost != null) {
            mJSHost.globalEvent(eventName, params);
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityBack() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    /** A page's JS may take the back key; without JS nothing does. */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : mModules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void destroy() {
        mDestroyed = true;
        for (WXModule module : mModules.values()) {
            if (module instanceof Destroyable) {
                ((Destroyable) module).destroy();
            }
        }
        mModules.clear();
        mRenderListener = null;
        WXSDKManager.getInstance().removeInstance(this);
    }

    /** Not in the SDK's API: sets what stands for the page's JS (it hears module callbacks and global events). */
    public void setJSHost(JSHost host) {
        mJSHost = host;
    }

    JSHost getJSHost() {
        return mJSHost;
    }

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    /** Not in the SDK's API: the page's JS side, as the stand-in's callbacks reach it. */
    public interface JSHost {
        void callback(String callbackId, Object data, boolean keepAlive);

        default void globalEvent(String eventName, Map<String, Object> params) {
        }
    }
}
