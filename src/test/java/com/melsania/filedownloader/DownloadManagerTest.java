/*
 * Drives DownloadManager against a local JDK HTTP server that serves 100000 seeded random bytes,
 * and checks the events each task's listener records. Every listener call appends "<name> <event>"
 * to events, ranges keeps each request's Range header, and gate holds "/slow" responses after
 * their first KB. Tests poll with await, which runs the main looper between checks. They then
 * compare the files written under the temporary folder with DATA.
 */
package com.melsania.filedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {
    /**
     * The fixed seed makes every run serve the same 100000 bytes; tests compare downloaded files
     * with this array.
     */
    private static final byte[] DATA = new byte[100_000];
    static { new Random(7).nextBytes(DATA); }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Copy-on-write, because listener calls and the test's reads run on different threads; entries
     * look like "a progress 1024/100000".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * One entry per request: the Range header, or "null" when it is absent or ignored.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Opened once per test, releasing every held "/slow" response at the same moment.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final DownloadManager manager = DownloadManager.getInstance();
    private HttpServer server;
    private String dir;

    // "/missing" gives 404, "/norange" ignores Range (200), "/slow" holds after the first 1 KB until the gate opens.
    @Before
    public void setUp() throws IOException {
        dir = tmp.getRoot().getPath();
        // Gives the temporary directory disk stats, so free-space queries on it get an answer
        // under Robolectric.
        ShadowStatFs.registerStats(dir, 1000, 1000, 1000);
        // Port 0 lets the system pick a free port, which task reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool, so a handler waiting on gate does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String range = path.startsWith("/norange") ? null : ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            if (path.startsWith("/missing")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // "bytes=40000-" without its six-character prefix and trailing dash gives 40000; only
            // open-ended ranges are parsed.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            // The length counts from the offset: a range from 40000 sends 60000 bytes with 206, a
            // plain request 100000 with 200.
            ex.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                if (path.startsWith("/slow")) {
                    out.write(DATA, from, 1024);
                    out.flush();
                    // Blocks until gate opens or tearDown runs; the first KB has already reached
                    // the client.
                    gate.await();
                    from += 1024;
                }
                out.write(DATA, from, DATA.length - from);
            } catch (IOException | InterruptedException ignored) {
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting, so stop and the pool threads are not held.
        gate.countDown();
        server.stop(0);
    }

    private DownloadTask task(String name, String path, String md5) throws IOException {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Every task writes into dir under its own name and reports to the shared events list.
        return new DownloadTask.Build().setUrl(url).setName(name).setCachePath(dir).setMd5(md5)
                .setListener(new IDownLoaderListener() {
                    public void onProgress(DownloadTask t, long finished, long length) {
                        events.add(name + " progress " + finished + "/" + length);
                    }
                    public void onCompleted(DownloadTask t) { events.add(name + " done"); }
                    public void onError(DownloadTask t, int code, String msg) { events.add(name + " error " + code); }
                    public void onBegin(DownloadTask t) { events.add(name + " begin"); }
                }).build();
    }

    private long count(String prefix) {
        return events.stream().filter(e -> e.startsWith(prefix)).count();
    }

    /**
     * Polls for up to ten seconds, running queued main-looper work before each check so events
     * posted there arrive.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out: " + events);
    }

    /**
     * Runs the looper about 300 ms longer, so late events can appear before a test asserts that
     * none did.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++, Thread.sleep(10)) ShadowLooper.idleMainLooper();
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    @Test
    public void downloadsToTargetWithBeginProgressAndSuccess() throws Exception {
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(DATA));
        // The checksum is given in upper case, so completion shows that the comparison ignores
        // case.
        manager.startDownload(task("a", "/f", md5.toUpperCase()));
        await(() -> events.contains("a done"));
        assertEquals("a begin", events.get(0));
        // The last progress before done covers the whole file.
        assertEquals("a progress 100000/100000", events.get(events.size() - 2));
        assertArrayEquals(DATA, read("a"));
    }

    @Test
    public void partialTempFileResumesByRangeAndRestartsOnPlain200() throws Exception {
        DownloadTask resumed = task("b", "/f", null);
        DownloadTask restarted = task("c", "/norange", null);
        // The manager keeps a partial download in dir as <md5 of unique key>.temp; writing one
        // here fakes an interrupted earlier run.
        File temp = new File(dir, Md5Util.computeMD5(resumed.getUniqueKey()) + ".temp");
        Files.write(temp.toPath(), Arrays.copyOf(DATA, 40_000));
        // c's partial file holds bytes the server never sent, so a 200 that ignores the range must
        // restart c from zero.
        Files.write(new File(dir, Md5Util.computeMD5(restarted.getUniqueKey()) + ".temp").toPath(), new byte[40_000]);
        manager.startDownload(resumed);
        await(() -> events.contains("b done"));
        // Only b has requested so far, and it asked for the rest after its 40000 stored bytes.
        assertEquals("[bytes=40000-]", ranges.toString());
        // progress counts the resumed bytes in, against the whole file
        assertTrue(Long.parseLong(events.get(1).replaceAll("b progress (\\d+)/100000", "$1")) > 40_000);
        assertArrayEquals(DATA, read("b"));
        // Once complete, the data sits under the target name and the temp file is gone.
        assertFalse(temp.exists());
        manager.startDownload(restarted);
        await(() -> events.contains("c done"));
        assertArrayEquals(DATA, read("c"));
    }

    @Test
    public void wrongMd5AndHttp404ReachOnError() throws Exception {
        // d's checksum must fail verification, and e's server answers 404.
        manager.startDownload(task("d", "/f", "00000000000000000000000000000000"));
        manager.startDownload(task("e", "/missing", null));
        await(() -> count("d error") + count("e error") == 2);
        assertTrue(events.contains("d error " + ErrorCode.VERIFY_ERROR.ordinal()));
        assertTrue(events.contains("e error " + ErrorCode.NETWORK_ERROR.ordinal()));
        assertEquals(0, count("d done") + count("e done"));
        // A failed download leaves no file under its target name.
        assertFalse(new File(dir, "d").exists() || new File(dir, "e").exists());
    }

    @Test
    public void pauseHoldsUntilResumeAndRemoveStopsWithoutCompletion() throws Exception {
        DownloadTask resumed = task("f", "/slow", null);
        DownloadTask removedWhilePaused = task("g", "/slow", null);
        DownloadTask removedMidChunk = task("k", "/slow", null);
        for (DownloadTask t : Arrays.asList(resumed, removedWhilePaused, removedMidChunk)) manager.startDownload(t);
        // Each slow download reports once for its first KB, then waits on gate.
        await(() -> count("f progress") + count("g progress") + count("k progress") == 3);
        // f and g are paused while their servers still hold the rest.
        manager.pauseDownload(resumed);
        manager.pauseDownload(removedWhilePaused);
        // k is held posting its next progress, so the interrupt waits for it at the chunk's end
        synchronized (Looper.getMainLooper().getQueue()) {
            // Releases all three servers while this thread holds the looper queue's monitor.
            gate.countDown();
            await(() -> removedMidChunk.getCurrentThread().getState() == Thread.State.BLOCKED);
            manager.removeDownload(removedMidChunk);
        }
        // After the gate opens, f and g reach four progress events between them, although both are
        // paused.
        await(() -> count("f progress") + count("g progress") == 4);
        // Removing a paused task still ends it with an interrupt error, as for k.
        manager.removeDownload(removedWhilePaused);
        String interrupted = " error " + ErrorCode.THREAD_INTERRUPTED.ordinal();
        await(() -> events.contains("g" + interrupted) && events.contains("k" + interrupted));
        settle();
        // Neither removed task nor the paused f may complete; the assertion message prints the
        // event list.
        assertEquals(events.toString(), 0, count("f done") + count("g done") + count("k done"));
        assertFalse(new File(dir, "g").exists() || new File(dir, "k").exists());
        // The resumed f finishes with the full data.
        manager.resumeDownload(resumed);
        await(() -> events.contains("f done"));
        assertArrayEquals(DATA, read("f"));
    }

    @Test
    public void twoDownloadsStartedTogetherIntoANewFolderBothComplete() throws Exception {
        // dir now names a folder that does not exist yet, so both tasks start without it.
        dir = new File(dir, "new").getPath();
        manager.startDownload(task("m", "/f", null));
        manager.startDownload(task("n", "/f", null));
        await(() -> count("m done") + count("m error") + count("n done") + count("n error") == 2);
        // Both must succeed, not merely finish.
        assertEquals(events.toString(), 2, count("m done") + count("n done"));
        assertArrayEquals(DATA, read("n"));
    }

    @Test
    public void cancelAllStopsRunningAndQueuedDownloads() throws Exception {
        // Nine slow downloads, one more than run at once.
        for (int i = 0; i < 9; i++) manager.startDownload(task("h" + i, "/slow", null));
        await(() -> count("h") == 16); // 8 running: begin and first progress each; the 9th waits in the queue
        manager.cancelAll();
        gate.countDown();
        // Each of the eight running downloads adds one error after cancelAll, making 24 events in
        // all.
        await(() -> count("h") == 24);
        settle();
        // Only running downloads report an error; the queued one reports nothing at all.
        assertEquals(8, events.stream().filter(e -> e.contains(" error ")).count());
        // No late event arrives during settle, so the count stays at 24.
        assertEquals(24, count("h"));
    }
}
