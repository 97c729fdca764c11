/*
 * Exercises the Launcher's staged startup under Robolectric. Key tasks run on the calling thread
 * inside asyncStart. Normal and background stages run on a separate work thread. Delayed tasks run
 * after the main activity's first resume, or else from a fallback timer. The stub tasks are empty
 * ITask subclasses whose simple class name is the reported name when no name is given. A shared
 * listener records "+name"/"-name" events and each task's starting thread into static collections,
 * and waitFor pumps the main looper until an event shows up.
 */
package com.melsania.sdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.melsania.sdk.launcher.process.ProcessSelector;
import com.melsania.sdk.launcher.process.ProcessUtil;
import com.melsania.sdk.launcher.task.ITask;
import com.melsania.sdk.launcher.task.TaskSet;
import com.melsania.sdk.launcher.task.TaskWrapper;
import com.melsania.sdk.launcher.task.TaskWrapperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
// One part of the app, set up here without MainApplication's launcher tasks.
@Config(application = Application.class)
public class LauncherTest {

    /**
     * Events in arrival order; a copy-on-write list because the launcher's work and pool threads
     * append while the test thread reads and compares it.
     */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /**
     * Thread that started each task, keyed by task name; a repeated name keeps only the latest
     * thread.
     */
    static final Map<String, Thread> THREADS = new ConcurrentHashMap<>();
    /**
     * Installed after Launcher.init in each test; for a task that throws, onStart fires but onEnd
     * never does, as the failing-task test shows.
     */
    static final TaskWrapper.OnTaskExecuteListener LISTENER = new TaskWrapper.OnTaskExecuteListener() {
        @Override
        public void onStart(String taskName) {
            THREADS.put(taskName, Thread.currentThread());
            EVENTS.add("+" + taskName);
        }

        @Override
        public void onEnd(String taskName) {
            EVENTS.add("-" + taskName);
        }
    };

    /**
     * Does nothing; its subclasses exist only to give distinct simple names, so each shows up
     * under its own name in EVENTS.
     */
    public static class Key implements ITask {
        @Override
        public void start(Application application) {
        }
    }

    public static class NormalAdded extends Key {
    }

    public static class NormalPosted extends Key {
    }

    public static class BackgroundPosted extends Key {
    }

    public static class MainOnly extends Key {
    }

    public static class Everywhere extends Key {
    }

    public static class Delayed extends Key {
    }

    public static class FallbackDelayed extends Key {
    }

    /**
     * Throws from start so the launcher's handling of a failing task can be seen: "+Boom" is
     * recorded but "-Boom" never is.
     */
    public static class Boom implements ITask {
        @Override
        public void start(Application application) {
            throw new IllegalStateException("boom");
        }
    }

    public static class AfterBoom extends Key {
    }

    public static class Later extends Key {
    }

    /**
     * NormalPosted is registered before NormalAdded, yet the expected events list NormalAdded
     * first. Run order therefore follows the kind of registration, not the call order.
     */
    public static class NormalSet extends TaskSet {
        public NormalSet() {
            postTask(NormalPosted.class);
            addTask(NormalAdded.class);
        }
    }

    public static class BackgroundSet extends TaskSet {
        public BackgroundSet() {
            postTask(BackgroundPosted.class);
        }
    }

    /**
     * Splash and Main are passed to Launcher.init as its second and third arguments; the
     * delayed-task test resumes them in that order.
     */
    public static class Splash extends Activity {
    }

    public static class Main extends Activity {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Equality checks compare the whole EVENTS list, so events left over from an earlier test
        // would break them.
        EVENTS.clear();
        THREADS.clear();
        TaskWrapperManager.setOnTaskExecuteListener(null);
        // The listener and the process name are static, and Robolectric keeps them between tests.
        ReflectionHelpers.setStaticField(ProcessUtil.class, "sProcessName", null);
    }

