/*
 * Shows a generic title and message dialog with up to two text actions, configured either from the
 * arguments bundle in onCreate or through chained setters that return the instance. bindData hides
 * each text view whose string is null or empty, and applies title and message styling only when a
 * value was given. The left label falls back to dismissing the dialog when no listener is set,
 * while the right label does nothing without one.
 */
package com.melsania.mofun.view.dialog.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.thanos.utils.UIUitls;

public class SimpleDialog extends BaseDialogFragment {

    /**
     * 字符串 : null/空字符串 控件不显示
     */
    private String titleStr;
    private String messageStr;
    private String leftStr;
    private String rightStr;

    /**
     * Gravity flags as in android.view.Gravity; 0, which is also what a missing bundle key yields,
     * leaves the layout's gravity unchanged.
     */
    private int messageGravity;
    private int titleGravity;
    /**
     * Can only be set through setTitleTypeface and never from the bundle, which is also true of
     * titleStrColor and both listeners.
     */
    private Typeface titleTypeface;
    /**
     * In sp, as TextView.setTextSize(float) expects; 0 or below keeps the size from the layout.
     */
    private float titleTextSize;
    /**
     * Parsed by Color.parseColor, so it must be a form that method accepts, such as "#RRGGBB";
     * null or empty leaves the layout's color.
     */
    private String titleStrColor;

    private ClickListener rightClickListener;
    private ClickListener leftClickListener;

    public static SimpleDialog newInstance(Bundle args) {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        // A bundle replaces the values that the matching setters stored before onCreate ran; keys
        // that are absent become null or 0.
        this.titleStr = arguments.getString("title");
        this.messageStr = arguments.getString("message");
        this.leftStr = arguments.getString("leftStr");
        this.rightStr = arguments.getString("rightStr");
        this.messageGravity = arguments.getInt("messageGravity");
        this.titleGravity = arguments.getInt("titleGravity");
        this.titleTextSize = arguments.getFloat("titleTextSize");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_sample, container, false);

        bindData(view);
        return view;
    }

    private void bindData(View view) {
        TextView titleView = view.findViewById(R.id.title);
        TextView messageView = view.findViewById(R.id.message);
        TextView leftView = view.findViewById(R.id.left_tv);
        TextView rightView = view.findViewById(R.id.right_tv);
        LinearLayout containerll = view.findViewById(R.id.dialog_container);

        handleTextLable(titleStr, titleView);
        handleTextLable(messageStr, messageView);
        handleTextLable(leftStr, leftView);
        handleTextLable(rightStr, rightView);

        if (messageGravity > 0) {
            messageView.setGravity(messageGravity);
        }
        if (titleGravity > 0) {
            titleView.setGravity(titleGravity);
        }
        if (titleTypeface != null) {
            titleView.setTypeface(titleTypeface);
        }
        if (titleTextSize > 0) {
            titleView.setTextSize(titleTextSize);
        }
        if (!TextUtils.isEmpty(this.titleStrColor)) {
            titleView.setTextColor(Color.parseColor(this.titleStrColor));
        }
        // When a title is shown, the message is set to 14 sp and the layout's size for it is
        // overridden; without a title the layout size stays.
        if (!TextUtils.isEmpty(this.titleStr)) {
            messageView.setTextSize(14); //14sp
        }
        // A dialog with no message gets 30 dp of top padding on the container, converted to pixels
        // by UIUitls.dp2px.
        if (TextUtils.isEmpty(messageStr)) {
            containerll.setPadding(0, UIUitls.dp2px(getContext(), 30), 0, 0);
        }

        // Without a left listener the left label dismisses the dialog itself; with one, closing is
        // up to the listener.
        leftView.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick(getDialog());
            } else {
                SimpleDialog.this.getDialog().dismiss();
            }
        });

        // The right label has no default action, so without a right listener a tap leaves the
        // dialog showing.
        rightView.setOnClickListener(v -> {
            if (rightClickListener != null) {
                rightClickListener.onClick(getDialog());
            }
        });
    }

    /**
     * Used for all four text views: null or empty content makes the view GONE so it frees its
     * space; otherwise the text is set and the view is made visible again.
     */
    private void handleTextLable(String content, TextView tv) {
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }
    }

    public SimpleDialog setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    public SimpleDialog setMessageStr(String messageStr) {
        this.messageStr = messageStr;
        return this;
    }

    public SimpleDialog setLeftStr(String leftStr) {
        this.leftStr = leftStr;
        return this;
    }

    public SimpleDialog setRightStr(String rightStr) {
        this.rightStr = rightStr;
        return this;
    }

    public SimpleDialog setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
        return this;
    }

    public SimpleDialog setTitleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
        return this;
    }

    public SimpleDialog setTitleTypeface(Typeface titleTypeface) {
        this.titleTypeface = titleTypeface;
        return this;
    }

    public SimpleDialog setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public SimpleDialog setTitleStrColor(String titleStrColor) {
        this.titleStrColor = titleStrColor;
        return this;
    }

    public SimpleDialog setRightClickListener(ClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public SimpleDialog setLeftClickListener(ClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public interface ClickListener {
        void onClick(Dialog dialog);
    }
}
