/*
 * Routes clicks on an emoji grid into a single EditText held by a process-wide singleton. Callers
 * get the instance, attach an EditText and then set the listener from getOnItemClickListener on
 * the grid. Until an EditText is attached, clicks do nothing. The last grid cell sends a delete
 * key, and any other cell inserts its emoji at the cursor and re-renders the whole text.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.melsania.mofun.adapter.im.EmotionGridViewAdapter;

public class GlobalOnItemClickManagerUtils {

    private static Context mContext;
    private static GlobalOnItemClickManagerUtils instance;
    /**
     * The one current target; attaching another EditText replaces it.
     */
    private EditText mEditText;

    /**
     * Every call replaces the static context, even when the instance already exists, so emoji
     * rendering uses the most recent caller's application context.
     */
    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Grid clicks go to this EditText until it leaves its window; after that they are ignored.
     */
    public void attachToEditText(EditText editText) {
        mEditText = editText;
        editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On reattach the target is restored only when none is set, so a newer EditText is
                // not overwritten.
                if (mEditText == null) {
                    mEditText = (EditText) v;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clears only when the detaching view is the current target, so an older EditText
                // leaving its window keeps a newer target in place.
                if (mEditText == v) {
                    mEditText = null;
                }
            }
        });
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // Clicks from any other adapter type, or with no attached EditText, are ignored.
                if (adapter instanceof EmotionGridViewAdapter && mEditText != null) {
                    EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) adapter;
                    // The last cell is the delete key: with getCount() of 21, position 20 deletes
                    // and positions 0 to 19 insert emoji.
                    if (position == emotionGridViewAdapter.getCount() - 1) {
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        String emoji = emotionGridViewAdapter.getItem(position);
                        int index = mEditText.getSelectionStart();
                        StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                        sb.insert(index, emoji);
                        // setText replaces the whole text with the emoticon-rendered version and
                        // moves the cursor, so for index 5 and a 4-character emoji code the cursor
                        // is then put at 9.
                        mEditText.setText(Utils.getEmotionContent(mContext, mEditText, sb.toString()));
                        mEditText.setSelection(index + emoji.length()); // 定位光标位置
                    }
                }
            }
        };

        return onItemClickListener;
    }
}
