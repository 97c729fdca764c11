/*
 * Shows the update prompt and keeps hold of the dialog it created.
 */
package com.melsania.thanos.core.services.update;

import android.app.Dialog;
import android.content.Context;

import com.melsania.thanos.core.services.update.biz.BaseUpdateCallback;

public interface IUpdateDialog {
    /**
     * The observer is told whether the user confirmed; forceUpdate marks a mandatory update.
     */
    Dialog showDialog(Context context, String title, String content, String buttonText, boolean forceUpdate, BaseUpdateCallback.IConfirmUpdateObserver observer);

    Dialog getDialog();
}
