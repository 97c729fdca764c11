package com.melsania.mofun.view.smartrefresh.api;

import com.melsania.mofun.view.smartrefresh.constant.RefreshState;
import com.melsania.mofun.view.smartrefresh.listener.OnLoadMoreListener;
import com.melsania.mofun.view.smartrefresh.listener.OnRefreshListener;

/**
 * A pull-to-refresh container: pulled down it refreshes, pulled up (or scrolled to its end) it loads more.
 */
public interface RefreshLayout {
    /** Starts refreshing as if pulled, once the current message has run; false when it can't start now. */
    boolean autoRefresh();

    void finishRefresh();

    void finishLoadMore();

    /** Ends loading and stops further loads until setNoMoreData(false) or a refresh. */
    void finishLoadMoreWithNoMoreData();

    void setNoMoreData(boolean noMoreData);

    /** Hides the header or footer at once, ending a refresh or load in progress. */
    void closeHeaderOrFooter();

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    /** Also enables loading more, unless setEnableLoadMore was called. */
    void setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshState getState();
}
