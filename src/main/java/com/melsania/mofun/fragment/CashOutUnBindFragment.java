/*
 * Lets the user bind an Alipay account for cash-out. The bind button calls binding, which fetches
 * an auth sign from MofunNet; on success AlipayAuthTask runs the Alipay SDK authorization on a
 * background thread and extracts the auth_code from its result. onPostExecute then sends that code
 * to addOrUpdateAlipayAccount; success toasts, makes the host CashOutActivity rebuild its view and
 * logs an analytics event. A server failure at either request, or an empty auth code, shows the
 * settingFailed dialog, while network errors only toast.
 */
package com.melsania.mofun.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.CashOutActivity;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.dialog.dialogfragment.SimpleDialog;
import com.melsania.thanos.core.framework.BaseFragment;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alipay.sdk.app.AuthTask;

import java.util.HashMap;
import java.util.Map;

public class CashOutUnBindFragment extends BaseFragment {

    public CashOutUnBindFragment() {
        // Required empty public constructor
    }

    public static CashOutUnBindFragment newInstance(Bundle args) {
        CashOutUnBindFragment fragment = new CashOutUnBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_cash_out_unbind, container, false);
        Button bindBtn = contentView.findViewById(R.id.cash_out_bind_btn);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //绑定
                binding();

                // This exposure event is logged as soon as the request starts, whatever its
                // outcome, and needs the logged-in user's info.
                HashMap<String, String> params = new HashMap<>();
                params.put("id", ThaLogin.getUserInfo().getUserId());
                ThaAnalytics.onCustomeExposurePage("certificate_alipay_dialog", params);

            }
        });

        return contentView;
    }

    private void binding(){

        MofunNet.getInstance().getAlipayAuthSign(new AbsCallback<String>() {
            @Override
            public void Failure(ApiResponse apiResponse) {
                settingFailed();

            }

            @Override
            public void NetError() {
                if (!isAdded()) return; // left the page meanwhile
                ToastUtil.showToast(getContext(), getResources().getString(R.string.common_str_neterr_msg));

            }

            @Override
            public void onSuccess(final String data) {
                if (!isAdded()) return; // left the page meanwhile
                // The sign is passed as the task's single argument and read back as authSign[0].
                new CashOutUnBindFragment.AlipayAuthTask(getActivity()).execute(data);
            }
        });

    }

    /**
     * Inner (non-static) class, so its callbacks can use the fragment's isAdded, getContext and
     * refreshPage.
     */
    class AlipayAuthTask extends AsyncTask<String, Void, String> {
        private Activity activity;

        public AlipayAuthTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * authV2 waits for the authorization to finish, which is why it runs here off the main
         * thread.
         */
        @Override
        protected String doInBackground(String... authSign) {
            String authCode = "";
            String s = authSign[0];
            AuthTask task = new AuthTask(activity);
            Map<String, String> result = task.authV2(s, true);
            if(result!=null){
                // Example: a result of "success=true&auth_code=X1&user_id=2" splits on "&";
                // "success=true" has the wrong key, then "auth_code=X1" splits into two parts and
                // yields "X1". A pair whose value holds another "=" splits into more than two
                // parts and is skipped, and "auth_code=" yields one part, so authCode stays "".
                String resultStr = result.get("result");
                if(!TextUtils.isEmpty(resultStr)) {
                    String[] sArr = resultStr.split("&");
                    if(sArr!=null){
                        for(String ss : sArr){
                            String[] ssArr = ss.split("=");
                            if(ssArr!=null&&ssArr.length==2&&"auth_code".equals(ssArr[0])){
                                authCode = ssArr[1];
                                break;
                            }
                        }
                    }
                }
            }
            // Returns "" when no usable auth_code was found, which onPostExecute treats as a
            // failure.
            return authCode;
        }

        @Override
        protected void onPostExecute(String authCode){
            // Runs on the main thread, so the network call and UI updates below start from there.
            if(!TextUtils.isEmpty(authCode)){
                MofunNet.getInstance().addOrUpdateAlipayAccount(authCode,new AbsCallback<Void>() {
                    @Override
                    public void Failure(ApiResponse apiResponse) {
                        settingFailed();
                    }

                    @Override
                    public void NetError() {
                        if (!isAdded()) return; // left the page meanwhile
                        ToastUtil.showToast(getContext(),getResources().getString(R.string.common_str_neterr_msg));

                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (!isAdded()) return; // left the page meanwhile
                        ToastUtil.showToast(getContext(),getResources().getString(R.string.bind_success));
                        refreshPage();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", ThaLogin.getUserInfo().getUserId());
                        // The "ok" event is logged only after the server accepts the auth code.
                        ThaAnalytics.onControlEvent("certificate_alipay_dialog", "ok", params);

                    }
                });
            }else{
                settingFailed();
            }

        }

    }

    /**
     * Single-button notice telling the user the Alipay setting failed; skipped once the fragment
     * is detached, since getContext() would then be null.
     */
    private void settingFailed() {
        if (!isAdded()) return; // left the page meanwhile
        SimpleDialog.newInstance(null)
                .setTitleStr(getContext().getResources().getString(R.string.common_str_dialog_setting_fail))
                .setMessageStr(getContext().getResources().getString(R.string.common_str_dialog_setting_alipay_tips))
                .setLeftStr(getContext().getResources().getString(R.string.common_str_dialog_i_know))
                .setTitleTextSize(17)
                .setMargin(53)
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * The host activity must be a CashOutActivity; any other host makes the cast throw.
     */
    private void refreshPage() {
        ((CashOutActivity) getActivity()).initView();

    }

}
