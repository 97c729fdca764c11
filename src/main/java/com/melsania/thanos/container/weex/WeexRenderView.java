/*
 * Drives one Weex render for a hybrid container page and reports each outcome to a
 * ContainerListener as a RenderResult. startRenderWeexContainer reads the config's URI. It either
 * takes the degrade path, which wraps a web view proxy and asks a WeexDegradeListener for the page
 * view, or routes by scheme to a preview load, an offline-package-or-network load, or an asset
 * load. Loads and hot refresh messages run through mWXHandler. Weex callbacks feed back into
 * containerCallback or the degrade path, while Activity lifecycle calls are forwarded to the
 * instance and the analyzer delegate. The container listener must be set before rendering starts,
 * since every result is delivered through it.
 */
package com.melsania.thanos.container.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melsania.offlinemanager.ConfigListInfoWraper;
import com.melsania.offlinemanager.IFileVertionManagerCachePlugin;
import com.melsania.offlinemanager.OfflineInfo;
import com.melsania.offlinemanager.OfflineManager;
import com.melsania.offlinemanager.OfflineManagerForNewConfigServer;
import com.melsania.offlinemanager.OfflineTask;
import com.melsania.thanos.container.ContainerListener;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.HybirdMain;
import com.melsania.thanos.container.RenderResult;
import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.melsania.thanos.container.common.util.ThaToast;
import com.melsania.thanos.container.weex.utils.HotRefreshStub;
import com.melsania.thanos.container.windvane.webviewEx.DefaultWVWebviewExProxy;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.melsania.thanos.core.services.offline.ThaOffline;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 细节：
 * 容器反馈通过CallBack
 */
public class WeexRenderView implements IWXRenderListener, Handler.Callback, WXSDKInstance.NestedInstanceInterceptor {

    /**
     * Serves both as a URI scheme and, with a leading underscore, as a query key (_wxpage=true);
     * either one marks preview mode.
     */
    public static final String WXPAGE = "wxpage";
    private static final String TAG = "WeexRenderView";
    private Context mContext;
    private WXSDKInstance mInstance;
    private ContainerListener containerListener;
    /**
     * Options handed to every render call. It can be replaced through setBundleUri before start,
     * and start adds bundleUrl only when that key is absent.
     */
    private Map<String, Object> mConfigMap;
    private Uri mUri;
    /**
     * Created in startRenderWeexContainer on the calling thread's Looper. Asset and offline loads
     * are posted to it, and onDestroy sets it back to null.
     */
    private Handler mWXHandler;
    private HybirdContainer.Config mConfig;
    /**
     * 降级监听
     */
    private WeexDegradeListener mWeexDegradeListener;
    /**
     * Becomes non-null once the page degrades to H5. From then on onBackPressed sends back
     * navigation here instead of to the Weex instance.
     */
    private IWVWebViewEXProxy degradeViewProxy;
    private WXAnalyzerDelegate mWxAnalyzerDelegate;


    public WeexRenderView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Builds a fresh instance with this object as render listener and nested-instance interceptor.
     * The constructor calls it, and so do the load methods after they destroy the previous
     * instance.
     */
    private void init() {
        mInstance = new WXSDKInstance(mContext);
        RenderContainer container = new RenderContainer(mContext);
        //设置RenderContainer
        mInstance.setRenderContainer(container);
        //设置监听对象
        mInstance.registerRenderListener(this);
        //设置嵌套实例拦截
        mInstance.setNestedInstanceInterceptor(this);
        mInstance.setTrackComponent(true);
    }

