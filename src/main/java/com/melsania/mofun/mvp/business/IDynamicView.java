/*
 * Contract for a view built inside a given parent and later filled with data of type T.
 */
package com.melsania.mofun.mvp.business;

import android.view.View;
import android.view.ViewGroup;

public interface IDynamicView<T> {
    View createView(ViewGroup container);
    
    void setData(T data);
}
