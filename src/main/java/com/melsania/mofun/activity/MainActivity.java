/*
 * Hosts the app's bottom tab bar and the start-up work around it. On creation it clears cached tab
 * data from SPHelper, builds the tabs through DynamicTabStrategy, and picks the first tab from the
 * launch extras or a stored task URL; the mine and message tabs are only selected after login. A
 * server start-up call and later login checks cache the nickname, avatar and an existUserObjective
 * flag, set the message red point, and log out a user the server has not registered. Push alias
 * binding follows login state through isBindAgoo and alias. Listeners registered in onCreate are
 * released in onDestroy.
 */
package com.melsania.mofun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.home.InitResDTO;
import com.melsania.mofun.entity.home.LoginResDTO;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.task.TaskManager;
import com.melsania.mofun.utils.NotificationsUtils;
import com.melsania.mofun.utils.RedPointDrawable;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.mofun.widget.dynamictab.DynamicTabStrategy;
import com.melsania.sdk.analyticscenter.manager.AnalyticsActivityPresenter;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.api.MoFunHttpCallback;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.util.LogUtil;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.sdk.pushcenter.manager.IPushCallback;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.login.ThaLoginBusinessListener;
import com.melsania.thanos.core.services.push.ThaPush;
import com.melsania.thanos.core.services.update.biz.ThaUpdate;
import com.melsania.thanos.utils.SPHelper;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.widget.dialog.CustomDialog;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends MofunBaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * Int extra key read from ACTION_NOTIFY_MESSAGE_TAB broadcasts; a value above zero turns the
     * message tab red point on, and a missing extra counts as 0.
     */
    public static final String NEW_MESSAGE_COUNT = "newMessageCount";
    /**
     * Local broadcast action, received through LocalBroadcastManager, that asks this activity to
     * redraw the message tab badge with a new count.
     */
    public static final String ACTION_NOTIFY_MESSAGE_TAB = "com.melsania.mofun.action.NOTIFY_MESSAGE_TAB";
    /**
     * Set once the current user id has been added as push alias. addAlias runs on every resume,
     * and this flag turns its later calls into no-ops until removeAlias clears it.
     */
    private boolean isBindAgoo = false;

    /**
     * SharedPreferences key set when either button of the notification prompt is pressed, so
     * checkNotifiaction does not show the dialog again after the user answers it.
     */
    private static final String USER_REFUSE = "user_refuse";


    /**
     * User id that was bound as push alias; removeAlias unbinds this stored value rather than
     * asking ThaLogin for the current user.
     */
    private String alias = null;


    private MainTabBar mNavigateTabBar;
    private LocalReceiver localReceiver;

    private DynamicTabStrategy mDynamicTabStrategy;

    /**
     * True outside the onStart to onStop span, including before the first onStart;
     * onSaveInstanceState only writes tab bar state while it is false.
     */
    private boolean mStoped = true;

    @Override
    protected AnalyticsActivityPresenter.Mode getMode() {
        return AnalyticsActivityPresenter.Mode.UT_Fragment;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null){
            return;
        }

        if (intent.hasExtra("command")) {
            String cmd = intent.getStringExtra("command");
            if ("exit".equalsIgnoreCase(cmd)) {
                finish();
            } else if ("reboot".equalsIgnoreCase(cmd)) {
                finish();
                TaskManager.startApp(this);
            }
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                String pageTabKey = bundle.getString("pageTabKey");
                mNavigateTabBar.setCurrentTabByPageKey(pageTabKey);
                bundle.clear();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThaLog.d("TimeCount", "Main onCreate:" + System.currentTimeMillis());
        setContentView(R.layout.activity_mofun_main);
        mNavigateTabBar = (MainTabBar) findViewById(R.id.mainTabBar);
        // Entries under these four keys are removed before DynamicTabStrategy builds the tabs, so
        // none left from an earlier run remain under those keys.
        SPHelper.remove("tabs");
        SPHelper.remove("maps");
        SPHelper.remove("suggest_tabs");
        SPHelper.remove("suggest_maps");
        mDynamicTabStrategy = new DynamicTabStrategy(this, mNavigateTabBar);
        mDynamicTabStrategy.createTabStrategy();
        // Runs after createTabStrategy, so the default selection is made on tabs that have already
        // been built.
        setDefaultSelectedPage();
        // Every tab tap puts isResume=true into the page arguments, creating the Bundle when it is
        // null. The mine and message tab URLs need a login: a logged-out tap opens the login UI
        // and selects the tab only in loginSuccess, so a cancelled or failed login leaves the
        // current tab as it was.
        mNavigateTabBar.setTabSelectListener(new MainTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final MainTabBar.ViewHolder holder) {
                if (holder.pageParam.getArgs() == null) {
                    holder.pageParam.setArgs(new Bundle());
                }
                holder.pageParam.getArgs().putBoolean("isResume", true);
                if (holder.pageParam.getTabUrl().equals("alimfapp://page.mf/tab/mine") || holder.pageParam.getTabUrl().equals("alimfapp://page.mf/tab/message")) {
                    if (!ThaLogin.isLogin()) {
                        ThaLogin.loginWithUi(new ILoginCallback() {
                            @Override
                            public void loginSuccess() {
                                mNavigateTabBar.setCurrentSelectedTab(holder);
                            }

                            @Override
                            public void loginCancel() {

                            }

                            @Override
                            public void loginFailed() {

                            }

                            @Override
                            public void logout() {

                            }
                        });
                    } else {
                        mNavigateTabBar.setCurrentSelectedTab(holder);
                    }
                } else {
                    mNavigateTabBar.setCurrentSelectedTab(holder);
                }
            }
        });
        // The receiver, login listener and login callback set up here are released in onDestroy
        // through unRegisterMessageUIBroadcast and destoryLoginBusinessListener.
        registerMessageUIBroadcast();
        initLoginBusinessListener();
        checkNotifiaction();
        startUp();
        //版本更新
        ThaUpdate.getInstance().checkIfNeedUpdate(MainActivity.this);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mNavigateTabBar.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Picks the first tab. Launch extras win and return early, passing their pageTabKey, which is
     * null when that extra is absent. Otherwise a stored taskUrl is consumed, and index 1 is
     * selected in either case.
     */
    private void setDefaultSelectedPage() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pageTabKey = bundle.getString("pageTabKey");
                mNavigateTabBar.setDefaultSelectedTab(pageTabKey);
                bundle.clear();
                return;
            }
        }

        //没有启动参数时，处理暂存的任务链接
        String taskUrl = TaskManager.getTask("taskUrl");
        if (!TextUtils.isEmpty(taskUrl)) {
            // The task is removed before it is opened, so the stored URL is handled only once even
            // if this activity is created again.
            TaskManager.removeTask("taskUrl");

            // The URL is opened through Router, and tab index 1 is selected underneath. A main-page
            // tab route comes back to this activity through onNewIntent with its pageTabKey.
            Router.openURL(this, taskUrl);
        }

        mNavigateTabBar.setDefaultSelectedTab(1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a login finished on another screen binds the push alias when the
        // user comes back here.
        addAlias();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStoped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStoped = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Tab bar state is only added to outState while the activity is started; after onStop only
        // the superclass state is saved.
        if (!mStoped) {
            mNavigateTabBar.onSaveInstanceState(outState);
        }
    }


    /**
     * One receiver on the app-local bus handles two actions, the message tab notice and the push
     * center broadcast. The instance is kept in localReceiver so the same object can be
     * unregistered later.
     */
    private void registerMessageUIBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTIFY_MESSAGE_TAB);
        intentFilter.addAction("com.melsania.sdk.pushcenter.PushBroadcast");
        localReceiver = new LocalReceiver();
        broadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    private void unRegisterMessageUIBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        broadcastManager.unregisterReceiver(localReceiver);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so share and social login flows started
        // from this screen receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps both message tab icons in new RedPointDrawable instances and turns the red point on
     * only for a count above zero: for example, 3 shows it, while 0 or -1 hides it. The selected
     * variant is drawn when the current tab URL is the message tab, and the normal one otherwise.
     * The holder is found by the tab_string_message tag.
     */
    private void updateMessageUi(int count) {
        MainTabBar.ViewHolder messageTabHolder = mNavigateTabBar.getTabBytag(getResources().getString(R.string.tab_string_message));

        Drawable normalIcon = getResources().getDrawable(R.mipmap.tab_icon_message);
        Drawable selectedIcon = getResources().getDrawable(R.mipmap.tab_icon_message_selected);

        RedPointDrawable normalRedDrawable = RedPointDrawable.wrap(this, normalIcon);
        RedPointDrawable selectedRedDrawable = RedPointDrawable.wrap(this, selectedIcon);

        // The wrappers are stored in the tab's page params, in addition to being set on the icon
        // view below.
        messageTabHolder.pageParam.setNormalIcon(normalRedDrawable);
        messageTabHolder.pageParam.setSelectedIcon(selectedRedDrawable);
        if (count > 0) {
            normalRedDrawable.setShowRedPoint(true);
            selectedRedDrawable.setShowRedPoint(true);
        } else {
            normalRedDrawable.setShowRedPoint(false);
            selectedRedDrawable.setShowRedPoint(false);
        }
        if (mNavigateTabBar != null && !TextUtils.isEmpty(mNavigateTabBar.getCurrentTabUrl()) && mNavigateTabBar.getCurrentTabUrl().equals("alimfapp://page.mf/tab/message")) {
            messageTabHolder.tabIcon.setImageDrawable(selectedRedDrawable);
        } else {
            messageTabHolder.tabIcon.setImageDrawable(normalRedDrawable);
        }
    }

    /**
     * Binds the logged-in user id both as push alias and as push user. isBindAgoo is set before
     * the asynchronous call, and a failed add is only logged. An empty user id binds nothing and
     * leaves the flag false, so the next resume tries again.
     */
    private void addAlias() {
        if (!isBindAgoo && ThaLogin.isLogin()) {
            alias = ThaLogin.getUserInfo().getUserId();
            if (!TextUtils.isEmpty(alias)) {
                isBindAgoo = true;
                ThaPush.addAlias(getApplicationContext(), alias, new IPushCallback() {
                    @Override
                    public void onSuccess(String s) {
                        ThaLog.d("Agoo", "Agoo addAlias onSuccess");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        ThaLog.d("Agoo", "Agoo addAlias onFailure");
                    }
                });
                ThaPush.bindUser(alias);
            }
        }
    }

    /**
     * Undoes addAlias only when a binding exists and ThaLogin no longer reports a login. It clears
     * the flag and the stored alias so the next login can bind again.
     */
    private void removeAlias() {
        if (isBindAgoo && !ThaLogin.isLogin() && !TextUtils.isEmpty(alias)) {
            isBindAgoo = false;
            ThaPush.removeAlias(getApplicationContext(), alias, new IPushCallback() {
                @Override
                public void onSuccess(String s) {
                    ThaLog.d("Agoo", "Agoo removeAlias onSuccess");
                }

                @Override
                public void onFailure(String s, String s1) {
                    ThaLog.d("Agoo", "Agoo removeAlias onFailure");
                }
            });
            ThaPush.unBindUser();
            alias = null;
        }
    }

    /**
     * 初始化注入给ThaLogin的登录业务监听和登录状态回调。
     */
    private ThaLoginBusinessListener mThaLoginBusinessListener;
    private ILoginCallback mThaLoginCallback;

    /**
     * The business listener sends ThaLogin's login requests through the server check in
     * loginCheck, and passes logout requests straight to the caller's logout. The callback is
     * added to ThaLogin and reacts to every login result until destoryLoginBusinessListener
     * removes it.
     */
    private void initLoginBusinessListener() {
        mThaLoginBusinessListener = new ThaLoginBusinessListener() {
            @Override
            public void login(ILoginCallback loginCallback) {
                loginCheck(loginCallback);
            }

            @Override
            public void logout(ILoginCallback loginCallback) {
                if (loginCallback != null) {
                    loginCallback.logout();
                }
            }
        };
        ThaLogin.setThaLoginBusinessListener(mThaLoginBusinessListener);
        mThaLoginCallback = new ILoginCallback() {
            @Override
            public void loginSuccess() {
                Map<String, String> attributes = new HashMap<String, String>();
                attributes.put("id", ThaLogin.getUserInfo().getUserId());
                ThaAnalytics.onEventValue("login", "login_success", attributes, 1200);
                if (ThaLogin.getUserInfo() != null) {
                    MotuCrashReporter.getInstance().setUserNick(ThaLogin.getUserInfo().getUserId());
                }

                // When no nickname is cached yet, a server check without a callback fetches and
                // caches the nickname, avatar and flags.
                if (TextUtils.isEmpty(StartUpUtils.getUserNick(MainActivity.this.getApplicationContext()))) {
                    loginCheck(null);
                }
                // Binds the push alias right away instead of waiting for the next onResume.
                addAlias();

                LogUtil.i(TAG, "loginSuccess userInfo:" + ThaLogin.getUserInfo());
                if (ThaLogin.getUserInfo() != null) {
                    // Opens the chat database for this user id. Offline messages are then fetched
                    // only when isDbOk and isAccsOk both return true; an error toast appears only
                    // when errInfo is non-empty.
                    ChatManger.getInstance().initDatabase(ThaLogin.getUserInfo().getUserId());

                    LogUtil.i(TAG, "loginSuccess isDbOk:" + ChatManger.getInstance().isDbOk());
                    LogUtil.i(TAG, "loginSuccess isAccsOk:" + ChatManger.getInstance().isAccsOk());

                    if (ChatManger.getInstance().isDbOk() && ChatManger.getInstance().isAccsOk()) {
                        ChatManger.getInstance().getOfflineMsg(new MoFunHttpCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                LogUtil.i(TAG, "getOfflineMsg Success");
                            }

                            @Override
                            public void Failure(ApiResponse response) {
                                LogUtil.e(TAG, "getOfflineMsg Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                                if (!TextUtils.isEmpty(response.errInfo)) {
                                    ToastUtil.showToast(MainActivity.this, response.errInfo);
                                }
                            }

                            @Override
                            public void NetError() {
                                LogUtil.e(TAG, "getOfflineMsg NetError");
                                ToastUtil.showToast(MainActivity.this, getString(R.string.common_str_neterr_msg));
                            }
                        });
                    }
                }
            }

            @Override
            public void loginCancel() {

                LogUtil.i(TAG, "loginCancel！");


                ThaAnalytics.onEventValue("login", "login_cancel", new HashMap<String, String>(), 1200);
            }

            @Override
            public void loginFailed() {

                LogUtil.i(TAG, "loginFailed！");

                ThaAnalytics.onEventValue("login", "login_fault", new HashMap<String, String>(), 1200);
            }

            @Override
            public void logout() {
                // Logout clears the push binding and the cached avatar and nickname, and marks the
                // chat database not ready. It then restarts this activity in a new task with the
                // old task cleared.
                removeAlias();
                StartUpUtils.setUserHead(MainActivity.this, "");
                StartUpUtils.setUserNick(MainActivity.this, "");
                LogUtil.i(TAG, "logout setDbOk false！");
                ChatManger.getInstance().setDbOk(false);
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // finish runs before startActivity. Because of NEW_TASK and CLEAR_TASK, the new
                // MainActivity starts in a task with the old screens removed.
                finish();
                startActivity(intent);
            }
        };
        ThaLogin.addLoginCallback(mThaLoginCallback);
    }

    /**
     * Undoes initLoginBusinessListener so ThaLogin no longer calls into this activity after it is
     * destroyed.
     */
    private void destoryLoginBusinessListener() {
        ThaLogin.setThaLoginBusinessListener(null);
        mThaLoginBusinessListener = null;
        ThaLogin.removeLoginCallback(mThaLoginCallback);
        mThaLoginCallback = null;
    }


    /**
     * Push center broadcasts whose action extra is notification_add show the red point. Message
     * tab notices pass their count, default 0, to updateMessageUi. Broadcast action names are
     * compared ignoring case.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.melsania.sdk.pushcenter.PushBroadcast")) {
                String action = intent.getStringExtra("action");

                if ("notification_add".equals(action)) {
                    updateMessageUi(1);
                }
            } else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFY_MESSAGE_TAB)) {
                int tempCount = intent.getIntExtra(NEW_MESSAGE_COUNT, 0);
                updateMessageUi(tempCount);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "index";
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long firstPressedTime;

    public void onClickPublish(View view) {
    }

    /**
     * 启动时请求服务端初始化数据，并同步用户信息与消息红点
     */
    private void startUp() {
        // existUserObjective is sent as 1 only when 1 is cached for the current user. It is sent
        // as 2 in every other case, including when nobody is logged in.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (ThaLogin.isLogin()) {
            if (StartUpUtils.getExistUserObjective(MainActivity.this, ThaLogin.getUserInfo().getUserId()) != 1) {
                params.put("existUserObjective", 2);
            } else {
                params.put("existUserObjective", 1);
            }
        } else {
            params.put("existUserObjective", 2);
        }

        MofunNet.getInstance().startUp(params, new AbsCallback<InitResDTO>() {
            @Override
            public void onSuccess(InitResDTO data) {
                Log.d("Mofun", "onSuccess: apiName:startUp");
                // The avatar, nickname, registered mark and objective flag are only cached for a
                // logged-in user; the challenge money limits and activity pages below are stored
                // either way.
                if (ThaLogin.isLogin()) {
                    StartUpUtils.setUserHead(MainActivity.this, data.headImg);
                    StartUpUtils.setUserNick(MainActivity.this, data.nick);
                    UserInfo userInfo = ThaLogin.getUserInfo();
                    // A successful start-up marks this user id as registered, which
                    // loginCheckResult reads later.
                    StartUpUtils.setServerRegisted(MainActivity.this, true, userInfo.getUserId());

                    // A cached 1 is kept. Any other cached value is replaced by the server's value
                    // when that value is 1 or 2: for example, cached 2 and server 1 stores 1,
                    // while server 0 changes nothing.
                    if (StartUpUtils.getExistUserObjective(MainActivity.this, ThaLogin.getUserInfo().getUserId()) != 1) {
                        if (data.existUserObjective == 1 || data.existUserObjective == 2) {
                            StartUpUtils.setExistUserObjective(MainActivity.this, data.existUserObjective, userInfo.getUserId());
                        }
                    }

                    // A positive existNewMsg sets the badge directly: 1 passes 1 and shows the red
                    // point, and any other positive value passes 0 and hides it. Zero or below
                    // falls back to the unread count from ChatManger.
                    if (data.existNewMsg > 0) {
                        updateMessageUi(data.existNewMsg == 1 ? 1 : 0);
                    } else {
                        ChatManger.getInstance().getUnreadMsgCount(new IResultCallback() {
                            @Override
                            public void onCallback(Bundle bundle) {
                                if (bundle != null) {
                                    // The long unread count is cast to int; updateMessageUi only
                                    // checks whether it is above zero.
                                    long count = bundle.getLong("get_unread_msg_count");
                                    updateMessageUi((int) count);
                                }
                            }
                        });
                    }
                }
                StartUpUtils.setLessChallengeMoney(MainActivity.this, data.lessChallengeMoney);
                StartUpUtils.setMoreChallengeMoney(MainActivity.this, data.moreChallengeMoney);
                StartUpUtils.setActivityPages(MainActivity.this, data.activityPages);
            }

            @Override
            public void Failure(ApiResponse response) {
                Log.d("Mofun", "Failure: apiName:startUp error:" + response.errInfo);

                // On error, a logged-in user is checked against the cached registered mark without
                // a callback. An unregistered user is logged out there.
                if (ThaLogin.isLogin()) {
                    loginCheckResult(null);
                }
            }

            @Override
            public void NetError() {
                Log.d("Mofun", "NetError: apiName:startUp");

                if (ThaLogin.isLogin()) {
                    loginCheckResult(null);
                }
            }
        });
    }

    /**
     * 向服务端校验登录状态并同步用户信息
     *
     * @param loginCallback
     */
    private void loginCheck(final ILoginCallback loginCallback) {
        // Builds the same existUserObjective parameter as startUp and sends it to the login
        // endpoint. loginCallback may be null; when it is not, it is told the result.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (ThaLogin.isLogin()) {
            if (StartUpUtils.getExistUserObjective(MainActivity.this, ThaLogin.getUserInfo().getUserId()) != 1) {
                params.put("existUserObjective", 2);
            } else {
                params.put("existUserObjective", 1);
            }
        } else {
            params.put("existUserObjective", 2);
        }

        MofunNet.getInstance().login(params, new AbsCallback<LoginResDTO>() {
            @Override
            public void onSuccess(LoginResDTO data) {
                Log.d("Mofun", "onSuccess: apiName:login");
                if (ThaLogin.isLogin()) {
                    StartUpUtils.setUserHead(MainActivity.this, data.headImg);
                    StartUpUtils.setUserNick(MainActivity.this, data.nick);
                    UserInfo userInfo = ThaLogin.getUserInfo();
                    StartUpUtils.setServerRegisted(MainActivity.this, true, userInfo.getUserId());
                    if (StartUpUtils.getExistUserObjective(MainActivity.this, ThaLogin.getUserInfo().getUserId()) != 1) {
                        if (data.existUserObjective == 1 || data.existUserObjective == 2) {
                            StartUpUtils.setExistUserObjective(MainActivity.this, data.existUserObjective, userInfo.getUserId());
                        }
                    }

                    // After the merge above, a cached value of 1 sends the goal refresh broadcast.
                    // That broadcast goes through sendBroadcast, not the LocalBroadcastManager
                    // used for the tab badge.
                    if (StartUpUtils.getExistUserObjective(MainActivity.this, ThaLogin.getUserInfo().getUserId()) == 1) {
                        Intent intent = new Intent();
                        intent.setAction("com.melsania.mofun.goalmgmt.refresh");
                        sendBroadcast(intent);
                    }

                    if (data.existNewMsg > 0) {
                        updateMessageUi(data.existNewMsg == 1 ? 1 : 0);
                    } else {
                        ChatManger.getInstance().getUnreadMsgCount(new IResultCallback() {
                            @Override
                            public void onCallback(Bundle bundle) {
                                if (bundle != null) {
                                    long count = bundle.getLong("get_unread_msg_count");
                                    updateMessageUi((int) count);
                                }
                            }
                        });
                    }
                }

                // Runs whether or not ThaLogin reports a login, because it sits outside the
                // isLogin block.
                if (loginCallback != null) {
                    loginCallback.loginSuccess();
                }
            }

            @Override
            public void Failure(ApiResponse response) {
                Log.d("Mofun", "Failure: apiName:login error:" + response.errInfo);
                // On failure or network error a logged-in user is still marked registered, so the
                // loginCheckResult that follows finds the mark and reports loginSuccess instead of
                // logging out.
                if (ThaLogin.isLogin()) {
                    StartUpUtils.setServerRegisted(MainActivity.this, true, ThaLogin.getUserInfo().getUserId());
                }
                if (ThaLogin.isLogin()) {
                    loginCheckResult(loginCallback);
                }
            }

            @Override
            public void NetError() {
                Log.d("Mofun", "NetError: apiName:login");
                if (ThaLogin.isLogin()) {
                    StartUpUtils.setServerRegisted(MainActivity.this, true, ThaLogin.getUserInfo().getUserId());
                }
                if (ThaLogin.isLogin()) {
                    loginCheckResult(loginCallback);
                }
            }
        });
    }

    /**
     * 服务端未登记当前用户时自动退出登录
     */
    private void loginCheckResult(ILoginCallback loginCallback) {
        // With a non-empty user id, an unregistered user is logged out through ThaLogin and the
        // callback gets loginFailed; a registered user gets loginSuccess. With no user or an empty
        // id, the callback gets loginFailed. A null callback only skips these notifications.
        UserInfo userInfo = ThaLogin.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            if (!StartUpUtils.isServerRegisted(MainActivity.this, userInfo.getUserId())) {
                // The callback passed to this logout only writes a log line when logout completes.
                ThaLogin.logout(new ILoginCallback() {

                    @Override
                    public void logout() {
                        Log.d("Mofun", "Login接口检查出错，自动退出");
                    }

                    @Override
                    public void loginSuccess() {
                    }

                    @Override
                    public void loginFailed() {
                    }

                    @Override
                    public void loginCancel() {
                    }

                });
                if (loginCallback != null) {
                    loginCallback.loginFailed();
                }
            } else {
                if (loginCallback != null) {
                    loginCallback.loginSuccess();
                }
            }
        } else {
            if (loginCallback != null) {
                loginCallback.loginFailed();
            }
        }
    }

    /**
     * 通知权限未打开时提示用户开启
     */
    private void checkNotifiaction() {

        // The prompt is shown only while the refusal flag is unset and system notifications are
        // off for the app.
        if (!SPHelper.getBoolean(USER_REFUSE)
                && !NotificationsUtils.isNotificationEnabled(MainActivity.this)/*系统通知权限未打开*/) {

            CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
            builder.setTitle(getResources().getString(R.string.notify_title));
            builder.setMessage(getResources().getString(R.string.notify_content));
            builder.setNegativeButton(getResources().getString(R.string.notify_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons set the flag, so either answer stops future prompts; only the
                    // positive button also opens the notification settings through
                    // NotificationsUtils.open.
                    SPHelper.putBoolean(USER_REFUSE, true);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(getResources().getString(R.string.notify_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SPHelper.putBoolean(USER_REFUSE, true);
                    NotificationsUtils.open(MainActivity.this);
                    dialog.dismiss();
                }
            });

            builder.build().show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThaUpdate.getInstance().closeDialog();
        destoryLoginBusinessListener();
        unRegisterMessageUIBroadcast();
    }


    @Override
    public void onBackPressed() {

        // A second press within 2000 ms exits. For example, presses at t and t+1500 ms leave the
        // screen, while presses at t and t+2500 ms only show the toast again and restart the
        // window. Before exiting, the login business listener is detached from ThaLogin.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            mThaLoginBusinessListener = null;
            ThaLogin.setThaLoginBusinessListener(null);

            super.onBackPressed();
        } else {
            ToastUtil.showToast(this, R.string.app_exits);
            firstPressedTime = System.currentTimeMillis();
        }
    }
}
