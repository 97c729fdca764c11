package com.melsania.mofun.view.cardviewShadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card: a FrameLayout whose children sit on the shadowed background of MofunShadowHelper.
 */
public class MofunCardView extends FrameLayout {

    public MofunCardView(Context context) {
        this(context, null);
    }

    public MofunCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MofunShadowHelper.setCardViewShadowBg(context, this);
    }
}
