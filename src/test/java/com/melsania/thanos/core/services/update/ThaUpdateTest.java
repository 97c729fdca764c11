/*
 * Tests the update flow against the local gateway of GatewayRule, using stubs: a dialog that
 * records each prompt and keeps its observer so a test can choose to update now, and a map-backed
 * update cache. setUp resets process-wide state (FileProvider's root cache, the update
 * preferences, the AsyncTask executor, free space on disk), so each test starts clean. Service
 * tests build UpdateService from an Intent holding the action, URL, file name and MD5 extras, then
 * pump the main looper until the downloading flag clears or an installer activity starts.
 */
package com.melsania.thanos.core.services.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdatePreference;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update.UpdateUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;
import com.melsania.thanos.core.services.network.DownloadEnum;
import com.melsania.thanos.core.services.network.INetworkLogin;
import com.melsania.thanos.core.services.network.INetworkLoginRes;
import com.melsania.thanos.core.services.network.RequestEnum;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.melsania.thanos.core.services.network.ThaNetworkConfig;
import com.melsania.thanos.core.services.update.biz.BaseUpdateCallback;
import com.melsania.thanos.core.services.update.biz.DefaultSilentUpdateCallback;
import com.melsania.thanos.core.services.update.biz.DefaultUpdateCallback;
import com.melsania.thanos.core.services.update.biz.ThaUpdate;
import com.melsania.thanos.core.services.update.biz.ThaUpdateConfig;
import com.melsania.thanos.core.services.update.biz.UpdateInfo;

