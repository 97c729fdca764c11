/*
 * Shows the cash-out screen, choosing between a bound-account page, an unbound page and an error
 * view. Each onResume calls initView, which queries the cash-out accounts. The callback reduces
 * the reply to a PageState, and switchPageState swaps what the container shows. The two non-error
 * states appear as tagged fragments, and an existing fragment is reattached rather than rebuilt;
 * the error state shows a plain view whose retry runs the query again. mUserName carries the bound
 * account's name from the query to the bound fragment.
 */
package com.melsania.mofun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.BaseListWraper;
import com.melsania.mofun.entity.setting.QueryCashOutAccountResDTO;
import com.melsania.mofun.fragment.CashOutBindedFragment;
import com.melsania.mofun.fragment.CashOutUnBindFragment;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.LoadingViewCreater;
import com.alibaba.android.anynetwork.client.ApiResponse;

/**
 * desc   : 提现Activity
 */
public class CashOutActivity extends MofunBaseActivity {
    private FrameLayout mContainer;
    private Fragment mCurrentFragment;
    /**
     * Set only when an account of type 1 is found, then passed to the bound fragment under
     * "userName".
     */
    private String mUserName;

    private enum PageState {
        UN_BIND,
        BINDED,
        ERROR
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        mContainer = findViewById(R.id.cash_out_content);
    }

    private void checkBind() {
        MofunNet.getInstance().queryCashOutAccoounts(new MofunAbsCallback<BaseListWraper<QueryCashOutAccountResDTO>>() {
            @Override
            public void onSuccess(BaseListWraper<QueryCashOutAccountResDTO> response) {
                // The first account with accountType 1 wins: types [2, 1, 1] bind to the second
                // entry. A null reply, an empty list, or a list with no type-1 account falls
                // through to UN_BIND.
                if (response != null && response.result.size() > 0) {
                    for (QueryCashOutAccountResDTO account : response.result) {
                        if (account.accountType == 1) {
                            mUserName = account.userName;
                            switchPageState(PageState.BINDED);
                            return;
                        }
                    }
                }
                switchPageState(PageState.UN_BIND);
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                switchPageState(PageState.ERROR);
            }

            @Override
            public void NetError() {
                switchPageState(PageState.ERROR);
            }
        });
    }


    @Override
    protected void onResume() {
        // Querying here rather than in onCreate makes the page recheck the binding every time it
        // returns to the foreground.
        super.onResume();
        initView();
    }

    public void initView(){
        checkBind();
    }

    public void goBack(View view) {
        finish();
    }

    private void switchPageState(PageState pageState){
        // Every branch clears the container again, so this loading view is removed before anything
        // else is shown.
        mContainer.removeAllViews();
        View loadingView = LoadingViewCreater.create(this);
        mContainer.addView(loadingView);
        switch(pageState){
            case BINDED:
            case UN_BIND:
                mContainer.removeAllViews();
                showFragment(pageState);
                break;
            case ERROR:
            default:
                View errorView = ErrorViewCreater.create(this, ErrorViewCreater.ErrorViewType.LOAD_ERROR, v ->{
                    initView();
                });
                mContainer.removeAllViews();
                mContainer.addView(errorView);
                break;
        }
    }

    private void showFragment(PageState pageState) {
        // The tag is per state, e.g. "search_fragment#BINDED", so each state has at most one
        // fragment that can be found again.
        String tag = "search_fragment#" + pageState;
        // Committing a transaction after the state is saved throws IllegalStateException, so the
        // switch is skipped instead.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(mCurrentFragment).commit();
        }
        mCurrentFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (mCurrentFragment == null) {
            switch(pageState){
                case UN_BIND:
                    mCurrentFragment = CashOutUnBindFragment.newInstance(null);
                    break;
                case BINDED:
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", mUserName);
                    mCurrentFragment = CashOutBindedFragment.newInstance(bundle);
                default:
                    break;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.cash_out_content, mCurrentFragment, tag).commit();
        } else {
            // A reattached bound fragment keeps the bundle it was created with, so a changed
            // mUserName does not reach it here.
            getSupportFragmentManager().beginTransaction().attach(mCurrentFragment).commit();
        }
    }

}
