/*
 * Clickable text span that passes the tapped view, its Weex instance id and the stored URL to
 * ATagUtil.onClick.
 */
package com.melsania.thanos.container.weex.component.richtext.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.weex.utils.ATagUtil;

public class ASpan extends ClickableSpan {

    private String mInstanceId;
    private String mURL;

    public ASpan(String instanceId, String url) {
        mInstanceId = instanceId;
        mURL = url;
    }

    /**
     * Left empty so ClickableSpan's default link color and underline are not applied, and the text
     * keeps the paint it already had.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    }

    @Override
    public void onClick(View widget) {
        ATagUtil.onClick(widget, mInstanceId, mURL);
    }

}
