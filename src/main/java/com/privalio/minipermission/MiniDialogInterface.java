/*
 * Declares one method that shows a dialog for an Activity and a permisions string.
 */
package com.privalio.minipermission;

import android.app.Activity;

public interface MiniDialogInterface {
    public void showPermissionDialog(Activity activity, final String permisions);
}
