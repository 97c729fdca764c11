/*
 * Inflates a layout holding a single finish button and forwards its clicks to an optional
 * FinishViewClickListener. GuideView places it at the bottom of the last guide page.
 */
package com.melsania.thanos.core.services.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melsania.thanos.core.R;

public class FinishView extends RelativeLayout {
    private View mRootView;
    private FinishViewClickListener mListener;

    /**
     * The listener is read at click time, so it can be set or replaced after construction; clicks
     * with no listener are ignored.
     */
    public void setFinishViewClickListener(FinishViewClickListener listener){
        mListener = listener;
    }

    public FinishView(Context context) {
        this(context, null);
    }

    public FinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so initView can find the button; initListener
        // relies on initView having run first.
        mRootView = inflate(context, R.layout.tha_view_finish, this);

        initView();
        initListener();
    }

    private Button mFinishBtn;

    private void initView() {
        mFinishBtn = (Button) findViewById(R.id.btn_finish);
    }

    private void initListener(){
        mFinishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public interface FinishViewClickListener{
        void onClick();
    }
}
