/*
 * Implements MiniTipInterface with an empty showTip, so calling it shows nothing.
 */
package com.privalio.minipermission;

import android.app.Activity;

public class MiniTip implements MiniTipInterface {
    @Override
    public void showTip(Activity activity, String permisions) {
    }
}
