/*
 * Shows a short custom toast, centered 20 dp low, with a title and an optional detail line
 * inflated from bw_toast_layout. showToast(ctx, title, msg) drops null contexts and empty titles
 * and moves the work to the main thread when needed, then calls show, which builds the view with
 * getToastView. The two shorter overloads call show directly on the caller's thread without those
 * checks, so a null context there throws.
 */
package com.melsania.thanos.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String title) {
        show(context, title, null);
    }

    public static void showToast(Context context, int resId) {
        // The resource id is turned into text first; an unknown id throws
        // Resources.NotFoundException.
        show(context, context.getResources().getString(resId), null);
    }

    public static void showToast(final Context ctx, final String title, final String msg) {
        if (ctx == null) {
            return;
        }
        // A null or empty title shows nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // An Activity context on the main thread shows at once; from any other thread the call is
        // posted to the main looper.
        if (ctx instanceof Activity) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                show(ctx, title, msg);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(ctx, title, msg);
                    }
                });
            }
        } else {
            // Non-Activity contexts are always posted, even from the main thread, so the toast
            // appears after the current main-thread message finishes.
            final Context appCtx = ctx.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run() {
                    show(appCtx, title, msg);
                }
            });
        }
    }
    private static void show(Context context, String title, String msg){
        // The toast and its view always use the application context.
        Context ctx = context.getApplicationContext();
        final Toast toast = new Toast(ctx);
        View view = getToastView(ctx, title, msg);
        // 20 dp below center in pixels, e.g. 20 * 3.0 = 60 px on a density-3.0 screen.
        final float px = 20.0f * (context.getResources().getDisplayMetrics().density);
        toast.setGravity(Gravity.CENTER, 0, (int)px);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }



    private static View getToastView(Context ctx, String title, String msg) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.bw_toast_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.toast_msg_title);
        titleView.setText(title);
        TextView msgView = (TextView) view.findViewById(R.id.toast_msg_detail);
        // A null or empty detail hides its TextView, leaving only the title.
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }

        return view;
    }
}
