package com.melsania.mofun.base;

import android.app.Activity;

/**
 * Base of the app's presenters: holds the host activity and the view it drives between
 * attachView and detachView.
 */
public abstract class BasePresenter<V> {

    protected Activity mContext;
    protected V mView;

    public BasePresenter(Activity context) {
        this.mContext = context;
    }

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    /**
     * Null once the view is detached, so callbacks that arrive late can check it.
     */
    public V getView() {
        return mView;
    }
}
