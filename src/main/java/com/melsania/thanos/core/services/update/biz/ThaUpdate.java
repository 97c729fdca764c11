/*
 * Process-wide entry point for app updates. initUpdate stores the user-info, cache and dialog
 * collaborators and the network mode, then defers the rest to a lifecycle init callback. That
 * callback registers the global-param proxy, sets the download directory and UpdateManager proxy,
 * initialises Update4Biz and turns on silent updates with DefaultSilentUpdateCallback.
 * checkIfNeedUpdate first consults the cache entry BaseUpdateCallback.CACHE_INFO and either shows
 * a cached newer version directly or queries the server, using the callback that UpdateContext
 * picks for the mode. initUpdate must run before checkIfNeedUpdate, which throws without a cache.
 * initLog must run before a DefaultSilentUpdateCallback is built, because that constructor reads
 * the registered logger.
 */
package com.melsania.thanos.core.services.update.biz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.lifecycle.AbsAppLifecycle;
import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.network.ThaNetworkConfig;
import com.melsania.thanos.core.services.update.IUpdateDialog;
import com.melsania.thanos.core.services.update.Update4Biz;
import com.melsania.thanos.core.services.update.UpdateContext;
import com.melsania.thanos.core.services.update.UpdateRequestParams;
import com.melsania.thanos.core.services.update.Utils;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * update升级服务的使用类，包括初始化、检查升级功能
 */

public class ThaUpdate {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThaUpdate sInstance;
    private IUpdateUserInfo mIUpdateUserInfo;
    private IUpdateCache mIUpdateCache;
    private IUpdateDialog mIUpdateDialog;
    private Context mContext;
    private UpdateContext mUpdateContext;//策略
    /**
     * Holds MTOP (0) or OUTER_ELASTIC (1). It starts at MTOP and is overwritten by each initUpdate
     * call.
     */
    private int mNetwork4Update = 0;

    public static final int MTOP = 0;

    public static final int OUTER_ELASTIC = 1;

    /**
     * Marker annotation kept only in source. It does not restrict which int values callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Network4Update{}

    private ThaUpdate() {
    }

    public static ThaUpdate getInstance() {
        if (sInstance == null) {
            synchronized (ThaUpdate.class) {
                if (sInstance == null) {
                    sInstance = new ThaUpdate();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化update升级服务
     * 在需要调用check升级的方法前需要调用一次，这样SDK才能正常工作
     * 初始化接口，需要传入当前登录用户用户名、用于缓存升级数据的缓存模块、用于显示升级的dialog界面
     * @param context
     * @param iUpdateUserInfo
     * @param iUpdateCache
     * @param iUpdateDialog
     */
    public void initUpdate(Context context, IUpdateUserInfo iUpdateUserInfo, IUpdateCache iUpdateCache, IUpdateDialog iUpdateDialog, String appGroup){
        // Defaults the network mode to MTOP.
        initUpdate(context, iUpdateUserInfo, iUpdateCache, iUpdateDialog,appGroup,  MTOP);
    }

