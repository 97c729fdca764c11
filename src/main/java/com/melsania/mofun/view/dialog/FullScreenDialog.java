/*
 * Shows a caller-made view in a dialog with the FullScreenDialog style. The Builder only collects
 * the context and the view, and the view becomes the content when the dialog is first created.
 */
package com.melsania.mofun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.melsania.mofun.R;

/**
 * Title-less dialog that covers the whole screen with the view given to its Builder.
 */
public class FullScreenDialog extends Dialog {
    private final View mView;

    public FullScreenDialog(@NonNull Context context, View view) {
        super(context, R.style.FullScreenDialog);
        // Held until onCreate, when it becomes the content view.
        this.mView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        Window window = getWindow();
        if (window != null) {
            // Stretches the window to match the parent both ways, whatever size the view asks for.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View view;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public FullScreenDialog build() {
            return new FullScreenDialog(mContext, view);
        }
    }
}
