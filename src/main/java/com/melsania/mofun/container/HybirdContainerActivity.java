/*
 * Full-screen host activity that loads one hybrid page chosen by the launching intent. onCreate
 * first shows a loading view, then takes the URI from the "url" extra or the intent data, reads
 * the close flag from its query, and starts rendering. A normal page goes through the base class's
 * startRender; an offline page instead gets a container whose web view proxy keeps its file
 * version cache as JSON in SPHelper. The page's app-event subscriptions are kept in mAppEvents
 * alongside EventCenter, and onDestroy unregisters them all.
 */
package com.melsania.mofun.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melsania.mofun.R;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.LoadingViewCreater;
import com.melsania.mofun.view.dialog.ActiveDialogHelper;
import com.melsania.offlinemanager.ConfigListInfoWraper;
import com.melsania.offlinemanager.IFileVertionManagerCachePlugin;
import com.melsania.thanos.container.BaseAppBarActivityForContainer;
import com.melsania.thanos.container.ContainerListener;
import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.RenderResult;
import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.common.event.AppEventListener;
import com.melsania.thanos.container.common.event.IWXWVAppEvent;
import com.melsania.thanos.container.windvane.webviewEx.VirtualDomainWebviewProxy;
import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.framework.event.EventCenter;
import com.melsania.thanos.core.services.appbar.AppBarUtil;
import com.melsania.thanos.utils.SPHelper;
import com.melsania.thanos.utils.UIUitls;
import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 由桥的路由schema进入此界面, 统一打开container
 */
public class HybirdContainerActivity extends BaseAppBarActivityForContainer implements ContainerListener, IWXWVAppEvent {

    /**
     * 打开url的key
     */
    public final static String CONTAINER_URL_KEY = "url";
    /**
     * 是否是离线包内的资源
     */
    public final static String CONTAINER_ISOFFLINE_KEY = "isoffline";
    /**
     * url参数，值为disable时禁止用返回键关闭
     * */
    public final static String CONTAINER_CLOSE_KEY="close";

    /**
     * Becomes false only when the URL carries close=disable; onKeyDown then swallows the Back key.
     */
    private boolean mCloseEnable=true;

    public FrameLayout mContainer;

    /**
     * Set by either render branch in onCreate and used by the error view's refresh button; it
     * stays null when no URI is found.
     */
    private HybirdContainer hybirdContainer;

    private View loadingView;

    /**
     * 页面订阅的app事件, 页面关闭时移除
     */
    private final Map<String, AppEventListener> mAppEvents = new HashMap<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppBarUtil.setStatusBarLightMode(this, true);
        UIUitls.hideBottomUIMenu(this, false);

        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        mContainer.setBackgroundColor(Color.WHITE);

        // Added before the URI is resolved so a spinner shows while rendering starts; the null-URI
        // branch removes it again with removeAllViews.
        addLoadingViewToContainer();

        Intent intent = getIntent();
        //url
        String urlStr = null;
        //是否离线包
        boolean isOffline = false;
        if (intent != null) {
            urlStr = intent.getStringExtra(CONTAINER_URL_KEY);
            isOffline = intent.getBooleanExtra(CONTAINER_ISOFFLINE_KEY, false);

            // The "url" extra wins, so a bundle passed through HybirdRouter that holds "url"
            // overrides the URI set as intent data.
            if (urlStr == null && intent.getData() != null) {
                urlStr = intent.getData().toString();
            }
        }

        Uri uri;
        // An empty or missing string falls back to the raw intent data, which may itself be null
        // and lead to the message branch below.
        if (!TextUtils.isEmpty(urlStr)) {
            uri = Uri.parse(urlStr);
        } else {
            //cache launch or third app or out link
            uri = intent.getData();
        }

        if (uri == null) {
            TextView tv = new TextView(this);
            // The view is sized in pixels from 500 divided by density, e.g. 250 px square at
            // density 2.0, and centres the message.
            int width = (int) (500.f / getResources().getDisplayMetrics().density);
            int height = width;

            tv.setWidth(width);
            tv.setHeight(height);
            tv.setGravity(Gravity.CENTER);
            tv.setText("url is null");
            mContainer.removeAllViews();
            mContainer.addView(tv);
            // Returning here skips rendering and configAppBar, leaving only the message on screen.
            return;
        }

        String close = uri.getQueryParameter(CONTAINER_CLOSE_KEY);
        if (!TextUtils.isEmpty(close)) {
            // Matching ignores case, so close=DISABLE also blocks Back; any other value leaves
            // closing enabled.
            if ("disable".equalsIgnoreCase(close)) {
                mCloseEnable = false;
            }
        }

        //渲染，启动onePageUrl或者离线包

