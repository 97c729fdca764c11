/*
 * Lists saved search keywords from the host SearchActivity's strategy object and lets the user
 * clear them or run one again. onAttach caches the host, onCreateView builds the list and the
 * clear row from the strategy's current list, and initAction wires the clear button and the entry
 * clicks. Choosing an entry sends its keyword to the activity under the "keyword" key, the same
 * key SearchEditFragment reads.
 */
package com.melsania.mofun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.SearchActivity;
import com.melsania.mofun.adapter.search.SearchHistoryAdapter;
import com.melsania.thanos.core.framework.BaseFragment;

import java.util.ArrayList;

/**
 * SearchHistoryFragment
 *
 * @ClassName: SearchHistoryFragment
 * @Description: 历史详情
 */

public class SearchHistoryFragment extends BaseFragment {

    private View             rootView;
    private RelativeLayout   search_history_clearlayout;
    private ImageView        search_history_clear;
    private RecyclerView     mofun_search_history_rv;
    private SearchActivity   mActivity;
    private SearchHistoryAdapter searchHistoryAdapter;

    public static SearchHistoryFragment newInstance(Bundle args) {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached before onCreateView, which reads the history through it; the host must be a
        // SearchActivity or the cast throws.
        mActivity = (SearchActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
        search_history_clearlayout = rootView.findViewById(R.id.search_history_clearlayout);
        mofun_search_history_rv = rootView.findViewById(R.id.mofun_search_history_rv);
        search_history_clear = rootView.findViewById(R.id.search_history_clear);

        mofun_search_history_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager mLinearLayout      = new LinearLayoutManager(getContext());
        mLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mofun_search_history_rv.setLayoutManager(mLinearLayout);
        ArrayList<String> list = mActivity.strategy.getList();
        // The clear row is hidden only for a non-null empty list; a null list leaves it visible
        // and is still passed to the adapter.
        if (list != null && list.size() < 1) {
            search_history_clearlayout.setVisibility(View.GONE);
        }
        searchHistoryAdapter = new SearchHistoryAdapter(list);
        mofun_search_history_rv.setAdapter(searchHistoryAdapter);
        initAction();
        return rootView;
    }

    private void initAction() {
        search_history_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored history, rebinds the adapter with the list the strategy
                // returns after clearing, and hides the clear row since nothing remains to clear.
                mActivity.strategy.clear();
                searchHistoryAdapter.bindData(mActivity.strategy.getList());
                search_history_clearlayout.setVisibility(View.GONE);
            }
        });
        searchHistoryAdapter.setListener(new SearchHistoryAdapter.ClickListener() {
            @Override
            public void clickHistory(String historyList, int position) {
                // Passes the tapped keyword to the activity in a Bundle under "keyword" while
                // switching it to the result state.
                SearchActivity    activity = (SearchActivity) getActivity();
                Bundle arguments = new Bundle();
                arguments.putString("keyword", historyList);
                activity.switchPageStateByEditText(SearchActivity.SearchState.RESULT, arguments);

            }
        });
    }

    @Override
    protected String getPageName() {
        return "index_target";
    }
}
