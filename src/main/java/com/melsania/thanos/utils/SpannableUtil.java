/*
 * Builds a SpannableString from plain text and colors parts of it: each ColorType gives a start
 * index, a length and a color, and becomes one foreground-color span.
 */
package com.melsania.thanos.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableUtil {
    public static SpannableString getSpannableString(String str, ColorType... colorTypes) {
        SpannableString spannableString = new SpannableString(str);
        for (ColorType colorType : colorTypes) {
            // The span covers start up to but not including start + len, so start 2 and len 3
            // colors characters 2 to 4; a range outside the text makes setSpan throw.
            spannableString.setSpan(new ForegroundColorSpan(colorType.color), colorType.start, colorType.start + colorType.len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static class ColorType {
        /**
         * Character offset, character count and a color int used for one span.
         */
        int start, len, color;

    /**
     * @param start  起始位置
     * @param len    长度
     * @param color  颜色
     */

        public ColorType(int start, int len, int color) {
            this.start = start;
            this.len = len;
            this.color = color;
        }
    }

}