        HybirdContainer.Config config;
        if (!isOffline) {
            hybirdContainer = startRender(uri, this);

        }else {
            hybirdContainer = new HybirdContainer(this);

            config = hybirdContainer.createConfig();

            config.targetURI = uri;

            // The "hardware" query parameter defaults to true and selects UCWEBVIEW;
            // hardware=false selects WVWEBVIEW. The cache plugin ignores its context, writes each
            // object under its key as a JSON string in SPHelper, and parses it back as
            // ConfigListInfoWraper.
            VirtualDomainWebviewProxy webViewProxy = new VirtualDomainWebviewProxy(this, config.targetURI.getBooleanQueryParameter("hardware",true)?VirtualDomainWebviewProxy.IWVWebViewType.UCWEBVIEW:VirtualDomainWebviewProxy.IWVWebViewType.WVWEBVIEW, "m.taobao.com", new IFileVertionManagerCachePlugin() {
                @Override
                public void setObjectForKey(Context context, String key, Object object) {
                    SPHelper.putString(key, JSON.toJSONString(object));
                }

                @Override
                public Object getObjectForKey(Context context, String key) {
                    return JSON.parseObject(SPHelper.getString(key), ConfigListInfoWraper.class);
                }
            },CoreMain.getInstance().getConfig().getTtid());

            // Assigned to the config before startRender is called, so the proxy is in place when
            // rendering begins.
            config.customWebViewProxy = webViewProxy;

            startRender(hybirdContainer, this);
        }

        configAppBar();

    }

    /**
     * Created once and reused; it is centred at its own wrapped size in the root FrameLayout.
     */
    private void addLoadingViewToContainer() {

        if (loadingView == null)
            loadingView = LoadingViewCreater.create(this);

        FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flps.gravity = Gravity.CENTER;
        mContainer.addView(loadingView, flps);

    }

    public void configAppBar() {
        getAppBar().setShowLeftBack(true);
        getAppBar().setTextColor(Color.BLACK);
        final Drawable backDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_back);
        // The left item shows no text, only the back drawable set below, and a tap finishes the
        // activity.
        getAppBar().setLeftTextView("", 2, 18, Color.BLACK, v -> finish());
        getAppBar().setLeftTextViewDrawable(backDrawable, UIUitls.dp2px(this, 15));
        getAppBar().setAppbarHeight(UIUitls.dp2px(this, 44));
    }

    @Override
    public void renderCallback(RenderResult result) {
        // The error view's refresh button reloads through hybirdContainer; the result decides, via
        // simpleHandlerResult, what goes into mContainer.
        View errorView = ErrorViewCreater.create(this, ErrorViewCreater.ErrorViewType.LOAD_ERROR);
        errorView.findViewById(R.id.fcg_errorview_refresh).setOnClickListener((v) ->
                hybirdContainer.refresh(null)
        );
        result.simpleHandlerResult(mContainer, errorView);
    }

    /**
     * 6.0权限需要的方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from this page receive their
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key is consumed, as a no-op; other keys and any key while closing is
        // enabled fall through to the base class.
        if (!mCloseEnable){
            if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
                //无操作
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addAppEvent(String id, final WXWVResult result) {
        // Dropping the previous listener first stops a repeated id from leaving a stale listener
        // registered in EventCenter.
        removeAppEvent(id);
        AppEventListener listener = new AppEventListener(id) {
            @Override
            public void onNotify(String eventName, Object obj) {
                // A null payload is sent as an empty string, so the page never gets null from
                // success.
                result.success(obj == null ? "" : obj);
            }
        };
        mAppEvents.put(id, listener);
        EventCenter.getDefault().add(id, listener);
    }

    @Override
    public void removeAppEvent(String id) {
        // An unknown id finds no listener and does nothing.
        AppEventListener listener = mAppEvents.remove(id);
        if (listener != null) {
            EventCenter.getDefault().remove(listener);
        }
    }

    @Override
    public void removeAllAppEvents() {
        for (AppEventListener listener : mAppEvents.values()) {
            EventCenter.getDefault().remove(listener);
        }
        // Cleared after every listener is unregistered from EventCenter, so the map and
        // EventCenter stay in step.
        mAppEvents.clear();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so no listener can call into the page after it is torn down.
        removeAllAppEvents();
        super.onDestroy();
    }

    @Override
    protected void getActivityPages(String pageName) {
        // The active dialog is fetched only when StartUpUtils reports the name as an activity
        // page.
        if (StartUpUtils.isActivityPages(this,pageName)){
            ActiveDialogHelper.getInstance().getActiveInfo(this,pageName);
        }
    }

    @Override
    protected String getPageName() {
        return "";
    }
}
