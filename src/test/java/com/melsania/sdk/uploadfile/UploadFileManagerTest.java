/*
 * Checks the upload manager against the test gateway. Each test writes temporary files, hands them
 * with a listener to upload, and polls TestNetwork.await until the listener holds a result or an
 * error. A successful upload ends with a progress event of 100 and then success, empties the
 * passed list, and yields a URL that serves back the sent bytes. A refused token fails only the
 * first task with code 1002 and leaves the list as it was.
 */
package com.melsania.sdk.uploadfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsania.thanos.core.services.network.TestNetwork;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import gateway.ApiError;
import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadFileManagerTest {
    @Rule
    public GatewayRule rule = new GatewayRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records every callback as text in arrival order, for example "head 100" for progress and "ok
     * head" for success, so tests can assert the exact sequence of events.
     */
    static class Heard implements IUploadFileListener {
        /**
         * The list is thread-safe and the fields are volatile because the test thread polls them
         * in await while the callbacks write them, possibly from another thread.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile ResultInfo result;
        volatile ErrorInfo error;

        public void onSuccess(String taskId, ResultInfo entity) {
            events.add("ok " + taskId);
            result = entity;
        }

        public void onFailure(String taskId, ErrorInfo entity) {
            events.add("fail " + taskId);
            error = entity;
        }

        public void onProgressUpdate(String taskId, int progress) {
            events.add(taskId + " " + progress);
        }
    }

    @Before
    public void setUp() {
        TestNetwork.init(RuntimeEnvironment.getApplication());
        UploadFileManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private List<UploadFileInfo> files(String... taskIds) throws Exception {
        List<UploadFileInfo> list = new ArrayList<>();
        for (String id : taskIds) {
            File f = tmp.newFile(id + ".dat");
            // The 300,000 bytes are filled from a Random seeded with the id's hash, so a given
            // task id always yields the same content.
            byte[] b = new byte[300_000];
            new Random(id.hashCode()).nextBytes(b);
            Files.write(f.toPath(), b);
            UploadFileInfo info = new UploadFileInfo();
            info.setTaskId(id);
            info.setFilePath(f.getPath());
            list.add(info);
        }
        return list;
    }

    @Test
    public void uploadsThroughTheGatewayAndTheUrlServesTheBytes() throws Exception {
        List<UploadFileInfo> list = files("head");
        byte[] sent = Files.readAllBytes(new File(list.get(0).getFilePath()).toPath());
        Heard heard = new Heard();
        UploadFileManager.getInstance().upload(list, heard);
        TestNetwork.await(() -> heard.result != null || heard.error != null);

        assertNull(heard.error);
        // The manager removes uploaded entries from the caller's list; the refused-token test
        // shows that it keeps them when the upload fails.
        assertTrue(list.isEmpty());
        assertEquals("ok head", heard.events.get(heard.events.size() - 1));
        assertEquals("head 100", heard.events.get(heard.events.size() - 2));
        String url = heard.result.getUrl();
        // The URL must be the gateway's base URL, then the fixed files path, then a name of 32
        // lowercase hex characters.
        assertTrue(url, url.matches(rule.gateway().baseUrl() + "/files/oss/[0-9a-f]{32}"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    @Test
    public void aRefusedTokenReportsCode1002ForTheFirstFileOnly() throws Exception {
        // Every token request now fails with a business error, so no file can get upload
        // credentials.
        rule.gateway().api("mtop.alicp.mofun.objective.user.getOssToken", "1.0", c -> {
            throw new ApiError("FAIL_BIZ_OSS_BUSY", "busy");
        });
        List<UploadFileInfo> list = files("a", "b");
        Heard heard = new Heard();
        UploadFileManager.getInstance().upload(list, heard);
        TestNetwork.await(() -> heard.error != null);

        assertEquals("1002", heard.error.getErrorCode());
        // There is only one event: the manager reports the first task's failure and does not go on
        // to task b.
        assertEquals(List.of("fail a"), heard.events);
        assertEquals(2, list.size());
    }
}
