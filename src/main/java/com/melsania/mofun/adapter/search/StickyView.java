package com.melsania.mofun.adapter.search;

import android.view.View;

/**
 * Tells a sticky-header decoration which item views stay pinned and which view type they use.
 */
public interface StickyView {

    /**
     * 判断view是不是tag，也就是粘性判断依据
     * @param view
     * @return
     */
    boolean isStickyView(View view);

    /**
     * 获取tag类型
     * @return
     */
    int getStickViewType();
}

// end of file
