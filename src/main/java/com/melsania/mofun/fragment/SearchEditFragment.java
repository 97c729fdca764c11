/*
 * Shows the keyword being typed on the search page in a single text view; tapping it tells the
 * host SearchActivity to switch to its result state. The first keyword comes from the "keyword"
 * argument, and setCurrText can replace it later.
 */
package com.melsania.mofun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.SearchActivity;
import com.melsania.thanos.core.framework.BaseFragment;

/**
 * SearchEditFragment
 *
 * @ClassName: SearchEditFragment
 * @Description: 输入过程中点击显示当前的输入内容
 */

public class SearchEditFragment extends BaseFragment {
    private TextView search_edit_currinputtext;

    private View rootView;
    private String mKeyWord;
    public static SearchEditFragment newInstance(Bundle args) {
        SearchEditFragment fragment = new SearchEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_edit, container, false);
        search_edit_currinputtext = rootView.findViewById(R.id.search_edit_currinputtext);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave the keyword null, and the text view then shows empty text.
            mKeyWord = arguments.getString("keyword");
        }
        setCurrText(mKeyWord);
        // The host must be a SearchActivity; the cast throws otherwise.
        search_edit_currinputtext.setOnClickListener(v -> {
            ((SearchActivity) this.getActivity()).switchPageStateByEditText(SearchActivity.SearchState.RESULT);
        });
        return rootView;
    }

    public void setCurrText(String keyword) {
        // Before onCreateView the text view is null and the call does nothing, so at that point
        // the keyword reaches the view only through the arguments.
        if (search_edit_currinputtext != null) {
            search_edit_currinputtext.setVisibility(View.VISIBLE);
            search_edit_currinputtext.setText(keyword);
        }
    }

    @Override
    protected String getPageName() {
        return "index_target";
    }
}
