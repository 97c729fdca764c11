/*
 * Host view for rich text that makes ClickableSpans respond to touch and ties ImgSpans to itself.
 * setTextLayout hands this view to each ImgSpan in new text; onTouchEvent lets the superclass
 * handle the event first, then maps the touch to a text offset through updateSelection to
 * highlight or click a link. verifyDrawable accepts every drawable so their invalidations reach
 * this view.
 */
package com.melsania.thanos.container.weex.component.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;

import com.melsania.thanos.container.weex.component.richtext.span.ImgSpan;
import com.taobao.weex.ui.view.WXTextView;

public class WXRichTextView extends WXTextView {

    public WXRichTextView(Context context) {
        super(context);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // The span lookup runs only for an enabled view with a layout and Spannable text; the
        // event counts as consumed if a span was hit or the superclass used it.
        return (this.isEnabled() && this.getTextLayout() != null && this.getText() instanceof Spannable
                && this.updateSelection(event, (Spannable) this.getText())
                || result);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Returns true whatever the superclass says, so drawables not known to the view, such as
        // span images, still trigger redraws.
        super.verifyDrawable(who);
        return true;
    }

    @Override
    public void setTextLayout(Layout textLayout) {
        super.setTextLayout(textLayout);
        if (textLayout.getText() instanceof Spanned) {
            Spanned htmlText = (Spanned) textLayout.getText();
            int textLength = htmlText.length();
            // Each ImgSpan in the new text is given this view, so spans from earlier layouts keep
            // their old binding only until replaced.
            ImgSpan[] imgSpans = htmlText.getSpans(0, textLength, ImgSpan.class);
            if (imgSpans != null) {
                ImgSpan[] spans = imgSpans;
                int spanCount = imgSpans.length;
                for (int index = 0; index < spanCount; ++index) {
                    ImgSpan item = spans[index];
                    item.setView(this);
                }
            }
        }
    }

    private boolean updateSelection(MotionEvent event, Spannable buffer) {
        int action = event.getActionMasked();
        // 0 and 1 are MotionEvent ACTION_DOWN and ACTION_UP; moves and cancels are ignored.
        if (action == 1 || action == 0) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates, e.g. touch x 50 with left padding
            // 10 and scrollX 0 gives 40.
            x -= this.getPaddingLeft();
            y -= this.getPaddingTop();
            x += this.getScrollX();
            y += this.getScrollY();
            Layout layout = this.getTextLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width range returns the spans covering that offset; only the first one is
            // used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                // Down highlights the link's full range; up fires its click, so a tap needs both
                // events over a link.
                if (action == 1) {
                    links[0].onClick(this);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            } else {
                // Touching outside any link clears the highlight and leaves the event to the
                // superclass result.
                Selection.removeSelection(buffer);
                return false;
            }
        } else {
            return false;
        }
    }
}
