/*
 * Stand-in for the UMeng share SDK's image: a drawable id, file, path or URL, bitmap or encoded
 * bytes. asBitmap() decodes what is on the device; a web URL is not fetched (no network here).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Context context;
    private final Object source;

    public UMImage(Context context, int resId) {
        this(context, (Object) resId);
    }

    public UMImage(Context context, File file) {
        this(context, (Object) file);
    }

    public UMImage(Context context, String pathOrUrl) {
        this(context, (Object) pathOrUrl);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, (Object) bitmap);
    }

    public UMImage(Context context, byte[] bytes) {
        this(context, (Object) bytes);
    }

    private UMImage(Context context, Object source) {
        this.context = context;
        this.source = source;
    }

    public Bitmap asBitmap() {
        if (source instanceof Bitmap) return (Bitmap) source;
        if (source instanceof Integer) return BitmapFactory.decodeResource(context.getResources(), (Integer) source);
        if (source instanceof File) return BitmapFactory.decodeFile(((File) source).getPath());
        if (source instanceof byte[]) return BitmapFactory.decodeByteArray((byte[]) source, 0, ((byte[]) source).length);
        String s = (String) source;
        return s.startsWith("http://") || s.startsWith("https://") ? null : BitmapFactory.decodeFile(s);
    }

    /** The image scaled to fit size x size and encoded in compressFormat, or null if it can't be had. */
    public byte[] toThumbBytes(int size) {
        Bitmap b = asBitmap();
        if (b == null) return null;
        float f = Math.min(1f, (float) size / Math.max(b.getWidth(), b.getHeight()));
        Bitmap t = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * f)), Math.max(1, (int) (b.getHeight() * f)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.compress(compressFormat, 90, out);
        return out.toByteArray();
    }
}
