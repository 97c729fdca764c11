/*
 * Stand-in for the closed ACCS SDK's client: a small working replacement that talks to the gateway
 * replacement (base URL in the system property "mofun.gateway") over HTTP. Each client sends its
 * device's state (app, user, alias, Agoo) to {gateway}/accs/bind, keeps one long-poll loop on
 * {gateway}/accs/poll once its app is bound, and sends data to {gateway}/accs/send. A message for a
 * service id goes to the service class the app's IAppReceiver maps it to, anything else to the
 * IAppReceiver itself; all callbacks run on the main thread. Error code 200 means success, -1 that
 * the gateway could not be reached.
 */
package com.taobao.accs;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class ACCSClient {
    public static final String GATEWAY_PROPERTY = "mofun.gateway";
    private static final String TAG = "ACCSClient";
    private static final int OK = 200;
    private static final int NO_GATEWAY = -1;
    private static final int POLL_WAIT_MS = 20000;

    private static final Map<String, ACCSClient> sClients = new HashMap<>();
    private static final Map<String, Service> sServices = new HashMap<>();
    private static int sEnvironment;

    /** The answer of a state change at the gateway, on the main thread. */
    public interface BindCallback {
        void onResult(int errorCode, String deviceToken, String error);
    }

    private final Context mContext;
    private final AccsClientConfig mConfig;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "accs-send");
        t.setDaemon(true);
        return t;
    });
    private final JSONObject mState = new JSONObject();
    private volatile IAppReceiver mReceiver;
    private volatile ILoginInfo mLoginInfo;
    private volatile Thread mLoop;

    private ACCSClient(Context context, AccsClientConfig config) {
        mContext = context;
        mConfig = config;
    }

    /** A second init with the same tag replaces that client (its loop stops). */
    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("context or config is null");
        }
        ACCSClient old;
        synchronized (sClients) {
            old = sClients.put(config.tag, new ACCSClient(context.getApplicationContext(), config));
        }
        if (old != null) {
            old.close();
        }
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        synchronized (sClients) {
            ACCSClient client = sClients.get(tag);
            if (client == null) {
                throw new AccsException("no ACCS client was initialised with tag " + tag);
            }
            return client;
        }
    }

    /**
     * The context is ignored and the stored environment is never read, so every client talks to
     * the one gateway URL. The SDK instead uses the environment to pick which servers it connects
     * to.
     */
    public static void setEnvironment(Context context, int env) {
        sEnvironment = env;
    }

    /** Binds the app and starts the loop that receives its messages. */
    public void bindApp(String ttid, IAppReceiver receiver) {
        mReceiver = receiver;
        put("ttid", ttid);
        if (mLoop == null) {
            mLoop = new Thread(this::loop, "accs-poll-" + mConfig.tag);
            mLoop.setDaemon(true);
            mLoop.start();
        }
    }

    public void bindUser(String userId) {
        updateState("userId", userId, (code, token, error) -> {
            IAppReceiver receiver = mReceiver;
            if (receiver != null) receiver.onBindUser(userId, code);
        });
    }

    public void unbindUser() {
        updateState("userId", null, (code, token, error) -> {
            IAppReceiver receiver = mReceiver;
            if (receiver != null) receiver.onUnbindUser(code);
        });
    }

    /** Kept for the connection; the gateway replacement does not authenticate devices. */
    public void setLoginInfo(ILoginInfo loginInfo) {
        mLoginInfo = loginInfo;
    }

    public void clearLoginInfo() {
        mLoginInfo = null;
    }

    /** Sends the data in the background; returns its data id (made when the request has none). */
    public String sendRequest(ACCSManager.AccsRequest request) {
        final String dataId = TextUtils.isEmpty(request.dataId) ? UUID.randomUUID().toString() : request.dataId;
        mSender.execute(() -> {
            int code;
            byte[] response = null;
            try {
                JSONObject body = state();
                body.put("serviceId", request.serviceId);
                body.put("dataId", dataId);
                body.put("target", request.userId);
                body.put("tag", request.tag);
                body.put("data", request.data == null ? "" : new String(request.data, StandardCharsets.UTF_8));
                JSONObject answer = post("/accs/send", body, 20000);
                code = answer.getInt("code");
                if (!answer.isNull("response")) {
                    response = answer.getString("response").getBytes(StandardCharsets.UTF_8);
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "sendRequest " + dataId + ": " + e);
                code = NO_GATEWAY;
            }
            final int result = code;
            final byte[] data = response;
            mMain.post(() -> {
                TaoBaseService service = service(request.serviceId);
                if (service != null) {
                    service.onSendData(request.serviceId, dataId, result, new TaoBaseService.ExtraInfo());
                    if (data != null) {
                        service.onResponse(request.serviceId, dataId, result, data, new TaoBaseService.ExtraInfo());
                    }
                } else if (mReceiver != null) {
                    mReceiver.onSendData(dataId, result);
                }
            });
        });
        return dataId;
    }

    /**
     * Not in the SDK's API: changes one field of this device's state (the Agoo stand-in keeps "alias"
     * and "agoo" here) and tells the gateway, which answers with the device token.
     */
    public void updateState(String field, Object value, BindCallback callback) {
        put(field, value);
        mSender.execute(() -> {
            int code;
            String token = null;
            String error = null;
            try {
                JSONObject answer = post("/accs/bind", state(), 20000);
                code = answer.getInt("code");
                token = text(answer, "deviceToken");
                error = text(answer, "error");
            } catch (IOException | JSONException e) {
                code = NO_GATEWAY;
                error = e.toString();
            }
            final int c = code;
            final String t = token;
            final String err = error;
            mMain.post(() -> callback.onResult(c, t, err));
        });
    }

    /**
     * Not in the SDK's API: the one instance of a service class in this process, created (base context
     * attached, onCreate called) on first use, as Android does for a started service. Null when the
     * class is missing or is no Service.
     */
    public static Service localService(Context context, String className) {
        Context app = context.getApplicationContext();
        synchronized (sServices) {
            Service service = sServices.get(className);
            if (service != null && service.getBaseContext() == app) {
                return service;
            }
            try {
                service = (Service) Class.forName(className, true, app.getClassLoader()).getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(service, app);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "no service " + className + ": " + e);
                return null;
            }
            sServices.put(className, service);
            service.onCreate();
            return service;
        }
    }

    private TaoBaseService service(String serviceId) {
        IAppReceiver receiver = mReceiver;
        String className = receiver == null || serviceId == null ? null : receiver.getService(serviceId);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Service service = localService(mContext, className);
        return service instanceof TaoBaseService ? (TaoBaseService) service : null;
    }

    private void loop() {
        boolean connected = false;
        boolean appBound = false;
        int failures = 0;
        while (mLoop == Thread.currentThread()) {
            try {
                if (!connected) {
                    JSONObject answer = post("/accs/bind", state(), 20000);
                    if (answer.getInt("code") != OK) {
                        throw new IOException(answer.optString("error"));
                    }
                    connected = true;
                    failures = 0;
                    if (!appBound) {
                        appBound = true;
                        mMain.post(() -> mReceiver.onBindApp(OK));
                    }
                    connection(true, OK, null);
                }
                JSONObject body = state();
                body.put("wait", POLL_WAIT_MS);
                JSONObject answer = post("/accs/poll", body, POLL_WAIT_MS + 10000);
                if (answer.getInt("code") != OK) {
                    throw new IOException(answer.optString("error"));
                }
                JSONArray messages = answer.getJSONArray("messages");
                for (int i = 0; i < messages.length() && mLoop == Thread.currentThread(); i++) {
                    deliver(messages.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "gateway: " + e);
                if (connected) {
                    connected = false;
                    connection(false, NO_GATEWAY, e.toString());
                }
                try {
                    Thread.sleep(Math.min(10000, 500L << Math.min(failures++, 5)));
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private void deliver(JSONObject message) throws JSONException {
        String serviceId = message.getString("serviceId");
        String userId = text(message, "userId");
        String dataId = message.getString("dataId");
        byte[] data = message.getString("data").getBytes(StandardCharsets.UTF_8);
        mMain.post(() -> {
            TaoBaseService service = service(serviceId);
            if (service != null) {
                service.onData(serviceId, userId, dataId, data, new TaoBaseService.ExtraInfo());
            } else {
                mReceiver.onData(userId, dataId, data);
            }
        });
    }

    /** Connection events go to every service class the app maps, once each. */
    private void connection(boolean up, int code, String detail) {
        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo(System.getProperty(GATEWAY_PROPERTY), true, true, code, detail);
        mMain.post(() -> {
            if (mLoop == null) {
                return; // closed: a later client of this tag reports its own connection
            }
            for (String className : new HashSet<>(mReceiver.getAllServices().values())) {
                Service service = localService(mContext, className);
                if (service instanceof TaoBaseService) {
                    if (up) {
                        ((TaoBaseService) service).onConnected(info);
                    } else {
                        ((TaoBaseService) service).onDisconnected(info);
                    }
                }
            }
        });
    }

    private void close() {
        Thread loop = mLoop;
        mLoop = null;
        if (loop != null) {
            loop.interrupt();
        }
        mSender.shutdown();
    }

    private void put(String field, Object value) {
        synchronized (mState) {
            try {
                mState.put(field, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private JSONObject state() throws JSONException {
        synchronized (mState) {
            JSONObject state = new JSONObject(mState.toString());
            state.put("deviceId", DeviceIDManager.getInstance().getLocalDeviceID(mContext, mConfig.appKey));
            state.put("appKey", mConfig.appKey);
            return state;
        }
    }

    private static String text(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }

    private static JSONObject post(String path, JSONObject body, int readTimeout) throws IOException, JSONException {
        String base = System.getProperty(GATEWAY_PROPERTY);
        if (base == null) {
            throw new IOException("No gateway: set the system property " + GATEWAY_PROPERTY);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
