/*
 * Shows an update prompt with a version title, a description and two buttons, and reports the
 * user's choice to an IConfirmUpdateObserver. The static showDialog builds the dialog, then sets
 * the observer, then the update info, then builds the buttons in initDialog, and then shows it.
 * The forced variant offers Exit instead of Next time. The Update now button first makes sure the
 * app may install packages on Android O and later. The mIsUserSelected flag, shared by all four
 * listeners, lets the dismiss listener tell a button press from any other dismissal.
 */
package com.melsania.mofun.widget.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.thanos.core.services.update.biz.BaseUpdateCallback;
import com.melsania.thanos.widget.dialog.CustomDialog;

public class ConfirmUpdateDialog extends CustomDialog {
    private String mTitle;
    private String mMessage;
    /**
     * Boxed, and unboxed in initDialog, so setUpdateInfo must run before initDialog or the
     * unboxing throws NullPointerException.
     */
    private Boolean isForce;
    private BaseUpdateCallback.IConfirmUpdateObserver mObserver;
    /**
     * Each button sets this before it dismisses. The dismiss listener then skips
     * onUpdateDialogDissmiss, so the observer hears about one outcome per dialog.
     */
    private boolean mIsUserSelected = false;

    public ConfirmUpdateDialog(Context context) {
        super(context);
    }

    public ConfirmUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    DialogInterface.OnClickListener mNowOCL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mIsUserSelected = true;
            // On O and later without install permission, the flag is set, the settings screen
            // opens and the method returns early. The dialog stays open and onUserSelectUpdateNow
            // is not called, so the user can press again once permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isHasInstallPermissionWithO(context)) {
                startInstallPermissionSettingActivity(context);
                return;
            }
            dialog.dismiss();
            mObserver.onUserSelectUpdateNow();
        }
    };

    DialogInterface.OnClickListener mNextOCL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mIsUserSelected = true;
            dialog.dismiss();
            mObserver.onUserSelectNextTime();
        }
    };

    DialogInterface.OnClickListener mExitOCL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mIsUserSelected = true;
            dialog.dismiss();
            mObserver.onUserSelectExitApp();
            // A task-root Activity is simply finished. Otherwise MainActivity is started with
            // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing instance, and the
            // "command" extra set to "exit".
            if (context instanceof Activity && ((Activity) context).isTaskRoot()) {
                ((Activity) context).finish();
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("command", "exit");
                context.startActivity(intent);
            }
        }
    };

    DialogInterface.OnDismissListener mDissmisListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // This fires only for dismissals no button caused, for example dismiss() called from
            // code.
            if (!mIsUserSelected) {
                mObserver.onUpdateDialogDissmiss();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        // A null context counts as no permission. The settings helper then also returns at once,
        // so the tap does nothing.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // Only an Activity can start for a result. With any other context no settings screen opens
        // and the dialog stays up. The "package:" URI limits the settings page to this app.
        if (context instanceof Activity) {
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            ((Activity) context).startActivityForResult(intent, 10086);
        }
    }

    public void setConfirmUpdateObserver(BaseUpdateCallback.IConfirmUpdateObserver observer) {
        this.mObserver = observer;
    }

    public void setUpdateInfo(String url, String version, String desc, boolean force) {
        // The version is appended straight after the resource text with no separator, e.g. version
        // "2.3.0" ends the title with "2.3.0".
        mTitle = context.getResources().getString(R.string.update_title) + version;
        mMessage = desc;
        isForce = force;
    }

    /**
     * An empty message is shown as empty text; the buttons and dismiss listener are still set.
     */
    public void initDialog() {
        // A null message becomes an empty string before it reaches the builder.
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = "";
        }
        Builder builder = new Builder(context);
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        // Forced updates replace Next time with Exit. Update now is the positive button in both
        // cases.
        if (isForce) {
            builder.setNegativeButton(R.string.update_exit_app, mExitOCL);
            builder.setPositiveButton(R.string.update_now, mNowOCL);
        } else {
            builder.setNegativeButton(R.string.update_next_time, mNextOCL);
            builder.setPositiveButton(R.string.update_now, mNowOCL);
        }
        builder.init(this);
        // Not cancelable, so back and outside taps do not close it. Only the buttons or an
        // explicit dismiss can.
        setCancelable(false);
        setOnDismissListener(mDissmisListener);
    }

    /**
     * The order matters: the observer and info must be set before initDialog reads them, and the
     * dialog must be built before show().
     */
    public ConfirmUpdateDialog showDialog(ConfirmUpdateDialog dialog, String url, String version, String desc,
                                          boolean force, BaseUpdateCallback.IConfirmUpdateObserver observer) {
        dialog.setConfirmUpdateObserver(observer);
        dialog.setUpdateInfo(url, version, desc, force);
        dialog.initDialog();
        dialog.show();
        return dialog;
    }

    public static ConfirmUpdateDialog showDialog(Context context, String url, String version, String desc,
                                                 boolean force, BaseUpdateCallback.IConfirmUpdateObserver observer) {
        // Creates the dialog with the CPCustomDialog theme and runs the same setup on it.
        ConfirmUpdateDialog dialog = new ConfirmUpdateDialog(context, R.style.CPCustomDialog);
        return dialog.showDialog(dialog, url, version, desc, force, observer);
    }

}
