// Part of the replacement for the app's server, which can't be had: the gateway replacement's user API group.
package gateway;

import com.alibaba.fastjson.JSONObject;

final class UserApis {
    private UserApis() {}

    static void register(Gateway g) {
        g.api("mtop.alicp.mofun.objective.user.startUp", "1.0", UserApis::startUp);
        g.api("mtop.alicp.mofun.objective.user.login", "1.0", UserApis::login);
    }

    /** InitResDTO: the session user's fields when there is one, and always operator.json's "startUp" values. */
    static Object startUp(Call c) {
        JSONObject r = new JSONObject(true);
        Store.User u = c.userOrNull();
        if (u != null) {
            r.put("userId", u.id);
            r.putAll(profile(u));
        }
        r.putAll(c.operator().getJSONObject("startUp"));
        return r;
    }

    /** LoginResDTO of the session user (created on first sight). */
    static Object login(Call c) { return profile(c.user()); }

    static JSONObject profile(Store.User u) {
        JSONObject r = new JSONObject(true);
        r.put("headImg", u.headImg);
        r.put("nick", u.nick);
        r.put("existUserObjective", u.goals.isEmpty() ? 2 : 1);
        r.put("existNewMsg", u.unreadMessages > 0 ? 1 : 0);
        return r;
    }
}
