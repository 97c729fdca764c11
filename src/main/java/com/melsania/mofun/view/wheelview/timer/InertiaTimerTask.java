/*
 * Runs one fling on a WheelView, one call to run per timer tick. Each tick moves the total scroll
 * by the velocity divided by 100, cuts the speed by 20, and asks the wheel's handler to redraw. On
 * a wheel that does not loop, the scroll is clamped at the first and last item, and the velocity
 * is reversed to 40 to bounce back. Once the speed is at most 20, the task cancels further runs
 * and sends a smooth-scroll message.
 */
package com.melsania.mofun.view.wheelview.timer;

import com.melsania.mofun.view.wheelview.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {

    private final float mFirstVelocityY;
    private final WheelView mWheelView;
    private float mCurrentVelocityY;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // Integer.MAX_VALUE marks that run has not happened yet; the starting speed is worked out
        // on the first tick.
        mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            // The fling speed is capped, for example 3500 becomes 2000 and -2600 becomes -2000.
            if (Math.abs(mFirstVelocityY) > 2000F)
                mCurrentVelocityY = mFirstVelocityY > 0.0F ? 2000F : -2000F;
            else
                mCurrentVelocityY = mFirstVelocityY;
        }
        // Stop rule: at a speed of 20 or less, further runs are cancelled and MSG_SMOOTH_SCROLL
        // goes to the wheel's handler.
        if (Math.abs(mCurrentVelocityY) >= 0.0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_SMOOTH_SCROLL);
            return;
        }
        // Truncation to int gives 20 px per tick at speed 2000, and no movement when the speed is
        // under 100. A positive velocity lowers totalScrollY.
        int velocity = (int) (mCurrentVelocityY / 100.0F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - velocity);
        if (!mWheelView.isLoop()) {

            float itemHeigth = mWheelView.getItemHeight();
            // Scroll limits of the first and last item relative to initPosition. For example, with
            // item height 40, initPosition 2 and 10 items, top is -80 and bottom is 280.
            float top = (-mWheelView.getInitPosition()) * itemHeigth;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeigth;
            // Within a quarter item of an end, that limit becomes the position before this tick. A
            // step that moved further toward the end is then clamped back there by the check
            // below.
            if (mWheelView.getTotalScrollY() - itemHeigth * 0.25 < top)
                top = mWheelView.getTotalScrollY() + velocity;
            else if (mWheelView.getTotalScrollY() + itemHeigth * 0.25 > bottom)
                bottom = mWheelView.getTotalScrollY() + velocity;

            // The reversed speed of 40 drops to 20 after this tick's decay, so the next run stops
            // and hands off to smooth scrolling.
            if (mWheelView.getTotalScrollY() <= top) {
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        // The speed decays linearly by 20 per tick: from 2000, the stop rule is met after 99
        // ticks.
        if (mCurrentVelocityY < 0.0F)
            mCurrentVelocityY += 20F;
        else
            mCurrentVelocityY -= 20F;

        // TimerTask.run runs on the timer's own thread, so the redraw is sent as a message through
        // the handler instead of touching the view here.
        mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
