/*
 * Contract for diary content blocks: build a view first, then fill it from a DiaryInfo.
 */
package com.melsania.mofun.mvp.business;

import android.view.View;

import com.melsania.mofun.entity.DiaryInfo;

public interface IDiaryContentView {
    View createView();
    void setData(DiaryInfo diaryInfo);
}
