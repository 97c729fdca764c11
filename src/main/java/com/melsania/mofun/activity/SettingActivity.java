/*
 * A settings screen whose public View-taking methods act on taps. They pass named commands to the
 * login service (change mobile, third-party accounts, unregister), confirm and perform logout,
 * open web pages built on the environment base URL, start other activities, check for updates or
 * fetch a token for the customer-service page. After unregister or logout, the screen broadcasts
 * the "com.melsania.mofun.goalmgmt.refresh" action so listeners can reload, then closes. Several
 * handlers also log an analytics control event under "setting", carrying the user id.
 */
package com.melsania.mofun.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.tabcontrol.TabControlHelper;
import com.melsania.mofun.entity.BaseResultWraper;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.view.dialog.dialogfragment.SimpleDialog;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.IExecuteCallback;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.analytics.ThaAnalyticsBridge;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.update.biz.ThaUpdate;
import com.melsania.thanos.utils.Utils;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends MofunBaseActivity {

    private TextView setting_page_version, mPhoneTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setting_page_version = findViewById(R.id.setting_page_version);
        // Utils.getVerName is concatenated to "" so a String fills the placeholder in
        // page_setting_version_desc.
        setting_page_version.setText(String.format(getResources().getString(R.string.page_setting_version_desc), "" + Utils.getVerName(this)));
        mPhoneTv = findViewById(R.id.setting_phone_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void goBack(View view) {
        finish();
    }

    public void onClickPhone(View view) {
        // Both callbacks are empty, so the result of the "changeMobile" command is ignored here.
        ThaLogin.execute("changeMobile", null, new IExecuteCallback() {
            @Override
            public void failed(Object obj) {

            }

            @Override
            public void successful(Object obj) {

            }
        });
    }

    public void onClick3fSetting(View view) {
        ThaLogin.execute("thirdManager", null, new IExecuteCallback() {
            @Override
            public void successful(Object obj) {
                Log.d("Setting", "thirdManager successful");
            }

            @Override
            public void failed(Object obj) {
                Log.d("Setting", "thirdManager failed");
            }
        });

        // The event is logged only when user info exists, since the id is read from it.
        if(ThaLogin.getUserInfo() != null) {
            Map<String, String> attas = new HashMap<>();
            attas.put("id", ThaLogin.getUserInfo().getUserId());
            ThaAnalytics.onControlEvent("setting", "third_account", attas);
        }
    }

    public void onClickAgreement(View view) {
        // Appends the page path and wx_navbar_hidden=false to the environment base URL; the other
        // web-page handlers use the same pattern.
        String urlAddr = com.melsania.mofun.net.URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-h5/private-policy/index.html?wx_navbar_hidden=false";
        Router.openURL(this, urlAddr);
    }

    public void onClickAboutMofun(View view) {
        String urlAddr = com.melsania.mofun.net.URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-h5/about-mofun/index.html?wx_navbar_hidden=false";
        Router.openURL(this, urlAddr);
    }

    public void onClickUpdateMofun(View view) {
        ThaUpdate.getInstance().checkIfNeedUpdate(this, true);
    }

    public void onClickCancelAcct(View view) {
        // The id is read before unregistering and stays "" when nobody is logged in.
        String userId = "";
        if(ThaLogin.isLogin()) {
            userId = ThaLogin.getUserInfo().getUserId();
        }

        // userId is reassigned above, so it is not effectively final; this copy lets the anonymous
        // callback use it.
        String finalUserId = userId;
        ThaLogin.execute("unregister", null, new IExecuteCallback() {
            @Override
            public void successful(Object obj) {
                // On success the screen broadcasts the refresh action, opens MainActivity, selects
                // tab 0 and finishes.
                Intent intent = new Intent();
                intent.setAction("com.melsania.mofun.goalmgmt.refresh");
                sendBroadcast(intent);

                Intent intentMain = new Intent(SettingActivity.this, MainActivity.class);
                startActivity(intentMain);
                //选择首页Tab
                TabControlHelper.sendNotifyMessageTab(SettingActivity.this, 0);
                finish();


                // The success event uses the id captured before the request and is logged only if
                // user info is still non-null.
                if(ThaLogin.getUserInfo() != null) {
                    Map<String, String> attas = new HashMap<>();
                    attas.put("id", finalUserId);
                    new ThaAnalyticsBridge().custom("setting", "cancel_account_success", attas);
                }
            }

            @Override
            public void failed(Object obj) {
                Log.d("Setting", "unregister failed");
            }
        });

        // This event is logged as soon as the request is issued, whatever its outcome.
        Map<String, String> attas = new HashMap<>();
        attas.put("id", userId);
        ThaAnalytics.onControlEvent("setting", "cancel_account", attas);
    }

    public void onClickLogout(View view) {
        // Kept so the nested ILoginCallback can finish this screen, where a bare "this" would mean
        // the callback.
        SettingActivity activity = this;

        String userId = "";
        if(ThaLogin.isLogin()) {
            userId = ThaLogin.getUserInfo().getUserId();
        }

        SimpleDialog.newInstance(null)
                .setTitleStr(getResources().getString(R.string.common_str_dialog_quit_tips))
                .setLeftStr(getResources().getString(R.string.common_str_dialog_cancel))
                .setRightStr(getResources().getString(R.string.common_str_dialog_confirm))
                .setTitleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setTitleTextSize(17)
                .setRightClickListener((tipsDialog) -> {
                    // Only the logout callback acts: it broadcasts the refresh action and closes
                    // the screen; the other outcomes are only logged.
                    ThaLogin.logout(new ILoginCallback() {
                        @Override
                        public void loginSuccess() {
                            Log.d("Setting", "logout loginSuccess");
                        }

                        @Override
                        public void loginCancel() {
                            Log.d("Setting", "logout loginCancel");
                        }

                        @Override
                        public void loginFailed() {
                            Log.d("Setting", "logout loginFailed");
                        }

                        @Override
                        public void logout() {
                            Intent intent = new Intent();
                            intent.setAction("com.melsania.mofun.goalmgmt.refresh");
                            sendBroadcast(intent);
                            activity.finish();
                        }
                    });
                    // The dialog is dismissed right after logout is requested, without waiting for
                    // a callback.
                    tipsDialog.dismiss();

                }).setMargin(53).setOutCancel(true).show(getSupportFragmentManager());

        // Logged when the confirmation dialog opens, before the user confirms or cancels.
        Map<String, String> attas = new HashMap<>();
        attas.put("id", userId);
        ThaAnalytics.onControlEvent("setting", "logout", attas);
    }

    public void onClickMofunUserSeviceProtocol(View view) {
        String urlAddr = com.melsania.mofun.net.URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-h5/user-protocol/index.html?wx_navbar_hidden=false";
        Router.openURL(this, urlAddr);
    }

    public void onClickCashOut(View view) {
        Intent intent = new Intent(this, CashOutActivity.class);
        startActivity(intent);
    }

    public void onClickNotifyManager(View view) {
        Intent intent = new Intent(this, NotifyManagerActivity.class);
        startActivity(intent);

        if(ThaLogin.getUserInfo() != null) {
            Map<String, String> attas = new HashMap<>();
            attas.put("id", ThaLogin.getUserInfo().getUserId());
            ThaAnalytics.onControlEvent("setting", "notification", attas);
        }
    }

    public void onClickGoalChallengeRule(View view) {
        String urlAddr = com.melsania.mofun.net.URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-h5/goal-challenge-rules/index.html?wx_navbar_hidden=false";
        Router.openURL(this, urlAddr);
    }

    public void onClickKefu(View view) {

        MofunNet mofunNet = MofunNet.getInstance();
        // Both failure callbacks are empty, so a failed token request leaves the screen unchanged.
        mofunNet.getAlimeToken(new MofunAbsCallback<BaseResultWraper<String>>() {
            @Override
            public void Failure(ApiResponse response) {

            }

            @Override
            public void NetError() {

            }

            @Override
            public void onSuccess(BaseResultWraper<String> response) {
                String result = response.result;
                // The returned token string is appended directly to the customer-service H5 base
                // URL.
                Router.openURL(SettingActivity.this, URLContants.getCustomerH5() + result);

            }
        });

    }
}
