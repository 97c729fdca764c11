// Stand-in for the closed Weex SDK: the view of <text>; it draws a text layout made by the measurement.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.View;

public class WXTextView extends View {
    private Layout mTextLayout;

    public WXTextView(Context context) {
        super(context);
    }

    public Layout getTextLayout() {
        return mTextLayout;
    }

    public void setTextLayout(Layout layout) {
        mTextLayout = layout;
        invalidate();
    }

    public CharSequence getText() {
        return mTextLayout == null ? null : mTextLayout.getText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTextLayout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            mTextLayout.draw(canvas);
            canvas.restore();
        }
    }
}
