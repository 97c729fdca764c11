/*
 * Downloads one URL on a worker thread into a temp file in the cache directory, then verifies it
 * and renames it to the target name. The owning task supplies the URL, paths, expected size and
 * MD5, and receives begin, progress, completion and error callbacks. run() drives the whole
 * sequence, and its finally block releases the stream, channel and connection and clears the
 * task's thread. With range support on, an existing temp file named from the MD5 of the task's
 * unique key is resumed with a Range header. Other threads steer a running download through
 * pause() and resume(), which share mPauseLock with the write loops, and through interrupting the
 * thread, which is checked between steps.
 */
package com.melsania.filedownloader;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class DownloadRunnable implements Runnable {
    /**
     * The runnable reaches its owner only through this contract: the getters supply the
     * configuration run() reads on the worker thread, and the onChildThread methods report state
     * back.
     */
    interface TaskRunnableDownloadMethods {
        void onChildThreadBegin();
        void onChildThreadProgress(final long finished, final long length);
        void onChildThreadCompleted();
        void onChildThreadError(final int code, final String errorMessage);
        @Nullable
        URL getDownloadURL();
        @Nullable
        String getCachePath();
        @Nullable
        String getFileName();
        @Nullable
        String getMD5();
        @Nullable
        String getUniqueKey();
        long getSize();
        boolean isSupportRange();
        void setDownloadThread(Thread currentThread);
    }

    private static final String LOG_TAG = "DownloadRunnable";

    /**
     * Read buffer for downloads of known length; downloads of unknown length use the smaller
     * READ_SIZE.
     */
    private static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    private static final int READ_SIZE = 2 * 1024;
    /**
     * Built once at class load from the OS release, default locale, device and build ID, and sent
     * with every request.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android "
            + android.os.Build.VERSION.RELEASE + ";" + Locale.getDefault().toString() + "; "
            + android.os.Build.DEVICE + "/" + android.os.Build.ID + ")";
    /**
     * Bytes already in the temp file when resuming; added to the response's Content-Length so
     * progress covers the whole file.
     */
    private long mFinishedSize = 0;
    private boolean mIsRunning = false;
    /**
     * Set by pause() without the lock and read by checkPaused() under mPauseLock; volatile so the
     * worker sees the change.
     */
    private volatile boolean mPaused = false;
    private final Object mPauseLock = new Object();

    DownloadRunnable(TaskRunnableDownloadMethods downloadTask) {
        mDownloadTask = downloadTask;
    }
    /*
     * Defines this object's task, which is a set of instructions designed to be run on a Thread.
     */
    private final TaskRunnableDownloadMethods mDownloadTask;
    @Override
    public void run() {
        mIsRunning = true;
        // Tells the task which thread runs it; the finally block sets this back to null.
        mDownloadTask.setDownloadThread(Thread.currentThread());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        InputStream inputStream = null;
        FileChannel fileChannel = null;
        HttpURLConnection connection = null;
        try {
            // Interruption is checked before connecting, after the response code, after opening
            // the stream and after the move, so a cancel ends the run with THREAD_INTERRUPTED
            // instead of continuing.
            if (Thread.interrupted()) {
                mDownloadTask.onChildThreadError(ErrorCode.THREAD_INTERRUPTED.ordinal(), "Thread is interrupted");
                return;
            }
            mDownloadTask.onChildThreadBegin();
            File targetFile = new File(mDownloadTask.getCachePath(), mDownloadTask.getFileName());
            // Removes an earlier copy of the target before anything is downloaded.
            if(targetFile.exists()){
                targetFile.delete();
            }
            File directory = new File(mDownloadTask.getCachePath());
            if (!directory.exists()) {
                // mkdirs can return false when the directory was created meanwhile, so the run
                // fails only if the path still is not a directory.
                if (!directory.mkdirs() && !directory.isDirectory()) {
                    throw new LoaderException(ErrorCode.FILE_ERROR.ordinal(), "cachePath mkdirs fail");
                }
            } else if (!directory.isDirectory()) {
                throw new LoaderException(ErrorCode.FILE_ERROR.ordinal(), "cachePath is not directory");
            }

            // The temp name is the MD5 of the unique key, so the same URL, name and cache path
            // always map to the same temp file, and a later run can resume it.
            File tempFile = new File(directory, Md5Util.computeMD5(mDownloadTask.getUniqueKey()) + ".temp");
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            connection = (HttpURLConnection) mDownloadTask.getDownloadURL().openConnection();
            connection.setRequestProperty("User-Agent", USER_AGENT);
            // Example: a temp file holding 1000 bytes sends "Range: bytes=1000-" and sets
            // mFinishedSize to 1000.
            if (mDownloadTask.isSupportRange()) {
                long fileSize = tempFile.exists() ? tempFile.length() : 0;
                mFinishedSize = fileSize;
                connection.addRequestProperty("Range", "bytes=" + fileSize + "-");
            } else {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            if (Thread.interrupted()) {
                mDownloadTask.onChildThreadError(ErrorCode.THREAD_INTERRUPTED.ordinal(), "Thread is interrupted");
                return;
            }
            int responseCode = connection.getResponseCode();
            // 206 means the server honoured the range, and writing appends to the temp file; 200
            // means the full body is coming, so the partial file is discarded and counting
            // restarts at 0.
            switch (responseCode) {
                case HttpURLConnection.HTTP_PARTIAL:
                    break;
                case HttpURLConnection.HTTP_OK:
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    mFinishedSize = 0;
                    break;
                // Requested range not satisfiable: the temp file is unusable
                case 416:
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                // Reached by fall-through from 416 as well as by any other status, so both end the
                // run with NETWORK_ERROR.
                default:
                    throw new LoaderException(ErrorCode.NETWORK_ERROR.ordinal(),
                            "connection responseCode error:" + responseCode);
            }
            inputStream = connection.getInputStream();
            if (Thread.interrupted()) {
                mDownloadTask.onChildThreadError(ErrorCode.THREAD_INTERRUPTED.ordinal(), "Thread is interrupted");
                return;
            }
            // -1 marks an unknown length: the header is absent, empty or not all digits
            // (isDigitsOnly rejects a minus sign).
            long totalSize = -1;
            String content_length = connection.getHeaderField("Content-Length");
            if (!TextUtils.isEmpty(content_length) && TextUtils.isDigitsOnly(content_length)) {
                try {
                    // All-digit text can still overflow a long, for example a 20-digit value, and
                    // that NumberFormatException ends the run as NETWORK_ERROR.
                    totalSize = Long.valueOf(content_length);
                } catch (Exception e) {
                    throw new LoaderException(ErrorCode.NETWORK_ERROR.ordinal(), e);
                }
            }
            // The temp file may have been deleted above (no range support, a 200 reply), so it is
            // recreated here.
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            RandomAccessFile outputRandomAccessFile = null;
            try {
                outputRandomAccessFile = new RandomAccessFile(tempFile, "rw");
            } catch (FileNotFoundException e) {
                throw new LoaderException(ErrorCode.FILE_ERROR.ordinal(), e);
            }
            fileChannel = outputRandomAccessFile.getChannel();
            // Moves the write position to the end of the file so new bytes append after resumed
            // data; for a fresh file this is 0.
            fileChannel.position(outputRandomAccessFile.length());
            // Passed as null; each save method allocates its own buffer.
            byte[] readData = null;
            if (-1 == totalSize) {
                saveDataWithOutSize(fileChannel, readData, inputStream);
            } else {
                saveDataWithSize(fileChannel, readData, inputStream, totalSize);
            }
            // Runs only after the body is fully written; it moves the verified data to the target
            // name or throws.
            checkAndDealTempFile(tempFile, targetFile);
            if (Thread.interrupted()) {
                mDownloadTask.onChildThreadError(ErrorCode.THREAD_INTERRUPTED.ordinal(), "thread is interrupted");
                return;
            }
            mDownloadTask.onChildThreadCompleted();
        } catch (InterruptedException interruptedException) {
            mDownloadTask.onChildThreadError(ErrorCode.THREAD_INTERRUPTED.ordinal(), interruptedException.getMessage());
        } catch (IOException ioException) {
            mDownloadTask.onChildThreadError(ErrorCode.IOEXCEPTION.ordinal(), ioException.getMessage());
        } catch (LoaderException loaderException) {
            mDownloadTask.onChildThreadError(loaderException.getErrorCode(),
                    "LoaderException error:" + loaderException.getMessage());
        } catch (Throwable throwable) {
            mDownloadTask.onChildThreadError(ErrorCode.UNKNOW_ERROR.ordinal(), "Throwable error:" + throwable.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    mDownloadTask.onChildThreadError(ErrorCode.UNKNOW_ERROR.ordinal(), "Throwable error:" + e.getMessage());
                }
            }
            LoaderUtil.close(fileChannel);
            if (connection != null) {
                connection.disconnect();
            }
            // Resets the pause flag so a later run() does not block at once.
            mPaused = false;
            mIsRunning = false;
            mDownloadTask.setDownloadThread(null);
            // Clears any pending interrupt on this thread so it does not carry into the next work
            // the thread runs.
            Thread.interrupted();
        }
    }
    /**
     * Takes the MD5 and length of the temp file and checks them against the task's expected size
     * (only when non-zero) and MD5 (only when non-empty, compared case-insensitively), then
     * renames the file to the target. Any failure deletes the temp file, so the next run downloads
     * from scratch, and throws VERIFY_ERROR for a mismatch or FILE_ERROR for an empty file or a
     * failed rename.
     */
    private void checkAndDealTempFile(@NonNull File tempFile,File targetFile)throws LoaderException{
        final String fileMd5 = Md5Util.computeFileMD5(tempFile);
        final long fileSize = tempFile.length();
        if (tempFile.exists()
                && tempFile.length() > 0) {
            boolean verifyResult = true;
            if (mDownloadTask.getSize() != 0) {
                verifyResult &= (fileSize == mDownloadTask.getSize());
            }
            if (!TextUtils.isEmpty(mDownloadTask.getMD5())) {
                verifyResult &= mDownloadTask.getMD5().equalsIgnoreCase(fileMd5);
            }
            if (!verifyResult) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                throw new LoaderException(ErrorCode.VERIFY_ERROR.ordinal(),
                        "download file size or md5 not match");
            } else {
                if (!tempFile.renameTo(targetFile)) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    throw new LoaderException(ErrorCode.FILE_ERROR.ordinal(),
                            "temp file rename to target file");
                }
            }
        } else {
            if (tempFile.exists()) {
                tempFile.delete();
            }
            throw new LoaderException(ErrorCode.FILE_ERROR.ordinal(),
                    "download file is empty");
        }
    }
    /**
     * Used when Content-Length is unknown: reports UNKNOW_FILE_LENGTH through the error callback,
     * then keeps copying in 2 KB reads until end of stream, with no progress callbacks and no
     * free-space check.
     */
    private void saveDataWithOutSize(@NonNull FileChannel fileChannel,
                                     byte[] readData,
                                     @NonNull InputStream inputStream)
            throws InterruptedException,IOException{
        mDownloadTask.onChildThreadError(ErrorCode.UNKNOW_FILE_LENGTH.ordinal(), "unknow file length");
        readData = new byte[READ_SIZE];
        while (true) {
            int n = inputStream.read(readData, 0, readData.length);
            if (n < 0) {
                return;
            }
            fileChannel.write(ByteBuffer.wrap(readData, 0, n));
            // Pause and interrupt are checked after each chunk is written, so they take effect
            // only between reads.
            checkPaused();
            if (Thread.interrupted()) {
                throw new InterruptedException("Thread is interrupted");
            }
        }
    }
    /**
     * Fails up front if the remaining body is larger than the free space at the cache path, then
     * copies exactly Content-Length bytes and reports progress after every chunk.
     */
    private void saveDataWithSize(@NonNull FileChannel fileChannel,
                                  byte[] readData,
                                  @NonNull InputStream inputStream,
                                  long totalSize) throws LoaderException,
            IOException,
            InterruptedException {
        long freeSpace = FileUtils.getFreeSpaceBytes(mDownloadTask.getCachePath());
        if (totalSize > freeSpace) {
            throw new LoaderException(ErrorCode.FILE_ERROR.ordinal(),
                    "connection Content-Length:" + totalSize);
        }
        long remaining = totalSize;
        // Progress counts the whole file. Resuming from 1000 bytes with Content-Length 4000 gives
        // totalSize 5000; after a first read of 2048 bytes, remaining is 1952, so progress reports
        // 3048 of 5000. After a 200 reply mFinishedSize is 0, so totalSize equals Content-Length.
        totalSize = mDownloadTask.isSupportRange() ? mFinishedSize + totalSize : totalSize;
        readData = new byte[DEFAULT_BUFFER_SIZE];
        int n = 0;
        while (remaining > 0) {
            n = inputStream.read(readData);
            // The stream ended before remaining reached 0, so the body is short.
            if (n < 0) {
                throw new LoaderException(ErrorCode.FILE_ERROR.ordinal(), "EOFException");
            }
            fileChannel.write(ByteBuffer.wrap(readData, 0, n));
            remaining -= n;
            mDownloadTask.onChildThreadProgress(totalSize - remaining, totalSize);
            checkPaused();
            if (Thread.interrupted()) {
                throw new InterruptedException("Thread is interrupted");
            }
        }
    }

    /**
     * Blocks the worker on mPauseLock while paused, until resume() calls notifyAll. The flag is
     * read under the same lock resume() takes, so a resume cannot slip in between the check and
     * the wait.
     */
    private void checkPaused() throws InterruptedException {
        synchronized (mPauseLock) {
            if (mPaused) {
                mPauseLock.wait();
            }
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Only sets the flag; the worker stops at its next checkPaused(), after the chunk it is
     * writing.
     */
    public void pause() {
        mPaused = true;
    }

    /**
     * Clears the flag and wakes the worker under the lock, so it is seen by the waiting thread.
     */
    public void resume() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    /**
     * True from the start of run() until its finally block.
     */
    public boolean isRunning() {
        return mIsRunning;
    }
}
