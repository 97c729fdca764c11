/*
 * Decides whether a task runs in the current process: ALL accepts any process, MAIN only the one
 * whose name equals the package name. When the process name cannot be resolved, both accept, so
 * tasks run rather than being skipped.
 */
package com.melsania.sdk.launcher.process;

import android.content.Context;
import android.text.TextUtils;

public interface ProcessSelector {
    boolean filter(Context context);

    public static enum Process implements ProcessSelector {
        ALL, MAIN;

        @Override
        public boolean filter(Context context) {
            String currProcessName = ProcessUtil.getCurrProcessName(context);
            if (TextUtils.isEmpty(currProcessName)) {
                return true;
            }

            switch (this) {
                case ALL: {
                    return true;
                }
                case MAIN: {
                    if (TextUtils.isEmpty(currProcessName)) {
                        return true;
                    } else {
                        return currProcessName.equals(context.getPackageName());
                    }
                }
            }
            // Reached only if a constant is added without a case; it accepts as well.
            return true;
        }
    }
}
