/*
 * A TextWatcher that caps an EditText at a set character count, cuts longer input and shows a
 * toast. Subclasses get afterInput only for text within the limit.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

//限制输入的最大字符数
public abstract class MaxNumTextWatcher  implements TextWatcher {

    private EditText editText;
    private Context context;
    private int len;

    public MaxNumTextWatcher(Context context, EditText editText, int max){
        this.context = context;
        this.editText = editText;
        this.len = max;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if(charSequence.length() > len){
            // setText re-runs this watcher with the shortened text, which passes the check. The
            // cursor is then moved to the end so typing continues after the cut.
            editText.setText(charSequence.toString().substring(0, len));
            editText.setSelection(len);
            Toast.makeText(context, "超过规定字符数", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length check keeps afterInput from ever seeing over-long text.
        if(editable.length() > len){
            return;
        }
        afterInput(editable.toString());
    }

    public abstract void afterInput(String editable);
}
