// Part of the replacement for the app's server, which can't be had: the ACCS/Agoo push channel.
// Devices tell their state (app, user, alias, Agoo on/off) at /accs/bind and with every long poll of
// /accs/poll, which answers the messages queued for them; /accs/send takes their upstream data. The
// server side queues events with push/pushToDevice/notify; a message for a user or alias that no
// device holds yet waits until one binds it. All bodies are JSON; answers carry "code" (200 = ok).
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class AccsRoutes {
    /** Answers upstream data of one service id: returns the response data, or null for none. */
    public interface Upstream { String handle(JSONObject request); }

    private static final class Device {
        String userId, alias, token = UUID.randomUUID().toString().replace("-", "");
        boolean agoo;
        final List<JSONObject> queue = new ArrayList<>();
    }

    private final Map<String, Device> devices = new HashMap<>();
    /** "u:"+userId or "a:"+alias -> messages waiting for a device to bind it. */
    private final Map<String, List<JSONObject>> pending = new HashMap<>();
    private final Map<String, Upstream> upstream = new ConcurrentHashMap<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    /** Adds the /accs/ routes to the server (whose executor must allow concurrent long polls). */
    public static AccsRoutes register(HttpServer server) {
        AccsRoutes routes = new AccsRoutes();
        server.createContext("/accs/bind", ex -> routes.serve(ex, routes::bind));
        server.createContext("/accs/poll", ex -> routes.serve(ex, routes::poll));
        server.createContext("/accs/send", ex -> routes.serve(ex, routes::send));
        return routes;
    }

    /** Queues data for service id on every device bound to the user; returns its data id. */
    public String push(String userId, String serviceId, String data) {
        return queue(d -> userId.equals(d.userId), "u:" + userId, message(serviceId, userId, data));
    }

    public String pushToDevice(String deviceId, String serviceId, String data) {
        JSONObject message = message(serviceId, null, data);
        synchronized (this) {
            devices.computeIfAbsent(deviceId, k -> new Device()).queue.add(message);
            notifyAll();
        }
        return message.getString("dataId");
    }

    /** Queues an Agoo notification for the devices with this alias and Agoo on; returns its message id. */
    public String notify(String alias, String title, String text, String url, Map<String, String> exts) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JSONObject body = new JSONObject().fluentPut("title", title).fluentPut("text", text).fluentPut("url", url).fluentPut("exts", exts);
        JSONObject agoo = new JSONObject().fluentPut("id", id).fluentPut("type", "common-push").fluentPut("body", body.toJSONString())
                .fluentPut("message_source", "accs").fluentPut("task_id", id);
        queue(d -> d.agoo && alias.equals(d.alias), "a:" + alias, message("agooSend", null, agoo.toJSONString()));
        return id;
    }

    /** The upstream data devices sent to this service id, oldest first. */
    public List<JSONObject> received(String serviceId) {
        return received.stream().filter(m -> serviceId.equals(m.getString("serviceId"))).collect(Collectors.toList());
    }

    public void onSend(String serviceId, Upstream handler) { upstream.put(serviceId, handler); }

    private static JSONObject message(String serviceId, String userId, String data) {
        return new JSONObject().fluentPut("serviceId", serviceId).fluentPut("userId", userId)
                .fluentPut("dataId", UUID.randomUUID().toString()).fluentPut("data", data);
    }

    private synchronized String queue(Predicate<Device> to, String waitKey, JSONObject message) {
        List<Device> targets = devices.values().stream().filter(to).collect(Collectors.toList());
        if (targets.isEmpty()) pending.computeIfAbsent(waitKey, k -> new ArrayList<>()).add(message);
        for (Device d : targets) d.queue.add(message);
        notifyAll();
        return message.getString("dataId");
    }

    /** Takes the device's state; what waits for its user or alias moves to its queue. */
    private synchronized Device update(JSONObject state) {
        String id = state.getString("deviceId");
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("deviceId is missing");
        Device d = devices.computeIfAbsent(id, k -> new Device());
        d.userId = state.getString("userId");
        d.alias = state.getString("alias");
        d.agoo = state.getBooleanValue("agoo");
        List<JSONObject> waiting = d.userId == null ? null : pending.remove("u:" + d.userId);
        if (waiting != null) d.queue.addAll(waiting);
        waiting = d.agoo && d.alias != null ? pending.remove("a:" + d.alias) : null;
        if (waiting != null) d.queue.addAll(waiting);
        notifyAll();
        return d;
    }

    private JSONObject bind(JSONObject state) {
        return ok().fluentPut("deviceToken", update(state).token);
    }

    private JSONObject poll(JSONObject state) throws InterruptedException {
        Device d = update(state);
        long end = System.currentTimeMillis() + Math.min(30000, Math.max(0, state.getLongValue("wait")));
        synchronized (this) {
            for (long left; d.queue.isEmpty() && (left = end - System.currentTimeMillis()) > 0; ) wait(left);
            JSONArray messages = new JSONArray(new ArrayList<>(d.queue));
            d.queue.clear();
            return ok().fluentPut("messages", messages);
        }
    }

    private JSONObject send(JSONObject request) {
        Device d = update(request);
        String serviceId = request.getString("serviceId");
        if (serviceId == null || serviceId.isEmpty()) throw new IllegalArgumentException("serviceId is missing");
        request.put("from", d.userId);
        received.add(request);
        Upstream handler = upstream.get(serviceId);
        return ok().fluentPut("response", handler == null ? null : handler.handle(request));
    }

    private static JSONObject ok() { return new JSONObject().fluentPut("code", 200); }

    private interface Route { JSONObject answer(JSONObject body) throws Exception; }

    private void serve(HttpExchange ex, Route route) throws IOException {
        JSONObject answer;
        try {
            answer = route.answer(JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        } catch (IllegalArgumentException | NullPointerException | com.alibaba.fastjson.JSONException e) {
            answer = new JSONObject().fluentPut("code", 400).fluentPut("error", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            answer = new JSONObject().fluentPut("code", 500).fluentPut("error", e.toString());
        }
        byte[] bytes = answer.toJSONString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
