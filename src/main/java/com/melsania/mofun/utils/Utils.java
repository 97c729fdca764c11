/*
 * Renders chat text for an EditText with each emotion key shown inline as its picture. Keys are
 * found by a pattern and looked up in EmotionUtils.EMOTION_STATIC_MAP.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Matches brackets around one or more CJK or word characters, such as "[微笑]" or "[ok1]". The
     * whole match, brackets included, is the map key.
     */
    private static final Pattern EMOTION = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]");

    /**
     * The text with every known "[name]" emotion shown as its picture, sized to the edit text's
     * font. Unknown bracket words stay as text.
     */
    public static CharSequence getEmotionContent(Context context, EditText editText, String source) {
        SpannableString spannable = new SpannableString(source);
        int size = (int) editText.getTextSize();
        Matcher matcher = EMOTION.matcher(spannable);
        while (matcher.find()) {
            Integer resId = EmotionUtils.EMOTION_STATIC_MAP.get(matcher.group());
            if (resId == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            // The icon is a square the size of the font in px: 42 px text gives a 42×42 picture.
            drawable.setBounds(0, 0, size, size);
            // The span covers the brackets so the picture replaces the whole key.
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
