/*
 * Shows the recent-conversation list in a swipeable RecyclerView inside a pull-to-refresh layout,
 * and leaves loading, data and item handling to RecentMsgPresenter. Two local broadcast actions
 * and a chat SDK receive callback pass updates to the presenter: a push broadcast queries the
 * new-message count, a conversation-update broadcast updates one conversation, and a callback
 * bundle reloads the whole list. init registers these listeners and onDestroy unregisters the same
 * instances. The list reloads on resume, when the fragment is shown again, and on pull-to-refresh.
 * The swipe-menu creator picks each row's delete-button background and bottom margin from the
 * row's place in the presenter's data.
 */
package com.melsania.mofun.fragment.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.base.HeaderAndFooterAdapter;
import com.melsania.mofun.mvp.presenter.im.RecentMsgPresenter;
import com.melsania.mofun.mvp.view.im.IRecentMsgView;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.listener.OnLoadMoreListener;
import com.melsania.mofun.view.smartrefresh.listener.OnRefreshListener;
import com.melsania.mofun.view.swiperecyclerview.SwipeMenu;
import com.melsania.mofun.view.swiperecyclerview.SwipeMenuCreator;
import com.melsania.mofun.view.swiperecyclerview.SwipeMenuItem;
import com.melsania.mofun.view.swiperecyclerview.SwipeRecyclerView;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.callback.IReceiveMsgCallback;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.utils.UIUitls;

import java.util.List;

