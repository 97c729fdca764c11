/*
 * Weex module that exposes analytics calls to JavaScript. Most methods build a new
 * ThaAnalyticsBridge for each call and wrap the JS callback in WXWVResult, so no state is kept
 * between calls. Page lifecycle, utparam and exposure methods instead go straight to the
 * UTAnalytics default tracker or to UTTeamWork. These are keyed by the instance's context, or by
 * the host view of a component found through its dom ref. addPerfPoint writes performance stages
 * into the current Weex instance's dimension and timing arrays.
 */
package com.melsania.thanos.container.weex.module;

import android.view.View;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.core.services.analytics.ThaAnalyticsBridge;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTTeamWork;

import java.util.Map;

public class AnalyticsModule extends WXModule {


    /**
     * Control, custom, value, exposure and error events all follow one pattern: a new bridge per
     * call, with the result reported back through the wrapped callback.
     */
    @JSMethod
    public void onControlEvent(String module, String action, Map<String, String> params, JSCallback callback) {
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.onControlEvent(module, action, params, new WXWVResult(callback));
    }

    @JSMethod
    public void onCustomEvent(String module, String action, Map<String, String> params, JSCallback callback) {
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.onCustomEvent(module, action, params, new WXWVResult(callback));
    }

    @JSMethod
    public void onEventValue(String module, String action, Map<String, String> params, int value, JSCallback callback) {
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.onEventValue(module, action, params, value, new WXWVResult(callback));
    }


    @JSMethod
    public void onCustomeExposurePage(String actionId,Map<String, String> exposureParams,JSCallback callback){
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.onCustomeExposurePage(actionId, exposureParams, new WXWVResult(callback));
    }

    @JSMethod
    public void reportError(String errorText,JSCallback callback){
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.reportError(errorText, new WXWVResult(callback));
    }

    /**
     * Generic entry point: the action string picks the bridge operation, and params is handed over
     * unchanged.
     */
    @JSMethod
    public void execute(String action, Map<String,Object> params, JSCallback callback) {
        new ThaAnalyticsBridge().execute(action,params, new WXWVResult(callback));
    }


    /**
     * Routes to commitut with type -1, the params string in the label slot, and empty traceId, spm
     * and host.
     */
    @Deprecated
    @JSMethod
    public void commit(String module, String action, String params, Map<String, String> extra) {
        this.commitut(module,-1,action,params,"","","",extra);
    }

    /**
     * Returns silently when there is no instance or context, because the bridge needs the context
     * as its last argument.
     */
    @JSMethod
    public void commitut(String module, int type, String action, String label, String traceId, String spm, String host,Map<String, String> params) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.commitut(module,type,action,label,traceId,spm,host,params,mWXSDKInstance.getContext());
    }


    @Deprecated
    public void commitEvent(String module,int eventId,String actionId,String group,String value,Map<
            String, String> extra){
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.custom(module, actionId, extra);
    }


    /**
     * Arguments pass through unchanged, and no callback is taken, so JS receives no result.
     */
    @JSMethod
    public void customAdvance(String edition,int eventType,String edition2,String param1,
                              String param2,Map<String,String> parameter) {
        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        analyticsBridge.customAdvance(edition,eventType,edition2,param1,param2,parameter);
    }


    ///////跟页面对应的埋点方法////////
    @JSMethod
    public void pageAppear(){
        // The instance context serves as the page key, so this call and pageDisAppear must be made
        // on the same instance to pair up.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(mWXSDKInstance.getContext());
    }

    @JSMethod
    public void pageDisAppear(){
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(mWXSDKInstance.getContext());
    }

    @JSMethod
    public void updateNextPageUtparam(String utparam){
        // Takes no context, because the utparam is queued for the page shown next rather than the
        // current one.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utparam);
    }

    @JSMethod
    public void updatePageUtparam(String utparam){
        UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(mWXSDKInstance.getContext(),utparam);
    }


    @JSMethod
    public void skipPage() {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(mWXSDKInstance.getContext());
    }

    /**
     * Each entry maps a stage name to an integer slot. The slot indexes both mwxDims and
     * measureTimes of the instance looked up by this module's instance id.
     */
    @JSMethod
    public void addPerfPoint(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return;
        }
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            try {

                // Read once, so every point in one call is timed against the same moment.
                long now = System.currentTimeMillis();
                for(Map.Entry<String, String> entry:params.entrySet()){
                    WXLogUtils.d("commitNetPoint","Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    // A non-numeric value throws here; the catch below logs it and the remaining
                    // entries are skipped.
                    int type = Integer.valueOf(entry.getValue()).intValue();
                    String name = entry.getKey();
                    WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(mWXSDKInstance.getInstanceId());
                    instance.mwxDims[type] = name;
                    // Time since render start. For example, entry "firstScreen" -> "3" with render
                    // begun 1200 ms ago sets mwxDims[3] to "firstScreen" and measureTimes[3] to
                    // 1200. A diff of zero or less leaves the timing untouched.
                    long stageDiff = now - instance.mRenderStartTime;
                    if (stageDiff > 0) {
                        instance.measureTimes[type] = stageDiff;
                    }
                }

            } catch (Exception e) {
                WXLogUtils.e(WXLogUtils.getStackTrace(e));
            }
        }
    }

    /**
     * Resolves the dom ref to the component's native host view and tags it for exposure tracking.
     * An unknown ref returns quietly, and any Throwable is swallowed, so JS never sees a failure.
     */
    @JSMethod
    public void setExposureView(String domRef,String exposureTag,Map<String,String> data) {
        try {
            WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(
                    mWXSDKInstance.getInstanceId(), domRef);
            if (component == null) {
                return;
            }
            View view = component.getHostView();
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, exposureTag, domRef, data);
        } catch (Throwable e) {

        }
    }
    /**
     * Page-wide refresh; the next two methods narrow it to one block, or one view inside a block.
     */
    @JSMethod
    public void refreshPageExposure() {
        try {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
        } catch (Throwable e) {

        }
    }

    @JSMethod
    public void refreshBlockExposureData(String blockViewId) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(blockViewId);
        } catch (Throwable e) {

        }
    }
    @JSMethod
    public void refreshExposureViewWithBlock(String blockViewId,String viewId) {
      try{
          UTAnalytics.getInstance().getDefaultTracker().refreshExposureDataByViewId(blockViewId,viewId);
      }catch (Throwable e){}
    }

    /**
     * Paired with clearIgnoreTagForExposureView. Both use the same dom-ref lookup, so they must be
     * given the same ref to undo each other.
     */
    @JSMethod
    public void setIgnoreTagForExposureView(String domRef) {
        try {
            WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(
                    mWXSDKInstance.getInstanceId(), domRef);
            if (component == null) {
                return;
            }
            View view = component.getHostView();
            UTTeamWork.getInstance().setIgnoreTagForExposureView(view);
        } catch (Throwable e) {

        }
    }

    @JSMethod
    public void clearIgnoreTagForExposureView(String domRef) {
        try {
            WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(
                    mWXSDKInstance.getInstanceId(), domRef);
            if (component == null) {
                return;
            }
            View view = component.getHostView();
            UTTeamWork.getInstance().clearIgnoreTagForExposureView(view);
        } catch (Throwable e) {

        }
    }

}
