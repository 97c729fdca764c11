/*
 * Gives callers the refresh layout, the swipeable recent-message list and a page name string used
 * for analytics.
 */
package com.melsania.mofun.mvp.view.im;

import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.view.swiperecyclerview.SwipeRecyclerView;

public interface IRecentMsgView {

    SmartRefreshLayout getRefreshLayout();

    SwipeRecyclerView getRvRecentMessage();

    String getAnalyticsPageName();
}
