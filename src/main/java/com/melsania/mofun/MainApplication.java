/*
 * Application class that sets global UI defaults and starts start-up work. The static block
 * registers SmartRefreshLayout's default header and footer when the class loads, before onCreate.
 * onCreate then initialises Launcher with the splash and main activity classes, adds a key task
 * for all processes, a normal task set and a background task set, attaches a listener that logs
 * each task's start and end time, and calls asyncStart. The memory callbacks release Glide's
 * in-memory caches when the system reports memory pressure.
 */
package com.melsania.mofun;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.SplashActivity;
import com.melsania.mofun.launcher.AllKeyTask;
import com.melsania.mofun.launcher.BackgroundTaskSet;
import com.melsania.mofun.launcher.NormalTaskSet;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.view.smartrefresh.api.DefaultRefreshFooterCreator;
import com.melsania.mofun.view.smartrefresh.api.DefaultRefreshHeaderCreator;
import com.melsania.mofun.view.smartrefresh.api.RefreshFooter;
import com.melsania.mofun.view.smartrefresh.api.RefreshHeader;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.footer.ClassicsFooter;
import com.melsania.mofun.view.smartrefresh.header.MofunHeader;
import com.melsania.sdk.launcher.Launcher;
import com.melsania.sdk.launcher.process.ProcessSelector;
import com.melsania.sdk.launcher.task.TaskWrapper;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.bumptech.glide.Glide;

public class MainApplication extends MultiDexApplication {

    static {
        // A static initializer runs when the application class loads, so these creators are
        // registered before any activity inflates a SmartRefreshLayout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new MofunHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(10).setTextSizeTitle(12).setProgressResource(R.mipmap.ic_common_loading);
            }
        });
    }

    @Override
    public void onCreate() {
        Log.d("TimeCount", "MainApplication onCreate start:" + System.currentTimeMillis());
        super.onCreate();

        //初始化
        Launcher.init(this, SplashActivity.class, MainActivity.class, false);

        //AllKeyTask 所有进程都要执行的初始化
        Launcher.addKeyTask("all key task:", AllKeyTask.class, ProcessSelector.Process.ALL);

        Launcher.addNormalTask("normal taskSet", NormalTaskSet.class);

        Launcher.addBackgroundTask("background task", BackgroundTaskSet.class);

        //Launcher 里面任务执行状态监听器,方便测试时间
        Launcher.setOnTaskExecuteListener(new TaskWrapper.OnTaskExecuteListener(){

            // Both callbacks log wall-clock milliseconds under the "TimeCount" tag, the same tag
            // as the onCreate start and end logs, so each task's timing can be read against the
            // whole onCreate span.
            @Override
            public void onStart(String taskName) {
                ThaLog.d("TimeCount", "taskName start:"+taskName+" time:"+System.currentTimeMillis());
            }

            @Override
            public void onEnd(String taskName) {
                ThaLog.d("TimeCount", "taskName onEnd:"+taskName+" time:"+System.currentTimeMillis());
            }
        });

        Launcher.asyncStart();

        ThaLog.d("TimeCount", "MainApplication onCreate end:" + System.currentTimeMillis());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN arrives once the app's UI is no longer visible, and at that level
        // Glide's memory cache is cleared completely. trimMemory(level) still runs at every level,
        // so Glide can also shrink its caches according to the level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ThaLog.d("Glide", "onTrimMemory Glide.get(this).clearMemory()");
            Glide.get(this).clearMemory();
        }
        ThaLog.d("Glide", "onTrimMemory Glide.get(this).trimMemory(level)");
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        ThaLog.d("Glide", "onLowMemory Glide.get(this).clearMemory();");
        // Unlike onTrimMemory, there is no level here, so Glide's memory cache is always dropped
        // in full.
        Glide.get(this).clearMemory();
    }
}
