/*
 * Shows a paged list of the fans of one user, fetched with MofunNet.queryFans. The refresh gesture
 * resets pageNum to 1 and clears mDatas. The load-more gesture reuses pageNum, and onSuccess
 * advances it only while the server reports hasNextPage. Each loadData first strips any overlay
 * through hideAllView, and a failed or empty first page adds an error or no-data overlay to
 * diaryContainer and turns both gestures off. With fromSharePage set, tapping a fan opens a dialog
 * that sends the shared goal, diary or profile to that fan as an IM message and then closes the
 * activity; otherwise the tap opens the fan's profile, and follow buttons go through operaFollow.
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

public class MineFunsFragment extends BaseFragment {

  private FrameLayout diaryContainer;
  private SmartRefreshLayout mRefreshLayout;
  private View errorView;
  private View nodataView;
  /**
   * Id of the user whose fans are listed: the "userId" argument, else the logged-in user's id
   * parsed from its string, else 0 when nobody is logged in.
   */
  private long mUserId;
  private MineFunsAdapter adapter;
  /**
   * Rows shown by the adapter; they are always changed in place, followed by a notify call, and
   * the list is never reassigned.
   */
  private List<QueryFansResDTO> mDatas = new ArrayList<>();
  /**
   * Next page to request, starting at 1. A value above 1 also tells showErrorView and
   * showNoDataView that rows are already on screen.
   */
  private int pageNum = 1;
  private int pageSize = 10;

  public static MineFunsFragment newInstance(Bundle bundle) {
    MineFunsFragment fragment = new MineFunsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final Bundle args = getArguments();
    // With no arguments, only a bare no-data view is returned, so the list, the refresh layout and
    // the container fields stay null.
    if (args == null) {
      return ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
    }
    mUserId = args.getLong("userId", ThaLogin.getUserInfo() == null ? 0L : Long.valueOf(ThaLogin.getUserInfo().getUserId()));
    View view = inflater.inflate(R.layout.fragment_recommend_sign, container, false);
    diaryContainer = view.findViewById(R.id.target_diary_container);
    RecyclerView recyclerView = view.findViewById(R.id.recommend_sign_diary_recycleview);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new MineFunsAdapter(mDatas);
    // Switches row taps from profile navigation to sharing, and the same flag is passed to the
    // adapter.
    final boolean fromSharePage = args.getBoolean("fromSharePage", false);
    adapter.setHideFunsBtn(fromSharePage);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new MineFunsAdapter.OnFunsItemClickListener() {
      @Override
      public void onHeaderClick(final QueryFansResDTO fansResDTO, int position) {
        // The fan's nick and head image are written into this arguments Bundle, which is then
        // handed to the share dialog.
        final Bundle args = getArguments();
        if (args == null) {
          return;
        }
        // Rows with status 99 stop here with a toast, before either the share or the navigation
        // branch.
        if (fansResDTO.status == 99) {
          ToastUtil.showToast(getContext(), getResources().getString(R.string.unknow_user));
          return;
        }
        if(fromSharePage) {
          //分享给该粉丝
          args.putString("nickname", fansResDTO.nick);
          args.putString("headerImg", fansResDTO.headImg);
          Share2MofunerDialog.newInstance(args)
              .setDialogClickListener(new Share2MofunerDialog.DialogClickListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                  dialog.dismiss();
                }

                @Override
                public void onSendClick(final Dialog dialog, final Bundle args) {
                  // The payload key depends on shareType: goal and diary read a Parcelable,
                  // personal reads a Serializable. Any other type sends nothing but still
                  // dismisses the dialog and finishes the activity.
                  final String shareType = args.getString("shareType");
                  IMUtil.ReceiverInfo receiverInfo = new IMUtil.ReceiverInfo();
                  receiverInfo.setUserId(fansResDTO.userId);
                  receiverInfo.setNick(fansResDTO.nick);
                  receiverInfo.setHeadImg(fansResDTO.headImg);
                  switch (shareType){
                    case "goal" :
                      final ObjectiveInfo objectiveInfo = args.getParcelable("parcelableData");
                      IMUtil.sendMsgForGoalDetailShare(
                          getContext(),
                          objectiveInfo,
                          receiverInfo);
                      break;
                    case "diary" :
                      final DiaryInfo diaryInfo = args.getParcelable("parcelableData");
                      IMUtil.sendMsgForDiaryDetailShare(
                          getContext(),
                          diaryInfo,
                          receiverInfo);
                      break;
                    case "personal" :
                      final QueryUserResDTO userInfo = (QueryUserResDTO) args.getSerializable("serializableData");
                      IMUtil.sendMsgForPersonDetailShare(
                          getContext(),
                          userInfo,
                          receiverInfo);
                      break;
                    default:
                      break;
                  }
                  dialog.dismiss();
                  // The activity is finished after any send, so the user leaves the picker once
                  // one fan has received the share.
                  if (null != getActivity()) {
                    getActivity().finish();
                  }
                }
              })
              .setMargin(30).show(getActivity().getSupportFragmentManager());
        }else {
          //跳转到个人主页
          Router.openURL(getContext(), URLContants.urlAppend("alimfapp://page.mf/router/page/user","id",""+ fansResDTO.userId));
        }
      }

      @Override
      public void onFollowClick(final QueryFansResDTO fansResDTO, final int position, final int action) {
        // Action 2 is sent only from the dialog's confirm button, so cancelling or tapping outside
        // changes nothing.
        if (action == 2) {
          //取消关注
          SimpleDialog.newInstance(null)
              .setTitleStr(getContext().getResources().getString(R.string.common_str_dialog_never_follow))
              .setLeftStr(getContext().getResources().getString(R.string.common_str_dialog_cancel))
              .setRightStr(getContext().getResources().getString(R.string.common_str_dialog_confirm))
              .setTitleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
              .setTitleStrColor("#676767")
              .setTitleTextSize(17.0F)
              .setRightClickListener(dialog -> {
                operaFollow(fansResDTO.userId,action,position);
                dialog.dismiss();
              })
             .setMargin(53).setOutCancel(true).show(getChildFragmentManager());
        }else {
          // Other actions are sent at once. The "attention" event is logged before the result
          // arrives and only when a user is logged in, carrying that user's id.
          operaFollow(fansResDTO.userId,action,position);
          if(null != ThaLogin.getUserInfo()){
            Map<String, String> controlEventMap = new HashMap<>();
            controlEventMap.put("id", ThaLogin.getUserInfo().getUserId());
            ThaAnalytics.onControlEvent(getPageName(), "attention", controlEventMap);
          }
        }
      }

      @Override
      public void onItemClick(QueryFansResDTO fansResDTO, int position) {
        // Tapping a row does something only on the share page, where it takes the same path as a
        // header tap.
        if(fromSharePage){
          onHeaderClick(fansResDTO,position);
        }
      }
    });
    mRefreshLayout = view.findViewById(R.id.refreshLayout);
    mRefreshLayout.setOnRefreshListener(refreshLayout -> {
      pageNum = 1;
      // The removal is announced while mDatas.size() still holds the old row count, so the clear
      // happens after it.
      adapter.notifyItemRangeRemoved(0, mDatas.size());
      mDatas.clear();
      loadData();
    });
    // No reset happens here: the pageNum that the last onSuccess advanced is the page fetched
    // next.
    mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    // Starts the first load through the refresh listener above, so page 1 is requested with an
    // empty list.
    mRefreshLayout.autoRefresh();
    return view;
  }

  /**
   * Every request first removes the overlays and re-enables both gestures, then fetches pageNum.
   */
  private void loadData() {
    hideAllView();
    MofunNet.getInstance().queryFans(mUserId, pageNum, pageSize, new MofunAbsCallback<BasePageWraper<QueryFansResDTO>>() {
      @Override
      public void onSuccess(BasePageWraper<QueryFansResDTO> basePageWraper) {
        mRefreshLayout.closeHeaderOrFooter();
        List<QueryFansResDTO> datas = basePageWraper.rows;
        if (datas != null && datas.size() > 0) {
          // Page 1 replaces the list, which also covers the retry from the error view.
          if (pageNum == 1) {
            mDatas.clear();
          }
          mDatas.addAll(datas);
          MineFunsFragment.this.adapter.notifyDataSetChanged();
        } else if (pageNum == 1) {
          showNoDataView();
        }
        // Example: pageNum 1 with hasNextPage true becomes 2, so the next load-more asks for page
        // 2. Without a next page the footer is marked as done and pageNum stays the same.
        if (!basePageWraper.hasNextPage) {
          mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
          mRefreshLayout.setNoMoreData(false);
          pageNum++;
        }
      }

      @Override
      public void Failure(ApiResponse response) {
        // Shows the server's errInfo as a toast along with the overlay logic.
        showErrorView();
        ToastUtil.showToast(getContext(), response.errInfo);
      }

      @Override
      public void NetError() {
        if (getContext() == null) {
          return;
        }
        showErrorView();
        ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.common_str_neterr_msg));
      }
    });
  }

  /**
   * Sends the new follow state. On success it stores it in the ifFriend of the row that still
   * holds friendId, if any, and redraws only that row. Server failures leave the row unchanged,
   * and network errors only show a toast.
   */
  final void operaFollow(long friendId, final int state, final int position) {
    MofunNet.getInstance().operateFollowState(friendId, state, new AbsCallback<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        for (int i = 0; i < mDatas.size(); i++) {
          if (mDatas.get(i).userId == friendId) {
            mDatas.get(i).ifFriend = state;
            adapter.notifyItemChanged(i);
          }
        }
      }

      @Override
      public void NetError() {
        if (getContext() == null) {
          return;
        }
        ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.common_str_neterr_msg));
      }

      @Override
      public void Failure(ApiResponse response) {

      }
    });
  }

  /**
   * A failure on a later page only closes the footer and keeps the rows. On page 1 both gestures
   * are disabled, so the overlay's click, which clears the list and reloads from page 1, is the
   * only way to retry.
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
    // The null check stops a second overlay from being stacked, and hideAllView sets the field
    // back to null.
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
   * Undoes showErrorView and showNoDataView by removing their overlays and turning both gestures
   * back on.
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
   * Follows the same page-1 rule as showErrorView, but this overlay has no click action, so an
   * empty first page has no way to reload.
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
    // Also used as the page name for the "attention" analytics event.
    return "my_fans";
  }

}
