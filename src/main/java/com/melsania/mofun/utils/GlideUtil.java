/*
 * Loads remote images with Glide into image views, and each public method builds its own request
 * with no state shared between them. Plain and rounded loads center-crop and then round the
 * bitmap, while the RoundedImageView path hands the loaded drawable straight to the view through a
 * custom target. The nine-grid method installs one static loader for NineGridView, and the blur
 * path turns the loaded drawable into a bitmap and blurs it before display.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melsania.mofun.utils.glide.GlideRoundTransform;
import com.melsania.mofun.view.ninegrid.NineGridView;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.makeramen.roundedimageview.RoundedImageView;

public class GlideUtil {

    /**
     * Delegates with a radius of 0, so the image still goes through the same center-crop and round
     * transform chain.
     */
    public void showImage(Context context, String url, int placeholderResId, int errorResId, ImageView imageView) {
        showImageForRadius(context, url, placeholderResId, errorResId, imageView, 0);
    }

    /**
     * Transforms run in array order: the bitmap is center-cropped first, then GlideRoundTransform
     * rounds the cropped result with the given radius.
     */
    public void showImageForRadius(Context context, String url, int placeholderResId, int errorResId, ImageView imageView, int radius) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, radius)})
                .into(imageView);
    }

    public void showRoundedImage(Context context, String url, int placeholderResId, int errorResId, RoundedImageView imageView) {
        // Each callback sets the drawable on the view itself: the placeholder when loading starts,
        // the error drawable on failure and the loaded drawable when ready. glideAnimation is
        // ignored, so no transition runs.
        ViewTarget<RoundedImageView, GlideDrawable> imageViewTarget = new ViewTarget<RoundedImageView, GlideDrawable>(imageView) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                view.setImageDrawable(resource);
            }
        };

        // No transform is set on this request, so the drawable reaches the RoundedImageView
        // unchanged.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .into(imageViewTarget);
    }

    // 为九宫格控件设置全局图片加载器
    public void showNineGridImage(final int plResId, final int errResId, final int wDp, final int hDp) {
        // setImageLoader is a static call, so calling this method again replaces the earlier
        // loader; the four sizes are captured by the anonymous class.
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                // OSS 图片按两倍尺寸请求
                int w = wDp * 2, h = hDp * 2;

                // For wDp 100 and hDp 80 the wrapped URL asks for 200 by 160, while override below
                // decodes to the two dp sizes converted to pixels.
                String image = UrlUtils.ossUrlWraper(context, url, w, h);
                // Corners use a fixed radius of 2 after the center crop, and DiskCacheStrategy.ALL
                // keeps both the source and the transformed image on disk.
                Glide.with(context)
                        .load(image)
                        .placeholder(plResId)
                        .error(errResId)
                        .override(UIUitls.dp2px(context, wDp), UIUitls.dp2px(context, hDp))
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 2)})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                // Always returns null, so the grid gets no cached bitmap from this loader.
                return null;
            }
        });
    }

    public void showBlurredImage(final Context context, String imageUrl, int placeholdId, int errorId, final ImageView targetView) {
        Glide.with(context)
                .load(imageUrl)
                .centerCrop()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The drawable is converted to a bitmap, blurred and then set on
                        // targetView. Using a SimpleTarget instead of the view lets the bitmap be
                        // changed before display.
                        Bitmap bitmap = BlurredUtil.drawableToBitmap(resource);
                        bitmap = BlurBitmap.blur(context, bitmap);
                        targetView.setImageBitmap(bitmap);
                    }
                });
    }
}
