/*
 * Runs the chat screen for one conversation read from the "conversation" intent extra, and
 * finishes at once if that extra is absent. Incoming messages and status changes arrive through a
 * callback registered with the ChatManger singleton in init and unregistered in onDestroy, and are
 * passed on to the presenter. The presenter also loads, sends and scrolls messages through the
 * views this activity exposes. The input bar pairs an EditText with a panel paging between emotion
 * and function fragments, and the kpswitch utilities keep the soft keyboard and that panel from
 * showing together. The draft is saved on pause and restored before the list reloads on resume.
 */
package com.melsania.mofun.activity.im;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.im.CommonFragmentPagerAdapter;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.fragment.im.ChatEmotionFragment;
import com.melsania.mofun.fragment.im.ChatFunctionFragment;
import com.melsania.mofun.mvp.presenter.im.SessionPresenter;
import com.melsania.mofun.mvp.view.im.ISessionView;
import com.melsania.mofun.utils.GlobalOnItemClickManagerUtils;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.listener.OnRefreshListener;
import com.melsania.mofun.widget.NoScrollViewPager;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.callback.IReceiveMsgCallback;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.MsgContent;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;

public class SessionActivity extends BasePresenterActivity<ISessionView, SessionPresenter> implements ISessionView, OnRefreshListener, View.OnClickListener {
    private static final String TAG = "SessionActivity";

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvMsg;
    private RecyclerView.LayoutManager mLayoutManager;

    private ImageView emotionButton;
    private NoScrollViewPager viewpager;
    private TextView emotionSend;
    private EditText editText;
    private KPSwitchPanelLinearLayout emotionLayout;

    private ConversationInfo mConversationInfo;

    private ChatEmotionFragment chatEmotionFragment;
    private ChatFunctionFragment chatFunctionFragment;

    private ArrayList<Fragment> fragments;

    private CommonFragmentPagerAdapter adapter;

    /**
     * Each bundle may carry a new message under "update_msg" and a status change under
     * "update_ms". The two keys are checked separately, so one callback can deliver both, and a
     * null bundle is ignored.
     */
    private IReceiveMsgCallback receiveCallback = new IReceiveMsgCallback() {
        @Override
        public void onCallback(Bundle data) {
            ThaLog.d(TAG, "receiveCallback data:" + data);
            if (data != null) {
                MessageInfo newMsg = data.getParcelable("update_msg");
                if (newMsg != null) {
                    mPresenter.receiveMsg(newMsg);
                }

                MessageInfo statusMsg = data.getParcelable("update_ms");
                if (statusMsg != null) {
                    mPresenter.updateMsgStatus(statusMsg);
                }
            }
        }
    };

    @Override
    public void init() {
        mConversationInfo = getIntent().getParcelableExtra("conversation");
        ThaLog.d(TAG, "init " + (mConversationInfo != null ? mConversationInfo.toString() : "ConversationInfo is null!"));
        // Without a conversation nothing is registered; the activity just finishes.
        if (mConversationInfo == null) {
            finish();
            return;
        }

        // Only conversations on the CONVERSATION channel are marked read when the screen opens.
        if (mConversationInfo != null && mConversationInfo.getChannel() == ConversationInfo.SessionChannel.CONVERSATION.getValue()) {
            ChatManger.getInstance().notifyReaded(mConversationInfo.getSid());
        }

        // Paired with unRegisterReceiveCallback in onDestroy, so the manager stops calling into
        // this instance once it is destroyed.
        ChatManger.getInstance().registerReceiveCallback(receiveCallback);
    }

    @Override
    protected SessionPresenter createPresenter() {
        return new SessionPresenter(this, mConversationInfo);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_session_new;
    }

    @Override
    public void initView() {
        super.initView();

        findViewByIds();

        initWidget();

        if (mConversationInfo != null) {
            setTitle(mConversationInfo.getName());
        }
        setShareVisible(false);
    }

    private void findViewByIds() {
        mRefreshLayout = findViewById(R.id.refreshLayout);

        mRvMsg = findViewById(R.id.rvMsg);
        mLayoutManager = new LinearLayoutManager(this);
        mRvMsg.setLayoutManager(mLayoutManager);

        editText = findViewById(R.id.edit_text);
        // Optional remote limit on the message length
        String orangeConfig = OrangeConfig.getInstance().getConfig("im_config", "im_length", null);
        // The length is read from the im_config namespace with a null default. The filter is
        // applied only when the value is non-empty and all digits, so "200" caps input at 200
        // characters, while "abc" or a missing key leaves the field's filters as they were. A
        // digit string too large for an int makes Integer.valueOf throw.
        if (!TextUtils.isEmpty(orangeConfig) && TextUtils.isDigitsOnly(orangeConfig)) {
            int length = Integer.valueOf(orangeConfig);
            InputFilter[] filters = {
                    new InputFilter.LengthFilter(length)
            };
            // setFilters replaces any filters already on the field, including one set in the
            // layout.
            editText.setFilters(filters);
        }

        emotionButton = findViewById(R.id.emotion_button);
        emotionSend = findViewById(R.id.emotion_send);
        emotionLayout = findViewById(R.id.emotion_layout);

        viewpager = findViewById(R.id.viewpager);
        emotionLayout.setIgnoreRecommendHeight(true);
    }

