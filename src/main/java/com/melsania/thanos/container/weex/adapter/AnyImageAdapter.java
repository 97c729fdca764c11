/*
 * Loads remote images for Weex image components by rendering the URL offscreen with an
 * AnyImageView and copying the resulting bitmap into the target ImageView. setImage wraps all work
 * in a runnable that runs at once on the main thread or is posted to the UI thread otherwise, so
 * the view and the shared map are only used there. The static map keeps the latest URL asked for
 * each view, so a late result for an older URL is not shown over a newer one. The view tag keeps
 * the string the renderer reported, which a later empty-URL call uses to invalidate Picasso's
 * cache for that image.
 */
package com.melsania.thanos.container.weex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.anyimageview.AnyImageViewParam;
import com.alibaba.android.anyimageview.BlurPostprocessor;
import com.alibaba.android.anyimageview.core.IRenderListener;
import com.squareup.picasso.Picasso;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class AnyImageAdapter implements IWXImgLoaderAdapter {

    // Latest URL requested for each view; touched only on the main thread.
    private static final Map<ImageView, String> sRequestedUrls = new WeakHashMap<ImageView, String>();

    @Override
    public void setImage(final String url, final ImageView imageView, WXImageQuality quality, final WXImageStrategy strategy) {
        Runnable setImageRunnable = new Runnable() {
            @Override
            public void run() {
                // Views without layout params are skipped before their URL is recorded, so an
                // earlier request for them is still treated as current.
                if (imageView == null || imageView.getLayoutParams() == null) {
                    return;
                }
                // Recorded before the empty check so that clearing also cancels older loads: after
                // "a.png" then "", the a.png completion no longer matches and is not shown.
                sRequestedUrls.put(imageView, url);

                if (TextUtils.isEmpty(url)) {
                    imageView.setImageBitmap(null);

                    // A String tag is the one set by an earlier completion; it is dropped after
                    // invalidation so the same entry is not invalidated twice.
                    if (imageView.getTag() != null && imageView.getTag() instanceof String) {
                        String tag = (String) imageView.getTag();
                        Log.d("Mofun", "AnyImageAdapter invalidate:" + tag);
                        Uri uri = Uri.parse(tag);
                        Picasso.with(imageView.getContext()).invalidate(uri);
                        imageView.setTag(null);
                    }
                    return;
                }

                String newUrl = url;
                if (url.startsWith("//")) {
                    newUrl = "http:" + url;
                }

                // MATCH_PARENT, WRAP_CONTENT or zero sizes stop here with no load and no listener
                // callback.
                if (imageView.getLayoutParams().width <= 0 || imageView.getLayoutParams().height <= 0) {
                    return;
                }

                Context context = imageView.getContext();
                // A throwaway view serves only as the render target; its bitmap is copied to
                // imageView on completion.
                AnyImageView aniv = new AnyImageView(context);
                AnyImageViewParam aniparam = new AnyImageViewParam();
                aniparam.setImageURI(Uri.parse(newUrl));

                if (strategy.blurRadius > 0) {
                    aniparam.setProcessor(new BlurPostprocessor(context, strategy.blurRadius));
                }
                aniv.render(aniparam, new IRenderListener() {
                    @Override
                    public void onStart(String s, View view) {
                    }

                    @Override
                    public void onCompleted(String s, View view, final Bitmap bitmap) {
                        // A stale completion is dropped, but the listener below is still told it
                        // succeeded.
                        if (TextUtils.equals(url, sRequestedUrls.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag(s);
                            Log.d("Mofun", "AnyImageAdapter onCompleted:" + bitmap.getGenerationId());
                        }

                        if (strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(url, imageView, true, null);
                        }
                    }

                    @Override
                    public void onFailed(final String s, View view, Throwable throwable) {
                        // The listener is told of failure before the base64 fallback runs, even
                        // when that fallback then shows an image.
                        if (strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(url, imageView, false, null);
                        }

                        // Fall back to decoding an inline base64 PNG ourselves
                        if (url.startsWith("data:image/png;base64")) {
                            // The payload is everything after the ";base64," marker.
                            int index = url.indexOf(";base64,");
                            byte[] imageByte;
                            try {
                                imageByte = Base64.decode(url.substring(index + ";base64,".length(), url.length()), Base64.DEFAULT);
                            } catch (IllegalArgumentException e) {
                                // Malformed base64 ends the fallback silently, leaving the view as
                                // it was.
                                return;
                            }
                            // BitmapFactory returns null for bytes it cannot decode, which clears
                            // the view.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag(s);

                            Log.d("Mofun", "AnyImageAdapter onFailed:" + (bitmap != null ? bitmap.getGenerationId() : "null"));

                        }
                    }

                    @Override
                    public void onCancelled(String s, View view) {
                        if (strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(url, imageView, false, null);
                        }
                    }
                });

            }
        };

        // Running inline on the main thread avoids a post delay; other threads must hand off
        // because views may only be touched on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setImageRunnable.run();
        } else {
            WXSDKManager.getInstance().postOnUiThread(setImageRunnable, 0);
        }
    }
}
