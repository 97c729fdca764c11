// Part of the replacement for the app's server, which can't be had: the gateway replacement's people API group
// (profiles of others, follows and fans, a user's diaries, notification switches, customer service token, the
// wallet and its cash-out account).
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PeopleApis {
    /** The most one cash-out may take, fen. */
    static final int CASH_QUOTA = 20000;
    static final String LAST_DAY_TOAST = "每月最后一天暂停提现，请明天再来";

    private PeopleApis() {}

    static void register(Gateway g) {
        g.api("mtop.alicp.mofun.objective.user.queryUserInfoById", "1.0", PeopleApis::queryUserInfoById);
        g.api("mtop.alicp.mofun.objective.user.queryFollows", "1.0", c -> people(c, true));
        g.api("mtop.alicp.mofun.objective.user.queryFans", "1.0", c -> people(c, false));
        g.api("mtop.alicp.mofun.objective.user.operateFollowState", "1.0", PeopleApis::operateFollowState);
        g.api("mtop.alicp.mofun.ugc.diary.getListForUser", "1.0", PeopleApis::diariesOfUser);
        g.api("mtop.alicp.mofun.objective.user.batchQuerySwitch", "1.0", PeopleApis::batchQuerySwitch);
        g.api("mtop.alicp.mofun.objective.user.operateSwitch", "1.0", PeopleApis::operateSwitch);
        g.api("mtop.alicp.mofun.objective.AlimeService.getAlimeToken", "1.0", c -> result("alime-" + (c.userOrNull() == null ? 0 : c.userOrNull().id)));
        g.api("mtop.alicp.mofun.objective.wallet.query.cashInfo", "1.0", PeopleApis::cashInfo);
        g.api("mtop.alicp.mofun.objective.wallet.cash", "1.0", PeopleApis::cash);
        g.api("mtop.alicp.mofun.objective.wallet.query.flow", "1.0", PeopleApis::flow);
        g.api("mtop.alicp.mofun.objective.user.queryCashOutAccoounts", "1.0", c -> result(accounts(c.user())));
        // The sign goes back as a JSON string, which the caller's AbsCallback<String> parses.
        g.api("mtop.alicp.mofun.objective.user.getAlipayAuthSign", "1.0", c -> JSON.toJSONString("apiname=com.alipay.account.auth&target_id=" + c.user().id));
        g.api("mtop.alicp.mofun.objective.user.addOrUpdateAlipayAccount", "1.0", PeopleApis::bindAlipay);
        g.api("mtop.alicp.mofun.objective.user.removeCashOutAccount", "1.0", c -> {
            c.user().alipayName = null;
            return null;
        });
    }

    private static JSONObject result(Object value) {
        JSONObject r = new JSONObject(true);
        r.put("result", value);
        return r;
    }

    /** QueryUserResDTO of another user, with ifFollow as the session user sees it. */
    static Object queryUserInfoById(Call c) {
        Store.User u = c.store().find(c.data.getLongValue("otherUserId"));
        if (u == null) throw new ApiError("USER_NOT_EXIST", "用户不存在");
        JSONObject r = UserApis.userInfo(u);
        r.remove("balance");
        Store.User me = c.userOrNull();
        r.put("ifFollow", me != null && me.follows.contains(u.id) ? 1 : 0);
        return r;
    }

    /** BasePageWraper of QueryFansResDTO: whom a user follows, or who follows them; ifFriend = the session user follows that one. */
    static Object people(Call c, boolean follows) {
        Store.User u = c.store().user(c.data.getLongValue("userId")), me = c.userOrNull();
        List<JSONObject> rows = new ArrayList<>();
        for (long id : follows ? u.follows : u.fans) rows.add(fan(c.store().user(id), me));
        return HomeApis.page(c, rows);
    }

    /** QueryFansResDTO (and the message center's FansInfo) of p; ifFriend = viewer follows p. */
    private static JSONObject fan(Store.User p, Store.User viewer) {
        JSONObject r = new JSONObject(true);
        r.put("userId", p.id);
        r.put("headImg", p.headImg);
        r.put("nick", p.nick);
        r.put("sign", p.sign);
        r.put("status", 20);
        r.put("ifFriend", viewer != null && viewer.follows.contains(p.id) ? 1 : 0);
        return r;
    }

    /** operateType 1 follows otherUserId (a new follow is a follow item, FansInfo, in their message center), 2 unfollows; answers nothing. */
    static Object operateFollowState(Call c) {
        Store.User me = c.user(), other = c.store().user(c.data.getLongValue("otherUserId"));
        if (me.id == other.id) throw new ApiError("FOLLOW_SELF", "不能关注自己");
        boolean followed = me.follows.remove(other.id);
        other.fans.remove(me.id);
        if (c.data.getIntValue("operateType") == 1) {
            me.follows.add(0, other.id);
            other.fans.add(0, me.id);
            if (!followed) MsgApis.add(c, other.id, 3, fan(me, other));
        }
        return null;
    }

    /** BasePagingWraper of a user's diaries with the caller's likes, newest first (then by id); the cursor is the offset, nextPos null on the last page. */
    static Object diariesOfUser(Call c) {
        long userId = c.data.getLongValue("userId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject d : c.store().diaries.values()) if (d.getLongValue("userId") == userId) all.add(UgcApis.seenBy(c, d));
        all.sort(Comparator.comparingLong((JSONObject d) -> d.getLongValue("createTime")).thenComparingLong(d -> d.getLongValue("diaryId")).reversed());
        String pos = c.data.getString("startPos");
        int size = Math.max(1, c.data.getIntValue("pageSize")), from = pos == null || pos.isEmpty() ? 0 : Integer.parseInt(pos);
        JSONObject r = new JSONObject(true);
        r.put("totalCount", all.size());
        r.put("rows", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        r.put("nextPos", from + size < all.size() ? String.valueOf(from + size) : null);
        return r;
    }

    /** BaseListWraper of QuerySwtichResDTO for the five switches; all open without a user. */
    static Object batchQuerySwitch(Call c) {
        Store.User u = c.userOrNull();
        List<JSONObject> list = new ArrayList<>();
        for (int key = 1; key <= 5; key++) {
            JSONObject s = new JSONObject(true);
            s.put("switchKey", key);
            s.put("ifOpen", u == null ? 1 : u.switches.getOrDefault(key, 1));
            list.add(s);
        }
        return result(list);
    }

    static Object operateSwitch(Call c) {
        int key = c.data.getIntValue("switchKey"), open = c.data.getIntValue("ifOpen");
        if (key < 1 || key > 5 || open < 1 || open > 2) throw new ApiError("PARAM_ERROR", "参数错误");
        c.user().switches.put(key, open);
        return null;
    }

    private static List<JSONObject> accounts(Store.User u) {
        List<JSONObject> list = new ArrayList<>();
        if (u.alipayName != null) {
            JSONObject a = new JSONObject(true);
            a.put("nick", u.alipayName);
            a.put("accountType", 1);
            a.put("userName", u.alipayName);
            list.add(a);
        }
        return list;
    }

    /** CashInfo: balance, quota, the bound accounts (WalletCashAccountDTO), and whether today (the gateway's clock) is a month's last day, when there is no cash-out. */
    static Object cashInfo(Call c) {
        Store.User u = c.user();
        LocalDate today = GoalApis.today(c);
        boolean lastDay = today.getDayOfMonth() == today.lengthOfMonth();
        JSONObject r = new JSONObject(true);
        r.put("availableAmount", u.balance);
        r.put("availableCashQuota", CASH_QUOTA);
        r.put("walletCashAccountDTOList", accounts(u));
        r.put("lastDayOfMonth", lastDay);
        r.put("lastDayToast", lastDay ? LAST_DAY_TOAST : "");
        return r;
    }

    /** Takes amount (fen) from the balance to the bound account: a flow of type 30; MyCashResDTO. */
    static Object cash(Call c) {
        Store.User u = c.user();
        int amount = c.data.getIntValue("amount");
        if (u.alipayName == null) throw new ApiError("NO_CASH_ACCOUNT", "请先绑定支付宝账户");
        if (amount < 10 || amount > Math.min(CASH_QUOTA, u.balance)) throw new ApiError("CASH_AMOUNT_ERROR", "提现金额不正确");
        u.balance -= amount;
        JSONObject f = new JSONObject(true);
        f.put("operateType", 30);
        f.put("amount", -amount);
        f.put("gmtCreate", c.gateway.now() * 1000);
        u.flows.add(f);
        JSONObject r = new JSONObject(true);
        r.put("availableAmount", u.balance);
        r.put("availableCashQuota", CASH_QUOTA);
        return r;
    }

    /** BasePageWraper of WalletFlowDTO, newest first. */
    static Object flow(Call c) {
        List<JSONObject> all = new ArrayList<>(c.user().flows);
        Collections.reverse(all);
        return HomeApis.page(c, all);
    }

    /** Binds the Alipay account an auth code names (the account takes the user's nick); answers nothing. */
    static Object bindAlipay(Call c) {
        Store.User u = c.user();
        if (c.data.getString("authCode") == null || c.data.getString("authCode").isEmpty()) throw new ApiError("AUTH_CODE_ERROR", "授权失败");
        u.alipayName = u.nick;
        return null;
    }
}
