/*
 * Stand-in for the Ali member login SDK's dialog interface, which an app implements to style the
 * login pages' alerts, toasts and progress dialog.
 */
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public interface IDialogHelper {
    void alert(Activity activity, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveListener,
               String negativeButtonText, DialogInterface.OnClickListener negativeListener);

    void alert(Activity activity, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveListener,
               String negativeButtonText, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean touchOusideCancel,
               DialogInterface.OnCancelListener cancelListener);

    void toast(Context context, String text, int duration);

    void snackBar(View parent, String text, int duration, String actionTitle, View.OnClickListener actionListener);

    void showProgressDialog(Activity activity, String message, boolean cancelable);

    void showProgressDialog(Activity activity, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                            boolean cancelableOnKeyBack);

    void dismissProgressDialog();

    void dismissAlertDialog();
}
