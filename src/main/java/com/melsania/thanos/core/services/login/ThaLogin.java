/*
 * Wraps LoginManager's singleton in static calls and chooses which login plugin backs it.
 * init(Application, InitConfig) builds a TbLoginPlugin or an AgLoginPlugin from the ThaLoginConfig
 * and the environment flags and hands it to LoginManager, and the other methods forward to
 * LoginManager. loginWithUi, login and logout wrap the caller's ILoginCallback so that success and
 * logout events go to the static ThaLoginBusinessListener when one is set. Cancel and failure
 * events always go straight to the caller. autoLogin passes the caller's callback through
 * unwrapped, so the listener never sees its events.
 */
package com.melsania.thanos.core.services.login;

import android.app.Application;
import android.content.Context;

import com.melsania.sdk.logincenter.ag.AgLoginPlugin;
import com.melsania.sdk.logincenter.manager.IExecuteCallback;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.ILoginPlugin;
import com.melsania.sdk.logincenter.manager.LoginManager;
import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.sdk.logincenter.tb.TbLoginPlugin;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.taobao.login4android.constants.LoginEnvType;

import java.util.Map;

/**
 * 登录接入
 * 初始化时根据配置决定底座接入 TB 还是 AG
 */
public class ThaLogin {

    /**
     * This is a process-wide hook shared by every wrapped callback. It is read when each event
     * arrives, not when the call starts, so setting or clearing it during a login changes where
     * that login's result goes. When it is null, events go straight to the caller.
     */
    private static ThaLoginBusinessListener mThaLoginBusinessListener;

    public static void init(Application app, InitConfig initConfig) {
        //初始化登录底座
        if (initConfig.getLoginConfig() != null) {
            // This is reached only when InitConfig carries a login config; otherwise this method
            // hands no plugin to LoginManager.
            ThaLoginConfig config = initConfig.getLoginConfig();
            // ttid, app version and the debug flag are overwritten here from InitConfig and
            // EnvConfig, so values given to the builders for these fields are replaced. For
            // example, buildAGConfig(..., true) still ends with enableDebug false outside the
            // daily environment.
            config.setTtid(initConfig.getTtid());
            config.setAppVersion(initConfig.getVersion());
            config.setEnableDebug(EnvConfig.isDaily());

            ILoginPlugin plugin = null;
            if (config.getPluginType() == ThaLoginPluginType.Taobao) {
                // The daily environment maps to DEV, pre to PRE, and every other environment to
                // ONLINE.
                LoginEnvType loginEnvType = (EnvConfig.isDaily() ? LoginEnvType.DEV : (EnvConfig.isPre() ? LoginEnvType.PRE : LoginEnvType.ONLINE));
                plugin = new TbLoginPlugin(app.getApplicationContext(), config.getTtid(), config
                        .getAppVersion(), loginEnvType, config.getLoginConfig());
            } else if (config.getPluginType() == ThaLoginPluginType.Melsania) {
                // 环境：日常 2，预发 1，线上 4
                int envType = EnvConfig.isDaily() ? 2 : EnvConfig.isPre() ? 1 : 4;
                // isEnableDebug here is the value just set from EnvConfig.isDaily, not the one the
                // config was built with.
                plugin = new AgLoginPlugin(app, config.getUrl(), config.getMtopAppKey(), config.getMtopAppSecret(), envType, config.getMtopSid(), config.isEnableDebug(), config.isNeedInitAnyNetwork());
            }
            // A null plugin type leaves plugin null, so LoginManager is not initialised.
            if (plugin != null) {
                ThaLogin.init(app, plugin);
            }
        }
    }

    /**
     * 使用指定的登录底座初始化
     */
    public static void init(Context context, ILoginPlugin plugin) {
        // Both init paths end here, so a caller can also bypass the config and supply any
        // ILoginPlugin directly.
        LoginManager.getInstance().init(context, plugin);
    }

    /**
     * 带界面的登录
     */
    public static void loginWithUi(final ILoginCallback callback) {
        LoginManager.getInstance().loginWithUi(new ILoginCallback() {
            @Override
            public void loginSuccess() {
                // 有登录业务监听时交由其处理
                if (mThaLoginBusinessListener != null) {
                    // The listener receives the caller's callback, which may be null, and decides
                    // whether and when success is reported; this wrapper does not call
                    // loginSuccess itself in that case.
                    mThaLoginBusinessListener.login(callback);
                } else {
                    if (callback != null) {
                        callback.loginSuccess();
                    }
                }
            }

            @Override
            public void loginCancel() {
                if (callback != null) {
                    callback.loginCancel();
                }
            }

            @Override
            public void loginFailed() {
                if (callback != null) {
                    callback.loginFailed();
                }
            }

            @Override
            public void logout() {
                // 有登录业务监听时交由其处理
                if (mThaLoginBusinessListener != null) {
                    mThaLoginBusinessListener.logout(callback);
                } else {
                    if (callback != null) {
                        callback.logout();
                    }
                }
            }
        });
    }

