/*
 * Runs a splash screen that shows a guide once per installed version and, on other launches, may
 * show a previously downloaded ad image before handing control to a subclass. onCreate picks one
 * of four outcomes: guide pictures, guide views, the cached ad, or a short delayed entry. On every
 * launch it also starts a background fetch of the game offline-package config. The ad path spans
 * two launches: fetchADOfflineConfig asks the config server for ad info, downloadAd saves the
 * image to the external cache and stores the info under GUIDE_INFO, and getAdPath reads that file
 * path back on a later launch.
 */
package com.melsania.thanos.core.services.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.offlinemanager.AdImageOfflineInfo;
import com.melsania.offlinemanager.ConfigListInfoWraper;
import com.melsania.offlinemanager.OfflineInfo;
import com.melsania.offlinemanager.OfflineManager;
import com.melsania.offlinemanager.OfflineManagerForNewConfigServer;
import com.melsania.offlinemanager.OfflineTask;
import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.R;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.storage.THAKVStrorage;
import com.melsania.thanos.utils.MD5Util;
import com.melsania.thanos.utils.SPHelper;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.Utils;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.core.download.ANDownloadRequest;
import com.alibaba.android.anynetwork.core.download.IANDownloadCallback;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete splash screens implement the five abstract hooks; ads stay off unless enableAd is
 * overridden to return true.
 */
public abstract class ThaSplashActivity extends AppCompatActivity {

    private static final String TAG = "ThaSplashActivity";
    /**
     * Passed to AdView as its delay, in milliseconds.
     */
    private static final long DELAY_AD = 4000;
    /**
     * Wait in milliseconds before enterApp runs when no guide or ad is shown.
     */
    private static final long DELAY_SPLASH = 500;
    private static final String AD_FILE_CONFIG_NAME = "ad_image";
    /**
     * SPHelper key for the serialized ad info; downloadAd writes it, and getAdPath,
     * getLastOfflineInfo and the open-ad click read it.
     */
    private static final String GUIDE_INFO = "guide_info";
    /**
     * SPHelper key holding the version code at which the guide was last shown.
     */
    private static final String GUIDE_VERSION = "guide_version";
    /**
     * Root view for every splash view; delayEnterApp posts through it, so it must be created
     * before any branch runs.
     */
    private FrameLayout mContainer;

