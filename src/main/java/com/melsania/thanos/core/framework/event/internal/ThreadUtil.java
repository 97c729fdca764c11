/*
 * Runs work on the Android main thread through one Handler bound to the main Looper. Each entry
 * point runs the task inline when the caller is already on the main thread. Otherwise the task is
 * wrapped in a FutureTask and posted: asyncMain returns at once, while syncMain blocks on the
 * future, with or without a timeout. Failures while waiting are logged and reported as false.
 */
package com.melsania.thanos.core.framework.event.internal;

import android.os.Handler;
import android.os.Looper;

import com.melsania.thanos.core.framework.logger.ThaLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadUtil {

    private final static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 添加一个Runable到消息队列
     */
    public static void asyncMain(Runnable runnable) {
        // A null task is ignored silently.
        if(runnable == null) {
            return;
        }
        if(checkMain()) {
            runnable.run();
        } else {
            asyncFutureMain(runnable);
        }
    }

    /**
     * 同步阻塞等待
     * 当前线程等待消息池中目标消息执行完成.
     */
    public static boolean syncMain(Runnable runnable) {
        if (runnable == null) {
            return false;
        }

        // Running inline here is required: the main thread blocking on a task queued to its own
        // queue would never see it run.
        if (checkMain()) {
            runnable.run();
            return true;
        }

        Future<Boolean> future = asyncFutureMain(runnable);
        try {
            // An exception thrown by the runnable arrives as ExecutionException and is logged,
            // giving false.
            return future.get();
        } catch (InterruptedException e) {
            ThaLog.e("syncMain exception", e.toString());
        } catch (ExecutionException e) {
            ThaLog.e("syncMain exception", e.toString());
        }
        return false;
    }
    /**
     * 超时同步阻塞等待
     * 当前线程等待消息池中目标消息执行完成. 超时返回,不会等待解锁
     *
     * @param millis    超时等待时间(毫秒)
     * @return  True:任务完成
     */
    public static boolean syncMain(Runnable runnable, long millis) {
        if (runnable == null) {
            return false;
        }

        if (checkMain()) {
            runnable.run();
            return true;
        }

        Future<Boolean> future = asyncFutureMain(runnable);
        try {
            // On timeout the posted task stays queued and may still run later; the caller only
            // gets false.
            return future.get(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            ThaLog.e("syncMain exception", e.toString());
        } catch (ExecutionException e) {
            ThaLog.e("syncMain exception", e.toString());
        } catch (TimeoutException e) {
            ThaLog.e("syncMain exception", e.toString());
        }
        return false;
    }

    /**
     * 在主线程执行任务
     *
     * @param task 任务
     * @return Future<Boolean>
     */
    private static Future<Boolean> asyncFutureMain(final Runnable task) {
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                task.run();
                return true;
            }
        };

        FutureTask<Boolean> futureTask = new FutureTask<>(callable);
        // FutureTask is itself a Runnable, so the Handler runs it on the main thread and that
        // completes the future.
        sHandler.post(futureTask);
        return futureTask;
    }

    public static boolean checkMain() {
        // A thread with no Looper gets null here and counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
