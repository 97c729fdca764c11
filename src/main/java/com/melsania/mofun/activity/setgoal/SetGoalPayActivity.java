/*
 * Lets the user pick and pay a deposit for a goal, in one of two modes chosen in onCreate from
 * intent extras: a positive totalDays means creating a new goal from preset deposit tiers plus a
 * custom-amount cell, and a non-empty id means joining an existing goal whose fixed deposit is
 * fetched from the server. The next button sends a create or join request. When the response
 * carries a trade signature, toPay opens the payment flow, and the success status leads to an
 * order check before the success dialog; without a signature the dialog shows at once. Fields such
 * as payOrderId, payObjectiveId, goalBeginDate and goalName carry response data from the network
 * callbacks to the dialogs. The dialog buttons open the goal detail screen and close the whole
 * flow through finishAll.
 */
package com.melsania.mofun.activity.setgoal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.CreatGoalResult;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.utils.keybroad.KeybroadHelper;
import com.melsania.mofun.view.dialog.LoadingDialog;
import com.melsania.sdk.paymanager.MFPayType;
import com.melsania.sdk.paymanager.PayTypeManager;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.SPHelper;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.widget.dialog.CustomDialog;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetGoalPayActivity extends SetGoalBaseActivity implements AdapterView.OnItemClickListener {

    private GridView depositGv;
    private EditText depositEt;
    private TextView payTypeTv, payTipTv, alipayTv, depositTipTv;
    /**
     * Upper bound for a typed amount in create mode, taken from the third tier (or the last one if
     * there are fewer). With the default "more" list the tiers are 0, 50 and 100, so the bound is
     * 100.
     */
    private int maxDeposit;
    private List<GridData> moneyData;
    private Adapter adapter;
    /**
     * Starting value passed to StartUpUtils.getLessChallengeMoney, whose result replaces it in
     * initMoney. With these values the tiers become 0, 5 and 10 after division by 100.
     */
    private String lessChallengeMoney = "0#500#1000";
    private String moreChallengeMoney = "0#5000#10000";
    private int totalDays;
    private String goalName;
    private String goalBeginDate;
    private String pattern = "yyyy-MM-dd";
    private String joinBeginDate;
    private String objectiveId;
    private Dialog loadingDialog;
    /**
     * Set in onPause and cleared in onResume, so the payment callback can tell whether the screen
     * is in the background.
     */
    private boolean isPause;
    /**
     * Marks a payment failure that arrived while paused, so onResume can show the toast that was
     * held back.
     */
    private boolean isShowPayFail;
    /**
     * Kept in a field so onDestroy can unregister the same callback from PayTypeManager.
     */
    private PayTypeManager.PayCallback payCallback;
    /**
     * 1 for create mode, 2 for join mode, and 0 when neither extra was given, in which case
     * nextClick only re-enables the button.
     */
    private int openType;
    /**
     * Filled from the create or join response. checkCreateOrder reads the order id, and the
     * dialogs read the objective id.
     */
    private Long payOrderId;
    private Long payObjectiveId;
    /**
     * Last keyboard height reported by KeybroadHelper, compared with the next report to detect the
     * keyboard closing.
     */
    private int preKeybroadOffset;
    /**
     * Index values stored under ENV_KEY in SPHelper. Only ENV_DAILY changes behaviour here, by
     * switching payment to sandbox.
     */
    private static final int ENV_RELEASE = 0;
    private static final int ENV_PRE = 1;
    private static final int ENV_DAILY = 2;
    private static final String ENV_KEY = "env_index_key";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // openType and the join-mode loading dialog are set before super.onCreate. The overridden
        // getPageName reads openType.
        totalDays = getIntent().getIntExtra("totalDays", 0);
        objectiveId = getIntent().getStringExtra("id");
        if (totalDays > 0) {
            openType = 1;
        } else if (!TextUtils.isEmpty(objectiveId)) {
            openType = 2;
            // Shown only in join mode. Each getParticipateMoney callback dismisses it.
            loadingDialog = new LoadingDialog.Builder(this).build();
            loadingDialog.show();
        }
        super.onCreate(savedInstanceState);
        depositGv = (GridView) findViewById(R.id.deposit_gv);
        depositEt = (EditText) findViewById(R.id.deposit_et);
        alipayTv = (TextView) findViewById(R.id.alipay_tv);
        payTypeTv = (TextView) findViewById(R.id.payType_tv);
        payTipTv = (TextView) findViewById(R.id.payTip_tv);
        depositTipTv = (TextView) findViewById(R.id.depositTip_tv);
        // Above Lollipop the title bar gets a 0.5dp elevation. Older versions show a separate
        // shadow view instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setElevation(findViewById(R.id.title_layout), UIUitls.dp2px(this, 0.5f));
        } else {
            findViewById(R.id.tab_shadow).setVisibility(View.VISIBLE);
        }
        initView();
    }

    private void initView() {
        // With neither a day count nor an id there is nothing to pay for, so the screen is
        // finished.
        if (totalDays == 0 && TextUtils.isEmpty(objectiveId)) {
            finish();
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/goal_pay_num.ttf");
        depositEt.setTypeface(typeface);
        // The amount field stays locked until the custom cell is tapped in onItemClick.
        depositEt.setEnabled(false);


        if (openType == 1) {
            depositTipTv.setVisibility(View.GONE);
            moneyData = new ArrayList<>();
            String[] moneys = initMoney();
            // Picks index 2 when there are three or more amounts, otherwise the last one.
            // initMoney always returns three, so this is the third tier.
            maxDeposit = Integer.valueOf(moneys[(moneys.length < 3 ? moneys.length - 1 : 2)]);

            for (int i = 0; i < moneys.length; i++) {
                moneyData.add(new GridData(moneys[i], false));
            }
            // Preselects the second tier in the field. This matches adapter.setSelect(1) further
            // down, so the field and the highlighted cell agree.
            depositEt.setText(moneyData.get(1).getMoneyNum());
            depositEt.setSelection(moneyData.get(1).getMoneyNum().length());
            //初始化键盘监听器
            KeybroadHelper.getInstance().setKeyBoardListener(this, depositEt, new KeybroadHelper.KeyBoardListener() {
                @Override
                public void show(int keybroadHeight) {
                    // A drop from above 150 px to below 150 px is taken as the keyboard closing.
                    // The field is then locked again, and blank text becomes "0" so
                    // afterTextChanged and creatGoal always see a number.
                    if (preKeybroadOffset > 150) {
                        if (keybroadHeight < 150) {//关闭键盘
                            if (preKeybroadOffset > keybroadHeight) {
                                depositEt.setEnabled(false);
                                depositEt.setFocusableInTouchMode(false);
                                if (TextUtils.isEmpty(depositEt.getText().toString().trim())) {
                                    depositEt.setText("0");
                                }

                            }
                        }

                    }

                    preKeybroadOffset = keybroadHeight;
                }
            });
            depositEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().length() > 0) {
                        // An amount over maxDeposit has the newly typed characters removed, then a
                        // toast gives the allowed range for short or long goals. With a max of
                        // 100, typing 5 after "10" gives "105" with start 2, which equals
                        // length-1, so the text goes back to "10".
                        if (Integer.valueOf(s.toString()) > maxDeposit) {
                            CharSequence content = s;
                            if (start == 0) {
                                // An insert at the front drops the first count characters. An
                                // insert in the middle drops only the one character at start.
                                content = s.subSequence(count, s.length());//从count处截取字符串
                            } else if (start == s.length() - 1) {
                                content = s.subSequence(0, s.length() - 1);//从头开始截取 到s.length()-1的字符串
                            } else {//说明截取字符串的返回在中间
                                StringBuffer sb = new StringBuffer();
                                sb.append(s.subSequence(0, start));
                                sb.append(s.subSequence(start + 1, s.length()));
                                content = sb;
                            }
                            // setText runs this watcher again on the trimmed text, which by then
                            // is within range.
                            depositEt.setText(content);
                            depositEt.setSelection(content.length());
                            if (totalDays > 7) {
                                ToastUtil.showToast(SetGoalPayActivity.this, "7天以上目标挑战金在0-" + maxDeposit + "之间");
                            } else {
                                ToastUtil.showToast(SetGoalPayActivity.this, "7天内目标挑战金在0-" + maxDeposit + "之间");
                            }
                        }
                        // Strips one leading zero per pass, so "05" becomes "5". Because setText
                        // re-enters the watcher, "007" also ends as "7".
                        if (s.toString().length() > 1) {
                            int num = Character.getNumericValue(s.charAt(0));
                            if (num == 0) {//限制输入0或者00的情况
                                CharSequence content = s.subSequence(1, s.length());//去掉开头的0

                                depositEt.setText(content);
                                depositEt.setSelection(content.length());
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A zero amount means nothing to pay, so the button shows the plain start
                    // label and the payment hint is hidden. Empty or non-zero text shows the pay
                    // label.
                    if (s.toString().length() > 0 && Integer.valueOf(s.toString()) == 0) {
                        nextBtn.setText(R.string.begin_string);
                        alipayTv.setVisibility(View.GONE);
                    } else {
                        nextBtn.setText(R.string.pay_begin_string);
                        alipayTv.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The custom cell is appended as the fourth item. onItemClick treats position 3 as
            // custom, and Adapter.getCount shows at most four cells.
            GridData gridData = new GridData("自定义", false);
            moneyData.add(gridData);
            adapter = new Adapter(this, moneyData, typeface);
            depositGv.setAdapter(adapter);
            depositGv.setOnItemClickListener(this);
            adapter.setSelect(1);
        } else if (openType == 2) {
            // Join mode has a fixed deposit, so the tier grid is hidden and the field shows "0"
            // until getParticipateMoney fills in the real amount.
            payTypeTv.setText(getResources().getString(R.string.participate_pay_title));
            payTipTv.setText(getResources().getString(R.string.participate_pay_tip));
            depositGv.setVisibility(View.GONE);
            depositEt.setText("0");
            depositEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // numberLength returns 0 for the "-" placeholder set when the fetch fails.
                    // That keeps Integer.valueOf from reading it and leaves the pay label shown.
                    if (numberLength(s.toString()) > 0 && Integer.valueOf(s.toString()) == 0) {
                        nextBtn.setText(R.string.begin_string);
                        alipayTv.setVisibility(View.GONE);
                    } else {
                        nextBtn.setText(R.string.pay_begin_string);
                        alipayTv.setVisibility(View.VISIBLE);
                    }
                }
            });
            getParticipateMoney();
        }

    }

    /**
     * Builds the three preset tiers. Amounts come as "#"-separated values in hundredths of the
     * displayed unit, and each is divided by 100. Goals over 7 days use the "more" list, all
     * others the "less" list. Only the first three values are read, and any slot past the end of
     * the list repeats the value before it.
     */
    private String[] initMoney() {

        String[] moneys = new String[3];
        // Both lists are refreshed from StartUpUtils on every call. Each entry must parse as an
        // integer.
        lessChallengeMoney = StartUpUtils.getLessChallengeMoney(this,lessChallengeMoney);
        moreChallengeMoney = StartUpUtils.getMoreChallengeMoney(this,moreChallengeMoney);
        String[] moreMoneys = moreChallengeMoney.split("#");
        String[] lessMoneys = lessChallengeMoney.split("#");

        // Example: "0#5000" with totalDays 10 gives 0, 50 and 50, because the missing third slot
        // copies the second.
        if (totalDays > 7) {
            for (int i = 0; i < 3; i++) {
                if (i < moreMoneys.length)//根据服务端下发的数据初始化 不能超过三个数字
                    moneys[i] = String.valueOf(Integer.valueOf(moreMoneys[i])/100);
                else
                    moneys[i] = moneys[i - 1];
            }
        } else {
            for (int i = 0; i < 3; i++) {
                if (i < lessMoneys.length)//根据服务端下发的数据初始化 不能超过三个数字
                    moneys[i] = String.valueOf(Integer.valueOf(lessMoneys[i])/100);
                else
                    moneys[i] = moneys[i - 1];
            }
        }
        return moneys;
    }

    @Override
    public void backClick() {
        finish();
    }

    @Override
    public void nextClick() {
        // Disabled to stop repeat taps. Every branch that does not go on to a request re-enables
        // it, and the request callbacks re-enable it themselves.
        nextBtn.setEnabled(false);
        Map<String, String> controlProps = new HashMap<>();
        if (openType == 2) {
            controlProps.put("id", objectiveId);
        }
        // The analytics event goes out before the request, with the objective id attached only in
        // join mode.
        ThaAnalytics.onControlEvent(getPageName(), "pay", controlProps);
        if (openType == 1) {
            creatGoal();
        } else if (openType == 2) {
            // "-" is what getParticipateMoney leaves after a failed fetch, so joining is refused
            // with a toast instead.
            if (!"-".equals(depositEt.getText().toString())) {
                joinGoal();
            } else {
                nextBtn.setEnabled(true);
                ToastUtil.showToast(this, "支付发生错误");
            }
        } else {
            nextBtn.setEnabled(true);
        }

    }

    /**
     * 创建目标
     */
    private void creatGoal() {

        // All goal settings come from the intent that started this screen. dayString is also kept
        // as the goal's begin date for isTomorrow.
        int targetType = getIntent().getIntExtra("targetType", 0);
        String targetName = getIntent().getStringExtra("targetName");
        String targetDesc = getIntent().getStringExtra("TargetDesc");
        String picUrl = getIntent().getStringExtra("picUrl");
        String dayString = getIntent().getStringExtra("dayString");
        int minInterval = getIntent().getIntExtra("offDays", 0);
        // A blank amount sends nothing. The button is re-enabled so the user can try again.
        if (TextUtils.isEmpty(depositEt.getText().toString().trim())) {
            nextBtn.setEnabled(true);
            return;
        }
        // The displayed amount is multiplied by 100, reversing the division in initMoney. For
        // example, 50 is sent as 5000.
        int bettingAmount = Integer.valueOf(depositEt.getText().toString().trim()) * 100;
        MofunNet.getInstance().creatObjective(targetType, targetName, targetDesc, picUrl, dayString, totalDays, minInterval, bettingAmount, new MofunAbsCallback<CreatGoalResult>() {
            @Override
            public void onSuccess(CreatGoalResult result) {
                // Saved for the paths after payment, which need the begin date, name and ids after
                // this callback has returned.
                goalBeginDate = dayString;
                payOrderId = result.getOrderId();
                payObjectiveId = result.getObjectiveId();
                goalName = targetName;
                // A trade signature means money is due, so payment starts. Without one, the goal
                // needs no payment and the success dialog shows directly.
                if (!TextUtils.isEmpty(result.getTradeSign())) {
                    toPay(result.getTradeSign());
                } else {
                    nextBtn.setEnabled(true);
                    try {
                        showDialog(isTomorrow(goalBeginDate), payObjectiveId, goalName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void Failure(ApiResponse response) {
                nextBtn.setEnabled(true);
                ToastUtil.showToast(SetGoalPayActivity.this, response.errInfo);
            }

            @Override
            public void NetError() {
                nextBtn.setEnabled(true);
            }
        });
    }

    private void showDialog(boolean isTomorrow, final Long objectiveId, final String objectiveName) {
        String tip;
        int title;
        // The message depends on whether the goal starts tomorrow or on another day.
        if (!isTomorrow)
            tip = getResources().getString(R.string.today_creat_msg);
        else
            tip = getResources().getString(R.string.tomorrow_creat_msg);
        // Join mode uses the join-success title and also sends the analytics events below. Create
        // mode only changes the title.
        if (openType == 2) {
            title = R.string.join_success;
        } else {
            title = R.string.creat_success;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setBackground(Color.parseColor("#FCFCFC"), UIUitls.dp2px(SetGoalPayActivity.this, 12f))
                .setTitle(title)
                .setTitleColor(getResources().getColor(R.color.color_030303))
                .setTitleSizeSp(17)
                .setTitleTBPadding(new int[]{UIUitls.dp2px(this, 20f), UIUitls.dp2px(this, 5f)})
                .setMessage(tip)
                .setMessageColor(getResources().getColor(R.color.color_676767))
                .setMessageSizeSp(14)
                .setMessageTBPadding(new int[]{UIUitls.dp2px(this, 5f), UIUitls.dp2px(this, 20f)})
                // The builder takes an int, 1 meaning "not cancelable"; 0 keeps the cancelable default.
                .setCanceledOnTouchOutside(0)
                .setCanceled(0);
        // A goal that does not start tomorrow offers two buttons. Writing a diary passes the goal
        // name on to the detail screen, and declining passes no name. A goal starting tomorrow
        // gets a single acknowledge button.
        if (!isTomorrow)
            builder.setPositiveButton(R.string.write_diary_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (openType == 2) {
                        Map<String, String> controlProps = new HashMap<>();
                        controlProps.put("id", String.valueOf(objectiveId));
                        ThaAnalytics.onControlEvent("target_join_dialog", "write_diary", controlProps);
                    }
                    dialog.dismiss();
                    toDetail(objectiveId, objectiveName);
                }
            }).setPositiveButtonTextColor(getResources().getColor(R.color.color_3D80FF))
                    .setPositiveButtonTextSizeSp(17)
                    .setPositiveButtonHeight(UIUitls.dp2px(this, 44))
                    .setNegativeButton(R.string.donot_write, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (openType == 2) {
                                Map<String, String> controlProps = new HashMap<>();
                                controlProps.put("id", String.valueOf(objectiveId));
                                ThaAnalytics.onControlEvent("target_join_dialog", "no_write", controlProps);
                            }
                            dialog.dismiss();
                            toDetail(objectiveId, null);
                        }
                    }).setNegativeButtonTextColor(getResources().getColor(R.color.color_3D80FF))
                    .setNegativeButtonTextSizeSp(17)
                    .setNegativeButtonHeight(UIUitls.dp2px(this, 44));
        else
            builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (openType == 2) {
                        Map<String, String> controlProps = new HashMap<>();
                        controlProps.put("id", String.valueOf(objectiveId));
                        ThaAnalytics.onControlEvent("target_join_dialog", "i_know", controlProps);
                    }
                    dialog.dismiss();
                    toDetail(objectiveId, null);
                }
            }).setPositiveButtonTextColor(getResources().getColor(R.color.color_3D80FF))
                    .setPositiveButtonTextSizeSp(17)
                    .setPositiveButtonHeight(UIUitls.dp2px(this, 44));
        if (openType == 2) {
            Map<String, String> properties = new HashMap<>();
            properties.put("id", String.valueOf(objectiveId));
            ThaAnalytics.onCustomeExposurePage("target_join_dialog", properties);
        }
        builder.build().show();
        // Records that this user now has an objective, keyed by user id, writing only when the
        // stored value is not already 1.
        if (StartUpUtils.getExistUserObjective(this, ThaLogin.getUserInfo().getUserId()) != 1) {
            StartUpUtils.setExistUserObjective(this, 1, ThaLogin.getUserInfo().getUserId());
        }
        Intent intent = new Intent();
        // A system-wide broadcast, sent every time the dialog is shown, so listeners for this
        // action can refresh their goal lists.
        intent.setAction("com.melsania.mofun.goalmgmt.refresh");
        sendBroadcast(intent);
        // In join mode a local broadcast carries the objective id, so a receiver for
        // "close_goal_detail" can close that goal's detail screen.
        if (openType == 2) {
            Intent intent1 = new Intent();
            intent1.setAction("close_goal_detail");
            intent1.putExtra("id", objectiveId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
        }
    }

    private void showFailDialog() {
        // The title and message depend on the mode. The only button just dismisses the dialog,
        // leaving the user on this screen.
        new CustomDialog.Builder(this).setBackground(Color.parseColor("#FCFCFC"), UIUitls.dp2px(SetGoalPayActivity.this, 12f))
                .setTitle(openType == 2 ? R.string.join_fail : R.string.creat_fail)
                .setTitleColor(getResources().getColor(R.color.color_030303))
                .setTitleSizeSp(17)
                .setTitleTBPadding(new int[]{UIUitls.dp2px(this, 20f), UIUitls.dp2px(this, 5f)})
                .setMessage(openType == 2 ? R.string.join_fail_msg : R.string.create_fail_msg)
                .setMessageColor(getResources().getColor(R.color.color_676767))
                .setMessageSizeSp(14)
                .setMessageTBPadding(new int[]{UIUitls.dp2px(this, 5f), UIUitls.dp2px(this, 20f)})
                // The builder takes an int, 1 meaning "not cancelable"; 0 keeps the cancelable default.
                .setCanceledOnTouchOutside(0)
                .setCanceled(0)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButtonTextColor(getResources().getColor(R.color.color_3D80FF))
                .setPositiveButtonTextSizeSp(17)
                .setPositiveButtonHeight(UIUitls.dp2px(this, 44)).build().show();
    }

    /**
     * Passes the name only when it is not empty. finishAll from the base class then closes the
     * screens of this flow.
     */
    private void toDetail(Long id, String name) {
        Intent intent = new Intent(this, GoalDetailActivity.class);
        intent.putExtra("id", id);
        if (!TextUtils.isEmpty(name))
            intent.putExtra("name", name);
        startActivity(intent);
        super.finishAll();
    }

    private void checkCreateOrder(Long orderId) {
        // Asks the server about the order after payment reports success. Only an explicit server
        // failure shows the failure dialog. A network error still shows the success dialog.
        MofunNet.getInstance().checkObjectiveOrder(orderId, new MofunAbsCallback<CreatGoalResult>() {
            @Override
            public void onSuccess(CreatGoalResult result) {
                try {
                    showDialog(isTomorrow(goalBeginDate), payObjectiveId, goalName);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(ApiResponse response) {
                showFailDialog();
            }

            @Override
            public void NetError() {
                try {
                    showDialog(isTomorrow(goalBeginDate), payObjectiveId, goalName);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //加入目标
    private void joinGoal() {
        // Uses the begin date and name stored by getParticipateMoney, since a join request carries
        // only the objective id.
        MofunNet.getInstance().joinGoal(Long.valueOf(objectiveId), new MofunAbsCallback<CreatGoalResult>() {
            @Override
            public void onSuccess(CreatGoalResult result) {
                payOrderId = result.getOrderId();
                payObjectiveId = result.getObjectiveId();
                if (!TextUtils.isEmpty(result.getTradeSign())) {
                    toPay(result.getTradeSign());
                } else {
                    nextBtn.setEnabled(true);
                    try {
                        showDialog(isTomorrow(goalBeginDate), payObjectiveId, goalName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void Failure(ApiResponse response) {
                nextBtn.setEnabled(true);
                ToastUtil.showToast(SetGoalPayActivity.this, response.errInfo);
            }

            @Override
            public void NetError() {
                nextBtn.setEnabled(true);
            }
        });
    }

    private void toPay(String tradeSign) {//吊起支付宝付款页面
        // Payment runs in sandbox only when the stored environment index equals ENV_DAILY.
        boolean useSandBox = SPHelper.getInt(ENV_KEY) == ENV_DAILY;

        // The result status "9000" leads to the server order check. Any other status shows a
        // failure toast, or holds it back until onResume if the screen is paused.
        payCallback = result -> {
            nextBtn.setEnabled(true);
            if (TextUtils.equals(result.getResultStatus(), "9000")) {
                checkCreateOrder(payOrderId);
            } else {
                if (!isPause)
                    ToastUtil.showToast(SetGoalPayActivity.this, R.string.pay_fail_toast);
                else
                    isShowPayFail = true;
            }
        };
        // The manager receives the signature, the callback and the sandbox flag. The result comes
        // back through payCallback.
        new PayTypeManager.Builder(this)
                .setPayTypes(MFPayType.getTypes(true, false, false))
                .setAliPaySign(tradeSign)
                .setPayCallback(payCallback)
                .setSandBox(useSandBox)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Shows the failure toast held back while paused, once, then clears the flag.
        if (isShowPayFail) {
            ToastUtil.showToast(this, R.string.pay_fail_toast);
            isShowPayFail = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * gridview监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GridData gridData = (GridData) ((GridView) parent).getItemAtPosition(position);
        String payNum = gridData.getMoneyNum();

        // A preset cell copies its amount into the field and locks it. The custom cell at position
        // 3 unlocks the field, puts the cursor at the end and opens the keyboard.
        if (position != 3) {
            depositEt.setText(payNum);
            depositEt.setEnabled(false);
        } else {//自定义
            depositEt.setEnabled(true);
            depositEt.setSelection(depositEt.getText().toString().length());
            KeybroadHelper.getInstance().showSoftInput(this, depositEt);
        }

        // Highlighting is done last, so the grid always reflects the cell just tapped.
        adapter.setSelect(position);
    }

    /**
     * Returns the string length when every character is a digit, and 0 otherwise. So "12" gives 2,
     * "-" gives 0, and "" gives 0.
     */
    private int numberLength(String numStr) {
        int length = numStr.length();
        boolean isNum = true;

        while (--length >= 0) {
            if (!Character.isDigit(numStr.charAt(length))) {
                isNum = false;
                break;
            }
        }

        if (isNum)
            return numStr.length();

        else
            return 0;
    }

    class ViewHolder {
        TextView textView;
    }

    /**
     * Shows the tier cells. Selection state lives in each GridData, and setSelect rewrites it for
     * the whole list.
     */
    class Adapter extends BaseAdapter {
        private List<GridData> data = new ArrayList<>();
        private Context mContext;
        private Typeface typeface;

        public Adapter(Context context, List<GridData> data, Typeface typeface) {
            this.mContext = context;
            this.data = data;
            this.typeface = typeface;
        }

        @Override
        public int getCount() {
            if (data == null)
                return 0;
            // Caps the grid at four cells: three tiers and the custom cell.
            return data.size() > 4 ? 4 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Each cell is a bare centered TextView 24dp high, with a ViewHolder in its tag so
                // recycled views skip creation.
                TextView textView = new TextView(mContext);
                convertView = textView;
                textView.setGravity(Gravity.CENTER);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUitls.dp2px(mContext, 24f));
                textView.setLayoutParams(layoutParams);
                holder = new ViewHolder();
                holder.textView = textView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background, selected state and text color all follow the item's isSelected flag.
            holder.textView.setBackgroundResource(data.get(position).isSelected()
                    ? R.drawable.goal_paygrid_select_true : R.drawable.goal_paygrid_select_false);

            holder.textView.setText(data.get(position).getMoneyNum());
            holder.textView.setSelected(data.get(position).isSelected());
            if (data.get(position).isSelected()) {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.goal_other_tip));
            } else {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.empty_tip));
            }
            // Number cells use the goal font at 16sp. The custom-label cell keeps its font and
            // uses 12sp.
            if (!data.get(position).getMoneyNum().equals("自定义")) {
                holder.textView.setTypeface(typeface);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            } else {
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
            return convertView;
        }

        /**
         * Marks only pos as selected, then invalidates the data set so every cell is redrawn with
         * the new state.
         */
        public void setSelect(int pos) {
            for (int i = 0; i < data.size(); i++) {
                if (i == pos) {
                    data.get(i).setSelected(true);
                } else {
                    data.get(i).setSelected(false);
                }
            }
            notifyDataSetInvalidated();
        }
    }


    /**
     * 滑动的数据源
     */
    class GridData {
        /**
         * Holds either a tier amount as text, already divided by 100, or the custom-cell label.
         */
        private String moneyNum;
        private boolean isSelected;

        public GridData(String moneyNum, boolean isSelected) {
            this.moneyNum = moneyNum;
            this.isSelected = isSelected;
        }

        public String getMoneyNum() {
            return moneyNum;
        }

        public void setMoneyNum(String moneyNum) {
            this.moneyNum = moneyNum;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

    }

    /**
     * 获取挑战金额
     */
    private void getParticipateMoney() {
        // Fetches the joined goal's deposit, begin date and name. Each outcome dismisses the
        // loading dialog shown in onCreate.
        MofunNet.getInstance().getObjectiveInfo(Long.valueOf(objectiveId), new MoFunHttpCallback<ObjectiveInfo>() {
            @Override
            public void onSuccess(ObjectiveInfo result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The server amount is divided by 100 for display. For example, 5000 shows as
                // "50".
                String depositNum = String.valueOf(result.getObjective().getBettingAmount()/100);
                depositEt.setText(depositNum);
                depositTipTv.setText(String.format(
                        getResources().getString(R.string.depositnum_tip), depositNum));
                depositTipTv.setVisibility(View.VISIBLE);
                // The begin time in milliseconds is formatted with the same pattern isTomorrow
                // parses, so showDialog can later compare it.
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                long initTime = result.getObjective().getBeginDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(initTime);
                joinBeginDate = sdf.format(calendar.getTime());
                goalBeginDate = sdf.format(calendar.getTime());
                goalName = result.getObjective().getName();
            }

            @Override
            public void Failure(ApiResponse response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On failure the field shows "-". nextClick and the join-mode watcher both check
                // for this placeholder.
                depositEt.setText("-");
                ToastUtil.showToast(SetGoalPayActivity.this, response.errInfo);
            }

            @Override
            public void NetError() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                depositEt.setText("-");
            }
        });

    }

    /**
     * True only when the date is exactly the day after today. A date
     * that does not match the pattern throws ParseException.
     */
    public boolean isTomorrow(String data) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        pre.add(Calendar.DATE, 1);

        Calendar cal = Calendar.getInstance();
        Date date = new SimpleDateFormat(pattern).parse(data);
        cal.setTime(date);

        // Compares year and day of year against today plus one day. When today is the last day of
        // a year, pre moves into the next year, so only that next year's first day matches.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getPageName() {
        // This name is the page argument of the analytics event sent in nextClick.
        if (openType == 2)
            return "target_join_pay";
        else
            return "target_setting_pay";
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_goal_pay;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down while the soft keyboard is showing, KeybroadHelper receives the event
        // and the focused view to decide on hiding. The event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeybroadHelper.isSoftShowing(this)) {
                View v = getCurrentFocus();
                KeybroadHelper.getInstance().touchHide(ev, v, this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the payment callback so PayTypeManager stops referring to this finished
        // activity.
        if (payCallback != null) {
            PayTypeManager.getInstance().removePayCallback(payCallback);
            payCallback = null;
        }
        super.onDestroy();
    }
}
