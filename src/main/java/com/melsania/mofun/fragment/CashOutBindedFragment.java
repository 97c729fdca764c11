/*
 * Shows the already-bound cash-out account and lets the user unbind it. The user name comes from
 * the "userName" argument and is shown in the layout. Tapping the unbind button opens a
 * confirmation dialog; only its right button calls unbind, which asks MofunNet to remove the
 * account and keeps the dialog open until an answer arrives. Every callback dismisses that dialog;
 * failure toasts the server's error text, a network error toasts a generic message, and success
 * toasts and asks the host CashOutActivity to rebuild its view.
 */
package com.melsania.mofun.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.CashOutActivity;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.dialog.dialogfragment.SimpleDialog;
import com.melsania.thanos.core.framework.BaseFragment;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;

public class CashOutBindedFragment extends BaseFragment {
    public CashOutBindedFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle should carry "userName"; if the key is missing the name shows as empty text.
     */
    public static CashOutBindedFragment newInstance(Bundle args) {
        CashOutBindedFragment fragment = new CashOutBindedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_cash_out_binded, container, false);
        Button unbindBtn = contentView.findViewById(R.id.cash_out_unbind_btn);
        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDialog.newInstance(null)
                        .setTitleStr(getContext().getResources().getString(R.string.common_str_dialog_unbind_tips))
                        .setLeftStr(getContext().getResources().getString(R.string.common_str_dialog_cancel))
                        .setRightStr(getContext().getResources().getString(R.string.common_str_dialog_confirm))
                        .setTitleTypeface(Typeface.defaultFromStyle(0))
                        .setTitleTextSize(17)
                        .setRightClickListener(dialog -> unbind(dialog))
                        .setMargin(53)
                        .show(CashOutBindedFragment.this.getActivity().getSupportFragmentManager());
            }
        });

        TextView userNameTextView = contentView.findViewById(R.id.cashout_bind_username);
        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance with a non-null bundle.
        userNameTextView.setText(getArguments().getString("userName",""));

        return contentView;
    }

    /**
     * Each callback dismisses the dialog before anything else, so it closes whatever the outcome.
     */
    final void unbind(final Dialog dialog){
//解除绑定
        MofunNet.getInstance().removeCashOutAccount(1, new AbsCallback<Void>() {
            @Override
            public void Failure(ApiResponse apiResponse) {
                dialog.dismiss();
                ToastUtil.showToast(getContext(),apiResponse.errInfo);

            }

            @Override
            public void NetError() {
                dialog.dismiss();
                // After the page is detached, getContext() would be null, so the toast is skipped.
                if (!isAdded()) return; // left the page meanwhile
                ToastUtil.showToast(getContext(),getContext().getResources().getString(R.string.common_str_neterr_msg));
            }

            @Override
            public void onSuccess(Void data) {
                dialog.dismiss();
                if (!isAdded()) return; // left the page meanwhile
                ToastUtil.showToast(getContext(),getResources().getString(R.string.unbind_success));
                // 刷新页面
                refreshPage();
            }
        });

    }

    /**
     * The host activity must be a CashOutActivity; with any other host the cast throws
     * ClassCastException.
     */
    private void refreshPage() {
        ((CashOutActivity) getActivity()).initView();

    }


}
