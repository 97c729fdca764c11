/*
 * Builds the picker frame in code: a root FrameLayout holds a vertical container with the title
 * bar and a wheel row, and subclasses fill that row through addWheel during their constructors.
 * Whether the frame goes into a Dialog or into the activity's content view is fixed at
 * construction. show, isShowing and dismiss each branch on that choice through the dialog field.
 * Cancel, or a tap on root outside the container, dismisses. Submit first calls onSubmit with the
 * view remembered by show(View).
 */
package com.melsania.mofun.widget.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.view.wheelview.view.WheelView;
import com.melsania.mofun.widget.pickerview.builder.BasePickerBuilder;

/**
 * A title bar (cancel, title, submit) over a row of wheels. As a dialog it shows in a Dialog;
 * otherwise it slides up from the bottom of the activity over a dimmed page, and a tap on the dim
 * closes it. Submit hands the selection to the subclass with the view given to show(View), then
 * closes.
 */
public abstract class BasePickerView {

    protected final Context context;
    private final BasePickerBuilder<?> options;
    private final FrameLayout root;
    private final LinearLayout container;
    private final LinearLayout wheels;
    private final Dialog dialog;
    /**
     * Set by show(View) and cleared by show(). It is passed to onSubmit when submit is tapped.
     */
    private View clickView;

    protected BasePickerView(BasePickerBuilder<?> options, boolean isDialog) {
        this.options = options;
        this.context = options.context;
        root = new FrameLayout(context);
        // A tap on the area around the container lands here and closes the picker.
        root.setOnClickListener(v -> dismiss());
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that taps on the panel itself are consumed and do not fall through to
        // root's dismiss listener.
        container.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.titleBgColor);
        bar.addView(text(R.id.picker_cancel, options.cancelText, options.cancelColor, options.subCalSize));
        // Width 0 with weight 1 (-2 is WRAP_CONTENT) lets the title take the space left between
        // the two buttons.
        bar.addView(text(R.id.picker_title, options.titleText, Color.BLACK, 18), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(text(R.id.picker_submit, options.submitText, options.submitColor, options.subCalSize));
        // Child indexes follow the add order above: 0 is cancel and 2 is submit.
        bar.getChildAt(0).setOnClickListener(v -> dismiss());
        bar.getChildAt(2).setOnClickListener(v -> {
            onSubmit(clickView);
            dismiss();
        });
        container.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setBackgroundColor(options.bgColor);
        container.addView(wheels);
        // A context that is not an Activity has no content view to attach to, so it always gets a
        // Dialog. show() relies on this when it casts the context to Activity.
        boolean useDialog = isDialog || !(context instanceof Activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the container is full width and as tall
        // as its content. It is centred in a dialog or pinned to the bottom of the page.
        root.addView(container, new FrameLayout.LayoutParams(-1, -2, useDialog ? Gravity.CENTER : Gravity.BOTTOM));
        if (useDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(-1, -2);
        } else {
            dialog = null;
            root.setBackgroundColor(0x60000000);
        }
    }

    /** Hands the current selection to the caller's listener. */
    protected abstract void onSubmit(View clickView);

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                context.getResources().getDisplayMetrics()));
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setDividerColor(options.dividerColor);
        wheel.setDividerWidth(options.dividerWidth);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        // Each wheel gets an equal share of the row width, and wheels set to GONE take none.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
        return wheel;
    }

    private TextView text(int id, String text, int color, int sp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        // This is 12 dp in pixels, and the sides get one and a half times it. For example, density
        // 2 gives 24 px top and bottom and 36 px left and right.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 3 / 2, pad, pad * 3 / 2, pad);
        return view;
    }

    /** The Dialog showing the picker, or null when it slides up inside the activity. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The title bar and wheels; its layout params are the root FrameLayout's. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    /**
     * clickView is set after show() because show() resets it to null; swapping the two lines would
     * lose the view.
     */
    public void show(View clickView) {
        show();
        this.clickView = clickView;
    }

    public void show() {
        this.clickView = null;
        if (dialog != null) {
            dialog.show();
        } else if (root.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(root, new FrameLayout.LayoutParams(-1, -1));
            container.startAnimation(AnimationUtils.loadAnimation(context, R.anim.picker_slide_in_bottom));
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : root.getParent() != null;
    }

    /**
     * Removes root without an exit animation. In the embedded case nothing happens when root is
     * not attached.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
