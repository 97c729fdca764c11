/*
 * A search screen that swaps one of three fragments (history, live editing, results) into the
 * mofun_search_content frame as the text field changes. Editor actions, focus gains and text edits
 * all call switchPageStateByEditText. It drops the shown fragment when its tag belongs to another
 * state, reuses or creates the fragment for the new state, and hands it a Bundle holding the typed
 * keyword and the source page. Showing results writes the keyword back into the field, so the
 * needSwitch flag absorbs the text event that this write fires.
 */
package com.melsania.mofun.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.search.SearchRecordStrategy;
import com.melsania.mofun.fragment.SearchEditFragment;
import com.melsania.mofun.fragment.SearchHistoryFragment;
import com.melsania.mofun.fragment.SearchResultFragment;
import com.melsania.mofun.utils.keybroad.KeybroadHelper;
import com.melsania.thanos.utils.ToastUtil;

public class SearchActivity extends MofunBaseActivity {

    public static final String KEYWORD = "keyword";
    public static final String SOURCE_PAGE = "sourcepage";
    private TextView publish_search_page_btn;
    private EditText publish_search_et_search;
    /**
     * Each keyword that reaches the results page is put here by fragmentBindData.
     */
    public SearchRecordStrategy strategy = new SearchRecordStrategy(10);
    private Button publish_search_bt_clean;
    Fragment currentFragment;
    private FrameLayout mSearchContent;
    /**
     * Set to false just before fragmentBindData writes a result keyword into the field;
     * afterTextChanged then resets it to true and returns early, so the results page is not
     * swapped for the edit page.
     */
    private boolean needSwitch = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mSearchContent = findViewById(R.id.mofun_search_content);
        publish_search_et_search = findViewById(R.id.publish_search_et_search);
        publish_search_bt_clean = findViewById(R.id.publish_search_bt_clean);
        publish_search_page_btn = findViewById(R.id.publish_search_page_btn);

        initAction();
    }

    private void initAction() {
        publish_search_et_search.setOnEditorActionListener((v, actionId, event) -> {
            // 0 and 3 are EditorInfo.IME_NULL and IME_ACTION_SEARCH; the switch to results also
            // needs a non-null KeyEvent, and returning false leaves the action to default
            // handling.
            if (actionId == 0 || actionId == 3) {
                if (event != null) {
                    switchPageStateByEditText(SearchState.RESULT);
                }
            }
            return false;
        });
        publish_search_et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The text is not trimmed here, so a field holding only spaces counts as non-empty
                // and opens the EDIT page.
                String trim = publish_search_et_search.getText().toString();
                if (hasFocus) {
                    switchPageStateByEditText(TextUtils.isEmpty(trim) ? SearchState.INIT : SearchState.EDIT);
                }
            }
        });
        publish_search_page_btn.setOnClickListener(v -> {
            finish();
        });


        publish_search_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, whether by typing or by the clean button, returns to the
                // history page and hides the clean button.
                if (TextUtils.isEmpty(s.toString())) {
                    publish_search_bt_clean.setVisibility(View.GONE);
                    switchPageStateByEditText(SearchState.INIT);
                } else {
                    publish_search_bt_clean.setVisibility(View.VISIBLE);
                    if(!needSwitch){
                        needSwitch = true;
                        return;
                    }
                    switchPageStateByEditText(SearchState.EDIT);
                }
                // Feeds the live text to the edit page; in the empty branch the current fragment
                // is the history page, so the instanceof check fails.
                if (currentFragment != null) {
                    if (currentFragment instanceof SearchEditFragment) {
                        ((SearchEditFragment) currentFragment).setCurrText(s.toString());
                    }
                }
            }
        });
        publish_search_bt_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires afterTextChanged with empty text, which performs the switch back to INIT.
                publish_search_et_search.setText("");
            }
        });
        // Opens the soft keyboard on the field as soon as the screen is set up.
        KeybroadHelper.getInstance().showSoftInput(this, publish_search_et_search);
    }

    /**
     * The Bundle must be non-null, since both the RESULT check and fragmentBindData read or write
     * it. The tag comes from the enum name, for example "search_fragment#EDIT", so each state
     * keeps one findable fragment.
     */
    public void switchPageStateByEditText(SearchState state, Bundle b) {

        String FRAGMENT_TAG = "search_fragment#" + state;

        // The shown fragment is removed only when its tag names another state; calling again with
        // the same state keeps it and just rebinds data.
        if (currentFragment != null && !currentFragment.getTag().equals(FRAGMENT_TAG)) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
        }

        currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (currentFragment == null) {
            switch (state) {
                case INIT:
                    currentFragment = SearchHistoryFragment.newInstance(null);
                    break;
                case EDIT:
                    currentFragment = SearchEditFragment.newInstance(null);
                    break;
                case RESULT:
                    // A blank keyword, including one made only of spaces, shows a toast and
                    // returns without adding a results fragment.
                    if(TextUtils.isEmpty(b.getString(KEYWORD,"").trim())){
                        ToastUtil.showToast(this,getResources().getString(R.string.please_enter_valid_characters));
                        return;
                    }
                    currentFragment = SearchResultFragment.newInstance(null);
                    break;
                default:
                    currentFragment = SearchHistoryFragment.newInstance(null);
                    break;
            }
            // Arguments are bound before the add transaction, so the new fragment has its Bundle
            // when it attaches.
            fragmentBindData(state, b);
            getSupportFragmentManager().beginTransaction().add(R.id.mofun_search_content, currentFragment, FRAGMENT_TAG).commit();
        } else {
            fragmentBindData(state, b);
        }
    }

    /**
     * Stamps every Bundle with SOURCE_PAGE = "SearchActivity". INIT binds nothing, EDIT gets the
     * Bundle as arguments, and RESULT also syncs the field, records the keyword and hides the
     * keyboard.
     */
    private void fragmentBindData(SearchState state, Bundle b) {
        b.putString(SOURCE_PAGE, SearchActivity.class.getSimpleName());
        switch (state) {
            case INIT:
                break;
            case EDIT:
                ((SearchEditFragment) currentFragment).setArguments(b);
                break;
            case RESULT:
                SearchResultFragment searchResultFragment = (SearchResultFragment) currentFragment;
                if (b != null) {
                    String keyword = b.getString(KEYWORD, "");
                    needSwitch = false;
                    // This setText fires afterTextChanged; needSwitch, cleared on the line above,
                    // stops it from reopening the EDIT page.
                    publish_search_et_search.setText(keyword);
                    publish_search_et_search.setSelection(keyword.length());
                    strategy.put(keyword);
                }
                searchResultFragment.setArguments(b);
                KeybroadHelper.getInstance().hide(this, publish_search_et_search);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the field's current, untrimmed text under KEYWORD and delegates to the two-argument
     * form.
     */
    public void switchPageStateByEditText(SearchState state) {
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, publish_search_et_search.getText().toString());
        switchPageStateByEditText(state, bundle);
    }

    /**
     * The constant names form part of the fragment tags, so renaming one changes which stored
     * fragment is found.
     */
    public enum SearchState {
        INIT,
        EDIT,//编辑页
        RESULT//结果页
    }

}
