/*
 * Declares showTip, which takes an Activity and a permisions string.
 */
package com.privalio.minipermission;

import android.app.Activity;

public interface MiniTipInterface {
    public void showTip(Activity activity, final String permisions);
}
