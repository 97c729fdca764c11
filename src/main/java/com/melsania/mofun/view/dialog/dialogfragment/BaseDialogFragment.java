package com.melsania.mofun.view.dialog.dialogfragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melsania.mofun.R;
import com.melsania.thanos.utils.UIUitls;

/**
 * Base of the app's dialog fragments: a title-less, transparent dialog whose window size,
 * side margin, position, animation and outside-cancel are set through chainable setters and
 * applied when the dialog starts. Sizes and the margin are in dp; a size of 0 means the default
 * (screen width less the margins on each side, wrapped height) and a negative size is a
 * LayoutParams constant (-1 = MATCH_PARENT).
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private static final float DIM_AMOUNT = 0.5f;

    private int margin;
    private int width;
    private int height;
    private boolean showBottom;
    private boolean outCancel = true;
    @StyleRes
    private int animStyle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = DIM_AMOUNT;
        if (showBottom) {
            lp.gravity = Gravity.BOTTOM;
        }
        if (width == 0) {
            lp.width = getResources().getDisplayMetrics().widthPixels - 2 * UIUitls.dp2px(getContext(), margin);
        } else {
            lp.width = width < 0 ? width : UIUitls.dp2px(getContext(), width);
        }
        if (height == 0) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = height < 0 ? height : UIUitls.dp2px(getContext(), height);
        }
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        window.setAttributes(lp);
        setCancelable(outCancel);
    }

    public BaseDialogFragment setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BaseDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialogFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseDialogFragment setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialogFragment setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public void show(FragmentManager manager) {
        super.show(manager, getClass().getSimpleName());
    }
}