    /**
     * Request parameters handed to fetchAdImage in fetchADOfflineConfig.
     */
    private static final String GET_OFFLINE_CONFIG_APINAME = "mtop.melsania.alicp.configManagement.getConfig";
    private static final String GET_OFFLINE_CONFIG_API_VERSION = "1.0";
    private static final String GET_OFFLINE_CONFIG_PRODUCT = "mofun";
    private static final String GET_OFFLINE_CONFIG_CONFIG = "adImageInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThaLog.d(TAG, "Splash tha onCreate "+ System.currentTimeMillis());
        mContainer = new FrameLayout(this);
        // The container becomes the content view before any branch adds a guide or ad view to it.
        setContentView(mContainer);
        ThaLog.d(TAG, "Splash setContentView "+ System.currentTimeMillis());
        int currentVersionCode = Utils.getVersionCode(ThaSplashActivity.this);
        int guideVersion = SPHelper.getInt(GUIDE_VERSION);
        ThaLog.d(TAG, "Splash objectForKey "+ System.currentTimeMillis());
        ThaLog.d(TAG, "Splash guideVersion "+ guideVersion);
        ThaLog.d(TAG, "Splash versionCode "+ currentVersionCode);
        // The guide shows when the stored version is lower, e.g. stored 3 and installed 5 shows
        // the guide and stores 5, so the next launch at version 5 takes the ad branch.
        if (guideVersion < currentVersionCode) {
            //引导页的逻辑
            SPHelper.putInt(GUIDE_VERSION, currentVersionCode);
            getWindow().setBackgroundDrawableResource(R.color.white);
            // Image resources take precedence; getGuideViews is consulted only when getGuidePics
            // returns null or an empty array.
            int[] guidePics = getGuidePics();
            if (guidePics != null && guidePics.length > 0) {
                //显示引导页面 动态设置通栏的引导页
                GuideView guideView = new GuideView(ThaSplashActivity.this, guidePics);
                // Both guide buttons forward straight to the subclass hooks.
                guideView.setGuideViewClickListener(new GuideView.GuideViewClickListener() {
                    @Override
                    public void onSkipClick() {
                        skip();
                    }

                    @Override
                    public void onEnterAppClick() {
                        enterApp();
                    }
                });
                FrameLayout.LayoutParams guideViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                guideViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                mContainer.addView(guideView, guideViewLayoutParams);
                ThaLog.d(TAG, "Splash addView "+ System.currentTimeMillis());
            } else {
                ArrayList<View> guideViews = getGuideViews();
                if (guideViews != null && guideViews.size() > 0) {
                    //显示引导页面 动态设置通栏的引导页
                    GuideView guideView = new GuideView(ThaSplashActivity.this, guideViews);
                    guideView.setGuideViewClickListener(new GuideView.GuideViewClickListener() {
                        @Override
                        public void onSkipClick() {
                            skip();
                        }

                        @Override
                        public void onEnterAppClick() {
                            enterApp();
                        }
                    });
                    FrameLayout.LayoutParams guideViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    guideViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    mContainer.addView(guideView, guideViewLayoutParams);
                    ThaLog.d(TAG, "Splash addView "+ System.currentTimeMillis());
                } else {
                    // With no guide content at all, the first launch falls back to the same short
                    // delayed entry as a launch without an ad.
                    delayEnterApp();
                }
            }
        } else {
            if (enableAd()) {
                String adPath = getAdPath();
                ThaLog.d(TAG, "Splash adPath " + adPath);
                // Only an image downloaded on an earlier launch can be shown; an empty path or a
                // deleted file falls through to delayEnterApp.
                if (!TextUtils.isEmpty(adPath) && new File(adPath).exists()) {
                    int splashWidth = getWindowManager().getDefaultDisplay().getWidth();
                    // The ad leaves 114 dp free at the bottom of the screen; for example, if dp2px
                    // yields 342 px, a 1920 px tall display gives an ad height of 1578.
                    int splashHeight = getWindowManager().getDefaultDisplay().getHeight() - UIUitls.dp2px(this, 114);
                    AdView adView = new AdView(ThaSplashActivity.this, adPath, DELAY_AD, splashWidth, splashHeight);
                    adView.setAdViewClickListener(new AdView.AdViewClickListener() {
                        @Override
                        public void onSkipClick() {
                            skip();
                        }

                        @Override
                        public void onOpenAdClick() {
                            // The ad info is read from storage at click time rather than captured
                            // when the view was built.
                            openAd((AdImageOfflineInfo) SPHelper.getSerializable(GUIDE_INFO));
                        }

                        @Override
                        public void onEnterAppClick() {
                            enterApp();
                        }
                    });
                    FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(splashWidth, splashHeight);
                    adViewLayoutParams.gravity = Gravity.TOP;
                    mContainer.addView(adView, adViewLayoutParams);
                    ThaLog.d(TAG, "Splash addView "+ System.currentTimeMillis());
                } else delayEnterApp();
                // 拉取广告数据
                fetchADOfflineConfig(CoreMain.getInstance().getConfig().getTtid());
            } else {
                delayEnterApp();
            }
        }
        //请求游戏离线包
        fetchOfflineConfig(CoreMain.getInstance().getConfig().getTtid());
    }

    /**
     * Posting through mContainer runs enterApp on the main thread once DELAY_SPLASH has passed.
     */
    private void delayEnterApp() {
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterApp();
            }
        }, DELAY_SPLASH);
    }

    /**
     * Subclasses override this to return true to enable the ad branch in onCreate.
     */
    protected boolean enableAd() {
        return false;
    }

    /**
     * Guide images; a null or empty result makes onCreate try getGuideViews.
     */
    protected abstract int[] getGuidePics();

    /**
     * Fallback guide pages, used only when getGuidePics supplies none.
     */
    protected abstract ArrayList<View> getGuideViews();

    protected abstract void skip();

    protected abstract void enterApp();

    /**
     * Receives the stored ad info when the user taps the ad.
     */
    protected abstract void openAd(AdImageOfflineInfo overrideAdPath);

    /**
     * 通过新配置服务器拉取Mofun的离线包配置 {@link com.melsania.offlinemanager.OfflineManagerForNewConfigServer#fetchOfflineForMofun(String, OfflineManager.OffLineListener, boolean, OfflineTask)}
     */
    private void fetchOfflineConfig(String ttid) {
        // The task asks the manager to download but gives no directories and turns unzipping off.
        OfflineTask offlineTask=new OfflineTask();
        offlineTask.setDownload(true);
        offlineTask.setDownloadDir(null);
        offlineTask.setHostDir(null);
        offlineTask.setUnZip(false);
        offlineTask.setZipFileName(null);
        OfflineManagerForNewConfigServer.getSingleton().fetchOfflineForMofun(ttid, new OfflineManager.OffLineListener<ConfigListInfoWraper>(){

            @Override
            public void onFetchConfigSuc(ConfigListInfoWraper offLineInfos) {
                //将最新的离线包配置表缓存到Storage
                THAKVStrorage.getInstance().setObjectForKey("OFFLINE_STORAGE_GROUP", "offline_game_list_key", offLineInfos);

            }

            @Override
            public void onFetchConfigError(String errorCode, String errorMsg) {

            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onDownloadStart(String fileName) {

            }

            @Override
            public void onDownLoadProgress( String fileName, long contentLength, long completeLength) {

            }

            @Override
            public void onDownLoadSuccess(String fileName, String downloadFilePath) {

            }

            @Override
            public void onDownLoadFail( String fileName, int responseCode, String failMsg) {

            }

            @Override
            public void onUnzipProgress( String destFile, long size, long progress) {

            }

            @Override
            public void onUnzipFail( String destFile) {

            }

            @Override
            public void onUnzipSuccess( String destFile, String rootPath) {

            }
        },true,offlineTask);
    }


    /**
     * 拉取广告图配置，成功后下载广告图
     */
    private void fetchADOfflineConfig(String ttid) {
        // Download is off for the config request because downloadAd fetches the image separately
        // through AnyNetwork.
        OfflineTask offlineTask=new OfflineTask();
        offlineTask.setDownload(false);
        offlineTask.setDownloadDir(null);
        offlineTask.setHostDir(null);
        offlineTask.setUnZip(false);
        offlineTask.setZipFileName(null);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("channel", ttid.substring(0,ttid.indexOf("@")));
            jsonObject.put("platform", ttid.substring(ttid.indexOf("_")+1,ttid.lastIndexOf("_")));
            jsonObject.put("version", ttid.substring(ttid.lastIndexOf("_")+1,ttid.length()));
        } catch (JSONException e) {
            // Only put can throw here; fields added before the exception stay in the request.
            e.printStackTrace();
        }
        OfflineManagerForNewConfigServer.getSingleton().fetchAdImage(GET_OFFLINE_CONFIG_APINAME,
                GET_OFFLINE_CONFIG_API_VERSION,false,
                GET_OFFLINE_CONFIG_PRODUCT,GET_OFFLINE_CONFIG_CONFIG,
                jsonObject,
                new OfflineManager.OffLineListener<AdImageOfflineInfo>() {
                    @Override
                    public void onFetchConfigSuc(final AdImageOfflineInfo adImageOfflineInfo) {
                        // The success callback is the only one that acts: it hands the server's ad
                        // info to downloadAd.
                        downloadAd(adImageOfflineInfo);
                    }

                    @Override
                    public void onFetchConfigError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onDownloadStart(String id) {

                    }

                    @Override
                    public void onDownLoadProgress(String id, long pos, long total) {

                    }

                    @Override
                    public void onDownLoadSuccess(String id, String filePath) {

                    }

                    @Override
                    public void onDownLoadFail(String id, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onUnzipProgress(String id, long unzipProgress, long total) {

                    }

                    @Override
                    public void onUnzipFail(String id) {

                    }

                    @Override
                    public void onUnzipSuccess(String id, String path) {

                    }

                }, true, offlineTask);
    }


    /**
     * Returns null when nothing is stored under GUIDE_INFO or the stored object is not an
     * OfflineInfo.
     */
    private OfflineInfo getLastOfflineInfo(){
        OfflineInfo offlineInfo = null;
        Serializable object = SPHelper.getSerializable(GUIDE_INFO);
        if (object != null && object instanceof OfflineInfo) {
            offlineInfo = (OfflineInfo) object;
        }
        return offlineInfo;
    }

    private void downloadAd(final AdImageOfflineInfo offlineInfo){
        // The decision is made once here and then fixed for the download callbacks below.
        final boolean shouldDownload;
        if(offlineInfo!=null && !TextUtils.isEmpty(offlineInfo.getFile_url())){
            ThaLog.d(TAG, "downloadAd offlineInfo != null && !TextUtils.isEmpty(offlineInfo.getFile_url())");

            OfflineInfo oldOfflineInfo = getLastOfflineInfo();
            // With no stored info, the image is downloaded when the new info has a URL and no
            // destination set yet.
            if(oldOfflineInfo == null  ){
                shouldDownload = !TextUtils.isEmpty(offlineInfo.getFile_url()) && TextUtils.isEmpty(offlineInfo.getDestDir());
            }else {
                // With stored info, the file version must also differ, ignoring case, so "V2"
                // against a stored "v2" skips the download.
                shouldDownload=!offlineInfo.getFile_version().equalsIgnoreCase(oldOfflineInfo.getFile_version())
                        &&!TextUtils.isEmpty(offlineInfo.getFile_url()) && TextUtils.isEmpty(offlineInfo.getDestDir());
            }

        }else {
            ThaLog.d(TAG, "downloadAd offlineInfo == null || TextUtils.isEmpty(offlineInfo.getFile_url())");
            shouldDownload = false;
            // Storing the response here replaces the previously stored ad info even though nothing
            // is downloaded.
            SPHelper.putSerializable(GUIDE_INFO, offlineInfo);
        }
        if(shouldDownload){
            String url=offlineInfo.getFile_url();
            // 协议相对地址，补上协议头
            if (url.startsWith("//")) url = (EnvConfig.isOnline() ? "https:" : "http:") + url;
            //外部缓存目录
            final File externalCacheDir = getApplicationContext().getExternalCacheDir();
            // Without an external cache directory the download is skipped and the stored info is
            // left as it was.
            if (externalCacheDir == null) return;
            final String savePath = externalCacheDir.getAbsolutePath();
            //缓存目录/fileName为下载保存的地址
            final String fileName = MD5Util.md5(url);

            final ANDownloadRequest downloadRequest = new ANDownloadRequest()
                    .setNetworkUrl(url)
                    .setDownloadCachePath(savePath) // 设置文件下载完成后存储的路径
                    .setDownloadFileName(fileName) // 设置文件下载完成后存储的文件名称
                    .setDownloadSupportRange(true) // 支持断点续传
                    .setNetworkDownloadCallback(new IANDownloadCallback() {
                        @Override
                        public void onStart(ANRequestId id) {
                            ThaLog.d(TAG, "开始下载广告");
                        }

                        @Override
                        public void onProgress(ANRequestId id, long progress, long totalSize) {

                            // Arguments are passed total first, matching the order of
                            // onPrintProgress parameters.
                            ThaLog.d(TAG, onPrintProgress(totalSize, progress));
                        }

                        @Override
                        public void onError(ANRequestId id, int errorCode, String errorMsg) {
                            ThaLog.d(TAG, "下载错误:" + errorMsg);
                        }

                        @Override
                        public void onPaused(ANRequestId id, int errorCode, String errorMsg) {

                        }

                        @Override
                        public void onCompleted(ANRequestId id, boolean isFromCache, ANResponse response) {
                            ThaLog.d(TAG, "下载广告完成");
                            if(offlineInfo!=null) {
                                // This full path becomes destDir, which getAdPath returns and
                                // onCreate checks with File.exists.
                                offlineInfo.setDestDir(savePath + File.separator + fileName);

                            }
                            //保存下载了的offlineInfo
                            SPHelper.putSerializable(GUIDE_INFO, offlineInfo);
                        }

                        @Override
                        public void onCanceled(ANRequestId id) {
                        }

                    });
            // The download starts asynchronously; onCreate has already returned and does not wait
            // for it.
            AnyNetworkManager.getGlobalAnyNetwork().startDownloadAsyncRequest(downloadRequest);

        }

    }

    /**
     * Gives the done fraction to two decimals, e.g. 512 of 2048 bytes gives "0.25".
     */
    private String onPrintProgress(long contentLength, long curLength) {
        //保留小数点两位
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return "完成百分比:" + decimalFormat.format((float) curLength / contentLength);
    }

    /**
     * Returns an empty string when nothing is stored, the object is not an OfflineInfo, or its
     * destDir is empty; onCreate treats that as no ad.
     */
    private String getAdPath() {
        ThaLog.d(TAG, "Splash getAdPath start "+ System.currentTimeMillis());
        String adPath = "";
        Serializable object = SPHelper.getSerializable(GUIDE_INFO);
        if (object != null && object instanceof OfflineInfo) {
            OfflineInfo adInfo = (OfflineInfo) object;
            if (!TextUtils.isEmpty(adInfo.getDestDir())) {
                adPath = adInfo.getDestDir();
            }
        }
        ThaLog.d(TAG, "Splash getAdPath end "+ System.currentTimeMillis());
        return adPath;
    }

    /**
     * Linear search returning the first entry whose config name matches the key ignoring case, or
     * null for a null or empty list, an empty key, or no match.
     */
    private OfflineInfo getDataByKey(List<OfflineInfo> offlineInfos, String key) {
        if (offlineInfos == null || offlineInfos.size() <= 0 || TextUtils.isEmpty(key)) {
            return null;
        }
        for (int i = 0; i < offlineInfos.size(); i++) {
            if (key.equalsIgnoreCase(offlineInfos.get(i).getFile_config_name())) {
                return offlineInfos.get(i);
            }
        }
        return null;
    }
}
