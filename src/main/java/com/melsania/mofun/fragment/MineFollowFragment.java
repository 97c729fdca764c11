/*
 * Shows a paged list of the accounts a user follows, fetched ten rows at a time into a
 * RecyclerView inside a pull-to-refresh layout. onCreateView builds the list and wires the refresh
 * and load-more callbacks, and both callbacks lead to loadData. loadData reads and advances
 * pageNum and fills mDatas, the same list the adapter draws from. A row tap either opens a share
 * dialog or routes to the user's page, depending on the fromSharePage argument, and follow taps go
 * through operaFollow. Overlay views for errors and empty results are swapped in diaryContainer,
 * which also switches refresh and load-more on or off.
 */
package com.melsania.mofun.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.MineFunsAdapter;
import com.melsania.mofun.entity.BasePageWraper;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.home.QueryFansResDTO;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.utils.IMUtil;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.dialog.dialogfragment.Share2MofunerDialog;
import com.melsania.mofun.view.dialog.dialogfragment.SimpleDialog;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.thanos.core.framework.BaseFragment;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFollowFragment extends BaseFragment {

    /**
     * The adapter is built on this same list, so every clear or addAll must be followed by a
     * notify call before the RecyclerView lays out again.
     */
    private List<QueryFansResDTO> mDatas = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private MineFunsAdapter adapter;
    /**
     * This is the next page to request, starting at 1. It only grows after a successful response
     * that reports hasNextPage. Page 1 replaces the list and later pages append to it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private long mUserId;
    private FrameLayout diaryContainer;
    /**
     * Each overlay is non-null only while it is attached to diaryContainer, and hideAllView nulls
     * both when it removes them.
     */
    private View nodataView,errorView;

    public static MineFollowFragment newInstance(Bundle bundle) {
        MineFollowFragment mineFollowFragment = new MineFollowFragment();
        mineFollowFragment.setArguments(bundle);
        return mineFollowFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments a bare no-data view is returned and nothing else is set up, so the
        // list fields stay null.
        Bundle arguments = getArguments();
        if (arguments == null){
            return ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
        }
        // The userId argument defaults to the logged-in user's id, parsed from its string form, or
        // to 0 when no user info exists.
        mUserId = arguments.getLong("userId",ThaLogin.getUserInfo() == null ? 0 : Long.valueOf(ThaLogin.getUserInfo().getUserId()));
        View rootView = inflater.inflate(R.layout.fragment_recommend_sign, container, false);
        diaryContainer = rootView.findViewById(R.id.target_diary_container);
        RecyclerView sign_recycleview=rootView.findViewById(R.id.recommend_sign_diary_recycleview);
        LinearLayoutManager manager1=new LinearLayoutManager(getContext());
        manager1.setOrientation(RecyclerView.VERTICAL);
        sign_recycleview.setNestedScrollingEnabled(false);
        sign_recycleview.setLayoutManager(manager1);

        adapter = new MineFunsAdapter(mDatas);
        // The share flag hides the follow button and makes a row tap pick a share recipient
        // instead of opening a profile.
        boolean fromSharePage = arguments.getBoolean("fromSharePage", false);
        adapter.setHideFunsBtn(fromSharePage);
        sign_recycleview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MineFunsAdapter.OnFunsItemClickListener() {
            @Override
            public void onHeaderClick(QueryFansResDTO data, int pos) {
                // In share mode this same arguments Bundle gains nickname and headerImg, and is
                // then handed to the dialog.
                Bundle arguments = getArguments();
                if (arguments == null) {
                    return;
                }
                // A status of 99 only shows an unknown-user toast and opens nothing.
                if (data.status==99){
                    ToastUtil.showToast(getContext(),getResources().getString(R.string.unknow_user));
                    return;
                }
                if (fromSharePage) {
                    arguments.putString("nickname", data.nick);
                    arguments.putString("headerImg", data.headImg);

                    Share2MofunerDialog.newInstance(arguments)
                            .setDialogClickListener(new Share2MofunerDialog.DialogClickListener() {
                                @Override
                                public void onCancelClick(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onSendClick(Dialog dialog, Bundle bundle) {
                                    // For "goal" and "diary" the payload is read as a Parcelable
                                    // under parcelableData, and for "personal" as a Serializable
                                    // under serializableData. Any other type sends nothing but
                                    // still dismisses the dialog and finishes the activity.
                                    String shareType = bundle.getString("shareType");
                                    IMUtil.ReceiverInfo receiverInfo = new IMUtil.ReceiverInfo();
                                    receiverInfo.setUserId(data.userId);
                                    receiverInfo.setNick(data.nick);
                                    receiverInfo.setHeadImg(data.headImg);
                                    switch (shareType) {
                                        case "goal":
                                            ObjectiveInfo objectiveInfo = bundle.getParcelable("parcelableData");
                                            IMUtil.sendMsgForGoalDetailShare(getContext(), objectiveInfo, receiverInfo);
                                            break;
                                        case "diary":
                                            DiaryInfo diaryInfo = bundle.getParcelable("parcelableData");
                                            IMUtil.sendMsgForDiaryDetailShare(getContext(), diaryInfo, receiverInfo);
                                            break;
                                        case "personal":
                                            QueryUserResDTO userResDTO = (QueryUserResDTO) bundle.getSerializable("serializableData");
                                            IMUtil.sendMsgForPersonDetailShare(getContext(), userResDTO, receiverInfo);
                                            break;
                                    }
                                    // Once the message goes out, the host activity is closed,
                                    // which leaves the recipient picker.
                                    dialog.dismiss();
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }

                                }
                            })
                            .setMargin(30)
                            .show(getActivity().getSupportFragmentManager());

                } else {
                    // Outside share mode the tap opens the user's page through a router URL with
                    // the user id appended as the id parameter.
                    Router.openURL(getContext(), URLContants.urlAppend("alimfapp://page.mf/router/page/user", "id", data.userId + ""));
                }
            }

            @Override
            public void onFollowClick(QueryFansResDTO data, int pos, int action) {
                // Action 2 needs confirmation in a dialog before the request is sent. Any other
                // action is sent at once and logged as an "attention" control event carrying the
                // current user's id.
                if (action == 2) {
                    SimpleDialog.newInstance(null)
                            .setTitleStr(getContext().getResources().getString(R.string.common_str_dialog_never_follow))
                            .setLeftStr(getContext().getResources().getString(R.string.common_str_dialog_cancel))
                            .setRightStr(getContext().getResources().getString(R.string.common_str_dialog_confirm))
                            .setTitleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                            .setTitleStrColor("#676767")
                            .setTitleTextSize(17)
                            .setRightClickListener(tdialog -> {
                                // The request only goes out from the right-hand (confirm) button.
                                operaFollow(data.userId, action, pos);
                                tdialog.dismiss();
                            })
                            .setMargin(53)
                            .setOutCancel(true)
                            .show(getChildFragmentManager());

                } else {
                    operaFollow(data.userId, action, pos);
                    Map<String, String> ext_kv = new HashMap<>();
                    ext_kv.put("id", ThaLogin.getUserInfo().getUserId());
                    ThaAnalytics.onControlEvent(getPageName(), "attention", ext_kv);
                }

            }

            @Override
            public void onItemClick(QueryFansResDTO data, int position) {
                // In share mode a tap anywhere on the row acts like a header tap, and otherwise a
                // row tap does nothing.
                if (fromSharePage) {
                    onHeaderClick(data, position);
                }
            }

        });
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // A refresh restarts at page 1. The removed range is announced using the size read before
        // the list is cleared.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNum = 1;
            // 将数据清除
            adapter.notifyItemRangeRemoved(0, mDatas.size());
            mDatas.clear();
            loadData();
        });

        // Load-more uses pageNum as the last success left it, so it fetches the page after the
        // last one received.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
        // autoRefresh fires the refresh listener above, and that gives the first load.
        mRefreshLayout.autoRefresh();

        return rootView;
    }


    private void loadData() {
        // Overlays are removed and refresh and load-more turned back on before every request,
        // because the empty and error states switch both off.
        hideAllView();
        MofunNet.getInstance().queryFollows(mUserId, pageNum, pageSize, new MofunAbsCallback<BasePageWraper<QueryFansResDTO>>() {
            @Override
            public void onSuccess(BasePageWraper<QueryFansResDTO> response) {
                mRefreshLayout.closeHeaderOrFooter();
                List<QueryFansResDTO> rows = response.rows;
                // When no rows come back on page 1 the no-data view appears. Empty later pages add
                // nothing.
                if (rows !=null && rows.size() > 0) {
                    if (pageNum ==1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(rows);
                    adapter.notifyDataSetChanged();

                } else if (pageNum == 1){
                    showNoDataView();
                }
                // With pageSize 10, a first response of 10 rows and hasNextPage true leaves
                // pageNum at 2, and the next load-more appends rows 11–20. When hasNextPage is
                // false, load-more stops with the no-more-data footer.
                if (!response.hasNextPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.setNoMoreData(false);
                    pageNum++;
                }


            }

            @Override
            public void Failure(ApiResponse response) {
                // The error view itself only appears when pageNum is 1, but the toast shows on
                // every failure.
                showErrorView();
                ToastUtil.showToast(getContext(), response.errInfo);
            }

            @Override
            public void NetError() {
                // The callback can arrive after the fragment has detached, so without a context it
                // does nothing.
                if (getContext() == null) {
                    return;
                }
                showErrorView();
                ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.common_str_neterr_msg));
            }

        });

    }

    /**
     * position is the row index captured at click time. On success the row that still holds userId,
     * if any, has its ifFriend take the action value. A failure response changes nothing and shows nothing.
     */
    final void operaFollow(long userId, int action, int position) {
        MofunNet.getInstance().operateFollowState(userId, action, new AbsCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Every row with a matching userId gets the new ifFriend value and is redrawn
                // individually. The position argument is not read here.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).userId == userId) {
                        mDatas.get(i).ifFriend = action;
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void Failure(ApiResponse response) {

            }

            @Override
            public void NetError() {
                if (getContext() == null) {
                    return;
                }
                ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.common_str_neterr_msg));
            }
        });
    }
    /**
     * The header or footer is always closed. Past page 1 the loaded rows stay visible with no
     * overlay. On page 1 refresh and load-more are switched off, and the overlay's retry clears
     * the list, resets pageNum and reloads.
     */
    private void showErrorView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
        }
        if (pageNum > 1) {
            return;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        if (errorView == null) {
            errorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR, v -> {
                mDatas.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                loadData();
            });
            diaryContainer.addView(errorView);
        }
    }
    /**
     * Called at the start of every loadData, so a retry or a refresh clears whichever overlay was
     * showing.
     */
    private void hideAllView() {
        if (errorView != null) {
            diaryContainer.removeView(errorView);
            errorView = null;
        }
        if (nodataView != null) {
            diaryContainer.removeView(nodataView);
            nodataView = null;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
        }
    }

    /**
     * The same page-1 rule as the error view applies, but this overlay has no retry, and because
     * refresh is disabled the empty state stays until something calls loadData again.
     */
    private void showNoDataView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
        }
        if (pageNum > 1) {
            return;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        if (nodataView == null) {
            nodataView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
            diaryContainer.addView(nodataView);
        }
    }
    @Override
    protected String getPageName() {
        return "my_attentions";
    }
}
