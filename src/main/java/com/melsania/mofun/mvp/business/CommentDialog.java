package com.melsania.mofun.mvp.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.view.dialog.dialogfragment.BaseDialogFragment;

/**
 * Bottom input for a comment or a reply. The hint names who is answered; send stays disabled
 * while the field is empty, and a tap hands the text to the listener and closes the dialog.
 */
public class CommentDialog extends BaseDialogFragment {
    private String hint;
    private SendListener sendListener;

    public CommentDialog(String hint, SendListener sendListener) {
        this.hint = hint;
        this.sendListener = sendListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment, container, false);
        setShowBottom(true);
        setAnimStyle(R.style.Dialog_bottom);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText etComment = view.findViewById(R.id.etComment);
        final TextView tvSend = view.findViewById(R.id.tvSend);
        etComment.setHint(hint);
        etComment.requestFocus();
        tvSend.setEnabled(false);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the chat input: send is enabled and highlighted only while the
                // field holds at least one character.
                tvSend.setTextColor(getResources().getColor(s.length() > 0 ? R.color.color_3D80FF : R.color.color_A7ABB1));
                tvSend.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.sendComment(etComment.getText().toString());
                }
                dismiss();
            }
        });
        return view;
    }

    public interface SendListener {
        void sendComment(String text);
    }
}