    /**
     * 初始化update升级服务
     * 在需要调用check升级的方法前需要调用一次，这样SDK才能正常工作
     * 初始化接口，需要传入当前登录用户用户名、用于缓存升级数据的缓存模块、用于显示升级的dialog界面
     *
     * @param context
     * @param iUpdateUserInfo
     * @param iUpdateCache
     * @param iUpdateDialog
     * @param network4Update  0: using mtop, 1: using outer elastic as the server in charge to retrieve the version info.
     */
    public void initUpdate(final Context context, IUpdateUserInfo iUpdateUserInfo, IUpdateCache iUpdateCache, IUpdateDialog iUpdateDialog, final String groupName, @Network4Update final int network4Update){
        // These fields are set at once, so checkIfNeedUpdate can read the cache right away. The
        // network-dependent setup waits for the lifecycle init callback below.
        mIUpdateUserInfo = iUpdateUserInfo;
        mIUpdateCache = iUpdateCache;
        mIUpdateDialog = iUpdateDialog;
        this.mContext = context;
        mNetwork4Update = network4Update;
        // Built for the chosen mode. It later supplies the callback used by queryUpdate and by the
        // cached path of checkIfNeedUpdate.
        mUpdateContext = new UpdateContext(mNetwork4Update);
        AppLifecycleManager.getInstance().addLifecycle(new AbsAppLifecycle() {
            @Override
            public void init(Application application, InitConfig config) {

                ThaNetworkConfig thaNetworkConfig= config.getNetworkConfig();
                if(thaNetworkConfig==null){
                    // Without a network config, init fails before anything is registered. A
                    // missing IANService fails later, after the proxy, download directory and
                    // UpdateManager have already been set.
                    throw new IllegalArgumentException("ThaNetworkConfig is null!");
                }
                IANService ianService = thaNetworkConfig.getIANService();
                //初始化GlobalParamServiceProxy
                ServiceProxyFactory.registerProxy("proxy_global_param", new GlobalParamServiceProxy(context));
                //设置下载目录
                UpdateUtils.setDownloadDirectory(context, "");
                //设置升级服务代理
                UpdateManager.getInstance().setProxy(context, null);
                if(ianService!=null){
                    //初始化Update4Biz升级服务
                    Update4Biz.getInstance().init(context, groupName, network4Update);
                    // Silent updates are turned on only after Update4Biz.init, since
                    // openSilentUpdate calls into that same instance.
                    openSilentUpdate();
                }else{
                    throw new IllegalArgumentException("ThaUpdate need ThaNetwork to install IANService plugin!");
                }
            }

            @Override
            public void onBackground(Activity activity) {

            }

            @Override
            public void onForeground(Activity activity) {

            }
        });
    }

    public void initLog(Context context){
        // Registers the logger proxy that DefaultSilentUpdateCallback reads under the name
        // common_logger.
        ServiceProxyFactory.registerProxy(new UpdateLoggerServiceProxy(context));
        ILogger logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
    }

    public void initGlobalPramService(Context context){
        // Same registration as in initUpdate's lifecycle init, available without the rest of that
        // setup.
        ServiceProxyFactory.registerProxy("proxy_global_param", new GlobalParamServiceProxy(context));
    }

    /**
     * 开启静默更新
     */
    private void openSilentUpdate() {
        // 设置静默升级回调
        //默认升级回调
        String uid = mIUpdateUserInfo != null ? mIUpdateUserInfo.getUserId() : null;
        // Silent queries carry the device brand and model, plus the user id when user info was
        // supplied. The id may still be null if getUserId returns null.
        UpdateRequestParams paramsSilent = new UpdateRequestParams();
        paramsSilent.put("param_brand", Build.BRAND);
        paramsSilent.put("param_model", Build.MODEL);
        if (mIUpdateUserInfo != null) {
            paramsSilent.put("param_user_id", uid);
        }
        // A new DefaultSilentUpdateCallback is built on each call, so the logger must already be
        // registered at this point.
        Update4Biz.getInstance().setSilentCallback(paramsSilent, new DefaultSilentUpdateCallback());
        // 开启静默升级开关
        Update4Biz.getInstance().switchSilentOn(mContext, true);
    }

    /**
     * 执行检查更新操作
     * @param context
     */
    private void queryUpdate(Context context, boolean isShowToast){
        // The three false flags are isSilent, isForceUpdate and isWifiOnly, in the
        // BaseUpdateCallback constructor order seen in the subclasses. isShowToast passes through
        // so that a manual check can report that there is no update.
        BaseUpdateCallback baseUpdateCallback = mUpdateContext.getBaseUpdateCallback(context, mIUpdateCache, false,false, false,  isShowToast, mIUpdateDialog);
        UpdateRequestParams params = new UpdateRequestParams();
        params.put("param_brand", Build.BRAND);
        params.put("param_model", Build.MODEL);
        if (mIUpdateUserInfo!=null) {
            params.put("param_user_id", mIUpdateUserInfo.getUserId());
        }
        Update4Biz.getInstance().execute(context, params, baseUpdateCallback);
    }

