/*
 * Collects the words and colour of a text sticker in a full-screen dialog. Picking a colour in the
 * horizontal list both stores it and tints the text field, so the text shows in the chosen colour
 * as it is typed. Done then builds an IMGText from the field and that colour and passes it to the
 * Callback.
 */
package com.melsania.sdk.photoshop.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.sdk.photoshop.R;
import com.melsania.sdk.photoshop.adapter.ColorAdapter;
import com.melsania.sdk.photoshop.fragment.PhotoEditFragment;
import com.melsania.sdk.photoshop.image.core.IMGText;

/**
 * Asks for a text sticker: the words and their colour. Done hands a non-empty text to the
 * Callback; either button closes the dialog.
 */
public class IMGTextEditDialog extends Dialog implements View.OnClickListener {
    private final Callback mCallback;
    private EditText mEditText;
    /**
     * Starts white and is not reset when the dialog closes, so showing the same dialog again keeps
     * the last colour picked.
     */
    private int mColor = Color.WHITE;

    public interface Callback {
        void onText(IMGText text);
    }

    public IMGTextEditDialog(Context context, Callback callback) {
        super(context, R.style.PhotoTextDialog);
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_text_edit_dialog);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEditText = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.tv_text_cancel).setOnClickListener(this);
        findViewById(R.id.tv_text_done).setOnClickListener(this);
        RecyclerView colors = (RecyclerView) findViewById(R.id.rv_text_color);
        colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter adapter = new ColorAdapter(getContext());
        adapter.setSelectedPos(mColor);
        adapter.setPaintSelect(new PhotoEditFragment.PaintSelect() {
            @Override
            public void onColorSelect(int color) {
                mColor = color;
                mEditText.setTextColor(color);
            }
        });
        colors.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_text_done) {
            String text = mEditText.getText().toString();
            // Text made only of spaces passes this check and becomes a sticker; empty text on Done
            // closes the dialog without calling back.
            if (!TextUtils.isEmpty(text)) {
                mCallback.onText(new IMGText(text, mColor));
            }
        }
        // The field is cleared after either button so the next showing starts blank.
        mEditText.setText("");
        dismiss();
    }
}
