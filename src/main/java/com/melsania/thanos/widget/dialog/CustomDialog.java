/*
 * Builds a themed Android dialog with an optional title, either a message or a view supplied by
 * the caller, and zero, one or two buttons. Builder collects every setting in public fields
 * through chained setters. init inflates a layout, finds views by id and applies only the settings
 * that differ from their zero or null defaults, then installs the view on the dialog. Which button
 * layout is used depends on which button texts are non-empty, and each click is passed to the
 * matching DialogInterface listener with the dialog and a BUTTON_ code. The static create helpers
 * wrap the Builder for resource ids or strings, and the show helpers also display the result.
 */
package com.melsania.thanos.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsania.thanos.widget.R;

/**
 * 对话框
 */
public class CustomDialog extends Dialog {

    public Context context;

    /**
     * theme is a style resource id that is handed straight to Dialog; build() passes
     * R.style.CPCustomDialog here.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Holds settings until init reads them. Setters only store values and return this, so they can
     * be called in any order, and a later call overwrites an earlier one. Ints left at 0 and
     * references left null mean the layout's own value is kept.
     */
    public static class Builder {

        public Context context;
        /**
         * Only the value 1 has an effect: init then stops a touch outside the dialog from
         * cancelling it. 0 or any other value leaves the dialog's default.
         */
        public int canceledOnTouchOutside;
        /**
         * Same rule as above: 1 makes the dialog non-cancelable, so the back key no longer cancels
         * it. Any other value changes nothing.
         */
        public int canceled;
        public String title;
        public int titleColor;
        public int titleSizeSp;
        public int titleHeight;
        /**
         * Read as {top, bottom} in pixels. init ignores it unless it has exactly two entries and
         * at least one of them is above 0.
         */
        public int[] titleTBPadding;
        public String message;
        public int messageColor;
        public int messageSizeSp;
        public int messageHeight;
        public int[] messageTBPadding;
        public String positiveButtonText;
        public OnClickListener positiveButtonClickListener;
        public int positiveButtonTextColor;
        public int positiveButtonTextSizeSp;
        public int positiveButtonHeight;
        public String negativeButtonText;
        public OnClickListener negativeButtonClickListener;
        public int negativeButtonTextColor;
        public int negativeButtonTextSizeSp;
        public int negativeButtonHeight;
        public View contentView;
        /**
         * Opaque near-white by default. It is painted only when radius is also above 0, and a
         * value of 0 here turns painting off for the root and the buttons alike.
         */
        public int backgroundColor = 0xfffcfcfc;
        /**
         * Starts at 0, so the root and button backgrounds from the layout are kept until
         * setBackground gives a radius above 0.
         */
        public int radius;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackground(int backgroundColor, int radius) {
            this.radius = radius;
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setCanceledOnTouchOutside(int cancelable) {
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder setCanceled(int cancelable) {
            this.canceled = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Unlike setTitle, this does not check the id. getText throws
            // Resources.NotFoundException for an id that names no resource, and createCustumDialog
            // only calls this for ids above 0.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置内容字体颜色
         *
         * @param titleColor 颜色
         * @return this
         */
        public Builder setMessageColor(int titleColor) {
            // init treats 0 as "keep the layout's text colour", so a fully transparent colour
            // cannot be chosen through this setter.
            this.messageColor = titleColor;
            return this;
        }

        /**
         * 设置内容文字大小
         *
         * @param titleSizeSp 文字大小
         * @return this
         */
        public Builder setMessageSizeSp(int titleSizeSp) {
            // init applies the size in sp through COMPLEX_UNIT_SP and ignores values of 0 or
            // below.
            this.messageSizeSp = titleSizeSp;
            return this;
        }

        /**
         * 设置高度
         *
         * @param dp 高度
         * @return this
         */
        public Builder setMessageHeight(int dp) {
            // init writes this value unchanged into LayoutParams.height, which Android reads as
            // pixels. When the value is above 0, init also clears the message text padding.
            this.messageHeight = dp;
            return this;
        }

        public Builder setMessageTBPadding(int[] messageTBPadding) {
            // Uses the same {top, bottom} pixel format as titleTBPadding. init applies it after
            // messageHeight, so it can put back the padding that messageHeight cleared.
            this.messageTBPadding = messageTBPadding;
            return this;
        }

        public Builder setTitle(int title) {
            // An id of 0 or below clears the title, and an empty or null title makes init hide the
            // whole title row.
            if (title > 0) {
                this.title = (String) context.getText(title);
            } else {
                this.title = null;
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setTitleSizeSp(int sizeSp) {
            this.titleSizeSp = sizeSp;
            return this;
        }

        public Builder setTitleHeight(int dp) {
            this.titleHeight = dp;
            return this;
        }

        public Builder setTitleTBPadding(int[] titleTBPadding) {
            this.titleTBPadding = titleTBPadding;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resId and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            // An id of 0 or below leaves the text null, and init then treats this as having no
            // positive button.
            if (positiveButtonText > 0) {
                this.positiveButtonText = (String) context.getText(positiveButtonText);
            } else {
                this.positiveButtonText = null;
            }
            // A null listener is replaced by one that only dismisses. After any call to this
            // setter the listener is therefore non-null, even when the text was cleared, and the
            // single-button path in init depends on that.
            if (listener == null) {
                this.positiveButtonClickListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            } else {
                this.positiveButtonClickListener = listener;
            }
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            // The text is stored as given. init treats null or empty as no button, but the
            // listener below is installed either way.
            this.positiveButtonText = positiveButtonText;
            if (listener == null) {
                this.positiveButtonClickListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            } else {
                this.positiveButtonClickListener = listener;
            }
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            this.positiveButtonTextColor = color;
            return this;

        }

        public Builder setPositiveButtonTextSizeSp(int sizeSp) {
            this.positiveButtonTextSizeSp = sizeSp;
            return this;
        }

        public Builder setPositiveButtonHeight(int dp) {
            this.positiveButtonHeight = dp;
            return this;
        }

        /**
         * Set the negative button resId and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            // Same rules as the positive setter: an id of 0 or below gives no text, and a null
            // listener becomes one that only dismisses.
            if (negativeButtonText > 0) {
                this.negativeButtonText = (String) context
                        .getText(negativeButtonText);
            } else {
                this.negativeButtonText = null;
            }

            if (listener == null) {
                this.negativeButtonClickListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            } else {
                this.negativeButtonClickListener = listener;
            }
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            // Stored as given; init treats null or "" as no negative button.
            this.negativeButtonText = negativeButtonText;
            if (listener == null) {
                this.negativeButtonClickListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            } else {
                this.negativeButtonClickListener = listener;
            }
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            this.negativeButtonTextColor = color;
            return this;

        }

        public Builder setNegativeButtonTextSizeSp(int sizeSp) {
            this.negativeButtonTextSizeSp = sizeSp;
            return this;
        }

        public Builder setNegativeButtonHeight(int dp) {
            this.negativeButtonHeight = dp;
            return this;
        }

        public CustomDialog build() {
            // Creates a new dialog and a new view tree on each call, with the CPCustomDialog theme
            // and the default custom_dialog layout. A contentView can belong to only one parent at
            // a time, so reusing a Builder that holds one means setting a new view first.
            return init(new CustomDialog(context, R.style.CPCustomDialog));
        }

        public CustomDialog init(CustomDialog dialog) {
            // Lets a caller supply its own CustomDialog, for example one made with another theme,
            // while keeping the default layout.
            return init(dialog, R.layout.custom_dialog);
        }

        public CustomDialog init(final CustomDialog dialog, int layoutId) {
            // layoutId must name a layout that contains every id looked up below, each with the
            // view type it is cast to: a RelativeLayout root, LinearLayout title, content and
            // button rows, and TextViews for the texts. A missing id gives null and fails at the
            // first call on it.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(layoutId, null);
            // Inflating with a null parent drops the root's XML layout params, so the width
            // (FILL_PARENT) and height (WRAP_CONTENT) are given explicitly when the view is added.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

//          设置 dialog 背景颜色和圆角
            if (backgroundColor != 0 && radius > 0) {
                // The root gets a BgBtn with the radius in all four argument positions plus the
                // chosen colour. The button rows further down reuse the colour but put the radius
                // only in some positions.
                RelativeLayout bgLayout = (RelativeLayout) layout.findViewById(R.id.dialog_root_layout);
                bgLayout.setBackgroundDrawable(new BgBtn(radius, radius, radius, radius, backgroundColor));

            }
            // set the dialog title
            if (TextUtils.isEmpty(title)) {
                // TextUtils.isEmpty covers both null and "", so setTitle(0) and setTitle("") both
                // hide the title row entirely.
                layout.findViewById(R.id.title_layout).setVisibility(View.GONE);

            } else {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                // A colour of 0 keeps the layout colour, and a size of 0 or below keeps the layout
                // size. Sizes are applied in sp.
                if (titleColor != 0) {
                    ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
                }
                if (titleSizeSp > 0) {
                    ((TextView) layout.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp);
                }
                if (titleHeight > 0) {
                    // title_layout must sit in a RelativeLayout, because its params are cast to
                    // RelativeLayout.LayoutParams. The height is used as pixels, and the row's
                    // children are then centred.
                    LinearLayout titleLayout = (LinearLayout) layout.findViewById(R.id.title_layout);
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                    titleParams.height = titleHeight;
                    titleLayout.setGravity(Gravity.CENTER);
                    titleLayout.setLayoutParams(titleParams);
                }
                // Example: {12, 4} gives 12 px top padding, 4 px bottom padding and zero left and
                // right. {0, 0}, null or an array of another length leaves the XML padding
                // untouched.
                if (titleTBPadding != null && titleTBPadding.length == 2 && (titleTBPadding[0] > 0 || titleTBPadding[1] > 0)) {
                    LinearLayout titleLayout = (LinearLayout) layout.findViewById(R.id.title_layout);
                    titleLayout.setPadding(0, titleTBPadding[0], 0, titleTBPadding[1]);
                    titleLayout.setGravity(Gravity.CENTER);
                }
            }

            // Three cases, based on which texts are non-empty: none hides every button row, both
            // fill the two side-by-side rows, and exactly one fills the single row.
            if (TextUtils.isEmpty(negativeButtonText) && TextUtils.isEmpty(positiveButtonText)) {
                layout.findViewById(R.id.positive_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.negative_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.one_btn).setVisibility(View.GONE);

            } else if (!TextUtils.isEmpty(negativeButtonText) && !TextUtils.isEmpty(positiveButtonText)) {
                // 两个按钮
                //确定按钮
                TextView text = (TextView) layout.findViewById(R.id.positive_btn_text);
                // Positive settings follow the title's rules: a colour of 0 and a size or height
                // of 0 or below keep the layout values, and the height is in pixels.
                LinearLayout btnLayout = (LinearLayout) layout.findViewById(R.id.positive_btn);
                text.setText(positiveButtonText);
                if (positiveButtonTextColor != 0) {
                    text.setTextColor(positiveButtonTextColor);
                }

                if (positiveButtonTextSizeSp > 0) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, positiveButtonTextSizeSp);
                }
                if (positiveButtonHeight > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLayout.getLayoutParams();
                    params.height = positiveButtonHeight;
                    btnLayout.setGravity(Gravity.CENTER);
                    btnLayout.setLayoutParams(params);
                }
//                设置按钮背景颜色
                if (backgroundColor != 0 && radius > 0) {
                    // Here only the third BgBtn argument gets the radius; for the negative row
                    // below only the fourth does, and the single row later gets both.
                    btnLayout.setBackgroundDrawable(new BgBtn(0, 0, radius, 0, backgroundColor));
                }
                // This is null only if the public field was written directly. In that case the row
                // gets no click handler, and clicking it does nothing.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.positive_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click reaches the DialogInterface listener with this
                                    // dialog and BUTTON_POSITIVE. The listener decides whether to
                                    // dismiss, and the default one does.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
                // 取消按钮
                text = (TextView) layout.findViewById(R.id.negative_btn_text);
                // The text and btnLayout variables are reused for the negative row, so everything
                // from here on styles the negative button.
                btnLayout = (LinearLayout) layout.findViewById(R.id.negative_btn);
                text.setText(negativeButtonText);
                if (negativeButtonTextColor != 0) {
                    text.setTextColor(negativeButtonTextColor);
                }
                if (negativeButtonTextSizeSp > 0) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, negativeButtonTextSizeSp);
                }
                if (negativeButtonHeight > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLayout.getLayoutParams();
                    params.height = negativeButtonHeight;
                    btnLayout.setGravity(Gravity.CENTER);
                    btnLayout.setLayoutParams(params);
                }
//                设置按钮背景颜色
                if (backgroundColor != 0 && radius > 0) {
                    btnLayout.setBackgroundDrawable(new BgBtn(0, 0, 0, radius, backgroundColor));
                }
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.negative_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Same forwarding as the positive row, but with
                                    // BUTTON_NEGATIVE.
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }

            } else {
                // one button
                layout.findViewById(R.id.positive_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.negative_btn).setVisibility(View.GONE);
                // btn_divider is hidden only in this branch; content_divider_bottom is handled
                // after all three branches.
                layout.findViewById(R.id.btn_divider).setVisibility(View.GONE);
                LinearLayout btnLayout = (LinearLayout) layout.findViewById(R.id.one_btn);
                btnLayout.setVisibility(View.VISIBLE);
                // The choice is made by testing for emptiness, as in the branch above. Whenever
                // positive text is non-empty, the single button shows the positive text and fires
                // the positive listener.
                if (!TextUtils.isEmpty(positiveButtonText)) {
                    TextView text = (TextView) layout.findViewById(R.id.one_btn_text);
                    text.setText(positiveButtonText);
                    if (positiveButtonTextColor != 0) {
                        text.setTextColor(positiveButtonTextColor);
                    }
                    if (positiveButtonTextSizeSp > 0) {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, positiveButtonTextSizeSp);
                    }
                    if (positiveButtonHeight > 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLayout.getLayoutParams();
                        params.height = positiveButtonHeight;
                        btnLayout.setGravity(Gravity.CENTER);
                        btnLayout.setLayoutParams(params);
                    }
                } else {
                    // Reached only when the positive text is empty, which in this branch means the
                    // negative text is not. Example: negative "Cancel" with no positive text shows
                    // "Cancel" using the negative colour, size and height.
                    TextView text = (TextView) layout.findViewById(R.id.one_btn_text);
                    text.setText(negativeButtonText);
                    if (negativeButtonTextColor != 0) {
                        text.setTextColor(negativeButtonTextColor);
                    }
                    if (negativeButtonTextSizeSp > 0) {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, negativeButtonTextSizeSp);
                    }
                    if (negativeButtonHeight > 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLayout.getLayoutParams();
                        params.height = negativeButtonHeight;
                        btnLayout.setGravity(Gravity.CENTER);
                        btnLayout.setLayoutParams(params);
                    }
                }
//                设置按钮背景颜色
                if (backgroundColor != 0 && radius > 0) {
                    // With a single button, the row gets the radius in both the third and fourth
                    // BgBtn positions.
                    btnLayout.setBackgroundDrawable(new BgBtn(0, 0, radius, radius, backgroundColor));
                }
                // the single button acts for whichever button has text
                if (!TextUtils.isEmpty(positiveButtonText)) {
                    // Depends on the listener being non-null, which holds whenever the text and
                    // the listener came from the same setter call. A null field here would throw
                    // NullPointerException on click.
                    layout.findViewById(R.id.one_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                } else {
                    TextView text = (TextView) layout.findViewById(R.id.one_btn_text);
                    text.setText(negativeButtonText);
                    // Example: only a negative text set, so a click calls
                    // negativeButtonClickListener with BUTTON_NEGATIVE.
                    layout.findViewById(R.id.one_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            }

            // 无按钮情况, 隐藏底部分割线
            if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
                // Runs after the button branches and only when neither button has text, hiding the
                // divider between the content and the missing buttons.
                layout.findViewById(R.id.content_divider_bottom).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                // Only null skips the message: an empty string still replaces the message text and
                // causes any contentView to be ignored. When message is null, a contentView
                // replaces every child of content_layout.
                TextView content = ((TextView) layout.findViewById(R.id.message));
                content.setText(message);
                if (messageColor != 0) {
                    content.setTextColor(messageColor);
                }
                if (messageSizeSp > 0) {
                    content.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSizeSp);
                }
                // A messageHeight above 0 fixes content_layout's height in pixels, centres both
                // the row and the text, and zeroes the text padding. The padding step below runs
                // afterwards, so it can restore top and bottom padding.
                if (messageHeight > 0) {
                    LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
                    LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    contentParams.height = messageHeight;
                    contentLayout.setGravity(Gravity.CENTER);
                    content.setGravity(Gravity.CENTER);
                    content.setPadding(0, 0, 0, 0);
                    contentLayout.setLayoutParams(contentParams);
                }
                // Example: {10, 10} pads the message 10 px above and below with centred text.
                // Other array lengths, or two zeros, are ignored.
                if (messageTBPadding != null && messageTBPadding.length == 2 && (messageTBPadding[0] > 0 || messageTBPadding[1] > 0)) {
                    content.setPadding(0, messageTBPadding[0], 0, messageTBPadding[1]);
                    content.setGravity(Gravity.CENTER);
                }
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content_layout))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content_layout))
                        .addView(contentView);
            }

            if (canceledOnTouchOutside == 1) {
                dialog.setCanceledOnTouchOutside(false);
            }

            if (canceled == 1) {
                dialog.setCancelable(false);
            }

            // The layout, now fully configured, becomes the dialog's content. The dialog is
            // returned without being shown; showCustumDialog calls show() itself.
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * 显示自定义对话框
     *
     * @param context                  上下文
     * @param titleResId               标题
     * @param messageResId             内容
     * @param positiveButtonId         正面按钮名称
     * @param positiveButtonClickListener  正面按钮回调
     * @param negativeButtonId         反面按钮名称
     * @param negativeButtonClickListener 反面按钮回调
     * @return CustomDialog
     */
    public static CustomDialog showCustumDialog(Context context, int titleResId, int messageResId, int positiveButtonId,
                                                android.content.DialogInterface.OnClickListener positiveButtonClickListener, int negativeButtonId, android.content.DialogInterface.OnClickListener negativeButtonClickListener) {
        // Builds with the resource-id rules of createCustumDialog and shows the dialog at once.
        // The return value lets the caller dismiss it later.
        CustomDialog customPayDialog = createCustumDialog(context, titleResId, messageResId, positiveButtonId, positiveButtonClickListener, negativeButtonId, negativeButtonClickListener);
        customPayDialog.show();
        return customPayDialog;
    }

    /**
     * 显示自定义对话框
     *
     * @param context                  上下文
     * @param title                    标题
     * @param message                  内容
     * @param positiveButtonText         正面按钮名称
     * @param positiveButtonClickListener  正面按钮回调
     * @param negativeButtonText         反面按钮名称
     * @param negativeButtonClickListener 反面按钮回调
     * @return CustomDialog
     */
    public static CustomDialog showCustumDialog(Context context, String title, String message, String positiveButtonText,
                                                android.content.DialogInterface.OnClickListener positiveButtonClickListener, String negativeButtonText, android.content.DialogInterface.OnClickListener negativeButtonClickListener) {
        // String version: a null or empty title, and null or empty button texts, leave those parts
        // out, following createCustumDialog.
        CustomDialog customPayDialog = createCustumDialog(context, title, message, positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
        customPayDialog.show();
        return customPayDialog;
    }

    /**
     * 创建自定义对话框
     *
     * @param context                  上下文
     * @param titleResId               标题
     * @param messageResId             内容
     * @param positiveButtonId         正面按钮名称
     * @param positiveButtonClickListener  正面按钮回调
     * @param negativeButtonId         反面按钮名称
     * @param negativeButtonClickListener 反面按钮回调
     * @return CustomDialog
     */
    public static CustomDialog createCustumDialog(Context context, int titleResId, int messageResId, int positiveButtonId,
                                                  android.content.DialogInterface.OnClickListener positiveButtonClickListener, int negativeButtonId, android.content.DialogInterface.OnClickListener negativeButtonClickListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // messageResId is passed to setMessage(int) only when above 0, otherwise no message is
        // set. Title and button ids of 0 or below are turned into null, which hides them.
        builder.setTitle(titleResId);
        if (messageResId > 0) {
            builder.setMessage(messageResId);
        }
        // Both button setters run even for ids of 0 or below. That clears the text, so such a
        // button is hidden, although a listener that only dismisses is still stored. Example: a
        // valid positive id with a negative id of 0 gives a single button showing the positive
        // text.
        builder.setPositiveButton(positiveButtonId, positiveButtonClickListener);
        builder.setNegativeButton(negativeButtonId, negativeButtonClickListener);
        return builder.build();
    }

    /**
     * 创建自定义对话框
     *
     * @param context                  上下文
     * @param title                    标题
     * @param message                  内容
     * @param positiveButtonText         正面按钮名称
     * @param positiveButtonClickListener  正面按钮回调
     * @param negativeButtonText         反面按钮名称
     * @param negativeButtonClickListener 反面按钮回调
     * @return CustomDialog
     */
    public static CustomDialog createCustumDialog(Context context, String title, String message, String positiveButtonText,
                                                  android.content.DialogInterface.OnClickListener positiveButtonClickListener, String negativeButtonText, android.content.DialogInterface.OnClickListener negativeButtonClickListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // Both calls run even with null. A null message leaves the layout's own message text,
        // because init then skips the message step and no contentView is set here.
        builder.setTitle(title).setMessage(message);
        // Only null texts skip the setter. "" reaches it and init then treats it as empty, so the
        // button is hidden the same way, though a listener is stored.
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        }
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }
        return builder.build();
    }

}