    /**
     * 带参数的登录
     */
    public static void login(Map<String, Object> bundle, final ILoginCallback callback) {
        // This uses the same routing as loginWithUi, and the bundle is passed to LoginManager
        // untouched.
        LoginManager.getInstance().login(bundle, new ILoginCallback() {
            @Override
            public void loginSuccess() {
                // 有登录业务监听时交由其处理
                if (mThaLoginBusinessListener != null) {
                    mThaLoginBusinessListener.login(callback);
                } else {
                    if (callback != null) {
                        callback.loginSuccess();
                    }
                }
            }

            @Override
            public void loginCancel() {
                if (callback != null) {
                    callback.loginCancel();
                }
            }

            @Override
            public void loginFailed() {
                if (callback != null) {
                    callback.loginFailed();
                }
            }

            @Override
            public void logout() {
                // 有登录业务监听时交由其处理
                if (mThaLoginBusinessListener != null) {
                    mThaLoginBusinessListener.logout(callback);
                } else {
                    if (callback != null) {
                        callback.logout();
                    }
                }
            }
        });
    }

    /**
     * 自动登录
     */
    public static void autoLogin(final ILoginCallback callback) {
        // Unlike the other login calls, the callback is not wrapped, so ThaLoginBusinessListener
        // is bypassed and a null callback reaches LoginManager as it is.
        LoginManager.getInstance().autoLogin(callback);
    }

    public static void logout(final ILoginCallback callback) {
        // Logout reuses the full four-event wrapper, so a logout event goes to the listener's
        // logout and any loginSuccess event goes to the listener's login.
        LoginManager.getInstance().logout(new ILoginCallback() {
            @Override
            public void loginSuccess() {
                // 有登录业务监听时交由其处理
                if (mThaLoginBusinessListener != null) {
                    mThaLoginBusinessListener.login(callback);
                } else {
                    if (callback != null) {
                        callback.loginSuccess();
                    }
                }
            }

            @Override
            public void loginCancel() {
                if (callback != null) {
                    callback.loginCancel();
                }
            }

            @Override
            public void loginFailed() {
                if (callback != null) {
                    callback.loginFailed();
                }
            }

            @Override
            public void logout() {
                // 有登录业务监听时交由其处理
                if (mThaLoginBusinessListener != null) {
                    mThaLoginBusinessListener.logout(callback);
                } else {
                    if (callback != null) {
                        callback.logout();
                    }
                }
            }
        });
    }

    /**
     * @return 获取登录信息
     */
    public static UserInfo getUserInfo() {
        return LoginManager.getInstance().getUserInfo();
    }

    /**
     * @return 是否已登录
     */
    public static boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }

    public static boolean checkSessionValid() {
        return LoginManager.getInstance().checkSessionValid();
    }

    public static void addLoginCallback(ILoginCallback callback) {
        LoginManager.getInstance().addLoginCallback(callback);
    }

    public static void removeLoginCallback(ILoginCallback callback) {
        LoginManager.getInstance().removeLoginCallback(callback);
    }

    /**
     * 执行登录底座的扩展方法
     */
    public static void execute(String method, Map<String, Object> extParams, IExecuteCallback callback) {
        // The active plugin interprets the method name and extParams; this class adds nothing to
        // them.
        LoginManager.getInstance().execute(method, extParams, callback);
    }

    public static void destory(Context context) {
        LoginManager.getInstance().destory(context);
    }

    /**
     * @return 登录业务监听，处理登录回调后的业务流程
     */
    public static ThaLoginBusinessListener getThaLoginBusinessListener() {
        return mThaLoginBusinessListener;
    }

    /**
     * This replaces any previous listener, and passing null restores direct delivery of success
     * and logout events.
     */
    public static void setThaLoginBusinessListener(ThaLoginBusinessListener thaLoginBusinessListener) {
        mThaLoginBusinessListener = thaLoginBusinessListener;
    }

}
