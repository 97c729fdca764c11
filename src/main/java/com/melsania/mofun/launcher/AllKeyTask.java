/*
 * Startup task that builds a single InitConfig and passes it to CoreMain.init, after setting up
 * SharedPreferences and an activity lifecycle callback. The app key comes from an environment
 * index stored in preferences. The version string is used for the version and is combined with a
 * string resource into the ttid, which also serves as the channel. Update, network, analytics,
 * push and login settings are attached before the final init call. SPHelper.init must come before
 * the environment read, and every setter must come before CoreMain.init, which is why the steps
 * run in this order.
 */
package com.melsania.mofun.launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melsania.mofun.MainAppLifecycleCallbacks;
import com.melsania.mofun.R;
import com.melsania.mofun.fragment.TbCustomMobileLoginFragment;
import com.melsania.mofun.widget.update.ConfirmUpdateDialog;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.launcher.task.ITask;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.sdk.logincenter.tb.TbAppProvider;
import com.melsania.sdk.logincenter.tb.TbCustomLoginFragment;
import com.melsania.sdk.logincenter.tb.TbDialogHelper;
import com.melsania.sdk.logincenter.tb.TbLoginConfig;
import com.melsania.sdk.pushcenter.manager.IExecuteCallback;
import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalyticsConfig;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.login.ThaLoginConfig;
import com.melsania.thanos.core.services.login.ThaLoginPluginType;
import com.melsania.thanos.core.services.network.DownloadEnum;
import com.melsania.thanos.core.services.network.INetworkLogin;
import com.melsania.thanos.core.services.network.INetworkLoginRes;
import com.melsania.thanos.core.services.network.RequestEnum;
import com.melsania.thanos.core.services.network.ThaNetworkConfig;
import com.melsania.thanos.core.services.push.ThaPush;
import com.melsania.thanos.core.services.push.ThaPushConfig;
import com.melsania.thanos.core.services.push.ThaPushListener;
import com.melsania.thanos.core.services.share.wxapi.WXEntryActivity;
import com.melsania.thanos.core.services.update.IUpdateDialog;
import com.melsania.thanos.core.services.update.biz.BaseUpdateCallback;
import com.melsania.thanos.core.services.update.biz.ThaUpdateConfig;
import com.melsania.thanos.utils.SPHelper;
import com.melsania.thanos.utils.Utils;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllKeyTask implements ITask {
    /**
     * Preferences key for the stored environment index, which is compared with the three constants
     * below and also passed to setEnv.
     */
    private static final String ENV_KEY = "env_index_key";
    private static final int ENV_RELEASE = 0;
    private static final int ENV_PRE = 1;
    private static final int ENV_DAILY = 2;
    @Override
    public void start(Application application) {
        Log.d("LauncherTask", "ProcessAllNormalTask thread id:" + Thread.currentThread().getId());
        // Has to run before SPHelper.getInt reads the environment index below.
        SPHelper.init(application);

        ThaLog.d("TimeCount", "process all key task start:" + System.currentTimeMillis());

        application.registerActivityLifecycleCallbacks(new MainAppLifecycleCallbacks(application));

        String appKey = "YOUR_APP_KEY";
        // Any index other than 0, 1 or 2 keeps the default key set just above.
        int env = SPHelper.getInt(ENV_KEY);
        if (env == ENV_DAILY) {
            appKey = "YOUR_DAILY_APP_KEY";
        } else if (env == ENV_PRE) {
            appKey = "YOUR_APP_KEY";

        } else if (env == ENV_RELEASE) {
            appKey = "YOUR_APP_KEY";
        }
        String version = Utils.getVerName(application);
        // A null or empty version name falls back to "1.0.0".
        if (TextUtils.isEmpty(version)) {
            version = "1.0.0";
        }

        // With version "2.3.1" this becomes the ttid resource followed by "@mofun_android_2.3.1";
        // the same string is used as the channel.
        String ttid = application.getString(R.string.ttid) + "@mofun_android_" + version;
        InitConfig.Builder builder = new InitConfig.Builder();
        builder.setAppKey(appKey)
                .setTtid(ttid)
                .setVersion(version)
                .setChannel(ttid)
                .setAppTag("mofun")
                .setEnv(env);

        InitConfig initConfig = builder.build();

        // config update while init config
        initConfig.setThaUpdateConfig(new ThaUpdateConfig.Builder().setGroupName("mofun").setiUpdateDialog(new IUpdateDialog() {
            // Stores the dialog created by ConfirmUpdateDialog so that getDialog can return it
            // later.
            private Dialog mDialog;
            @Override
            public Dialog showDialog(Context context, String newVer, String desc, String btText, boolean forceUpdate, BaseUpdateCallback.IConfirmUpdateObserver listener) {
                mDialog = ConfirmUpdateDialog.showDialog(context, newVer, desc, btText, forceUpdate, listener);
                return null;
            }

            @Override
            public Dialog getDialog() {
                return mDialog;
            }
        }).build());

        // config network while init config
        initConfig.setNetworkConfig(new ThaNetworkConfig.Builder().setiNetworkLogin(new INetworkLogin() {
            // Lets the network layer read the login state and session values from ThaLogin.
            @Override
            public boolean isLogin() {
                return ThaLogin.isLogin();
            }

            @Override
            public void gotoLoginAsync(INetworkLoginRes loginResult) {
                // logout first and than call loginWithUi
                ThaLogin.logout(null);
                // Only loginSuccess reports onSuc; cancel, failure and logout all report onFailed
                // to the waiting request.
                ThaLogin.loginWithUi(new ILoginCallback() {
                    @Override
                    public void loginSuccess() {
                        loginResult.onSuc();
                    }

                    @Override
                    public void loginCancel() {
                        loginResult.onFailed();
                    }

                    @Override
                    public void loginFailed() {
                        loginResult.onFailed();
                    }

                    @Override
                    public void logout() {
                        loginResult.onFailed();
                    }
                });
            }

            @Override
            public String getSid() {
                // With no user info, a null sid is returned instead of throwing; getEcode below
                // handles the missing case the same way.
                UserInfo info = ThaLogin.getUserInfo();
                return info == null ? null : info.getSid();
            }

            @Override
            public String getEcode() {
                UserInfo info = ThaLogin.getUserInfo();
                return info == null ? null : info.getEcode();
            }
        }).setiCachePlugin((key, url) -> {
        }).setRequestEnum(RequestEnum.MTOP_PLUGIN).setDownloadEnum(DownloadEnum.FILEDOWNLOADER_PLUGIN).build());

        // config analytics while init config
        initConfig.setAnalyticsConfig(ThaAnalyticsConfig.buildUTConfig());

        // config push while init config
        initConfig.setPushConfig(ThaPushConfig.buildAgooConfig(true, false, new ThaPushListener() {
            @Override
            public void onPrepared() {
                // Runs once push reports it is prepared: each map entry maps a service id to a
                // class name or, for the chat service, to its callback object, and the whole map
                // is registered in one ThaPush.execute call.
                Map<String, Object> map = new HashMap<>();
                map.put("login", "com.melsania.sdk.logincenter.tb.TbLoginAccsService");
                map.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
                map.put(ChatManger.getInstance().getServiceId(), ChatManger.getInstance().getServiceCallback());
                ThaPush.execute("registerSerivce", map, new IExecuteCallback() {
                    @Override
                    public void successful(Object data) {
                        // Both outcomes log at error level so the result shows in filtered logs.
                        ThaLog.e("ThaPush", "registerSerivce successful " + data.toString());
                    }

                    @Override
                    public void failed(Object data) {
                        ThaLog.e("ThaPush", "registerSerivce failed " + data.toString());
                    }
                });
            }
        }));

        // config login while init config
        LoginApprearanceExtensions loginApprearanceExtensions = new LoginApprearanceExtensions() {
            // Login screen options: no help entry, with a country module and a back button.
            @Override
            public boolean needHelp() {
                return false;
            }

            @Override
            public boolean needCountryModule() {
                return true;
            }

            @Override
            public boolean needLoginBackButton() {
                return true;
            }
        };

        // config thaLoginConfig to initConfig
        TbAppProvider appProvider = new TbAppProvider();
        // Replaces the default login screens and dialogs with the app's own fragment and helper
        // classes.
        loginApprearanceExtensions.setFullyCustomizeLoginFragment(TbCustomLoginFragment.class);
        loginApprearanceExtensions.setFullyCustomizeMobileLoginFragment(TbCustomMobileLoginFragment.class);
        loginApprearanceExtensions.setDialogHelper(TbDialogHelper.class);
        List<SNSConfig> snsConfigList = new ArrayList<>();

        // wx
        SNSConfig wx = new SNSConfig();
        wx.platform = SNSPlatform.PLATFORM_WEIXIN;
        wx.app_id = "YOUR_WEIXIN_APP_ID";
        wx.appsecret = "YOUR_WEIXIN_APP_SECRET";
        snsConfigList.add(wx);
        // The WeChat entry activity gets the same id and secret as the WeChat SNS config, so login
        // and WeChat callbacks use one set of credentials.
        WXEntryActivity.appid = wx.app_id;
        WXEntryActivity.appsecret = wx.appsecret;

        // qq
        SNSConfig qq = new SNSConfig();
        qq.platform = SNSPlatform.PLATFORM_QQ;
        qq.app_id = "YOUR_QQ_APP_ID";
        qq.appsecret = "YOUR_QQ_APP_SECRET";
        snsConfigList.add(qq);

        // sina
        SNSConfig weibo = new SNSConfig();
        weibo.platform = SNSPlatform.PLATFORM_WEIBO;
        weibo.app_id = "YOUR_WEIBO_APP_KEY";
        weibo.appsecret = "YOUR_WEIBO_APP_SECRET";
        weibo.callback = "https://api.weibo.com/oauth2/default.html";
        snsConfigList.add(weibo);


        // alipay
        SNSConfig alipay = new SNSConfig();
        // Alipay is set up with an app id, pid, target id and RSA2 signing instead of an app
        // secret.
        alipay.platform = SNSPlatform.PLATFORM_ALIPAY3;
        alipay.app_id = "YOUR_ALIPAY_APP_ID";
        alipay.pid = "YOUR_ALIPAY_PID";
        alipay.sign_type = "RSA2";
        alipay.target_id = "YOUR_ALIPAY_TARGET_ID";
        snsConfigList.add(alipay);

        SNSConfig taobao = new SNSConfig();
        taobao.platform = SNSPlatform.PLATFORM_TAOBAO;
        taobao.app_id = "YOUR_APP_KEY";
        taobao.appsecret = "";
        snsConfigList.add(taobao);

        // The SNS list and appearance settings go into TbLoginConfig, which is wrapped in
        // ThaLoginConfig with the Taobao plugin type before being attached to initConfig.
        TbLoginConfig tbLoginConfig = new TbLoginConfig();
        tbLoginConfig.setAppProvider(appProvider);
        tbLoginConfig.setLoginApprearanceExtensions(loginApprearanceExtensions);
        tbLoginConfig.setSnsConfigList(snsConfigList);

        ThaLoginConfig thaLoginConfig = new ThaLoginConfig();
        thaLoginConfig.setPluginType(ThaLoginPluginType.Taobao);
        thaLoginConfig.setLoginConfig(tbLoginConfig);

        initConfig.setLoginConfig(thaLoginConfig);

        // Must come last: settings added to initConfig after this call are not part of this init.
        CoreMain.getInstance().init(application, initConfig);

        // Paired with the start timestamp above to time the whole task.
        ThaLog.d("TimeCount", "process all key task end:" + System.currentTimeMillis());
    }
}
