/*
 * Asks the server for a page's activity info and, when a picture URL comes back, shows a
 * full-screen dialog with that picture. The single shared instance holds the dialog that is
 * currently open, so a second request does not stack another one on top. The picture is loaded
 * with Glide, and the dialog is shown only once the image is ready. Tapping the image opens the
 * returned URL through Router and closes the dialog, and the close button just dismisses it.
 */
package com.melsania.mofun.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.ActiveResEntity;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.container.HyGlobal;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ActiveDialogHelper {
    private static ActiveDialogHelper instance;
    private ActiveDialogHelper() {
    }
    /**
     * Lazy singleton; the method is synchronized so two threads cannot each create an instance.
     */
    public synchronized static ActiveDialogHelper getInstance() {
        if (instance == null) {
            instance = new ActiveDialogHelper();
        }
        return instance;
    }
    /**
     * The dialog now open, or null; show() checks it and the dismiss listener clears it.
     */
    FullScreenDialog fullScreenDialog;
    public void getActiveInfo(Context context, String pageId){
        MofunNet.getInstance().getPageActivty(pageId, new MofunAbsCallback<ActiveResEntity>() {
            @Override
            public void onSuccess(ActiveResEntity entity) {
                // An empty picture URL means nothing is shown; failure and network errors are
                // ignored without notice.
                if(!TextUtils.isEmpty(entity.getPicUrl())){
                    show(context, entity.getPicUrl(), entity.getUrl());
                }
            }

            @Override
            public void Failure(ApiResponse response) {

            }

            @Override
            public void NetError() {

            }
        });
    }
    private void show(Context context, String picUrl, String url){
        // A dialog that is already visible wins, and the new request is dropped.
        if(fullScreenDialog !=null && fullScreenDialog.isShowing()){
            return;
        }
        // The dialog is attached to the current top activity, while the layout is inflated from
        // the context that was passed in.
        Activity topActivity = HyGlobal.instance().getTopActivity();
        final View view= LayoutInflater.from(context).inflate(R.layout.dialog_active,null);
        fullScreenDialog=new FullScreenDialog.Builder(topActivity).setView(view).build();
        fullScreenDialog.setOnDismissListener(d -> {
            // The identity check keeps a late dismiss of an older dialog from clearing the
            // reference to a newer one.
            if (fullScreenDialog == d) {
                fullScreenDialog = null;
            }
        });
        view.findViewById(R.id.close_btn).setOnClickListener((View v)-> fullScreenDialog.dismiss());
        ImageView imageView=view.findViewById(R.id.active_iv);
        // The dialog is shown only from onResourceReady, so if the image fails to load the dialog
        // never appears.
        Glide.with(context)
                .load(picUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                        imageView.setOnClickListener(view1 -> {
                            Router.openURL(context,url,null,false);
                            fullScreenDialog.dismiss();
                        });
                        fullScreenDialog.show();
                    }
                });


    }


}