public class RecentMsgFragment extends BasePresenterFragment<IRecentMsgView, RecentMsgPresenter> implements IRecentMsgView, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "RecentMessageFragment";
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView rvRecentMsg;

    /**
     * Reacts to the two actions registered in registerBRAndCallback; any other action is ignored,
     * and each branch does nothing while mPresenter is null.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThaLog.d(TAG, "onReceive intent:" + intent);
            if ("com.melsania.sdk.pushcenter.PushBroadcast".equals(intent.getAction())) {
                if (mPresenter != null) {
                    mPresenter.queryNewMsgCountRes();
                }
            } else if ("com.melsania.mofun.action.UPDATE_CONVERSATION".equals(intent.getAction())) {
                // getParcelableExtra returns null when the intent has no "message_info" extra, so
                // updateConversation can be called with null.
                MessageInfo messageInfo = intent.getParcelableExtra("message_info");
                if (mPresenter != null) {
                    mPresenter.updateConversation(messageInfo);
                }
            }
        }
    };

    /**
     * Reloads the full conversation list only when the bundle is non-null and holds a parcelable
     * under "update_conversation"; every other callback is only logged.
     */
    private IReceiveMsgCallback receiveCallback = new IReceiveMsgCallback() {
        @Override
        public void onCallback(Bundle data) {
            ThaLog.d(TAG, "receiveCallback data:" + data);
            if (data != null && data.getParcelable("update_conversation") != null) {
                if (mPresenter != null) {
                    mPresenter.getConversationList();
                }
            }
        }
    };

    /**
     * Called for each row: it adds one delete item to the right menu and styles it to match the
     * row's rounded card shape.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            int height = getResources().getDimensionPixelSize(R.dimen.dp_73);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setText(getString(R.string.str_delete))
                    .setTextColor(getResources().getColor(R.color.color_FFFFFF))
                    .setWidth(width)
                    .setHeight(height);

            // The item is added before the empty-data check, so a row still gets a delete item
            // with default background and margins when the data is null or empty.
            rightMenu.addMenuItem(deleteItem);

            List<ConversationInfo> data = mPresenter.getData();
            // Positions passed in count header rows, so the header count is subtracted to get an
            // index into data; with one header, adapter position 3 becomes data index 2.
            HeaderAndFooterAdapter hafAdapter = mPresenter.getHAFAdapter();
            if (hafAdapter != null) {
                position = position - hafAdapter.getHeadersCount();
            }

            if (data == null || data.size() <= 0) {
                return;
            }

            // A single row is rounded on both right corners and has no bottom margin.
            if (data.size() == 1) {
                // single content
                deleteItem.setMargins(0,0,0,0);
                deleteItem.setBackground(R.drawable.shadow_red_right_corner10);
            } else {
                if (position == 0) {
                    // top
                    deleteItem.setBackground(R.drawable.shadow_red_top_right_corner10);
                } else if (position == data.size() - 1) {
                    // bottom
                    deleteItem.setBackground(R.drawable.shadow_red_bottom_right_corner10);
                } else {
                    // middle
                    deleteItem.setBackground(R.drawable.shadow_red_right_corner0);
                }
                // Only the last row gets a 7dp bottom margin; with 4 items, index 3 gets 7dp and
                // index 1 gets 0.
                int lastItemFlag = position == (data.size() - 1) ? 1 : 0;
                deleteItem.setMargins(0, 0, 0, UIUitls.dp2px(mActivity, lastItemFlag != 0 ? 7f : 0));
            }
        }
    };

    /**
     * Creates the fragment and stores the given bundle as its arguments.
     */
    public static RecentMsgFragment newInstance(Bundle data) {
        RecentMsgFragment fragment = new RecentMsgFragment();
        fragment.setArguments(data);
        return fragment;
    }
    /**
     * Registers the broadcast receiver and chat callback, which onDestroy later removes.
     */
    @Override
    public void init() {
        registerBRAndCallback();
    }

    @Override
    protected RecentMsgPresenter createPresenter() {
        return new RecentMsgPresenter(getActivity());
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rvRecentMsg = view.findViewById(R.id.rvRecentMsg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvRecentMsg.setLayoutManager(layoutManager);
        // Clicks on the swipe menu's delete items go to the presenter's listener.
        rvRecentMsg.setOnItemMenuClickListener(mPresenter.getItemMenuClickListener());
        rvRecentMsg.setSwipeMenuCreator(mSwipeMenuCreator);
        // The row at adapter position 0 never shows a swipe menu.
        rvRecentMsg.setSwipeItemMenuEnabled(0, false);

        setTitle(getString(R.string.str_msg_center));
        setBackVisible(false);
        setShareVisible(false);
        // Runs after refreshLayout and rvRecentMsg are assigned, so getRefreshLayout and
        // getRvRecentMessage return non-null views from here on.
        mPresenter.init();
    }

    @Override
    public void initData() {
        ThaLog.d(TAG, "initData");
    }

    @Override
    public void initListener() {
        super.initListener();
        // Uses refreshLayout, so initView must have run first.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThaLog.d(TAG, "onResume");
        mPresenter.loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ThaLog.d(TAG, "onHiddenChanged hidden：" + hidden);
        // A fragment shown again through hide and show gets no onResume, so the list is reloaded
        // here too.
        if (!hidden) {// fragment show
            mPresenter.loadData();
        }
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBRAndCallback();
    }

    /**
     * Must be matched by unRegisterBRAndCallback with the same receiver and callback objects, or
     * they stay registered after the fragment is destroyed.
     */
    private void registerBRAndCallback() {
        ChatManger.getInstance().registerReceiveCallback(receiveCallback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melsania.sdk.pushcenter.PushBroadcast");
        intentFilter.addAction("com.melsania.mofun.action.UPDATE_CONVERSATION");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterBRAndCallback() {
        ChatManger.getInstance().unRegisterReceiveCallback(receiveCallback);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_recent_message;
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public SwipeRecyclerView getRvRecentMessage() {
        return rvRecentMsg;
    }

    /**
     * A pull-to-refresh reloads through the same presenter path that onResume uses.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * Also returned as the analytics page name.
     */
    @Override
    protected String getPageName() {
        return "message_center";
    }

    @Override
    public String getAnalyticsPageName() {
        return getPageName();
    }
}
