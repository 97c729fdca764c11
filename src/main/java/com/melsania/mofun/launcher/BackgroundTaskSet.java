/*
 * Background task set whose constructor posts TestTask4 and then TestTask5. TestTask4 starts the
 * share manager and then sets the keys for each share platform, and TestTask5 starts the
 * photo-editing and file-upload managers. The other nested tasks only log the id of the thread
 * they run on and are not posted by this constructor. The two timestamps bracket the postTask
 * calls.
 */
package com.melsania.mofun.launcher;

import android.app.Application;

import com.melsania.sdk.launcher.task.ITask;
import com.melsania.sdk.launcher.task.TaskSet;
import com.melsania.sdk.photoshop.PhotoShopManager;
import com.melsania.sdk.uploadfile.UploadFileManager;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.share.ShareConfig;
import com.melsania.thanos.share.ShareManager;

public class BackgroundTaskSet extends TaskSet {
    /**
     * Tasks are posted by class rather than instance, in the order 4 then 5.
     */
    public BackgroundTaskSet() {
        ThaLog.d("TimeCount", "background task start:" + System.currentTimeMillis());

        postTask(TestTask4.class);
        postTask(TestTask5.class);

        ThaLog.d("TimeCount", "background task end:" + System.currentTimeMillis());
    }

    /**
     * Logs only the running thread id, which shows which thread a posted task runs on.
     */
    public static class TestTask implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask2 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task2 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask3 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task3 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask4 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task4 thread id: " + Thread.currentThread().getId());
            // The share manager is started before the per-platform ShareConfig setters that
            // follow.
            ShareManager.getInstance().init(application, "YOUR_UMENG_APP_KEY", "Umeng", "");
            ShareConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            ShareConfig.setSinaWebo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
            ShareConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET");
            ShareConfig.setDing("YOUR_DING_APP_ID");
        }
    }

    public static class TestTask5 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task5 thread id: " + Thread.currentThread().getId());
            // Starts the photo-editing module; the upload module must also be started, as the note
            // below says.
            PhotoShopManager.getInstance().init(application);
            // Note: Do not forget to initialize the UploadFile module
            UploadFileManager.getInstance().init(application);
        }
    }

    /**
     * Like the other logging-only tasks, it does no setup and only logs its thread id.
     */
    public static class TestTask6 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task6 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask7 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task7 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask8 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task8 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask9 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task9 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask10 implements ITask {

        @Override
        public void start(Application application) {
            ThaLog.d("LauncherTask", "DelayedTaskSet test task10 thread id: " + Thread.currentThread().getId());
        }
    }
}