    private void initWidget() {
        // The order in which pages are added fixes the pager indexes, emotions at 0 and functions
        // at 1, so setCurrentItem(0) opens on the emotion page.
        fragments = new ArrayList<>();

        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);

        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);

        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);

        GlobalOnItemClickManagerUtils.getInstance(this).attachToEditText(editText);
    }

    /**
     * Loading is left to onResume, which runs each time the screen returns to the foreground.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        super.initListener();
        mRefreshLayout.setOnRefreshListener(this);

        mRvMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Positions are captured in onScrolled and read when the scroll settles; both start at
            // 0 before any scroll.
            int lastVisibleItemPosition = 0;
            int firstVisibleItemPosition = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                int mchildCount = layoutManager.getChildCount();
                int mitemCount = layoutManager.getItemCount();

                // Acts only once scrolling stops and at least one item is laid out. With 20 items
                // and position 19 visible, the presenter is told the last item shows. If the top
                // is reached instead, a refresh starts, which calls getMessages through onRefresh.
                // When the whole list fits on screen, the bottom branch wins and no refresh
                // starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mchildCount > 0) {
                    if (mPresenter != null) {
                        mPresenter.setItemLastVisible(lastVisibleItemPosition == mitemCount - 1);
                    }

                    if (lastVisibleItemPosition == mitemCount - 1) {
                        ThaLog.d(TAG, "onScrollStateChanged 触底");
                    } else if (firstVisibleItemPosition == 0) {
                        ThaLog.d(TAG, "onScrollStateChanged 触顶");
                        mRefreshLayout.autoRefresh(0, 0, 1.0f);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager reLayoutManager = (LinearLayoutManager) layoutManager;

                    lastVisibleItemPosition = reLayoutManager.findLastVisibleItemPosition();
                    firstVisibleItemPosition = reLayoutManager.findFirstVisibleItemPosition();
                }
            }
        });

        // Whenever the soft keyboard appears, the button shows the emotion icon again and the
        // presenter is asked to move the list to its bottom.
        KeyboardUtil.attach(this, emotionLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                ThaLog.d(TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                if (isShowing) {
                    emotionButton.setImageResource(R.mipmap.ic_biaoqing);

                    mPresenter.rvMoveToBottom(false);
                }
            }
        });

        // The emotion button switches between keyboard and panel. When the panel opens, the
        // button's icon changes to the keyboard image and the list again moves to the bottom.
        KPSwitchConflictUtil.attach(emotionLayout, emotionButton,
                editText, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        ThaLog.d(TAG, String.format("Panel is %s", switchToPanel ? "showing" : "hiding"));
                        if (switchToPanel) {
                            emotionButton.setImageResource(R.mipmap.ic_jianpan);

                            mPresenter.rvMoveToBottom(false);
                        }
                    }
                });

        mRvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the message list closes both the panel and the keyboard.
                // Returning false lets the RecyclerView still handle scrolling and clicks.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ThaLog.d(TAG, "hide Panel");

                    emotionButton.setImageResource(R.mipmap.ic_biaoqing);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(emotionLayout);

                    if (editText.isFocused()) {
                        editText.requestFocus();
                    }
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The send button is enabled and highlighted only while the field holds at least
                // one character; an empty field greys it out and disables it.
                if (charSequence.length() > 0) {
                    emotionSend.setTextColor(getResources().getColor(R.color.color_3D80FF));
                } else {
                    emotionSend.setTextColor(getResources().getColor(R.color.color_A7ABB1));
                }
                emotionSend.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        emotionSend.setOnClickListener(this);
    }

    private void autoSendMsg() {
        MsgContent msgContent = getIntent().getParcelableExtra("detail_msg");

        if (msgContent != null && mConversationInfo.getChannel() == ConversationInfo.SessionChannel.SHARE.getValue()) {
            mPresenter.sendMsg(msgContent, "");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the back key is released with the panel visible (KitKat and later), the panel and
        // keyboard close and the event is consumed, so the activity stays open; otherwise back
        // behaves as usual.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && emotionLayout.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(emotionLayout);
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the draft before reloading the list; saveDraft in onPause is its counterpart,
        // so typed text outlasts leaving the screen.
        mPresenter.resetDraft();
        mPresenter.loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPresenter.saveDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ChatManger.getInstance().unRegisterReceiveCallback(receiveCallback);
    }

    /**
     * The presenter reaches the refresh layout, the message list and the input field through these
     * ISessionView getters.
     */
    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public RecyclerView getRvMsg() {
        return mRvMsg;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // getMessages is the load triggered both by pull-to-refresh and by reaching the top of the
        // list in the scroll listener.
        if (mPresenter != null) {
            mPresenter.getMessages();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.emotion_send) {
            // The text is cleared only after sendTextMsg, which can read it through getEditText.
            // Clearing also fires the TextWatcher, which disables the send button.
            mPresenter.sendTextMsg();
            editText.setText("");
        }
    }

}