    /**
     * Each pass runs pending main-looper work, where the launcher may post, then sleeps 10 ms so
     * worker threads can progress. After 10 s it fails with the current event list in the message.
     */
    private static void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!EVENTS.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + EVENTS, EVENTS.contains(event));
    }

    @Test
    public void asyncStartRunsKeyTasksHereThenNormalAndBackgroundSetsOnTheWorkThread() throws Exception {
        // No activity classes are passed, so no delayed stage takes part here.
        Launcher.init(app, null, null, false);
        Launcher.setOnTaskExecuteListener(LISTENER);
        // ProcessSelector.Process.ALL lets this key task run in any process; the process test
        // shows the one-argument form being skipped outside the main process.
        Launcher.addKeyTask("key", Key.class, ProcessSelector.Process.ALL);
        Launcher.addNormalTask("normal", NormalSet.class);
        Launcher.addBackgroundTask("background", BackgroundSet.class);
        Launcher.asyncStart();

        // Checked right after asyncStart returns, before any looper pumping: the key task has
        // already begun and ended, and nothing else has started yet.
        assertEquals(Arrays.asList("+key", "-key"), EVENTS);
        assertSame(Thread.currentThread(), THREADS.get("key"));
        waitFor("-background");
        // A TaskSet runs its added tasks on a new work thread first, then its posted ones on the pool.
        assertEquals(Arrays.asList("+key", "-key", "+normal", "+NormalAdded", "-NormalAdded", "+NormalPosted",
                "-NormalPosted", "-normal", "+background", "+BackgroundPosted", "-BackgroundPosted", "-background"),
                EVENTS);
        // The stage wrappers "normal" and "background" report from one shared work thread. It
        // differs from the test thread, from the set's added-task thread and from the pool
        // threads.
        Thread work = THREADS.get("normal");
        assertSame(work, THREADS.get("background"));
        assertNotSame(Thread.currentThread(), work);
        assertNotSame(work, THREADS.get("NormalAdded"));
        assertNotSame(THREADS.get("NormalAdded"), THREADS.get("NormalPosted"));
        assertNotSame(work, THREADS.get("NormalPosted"));
        assertNotSame(work, THREADS.get("BackgroundPosted"));
        // Pool threads are recognised by the "launcher #" name prefix.
        assertTrue(THREADS.get("NormalPosted").getName().startsWith("launcher #"));
    }

    @Test
    public void mainOnlyTaskIsSkippedInAnotherProcess() {
        // The shadowed ActivityManager reports our own pid under package name + ":push", so the
        // launcher sees this as that secondary process. sProcessName was cleared in setUp so the
        // name is read afresh.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", Process.myPid(), null)));
        Launcher.init(app, null, null, false);
        Launcher.setOnTaskExecuteListener(LISTENER);
        // Given no process argument, this task does not run here, which the assertion below
        // confirms.
        Launcher.addKeyTask(MainOnly.class);
        Launcher.addKeyTask(Everywhere.class, ProcessSelector.Process.ALL);
        Launcher.asyncStart();

        assertEquals(Arrays.asList("+Everywhere", "-Everywhere"), EVENTS);
    }

    /** A throwing task is logged and has no end; the tasks after it and the next stage still run. */
    @Test
    public void failingNormalTaskDoesNotStopTheRest() throws Exception {
        Launcher.init(app, null, null, false);
        Launcher.setOnTaskExecuteListener(LISTENER);
        // Boom, AfterBoom and then the background task Later run in the order they were added.
        Launcher.addNormalTask(Boom.class);
        Launcher.addNormalTask(AfterBoom.class);
        Launcher.addBackgroundTask(Later.class);
        Launcher.asyncStart();

        waitFor("-Later");
        assertEquals(Arrays.asList("+Boom", "+AfterBoom", "-AfterBoom", "+Later", "-Later"), EVENTS);
    }

    @Test
    public void delayedTasksRunAfterMainActivityFirstResumeOrFromTheFallbackTimer() throws Exception {
        // Unlike the other tests, init receives activity classes, which is what lets delayed tasks
        // wait for Main's first resume.
        Launcher.init(app, Splash.class, Main.class, false);
        Launcher.setOnTaskExecuteListener(LISTENER);
        Launcher.addDelayedTask(Delayed.class);
        Launcher.asyncStart();
        Robolectric.buildActivity(Splash.class).create().resume();
        Robolectric.buildActivity(Main.class).create().resume();
        // Delayed tasks wait 250 ms after the main activity's first resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(249));
        // A real sleep gives a work thread time to start a task that was triggered too early, so
        // the negative check below is meaningful.
        Thread.sleep(100);
        assertFalse(EVENTS.contains("+Delayed"));
        // 249 + 1 ms reaches the 250 ms mark, so Delayed now starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitFor("-Delayed");

        // With no activity at all, the 10 s timer runs them.
        Launcher.init(app, Splash.class, Main.class, false);
        // No activity is built after this second init, so only the fallback timer can run this
        // task. The listener is not installed again, yet events still arrive, so the earlier
        // listener outlives init.
        Launcher.addDelayedTask(FallbackDelayed.class);
        Launcher.asyncStart();
        // Advances the main looper's virtual clock by the full 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("-FallbackDelayed");
    }
}
