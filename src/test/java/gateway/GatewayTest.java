// Part of the replacement for the app's server, which can't be had: protocol tests of the gateway replacement.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.Rule;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.ZipInputStream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Protocol tests that post form-encoded requests to the gateway started by GatewayRule and read
 * back its JSON envelope of api, v, ret and data.
 */
public class GatewayTest {
    private static final String CONFIG = "mtop.melsania.alicp.configManagement.getConfig";
    private static final String START_UP = "mtop.alicp.mofun.objective.user.startUp", LOGIN = "mtop.alicp.mofun.objective.user.login";

    /**
     * GatewayRule starts a fresh gateway before each test and stops it afterwards, so skew and
     * expired sessions do not leak between tests.
     */
    @Rule public final GatewayRule rule = new GatewayRule();

    /**
     * Each call checks HTTP 200, the JSON content type and the echoed api and version, even when
     * ret reports a failure; the whole envelope is returned so tests can read both ret and data.
     */
    private JSONObject call(String api, String data, String sid, boolean needLogin) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(rule.gateway().baseUrl() + "/gw/" + api + "/1.0/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The timestamp is sent in seconds, and an empty sid is sent as "sid=".
        String body = "data=" + URLEncoder.encode(data, UTF_8) + "&sid=" + URLEncoder.encode(sid, UTF_8) + "&t="
                + System.currentTimeMillis() / 1000 + "&ttid=test&appKey=k&deviceId=d&needLogin=" + needLogin;
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        assertEquals("application/json;charset=UTF-8", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            JSONObject env = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
            assertEquals(api, env.getString("api"));
            assertEquals("1.0", env.getString("v"));
            return env;
        }
    }

    /**
     * ret holds strings shaped "CODE::message"; only the first one is used.
     */
    private static String ret(JSONObject env) { return env.getJSONArray("ret").getString(0); }

    /**
     * The caller reads the status code or body itself; a null range sends a plain GET.
     */
    private HttpURLConnection get(String path, String range) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(rule.gateway().baseUrl() + path).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        return c;
    }

    @Test
    public void getConfigInBothShapesFillsPlaceholders() throws Exception {
        // In the plain shape, dimension is given as JSON text inside a string.
        JSONObject env = call(CONFIG, "{\"product\":\"mofun\",\"config\":\"mofunAppOfflineInfo\",\"dimension\":\"{}\"}", "", false);
        assertEquals("SUCCESS::调用成功", ret(env));
        // The package sits under data, then the first entry, then offline_data, then its first
        // entry.
        JSONObject pkg = env.getJSONArray("data").getJSONObject(0).getJSONArray("offline_data").getJSONObject(0);
        String url = pkg.getString("file_url");
        // The file URL's host part is filled with this gateway's base URL.
        assertEquals(rule.gateway().baseUrl() + "/files/offline/mofun.zip", url);
        byte[] zip = new URL(url).openStream().readAllBytes();
        // The md5 field equals the lower-case hex MD5 of the downloaded bytes.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(zip)), pkg.getString("md5"));
        assertEquals("index.html", new ZipInputStream(new ByteArrayInputStream(zip)).getNextEntry().getName());

        // In the JSON-RPC shape, the request is the single object in params and dimension is a
        // real object.
        env = call(CONFIG, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"method\":\"config.getConfig\",\"params\":[{\"product\":\"mofun\","
                + "\"config\":\"mofunAppPubInfo\",\"dimension\":{\"pubChannel\":\"test\"}}]}", "", false);
        assertEquals("1.0", env.getJSONArray("data").getJSONObject(0).getString("version"));
        // An unknown config still succeeds, with data as an empty array.
        assertEquals("[]", call(CONFIG, "{\"product\":\"mofun\",\"config\":\"nothing\"}", "", false).getString("data"));
        // An unknown API fails with FAIL_SYS_API_NOT_FOUNDED before the "::" separator.
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", ret(call("mtop.no.such.api", "", "", false)).split("::")[0]);
    }

    @Test
    public void expiredRequestTellsServerTime() throws Exception {
        // With the server clock 1000 seconds off the client's t, the request is refused as expired
        // and systime returns the server's time, expected within 5 seconds of now + 1000.
        rule.gateway().setClockSkewSeconds(1000);
        JSONObject env = call(START_UP, "{}", "", false);
        assertTrue(ret(env).startsWith("FAIL_SYS_REQUEST_EXPIRED::"));
        long systime = Long.parseLong(env.getJSONObject("data").getString("systime"));
        assertTrue(Math.abs(systime - System.currentTimeMillis() / 1000 - 1000) < 5);
    }

    @Test
    public void needLoginWithoutOrWithExpiredSidIsSessionExpired() throws Exception {
        // needLogin with an empty sid fails, and login with an empty sid fails even without
        // needLogin.
        assertTrue(ret(call(START_UP, "{}", "", true)).startsWith("FAIL_SYS_SESSION_EXPIRED::"));
        assertTrue(ret(call(LOGIN, "{}", "", false)).startsWith("FAIL_SYS_SESSION_EXPIRED::"));
        // A sid passes until expireSession is called on it; the same sid then fails.
        assertTrue(ret(call(START_UP, "{}", "7-abc", true)).startsWith("SUCCESS::"));
        rule.gateway().expireSession("7-abc");
        assertTrue(ret(call(START_UP, "{}", "7-abc", true)).startsWith("FAIL_SYS_SESSION_EXPIRED::"));
    }

    @Test
    public void loginThenStartUpNamesTheUser() throws Exception {
        JSONObject login = call(LOGIN, "{}", "1001-3f9a", false).getJSONObject("data");
        assertEquals("user1001", login.getString("nick"));
        // The head image URL in the login answer is served by the same gateway.
        assertEquals(200, ((HttpURLConnection) new URL(login.getString("headImg")).openConnection()).getResponseCode());
        JSONObject init = call(START_UP, "{\"existUserObjective\":2}", "1001-3f9a", false).getJSONObject("data");
        assertEquals(1001L, init.getLongValue("userId"));
        // existUserObjective is echoed back from the request data.
        assertEquals(2, init.getIntValue("existUserObjective"));
        assertEquals(0, init.getIntValue("existNewMsg"));
        assertEquals("0#500#1000", init.getString("lessChallengeMoney"));
        assertTrue(init.containsKey("activityPages"));
    }

    @Test
    public void filesHonourRangeAndMissingIs404() throws Exception {
        // The whole file is fetched first to know its length and bytes.
        byte[] all = get("/files/ad/splash.png", null).getInputStream().readAllBytes();
        // An open range "bytes=10-" gets 206. For a 100-byte file, Content-Range would be "bytes
        // 10-99/100" and the body 90 bytes.
        HttpURLConnection c = get("/files/ad/splash.png", "bytes=10-");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 10-" + (all.length - 1) + "/" + all.length, c.getHeaderField("Content-Range"));
        assertEquals(all.length - 10, c.getContentLength());
        byte[] tail = c.getInputStream().readAllBytes();
        assertArrayEquals(java.util.Arrays.copyOfRange(all, 10, all.length), tail);
        // A path with no file answers 404.
        assertEquals(404, get("/files/no/such.png", null).getResponseCode());
    }
}
