/*
 * Sets up the AnyNetwork library and serves as the entry point for requests and downloads.
 * initAllInOne runs setup in a fixed order: it stores the login hook and cache plugin, builds the
 * global request and download configs, then installs one request service and one download service.
 * Each is either a built-in one picked by enum or a custom one supplied in ThaNetworkConfig. Later
 * requests go through CommonNetworkClientProxy, which reads the stored login hook and cache plugin
 * back from this singleton. Download and cancel calls pass straight through to the global
 * AnyNetwork instance.
 */
package com.melsania.thanos.core.services.network;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melsania.anydownloadplugin.DownloadPlugin;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.utils.DeviceUtils;
import com.alibaba.android.anynetwork.client.ICachePlugin;
import com.alibaba.android.anynetwork.client.ICallback;
import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.anynetwork.core.download.ANDownloadConfig;
import com.alibaba.android.anynetwork.core.download.ANDownloadRequest;
import com.alibaba.android.anynetwork.core.download.IANDownloadService;
import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.anynetwork.plugin.okhttp.OkHttpPlugin;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.deviceid.DeviceIDManager;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Network模块总入口
 */
public class ThaNetwork {
    /**
     * volatile so the double-checked locking in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile ThaNetwork sInstance;

    private static final String TAG = "ThaNetwork";
    private static final String AVMP_COMP = "AVMP-Comp";
    /**
     * Slots in the array built by generateParams; initAnynetwork reads slots 0, 1 and 2 in this
     * same order.
     */
    private static final int INDEX_DEVICE_ID = 0;
    private static final int INDEX_IMEI = 1;
    private static final int INDEX_IMSI = 2;

    /**
     * Security instance created lazily by initAVMP and reused once set.
     */
    private IAVMPGenericComponent.IAVMPGenericInstance instance = null;

    //登录回调
    private INetworkLogin mINetworkLogin;

    //request cache 管理
    private ICachePlugin mICachePlugin;

    private ThaNetwork() {
    }

    public static ThaNetwork getInstance() {
        if (sInstance == null) {
            synchronized (ThaNetwork.class) {
                if (sInstance == null) {
                    sInstance = new ThaNetwork();
                }
            }
        }
        return sInstance;
    }

