package com.melsania.thanos.container.weex;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

/**
 * Page analysis for non-release builds (ENABLE): it logs how long each Weex page took from the start of
 * rendering to success. It wraps no view and takes no key, so WeexRenderView keeps its own.
 */
public class WXAnalyzerDelegate {
    private static final String TAG = "WXAnalyzer";
    public static boolean ENABLE = false;

    private final Context mContext;

    public WXAnalyzerDelegate(Context context) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public View onWeexViewCreated(WXSDKInstance instance, View view) {
        return null;
    }

    public void onWeexRenderSuccess(WXSDKInstance instance) {
        if (ENABLE && instance != null) {
            Log.d(TAG, mContext.getClass().getSimpleName() + " page " + instance.getInstanceId() + " rendered in "
                    + (System.currentTimeMillis() - instance.mRenderStartTime) + " ms");
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
