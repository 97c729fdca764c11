package com.melsania.virtualwebview;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens what a local server serves: files under a directory, and the app's assets.
 */
public class AndroidProtocolHandler {
    private final Context context;

    public AndroidProtocolHandler(Context context) {
        this.context = context;
    }

    /** The file at path under baseDir; a path that leads out of baseDir is not found. */
    public InputStream openDir(String path, String baseDir) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File file = new File(base, path == null ? "" : path).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()) {
            throw new FileNotFoundException(path);
        }
        return new FileInputStream(file);
    }

    public InputStream openAsset(String path) throws IOException {
        return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path, 0);
    }
}
