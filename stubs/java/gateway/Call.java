// Part of the replacement for the app's server, which can't be had: one API call as a handler of the gateway
// replacement sees it.
package gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class Call {
    public final Gateway gateway;
    public final String api, v;
    /** The call's params: the form field "data" parsed ({} when empty or absent). */
    public final JSONObject data;
    /** All form fields as sent (sid, t, ttid, appKey, deviceId, needLogin, data). */
    public final Map<String, String> fields;
    private final Store.User user;

    Call(Gateway gateway, String api, String v, JSONObject data, Store.User user, Map<String, String> fields) {
        this.gateway = gateway;
        this.api = api;
        this.v = v;
        this.data = data;
        this.user = user;
        this.fields = fields;
    }

    /** The session's user; a call without one answers FAIL_SYS_SESSION_EXPIRED. */
    public Store.User user() {
        if (user == null) throw ApiError.sessionExpired();
        return user;
    }

    /** The session's user, or null when the sid is missing, malformed or expired. */
    public Store.User userOrNull() { return user; }

    public Store store() { return gateway.store(); }

    public JSONObject operator() { return gateway.operator(); }
}
