/*
 * A dropdown popup that lets the user pick one of three diary filters (ALL, HOT, PLATGRESS).
 * showPopupWindow toggles it: it anchors the popup to a view, dims the host Activity window and
 * highlights the stored filter, or dismisses the popup if it is already showing. Row clicks update
 * the stored filter and notify the registered listener only when the choice changes. A dismiss
 * listener restores the window opacity however the popup closes.
 */
package com.melsania.mofun.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.goal.DiaryFilterType;
import com.melsania.thanos.utils.UIUitls;

/**
 * 筛选弹框
 */
public class MorePopWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "MorePopWindow";
    private OnClickListener mOnClickListener;
    /**
     * The currently selected filter. It starts at ALL and changes only in onClick, and only while
     * a listener is set.
     */
    private DiaryFilterType filterType = DiaryFilterType.ALL;
    private TextView tvAll;
    private TextView tvHot;
    private TextView tvPlatGress;
    private Activity mContext;

    @SuppressLint("InflateParams")
    public MorePopWindow(Activity context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mInflater.inflate(R.layout.popupwindow_filter, null);
        setContentView(contentView);
        // 设置弹框大小
        setWidth(UIUitls.dp2px(context, 120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        // 点击背景外关闭pop
        setOutsideTouchable(true);
        update();

        // A transparent background is set together with setOutsideTouchable above so that touches
        // outside the popup can close it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // 弹框动画
        setAnimationStyle(R.style.AnimationPreview);


        // Undoes the 0.7 alpha from showPopupWindow whichever way the popup is closed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        contentView.findViewById(R.id.rlAll).setOnClickListener(this);
        contentView.findViewById(R.id.rlHot).setOnClickListener(this);
        contentView.findViewById(R.id.rlPlatGress).setOnClickListener(this);
        tvAll = contentView.findViewById(R.id.tvAll);
        tvHot = contentView.findViewById(R.id.tvHot);
        tvPlatGress = contentView.findViewById(R.id.tvPlatGress);
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            // Aligns the popup's end edge with the anchor's, shifted 10 px right and 20 px up.
            // These offsets are raw pixels, not dp.
            PopupWindowCompat.showAsDropDown(this, view, 10, -20,
                    Gravity.END);
            backgroundAlpha(0.7f);
            // Re-highlights the stored filter each time the popup opens.
            setTextColor(filterType);
        } else {
            dismiss();
        }
    }


    //显示的时候背景变暗
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host Activity window, in the range 0.0 to 1.0. This needs an
        // Activity, which is why the constructor takes one.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = bgAlpha; // 0.0-1.0
        mContext.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is not recorded and the popup just closes.
        if (mOnClickListener != null) {
            DiaryFilterType beforeFilterType = filterType;
            switch (v.getId()) {
                case R.id.rlAll:
                    filterType = DiaryFilterType.ALL;
                    break;
                case R.id.rlHot:
                    filterType = DiaryFilterType.HOT;
                    break;
                case R.id.rlPlatGress:
                    filterType = DiaryFilterType.PLATGRESS;
                    break;
            }
            // Picking the filter that is already selected returns before dismiss, so the popup
            // stays open and the listener is not called.
            if (beforeFilterType == filterType) {
                return;
            }
            mOnClickListener.onFilterClick(v, filterType);
        }

        dismiss();
    }


    /**
     * 设置按钮的点击事件
     *
     * @param listener listener
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Called with the clicked row view and the newly chosen filter, only when the selection
     * actually changed.
     */
    public interface OnClickListener {
        void onFilterClick(View v, DiaryFilterType filterType);
    }

    /**
     * The selected row gets color_FF3D80FF and the other two get color_A7ABB1, so for ALL, HOT or
     * PLATGRESS exactly one row is highlighted.
     */
    private void setTextColor(DiaryFilterType type) {
        tvAll.setTextColor(mContext.getResources().
                getColor(DiaryFilterType.ALL == type ? R.color.color_FF3D80FF : R.color.color_A7ABB1));
        tvHot.setTextColor(mContext.getResources().
                getColor(DiaryFilterType.HOT == type ? R.color.color_FF3D80FF : R.color.color_A7ABB1));
        tvPlatGress.setTextColor(mContext.getResources().
                getColor(DiaryFilterType.PLATGRESS == type ? R.color.color_FF3D80FF : R.color.color_A7ABB1));
    }
}