    /**
     * network 模块总入口 配置注册登录扩展点
     *
     * @param context 上下文
     * @param config  初始化配置
     */
    public void initAllInOne(Context context, InitConfig config) {
        // With no network config nothing is stored or installed, so later request proxies throw
        // until initNetworkLogin is called with a cache plugin.
        ThaNetworkConfig thaNetworkConfig = config.getNetworkConfig();
        if (thaNetworkConfig == null) {
            ThaLog.e(TAG, "ThaNetworkConfig is null, skip ThaNetwork init!");
            return;
        }
        // Must come before initAnynetwork, which reads the login hook from this singleton and
        // throws when it is missing.
        initNetworkLogin(thaNetworkConfig.getINetworkLogin(), thaNetworkConfig.getICachePlugin());
        initAnynetwork(context, config.getAppKey(), config.getTtid(), config.getVersion());

        // A chosen enum wins over any custom IANService in the config; in both branches the
        // service used is written back into the config.
        if (thaNetworkConfig.getRequestEnum() != null) {
            switch (thaNetworkConfig.getRequestEnum()) {
                case OKHTTP_PLUGIN:
                    IANService mIANService = installRequestPlugin(RequestEnum.OKHTTP_PLUGIN, context);
                    thaNetworkConfig.setIANService(mIANService);
                    break;
                case MTOP_PLUGIN:
                    // Mtop is initialised with the ttid before the Mtop-based service is
                    // installed.
                    getInstance().initMtop(context, config.getTtid());
                    IANService mANService = installRequestPlugin(RequestEnum.MTOP_PLUGIN, context);
                    thaNetworkConfig.setIANService(mANService);
                    break;
                // Reached only if RequestEnum gains a constant not handled here.
                default:
                    throw new IllegalArgumentException("ThaNetwork not support the plugin, please install by yourself!");
            }
        } else {
            IANService mIANService = thaNetworkConfig.getIANService();
            if (mIANService == null) {
                throw new IllegalArgumentException("ThaNetwork not support the plugin, please install by yourself!");
            }
            // The custom service is registered under a random UUID tag, so its tag differs from
            // the fixed built-in tags and from tags used by earlier calls.
            installRequestPlugin(UUID.randomUUID().toString(), mIANService);
            thaNetworkConfig.setIANService(mIANService);
        }
        // Same choice for downloads: the enum picks the built-in plugin, otherwise a custom
        // download service is required and registered under a random tag.
        if (thaNetworkConfig.getDownloadEnum() != null) {
            switch (thaNetworkConfig.getDownloadEnum()) {
                case FILEDOWNLOADER_PLUGIN:
                    IANDownloadService mIANDownloadService = installDownloadPlugin(DownloadEnum.FILEDOWNLOADER_PLUGIN);
                    thaNetworkConfig.setIANDownloadService(mIANDownloadService);
                    break;
                default:
                    throw new IllegalArgumentException("ThaNetwork not support the plugin, please install by yourself!");
            }
        } else {
            IANDownloadService mIANDownloadService = thaNetworkConfig.getIANDownloadService();
            if (mIANDownloadService == null) {
                throw new IllegalArgumentException("ThaNetwork not support the plugin, please install by yourself!");
            }
            installDownloadPlugin(UUID.randomUUID().toString(), mIANDownloadService);
            thaNetworkConfig.setIANDownloadService(mIANDownloadService);
        }
    }

    /**
     * 初始化mtop模块
     *
     * @param context
     * @param ttid
     */
    public void initMtop(Context context, String ttid) {
        MtopSetting.setAppKeyIndex("INNER", 0, 2);
        // Obtains the Mtop instance with id INNER for this context and ttid, then registers the
        // ttid on it.
        Mtop mtopInstance =
                Mtop.instance("INNER", context, ttid);
        mtopInstance.registerTtid(ttid);
    }

    /**
     * 登录扩展点
     *
     * @param iNetworkLogin iNetworkLogin
     */
    public void initNetworkLogin(INetworkLogin iNetworkLogin, ICachePlugin iCachePlugin) {
        // Either value may be null here; the null checks happen later, when a proxy is built or
        // the login state is read.
        this.mINetworkLogin = iNetworkLogin;
        this.mICachePlugin = iCachePlugin;
    }

    INetworkLogin getmINetworkLogin() {
        return mINetworkLogin;
    }

    ICachePlugin getmICachePlugin() {
        return mICachePlugin;
    }


