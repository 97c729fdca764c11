/*
 * Carries the inputs of one unzip job (archive path and name, destination, module id, offline
 * info, context, cache plugin) and turns status and progress reports into listener callbacks on
 * the main thread. A task is made through Build, which copies each setter's value into a new
 * instance. Code running the unzip reads those inputs through the getters and reports back with
 * handleStatus or handleProgress from any thread. Both methods post a message to a handler bound
 * to the main looper, whose handleMessage maps the message code to one OffLineListener call tagged
 * with the module id.
 */
package com.melsania.offlinemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UnzipTask {

    private final static int UNZIP_PROGRESS_STATUS = 3;
    private String mModuleId;
    private OfflineInfo mCurOfflineInfo;
    private Context mContext;
    private String mFilePath;
    private String mFileName;
    private String mDestPath;
    private OfflineManager.OffLineListener mListener;

    private IFileVertionManagerCachePlugin mIFileVertionManagerCachePlugin;

    /**
     * Public codes accepted by handleStatus; each selects one listener callback in mHandler, while
     * the private progress code is sent only by handleProgress together with its data.
     */
    public static final int UNZIP_SUCCESS_STATUS = 0;
    public static final int UNZIP_FAIL_STATUS = 1;
    public static final int FILE_NOT_EXITS_STATUS = 2;


    /**
     * Bound to the main looper explicitly, so it can be created on any thread and still delivers
     * every callback on the main thread; it reads mListener only when each message arrives.
     */
    @Nullable
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            // With no listener the message goes to the default Handler behaviour and produces no
            // callback.
            if (mListener == null) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                case UnzipTask.UNZIP_SUCCESS_STATUS: {
                    mListener.onUnzipSuccess(mModuleId, mFilePath);
                    break;
                }
                case UnzipTask.UNZIP_FAIL_STATUS: {
                    mListener.onUnzipFail(mModuleId);
                    break;
                }

                // A missing or unreadable archive is reported through onDownLoadFail rather than
                // onUnzipFail, with code -1 and a fixed message.
                case UnzipTask.FILE_NOT_EXITS_STATUS:
                    mListener.onDownLoadFail(mModuleId, -1, "下载文件不存在或者不可读取");
                    break;
                case UnzipTask.UNZIP_PROGRESS_STATUS: {
                    Object obj = msg.obj;
                    // A progress code sent through handleStatus arrives with no Bundle attached,
                    // so this check skips it instead of failing on the cast.
                    if (null != obj && obj instanceof Bundle) {
                        Bundle bundle = (Bundle) obj;
                        // These keys must match the ones written in handleProgress; Bundle.getLong
                        // returns 0 for a missing key.
                        long pos = bundle.getLong("pos");
                        long length = bundle.getLong("length");
                        mListener.onUnzipProgress(mModuleId, pos, length);
                    }
                    break;

                }

                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    };

    /**
     * Sends only the code with no data, so it suits the success, failure and file-missing states;
     * a code outside 0 to 3 reaches the default branch and produces no callback.
     */
    void handleStatus(int status) {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessage(status);
    }


    void handleProgress(final long pos,
                        final long length) {
        if (null == mHandler) {
            return;
        }
        // Position and length travel in a Bundle as the message object; for example
        // handleProgress(512, 2048) arrives on the main thread as onUnzipProgress(moduleId, 512,
        // 2048).
        Bundle bundle = new Bundle();
        bundle.putLong("pos", pos);
        bundle.putLong("length", length);
        mHandler.obtainMessage(UnzipTask.UNZIP_PROGRESS_STATUS, bundle).sendToTarget();

    }


    public String getmFilePath() {
        return mFilePath;
    }

    public String getmFileName() {
        return mFileName;
    }


    public String getmDestPath() {
        return mDestPath;
    }

    public OfflineInfo getmCurOfflineConfigInfo() {
        return mCurOfflineInfo;
    }

    public Context getmContext() {
        return mContext;
    }

    public IFileVertionManagerCachePlugin getmIFileVertionManagerCachePlugin() {
        return mIFileVertionManagerCachePlugin;
    }

    /**
     * 构建解压任务的辅助类
     */
    public static class Build {
        String filePath;
        OfflineInfo curOfflineInfo;
        Context context;
        String fileName;
        IFileVertionManagerCachePlugin IFileVertionManagerCachePlugin;
        OfflineManager.OffLineListener listener;
        String destPath;
        String moduleId;


        @NonNull
        public Build setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        @NonNull
        public Build setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        @NonNull
        public Build setModuleId(String moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        @NonNull
        public Build setCurOfflineConfigInfo(OfflineInfo curOfflineConfigInfo) {
            this.curOfflineInfo = curOfflineConfigInfo;
            return this;
        }

        @NonNull
        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        @NonNull
        public Build setIFileVertionManagerCachePlugin(IFileVertionManagerCachePlugin plugin) {
            this.IFileVertionManagerCachePlugin = plugin;
            return this;
        }

        @NonNull
        public Build setListener(OfflineManager.OffLineListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Build setDestPath(String destPath) {
            this.destPath = destPath;
            return this;
        }

        @NonNull
        public UnzipTask build() {
            // Each call makes a fresh task from the builder's current values, so one builder can
            // produce several tasks; fields whose setter was never called stay null, and nothing
            // here checks them.
            UnzipTask unzipHelper = new UnzipTask();
            unzipHelper.mFileName = fileName;
            unzipHelper.mFilePath = filePath;
            unzipHelper.mDestPath = destPath;
            unzipHelper.mModuleId = moduleId;
            unzipHelper.mCurOfflineInfo = curOfflineInfo;
            unzipHelper.mContext = context;
            unzipHelper.mIFileVertionManagerCachePlugin = IFileVertionManagerCachePlugin;
            unzipHelper.mListener = listener;
            return unzipHelper;
        }

    }


}
