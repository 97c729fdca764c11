// Stand-in for the closed Weex SDK: measures <text> from the Spanned its text becomes (subclasses may parse it).
// No page is rendered and no style parsed, so updateSpannable has nothing to lay over.
package com.taobao.weex.layout.measurefunc;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.component.WXComponent;

public class TextContentBoxMeasurement extends ContentBoxMeasurement {
    public TextContentBoxMeasurement(WXComponent component) {
        super(component);
    }

    protected Spanned createSpanned(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        updateSpannable(spannable, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    protected void updateSpannable(Spannable spannable, int spanFlag) {
    }

}
