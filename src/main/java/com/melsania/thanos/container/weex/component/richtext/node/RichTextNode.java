package com.melsania.thanos.container.weex.component.richtext.node;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsania.thanos.container.weex.component.richtext.span.ASpan;
import com.melsania.thanos.container.weex.component.richtext.span.ImgSpan;

/**
 * Parses a richtext component's value, a JSON array of nodes {type: span|a|image, attr{value, href}, style{color,
 * fontSize, fontWeight, width, height}, children[]}, into one Spannable. Lengths are in Weex units (750 across the
 * screen). A value that is not such an array is shown as plain text. Deeper nodes override their parents' styles.
 */
public class RichTextNode {
    private static final String TYPE_A = "a";
    private static final String TYPE_IMAGE = "image";

    public static Spannable parse(Context uiContext, String instanceId, String ref, String text) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        Object nodes;
        try {
            nodes = JSON.parse(text);
        } catch (Exception e) {
            nodes = null;
        }
        if (nodes instanceof JSONArray) {
            append(out, (JSONArray) nodes, uiContext, instanceId, 1);
        } else if (text != null) {
            out.append(text);
        }
        return out;
    }

    /**
     * Flags for a span of a node at this depth: a lower priority for a deeper node, so its span is applied after
     * (and over) those of the nodes around it.
     */
    public static int createSpanFlag(int level) {
        int priority = 255 - Math.max(0, Math.min(level, 255));
        return (priority << Spanned.SPAN_PRIORITY_SHIFT) & Spanned.SPAN_PRIORITY | Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
    }

    private static void append(SpannableStringBuilder out, JSONArray nodes, Context context, String instanceId, int level) {
        for (int i = 0; i < nodes.size(); i++) {
            if (!(nodes.get(i) instanceof JSONObject)) {
                continue;
            }
            JSONObject node = nodes.getJSONObject(i);
            JSONObject attr = node.getJSONObject("attr") == null ? new JSONObject() : node.getJSONObject("attr");
            JSONObject style = node.getJSONObject("style") == null ? new JSONObject() : node.getJSONObject("style");
            int start = out.length();
            if (TYPE_IMAGE.equals(node.getString("type"))) {
                out.append('\uFFFC');
                out.setSpan(new ImgSpan(toPx(context, style.getString("width")), toPx(context, style.getString("height"))),
                        start, out.length(), createSpanFlag(level));
                continue;
            }
            if (attr.getString("value") != null) {
                out.append(attr.getString("value"));
            }
            if (node.getJSONArray("children") != null) {
                append(out, node.getJSONArray("children"), context, instanceId, level + 1);
            }
            if (out.length() == start) {
                continue;
            }
            if (TYPE_A.equals(node.getString("type")) && attr.getString("href") != null) {
                out.setSpan(new ASpan(instanceId, attr.getString("href")), start, out.length(), createSpanFlag(level));
            }
            setStyle(out, style, start, context, level);
        }
    }

    private static void setStyle(SpannableStringBuilder out, JSONObject style, int start, Context context, int level) {
        int flag = createSpanFlag(level);
        if (style.getString("color") != null) {
            try {
                out.setSpan(new ForegroundColorSpan(Color.parseColor(style.getString("color").trim())), start, out.length(), flag);
            } catch (IllegalArgumentException ignore) {
                // not a color Android reads; the text keeps the color around it
            }
        }
        if (style.getString("fontSize") != null) {
            out.setSpan(new AbsoluteSizeSpan(toPx(context, style.getString("fontSize"))), start, out.length(), flag);
        }
        String weight = style.getString("fontWeight");
        if ("bold".equals(weight) || weight != null && weight.matches("[7-9]00")) {
            out.setSpan(new StyleSpan(Typeface.BOLD), start, out.length(), flag);
        }
    }

    private static int toPx(Context context, String length) {
        if (length == null) {
            return 0;
        }
        try {
            float value = Float.parseFloat(length.trim().replace("px", ""));
            return Math.round(value * context.getResources().getDisplayMetrics().widthPixels / 750f);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
