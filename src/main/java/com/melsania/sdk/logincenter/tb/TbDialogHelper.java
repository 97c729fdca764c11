/*
 * Carries out the library's dialog requests. Alerts use AlertDialog, and only one is held at a
 * time, since each new alert first dismisses the last. Toasts and snackbars are shown straight
 * away. The progress dialog shows a frame animation and is built on the UI thread. The fields hold
 * the current dialogs and animation, so the dismiss methods can close what the show methods
 * opened.
 */
package com.melsania.sdk.logincenter.tb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.user.mobile.helper.IDialogHelper;
import com.google.android.material.snackbar.Snackbar;

/**
 * 登录外观处理类
 */
public class TbDialogHelper implements IDialogHelper {
	/**
	 * Current progress dialog, or null once dismissProgressDialog has closed it.
	 */
	private ProgressDialog mProgressDialog;
	private Toast mToast;
	private AlertDialog.Builder mAlertDialogConfirm;
	private AlertDialog mAlertDialog;

	/**
	 * Animation and image from the last progress dialog, kept so that dismissProgressDialog can
	 * stop the animation.
	 */
	private AnimationDrawable animationDrawable;
	private ImageView animImg;

	public TbDialogHelper() {
	}

	@Override
	public void alert(Activity activity, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveListener,
			String negativeButtonText, DialogInterface.OnClickListener negativeListener) {
		// Short form: cancelable and touch-outside cancel both true, and no cancel listener.
		alert(activity, title, message, positiveButtonText, positiveListener, negativeButtonText, negativeListener, true, true, null);

	}

	@Override
	public void alert(Activity activity, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveListener,
			String negativeButtonText, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean touchOusideCancel, DialogInterface.OnCancelListener cancelListener) {

		// Closes any earlier alert first, so mAlertDialog only ever refers to the newest one.
		dismissAlertDialog();
		// For a null or finishing activity nothing is shown, though the earlier alert has already
		// been dismissed.
		if (activity != null && !activity.isFinishing()) {
			mAlertDialogConfirm = new AlertDialog.Builder(activity);
			// Each wrapper checks its listener for null, so a null listener leaves a button that
			// only closes the dialog.
			mAlertDialogConfirm.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (null != positiveListener) {
						positiveListener.onClick(dialog, which);
					}
				}
			});
			mAlertDialogConfirm.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (null != negativeListener) {
						negativeListener.onClick(dialog, which);
					}
				}
			});
			mAlertDialogConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (null != cancelListener) {
						cancelListener.onCancel(dialog);
					}

				}
			});

			mAlertDialogConfirm.setCancelable(cancelable);
			mAlertDialogConfirm.setTitle(title);
			mAlertDialogConfirm.setMessage(message);

			// show returns the created dialog; the touch-outside flag is set on it because
			// AlertDialog.Builder has no setter for it.
			mAlertDialog = mAlertDialogConfirm.show();
			mAlertDialog.setCanceledOnTouchOutside(touchOusideCancel);

		}

	}

	@Override
	public void toast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	@Override
	public void snackBar(View parent, String text, int duration, String actionTitle, View.OnClickListener actionListener) {
		Snackbar.make(parent, text, duration).setAction(actionTitle, actionListener).show();
	}

	@Override
	public void showProgressDialog(final Activity activity, String message, boolean cancelable) {
		// Calls the long form with true and null for the cancel arguments, passing the caller's
		// flag as cancelableOnKeyBack.
		showProgressDialog(activity, message, true, null, cancelable);
	}

	@Override
	public void showProgressDialog(final Activity activity, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
			boolean cancelableOnKeyBack) {
		if (activity != null && !activity.isFinishing()) {
			// Dialog work is posted to the activity's UI thread, so callers may call from any
			// thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Closes the previous progress dialog so that the fields refer only to the new
					// one.
					dismissProgressDialog();
					mProgressDialog = new ProgressDialog(activity, R.style.TbLoginProgressDialog);
					// Made non-cancelable here whatever cancel arguments the caller passed.
					mProgressDialog.setCancelable(false);
					LayoutInflater inflater = LayoutInflater.from(activity);
					// 加载自定义的布局文件
					View view = inflater.inflate(R.layout.tb_progressbar, null);
					// 加载帧动画
					animImg = (ImageView) view.findViewById(R.id.loading_iv);
					animImg.setImageResource(R.drawable.anim_processbar);
					// The drawable set from anim_processbar is cast to AnimationDrawable and
					// started before the dialog shows.
					animationDrawable = (AnimationDrawable) animImg.getDrawable();
					animationDrawable.start();
					mProgressDialog.show();
					// Set after show, so the custom view replaces the layout ProgressDialog sets
					// up when first shown.
					mProgressDialog.setContentView(view);
				}
			});
		}
	}

	@Override
	public void dismissProgressDialog() {
		// 停止加载动画
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// Falls back to the image's drawable when the field is empty.
			if (animationDrawable == null) {
				animationDrawable = (AnimationDrawable) animImg.getDrawable();
			}
			animationDrawable.stop();
			mProgressDialog.dismiss();
			// Only a dialog that is showing is cleared; one that is not showing stays referenced.
			mProgressDialog = null;
		}
	}

	@Override
	public void dismissAlertDialog() {
		// The reference is cleared even when the dialog is no longer showing.
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
			mAlertDialog = null;
		}
	}

}
