/*
 * A dialog with no title and no background dimming that plays a frame animation in the loading_iv
 * image of its content view. The content view is either supplied or, when none is given, the
 * default loading layout is inflated by the Builder. The animation starts in onCreate and is
 * stopped in dismiss. setBackDismiss is private, so the back-key and outside-touch behaviour can
 * only be set through Builder.build().
 */
package com.melsania.mofun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melsania.mofun.R;

public class LoadingDialog extends Dialog {
    private View mView;
    private ImageView animImg;
    private AnimationDrawable animationDrawable;

    private boolean backDismiss = false;

    public LoadingDialog(@NonNull Context context, View mView) {
        super(context);
        this.mView = mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because window features cannot be
        // changed once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(mView);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);

        animImg = mView.findViewById(R.id.loading_iv);
        animImg.setImageResource(R.drawable.app_common_loading_anim);
        // The cast requires app_common_loading_anim to produce an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) animImg.getDrawable();

        animationDrawable.start();
    }

    @Override
    public void dismiss() {
        // Tolerates dismiss before onCreate has run; a running animation is stopped before
        // closing.
        if (animationDrawable == null && animImg != null) {
            animationDrawable = (AnimationDrawable) animImg.getDrawable();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        super.dismiss();
    }

    /**
     * Applies the same flag to touches outside the dialog and to the back key.
     */
    private void setBackDismiss(boolean flag) {
        backDismiss = flag;
        setCanceledOnTouchOutside(flag);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the first back press (repeat count 0) is checked. Returning true consumes
                // it, so with the flag false the dialog stays open; returning false lets the
                // default handling cancel it.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return !flag;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public static class Builder {
        private Context mContext;
        private View view;
        /**
         * Defaults to false, so a built dialog ignores back presses and outside touches unless
         * setBackDismiss(true) is called.
         */
        private boolean flag;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setBackDismiss(boolean flag) {
            this.flag = flag;
            return this;
        }

        public LoadingDialog build() {
            if (view == null) { // 没设置界面则用默认的
                view = LayoutInflater.from(mContext).inflate(R.layout.app_common_loading_dialog,
                        null);
            }
            // The key listener and outside-touch setting are applied here, before the caller shows
            // the dialog.
            LoadingDialog loadingDialog = new LoadingDialog(mContext, view);
            loadingDialog.setBackDismiss(flag);
            return loadingDialog;
        }
    }
}
