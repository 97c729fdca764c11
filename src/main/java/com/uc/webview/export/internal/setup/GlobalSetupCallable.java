/*
 * Performs the global setup step of a UCSetupTask as a Callable. It records startup statistics,
 * measures the time since app start when the task supplies a start time, initialises SDKFactory
 * with the context and stores the context on the task before applying defaults, then logs the
 * effective configuration if a logger is available. It ends by calling UCSetupTask.access$5100 and
 * returning DONE.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.os.SystemClock;

import com.uc.webview.export.cyclone.UCLogger;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.SDKFactory;
import com.uc.webview.export.internal.uc.startup.StartupStats;
import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.StringUtils;

import java.util.Arrays;
import java.util.concurrent.Callable;

final class GlobalSetupCallable implements Callable<Object> {
    final Context context;

    final UCSetupTask setupTask;

    GlobalSetupCallable(UCSetupTask setupTask, Context context) {
        this.setupTask = setupTask;
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {

        Log.d("UCSetupTask", String.format("%s start.", TaskManager2.SetupStage.SETUP_GLOBAL));
        StartupStats.record(139);
        //统计子进程
        String suffix = (String) UCCore.getGlobalOption("process_private_data_dir_suffix");
        // An empty suffix is recorded as "0" so this statistic is never blank, while an empty init
        // type below falls back to an empty string instead.
        StartupStats.record(244, StringUtils.isEmpty(suffix) ? "0" : suffix);
        StartupStats.record(245, StringUtils.isEmpty(setupTask.getInitType()) ? "" : setupTask.getInitType());

        // The difference only makes sense if app_st_t came from the elapsedRealtime clock; e.g. a
        // start of 1200 ms and a current 1500 ms records 300 both as a stat and as the global
        // option st_el_b_uc_and_app. A value that is not a Long throws ClassCastException here.
        Long appStart = (Long)setupTask.getOption("app_st_t");
        if (appStart != null) {
            Long timeDiff = SystemClock.elapsedRealtime() - appStart;
            StartupStats.record(246, timeDiff);
            UCCore.setGlobalOption("st_el_b_uc_and_app", timeDiff);
        }

        // SDKFactory is initialised with the context before its defaults are applied and before
        // its fields are logged below.
        SDKFactory.init(context);
        UCSetupTask.setContext(setupTask, context);

        SDKFactory.initDefaults();

        // 设置Global Log
        UCLogger log = UCLogger.create("d", "UCSetupTask");
        // When create returns null nothing is logged; log_conf is read directly from mOptions and
        // printed as "null" if absent.
        if (log != null) {
            Object[] conf = ((Object[])setupTask.mOptions.get("log_conf"));
            log.print("setupGlobalOnce: log_conf=" + (conf == null? "null" : Arrays.toString(conf)));

            log.print("setupGlobalOnce: PRIVATE_DATA_DIRECTORY_SUFFIX=" + UCCore.getGlobalOption("process_private_data_dir_suffix"));
            log.print("setupGlobalOnce: sdk_international_env=" + UCCore.getGlobalOption("sdk_international_env"));
            log.print("setupGlobalOnce: WEBVIEW_POLICY=" + SDKFactory.webviewPolicy);
            log.print("setupGlobalOnce: "+"sdk_setup=" + SDKFactory.sdkSetup);
            log.print("setupGlobalOnce: "+"MULTI_CORE_TYPE=" + SDKFactory.multiCoreType);
            log.print("setupGlobalOnce: "+"AC=" + SDKFactory.ac);
            log.print("setupGlobalOnce: "+"VIDEO_AC=" + SDKFactory.videoAc);
            log.print("setupGlobalOnce: "+"grant_all_builds=" + SDKFactory.grantAllBuilds);
            log.print("setupGlobalOnce: "+"conn_to=" + StringUtils.connTimeout);
            log.print("setupGlobalOnce: "+"read_to=" + StringUtils.readTimeout);
            log.print("setupGlobalOnce: "+"exact_old=" + SDKFactory.exactOld);
            log.print("setupGlobalOnce: "+"exact_mod=" + StringUtils.exactMod);
            log.print("setupGlobalOnce: wait_fallback_sys=" + SDKFactory.waitFallbackSys);
            log.print("setupGlobalOnce: ucPlayerRoot=" + SDKFactory.ucPlayerRoot);
            log.print("setupGlobalOnce: ucPlayer=" + SDKFactory.ucPlayer);
            log.print("setupGlobalOnce: webview_multi_process=" + SDKFactory.webviewMultiProcess);
            log.print("setupGlobalOnce: webview_multi_process_fallback_timeout=" + SDKFactory.webviewMultiProcessFallbackTimeout);
            log.print("setupGlobalOnce: webview_multi_process_enable_service_speedup=" + SDKFactory.webviewMultiProcessEnableServiceSpeedup);

            log.print("setupGlobalOnce: processSuffix: " + suffix +  " preheat init type: " + setupTask.getInitType() );
        }


        UCSetupTask.access$5100();
        StartupStats.record(140);
        // DONE is returned unconditionally; failures surface only as exceptions thrown by the
        // steps above.
        return TaskManager2.TaskResult.DONE;
    }
}
