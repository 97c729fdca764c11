package com.melsania.mofun.utils.keybroad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers: show/hide for a view, a listener for the keyboard's height, and hiding
 * it when a touch lands outside the focused text field.
 */
public class KeybroadHelper {
    private static volatile KeybroadHelper instance;

    public interface KeyBoardListener {
        /** Height in px of the screen part the keyboard covers now (0 when it is closed). */
        void show(int keybroadHeight);
    }

    private KeybroadHelper() {
    }

    public static KeybroadHelper getInstance() {
        if (instance == null) {
            synchronized (KeybroadHelper.class) {
                if (instance == null) {
                    instance = new KeybroadHelper();
                }
            }
        }
        return instance;
    }

    public void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hide(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reports the keyboard height each time the activity's visible area changes while
     * editText is on screen.
     */
    public void setKeyBoardListener(Activity activity, EditText editText, final KeyBoardListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (editText.isShown() && listener != null) {
                    listener.show(keyboardHeight(decorView));
                }
            }
        });
    }

    /**
     * Hides the keyboard when the touch is outside v, the focused EditText.
     */
    public void touchHide(MotionEvent ev, View v, Activity activity) {
        if (v instanceof EditText) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                hide(activity, v);
            }
        }
    }

    /**
     * The keyboard counts as up when it covers more than a quarter of the screen, so a
     * navigation bar alone does not.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        return keyboardHeight(decorView) > decorView.getRootView().getHeight() / 4;
    }

    private static int keyboardHeight(View decorView) {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decorView.getRootView().getHeight();
        int covered = screenHeight - visible.bottom;
        return covered > screenHeight / 4 ? covered : 0;
    }
}
