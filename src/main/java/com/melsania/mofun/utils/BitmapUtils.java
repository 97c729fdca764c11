package com.melsania.mofun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes pictures as JPEG files no larger than a limit, before they are uploaded.
 */
public class BitmapUtils {

    public interface CompressCallback {
        void onCompressed(String path);
    }

    /**
     * Writes the picture at srcPath to destPath as a JPEG of at most maxKb kilobytes, lowering the
     * quality step by step. Returns destPath, or "" when the picture can't be read or doesn't fit.
     */
    public static String compressBitmap(String srcPath, int maxKb, String destPath) {
        Bitmap bitmap = decode(srcPath);
        if (bitmap == null || TextUtils.isEmpty(destPath)) {
            return "";
        }
        byte[] data = encode(bitmap, maxKb * 1024L);
        bitmap.recycle();
        return data != null && write(data, destPath) ? destPath : "";
    }

    /**
     * Compresses on a worker thread to at most maxBytes, halving the picture's size when the
     * lowest quality is still too big, and hands the file path to the callback on the main
     * thread; nothing is handed over when the picture can't be read or written. A null destPath
     * writes a temporary file.
     */
    public static void compressBitmapAuto(final String srcPath, final int maxBytes, final String destPath,
                                          final CompressCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Bitmap bitmap = decode(srcPath);
                try {
                    byte[] data = null;
                    while (bitmap != null && (data = encode(bitmap, maxBytes)) == null
                            && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                        Bitmap half = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                        bitmap.recycle();
                        bitmap = half;
                    }
                    if (data != null) {
                        String path = destPath != null ? destPath
                                : File.createTempFile("compress", ".jpg").getAbsolutePath();
                        result = write(data, path) ? path : null;
                    }
                } catch (IOException ignored) {
                }
                final String path = result;
                if (path == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompressed(path);
                    }
                });
            }
        }, "BitmapUtils").start();
    }

    /** The JPEG bytes at the highest quality (100, 90, ... 10) within maxBytes, or null. */
    private static byte[] encode(Bitmap bitmap, long maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int quality = 100; quality > 0; quality -= 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxBytes) {
                return out.toByteArray();
            }
        }
        return null;
    }

    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean write(byte[] data, String path) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
