/*
 * Shows text in which bracketed tokens made of CJK ideographs or word characters are replaced by
 * emoji images found through EmotionUtils.EMPTY_GIF_MAP. setSpanText is the entry point. parseText
 * scans the text and decodes each known token into a SpanInfo record. A record holds either one
 * bitmap or every GIF frame. parseMessage then rebuilds a SpannableString with an ImageSpan for
 * each record's current frame and advances that record's frame. When any record has several
 * frames, TextRunnable reposts itself on the caller's Handler to redraw the next frame. Each
 * setSpanText call cancels the previous chain and resets the shared list.
 */
package com.melsania.mofun.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melsania.mofun.utils.EmotionUtils;
import com.melsania.mofun.utils.GifOpenHelper;
import com.melsania.thanos.utils.UIUitls;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GifTextView extends AppCompatTextView {
    private String myText;
    /**
     * Rebuilt by every setSpanText call, with one entry per matched token that has a resource, in
     * match order. parseMessage relies on that order when it stops at the first range past the end
     * of the text.
     */
    private ArrayList<SpanInfo> spanInfoList = null;
    private Handler handler;
    public TextRunnable rTextRunnable;
    /**
     * Repost interval in milliseconds used by TextRunnable on every tick, so all animated emoji
     * advance one frame together per 600 ms.
     */
    private static final int DELAYED = 600;
    private boolean isGif;
    /**
     * Side length in dp of each rendered emoji. It stays 30 unless the four-argument setSpanText
     * sets it, and it persists across later three-argument calls.
     */
    private float emojiSize = 30;

    @SuppressLint("NewApi")
    public GifTextView(Context context) {
        super(context);
        setFocusableInTouchMode(false);
    }

    @SuppressLint("NewApi")
    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(false);
    }

    @SuppressLint("NewApi")
    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusableInTouchMode(false);
    }

    /**
     * 解析message
     *
     * @param text message消息
     * @return boolean true匹配到表情， false未配到表情
     */
    private boolean parseText(String text) {
        // Kept because parseMessage rebuilds the spannable from this raw text on every frame.
        myText = text;
        // 正则表达式
        Pattern pattern = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]");

        // The pattern needs at least one character between the brackets, so "[ab]" matches but
        // "[]" does not.
        Matcher matcher = pattern.matcher(text);
        boolean result = false;
        Integer resId;
        while (matcher.find()) {
            // Set on any bracketed match, even a key missing from the map, so setSpanText takes
            // the spannable path instead of plain setText.
            result = true;
            String key = matcher.group();
            resId = EmotionUtils.EMPTY_GIF_MAP.get(key);
            // Keys with no resource stay as literal text.
            if (resId != null) {
                if (isGif) {
                    parseGif(resId, matcher.start(), matcher.end());
                } else {
                    parseBmp(resId, matcher.start(), matcher.end());
                }
            }
        }
        return result;
    }

    /**
     * 解析表情 --bmp
     */
    private void parseBmp(int resId, int start, int end) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
        SpanInfo spanInfo = new SpanInfo();
        spanInfo.currentFrameIndex = 0;
        // A static bitmap is a one-frame entry, so the modulo in parseMessage keeps its index at 0
        // and it never starts a refresh.
        spanInfo.frameCount = 1;
        spanInfo.start = start;
        spanInfo.end = end;
        spanInfo.delay = 100;
        spanInfo.mapList.add(bitmap);
        spanInfoList.add(spanInfo);
    }

    /**
     * 解析表情--gif
     */
    private void parseGif(int resId, int start, int end) {
        GifOpenHelper open = new GifOpenHelper();
        InputStream is = getContext().getResources().openRawResource(resId);
        open.read(is);
        SpanInfo spanInfo = new SpanInfo();
        spanInfo.currentFrameIndex = 0;
        spanInfo.frameCount = open.getFrameCount();
        spanInfo.start = start;
        spanInfo.end = end;
        // Frame 0 comes from getImage and frames 1 to count-1 from nextBitmap, so mapList holds
        // one bitmap per reported frame.
        spanInfo.mapList.add(open.getImage());
        for (int j = 1; j < open.getFrameCount(); j++) {
            spanInfo.mapList.add(open.nextBitmap());
        }
        spanInfo.delay = open.nextDelay();
        spanInfoList.add(spanInfo);
    }

    /**
     * Per-emoji state: the character range to replace, the decoded frames, and the index of the
     * frame to draw next.
     */
    private class SpanInfo {
        public SpanInfo() {
        }

        ArrayList<Bitmap> mapList = new ArrayList<Bitmap>();
        int delay = 0;
        int currentFrameIndex = 0;
        int frameCount = 0;
        int end = 0;
        int start = 0;
    }

    public void setSpanText(Handler handler, String text, boolean isGif, float size) {
        emojiSize = size;
        setSpanText(handler, text, isGif);
    }

    public void setSpanText(Handler handler, String text, boolean isGif) {
        // Cancels the earlier refresh chain first. Otherwise each call would add another
        // self-reposting runnable and frames would advance faster.
        if (this.handler != null && rTextRunnable != null) {
            this.handler.removeCallbacks(rTextRunnable);
        }
        this.handler = handler;
        this.isGif = isGif;
        spanInfoList = new ArrayList<SpanInfo>();
        if (parseText(text)) {
            if (parseMessage(this)) {
                // The repost loop starts only when at least one emoji has more than one frame.
                startPost();
            }
        } else {
            // Text with no bracketed token is shown as-is, with no spans.
            setText(myText);
        }

    }

    /**
     * 解析message
     *
     * @param gifTextView 控件
     * @return boolean true 有多帧表情需要继续刷新，否则false
     */
    public boolean parseMessage(GifTextView gifTextView) {
        boolean isBrushed = false;
        if (gifTextView.myText == null || gifTextView.myText.equals(""))
            return false;

        // A fresh spannable on every call, so each frame replaces the whole text instead of
        // editing existing spans.
        SpannableString spannableString = new SpannableString(gifTextView.myText + "");
        for (int i = 0; i < gifTextView.spanInfoList.size(); i++) {
            // 替换为表情 形式
            SpanInfo spanInfo = gifTextView.spanInfoList.get(i);

            if (spanInfo.mapList.size() > 1) {
                isBrushed = true;
            }
            Bitmap bm = spanInfo.mapList.get(spanInfo.currentFrameIndex);
            // Advances with wrap-around: with 3 frames the index runs 0, 1, 2, 0, while a
            // one-frame bitmap stays at 0.
            spanInfo.currentFrameIndex = (spanInfo.currentFrameIndex + 1)
                    % spanInfo.frameCount;

            int defaultSize = UIUitls.dp2px(gifTextView.getContext(), 30);
            // Every frame is scaled to a square of emojiSize dp, ignoring the source aspect ratio.
            // For example, size 20 gives dp2px(20) on both sides.
            Bitmap rescaleBitmap = emojiSize != 30 ? Bitmap.createScaledBitmap(bm, UIUitls.dp2px(gifTextView.getContext(), emojiSize),
                    UIUitls.dp2px(gifTextView.getContext(), emojiSize),
                    true) : Bitmap.createScaledBitmap(bm, defaultSize, defaultSize,
                    true);
            ImageSpan imageSpan = new ImageSpan(gifTextView.getContext(), rescaleBitmap);

            // Stops at the first range beyond the text. Later entries have larger offsets, so they
            // would be out of range too.
            if (spanInfo.end > spannableString.length()) {
                break;
            }
            spannableString.setSpan(imageSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        gifTextView.setText(spannableString);
        return isBrushed;
    }

    public void startPost() {
        rTextRunnable = new TextRunnable(this);
        // The first run happens at once, then repeats every DELAYED ms while parseMessage returns
        // true.
        handler.post(rTextRunnable);
    }

    /**
     * Holds the view weakly so a queued runnable does not keep it alive. The loop ends when the
     * view is gone or no multi-frame emoji remains.
     */
    public static final class TextRunnable implements Runnable {
        private final WeakReference<GifTextView> mWeakReference;

        public TextRunnable(GifTextView activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            GifTextView gifTextView = (GifTextView) mWeakReference.get();
            if (null == gifTextView) {
                return;
            }
            if (gifTextView.parseMessage(gifTextView)) {
                gifTextView.handler.postDelayed(this, DELAYED);
            }
        }
    }

}
