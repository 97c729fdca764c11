/*
 * Shows the user's available balance and decides what the withdraw button does. Each time the
 * screen resumes, initView fetches cash info behind a loading dialog and stores it in mCashInfo.
 * bindData then formats the amount and enables the button only when the amount is at least 10.
 * clickCashOut depends on that stored result. It chooses between a month-end notice, a binding
 * prompt and the cash-out screen. The withdraw click, the detail click and the binding dialog each
 * report an analytics event carrying the user id.
 */
package com.melsania.mofun.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.amount.CashInfo;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.mofun.view.dialog.LoadingDialog;
import com.melsania.mofun.view.dialog.dialogfragment.SimpleDialog;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class MyBalanceActivity extends MofunBaseActivity {


    private TextView cashNumber;
    private Button cashOut;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance);

        cashNumber = findViewById(R.id.mybalance_cash_number);
        cashOut = findViewById(R.id.mybalance_cash_out);
        tips = findViewById(R.id.mybalance_cash_number_tips);

        // The custom number font is loaded from assets on every creation; Typeface.createFromAsset
        // throws a RuntimeException if the file is absent.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/goal_pay_num.ttf");
        cashNumber.setTypeface(fontFace);

        // One dialog instance is shared by initView and clickCashOut, so every show in either
        // method is paired with a dismiss.
        loadingDialog = new LoadingDialog.Builder(this).build();

    }

    /**
     * Every callback branch dismisses the dialog first, so neither a failure nor a network error
     * leaves it on screen.
     */
    private void initView() {
        loadingDialog.show();
        MofunNet.getInstance().cashInfo(new MofunAbsCallback<CashInfo>() {
            @Override
            public void onSuccess(CashInfo cashInfo) {
                loadingDialog.dismiss();
                // The field is set before bindData runs, because bindData reads the amount from
                // it.
                mCashInfo = cashInfo;
                bindData();
            }

            @Override
            public void Failure(ApiResponse response) {
                loadingDialog.dismiss();
                ToastUtil.showToast(MyBalanceActivity.this, response.errInfo);
            }

            @Override
            public void NetError() {
                loadingDialog.dismiss();
                ToastUtil.showToast(MyBalanceActivity.this, getResources().getString(R.string.common_str_neterr_msg));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs from onResume rather than onCreate, so the balance is reloaded after
        // returning from the cash-out or detail screens.
        initView();
    }

    public void goBack(View v) {
        finish();
    }

    /**
     * The analytics event at the end fires on every branch, including when no cash info has loaded
     * yet.
     */
    public void clickCashOut(View view) {
        loadingDialog.show();
        if (mCashInfo == null) {
            ToastUtil.showToast(this, getResources().getString(R.string.unknow_cash_info));
        } else {
            // At month end the server-supplied message fills both the toast and the tip, and the
            // button is disabled. It stays disabled until the next resume, when bindData
            // recomputes it.
            if (mCashInfo.lastDayOfMonth == true) {
                ToastUtil.showToast(MyBalanceActivity.this, mCashInfo.lastDayToast);
                tips.setText(mCashInfo.lastDayToast);
                setCashEnable(false);
            } else {
                // Clears any month-end notice left from an earlier click.
                tips.setText("");
                // A null or empty account list leads to the binding prompt. Otherwise the whole
                // CashInfo goes to the next screen as a Serializable under the key "cashInfo",
                // which the receiver must read with the same key.
                if (mCashInfo.walletCashAccountDTOList == null || mCashInfo.walletCashAccountDTOList.size() <= 0) {
                    showBindAlipayTips();
                } else {
                    Intent intent = new Intent(this, BalanceCashOutActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cashInfo", mCashInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
        loadingDialog.dismiss();

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());

        ThaAnalytics.onControlEvent(getPageName(), "withdraw", props);
    }

    /**
     * 显示绑定支付宝提示
     */
    private void showBindAlipayTips() {

        // Only the right button opens CashOutActivity; both buttons dismiss the dialog and log
        // their own event under the page name "bind_alipay_dialog".
        SimpleDialog.newInstance(null)
                .setTitleStr(getResources().getString(R.string.common_str_dialog_unbind_title))
                .setLeftStr(getResources().getString(R.string.common_str_dialog_cancel))
                .setRightStr(getResources().getString(R.string.common_str_dialog_rightnow_bind))
                .setTitleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setTitleTextSize(17)
                .setRightClickListener(dialog -> {
                    dialog.dismiss();
                    startActivity(new Intent(this, CashOutActivity.class));

                    Map<String, String> props = new HashMap<>();
                    props.put("id", ThaLogin.getUserInfo().getUserId());

                    ThaAnalytics.onControlEvent("bind_alipay_dialog", "bind", props);
                })
                .setLeftClickListener(dialog -> {
                    dialog.dismiss();

                    Map<String, String> props = new HashMap<>();
                    props.put("id", ThaLogin.getUserInfo().getUserId());

                    ThaAnalytics.onControlEvent("bind_alipay_dialog", "cancel", props);
                })
                .setMargin(53)
                .show(getSupportFragmentManager());

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());

        // The exposure event is logged once per call, right after the dialog is shown.
        ThaAnalytics.onCustomeExposurePage("bind_alipay_dialog", props);
    }


    /**
     * Stays null until the first successful fetch; clickCashOut checks for that before reading it.
     */
    private CashInfo mCashInfo;
    private TextView tips;

    public void checkDetails(View view) {
        startActivity(new Intent(this, MyBalanceDetailActivity.class));

        Map<String, String> props = new HashMap<>();
        props.put("id", ThaLogin.getUserInfo().getUserId());

        ThaAnalytics.onControlEvent(getPageName(), "query_detail", props);
    }

    /**
     * Both alpha and clickability change together, so a dimmed button (0.33) never reacts to taps.
     */
    private void setCashEnable(boolean b) {
        if (b) {
            cashOut.setAlpha(1.0f);
            cashOut.setClickable(true);
        } else {
            cashOut.setAlpha(0.33f);
            cashOut.setClickable(false);
        }
    }

    private void bindData() {
        tips.setText("");
        // Example: an availableAmount of 9 disables the button, while 10 enables it.
        cashNumber.setText(MoneyUtil.fenToYuan(Integer.valueOf(mCashInfo.availableAmount)));
        setCashEnable(mCashInfo.availableAmount >= 10);
    }

    @Override
    protected String getPageName() {
        // Used as the page name for the withdraw and detail-click analytics events.
        return "my_balance";
    }
}
