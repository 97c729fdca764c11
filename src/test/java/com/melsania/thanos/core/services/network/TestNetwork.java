package com.melsania.thanos.core.services.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.utils.SPHelper;

import org.robolectric.shadows.ShadowStatFs;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;

/**
 * Starts the network as CoreMain does (mtop service, downloader), with a host login that signs in
 * a new local user whenever the network asks for a login.
 */
public class TestNetwork implements INetworkLogin {
    public String sid;
    public int logins;
    private final Application app;

    private TestNetwork(Application app) {
        this.app = app;
    }

    public static TestNetwork init(Application app) {
        SPHelper.init(app);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000); // free space, which the downloader checks
        TestNetwork login = new TestNetwork(app);
        InitConfig config = new InitConfig.Builder().setAppKey("mofun").setTtid("600000@mofun_android_1.0").setVersion("1.0").build();
        config.setNetworkConfig(new ThaNetworkConfig.Builder().setiNetworkLogin(login).setiCachePlugin((key, value) -> {
        }).setRequestEnum(RequestEnum.MTOP_PLUGIN).setDownloadEnum(DownloadEnum.FILEDOWNLOADER_PLUGIN).build());
        ThaNetwork.getInstance().initAllInOne(app, config);
        login.signIn(1000 + (long) (Math.random() * 1000000));
        return login;
    }

    /** A local account: the sid names the user, and mtop carries it from now on. */
    public void signIn(long userId) {
        sid = userId + "-" + UUID.randomUUID().toString().replace("-", "");
        Mtop.instance("INNER", app, null).registerSessionInfo(sid);
    }

    public long userId() {
        return Long.parseLong(sid.substring(0, sid.indexOf('-')));
    }

    @Override
    public boolean isLogin() {
        return sid != null;
    }

    @Override
    public void gotoLoginAsync(INetworkLoginRes result) {
        logins++;
        signIn(userId() + 1);
        result.onSuc();
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getEcode() {
        return null;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
