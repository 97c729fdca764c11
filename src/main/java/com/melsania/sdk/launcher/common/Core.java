/*
 * Owns one executor per task group and drives startup order. start and asyncStart first run key
 * tasks. They then arrange how delayed tasks are triggered and register lifecycle callbacks for
 * lazy and hot-start tasks. Finally they run normal and then background tasks, either on the
 * caller's thread or through AsyncExecutor. The async-finish listener and its AtomicBoolean flag
 * are read and written through runnables posted to the main looper, so registration and the
 * completion callback are ordered on one thread.
 */
package com.melsania.sdk.launcher.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melsania.sdk.launcher.executor.AsyncTaskExecutor;
import com.melsania.sdk.launcher.executor.HotStartTaskExecutor;
import com.melsania.sdk.launcher.executor.KeyTaskExecutor;
import com.melsania.sdk.launcher.executor.NormalTaskExecutor;
import com.melsania.sdk.launcher.process.ProcessSelector;
import com.melsania.sdk.launcher.process.ProcessUtil;
import com.melsania.sdk.launcher.task.HotStartTask;
import com.melsania.sdk.launcher.task.ITask;
import com.melsania.sdk.launcher.task.TaskWrapper;
import com.melsania.sdk.launcher.task.TaskWrapperManager;
import com.melsania.sdk.launcher.thread.AsyncExecutor;
import com.melsania.sdk.launcher.thread.WorkThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class Core {

    /**
     * Holds at most one listener at a time. It is called on the main thread once asyncStart has
     * finished the normal and background groups.
     */
    public interface AsyncInitListener{
        void onFinish();
    }

    /**
     * 10 * 1000 = 10000 ms after key tasks run, the fallback timer forces delayed tasks if no
     * lifecycle trigger has cancelled it by then.
     */
    private static final int VERIFICATION_DELAYED_TIME = 10 * 1000;//ms

    private Application mApplication;

    private NormalTaskExecutor mNormalTaskExecutor;
    private KeyTaskExecutor mKeyTaskExecutor;
    /**
     * The background and delayed groups use the same executor type and differ only in their
     * WorkThread and in what triggers them.
     */
    private AsyncTaskExecutor mBackgroundTaskExecutor;
    private AsyncTaskExecutor mDelayTaskExecutor;
    private HotStartTaskExecutor mHotStartTaskExecutor;

    /**
     * The wait between the main activity's onResume and running delayed tasks; 0 or a negative
     * value runs them immediately in onResume.
     */
    private int mDelayTime = 250;//ms
    private Class<? extends Activity> mSplashActivityClass;
    private Class<? extends Activity> mMainActivityClass;

    private AsyncInitListener mAsyncInitListener;

    /**
     * Lazy tasks are keyed by exact activity class. Entries are removed once run, and this HashMap
     * has no synchronization.
     */
    private HashMap<Class<? extends Activity>, ArrayList<TaskWrapper>> mBeforeOnActivityCreateTaskMap;

    //app异步初始化结束 用来标记配套于AsyncInitListener
    private AtomicBoolean mIsAsyncInitFinished;
    /**
     * 检查延时任务是否实现延时执行
     */
    private CountDownTimer mDelayedTaskVerification = new CountDownTimer(VERIFICATION_DELAYED_TIME, VERIFICATION_DELAYED_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The timer expired: delayed tasks are forced. executeDelayedTasks cancels this timer,
            // so an earlier lifecycle trigger stops it.
            executeDelayedTasks();
        }
    };


    /**
     * Both WorkThreads are always built, but the delayed one, created with the flag true, is used
     * only when isSeparateDelayThread is set. Key and hot-start executors get no WorkThread.
     */
    public Core(Application application, boolean isSeparateDelayThread) {
        mApplication = application;

        WorkThread normalWorkThread = new WorkThread(application);
        WorkThread delayedWorkThread = new WorkThread(application,true);

        mKeyTaskExecutor = new KeyTaskExecutor(application);
        mNormalTaskExecutor = new NormalTaskExecutor(application, normalWorkThread);
        mBackgroundTaskExecutor = new AsyncTaskExecutor(application, normalWorkThread);
        mDelayTaskExecutor = new AsyncTaskExecutor(application, isSeparateDelayThread ? delayedWorkThread : normalWorkThread);
        mHotStartTaskExecutor = new HotStartTaskExecutor(application);

        mBeforeOnActivityCreateTaskMap = new HashMap<>();
        // Only asyncStart sets this true. After start() alone it stays false, so a registered
        // listener is stored but not called.
        mIsAsyncInitFinished=new AtomicBoolean(false);
    }

    public void setOnTaskExecuteListener(TaskWrapper.OnTaskExecuteListener listener) {
        TaskWrapperManager.setOnTaskExecuteListener(listener);
    }

    /**
     * 启动MainActivity之前的闪屏Activity
     */
    public void setSplashActivityClass(Class<? extends Activity> activity) {
        Log.d("Launcher", "setSplashActivityClass:" + activity);
        mSplashActivityClass = activity;
    }

    public void setMainActivityClass(Class<? extends Activity> activity) {
        Log.d("Launcher", "setMainActivityClass:" + activity);
        mMainActivityClass = activity;
    }


    /**
     * 用来设置延时任务延时的时间
     * 默认为250毫秒
     *
     * @param millisecond 推后执行时间
     */
    public void setDelayedTime(int millisecond) {
        Log.d("Launcher", "setDelayedDelay:" + millisecond);
        mDelayTime = millisecond;
    }

    public void addKeyTask(String key, Class<? extends ITask> task, ProcessSelector processSelector) {
        // Each add method wraps the class with its key and process selector through
        // TaskWrapperManager before queuing it in its group's executor.
        mKeyTaskExecutor.addTask(TaskWrapperManager.getTaskWrapper(key, task, processSelector));
    }

    public void addNormalTask(String key, Class<? extends ITask> task, ProcessSelector processSelector) {
        mNormalTaskExecutor.addTask(TaskWrapperManager.getTaskWrapper(key, task, processSelector));
    }

    public void addDelayedTask(String key, Class<? extends ITask> task, ProcessSelector processSelector) {
        mDelayTaskExecutor.addTask(TaskWrapperManager.getTaskWrapper(key, task, processSelector));
    }

    public void addBackgroundTask(String key, Class<? extends ITask> task, ProcessSelector processSelector) {
        mBackgroundTaskExecutor.addTask(TaskWrapperManager.getTaskWrapper(key, task, processSelector));
    }

    public void addLazyTaskStartedBeforeActivityOnCreate(Class<? extends Activity> activity, String key, Class<? extends ITask> task) {
        // The list for an activity is created on first use; tasks for the same activity later run
        // in the order they were added.
        ArrayList<TaskWrapper> taskList = mBeforeOnActivityCreateTaskMap.get(activity);
        if (taskList == null) {
            taskList = new ArrayList<>();
            mBeforeOnActivityCreateTaskMap.put(activity, taskList);
        }
        // No process selector is passed for lazy tasks; they are registered only in the main
        // process anyway.
        taskList.add(TaskWrapperManager.getTaskWrapper(key, task));
    }

    public void addHotStartTask(Class<? extends HotStartTask> task){
        mHotStartTaskExecutor.addTask(TaskWrapperManager.getHotStartTaskWrapper(task));
    }

    /**
     * Every group is started on the caller's thread, so this returns only after the executors'
     * execute calls return.
     */
    public void start() {
        Log.d("Launcher", "start");
        executeKeyTasks();
        executeOtherTasks();
    }

    public void asyncStart() {
        Log.d("Launcher", "asyncStart");
        executeKeyTasks();
        // Key tasks and the lifecycle registrations have already happened on the caller's thread;
        // only the normal and background groups move off it.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                executeOtherTasks();
                // The flag is set before posting. A register runnable that reaches the main thread
                // after this sees true and calls its listener directly, while a listener stored
                // earlier is called by the post below.
                mIsAsyncInitFinished.set(true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared after the call, so a stored listener fires at most once. The
                        // check runs on the main looper, the same thread that register and
                        // unregister write on.
                        if(mAsyncInitListener!=null) {
                            mAsyncInitListener.onFinish();
                            mAsyncInitListener=null;
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加回调
     * 若app已经初始化完成，一旦添加立即执行回调
     */
    public void registerAsyncInitListener(final AsyncInitListener listener){
        // A null listener is rejected at once, rather than later inside the posted runnable.
        if(listener==null){
            throw new IllegalArgumentException("registerAsyncInitListener param listener is null");
        }
        // The decision runs on the main thread so it is ordered against asyncStart's completion
        // post. Registering before completion stores the listener and replaces any one already
        // stored; registering after calls it immediately.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(mIsAsyncInitFinished.get()){
                    listener.onFinish();
                }else{
                    mAsyncInitListener = listener;
                }
            }
        });
    }

    public void unregisterAsyncInitListener(){
        // Compares thread ids with the main looper's thread. On the main thread the listener is
        // cleared directly; otherwise the clear is posted behind any runnables already queued.
        if(Thread.currentThread().getId()== Looper.getMainLooper().getThread().getId()) {
            mAsyncInitListener = null;
        }else{
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAsyncInitListener = null;
                }
            });
        }
    }

    private void executeOtherTasks() {
        // Normal tasks start before background tasks; both use the same shared WorkThread.
        executeNormalTasks();
        executeBackgroundTasks();
    }

    private void executeKeyTasks() {
        Log.d("Launcher", "executeKeyTasks");
        mKeyTaskExecutor.execute();

        // Delayed tasks wait for an activity trigger only in the main process with a main activity
        // class; otherwise they start right after key tasks.
        if (ProcessUtil.isMainProcess(mApplication) && mMainActivityClass != null) {
            registerActivityLifecycleCallbackForDelayedTasks(mApplication);
        } else {
            executeDelayedTasks();
        }

        if(ProcessUtil.isMainProcess(mApplication)) {
            registerActivityLifecycleCallbackForLazyTasks(mApplication);
        }
        // The timer is started in every process, after the branch above; only a later
        // executeDelayedTasks call cancels it.
        mDelayedTaskVerification.start();

        // Hot-start callbacks are registered only in the main process and are never unregistered.
        if(ProcessUtil.isMainProcess(mApplication)){
            registerActivityLifecycleCallbackForHotStartTasks(mApplication);
        }
    }

    private void executeNormalTasks() {
        Log.d("Launcher", "executeNormalTasks");
        mNormalTaskExecutor.execute();
    }

    private void executeBackgroundTasks() {
        Log.d("Launcher", "executeBackgroundTasks");
        mBackgroundTaskExecutor.execute();
    }

    private void executeDelayedTasks() {
        Log.d("Launcher", "executeDelayedTasks");
        // Cancels the fallback first, so a lifecycle trigger keeps the 10-second timer from
        // forcing delayed tasks again.
        mDelayedTaskVerification.cancel();
        mDelayTaskExecutor.execute();
    }

    private void executeHotStartTask(){
        Log.d("Launcher", "executeHotStartTask");
        mHotStartTaskExecutor.execute();
    }


    /**
     * 只有独立的主进程才会注册此生命周期
     */
    private void registerActivityLifecycleCallbackForDelayedTasks(final Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            // Ensures only the very first onActivityCreated is inspected.
            private boolean mNeedCheckSplashActivity = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //第一个创建的Activity不是闪屏页时，等待普通任务后直接执行延时任务
                if (mNeedCheckSplashActivity) {
                    // If the first created activity is not the splash class (or no splash class
                    // was set), this callback blocks on the normal executor's await, runs delayed
                    // tasks and unregisters, so the main-activity resume path never fires.
                    if (activity.getClass() != mSplashActivityClass) {
                        Log.d("launcher", "bring to front skip StartActivity");
                        mNormalTaskExecutor.await();
                        executeDelayedTasks();
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                    // Cleared in both outcomes, so a splash-first start leaves the decision to
                    // onActivityResumed.
                    mNeedCheckSplashActivity = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // With the default 250, delayed tasks run 250 ms after the main activity's first
                // onResume.
                if (activity.getClass() == mMainActivityClass) {
                    if (mDelayTime > 0) {
                        //延时mDelayTime毫秒执行延时任务
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                executeDelayedTasks();
                            }
                        }, mDelayTime);
                    } else {
                        executeDelayedTasks();
                    }
                    // Unregisters now, even though the posted run happens later, so later resumes
                    // schedule nothing.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    private void registerActivityLifecycleCallbackForLazyTasks(final Application application){
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks() {

            private void startLazyTasksIfNeed(Activity activity){
                Class<? extends Activity> clazz = activity.getClass();
                // Looks up by exact runtime class, so subclasses of a registered activity do not
                // match.
                ArrayList<TaskWrapper> tasks = mBeforeOnActivityCreateTaskMap.get(clazz);
                if(tasks==null){
                    return;
                }
                int size = tasks.size();
                // Tasks start on the thread delivering onActivityCreated, in insertion order,
                // before that activity's own onCreate body runs.
                for(int i=0;i<size;i++){
                    tasks.get(i).start(application);
                }
                // The entry is removed so the tasks run only on the first creation. The callback
                // unregisters once no activity has pending tasks.
                mBeforeOnActivityCreateTaskMap.remove(clazz);
                if(mBeforeOnActivityCreateTaskMap.isEmpty()){
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                startLazyTasksIfNeed(activity);
            }
        });
    }

    private void registerActivityLifecycleCallbackForHotStartTasks(final Application application){
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Fires on every creation of the splash class, including the first launch.
                if(activity.getClass()==mSplashActivityClass){
                    executeHotStartTask();
                }
            }
        });
    }
}
