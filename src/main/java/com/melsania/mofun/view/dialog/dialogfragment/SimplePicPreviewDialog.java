/*
 * Displays one image full size in a zoomable PhotoView, loaded with Glide from the imgUrl taken
 * from the arguments bundle or set through setImgUrl. The dialog closes when the back image is
 * tapped or on a fling whose vertical velocity is positive.
 */
package com.melsania.mofun.view.dialog.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.view.photoview.PhotoView;
import com.bumptech.glide.Glide;

public class SimplePicPreviewDialog extends BaseDialogFragment {

    private String imgUrl;

    public static SimplePicPreviewDialog newInstance(Bundle bundle) {
        SimplePicPreviewDialog df = new SimplePicPreviewDialog();
        df.setArguments(bundle);
        return df;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Replaces any URL passed to setImgUrl before the fragment was created.
        this.imgUrl = arguments.getString("imgUrl");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_simple_pic_preview, container, false);
        // -1 is MATCH_PARENT for both dimensions, as in the cash-out dialog.
        setSize(-1, -1);
        setAnimStyle(R.style.Dialog_fade_in_out);
        bindData(view);
        return view;
    }

    private void bindData(View view) {
        PhotoView photoView = view.findViewById(R.id.simple_pic_preview_photoview);
        // In Android screen coordinates y grows downward, so a positive velocityY is a fling from
        // top toward bottom; returning false leaves the fling unconsumed.
        photoView.setOnSingleFlingListener((e1, e2, velocityX, velocityY) -> {
            if (velocityY > 0) {
                SimplePicPreviewDialog.this.dismiss();
            }
            return false;
        });
        Glide.with(getContext()).load(imgUrl).into(photoView);
        ImageView back = view.findViewById(R.id.simple_pic_preview_back);
        back.setOnClickListener(v -> dismiss());
    }

    public SimplePicPreviewDialog setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }
}
