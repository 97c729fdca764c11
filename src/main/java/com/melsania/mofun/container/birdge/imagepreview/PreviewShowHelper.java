/*
 * Opens a full-screen, swipeable image preview dialog from a PreviewInfo, either as a plain viewer
 * that the adapter's picture listener dismisses, or in select mode with a back button, a selection
 * callback and a dismiss callback. The pager, adapter and dialog are all built with the same
 * context, so a non-Activity context is replaced by the top Activity before any of them is
 * created.
 */
package com.melsania.mofun.container.birdge.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.melsania.mofun.container.birdge.imagepreview.data.PreviewInfo;
import com.melsania.mofun.view.dialog.FullScreenDialog;
import com.melsania.mofun.view.pictureview.BigPicPreviewPagerAdapter;
import com.melsania.mofun.view.pictureview.PictureLayout;
import com.melsania.thanos.container.HyGlobal;

import java.util.EmptyStackException;

public class PreviewShowHelper {

    public static void show(Context c, PreviewInfo previewInfo) {
        // Plain viewing mode, with no selection and no dismiss callback.
        show(c, previewInfo, false, null, null);
    }


    public static void show(Context cxt, PreviewInfo previewInfo, boolean isSelectMode, PictureLayout.SelectListener selectListener,
                            DialogInterface.OnDismissListener onDismissListener) {
        try {
            // A dialog window needs an Activity context, so application or service contexts are
            // swapped for whatever HyGlobal reports as the top Activity.
            if (!(cxt instanceof Activity)) {
                cxt = HyGlobal.instance().getTopActivity();
            }

            PictureLayout pager = new PictureLayout(cxt, isSelectMode);
            BigPicPreviewPagerAdapter bigPicPreviewPagerAdapter = new BigPicPreviewPagerAdapter(cxt, previewInfo.previewImageInfos);
            FullScreenDialog dialog = new FullScreenDialog.Builder(cxt).setView(pager).build();
            if (!isSelectMode){
                // The onDismissListener and selectListener arguments are wired only in select
                // mode. In view mode the adapter's picture listener is what closes the dialog.
                bigPicPreviewPagerAdapter.setPicListener(dialog::dismiss);
            }else {
                if (onDismissListener != null){
                    dialog.setOnDismissListener(onDismissListener);
                }
                if (selectListener != null){
                    pager.setSelectListener(selectListener);
                }
                pager.setBackBtnListener(dialog::dismiss);

            }

            pager.setAdapter(bigPicPreviewPagerAdapter);
            // The adapter is set first so that the pager has pages to move to. currentPos is used
            // as given, with no range check here.
            pager.setCurrentItem(previewInfo.currentPos);
            dialog.show();
        } catch (EmptyStackException e) {
            e.printStackTrace();
        }
    }

}