import gateway.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import com.melsania.thanos.utils.SPHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * App update against the gateway replacement: the check (config mofunAppPubInfo), the prompt and
 * UpdateService's download, MD5 check and hand-over to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThaUpdateTest {
    /**
     * Path within the gateway's files; it is served at baseUrl + "/files/" + APK, and the service
     * saves it as mofun-2.0.apk from the file-name extra.
     */
    private static final String APK = "update/mofun-2.0.apk";

    /**
     * Gives the tests the gateway's file bytes, its base URL and an operator JSON whose configs
     * publish edits.
     */
    @Rule public final GatewayRule rule = new GatewayRule();

    private Application app;
    /** Each prompt shown: "client version -> new version: text". */
    private final List<String> shown = new ArrayList<>();
    /**
     * Set by showDialog and null until a prompt has been shown.
     */
    private BaseUpdateCallback.IConfirmUpdateObserver observer;
    private final Map<String, Object> cache = new HashMap<>();
    /**
     * getOrDefault returns defaultObj when a key was never set; the sync flag is ignored because
     * the map write is immediate.
     */
    private final ThaUpdate.IUpdateCache updateCache = new ThaUpdate.IUpdateCache() {
        @Override
        public Object objectForKey(String key, Object defaultObj) {
            return cache.getOrDefault(key, defaultObj);
        }

        @Override
        public void setObjectForKey(String key, Object value, boolean sync) {
            cache.put(key, value);
        }
    };
    /**
     * The force flag is ignored and no Dialog is built, so showDialog and getDialog both return
     * null.
     */
    private final com.melsania.thanos.core.services.update.IUpdateDialog dialog = new com.melsania.thanos.core.services.update.IUpdateDialog() {
        @Override
        public Dialog showDialog(Context context, String title, String content, String buttonText, boolean force,
                                 BaseUpdateCallback.IConfirmUpdateObserver o) {
            shown.add(title + " -> " + content + ": " + buttonText);
            observer = o;
            return null;
        }

        @Override
        public Dialog getDialog() {
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders it resolved in a static cache; each test here has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        SPHelper.init(app); // as AllKeyTask does before CoreMain.init
        // the checks' AsyncTasks run in line; their results still go through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // commit writes synchronously, so update_preference_downloading, which downloading()
        // reads, starts out absent in every test.
        UpdatePreference.getInstance(app).getSharedPreferences().edit().clear().commit();
        // free space on the download folder, which the downloader checks (none by default here)
        ShadowStatFs.registerStats(UpdateUtils.getDownloadDirectory(app), 1000, 1000, 1000);
    }

    @Test
    public void noNewerVersionShowsNothingANewerOneIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        // as CoreMain.init: network, update, then the lifecycle init that runs the silent check
        InitConfig config = new InitConfig.Builder().setAppKey("k").setTtid("600000@mofun_android_1.0").setVersion("1.0").setAppTag("mofun").build();
        // Never logged in, and any login request fails at once, so the checks run without a
        // session.
        config.setNetworkConfig(new ThaNetworkConfig.Builder().setiNetworkLogin(new INetworkLogin() {
            public boolean isLogin() { return false; }
            public void gotoLoginAsync(INetworkLoginRes res) { res.onFailed(); }
            public String getSid() { return null; }
            public String getEcode() { return null; }
        }).setiCachePlugin((key, obj) -> { }).setRequestEnum(RequestEnum.MTOP_PLUGIN).setDownloadEnum(DownloadEnum.FILEDOWNLOADER_PLUGIN).build());
        // The group name "mofun" matches the configs key that publish writes under; the user-info
        // supplier returns an empty string.
        config.setThaUpdateConfig(new ThaUpdateConfig.Builder().setGroupName("mofun").setiUpdateDialog(dialog)
                .setiUpdateCache(updateCache).setiUpdateUserInfo(() -> "").build());
        ThaNetwork.getInstance().initAllInOne(app, config);
        ThaUpdateExt.init(app, config);
        AppLifecycleManager.getInstance().init(app, config);
        // Lets the silent check started by the lifecycle init finish before the test publishes
        // anything.
        idle();
        String md5 = md5(rule.gateway().file(APK));

        // Publishes the same version as setVersion("1.0"), so the check must show no prompt and
        // start no service.
        publish("1.0", UpdatePriority.PRI_NORMAL_TYPE.getValue(), md5); // the version this app has
        ThaUpdate.getInstance().checkIfNeedUpdate(app);
        idle();
        assertTrue(shown.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        publish("2.0", UpdatePriority.PRI_NORMAL_TYPE.getValue(), md5);
        ThaUpdate.getInstance().checkIfNeedUpdate(app);
        idle();
        // Exactly one prompt: from client version 1.0 to 2.0, with the published description.
        assertEquals(List.of("1.0 -> 2.0: 修复问题"), shown);

        // Choosing update now starts UpdateService with the download-and-install action, which the
        // next line picks up.
        observer.onUserSelectUpdateNow();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), start.getAction());
        // the download's notification shows the share arrived, one report at a time
        List<Integer> progress = new ArrayList<>();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service runs in this thread; startCommand takes flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // the controller idles the main looper, so the first report may already be in
        shadowOf(nm).getAllNotifications().forEach(n -> progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS)));
        // Up to 400 rounds of 25 ms, about 10 s, until the installer activity starts;
        // notifications are sampled after every single task so that no progress value in between
        // is missed.
        for (int i = 0; i < 400 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                shadowOf(nm).getAllNotifications().forEach(n -> progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS)));
            }
        }
        // After duplicates are dropped, only 0 and then 100 remain, so the whole file arrived as
        // one report after the start.
        assertEquals(List.of(0, 100), progress.stream().distinct().toList());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // A content URI from FileProvider, which is why setUp clears its root cache.
        assertEquals("content", installer.getData().getScheme());
        // The kept file hashes to the published MD5.
        assertEquals(md5, UpdateUtils.fileMd5(new File(UpdateUtils.getDownloadDirectory(app), "mofun-2.0.apk")));
    }

    @Test
    public void apkWithWrongMd5IsDroppedAndNotInstalled() throws Exception {
        // Any 32-hex value other than the file's own MD5 must fail the check.
        Robolectric.buildService(UpdateService.class, serviceIntent(UpdateActionType.ACTION_DOWNLOAD_INSTALL)
                .putExtra("extra_update_apk_md5", "0123456789abcdef0123456789abcdef")).create().startCommand(0, 1);
        await(() -> !downloading());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A file that fails the check is deleted as well as not installed.
        assertFalse(new File(UpdateUtils.getDownloadDirectory(app), "mofun-2.0.apk").exists());
    }

    @Test
    public void silentDownloadIsKeptAndTheNextCheckOffersItWithoutDownloadingAgain() throws Exception {
        String md5 = md5(rule.gateway().file(APK));
        Robolectric.buildService(UpdateService.class, serviceIntent(UpdateActionType.ACTION_DOWNLOAD_SILENT)
                .putExtra("extra_update_apk_md5", md5)).create().startCommand(0, 1);
        await(() -> !downloading());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Built by hand as a check would return it, with the silent priority, so only the prompt
        // logic is tested.
        UpdateInfo info = new UpdateInfo();
        info.hasAvailableUpdate = true;
        info.version = "2.0";
        info.info = "修复问题";
        info.url = rule.gateway().baseUrl() + "/files/" + APK;
        info.md5 = md5;
        info.pri = UpdatePriority.SILENT_TYPE.getValue();
        // execute makes the prompt decision directly, with no network check; the prompt is shown
        // but no service starts until the user chooses.
        new DefaultUpdateCallback(app, updateCache, info, false, false, false, false, dialog).execute(app);
        assertEquals(List.of("1.0 -> 2.0: 修复问题"), shown);
        assertNull(shadowOf(app).getNextStartedService());

        observer.onUserSelectUpdateNow();
        // The service started by the observer is run at once, with no looper pumping.
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // the kept file is valid: the installer opens at once, with no download
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void unparsableUrlEndsTheDownloadAndStopsTheService() {
        UpdateService service = Robolectric.buildService(UpdateService.class, serviceIntent(UpdateActionType.ACTION_DOWNLOAD_SILENT)
                .putExtra("extra_update_download_url", "htp://mofun/mofun-2.0.apk")).create().startCommand(0, 1).get();
        assertFalse(downloading());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void silentCheckWithNoAnswerDoesNothing() {
        // initLog comes before the callback, and an empty ANResponse stands for a check that got
        // no answer.
        ThaUpdate.getInstance().initLog(app);
        new DefaultSilentUpdateCallback().onPostExecute(app, new ANResponse());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private Intent serviceIntent(UpdateActionType action) {
        // The MD5 extra is added by callers; putExtra with the same key replaces the URL, as the
        // unparsable-URL test does.
        return new Intent(app, UpdateService.class).setAction(action.toString())
                .putExtra("extra_update_download_url", rule.gateway().baseUrl() + "/files/" + APK)
                .putExtra("extra_update_download_file_name", "mofun-2.0");
    }

    /** Makes the gateway's release entry the given version, served from APK. */
    private void publish(String version, String strategy, String md5) {
        // A one-entry array under configs.mofun.mofunAppPubInfo; size is the APK's byte length as
        // a string, and strategy is a priority value such as PRI_NORMAL_TYPE's.
        JSONObject entry = new JSONObject();
        entry.put("version", version);
        entry.put("url", rule.gateway().baseUrl() + "/files/" + APK);
        entry.put("pubDesc", "修复问题");
        entry.put("pubStrategy", strategy);
        entry.put("md5", md5);
        entry.put("name", "mofun");
        entry.put("size", String.valueOf(rule.gateway().file(APK).length));
        JSONArray entries = new JSONArray();
        entries.add(entry);
        rule.gateway().operator().getJSONObject("configs").getJSONObject("mofun").put("mofunAppPubInfo", entries);
    }

    private boolean downloading() {
        // false when the flag was never written, which setUp ensures at the start.
        return UpdatePreference.getInstance(app).getSharedPreferences().getBoolean("update_preference_downloading", false);
    }

    private static String md5(byte[] bytes) throws Exception {
        // HexFormat.of() gives lowercase hex; the 16-byte digest becomes 32 characters.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (downloads report through it), 10 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms make the 10 s limit; the assertion after the loop reports a timeout
        // if the condition still fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
