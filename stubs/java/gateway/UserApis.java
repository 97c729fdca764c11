// Part of the replacement for the app's server, which can't be had: the gateway replacement's user API group.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

final class UserApis {
    /** The places of the app's city picker (its province.json, {code, name, parent}) by code. */
    private static final Map<String, JSONObject> PLACES = new HashMap<>();

    static {
        try (InputStream in = UserApis.class.getResourceAsStream("/gateway/province.json")) {
            for (JSONObject p : JSON.parseArray(new String(in.readAllBytes(), UTF_8), JSONObject.class)) PLACES.put(p.getString("code"), p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private UserApis() {}

    static void register(Gateway g) {
        g.api("mtop.alicp.mofun.objective.user.startUp", "1.0", UserApis::startUp);
        g.api("mtop.alicp.mofun.objective.user.login", "1.0", UserApis::login);
        g.api("mtop.alicp.mofun.objective.user.queryLoginUserInfo", "1.0", c -> userInfo(c.user()));
        g.api("mtop.alicp.mofun.objective.user.updateUserInfo", "1.0", UserApis::updateUserInfo);
        g.api("mtop.alicp.mofun.objective.user.batchQueryMsg", "1.0", UserApis::batchQueryMsg);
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
        r.put("existNewMsg", MsgApis.newCount(u, 0) > 0 ? 1 : 0);
        return r;
    }

    /** QueryUserResDTO of a user; cityText names the city code as the app's picker does ("province,city", or the province alone). */
    static JSONObject userInfo(Store.User u) {
        JSONObject r = new JSONObject(true);
        r.put("userId", u.id);
        r.put("headImg", u.headImg);
        r.put("nick", u.nick);
        r.put("gender", u.gender);
        r.put("sign", u.sign);
        r.put("city", u.city);
        JSONObject place = PLACES.get(String.valueOf(u.city)), province = place == null ? null : PLACES.get(place.getString("parent"));
        if (place != null) r.put("cityText", province == null ? place.getString("name") : province.getString("name") + "," + place.getString("name"));
        r.put("birthday", u.birthday);
        r.put("status", 20);
        r.put("followNum", u.follows.size());
        r.put("fansNum", u.fans.size());
        r.put("balance", u.balance);
        r.put("shareId", GoalApis.encrypt(String.valueOf(u.id)));
        if (u.birthday != 0) r.put("zodiac", Math.floorMod(Instant.ofEpochMilli(u.birthday).atZone(ZoneId.of("Asia/Shanghai")).getYear() - 4, 12) + 1);
        return r;
    }

    /** Sets the fields the data names (nick, headImg, gender, sign, city, birthday); answers nothing. */
    static Object updateUserInfo(Call c) {
        Store.User u = c.user();
        JSONObject d = c.data;
        if (d.containsKey("nick")) u.nick = d.getString("nick");
        if (d.containsKey("headImg")) u.headImg = d.getString("headImg");
        if (d.containsKey("sign")) u.sign = d.getString("sign");
        if (d.containsKey("gender")) u.gender = d.getIntValue("gender");
        if (d.containsKey("city")) u.city = d.getIntValue("city");
        if (d.containsKey("birthday")) u.birthday = d.getLongValue("birthday");
        return null;
    }

    /** CommonPageModel of the user's messages of one msgType, newest first, pageNum from 1. */
    static Object batchQueryMsg(Call c) {
        Store.User u = c.user();
        int type = c.data.getIntValue("msgType");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : u.messages) if (m.getIntValue("msgType") == type) all.add(0, m);
        if (c.data.getIntValue("pageNum") <= 1) MsgApis.clean(u, type); // opening a kind clears its new count
        return HomeApis.page(c, all);
    }
}
