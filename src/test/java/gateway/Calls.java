// Part of the replacement for the app's server, which can't be had: calls a test makes to the gateway replacement
// as another user of the app would (the sid "<userId>-test" names the user), to make the data a job needs.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Calls {
    private Calls() {}

    /** Calls api 1.0 as the user with the params given as key, value, ...; returns the answer's data (asserts SUCCESS). */
    public static JSONObject call(Gateway g, long userId, String api, Object... params) {
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < params.length; i += 2) data.put((String) params[i], params[i + 1]);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(g.baseUrl() + "/gw/mtop.alicp.mofun." + api + "/1.0/").openConnection();
            c.setDoOutput(true);
            String body = "data=" + URLEncoder.encode(data.toJSONString(), UTF_8) + "&sid=" + userId + "-test&t=" + g.now() + "&needLogin=true";
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject env = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
                String ret = env.getJSONArray("ret").getString(0);
                if (!ret.startsWith("SUCCESS")) throw new AssertionError(api + " answered " + ret);
                return env.getJSONObject("data");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
