/*
 * Weex text component whose measured text is parsed into rich spans instead of plain text. The
 * constructor swaps in RichTextContentBoxMeasurement, whose createSpanned sends the text through
 * RichTextNode.parse with the instance's UI context, instance id and component ref, and
 * initComponentHostView hosts the result in a WXRichTextView that handles span clicks and images.
 * Creator builds instances for component registration.
 */
package com.melsania.thanos.container.weex.component.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melsania.thanos.container.weex.component.richtext.node.RichTextNode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.layout.measurefunc.TextContentBoxMeasurement;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXText;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

/**
 * Text component whose content is parsed into rich text spans.
 */
public class WXRichText extends WXText {

    public WXRichText(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        // Replaces the measurement set by WXText, so layout size is computed from the parsed spans
        // rather than the raw string.
        setContentBoxMeasurement(new RichTextContentBoxMeasurement(this));

    }

    @Override
    protected WXRichTextView initComponentHostView(@NonNull Context context) {
        return new WXRichTextView(context);
    }

    public static class Creator implements ComponentCreator {
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer wxVContainer, BasicComponentData basicComponentData)
                throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new WXRichText(instance, wxVContainer, basicComponentData);
        }
    }

    static class RichTextContentBoxMeasurement extends TextContentBoxMeasurement {

        public RichTextContentBoxMeasurement(WXComponent component) {
            super(component);
        }

        @NonNull
        @Override
        protected Spanned createSpanned(String text) {
            // Parsing needs a live instance, its UI context and a non-empty instance id; without
            // all three the text measures and renders as empty.
            if (mComponent.getInstance() != null && mComponent.getInstance().getUIContext() != null
                    && !TextUtils.isEmpty(mComponent.getInstanceId())) {
                Spannable spannable = RichTextNode.parse(this.mComponent.getInstance().getUIContext(), mComponent.getInstanceId(), mComponent.getRef(), text);
                // Applies the base text styling over the parsed spans using the flag from
                // createSpanFlag(0).
                updateSpannable(spannable, RichTextNode.createSpanFlag(0));
                return spannable;
            }
            return new SpannedString("");
        }
    }
}
