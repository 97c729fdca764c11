/*
 * Keeps the content apart from what is drawn. render() lays the content out with a StaticLayout at
 * the text width and sets the plain, folded or expanded form. linkStart marks where the link
 * begins in the drawn text, and onTouchEvent compares the touched offset with it. render runs on
 * setContent, on a width change and on a real toggle, and setContent always starts folded.
 */
package com.melsania.mofun.view.expandabletextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melsania.mofun.R;
import com.melsania.mofun.view.expandabletextview.app.StatusType;

/**
 * Text folded to android:maxLines lines (3 when not set): when the content needs more, the last
 * shown line ends in "… 展开". A tap on that link reports STATUS_EXPAND; if the listener was set
 * with needRealExpandOrContract the whole text is then shown, ending in "收起", whose tap reports
 * STATUS_CONTRACT and folds it again. Other taps go on to the parent. Each time content or width
 * changes the OnGetLineCountListener gets the content's full line count and whether it is folded.
 */
public class ExpandableTextView extends AppCompatTextView {

    private final int foldLines;
    private String content = "";
    private boolean expanded;
    private boolean realToggle;
    private int textWidth;
    private int linkStart = -1;
    private OnExpandOrContractClickListener clickListener;
    private OnGetLineCountListener lineCountListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The maxLines from the attributes becomes the fold limit. The view's own limit is then
        // lifted, since folding is done by cutting the text, not by maxLines.
        foldLines = getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE ? getMaxLines() : 3;
        setMaxLines(Integer.MAX_VALUE);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        expanded = false;
        render();
    }

    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener, boolean needRealExpandOrContract) {
        this.clickListener = listener;
        this.realToggle = needRealExpandOrContract;
    }

    public void setOnGetLineCountListener(OnGetLineCountListener listener) {
        this.lineCountListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Only a known, changed width lays the text out again. An UNSPECIFIED spec gives no real
        // width, and until a width is known render shows the raw content.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && width != textWidth) {
            textWidth = width;
            render();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void render() {
        linkStart = -1;
        if (textWidth <= 0) {
            setText(content);
            return;
        }
        StaticLayout layout = new StaticLayout(content, getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int lines = layout.getLineCount();
        // For example, with foldLines 3, content laid out in 5 lines is folded, and content in 3
        // lines is shown as it is.
        boolean folded = lines > foldLines;
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!folded) {
            text.append(content);
        } else if (expanded) {
            text.append(content).append(' ');
            linkStart = text.length();
            text.append(getContext().getString(R.string.etv_contract));
        } else {
            String link = getContext().getString(R.string.etv_expand);
            // foldLines - 1 is the index of the last shown line (2 when folding at 3). Characters
            // are dropped from its end until that slice plus "… " and the link fit the width. A
            // trailing newline is dropped too, so the ellipsis stays on that line.
            int start = layout.getLineStart(foldLines - 1);
            int end = layout.getLineEnd(foldLines - 1);
            float room = textWidth - getPaint().measureText("… " + link);
            while (end > start && (getPaint().measureText(content, start, end) > room || content.charAt(end - 1) == '\n')) {
                end--;
            }
            text.append(content, 0, end).append("… ");
            linkStart = text.length();
            text.append(link);
        }
        // linkStart stays -1 when nothing is folded, so no colour is applied and taps are not
        // caught.
        if (linkStart >= 0) {
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.etv_link)), linkStart, text.length(), 0);
        }
        setText(text);
        if (lineCountListener != null) {
            // lines is the full content's count at this width, not the number shown.
            lineCountListener.onGetLineCount(lines, folded);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // DOWN on the link is consumed so that the matching UP arrives here. Any character offset
        // at or after linkStart counts as the link.
        if (linkStart >= 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                && getOffsetForPosition(event.getX(), event.getY()) >= linkStart) {
            if (action == MotionEvent.ACTION_UP) {
                // The type is taken before toggling, so it names what the tapped link stood for.
                // Without realToggle the text stays as it is and only the listener hears of the
                // tap.
                StatusType type = expanded ? StatusType.STATUS_CONTRACT : StatusType.STATUS_EXPAND;
                if (realToggle) {
                    expanded = !expanded;
                    render();
                }
                if (clickListener != null) {
                    clickListener.onClick(type);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }

    public interface OnGetLineCountListener {
        void onGetLineCount(int lineCount, boolean canExpand);
    }
}
