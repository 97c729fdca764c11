package com.melsania.mofun.view.photoview;

import android.view.MotionEvent;

/**
 * Fling-only callback. BigPicPreviewPagerAdapter always returns false here, so its fling handling
 * never stops the event from propagating further.
 */
public interface OnSingleFlingListener {

    /**
     * 单纯的监听滑动事件 不处理其他条目
     * @param e1 The first down motion event that started the fling.
     * @param e2 The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     *              along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     *              along the y axis.
     * @return true the event stopped propagation，the false event continue to propagate
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
