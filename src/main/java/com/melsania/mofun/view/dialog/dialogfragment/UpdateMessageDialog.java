/*
 * Shows a full-screen text-editing dialog in either single-line or multi-line mode, prefilled with
 * given text, and hands the edited text to a ConfirmListener when the confirm view is tapped.
 * Settings come from chained setters and, in onCreate, from the arguments bundle; bindData then
 * wires the views once the layout is inflated. While the fragment is resumed, a posted task asks
 * for the soft keyboard on whichever input is visible. The confirm handler does not close the
 * dialog itself; the listener receives the Dialog for that.
 */
package com.melsania.mofun.view.dialog.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.utils.keybroad.KeybroadHelper;

public class UpdateMessageDialog extends BaseDialogFragment {

    // 默认单行
    private boolean singleLine = true;
    private String titleText, confirmText, hint;
    /**
     * Only set through setInputMaxSize, never from the bundle; zero or below leaves the multi-line
     * input unlimited and its counter fixed at its initial text.
     */
    private int inputMaxSize;
    private ConfirmListener confirmListener;

    private Handler mInputHandler;

    /**
     * Picks the input by the current singleLine value, which has to match the layout made visible
     * in bindData.
     */
    private Runnable mInputRunable = new Runnable() {
        @Override
        public void run() {
            if (singleLine) {
                KeybroadHelper.getInstance().showSoftInput(getContext(), singleInput);
            } else {
                KeybroadHelper.getInstance().showSoftInput(getContext(), multiInput);
            }
        }
    };

    public static UpdateMessageDialog newInstance(Bundle args) {
        UpdateMessageDialog dialog = new UpdateMessageDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, these reads replace any singleLine, title, confirmText and hint
        // given through setters; a missing "singleLine" key reads as false, which selects
        // multi-line mode.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        singleLine = bundle.getBoolean("singleLine");
        titleText = bundle.getString("title");
        confirmText = bundle.getString("confirmText");
        hint = bundle.getString("hint");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_update_message, container, false);
        setSize(-1, -1);
        setAnimStyle(R.style.Dialog_fade_in_out);
        bindData(view);
        return view;
    }

    private RelativeLayout inputLayout, multiInputLayout;
    private TextView confirm, back, title;
    private Button cleanSingle;
    private EditText singleInput;
    private EditText multiInput;
    private TextView limitMulti;

    private void bindData(View view) {
        inputLayout = view.findViewById(R.id.update_message_dialog_input_layout);
        multiInputLayout = view.findViewById(R.id.update_message_dialog_multi_input_layout);
        confirm = view.findViewById(R.id.update_message_dialog_confirm);
        back = view.findViewById(R.id.update_message_dialog_back);
        title = view.findViewById(R.id.update_message_dialog_title);
        singleInput = view.findViewById(R.id.update_message_dialog_input);
        multiInput = view.findViewById(R.id.update_message_dialog_multi_input);
        cleanSingle = view.findViewById(R.id.update_message_dialog_clean);
        limitMulti = view.findViewById(R.id.update_message_dialog_multi_limit);

        // The hint is used as starting text, not as a placeholder; null becomes empty so the
        // length calls below don't throw.
        hint = hint == null ? "" : hint;
        if (singleLine) {
            inputLayout.setVisibility(View.VISIBLE);
            multiInputLayout.setVisibility(View.GONE);

            singleInput.setText(hint);
            // Puts the cursor after the prefilled text.
            singleInput.setSelection(TextUtils.isEmpty(hint) ? 0 : hint.length());
            cleanSingle.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
            multiInputLayout.setVisibility(View.VISIBLE);

            multiInput.setText(hint);
            multiInput.setSelection(TextUtils.isEmpty(hint) ? 0 : hint.length());
            // Shows the prefilled length only when it fits the limit, otherwise 0: hint "abc" with
            // limit 20 gives "3/20", while a 30-character hint with limit 20 gives "0/20".
            limitMulti.setText((hint.length() > 0 && (hint.length() <= inputMaxSize) ? hint.length() : 0) + "/" + inputMaxSize);
            if (inputMaxSize > 0) {
                // The filter is installed after setText, so prefilled text longer than the limit
                // stays untruncated; it restricts only later edits.
                multiInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxSize)});
            }
        }
        singleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanSingle.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        // Clearing fires afterTextChanged above, which hides this button again.
        cleanSingle.setOnClickListener(v -> singleInput.setText(""));

        multiInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputMaxSize <= 0) {
                    return;
                }
                // Length after the change, so typing a fifth character with limit 20 shows "5/20".
                int len = multiInput.getText().length();
                limitMulti.setText(len + "/" + inputMaxSize);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        // Back dismisses the dialog; confirm below does not.
        back.setOnClickListener(v -> getDialog().dismiss());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Reads whichever input matches the mode chosen in bindData.
                    String text = singleLine ? singleInput.getText().toString() : multiInput.getText().toString();
                    confirmListener.onClick(getDialog(), text);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler on the current thread's looper each resume; the zero delay still defers
        // the keyboard request to a later message instead of running it inside onResume.
        mInputHandler = new Handler();
        mInputHandler.postDelayed(mInputRunable, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a still-pending keyboard request so it doesn't run after the fragment pauses.
        mInputHandler.removeCallbacks(mInputRunable);
    }

    public UpdateMessageDialog setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    public UpdateMessageDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public UpdateMessageDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Has to be called before the view is created, because bindData reads it once for the counter
     * and filter; afterwards only the counter watcher checks it.
     */
    public UpdateMessageDialog setInputMaxSize(int inputMaxSize) {
        this.inputMaxSize = inputMaxSize;
        return this;
    }

    public UpdateMessageDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public UpdateMessageDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Receives the dialog so the caller can dismiss it after handling the text.
     */
    public interface ConfirmListener {
        void onClick(Dialog dialog, String update);
    }
}
