/*
 * Wraps an ICallback so that each call is posted as a Runnable to the main dispatch queue and the
 * wrapped listener runs there later. Each method returns before the listener runs. The arguments
 * are captured when the call is made, so the listener sees those objects even if the caller reuses
 * its fields afterwards.
 */
package com.alibaba.android.anynetwork.client;

import com.taobao.android.dispatchqueue.DispatchUtil;

/**
 * 将回调切换到主线程执行
 */
public class SimpleUiListener implements ICallback {

    /**
     * Wrapped listener; it is only called from Runnables on the main queue.
     */
    private ICallback mOriginListener;

    public SimpleUiListener(ICallback originListener) {
        super();
        mOriginListener = originListener;
    }

    @Override
    public void Success(final String apiData) {
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                mOriginListener.Success(apiData);
            }
        });

    }

    @Override
    public void Failure(final ApiResponse respone) {
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                mOriginListener.Failure(respone);
            }
        });
    }

    @Override
    public void NetError() {
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                mOriginListener.NetError();
            }
        });
    }

}
