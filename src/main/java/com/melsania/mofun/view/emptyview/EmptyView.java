/*
 * Builds its children in code: a fixed picture, then a centred text view with a top margin below
 * it. The two State objects share that text view and the EmptyView itself. Each keeps its own text
 * and listener, and show() copies them on, so the state shown last wins. Changed text reaches the
 * screen only on the next show().
 */
package com.melsania.mofun.view.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;

/**
 * Placeholder shown in place of a list: an image over a line of text, in an "empty" or an
 * "error" state. builder() changes the texts; empty()/error() pick the state, whose click
 * listener (e.g. a retry) applies once show() is called.
 */
public class EmptyView extends LinearLayout {

    private final TextView mTextView;
    /**
     * There is one Builder per view, so builder() returns the same object each time.
     */
    private final Builder mBuilder = new Builder();
    private final State mEmptyState;
    private final State mErrorState;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(EmptyUtils.getDrawable(context, R.drawable.base_state_picture));
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(getResources().getColor(R.color.empty_view_text));
        EmptyUtils.setTextSize(mTextView, getResources().getDimension(R.dimen.empty_view_text_size));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = getResources().getDimensionPixelSize(R.dimen.empty_view_text_margin);
        addView(mTextView, textParams);
        // The default texts come from string resources; setEmptyText replaces only the empty
        // state's text.
        mEmptyState = new State(EmptyUtils.getString(context, R.string.empty_view_empty_text));
        mErrorState = new State(EmptyUtils.getString(context, R.string.empty_view_error_text));
    }

    public Builder builder() {
        return mBuilder;
    }

    public State empty() {
        return mEmptyState;
    }

    public State error() {
        return mErrorState;
    }

    /** Texts of the states. */
    public class Builder {
        public Builder setEmptyText(String text) {
            mEmptyState.text = text;
            return this;
        }
    }

    /** One look of the view, put on screen by show(). */
    public class State {
        private String text;
        private OnClickListener listener;

        State(String text) {
            this.text = text;
        }

        public State setOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            mTextView.setText(text);
            // View.setOnClickListener also makes the view clickable, even with a null listener. A
            // state without a listener therefore turns clicking back off.
            EmptyView.this.setOnClickListener(listener);
            if (listener == null) {
                EmptyView.this.setClickable(false);
            }
            // Showing a state also makes the view visible, whatever its visibility was before.
            setVisibility(VISIBLE);
        }
    }
}
