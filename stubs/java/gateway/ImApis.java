// Part of the replacement for the app's server, which can't be had: the chat (IM) server. Clients send
// CommonMsgModel JSON {type, data, errCode} over ACCS to service yb-mf-msg (-pre, -test by env): a MSGSEND
// is checked against the sending device's user, given a seqId and time, kept, answered to the sender and
// pushed to the receiver as a list of ReceiveMsg; a SYNCRESP acks received messages (answered SYNCRESPACK).
// startSync pushes again what the caller has not acked; batchQueryUserShortInfo answers users' nick and head.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ImApis {
    static final List<String> SERVICE_IDS = List.of("yb-mf-msg", "yb-mf-msg-pre", "yb-mf-msg-test");

    private final Gateway g;
    private final AtomicLong seqIds = new AtomicLong();
    /** uuid -> a sent message as ReceiveMsg JSON. */
    private final Map<String, JSONObject> messages = new ConcurrentHashMap<>();
    /** uuid -> the service id a message came on, while its receiver has not acked it. */
    private final Map<String, String> unacked = new ConcurrentHashMap<>();

    private ImApis(Gateway g) { this.g = g; }

    static void register(Gateway g) {
        ImApis im = new ImApis(g);
        for (String serviceId : SERVICE_IDS) g.accs().onSend(serviceId, request -> im.upstream(serviceId, request));
        g.api("mtop.alicp.mofun.im.startSync", "1.0", im::startSync);
        g.api("mtop.alicp.mofun.objective.user.batchQueryUserShortInfo", "1.0", ImApis::batchQueryUserShortInfo);
    }

    /** Answers one upstream CommonMsgModel with another (as JSON text); errCode says what was wrong. */
    private String upstream(String serviceId, JSONObject request) {
        String from = request.getString("from");
        JSONObject model;
        try {
            model = JSON.parseObject(request.getString("data"));
        } catch (JSONException e) {
            model = null;
        }
        String type = model == null ? null : model.getString("type");
        if ("MSGSEND".equals(type)) return send(serviceId, from, model.getJSONObject("data"));
        if ("SYNCRESP".equals(type)) return ack(from, model.getJSONArray("data"));
        return answer(type, null, "FAIL_BIZ_UNKNOWN_TYPE");
    }

    private String send(String serviceId, String from, JSONObject m) {
        if (m == null || m.getString("uuid") == null || m.getString("uuid").isEmpty()) return answer("MSGSEND", null, "FAIL_BIZ_PARAM_ERROR");
        if (from == null || !from.equals(m.getString("senderId"))) return answer("MSGSEND", null, "FAIL_SYS_SESSION_EXPIRED");
        long receiverId = m.getLongValue("receiverId");
        if (receiverId <= 0 || m.getIntValue("sessionType") != 0) return answer("MSGSEND", null, "FAIL_BIZ_NO_RECEIVER");
        JSONObject kept = messages.get(m.getString("uuid"));
        if (kept == null) { // a resent message keeps its first seqId and is not delivered twice
            kept = new JSONObject(true);
            for (String key : List.of("sessionId", "sessionType", "senderId", "senderNick", "receiverId", "receiverNick", "uuid", "type", "body")) {
                kept.put(key, m.get(key));
            }
            kept.put("seqId", String.valueOf(seqIds.incrementAndGet()));
            kept.put("timestamp", System.currentTimeMillis());
            messages.put(m.getString("uuid"), kept);
            unacked.put(m.getString("uuid"), serviceId);
            deliver(serviceId, receiverId, List.of(kept));
        }
        JSONObject response = new JSONObject(true);
        response.put("uuid", kept.getString("uuid"));
        response.put("seqId", kept.getLongValue("seqId"));
        response.put("timestamp", kept.getLongValue("timestamp"));
        return answer("MSGSEND", response, null);
    }

    /** Takes the acks of the device's user; an ack of another user's message is left out. */
    private String ack(String from, JSONArray acks) {
        JSONArray acked = new JSONArray();
        for (int i = 0; acks != null && i < acks.size(); i++) {
            String uuid = acks.getJSONObject(i).getString("uuid");
            JSONObject m = uuid == null ? null : messages.get(uuid);
            if (m != null && m.getString("receiverId").equals(from)) {
                unacked.remove(uuid);
                acked.add(uuid);
            }
        }
        return answer("SYNCRESPACK", acked, null);
    }

    /** Pushes again, per service id, every message the session's user has not acked; answers nothing. */
    private Object startSync(Call c) {
        long userId = c.user().id;
        for (String serviceId : SERVICE_IDS) {
            List<JSONObject> waiting = new ArrayList<>();
            for (JSONObject m : messages.values()) {
                if (m.getLongValue("receiverId") == userId && serviceId.equals(unacked.get(m.getString("uuid")))) waiting.add(m);
            }
            waiting.sort((a, b) -> Long.compare(a.getLongValue("seqId"), b.getLongValue("seqId")));
            if (!waiting.isEmpty()) deliver(serviceId, userId, waiting);
        }
        return null;
    }

    private void deliver(String serviceId, long userId, List<JSONObject> list) {
        g.accs().push(String.valueOf(userId), serviceId, answer("MSGSEND", list, null));
    }

    /** userIds: a list as text ("[1, 2]"); answers the known users among them as UserRes. */
    static Object batchQueryUserShortInfo(Call c) {
        c.user();
        List<Long> ids;
        try {
            String text = c.data.getString("userIds");
            ids = text == null || text.isBlank() ? List.of() : JSON.parseArray(text, Long.class);
        } catch (JSONException | NumberFormatException e) {
            throw new ApiError("FAIL_BIZ_PARAM_ERROR", "userIds格式错误");
        }
        JSONArray users = new JSONArray();
        for (Long id : ids) {
            Store.User u = id == null ? null : c.store().find(id);
            if (u == null) continue;
            JSONObject r = new JSONObject(true);
            r.put("userId", u.id);
            r.put("nick", u.nick);
            r.put("headImg", u.headImg);
            users.add(r);
        }
        return users;
    }

    private static String answer(String type, Object data, String errCode) {
        JSONObject model = new JSONObject(true);
        model.put("type", type);
        model.put("data", data);
        model.put("errCode", errCode);
        return model.toJSONString();
    }
}
