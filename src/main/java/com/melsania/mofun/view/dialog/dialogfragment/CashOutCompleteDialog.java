/*
 * Shows a full-size cash-out completion screen with a looping frame animation, where both the
 * complete button and the back image report the same event to one CompleteClickListener. Callers
 * build it with newInstance and attach the listener through the chained setter. The listener
 * receives the dialog so it can close it, because neither click dismisses the fragment here.
 */
package com.melsania.mofun.view.dialog.dialogfragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;

public class CashOutCompleteDialog extends BaseDialogFragment {

    private CompleteClickListener completeClickListener;

    public static CashOutCompleteDialog newInstance() {
        return new CashOutCompleteDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_cash_out, container, false);
        // -1 is the value of MATCH_PARENT in Android layout params, so both width and height are
        // passed as match-parent.
        setSize(-1, -1);
        bindData(view);
        return view;
    }

    private void bindData(View view) {
        Button btn = view.findViewById(R.id.dialog_cash_out_complete);
        btn.setOnClickListener(v -> {
            if (completeClickListener != null) {
                completeClickListener.onClick(getDialog());
            }
        });

        ImageView cashOutImg = view.findViewById(R.id.cash_out_img);
        // The drawable has to be set as the background before getBackground can be cast to
        // AnimationDrawable; setOneShot(false) makes the frames repeat instead of stopping on the
        // last one.
        cashOutImg.setBackgroundResource(R.drawable.anim_cash_out_complete);
        AnimationDrawable animationDrawable = (AnimationDrawable) cashOutImg.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        // Back uses the same callback as the complete button, so the caller cannot tell the two
        // paths apart.
        ImageView back = view.findViewById(R.id.cash_out_dialog_back);
        back.setOnClickListener(v -> {
            if (completeClickListener != null) {
                completeClickListener.onClick(getDialog());
            }
        });
    }

    public CashOutCompleteDialog setCompleteClickListener(CompleteClickListener completeClickListener) {
        this.completeClickListener = completeClickListener;
        return this;
    }

    public interface CompleteClickListener {

        void onClick(Dialog dialog);
    }
}
