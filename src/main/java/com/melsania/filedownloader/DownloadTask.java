/*
 * Holds one download's configuration and hands it to its own DownloadRunnable, forwarding the
 * runnable's callbacks to a DownloadManager. Tasks are made through Build, which copies the
 * builder's values into a new task bound to a fresh runnable. The manager reference is static, so
 * every task shares it, and it also serves as the lock guarding the current worker thread.
 * Callbacks reach the manager only when they arrive off the main thread.
 */
package com.melsania.filedownloader;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.net.URL;

public class DownloadTask implements DownloadRunnable.TaskRunnableDownloadMethods, Serializable {
    /**
     * Builder defaults: range support on, size 0 (no size check) and no MD5 (no hash check).
     */
    public static class Build {
        private URL url;
        @Nullable
        private IDownLoaderListener listener;
        private boolean supportRange = true;
        @Nullable
        private String name;
        @Nullable
        private String cachePath;
        private long size = 0L;
        @Nullable
        private String md5;

        public Build() {
        }

        /**
         * Each call makes a new task with its own runnable, so one builder can produce several
         * tasks.
         */
        @NonNull
        public DownloadTask build() {
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.mDownloadURL = url;
            downloadTask.mListener = listener;
            downloadTask.mSupportRange = supportRange;
            downloadTask.mName = name;
            downloadTask.mCachePath = cachePath;
            downloadTask.mSize = size;
            downloadTask.mMD5 = md5;
            return downloadTask;
        }

        @NonNull
        public Build setUrl(@NonNull URL url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Build setListener(@Nullable IDownLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Build setSupportRange(boolean supportRange) {
            this.supportRange = supportRange;
            return this;
        }

        @NonNull
        public Build setName(@Nullable String name) {
            this.name = name;
            return this;
        }

        @NonNull
        public Build setCachePath(@Nullable String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        @NonNull
        public Build setSize(long size) {
            this.size = size;
            return this;
        }

        @NonNull
        public Build setMd5(@Nullable String md5) {
            this.md5 = md5;
            return this;
        }
    }

    private static final long serialVersionUID = 4852695469798202924L;
    @Nullable
    private URL mDownloadURL;
    private boolean mSupportRange;
    @Nullable
    private String mCachePath;
    @Nullable
    private String mName;
    private long mSize;
    @Nullable
    private String mMD5;
    /**
     * Static and shared by every task; the constructor and initializeDownloaderTask both overwrite
     * it, so the last assignment applies to all tasks.
     */
    @Nullable
    private static DownloadManager sDownloadManager;
    @NonNull
    private final DownloadRunnable mDownloadRunnable;
    /**
     * Written and read only under the sDownloadManager lock.
     */
    private Thread mCurrentThread;
    @Nullable
    private IDownLoaderListener mListener;

    /**
     * Creating any task resets the shared manager to DownloadManager.getInstance().
     */
    private DownloadTask() {
        mDownloadRunnable = new DownloadRunnable(this);
        sDownloadManager = DownloadManager.getInstance();
    }

    /**
     * Replaces the shared manager for every task, not just this one, and sets this task's URL.
     */
    void initializeDownloaderTask(DownloadManager downloadManager, URL downloadURL) {
        sDownloadManager = downloadManager;
        mDownloadURL = downloadURL;
    }

    /**
     * Restores the builder defaults for the configuration fields; the runnable, the manager and
     * the current thread are left as they are.
     */
    void recycle() {
        mMD5 = null;
        mSize = 0;
        mCachePath = null;
        mName = null;
        mSupportRange = true;
        mDownloadURL = null;
        mListener = null;
    }

    @Nullable
    @Override
    public URL getDownloadURL() {
        return mDownloadURL;
    }

    @Nullable
    @Override
    public String getFileName() {
        return mName;
    }

    @Nullable
    @Override
    public String getCachePath() {
        return mCachePath;
    }

    @Override
    public boolean isSupportRange() {
        return mSupportRange;
    }

    @Nullable
    @Override
    public String getUniqueKey() {
        // Dereferences the URL, so a URL must be set; an unset name or cache path prints as
        // "null". The runnable hashes this string to name the temp file.
        return mDownloadURL.toString() + " " + mName + " " + mCachePath;
    }

    @Nullable
    @Override
    public String getMD5() {
        return mMD5;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public void onChildThreadBegin() {
        // Calls made on the main thread are dropped; only calls from other threads reach the
        // manager.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            sDownloadManager.onChildThreadBegin(this);
        }
    }


    @Override
    public void onChildThreadProgress(final long finished, final long totalSize) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            sDownloadManager.onChildThreadProgress(this, finished, totalSize);
        }
    }

    @Override
    public void onChildThreadCompleted() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            sDownloadManager.onChildThreadCompleted(this);
        }
    }

    @Override
    public void onChildThreadError(final int errorCode, final String errorMessage) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            sDownloadManager.onChildThreadError(this, errorCode, errorMessage);
        }
    }

    @NonNull
    DownloadRunnable getHTTPDownloadRunnable() {
        return mDownloadRunnable;
    }

    @Nullable
    public IDownLoaderListener getmListener() {
        return mListener;
    }

    public Thread getCurrentThread() {
        // Locks on the shared manager, so sDownloadManager must be non-null.
        synchronized (sDownloadManager) {
            return mCurrentThread;
        }
    }

    private void setCurrentThread(Thread thread) {
        synchronized (sDownloadManager) {
            mCurrentThread = thread;
        }
    }

    /**
     * The runnable calls this with its worker thread at the start of run() and with null at the
     * end.
     */
    @Override
    public void setDownloadThread(Thread currentThread) {
        setCurrentThread(currentThread);
    }

    @NonNull
    @Override
    public String toString() {
        return "DownloadTask{" +
                "mDownloadURL=" + mDownloadURL +
                ", mSupportRange=" + mSupportRange +
                ", mCachePath='" + mCachePath + '\'' +
                ", mName='" + mName + '\'' +
                ", mSize=" + mSize +
                ", mMD5='" + mMD5 + '\'' +
                ", mDownloadRunnable=" + mDownloadRunnable +
                ", mCurrentThread=" + mCurrentThread +
                ", mListener=" + mListener +
                '}';
    }
}
