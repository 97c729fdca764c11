/*
 * Hides the soft keyboard for whichever activity the global holder reports as topmost; with no
 * such activity, or with the input method inactive, it does nothing.
 */
package com.melsania.thanos.container.weex.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melsania.thanos.container.HyGlobal;

public class FixbugUtil {


    public static void  handleInputMethodStatus() {
        Activity activity = HyGlobal.instance().getTopActivity();
        View focus = null;
        if(activity!=null){
            final InputMethodManager manager= (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if(manager.isActive()){
                // Only a focused view supplies the window token the hide call needs; without focus
                // nothing is hidden.
                if((focus = activity.getCurrentFocus())!=null)
                    manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
