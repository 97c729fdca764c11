/*
 * Supplies the raw bytes of every config file in the assets folder rl_config: the constructor
 * lists the file names once, and the iterator reads each file lazily through readAssetFile as next
 * is called. Listing and read errors are logged, not thrown.
 */
package com.alibaba.android.resourcelocator.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.android.resourcelocator.Constants;
import com.alibaba.android.resourcelocator.ILogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class AssetsFileWalker {

    private static final String CONFIG_DIR_NAME = "rl_config";
    Context context;
    ILogger logger;

    String[] configFileNames;

    public AssetsFileWalker(Context context, ILogger logger) {
        this.context = context;
        this.logger = logger;
        configFileNames = findConfigFileNames();
    }

    public String[] findConfigFileNames() {
        AssetManager assetManager = context.getAssets();
        String[] configFileNames = null;
        try {
            // Yields bare names inside the folder, so readAssetFile adds the folder again; on
            // failure the names stay null and the iterator reports no files.
            configFileNames = assetManager.list(CONFIG_DIR_NAME);
        } catch (IOException e) {
            if (logger != null) {
                logger.loge(Constants.LOG_TAG, "Error occured when emun assets file.", e);
            }
        }
        return configFileNames;
    }

    public static byte[] readAssetFile(Context context, String fileName, ILogger logger) {
        AssetManager assetManager = context.getAssets();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = assetManager.open(CONFIG_DIR_NAME + "/" + fileName);
            // Copies in 2048-byte chunks until read returns -1; a read error keeps whatever was
            // copied so far, possibly nothing.
            int count = -1;
            byte[] data = new byte[2048];
            while ((count = is.read(data)) != -1) {
                bos.write(data, 0, count);
            }
        } catch (IOException ioe) {
            if (logger != null) {
                logger.loge(Constants.LOG_TAG, "Error occured when read config file.", ioe);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                bos.close();
            } catch (IOException e) {
                if (logger != null) {
                    logger.loge(Constants.LOG_TAG, "Error occured when read config file.", e);
                }
            }
        }
        // Never null: a missing or unreadable file yields an empty array, which ConfigManager
        // skips.
        return bos.toByteArray();
    }

    public Iterator getConfigFileContentIterator() {
        return new ConfigFileContentIterator();
    }

    class ConfigFileContentIterator implements Iterator {

        int pos = 0;

        @Override
        public boolean hasNext() {
            // A null or empty name list makes the iterator empty; otherwise it yields one file per
            // name in listing order.
            return !(configFileNames == null || configFileNames.length <= 0)
                    && pos < configFileNames.length;
        }

        @Override
        public byte[] next() {
            byte[] data = readAssetFile(context, configFileNames[pos], logger);
            pos++;
            return data;
        }

        /**
         * Removal is not supported and is ignored.
         */
        @Override
        public void remove() {
            // do nothing
        }
    }
}