    /**
     * 检查是否需要升级是非常重要的一个接口，调用该接口即可执行升级请求操作
     * 在该方法中，会做缓存判断、连接云端升级等操作
     * @param context
     */
    public void checkIfNeedUpdate(Context context){
        checkIfNeedUpdate(context, false);
    }

    /**
     * 检查是否需要升级是非常重要的一个接口，调用该接口即可执行升级请求操作
     * 在该方法中，会做缓存判断、连接服务器升级等操作
     * 如果缓存中有更高版本，则直接显示升级提示，否则向服务端查询
     * @param context
     */
    public void checkIfNeedUpdate(Context context, boolean isShowToast){
        // initUpdate must have stored a cache first, otherwise this throws.
        if(mIUpdateCache==null){
            throw new IllegalArgumentException("IUpdateCache is null!");
        }
        // Reads the cached UpdateInfo. A missing entry or an object of any other type falls
        // through to a server query.
        Object obj = mIUpdateCache.objectForKey(BaseUpdateCallback.CACHE_INFO, null);
        UpdateInfo updateInfo;
        if(obj instanceof UpdateInfo){
            updateInfo = (UpdateInfo) obj;
            if(updateInfo.hasAvailableUpdate){
                int newVersionTest = 0;
                try{
                    // Compares the cached version with the installed one. Positive means the cache
                    // holds a newer version, zero means the app already runs it, and negative
                    // means the cache is stale.
                    newVersionTest = com.melsania.thanos.utils.Utils.compareVersion(updateInfo.version, Utils.getClientVersion(mContext));
                }catch (Exception e){
                    // If the comparison throws, any textual difference counts as newer, and equal
                    // strings keep 0.
                    if(!TextUtils.equals(updateInfo.version , Utils.getClientVersion(mContext))){
                        newVersionTest = 1;
                    }
                }
                //如果CACHE_INFO缓存记录的版本号和当前APP的版本号相同，那么认为已经升级过了
                if(newVersionTest == 0){
                    // 删除CACHE_INFO，以便下次网络请求更新
                    mIUpdateCache.setObjectForKey(BaseUpdateCallback.CACHE_INFO, null, false);
                }else if(newVersionTest > 0){
                    // Worked case: cache 2.0.0 with app 1.9.0 gives a positive result, so the
                    // prompt is shown from the cache without a network call. With app 2.1.0 the
                    // result is negative and a fresh query runs instead.
                    BaseUpdateCallback updateCallback = mUpdateContext.getBaseUpdateCallback(context, mIUpdateCache, updateInfo, false, false, false, isShowToast, mIUpdateDialog);
                    updateCallback.execute(context);
                }else{
                    queryUpdate(context, isShowToast);
                }
            }else{
                // A cached entry without an available update is ignored, and the server is asked
                // again.
                queryUpdate(context, isShowToast);
            }
        }else{
            queryUpdate(context, isShowToast);
        }
    }

    /**
     * 关闭升级弹窗
     */
    public void closeDialog(){
        // Dismisses the dialog only when it exists and is showing; otherwise nothing happens.
        if (mIUpdateDialog != null && mIUpdateDialog.getDialog() != null && mIUpdateDialog.getDialog().isShowing()) {
            ThaLog.d("ThaUpdate", "closeDialog()");
            mIUpdateDialog.getDialog().dismiss();
        }
    }

    /**
     * 关闭spdy
     */
    public void closeSpdy(){

    }

    /**
     * 升级接口，需要当前登录用户的用户名
     */
    public interface IUpdateUserInfo {
        /**
         * Supplies the user id sent as param_user_id with each update query.
         */
        String getUserId();
    }

    /**
     * IUpdateCache接口，缓存获得升级数据的内容
     */
    public interface IUpdateCache{
        /**
         * Key-value store for CACHE_INFO. checkIfNeedUpdate clears the entry by calling
         * setObjectForKey with a null value and sync false.
         */
        Object objectForKey(@NonNull String key, Object defaultObj);
        void setObjectForKey(@NonNull String key, Object defaultObj, boolean sync);
    }
}
