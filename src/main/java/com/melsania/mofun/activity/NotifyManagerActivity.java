/*
 * Loads five notification switches from the server and sends each toggle back. Keys 1 to 5 map to
 * the comment, praised, followed, sign-card and target switches, and each is shown open when
 * ifOpen is 1. Each click handler receives the clicked view and sends that switch's key with 1
 * when it is open and 2 when it is closed. It then logs an analytics event whose type is "0" when
 * open and "1" when closed. NotifyCallback flips the switch back if the request fails.
 */
package com.melsania.mofun.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.BaseListWraper;
import com.melsania.mofun.entity.setting.QuerySwtichResDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.switchbutton.SwitchView;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.anynetwork.client.ICallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyManagerActivity extends MofunBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_manager);

        // The switches are locals captured by the query callback, so the load can only set their
        // state during onCreate.
        SwitchView commentSwitch = findViewById(R.id.comment_switch);
        SwitchView bePraisedSwitch = findViewById(R.id.be_praised_switch);
        SwitchView beFollowedSwitch = findViewById(R.id.be_followed_switch);
        SwitchView signCardSwitch = findViewById(R.id.sign_card_switch);
        SwitchView targetSwitch = findViewById(R.id.target_switch);

        MofunNet.getInstance().batchQuerySwitch(new MofunAbsCallback<BaseListWraper<QuerySwtichResDTO>>() {
            @Override
            public void onSuccess(BaseListWraper<QuerySwtichResDTO> wraper) {
                List<QuerySwtichResDTO> list = wraper.result;
                // Items with any key other than 1 to 5 are ignored.
                for (QuerySwtichResDTO item : list) {
                    if (item.switchKey == 1) {
                        commentSwitch.setOpened(item.ifOpen == 1);
                    } else if (item.switchKey == 2) {
                        bePraisedSwitch.setOpened(item.ifOpen == 1);
                    } else if (item.switchKey == 3) {
                        beFollowedSwitch.setOpened(item.ifOpen == 1);
                    } else if (item.switchKey == 4) {
                        signCardSwitch.setOpened(item.ifOpen == 1);
                    } else if (item.switchKey == 5) {
                        targetSwitch.setOpened(item.ifOpen == 1);
                    }

                }
            }

            @Override
            public void Failure(ApiResponse response) {
                ToastUtil.showToast(NotifyManagerActivity.this, response.errInfo);
            }

            @Override
            public void NetError() {
                ToastUtil.showToast(NotifyManagerActivity.this, getResources().getString(R.string.common_str_neterr_msg));
            }
        });

    }

    public void goBack(View view) {
        finish();
    }

    public void commentSwitch(View view) {
        SwitchView switchView = (SwitchView) view;
        // Example: if the switch is open, this sends operateSwitch(1, 1, …) and logs type "0".
        MofunNet.getInstance().operateSwitch(1, switchView.isOpened() ? 1 : 2, new NotifyCallback(switchView));

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());
        props.put("type", switchView.isOpened() ? "0" : "1");

        ThaAnalytics.onControlEvent("notification_management", "comment", props);
    }

    public void bePraisedSwitch(View view) {
        SwitchView switchView = (SwitchView) view;
        MofunNet.getInstance().operateSwitch(2, switchView.isOpened() ? 1 : 2, new NotifyCallback(switchView));

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());
        props.put("type", switchView.isOpened() ? "0" : "1");

        ThaAnalytics.onControlEvent("notification_management", "like", props);
    }

    public void beFollowedSwitch(View view) {
        SwitchView switchView = (SwitchView) view;
        MofunNet.getInstance().operateSwitch(3, switchView.isOpened() ? 1 : 2, new NotifyCallback(switchView));

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());
        props.put("type", switchView.isOpened() ? "0" : "1");

        ThaAnalytics.onControlEvent("notification_management", "attention", props);
    }

    public void signCardSwitch(View v) {
        SwitchView view = (SwitchView) v;
        MofunNet.getInstance().operateSwitch(4, view.isOpened() ? 1 : 2, new NotifyCallback(view));

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());
        props.put("type", view.isOpened() ? "0" : "1");

        ThaAnalytics.onControlEvent("notification_management", "remind", props);
    }

    public void targetSwitch(View v) {
        SwitchView view = (SwitchView) v;
        MofunNet.getInstance().operateSwitch(5, view.isOpened() ? 1 : 2, new NotifyCallback(view));

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());
        props.put("type", view.isOpened() ? "0" : "1");

        ThaAnalytics.onControlEvent("notification_management", "target", props);
    }

    /**
     * Each instance holds the switch it serves. Success leaves the switch as the user set it,
     * while both failure paths toggle it and show a toast. As an inner class it uses the activity
     * for toasts and resources.
     */
    class NotifyCallback implements ICallback {

        SwitchView view;

        NotifyCallback(SwitchView view) {
            this.view = view;
        }

        @Override
        public void Success(String json) {
        }

        @Override
        public void Failure(ApiResponse response) {
            // The switch flips from its state at response time, not from a saved value. If the
            // user toggles again before the response arrives, the flip applies to that newer
            // state.
            boolean flag = view.isOpened();
            view.setOpened(!flag);
            ToastUtil.showToast(NotifyManagerActivity.this, response.errInfo);
        }

        @Override
        public void NetError() {
            boolean flag = view.isOpened();
            view.setOpened(!flag);
            ToastUtil.showToast(NotifyManagerActivity.this, getResources().getString(R.string.common_str_neterr_msg));
        }
    }
}
