package com.melsania.mofun.view.cardviewShadow;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melsania.mofun.R;

/**
 * Gives views the card look: a white rounded face with a soft grey shadow around it. The shadow
 * drawable carries padding, so the view's content sits inside the shadow.
 */
public class MofunShadowHelper {

    /**
     * Null views are skipped.
     */
    public static void setCardViewShadowBg(Context context, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.mofun_card_shadow_bg));
            }
        }
    }
}