    /**
     * 安全组件初始化
     *
     * @param ctx
     * @return
     */
    private synchronized boolean initAVMP(Context ctx) {
        // Returns true at once when an instance exists, otherwise true only if creating one
        // succeeds. A failure is logged and leaves the instance null, so a later call tries again.
        boolean result = false;
        try {
            if (instance != null) {
                Log.d(AVMP_COMP, "AVMP instance has been initialized");
                return true;
            }
            IAVMPGenericComponent comp = SecurityGuardManager.getInstance(ctx).getInterface(IAVMPGenericComponent.class);
            instance = comp.createAVMPInstance("mwua", "sgcipher");
            result = true;
        } catch (SecException e) {
            Log.d(AVMP_COMP, "init failed with errorCode " + e.getErrorCode());
        } catch (Exception e) {
            Log.d(AVMP_COMP, "unkown exception has occured");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 例子 Sample(演示)
     *
     * @param ctx
     * @return
     */
    private synchronized byte[] avmpSign(Context ctx) {
        // Returns null when initialisation fails or signing throws SecException; only SecException
        // is caught, others propagate. buff receives an internal error code from the call, read as
        // a little-endian int in the catch block.
        byte[] ret = null;
        byte[] buff = new byte[4];
        try {
            initAVMP(ctx);
            if (!initAVMP(ctx)) return ret;
            ret = (byte[]) instance.invokeAVMP("sign",     //avmp函数名
                    new byte[0].getClass(),     //返回值类型
                    0,
                    "your data need to be sign".getBytes(),
                    "your data need to be sign".getBytes().length,
                    "",
                    buff,  //内部错误码的输出参数
                    0);
            new String(ret);
        } catch (SecException e) {
            //内部错误码
            int innerErrorCode = ByteBuffer.wrap(buff).order(ByteOrder.LITTLE_ENDIAN).getInt();
            Log.d(AVMP_COMP, "avmp sign normal failed with errorCode=" + e.getErrorCode() + " innerErrorCode=" + innerErrorCode);
        }
        return ret;
    }

    /**
     * 网络库初始化, 建议在Application.onCreate中初始化
     *
     * @param context
     * @param appKey
     * @param ttid
     * @param version
     */
    public void initAnynetwork(Context context, String appKey, String ttid, String version) {

        // deviceInfo holds device id, IMEI and IMSI in that order; see generateParams.
        String[] deviceInfo = generateParams(context, appKey);
        INetworkLogin mINetworkLogin = ThaNetwork.getInstance().getmINetworkLogin();
        // Requires initNetworkLogin to have stored a login hook. Its sid and ecode are read once,
        // when this config is built.
        if (mINetworkLogin == null) {
            throw new IllegalArgumentException("INetworkLogin is not initialized!");
        }
        ANConfig config = new ANConfig().setDebug(false).
                //设置环境
                        setNetworkMtopEnvironment(EnvConfig.getEnv().getAnyNetworkEnv()).
        //                设置appkey
                        setNetworkMtopAppKey(appKey).
        //                设置版本
                        setNetworkMtopAppVersion(version).
        //                设置ttid
                        setNetworkMtopTtid(ttid).
        //                设置设备信息
                        setNetworkMtopDeviceid(deviceInfo[0]).
                        setNetworkMtopImei(deviceInfo[1]).
                        setNetworkMtopImsi(deviceInfo[2]).
        //                设置sid
                        setNetworkMtopSid(mINetworkLogin.getSid()).
                //设置ecode
                        setNetworkMtopEcode(mINetworkLogin.getEcode());

        ANDownloadConfig downloadConfig = new ANDownloadConfig().setDebug(false);
        // Both configs are applied here, before initAllInOne installs any plugin.
        AnyNetworkManager.setConfig(config);
        AnyNetworkManager.setDownloadConfig(downloadConfig);

    }

    /**
     * Installs a built-in request service on the global AnyNetwork under a fixed tag and returns
     * it. A null type makes the switch throw NullPointerException; the default branch is reached
     * only by a constant not listed.
     */
    public IANService installRequestPlugin(RequestEnum type, Context context) {
        IANService mIANService = null;
        switch (type) {
            case OKHTTP_PLUGIN:
                mIANService = new OkHttpPlugin(context);
                AnyNetworkManager.getGlobalAnyNetwork().installService("OkHttpPlugin", mIANService);
                break;
            case MTOP_PLUGIN:
                mIANService = new AllInOneANService(context);
                AnyNetworkManager.getGlobalAnyNetwork().installService("MtopAllInOne", mIANService);
                break;
            default:
                throw new IllegalArgumentException("RequestPlugin type error!");

        }
        return mIANService;
    }

    /**
     * Registers a caller-supplied service under the given tag.
     */
    public void installRequestPlugin(String tag, IANService ianService) {
        AnyNetworkManager.getGlobalAnyNetwork().installService(tag, ianService);
    }

    /**
     * Same pattern for downloads: only FILEDOWNLOADER_PLUGIN is handled, installed under the
     * DownloadPlugin tag.
     */
    public IANDownloadService installDownloadPlugin(DownloadEnum type) {
        IANDownloadService ianService = null;
        switch (type) {

            case FILEDOWNLOADER_PLUGIN:
                ianService = new DownloadPlugin();
                AnyNetworkManager.getGlobalAnyNetwork().installDownloadService("DownloadPlugin", ianService);
                break;
            default:
                throw new IllegalArgumentException("DownloadPlugin type error!");

        }
        return ianService;
    }

    public void installDownloadPlugin(String tag, IANDownloadService service) {
        AnyNetworkManager.getGlobalAnyNetwork().installDownloadService(tag, service);
    }

    /**
     * Any Throwable from DeviceIDManager falls back to DeviceUtils. A null device id becomes an
     * empty string, while IMEI and IMSI are stored as returned.
     */
    private static String[] generateParams(Context context, String appKey) {
        String imei = DeviceUtils.getIMEI(context);
        String imsi = DeviceUtils.getIMSI(context);

        String deviceId = null;
        try {
            deviceId = DeviceIDManager.getInstance().getLocalDeviceID(context, appKey);
        } catch (Throwable throwable) {
            ThaLog.d("AnyNetworkInitializer", throwable.toString());
            deviceId = DeviceUtils.getDeviceId(context);
        }
        String[] generateParams = new String[3];
        generateParams[INDEX_DEVICE_ID] = deviceId == null ? "" : deviceId;
        generateParams[INDEX_IMEI] = imei;
        generateParams[INDEX_IMSI] = imsi;
        ThaLog.d("AnyNetWork", "initLazy: deviceId " + generateParams[INDEX_DEVICE_ID] + " IMEI " + generateParams[INDEX_IMEI] + " IMSI " + generateParams[INDEX_IMSI]);
        return generateParams;
    }

    /**
     * Builds a new proxy and client on every call; throws IllegalArgumentException if no cache
     * plugin is registered.
     */
    public ANRequestId sendRequest(@NonNull String apiName, @NonNull String apiVersion, boolean isNeedEcode, @NonNull Map map, @NonNull ICallback iCallback) {
        CommonNetworkClientProxy client = new CommonNetworkClientProxy(apiName, apiVersion, isNeedEcode);
        return client.sendRequest(map, iCallback);
    }

    /**
     * Same as above, with serverUrl handed to the client's getServerUrl.
     */
    public ANRequestId sendRequest(@NonNull String apiName, @NonNull String apiVersion, boolean isNeedEcode, @NonNull Map map, @NonNull String serverUrl, @NonNull ICallback iCallback) {
        CommonNetworkClientProxy client = new CommonNetworkClientProxy(apiName, apiVersion, isNeedEcode, serverUrl);
        return client.sendRequest(map, iCallback);
    }

    /**
     * Cancels through the global AnyNetwork directly, not through a proxy.
     */
    public boolean cancelRequest(ANRequestId id) {
        return AnyNetworkManager.getGlobalAnyNetwork().cancelRequest(id);
    }

    public ANRequestId startDownloadAsyncRequest(@NonNull ANDownloadRequest request) {
        return AnyNetworkManager.getGlobalAnyNetwork().startDownloadAsyncRequest(request);
    }

    public boolean pauseDownlownRequest(@NonNull ANRequestId id) {
        return AnyNetworkManager.getGlobalAnyNetwork().pauseDownloadRequest(id);
    }

    /**
     * Stopping a download maps to the library's cancel call.
     */
    public boolean stopDownlownRequest(@NonNull ANRequestId id) {
        return AnyNetworkManager.getGlobalAnyNetwork().cancelDownloadRequest(id);
    }

    public boolean resumeDownloadRequest(@NonNull ANRequestId id) {
        return AnyNetworkManager.getGlobalAnyNetwork().resumeDownloadRequest(id);
    }
}
