/*
 * Hands out the session's message list, its text input field and the refresh layout that wraps the
 * list.
 */
package com.melsania.mofun.mvp.view.im;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;

public interface ISessionView {
    RecyclerView getRvMsg();
    EditText getEditText();
    SmartRefreshLayout getRefreshLayout();
}