    public void startRenderWeexContainer(HybirdContainer.Config targetURI) {

        mConfig = targetURI;
        mUri = targetURI.targetURI;
        if (mConfigMap == null) {
            mConfigMap = new HashMap<>();
        }
        if (!mConfigMap.containsKey("bundleUrl")) {
            mConfigMap.put("bundleUrl", mUri.toString() + (mUri.getQuery() == null ? "?" : "&") + "ttid=" + HyGlobal.instance().getCoreConfig().getTtid());
        }
        mWXHandler = new Handler(this);
        // When the strategy asks to degrade, no Weex render starts here, and onActivityCreate and
        // the analyzer delegate are skipped.
        if (StrategyManager.getInstance().weexShouldDegrade(mConfig)) {
            handledegrade(mConfig);
        } else {
            if (HybirdMain.isSupportDevTools) {
                HotRefreshStub.getInstance().setHandler(mWXHandler);
            }
            if (WXPAGE.equals(mUri.getScheme()) || TextUtils.equals("true", mUri.getQueryParameter("_" + WXPAGE))) {
                //预览模式下，直接使用http请求
                mUri = mUri.buildUpon().scheme("http").build();
                loadWXfromService(mUri.toString());
                startHotRefresh();
                if (HybirdMain.isSupportDevTools) {
                    mWXHandler.removeCallbacks(mCollectIDMap);
                    // Removing the runnable first keeps at most one pending copy before it is
                    // queued again 2000 ms later.
                    mWXHandler.postDelayed(mCollectIDMap, 2000);
                }
            } else if (TextUtils.equals("http", mUri.getScheme())
                    || TextUtils.equals("https", mUri.getScheme())) {
                //点开weex网页，或者打开tpl文件
                String _wx_tpl = mUri.getQueryParameter("_wx_tpl");
                String wh_weex = mUri.getQueryParameter("wh_weex");

                if (!TextUtils.isEmpty(_wx_tpl)) {
                    android.net.Uri.Builder builder = android.net.Uri.parse(_wx_tpl)
                            .buildUpon();
                    for (String key : mUri.getQueryParameterNames()) {
                        String value = mUri.getQueryParameter(key);
                        if (!"_wx_tpl".equals(key)) {
                            builder.appendQueryParameter(key, value);
                        }
                    }
                    _wx_tpl = builder.toString();
                }
                String url = TextUtils.isEmpty(_wx_tpl) ? mUri.toString() : _wx_tpl;
                // An http(s) URI with neither _wx_tpl nor wh_weex=true goes to onException with a
                // code that has no bar and is neither -1001 nor -2013. The container therefore
                // receives RESULT_SHOW_ERROR_VIEW.
                if (TextUtils.isEmpty(_wx_tpl) && (TextUtils.isEmpty(wh_weex) || !"true".equals(wh_weex))) {
                    onException(mInstance, "weex_render_error", "WeexViewRender渲染错误");
                } else {
                    offlineCacheStrategy(url);
                    startHotRefresh();
                }
            } else if (mUri.getScheme() != null && mUri.getScheme().startsWith("file")) {
                final String path = "file".equals(mUri.getScheme()) ? assembleFilePath(mUri) : mUri.toString();
                // Posting defers reading and rendering the asset until after this method returns,
                // on the handler's thread.
                mWXHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String template = WXFileUtils.loadAsset(path, mContext);
                        loadWXfromLocal(template, true);
                    }
                });
            } else {
                // A null or unrecognised scheme reports RESULT_ERRORCODE_UNKNOWURI without
                // rendering anything.
                containerCallback(null, RenderResult.RESULT_ERRORCODE_UNKNOWURI);
            }
            // Runs for every non-degrade route, including the error ones, after the load has been
            // started or queued.
            mInstance.onActivityCreate();
            mWxAnalyzerDelegate = new WXAnalyzerDelegate(mContext);
            mWxAnalyzerDelegate.onCreate();
        }
    }


    /**
     * Does nothing except reschedule itself every 2000 ms. onDestroy removes it from the handler.
     */
    private final Runnable mCollectIDMap = new Runnable() {
        @Override
        public void run() {
            mWXHandler.removeCallbacks(this);
            mWXHandler.postDelayed(this, 2000);
        }
    };

    public void onStart() {
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStart();
        }
    }


    /**
     * With fromAssetFile true, the current instance is destroyed and rebuilt, so the template
     * renders on a new instance; with false, the existing instance is reused. Rendering is
     * asynchronous, and results arrive through onViewCreated or onException.
     */
    public void loadWXfromLocal(String template, boolean fromAssetFile) {
        if (fromAssetFile && mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        if (mInstance == null) {
            init();
        }
        mInstance.render(
                TAG,
                template,
                mConfigMap,
                null,
                WXRenderStrategy.APPEND_ASYNC
        );
    }

    /**
     * 从file类型的Uri中取出相对路径
     *
     * @param uri
     * @return
     */
    private String assembleFilePath(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return "";
        }
        String newUri = uri.getPath();
        // The first slash is removed and later ones stay, so /a/b.js becomes a/b.js.
        newUri = newUri.replaceFirst("/", "");
        return newUri;
    }


    /**
     * Always discards and recreates the instance before rendering. The URL is passed as both the
     * page name and the bundle address.
     */
    public void loadWXfromService(String url) {
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        if (mInstance == null) {
            init();
        }
        mInstance.renderByUrl(
                url,
                url,
                mConfigMap,
                null,
                WXRenderStrategy.APPEND_ASYNC
        );
    }


    public void setWeexViewSize(int width, int height) {
        mInstance.setSize(width, height);
    }


    /**
     * 处理降级功能
     *
     * @param mConfig 传递降级
     */
    private void handledegrade(HybirdContainer.Config mConfig) {
        //判断是否为已经降级
        if (degradeViewProxy == null && mConfig.customWebViewProxy == null) {
            degradeViewProxy = new DefaultWVWebviewExProxy(mContext, mConfig);
        } else if (mConfig.customWebViewProxy != null) {
            degradeViewProxy = mConfig.customWebViewProxy;
        }
        View degradeView = null;
        if (mWeexDegradeListener != null) {
            degradeView = mWeexDegradeListener.onWeexDegrade(mConfig, degradeViewProxy);
        }
        // If no degrade listener is set, or it returns null, no RenderResult is sent.
        if (degradeView != null) {
            containerCallback(degradeView, RenderResult.RESULT_SUCCESS);
        }
    }


    /**
     * 启动Hot reload功能。
     */
    private void startHotRefresh() {
        try {
            if (!HybirdMain.isSupportDevTools) {
                return;
            }
            URL url = new URL(mUri.toString());
            String host = "ws://" + url.getHost() + ":" + "8082";
            // 273：连接热刷新服务
            mWXHandler.obtainMessage(273, 0, 0, host).sendToTarget();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 275 reloads the current URI from the network, 273 connects the hot refresh stub to the
        // address in msg.obj, 274 disconnects it and 276 shows a toast. Returning false lets the
        // Handler's own handleMessage run as well.
        switch (msg.what) {
            case 275:
                loadWXfromService(mUri.toString());
                break;
            case 273:
                HotRefreshStub.getInstance().connect(msg.obj.toString());
                break;
            case 274:
                HotRefreshStub.getInstance().disConnect();
                break;
            case 276:
                Toast.makeText(mContext, "hot refresh connect error!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        WXLogUtils.e("into--[onViewCreated]");
        View view1 = null;
        // The analyzer delegate may return a wrapping view that replaces Weex's view; a null
        // result keeps the original.
        if (mWxAnalyzerDelegate == null) {
        } else {
            view1 = mWxAnalyzerDelegate.onWeexViewCreated(instance, view);
        }
        if (view1 == null) {
            view1 = view;
        }
        // Success is reported when the view is created, not when onRenderSuccess fires.
        if (containerListener != null) {
            containerCallback(view1, RenderResult.RESULT_SUCCESS);
        }
        Log.d("WARenderListener", "renderSuccess");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Only the analyzer hears about completion, because the container was already told in
        // onViewCreated.
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onWeexRenderSuccess(instance);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, final String errCode, String msg) {
        // Codes containing a bar are split at the first one, and only a prefix of exactly 1
        // degrades: 1|x degrades, while 2|x produces no callback. Without a bar, -1001 degrades,
        // -2013 is dropped, and anything else, including null or empty, requests the error view.
        if (!TextUtils.isEmpty(errCode) && errCode.contains("|")) {
            if (TextUtils.equals("1", errCode.substring(0, errCode.indexOf("|")))) {
                handledegrade(mConfig);
            }
        } else {
            if ("-1001".equals(errCode)) {
                handledegrade(mConfig);
            } else if ("-2013".equals(errCode)) {

            } else {
                containerCallback(null, RenderResult.RESULT_SHOW_ERROR_VIEW);
            }
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        Log.d(TAG, "Nested Instance created.");
    }

    /**
     * Width and height are read from the current instance when this runs, even when the view is a
     * degraded web page. The container listener must already be set.
     */
    private void containerCallback(View view, int resultCode) {
        RenderResult result = new RenderResult();
        result.setResultCode(resultCode);
        result.setWidth(mInstance.getWeexWidth());
        result.setHeight(mInstance.getWeexHeight());
        result.setRenderView(view);
        containerListener.renderCallback(result);
    }

    /**
     * A bundleUrl key supplied in this map is kept in place of the generated one.
     */
    public void setBundleUri(Map<String, Object> bundleUri) {
        mConfigMap = bundleUri;
    }


    public void setContainerListener(ContainerListener renderCallback) {
        this.containerListener = renderCallback;
    }


    public void setWeexDegradeListener(WeexDegradeListener listener) {
        this.mWeexDegradeListener = listener;
    }


    public void onPause() {
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onPause();
        }
    }

    public void onStop() {
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStop();
        }
    }


    /**
     * The hot refresh disconnect (274) is queued before the field is nulled, and the stub's
     * handler is cleared so it stops posting here.
     */
    public void onDestroy() {
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        if (mWXHandler != null) {
            mWXHandler.removeCallbacks(mCollectIDMap);
            mWXHandler.obtainMessage(274).sendToTarget();
            HotRefreshStub.getInstance().setHandler(null);
            mWXHandler = null;
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onDestroy();
        }
        if (mWXHandler != null) {
            mWXHandler = null;
            HotRefreshStub.getInstance().setHandler(mWXHandler);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mWxAnalyzerDelegate != null) {
            return mWxAnalyzerDelegate.onKeyUp(keyCode, event);
        }
        return false;
    }


    public void onResume() {
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onResume();
        }
    }

    public void fireEvent(String event, Map<String, Object> eventInfo) {
        if (mInstance != null) {
            mInstance.fireGlobalEventCallback(event, eventInfo);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mInstance != null) {
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Once degraded, back navigation goes to the web view proxy alone. Otherwise the Weex instance
     * gets first chance. If it does not consume the event, it is told through onActivityBack, and
     * false lets the host handle back.
     */
    public boolean onBackPressed() {
        if (degradeViewProxy != null) {
            return degradeViewProxy.back();
        } else if (mInstance != null) {
            if (mInstance.onBackPressed()) {
                return true;
            }
            mInstance.onActivityBack();
        }
        return false;
    }


    /**
     * 从线上获取配置
     */
    private void fetchOffline(String url, final String moduleId, String entryPath) {
        // Requests the offline config list for the app's ttid and reconciles the local cache
        // against it. Download and unzip are requested through the task flags. The progress and
        // failure callbacks only show toasts.
        OfflineTask task = new OfflineTask();
        task.setModuleId(moduleId);
        task.setDownload(true);
        task.setDownloadDir(null);
        task.setHostDir(null);
        task.setUnZip(true);
        OfflineManagerForNewConfigServer.getSingleton().fetchOfflineForMofun(HyGlobal.instance().getCoreConfig().getTtid(), new OfflineManager.OffLineListener<ConfigListInfoWraper>() {
            @Override
            public void onDownLoadProgress(String url, long current, long total) {

            }

            @Override
            public void onDownLoadSuccess(String url, String desPath) {

            }

            @Override
            public void onDownloadStart(String url) {
                ThaToast.show(mContext, "离线文件下载中:" + url, Toast.LENGTH_SHORT);
            }

            @Override
            public void onDownLoadFail(String url, int errorCode, String errorMsg) {
                ThaToast.show(mContext, "离线文件下载失败:" + errorCode + ">>" + errorMsg, Toast.LENGTH_SHORT);

            }

            @Override
            public void onUnzipProgress(String beginPath, long current, long total) {

            }

            @Override
            public void onUnzipSuccess(String zipPath, String desPath) {

            }

            @Override
            public void onUnzipFail(String beginPath) {
                ThaToast.show(mContext, "离线文件解压失败:" + beginPath, Toast.LENGTH_SHORT);

            }

            @Override
            public void onFetchConfigSuc(ConfigListInfoWraper configListInfoWraper) {
                boolean isContainsLocal = false;
                // A missing or empty list clears every cached package. A list that lacks moduleId
                // removes only that module's entry.
                if (configListInfoWraper == null || configListInfoWraper.getOffline_data() == null
                        || configListInfoWraper.getOffline_data().size() <= 0) {
                    ThaOffline.getInstance().removeAllOfflineCache();
                } else {
                    for (int i = 0; i < configListInfoWraper.getOffline_data().size(); i++) {
                        String url = configListInfoWraper.getOffline_data().get(i).getFile_url();
                        if (url.startsWith("//")) {
                            if (EnvConfig.isOnline()) {
                                url = "https:" + url;
                            } else {
                                url = "http:" + url;
                            }
                            configListInfoWraper.getOffline_data().get(i).setFile_url(url);
                        }
                        //当前配置是否在现在在线配置中
                        if (moduleId.equals(configListInfoWraper
                                .getOffline_data().get(i).getFile_config_name())) {
                            isContainsLocal = true;
                        }
                    }
                }
                if (!isContainsLocal) {
                    ThaOffline.getInstance().removeOfflineKey(moduleId);
                }
            }

            @Override
            public void onFetchConfigError(String errorCode, String errorMsg) {
                ThaToast.show(mContext, "离线文件解压失败:" + errorCode + ">>" + errorMsg, Toast.LENGTH_SHORT);

            }

            @Override
            public void onNetError() {
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
            }
        }, true, task);
    }


    /**
     * 离线包缓存策略，通过moduleId及相关离线包缓存判断
     * 1，调用是否本地是否存在index.js，如果存在调用同步等待更新后调用本地加载，否则就
     * 2，拉去网络配置地址，通过moduleId判断调用URL还是本地网络文件
     *
     * <p>
     * 问题：这种情况，需要解析离线包cacheDir,通过cacheDir + entryPath -> index.js
     */
    private void offlineCacheStrategy(String url) {
        // Tries the entry file of an already-cached package first. Next comes a bundled asset
        // named after the module, which falls back to the network inside offlineLocalStrategy.
        // Meanwhile the config is fetched to reconcile the cache.
        Uri uri = Uri.parse(url);
        String moduleId = uri.getQueryParameter("offline_moduleId");
        String entryPath = uri.getQueryParameter("offline_entryPath");
        // A missing moduleId, or one containing a path separator, skips the offline lookup and
        // loads straight from the URL.
        if (TextUtils.isEmpty(moduleId) || moduleId.contains("/") || moduleId.contains("\\")) {
            loadWXfromService(url);
            return;
        }

        // Without offline_entryPath the package's index.js is used.
        if (TextUtils.isEmpty(entryPath)) {
            entryPath = "index.js";
        }
        IFileVertionManagerCachePlugin plugin =
                ThaOffline.getInstance().getiFileVertionManagerCachePlugin();
        if (plugin != null) {
            Object obj = plugin.getObjectForKey(mContext, moduleId);
            if (obj != null && obj instanceof OfflineInfo) {
                OfflineInfo offlineInfo = (OfflineInfo) obj;
                File file = new File(offlineInfo.getDestDir(), entryPath);
                // An entryPath with a .. segment, such as ../x.js, is never resolved inside the
                // package directory and falls through to the asset lookup.
                if (!hasParentSegment(entryPath) && file.exists()) {
                    offlineLocalStrategy(file.getAbsolutePath(), url, entryPath);
                    return;
                }
            }
        }
        // With no usable cached file, moduleId shop tries the asset shop.js and starts the config
        // fetch. The fetch only reconciles the cache and does not change this render.
        offlineLocalStrategy(moduleId + ".js", url, entryPath);
        fetchOffline(url, moduleId, entryPath);
    }

    private static boolean hasParentSegment(String path) {
        // Splits on both / and \, so a/../b and a\..\b are both caught, while a name like a..b is
        // not a separate segment.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    private void offlineLocalStrategy(final String filePathOrAssetsFileName,
                                      final String url, final String entryPath) {
        // Per the two callers, the argument is either an absolute file path or an asset name. An
        // empty template falls back to the network URL; otherwise the instance is rebuilt and the
        // template rendered.
        mWXHandler.post(new Runnable() {
            @Override
            public void run() {
                String template = WXFileUtils.loadFileOrAsset(filePathOrAssetsFileName, mContext);
                if (TextUtils.isEmpty(template)) {
                    //本地没有模板时从网络加载
                    loadWXfromService(url);
                    return;
                }
                loadWXfromLocal(template, true);
            }
        });
    }

}
