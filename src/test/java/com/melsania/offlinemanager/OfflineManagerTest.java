/*
 * Exercises offline-package downloads against the local gateway that GatewayRule provides. One
 * test does a plain download through ThaNetwork with a download request and callback. The other
 * has OfflineManagerForNewConfigServer fetch a config, download and unzip a package, and cache
 * where it went. setUp initialises TestNetwork and then ThaOffline before each test. Heard records
 * listener callbacks as strings so the tests can compare the exact sequence.
 */
package com.melsania.offlinemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.download.ANDownloadRequest;
import com.alibaba.android.anynetwork.core.download.IANDownloadCallback;
import com.melsania.thanos.core.services.network.TestNetwork;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.melsania.thanos.core.services.offline.ThaOffline;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class OfflineManagerTest {
    /**
     * Gives each test a gateway whose baseUrl serves files and whose file method returns the same
     * content for comparison.
     */
    @Rule
    public GatewayRule rule = new GatewayRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestNetwork.init(app);
        ThaOffline.getInstance().init(app);
    }

    @Test
    public void downloadsThroughAnyNetwork() throws Exception {
        File dir = new File(app.getCacheDir(), "ad");
        dir.mkdirs();
        List<String> events = new ArrayList<>();
        // Downloads /files/ad/splash.png into cache/ad/splash.png with range support enabled.
        ThaNetwork.getInstance().startDownloadAsyncRequest(new ANDownloadRequest().setNetworkUrl(rule.gateway().baseUrl() + "/files/ad/splash.png")
                .setDownloadCachePath(dir.getPath()).setDownloadFileName("splash.png").setDownloadSupportRange(true)
                .setNetworkDownloadCallback(new IANDownloadCallback() {
                    public void onStart(ANRequestId id) {
                        events.add("start");
                    }

                    public void onProgress(ANRequestId id, long current, long total) {
                        events.add("progress");
                    }

                    public void onCompleted(ANRequestId id, boolean isCache, ANResponse response) {
                        events.add("done");
                    }

                    public void onPaused(ANRequestId id, int code, String msg) {
                    }

                    public void onCanceled(ANRequestId id) {
                    }

                    public void onError(ANRequestId id, int code, String msg) {
                        events.add("error " + msg);
                    }
                }));
        // The wait ends on completion or on any error, so a failure stops the wait early, and the
        // next assertion prints the recorded events.
        TestNetwork.await(() -> events.contains("done") || events.stream().anyMatch(e -> e.startsWith("error")));
        assertTrue(events.toString(), events.contains("start") && events.contains("progress") && events.contains("done"));
        // The saved file must match the gateway's bytes exactly.
        assertArrayEquals(rule.gateway().file("ad/splash.png"), Files.readAllBytes(new File(dir, "splash.png").toPath()));
    }

    /** Records what the manager reports. */
    static class Heard implements OfflineManager.OffLineListener<ConfigListInfoWraper> {
        /**
         * Only config, error, download-start and unzip-failure callbacks add entries; progress and
         * download success are ignored so the sequence stays short.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Null until onUnzipSuccess stores the unpacked folder's path.
         */
        String unzipped;

        public void onFetchConfigSuc(ConfigListInfoWraper data) {
            events.add("config");
        }

        public void onFetchConfigError(String code, String msg) {
            events.add("configError " + code);
        }

        public void onNetError() {
            events.add("netError");
        }

        public void onDownloadStart(String id) {
            events.add("download");
        }

        public void onDownLoadSuccess(String id, String path) {
        }

        public void onDownLoadFail(String id, int code, String msg) {
            events.add("downloadFail " + msg);
        }

        public void onDownLoadProgress(String id, long pos, long total) {
        }

        public void onUnzipProgress(String id, long progress, long total) {
        }

        public void onUnzipSuccess(String id, String path) {
            unzipped = path;
        }

        public void onUnzipFail(String id) {
            events.add("unzipFail");
        }
    }

    @Test
    public void fetchesUnzipsAndCachesAnOfflinePackageOnce() throws Exception {
        // The task asks for both download and unzip of module "mofun".
        OfflineTask task = new OfflineTask();
        task.setModuleId("mofun");
        task.setDownload(true);
        task.setUnZip(true);
        Heard first = new Heard();
        OfflineManagerForNewConfigServer.getSingleton().fetchOfflineForMofun("600000@mofun_android_1.0", first, true, task);
        // Waits for the unzip path, or for a third event, which can only be an error after config
        // and download.
        TestNetwork.await(() -> first.unzipped != null || first.events.size() > 2);
        // Exactly config then download, with no error entries.
        assertEquals("[config, download]", first.events.toString());
        assertTrue(new File(first.unzipped, "index.html").isFile());
        // The cache plugin stores an OfflineInfo under the module id, whose destination is the
        // unpacked folder.
        OfflineInfo cached = (OfflineInfo) ThaOffline.getInstance().getiFileVertionManagerCachePlugin().getObjectForKey(app, "mofun");
        assertEquals(first.unzipped, cached.getDestDir());

        Heard second = new Heard();
        // A second fetch for the same package reports the config but no download, and unzips to
        // the same path, so the cached package is reused.
        OfflineManagerForNewConfigServer.getSingleton().fetchOfflineForMofun("600000@mofun_android_1.0", second, true, task);
        TestNetwork.await(() -> second.unzipped != null);
        assertEquals("[config]", second.events.toString());
        assertEquals(first.unzipped, second.unzipped);
    }
}
