package com.melsania.mofun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsania.sdk.launcher.Launcher;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start command: start the app as Android does (with
 * {@code @LazyApplication(ON)} and the gateway replacement already running), tap, sign in through
 * the sign-in stand-in, wait, take a picture of a screen.
 */
public final class AppHost {
    private AppHost() {
    }

    /** MainApplication from the manifest; returns once its key, normal and background tasks ran. */
    public static MainApplication start() throws InterruptedException {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000); // free space, which the downloader checks
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        Launcher.registerAsyncInitListener(() -> done.set(true));
        await(done::get);
        return app;
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException, InterruptedException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle(300);
        return activity;
    }

    /** The activity the app started last (asserts there is one). */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    /** Signs in through ThaLogin and the sign-in stand-in, as the login page would. */
    public static void signIn() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        ThaLogin.loginWithUi(new ILoginCallback() {
            @Override
            public void loginSuccess() {
                done.set(true);
            }

            @Override
            public void loginCancel() {
            }

            @Override
            public void loginFailed() {
            }

            @Override
            public void logout() {
            }
        });
        await(done::get);
    }

    /** Runs the main looper, in real time, for the given milliseconds. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** All the text a view and its children show, one line each. */
    public static String text(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** A PNG of the activity's window, 720x1280, in target/screens/ (needs @GraphicsMode(NATIVE)). */
    public static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file + " (" + activity.getClass().getSimpleName() + ")");
    }
}
