package com.melsania.filedownloader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that runs each task's runnable on a pool of 8 threads. Worker threads
 * post status to the main looper, which calls the task's listener.
 */
public class DownloadManager {
    // 核心线程池的大小.保留线程池中的线程,甚至闲置线程,除非allowCoreThreadTimeOut设置为true.
    private static final int CORE_POOL_SIZE = 8;
    // 最大线程池的大小.线程池允许创建的最大线程数量.如果将其设置为无界的值,比如Integer.MAX_VALUE,那么用户就能创建任意数量的线程.
    private static final int MAXIMUM_POOL_SIZE = 8;
    // 线程空闲后的存活时长,也就是超过了多长时间的空闲线程将被回收
    private static final int KEEP_ALIVE_TIME = 1;
    // 等待队列
    @NonNull
    private final BlockingQueue<Runnable> mDownloadWorkQueue;
    // 线程池，通过execute(runnable)的方式添加一个线程任务
    @NonNull
    private final ThreadPoolExecutor mDownloadThreadPool;
    // Threads the pool has made, so cancelAll can interrupt the downloads running on them
    @NonNull
    private final List<Thread> mDownloadThreads = new CopyOnWriteArrayList<>();

    // 在主线程把子线程的下载状态分发给任务的监听器
    @Nullable
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Begin and complete carry the task directly in obj. Progress and error carry a Bundle
        // holding the task under "downloadTask". Any other code or obj type goes to super. The
        // listener is called without a null check, so every task here needs one.
        @Override
        public void handleMessage(@NonNull Message inputMessage) {
            Object outerObj = inputMessage.obj;
            if(outerObj != null && outerObj instanceof DownloadTask){
                DownloadTask downloadTask = (DownloadTask) outerObj;
                IDownLoaderListener listener = downloadTask.getmListener();
                switch (inputMessage.what) {
                    case ON_BEGIN_STATUS:
                        listener.onBegin(downloadTask);
                        break;
                    case ON_COMPLETE_STATUS:
                        listener.onCompleted(downloadTask);
                        break;
                    default:
                        // Otherwise, calls the super method
                        super.handleMessage(inputMessage);
                }
            }else if(outerObj != null && outerObj instanceof Bundle){
                Bundle bundle = (Bundle) outerObj;
                Serializable serializable = bundle.getSerializable("downloadTask");
                if(serializable != null && serializable instanceof DownloadTask){
                    DownloadTask downloadTask = (DownloadTask) serializable;
                    IDownLoaderListener listener = downloadTask.getmListener();
                    switch (inputMessage.what) {
                        case ON_PROGRESS_STATUS:
                            // Bundle.getLong yields 0 for a missing key.
                            Long finishedSize = bundle.getLong("finishedSize");
                            Long contentSize = bundle.getLong("contentSize");
                            listener.onProgress(downloadTask,finishedSize, contentSize);
                            break;
                        case ON_ERROR_STATUS:
                            listener.onError(downloadTask, bundle.getInt("errorCode"), bundle.getString("errorMsg"));
                            break;
                        default:
                            // Otherwise, calls the super method
                            super.handleMessage(inputMessage);
                    }
                }else{
                    super.handleMessage(inputMessage);
                }
            }else {
                super.handleMessage(inputMessage);
            }
        }
    };
    // Status indicating that a download task is beginning.
    static final int ON_BEGIN_STATUS = 0;
    // Status indicating that a download task is downloading in progress.
    static final int ON_PROGRESS_STATUS = 1;
    // Status indicating that a download task is in complete.
    static final int ON_COMPLETE_STATUS = 2;
    // Status indicating that a download task is in error.
    static final int ON_ERROR_STATUS = 3;

    // 线程池空闲时间的时间单位
    @NonNull
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    // volatile 的下载管理器单例
    @Nullable
    private static volatile DownloadManager sInstance = null;
    private DownloadManager() {
        // 创建工作队列
        mDownloadWorkQueue = new LinkedBlockingQueue<Runnable>();
        // 创建线程池
        mDownloadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDownloadWorkQueue, runnable -> {
            Thread thread = new Thread(runnable);
            mDownloadThreads.add(thread);
            return thread;
        });
    }
    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance. Once the method returns, the result is non-null.
     */
    @Nullable
    public static DownloadManager getInstance(){
        // 第一次判空，实例已创建时无需加锁
        if (sInstance == null) {
            // 双重锁保证只有一个线程可以创建实例
            synchronized(DownloadManager.class) {
                // 第二次判空，防止等待锁的线程重复创建实例
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    // Cancels all Threads in the ThreadPool.
    public void cancelAll() {
        // Waiting runnables are dropped unstarted, as removeDownload drops a queued one.
        sInstance.mDownloadWorkQueue.clear();
        // Locks on the singleton to ensure that other processes aren't mutating Threads.
        synchronized(sInstance) {
            // Interrupts every pool thread; an idle one just keeps waiting for work
            for (Thread thread : sInstance.mDownloadThreads) {
                thread.interrupt();
            }
        }
    }

    public boolean resumeDownload(@Nullable DownloadTask task) {
        task.getHTTPDownloadRunnable().resume();
        // Always true; whether the resume took effect is not checked.
        return true;
    }

    public boolean pauseDownload(@Nullable DownloadTask task) {
        task.getHTTPDownloadRunnable().pause();
        return true;
    }

    public boolean removeDownload(@Nullable DownloadTask task) {
        if(task == null){
            return false;
        }
        // Same lock as cancelAll, so interrupts from both paths do not interleave.
        synchronized(sInstance) {
            // Gets the Thread that the downloader task is running on
            Thread thread = task.getCurrentThread();
            // If the Thread exists, posts an interrupt to it
            if (null != thread) {
                thread.interrupt();
            }
        }
        /*
         * Removes the download Runnable from the ThreadPool. This opens a Thread in the
         * ThreadPool's work queue, allowing a task in the queue to start.
         */
        boolean remove = sInstance.mDownloadThreadPool.remove(task.getHTTPDownloadRunnable());
        // True only if the runnable was still waiting in the queue. A runnable already running
        // stays in the pool, is only interrupted above, and yields false.
        return remove;
    }

    /**
     * 启动下载
     * @param downloadTask 要下载的任务
     */
    public void startDownload(@NonNull DownloadTask downloadTask) {
        // A paused runnable is resumed in place without being requeued, and a running one is left
        // alone. Only an idle runnable is initialized and submitted. With a null runnable, nothing
        // happens.
        DownloadRunnable mDownloadRunnable = downloadTask.getHTTPDownloadRunnable();
        if(mDownloadRunnable !=  null){
            if(mDownloadRunnable.isPaused()){
                mDownloadRunnable.resume();
            }else if(!mDownloadRunnable.isRunning()){
                // 初始化下载任务
                downloadTask.initializeDownloaderTask(DownloadManager.sInstance,downloadTask.getDownloadURL());
                sInstance.mDownloadThreadPool.execute(mDownloadRunnable);
            }
        }
    }

    /**
     * The onChildThread methods run on worker threads and only post messages, so listeners are
     * always called on the main thread.
     */
    void onChildThreadBegin(DownloadTask downloadTask){
        //从Handler获取Message
        Message completeMessage = mHandler.obtainMessage(ON_BEGIN_STATUS,downloadTask);
        //发送Message
        completeMessage.sendToTarget();
    }
    void onChildThreadProgress(DownloadTask downloadTask, long finishedSize, long contentSize){
        Bundle data = new Bundle();
        data.putLong("finishedSize",finishedSize);
        data.putLong("contentSize",contentSize);
        data.putSerializable("downloadTask",downloadTask);
        Message completeMessage = mHandler.obtainMessage(ON_PROGRESS_STATUS,data);
        //发送Message
        completeMessage.sendToTarget();
    }
    void onChildThreadCompleted(DownloadTask downloadTask){
        //从Handler获取Message
        Message completeMessage = mHandler.obtainMessage(ON_COMPLETE_STATUS,downloadTask);
        //发送Message
        completeMessage.sendToTarget();
    }
    void onChildThreadError(DownloadTask downloadTask, int errorCode, String msg){
        Bundle data = new Bundle();
        data.putInt("errorCode",errorCode);
        data.putString("errorMsg",msg);
        data.putSerializable("downloadTask",downloadTask);
        Message completeMessage = mHandler.obtainMessage(ON_ERROR_STATUS,data);
        //发送Message
        completeMessage.sendToTarget();
    }
}
