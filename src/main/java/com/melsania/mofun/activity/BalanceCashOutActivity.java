/*
 * Cash-out screen where the user types an amount that is checked while typing and then submitted
 * to the withdrawal API. CashInfo arrives in the "cashInfo" intent extra and supplies the limits
 * and the account to pay into. Each text change is posted to mHandler, which trims input to two
 * decimals, restores the previous text when the amount exceeds the smaller of availableCashQuota
 * and availableAmount, and enables the button only from 10 upward. confirmCashOut checks again,
 * shows a loading dialog and calls MofunNet.cash.
 */
package com.melsania.mofun.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.amount.CashInfo;
import com.melsania.mofun.entity.amount.MyCashResDTO;
import com.melsania.mofun.entity.amount.WalletCashAccountDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.ButtonUtils;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.mofun.view.dialog.LoadingDialog;
import com.melsania.mofun.view.dialog.dialogfragment.CashOutCompleteDialog;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.concurrent.atomic.AtomicReference;

public class BalanceCashOutActivity extends MofunBaseActivity {
    private TextView toUser, availableNum, cashOutAll;
    private EditText cashOutAmount;
    private ImageView clearBtn;
    private Button cashOut;
    private WalletCashAccountDTO mAlipayAccountDTO;
    private CashInfo mCashInfo;
    /**
     * Holds the text as it was just before the latest edit, set in beforeTextChanged, so the
     * handler can restore it when a new amount is over the limit.
     */
    private AtomicReference<String> preAmount = new AtomicReference<>();
    LoadingDialog mDialogWaiting;
    /**
     * The Handler is created with the activity on the main thread, so messages run there after the
     * TextWatcher callback has returned, which lets handleMessage call setText on the same
     * EditText.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {

            if (msg.what == 0) {
                try {
                    final CharSequence s = (CharSequence)msg.obj;
                    // Keeps at most two digits after the point. For "12.345", indexOf(".") is 2
                    // and len = 6 - 1 - 2 = 3, so the text becomes subSequence(0, 5) = "12.34".
                    // That setText fires the watcher again, and the new message does the limit
                    // check, so this pass returns.
                    if(s.toString().contains(".")) {
                        int len = s.length() - 1 - s.toString().indexOf(".");
                        if (len > 2) {
                            final CharSequence news = s.toString().subSequence(0, s
                                    .toString().indexOf(".") + 3);
                            cashOutAmount.setText(news);
                            cashOutAmount.setSelection(news.length());
                            return;
                        }
                    }

                    // A lone "." becomes "0." with the cursor placed after the point.
                    if(s.toString().trim().equals(".")){
                        final CharSequence news = "0"+msg.obj;
                        cashOutAmount.setText(news);
                        cashOutAmount.setSelection(2);
                        return;
                    }
                    // cashNum is compared with the smaller of the two CashInfo limits; if it is
                    // over, the previous text comes back with a toast showing that maximum. Below
                    // 10 the button stays disabled. A null mCashInfo or text that cannot be
                    // converted throws into the catch, which also disables the button.
                    int cashNum = Integer.valueOf(MoneyUtil.yuanToFen(msg.obj));
                    if(cashNum > Math.min(mCashInfo.availableCashQuota,mCashInfo.availableAmount)){
                        cashOutAmount.setText(preAmount.get());
                        cashOutAmount.setSelection(preAmount.get().length()-1);
                        String numStr = String.format(getResources().getString(R.string.format_max_cash_out_num2),
                                MoneyUtil.fenToYuan(Math.min(mCashInfo.availableCashQuota,mCashInfo.availableAmount),true));
                        ToastUtil.showToast(BalanceCashOutActivity.this,numStr);
                    }else if(cashNum < 10){
                        setCashEnable(false);
                    }else {
                        setCashEnable(true);
                    }

                } catch(Exception e){
                    setCashEnable(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance_cash_out);
        toUser = (TextView) findViewById(R.id.mybalance_cash_out_touserdesc);
        cashOutAmount = (EditText) findViewById(R.id.mybalance_cash_out_amount);
        clearBtn = (ImageView)findViewById(R.id.balance_number_clear);
        availableNum = (TextView) findViewById(R.id.mybalance_cash_available_num);
        cashOutAll = (TextView)findViewById(R.id.mybalance_cash_out_all_btn);
        cashOut = (Button)findViewById(R.id.cash_out_btn);

        setCashEnable(false);

        // beforeTextChanged records the old text first, and onTextChanged only posts the new text,
        // so every check and rewrite happens in mHandler.
        cashOutAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preAmount.set(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Message msg = new Message();
                msg.obj = s;
                msg.what = 0;
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    clearBtn.setVisibility(View.GONE);
                }else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        clearBtn.setOnClickListener((view)->{
                cashOutAmount.setText("");
        });
        // Fills in the largest allowed amount, the smaller of the two limits converted by
        // fenToYuan; without CashInfo, a toast says the cash info is unknown instead.
        cashOutAll.setOnClickListener((view)->{
                if(mCashInfo != null) {
                    String cashOutAmountStr = MoneyUtil.fenToYuan(Math.min(mCashInfo.availableCashQuota, mCashInfo.availableAmount));
                    cashOutAmount.setText(cashOutAmountStr);
                    cashOutAmount.setSelection(cashOutAmountStr.length());
                }else {
                    ToastUtil.showToast(BalanceCashOutActivity.this, getResources().getString(R.string.unknow_cash_info));
                }
        });

        cashOut.setOnClickListener((View view)->confirmCashOut(cashOutAmount.getText().toString()));
        setCashEnable(false);

        initview();
    }

    private void initview() {
        // The loading dialog is built once and reused for every submission.
        if(mDialogWaiting == null){
            mDialogWaiting = new LoadingDialog.Builder(this).build();
        }
        Intent intent  = getIntent();
        if(intent == null){
            return;
        }
        CashInfo tempCashInfo = (CashInfo)intent.getExtras().getSerializable("cashInfo");
        mCashInfo = tempCashInfo;
        if(mCashInfo != null) {
            // If several accounts have accountType 1, the loop keeps the last one. Without such an
            // account, the payee line and the available-amount text stay unset.
            for (WalletCashAccountDTO accountDTO : mCashInfo.walletCashAccountDTOList) {
                if (accountDTO.accountType == 1) {
                    mAlipayAccountDTO = accountDTO;
                }
            }
        }
        if(mAlipayAccountDTO != null) {
            handleTextViewImg(toUser,mAlipayAccountDTO.userName);
            String availableNumStr = String.format(getResources().getString(R.string.format_max_cash_out_num),
                    MoneyUtil.fenToYuan(Math.min(mCashInfo.availableCashQuota,mCashInfo.availableAmount),true));
            availableNum.setText(availableNumStr);
        }
    }

    private void handleTextViewImg(TextView textView, String userName){
        final String userDetail = String.format(getResources().getString(R.string.format_cash_out_username),userName);
        SpannableStringBuilder builder = new SpannableStringBuilder(userDetail);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_common_small_alipay_logo);
        // The icon is 18dp square and offset 15dp inside its span. It replaces the single
        // character at index 5 of the formatted text, so that string needs at least six characters
        // or setSpan throws.
        drawable.setBounds(UIUitls.dp2px(this,15),0,UIUitls.dp2px(this,33),UIUitls.dp2px(this,18));
        builder.setSpan(new ImageSpan(drawable), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public void goBack(View v) {
        this.finish();
    }

    public void confirmCashOut(String strNum) {
        if (ButtonUtils.isFastDoubleClick(R.id.cash_out_btn)) {
            return;
        }
        // The minimum is checked again because the amount is re-read from the text here; an amount
        // that cannot be converted lands in the catch with a cash_num_error toast.
        Integer cashOutAmount = null;
        try {
            cashOutAmount = Integer.valueOf(MoneyUtil.yuanToFen(strNum));
            if(cashOutAmount<10){
                ToastUtil.showToast(this, getResources().getString(R.string.cash_error_less_than_01));
                return;
            }
            // The dialog is shown before the request, and each of the three callbacks dismisses it
            // first.
            mDialogWaiting.show();
            MofunNet.getInstance().cash(cashOutAmount, new MofunAbsCallback<MyCashResDTO>() {
                @Override
                public void onSuccess(MyCashResDTO cashResDTO) {
                    mDialogWaiting.dismiss();
                    ToastUtil.showToast(BalanceCashOutActivity.this,getResources().getString(R.string.cash_success_tips));
                    CashOutCompleteDialog.newInstance().setCompleteClickListener(dialog->{
                        Intent intent = new Intent(BalanceCashOutActivity.this,MyBalanceActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, when MyBalanceActivity is already in the
                        // task, the activities above it, this one included, are closed instead of
                        // another balance screen being pushed on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BalanceCashOutActivity.this.startActivity(intent);
                        dialog.dismiss();
                    }).show(getSupportFragmentManager());
                }

                @Override
                public void Failure(ApiResponse response) {
                    mDialogWaiting.dismiss();
                    ToastUtil.showToast(BalanceCashOutActivity.this,response.errInfo);
                }

                @Override
                public void NetError() {
                    mDialogWaiting.dismiss();
                    ToastUtil.showToast(BalanceCashOutActivity.this,getResources().getString(R.string.common_str_neterr_msg));
                }
            });
        }catch (Exception e){
            ToastUtil.showToast(this, getResources().getString(R.string.cash_num_error));
        }
    }

    /**
     * The disabled state is shown by 0.33 alpha plus setClickable(false); confirmCashOut does not
     * read this state and checks the amount itself.
     */
    private void setCashEnable(boolean enable) {
        if(enable){
            cashOut.setAlpha(1.0F);
            cashOut.setClickable(true);
        }else {
            cashOut.setAlpha((float) 0.33);
            cashOut.setClickable(false);
        }
    }
}
