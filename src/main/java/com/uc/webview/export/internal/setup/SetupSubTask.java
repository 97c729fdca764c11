/*
 * Base for sub-setup steps that share a config and a sub-setup task. start records a stat,
 * prepares Environment2, then runs doSetup unless a subclass reports itself deferred. Work goes to
 * the TaskManager2 singleton through submit, which remembers non-immediate stages so cancelPending
 * can later cancel all of them at once.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.uc.startup.StartupStats;
import com.uc.webview.export.internal.utility.Environment2;

import java.util.HashSet;
import java.util.concurrent.Callable;

public abstract class SetupSubTask{
    /**
     * Static, so pendingTasks in every instance is guarded by this one shared lock.
     */
    static final Object lock = new Object();

    HashSet<TaskManager2.SetupStage> pendingTasks = new HashSet<>();

    protected SetupConfig config;
    protected UCSubSetupTask task;

    public SetupSubTask(UCSubSetupTask subtask, SetupConfig config) {
        this.config = config;
        this.task = subtask;
    }

    public final void start() {
        StartupStats.record(298);
        Environment2.prepare();
        if(!isDeferred()) {
            doSetup();
        }
    }

    protected void doSetup(){}

    protected boolean isDeferred() { return false; }

    public final void submit(int type, TaskManager2.SetupStage stage, Callable<?> task, ValueCallback<Object> callback) {
        // Stages submitted with any other type are tracked so they can be cancelled later.
        if(type != TaskManager2.TaskPriority.IMMEDIATE) {
            synchronized (lock) {
                // A HashSet keeps each stage once, so submitting the same stage twice still yields
                // a single cancel.
                pendingTasks.add(stage);
            }
        }
        TaskManager2.getInstance().submit(type, stage, task, callback);
    }

    public final void cancelPending() {
        synchronized (lock) {
            if(pendingTasks.isEmpty()) {
                return;
            }
            for (TaskManager2.SetupStage stage : pendingTasks) {
                TaskManager2.getInstance().cancel(stage);
            }
            // Cleared after cancelling so a second cancelPending call sends no duplicate cancels.
            pendingTasks.clear();
        }
    }
}
