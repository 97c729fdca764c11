// Part of the replacement for the app's server, which can't be had: the message-center API group. A user's
// message-center items are Store.User.messages (other users' comments, likes and follows, which the ugc and people
// groups add through add(), activities and assistant notices, each CommonMsgInfo {msgType, msgData, bizTime}); the
// items of a kind that came after the user last opened that kind are its new ones. Activity pop-ups come from
// operator.json's "activities".
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

final class MsgApis {
    /** msgType of the kinds: 1 comment, 2 like, 3 follow, 4 activity, 5 assistant. */
    private static final int KINDS = 5;

    private MsgApis() {}

    static void register(Gateway g) {
        g.api("mtop.alicp.mofun.objective.user.queryNewMsgCount", "1.0", MsgApis::queryNewMsgCount);
        g.api("mtop.alicp.mofun.objective.user.cleanUpMsgCount", "1.0", c -> {
            clean(c.user(), c.data.getIntValue("msgType"));
            return null;
        });
        g.api("mtop.alicp.mofun.objective.user.queryActivity", "1.0", MsgApis::queryActivity);
    }

    /** NewMsgCountRes: the new items of each kind, and the newest activity and assistant notice. */
    static Object queryNewMsgCount(Call c) {
        Store.User u = c.user();
        JSONObject r = new JSONObject(true);
        r.put("commentNum", newCount(u, 1));
        r.put("likeNum", newCount(u, 2));
        r.put("followNum", newCount(u, 3));
        r.put("publicMsgNum", newCount(u, 4));
        r.put("privateMsgNum", newCount(u, 5));
        for (JSONObject m : u.messages) {
            int type = m.getIntValue("msgType");
            if (type == 4 || type == 5) { // newest last: the last one of a kind stays
                String key = type == 4 ? "Public" : "Private";
                r.put("last" + key + "Msg", JSON.parseObject(m.getString("msgData")).getString("title"));
                r.put("last" + key + "Time", m.getLongValue("bizTime"));
            }
        }
        return r;
    }

    /** An item of a kind, msgData as the message-center adapter reads it, for the user the caller acted on (not the caller). */
    static void add(Call c, long userId, int msgType, JSONObject msgData) {
        if (userId == c.user().id) return;
        JSONObject m = new JSONObject(true);
        m.put("msgType", msgType);
        m.put("msgData", msgData.toJSONString());
        m.put("bizTime", c.gateway.now() * 1000);
        c.store().user(userId).messages.add(m);
    }

    /** The items of a kind, and of all kinds for 0, that the user has not seen. */
    static int newCount(Store.User u, int msgType) {
        int n = 0;
        for (JSONObject m : u.messages) {
            int type = m.getIntValue("msgType");
            if (msgType == 0 || type == msgType) n++;
        }
        for (int type = 1; type <= KINDS; type++) if (msgType == 0 || type == msgType) n -= u.seenMessages[type];
        return n;
    }

    /** The user has seen every item of the kind (batchQueryMsg's first page, cleanUpMsgCount). */
    static void clean(Store.User u, int msgType) {
        if (msgType < 1 || msgType > KINDS) throw new ApiError("FAIL_BIZ_PARAM_ERROR", "msgType错误");
        int n = 0;
        for (JSONObject m : u.messages) if (m.getIntValue("msgType") == msgType) n++;
        u.seenMessages[msgType] = n;
    }

    /** ActiveResEntity of the page (pageType) from operator.json; {} when the page has no activity. */
    static Object queryActivity(Call c) {
        return c.operator().getJSONObject("activities").getJSONObject(c.data.getString("pageType"));
    }
}
