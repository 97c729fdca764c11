/*
 * Stand-in for the closed mtop SDK (its client only). Each call goes as a form POST to the
 * gateway replacement whose base URL the system property "mofun.gateway" names, with the session
 * id that the sign-in registered and the clock corrected by the server's time.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.deviceid.DeviceIDManager;

import org.json.JSONObject;

public class Mtop {
    public static final String GATEWAY_PROPERTY = "mofun.gateway";
    private static final Map<String, Mtop> sInstances = new HashMap<>();

    private final Context mContext;
    private volatile String mTtid;
    private volatile String mSid = "";
    private volatile long mTimeOffsetSeconds;

    private Mtop(Context context, String ttid) {
        mContext = context;
        mTtid = ttid;
    }

    public static synchronized Mtop instance(String instanceId, Context context, String ttid) {
        Mtop mtop = sInstances.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(context.getApplicationContext(), ttid);
            sInstances.put(instanceId, mtop);
        }
        return mtop;
    }

    public Mtop registerTtid(String ttid) {
        mTtid = ttid;
        return this;
    }

    public Mtop registerSessionInfo(String sid) {
        mSid = sid == null ? "" : sid;
        return this;
    }

    /**
     * Sends one call and waits for the answer. A FAIL_SYS_REQUEST_EXPIRED answer carries the
     * server's time, which corrects the clock of later calls.
     */
    public MtopResponse syncRequest(String api, String version, String data, boolean needLogin) {
        try {
            String base = System.getProperty(GATEWAY_PROPERTY);
            if (base == null) {
                throw new IOException("No gateway: set the system property " + GATEWAY_PROPERTY);
            }
            String form = "data=" + encode(data) + "&sid=" + encode(mSid)
                    + "&t=" + (System.currentTimeMillis() / 1000 + mTimeOffsetSeconds)
                    + "&ttid=" + encode(mTtid) + "&needLogin=" + needLogin
                    + "&deviceId=" + encode(DeviceIDManager.getInstance().getLocalDeviceID(mContext, null));
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "/gw/" + api + "/" + version + "/").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            MtopResponse response = new MtopResponse(code, read(code < 400 ? connection.getInputStream() : connection.getErrorStream()), false);
            if ("FAIL_SYS_REQUEST_EXPIRED".equals(response.getRetCode())) {
                JSONObject body = new JSONObject(new String(response.getBytedata(), StandardCharsets.UTF_8));
                mTimeOffsetSeconds = body.getJSONObject("data").getLong("systime") - System.currentTimeMillis() / 1000;
            }
            return response;
        } catch (Exception e) {
            return new MtopResponse(0, new byte[0], e instanceof SocketTimeoutException);
        }
    }

    private static String encode(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
