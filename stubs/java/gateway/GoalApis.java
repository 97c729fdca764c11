// Part of the replacement for the app's server, which can't be had: the goal API group (goals, their members and
// roles, spectators, deposit orders, check-ins through diaries, the check-in ranking, grass goods from operator.json's
// "grassGoods", and the share-id cipher). A goal with a deposit is made, or joined, only once its order is paid:
// the payment side (Alipay's notice to the server; in tests, the test's payment shadow) sets the order's "paid", and
// bizOrderService.check then makes the goal or the membership. Days count in the JVM's time zone, from the gateway's
// clock.
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class GoalApis {
    static final int SINGLES = 10, MULTIPLE = 20;
    static final int CREATOR = 10, PLAYER = 20, SPECTATOR = 40, GUEST = 50;
    private static final String P = "mtop.alicp.mofun.";

    private GoalApis() {}

    static void register(Gateway g) {
        g.api(P + "objective.objectiveService.create", "1.0", GoalApis::create);
        g.api(P + "objective.objectiveService.info", "1.0", GoalApis::info);
        g.api(P + "objective.objectiveService.myObjectives", "1.0", c -> mine(c, false));
        g.api(P + "objective.objectiveService.pastObjectives", "1.0", c -> mine(c, true));
        g.api(P + "objective.userObjectiveService.spectate", "1.0", GoalApis::spectate);
        g.api(P + "objective.userObjectiveService.beforeJoin", "1.0", c -> joinable(c, goal(c, c.data.getLongValue("objectiveId"))));
        g.api(P + "objective.userObjectiveService.join", "1.0", GoalApis::join);
        g.api(P + "objective.bizOrderService.check", "1.0", GoalApis::check);
        g.api(P + "objective.EncourageValueService.ranklist", "1.0", GoalApis::ranklist);
        g.api(P + "objective.FrontGrassGoodsService.listGrassGoods", "1.0", GoalApis::grassGoods);
        g.api(P + "ugc.diary.add", "1.0", GoalApis::addDiary);
        g.api(P + "ugc.diary.getListForObjective", "1.0", GoalApis::diaries);
        g.api(P + "ugc.diary.getListForObjectiveSearch", "1.0", GoalApis::searchDiaries);
        g.api(P + "ugc.encrypt.encrypt", "1.0", c -> encrypt(c.data.getString("content")));
        g.api(P + "ugc.encrypt.decrypt", "1.0", GoalApis::decrypt);
    }

    /** CreatGoalResult: the goal at once without a deposit; with one, an order whose tradeSign goes to Alipay. */
    static Object create(Call c) {
        Store.User u = c.user();
        JSONObject d = c.data;
        String name = d.getString("name"), summary = d.getString("summary");
        int type = d.getIntValue("type"), duration = d.getIntValue("duration"), holidays = d.getIntValue("holidays");
        int amount = d.getIntValue("bettingAmount");
        LocalDate begin;
        try {
            begin = LocalDate.parse(d.getString("beginDate"));
        } catch (RuntimeException e) {
            throw new ApiError("ERR_PARAMS_ILLEGAL", "开始日期有误");
        }
        if (name == null || name.isBlank() || summary == null || summary.isBlank() || (type != SINGLES && type != MULTIPLE)
                || duration < 1 || holidays < 0 || holidays >= duration || amount < 0 || begin.isBefore(today(c))) {
            throw new ApiError("ERR_PARAMS_ILLEGAL", "目标信息有误");
        }
        JSONObject goal = new JSONObject(true);
        goal.put("id", c.store().nextId());
        goal.put("type", type);
        goal.put("name", name.trim());
        goal.put("summary", summary);
        goal.put("picture", d.getString("picture"));
        goal.put("shareId", encrypt(goal.getString("id")));
        goal.put("offline", false);
        goal.put("bettingAmount", amount);
        goal.put("duration", duration);
        goal.put("holidays", holidays);
        goal.put("signNumber", duration - holidays);
        goal.put("beginDate", begin.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        goal.put("creatorId", u.id);
        JSONObject r = new JSONObject(true);
        r.put("objectiveId", goal.getLongValue("id"));
        if (amount == 0) {
            c.store().goals.put(goal.getLongValue("id"), goal);
            addMember(c, goal, u, CREATOR);
        } else {
            order(c, r, u, goal, amount);
        }
        return r;
    }

    /** ObjectiveInfo {objective, userObjective, creator} as the session user (or a guest) sees it. */
    static Object info(Call c) {
        JSONObject goal = goal(c, c.data.getLongValue("objectiveId"));
        Store.User u = c.userOrNull();
        JSONObject r = new JSONObject(true);
        r.put("objective", goal);
        r.put("userObjective", userObjective(c, goal, u == null ? null : members(c, goal).get(u.id)));
        Store.User creator = c.store().user(goal.getLongValue("creatorId"));
        JSONObject cr = new JSONObject(true);
        cr.put("userId", creator.id);
        cr.put("userNick", creator.nick);
        cr.put("userPicture", creator.headImg);
        r.put("creator", cr);
        return r;
    }

    /** GoalMgmtEntity of the session user's goals (running or past), newest first, pageNum from 1. */
    static Object mine(Call c, boolean past) {
        Store.User u = c.user();
        List<JSONObject> rows = new ArrayList<>();
        for (Long id : u.goals) {
            JSONObject goal = c.store().goals.get(id);
            if (goal == null || refresh(c, goal).getBooleanValue("past") != past) continue;
            JSONObject row = new JSONObject(true);
            row.put("objective", goal);
            row.put("userObjective", userObjective(c, goal, members(c, goal).get(u.id)));
            rows.add(0, row);
        }
        return page(rows, c.data);
    }

    static Object spectate(Call c) {
        Store.User u = c.user();
        JSONObject goal = goal(c, c.data.getLongValue("objectiveId"));
        if (members(c, goal).containsKey(u.id)) throw new ApiError("ERR_ALREADY_IN_OBJECTIVE", "你已在这个目标中");
        if (refresh(c, goal).getBooleanValue("past")) throw new ApiError("ERR_OBJECTIVE_PAST", "目标已结束");
        addMember(c, goal, u, SPECTATOR);
        return null;
    }

    /** beforeJoin: a group goal not yet over, for a user not already taking part in it. */
    static Object joinable(Call c, JSONObject goal) {
        JSONObject m = members(c, goal).get(c.user().id);
        if (goal.getIntValue("type") != MULTIPLE || refresh(c, goal).getBooleanValue("past") || goal.getBooleanValue("offline")) {
            throw new ApiError("ERR_OBJECTIVE_CANNOT_JOIN", "该目标不能参与");
        }
        if (m != null && m.getIntValue("role") != SPECTATOR) throw new ApiError("ERR_ALREADY_IN_OBJECTIVE", "你已参与这个目标");
        return null;
    }

    /** CreatGoalResult for joining: a player at once without a deposit, else an order for the goal's deposit. */
    static Object join(Call c) {
        JSONObject goal = goal(c, c.data.getLongValue("objectiveId"));
        joinable(c, goal);
        JSONObject r = new JSONObject(true);
        r.put("objectiveId", goal.getLongValue("id"));
        if (goal.getIntValue("bettingAmount") == 0) addMember(c, goal, c.user(), PLAYER);
        else order(c, r, c.user(), goal, goal.getIntValue("bettingAmount"));
        return r;
    }

    /** CreatGoalResult of a paid order, whose goal or membership is made on the first check; an unpaid one fails. */
    static Object check(Call c) {
        Store.User u = c.user();
        JSONObject o = c.store().orders.get(c.data.getLongValue("orderId"));
        if (o == null || o.getLongValue("userId") != u.id) throw new ApiError("ERR_ORDER_NOT_EXIST", "订单不存在");
        if (!o.getBooleanValue("paid")) throw new ApiError("ERR_ORDER_NOT_PAID", "订单未支付");
        synchronized (o) {
            if (!o.getBooleanValue("done")) {
                JSONObject goal = o.getJSONObject("goal");
                if (goal != null) c.store().goals.put(goal.getLongValue("id"), goal);
                else goal = goal(c, o.getLongValue("objectiveId"));
                addMember(c, goal, u, goal.getLongValue("creatorId") == u.id ? CREATOR : PLAYER);
                o.put("done", true);
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("objectiveId", o.getLongValue("objectiveId"));
        r.put("orderId", o.getLongValue("orderId"));
        return r;
    }

    /** RankInfo: the goal's creator and players by check-ins (most first), and the session user's own entry. */
    static Object ranklist(Call c) {
        Store.User u = c.user();
        JSONObject goal = goal(c, c.data.getLongValue("objectId"));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : members(c, goal).values()) {
            if (m.getIntValue("role") != CREATOR && m.getIntValue("role") != PLAYER) continue;
            Store.User p = c.store().user(m.getLongValue("userId"));
            JSONObject e = new JSONObject(true);
            e.put("userId", p.id);
            e.put("userName", p.nick);
            e.put("headImg", p.headImg);
            e.put("participatedEventNum", m.getIntValue("signCount"));
            e.put("incompleteDays", missed(c, goal, m));
            all.add(e);
        }
        all.sort(Comparator.comparingInt((JSONObject e) -> -e.getIntValue("participatedEventNum")).thenComparingInt(e -> e.getIntValue("incompleteDays")));
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("rank", i + 1);
            if (all.get(i).getLongValue("userId") == u.id) r.put("currentUserInfoDTO", all.get(i));
        }
        int limit = c.data.getIntValue("limit");
        r.put("rankUserInfoDTOLIst", limit > 0 && limit < all.size() ? all.subList(0, limit) : all);
        return r;
    }

    /** GrassGoodsPageModel of operator.json's "grassGoods" (the same for every goal), pageNum from 1. */
    static Object grassGoods(Call c) {
        goal(c, c.data.getLongValue("objectiveId"));
        return page(c.operator().getJSONArray("grassGoods").toJavaList(JSONObject.class), c.data);
    }

    /** ugc.diary.add: a member taking part posts text and/or photos; the first diary of a day is that day's check-in. */
    static Object addDiary(Call c) {
        Store.User u = c.user();
        JSONObject d = c.data, goal = goal(c, d.getLongValue("objectiveId"));
        JSONObject m = members(c, goal).get(u.id);
        String content = d.getString("content"), urls = d.getString("imgUrls");
        if (m == null || !userObjective(c, goal, m).getBooleanValue("canPost")) throw new ApiError("ERR_CANNOT_POST", "当前不能发布日记");
        if ((content == null || content.isBlank()) && (urls == null || urls.isBlank())) throw new ApiError("ERR_DIARY_EMPTY", "日记内容不能为空");
        long today = today(c).toEpochDay();
        synchronized (m) {
            if (m.getLongValue("lastSignDay") != today) {
                m.put("lastSignDay", today);
                m.put("signCount", m.getIntValue("signCount") + 1);
            }
        }
        JSONArray imgs = new JSONArray();
        if (urls != null && !urls.isBlank()) {
            String[] url = urls.split(","), w = String.valueOf(d.getString("imgWidths")).split(","), h = String.valueOf(d.getString("imgHeights")).split(",");
            for (int i = 0; i < url.length; i++) {
                JSONObject img = new JSONObject(true);
                img.put("imgUrl", url[i]);
                img.put("imgWidth", i < w.length ? w[i] : "0");
                img.put("imgHeight", i < h.length ? h[i] : "0");
                imgs.add(img);
            }
        }
        long id = c.store().nextId(), now = c.gateway.now() * 1000;
        JSONObject diary = new JSONObject(true);
        diary.put("diaryId", String.valueOf(id));
        diary.put("diaryIdEncrypt", encrypt(String.valueOf(id)));
        diary.put("userId", u.id);
        diary.put("nick", u.nick);
        diary.put("headImg", u.headImg);
        diary.put("objectiveId", goal.getLongValue("id"));
        diary.put("objectiveName", goal.getString("name"));
        diary.put("objectiveType", goal.getIntValue("type"));
        diary.put("content", content == null ? "" : content);
        diary.put("hasGrassGoods", false);
        diary.put("imgList", imgs);
        diary.put("signCount", m.getIntValue("signCount"));
        diary.put("signNumber", goal.getIntValue("signNumber"));
        diary.put("createTime", now);
        diary.put("sortTime", now);
        diary.put("commentNum", 0);
        diary.put("likeNum", 0);
        diary.put("like", false);
        diary.put("hot", 0);
        c.store().diaries.put(id, diary);
        return diary;
    }

    /** CommonPageModel of a goal's diaries with the caller's likes, newest first; startPos is the index to go on from ("" = the start). */
    static Object diaries(Call c) {
        List<JSONObject> all = goalDiaries(c, 1);
        String pos = c.data.getString("startPos");
        int from = pos == null || !pos.matches("\\d{1,9}") ? 0 : Integer.parseInt(pos), size = Math.max(1, c.data.getIntValue("pageSize"));
        JSONObject r = page(all.subList(Math.min(from, all.size()), all.size()), size);
        r.put("nextPos", String.valueOf(from + size));
        return r;
    }

    /** getListForObjectiveSearch: type 1 all (newest first), 2 hot (likes and comments), 3 with grass goods; pageNum from 1. */
    static Object searchDiaries(Call c) {
        return page(goalDiaries(c, c.data.getIntValue("type")), c.data);
    }

    static Object decrypt(Call c) {
        String s = c.data.getString("context");
        try {
            String plain = new String(Base64.getUrlDecoder().decode(s == null ? "" : s), StandardCharsets.UTF_8);
            if (plain.startsWith("mofun:")) return Map.of("result", plain.substring(6));
        } catch (IllegalArgumentException ignored) {
            // not one of ours: answered below
        }
        throw new ApiError("ERR_DECRYPT_FAILED", "链接无效");
    }

    static String encrypt(String s) {
        if (s == null || s.isEmpty()) throw new ApiError("ERR_PARAMS_ILLEGAL", "内容为空");
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("mofun:" + s).getBytes(StandardCharsets.UTF_8));
    }

    private static List<JSONObject> goalDiaries(Call c, int type) {
        long id = goal(c, c.data.getLongValue("objectiveId")).getLongValue("id");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject d : c.store().diaries.values()) {
            if (d.getLongValue("objectiveId") == id && (type != 3 || d.getBooleanValue("hasGrassGoods"))) all.add(UgcApis.seenBy(c, d));
        }
        Comparator<JSONObject> newest = Comparator.comparingLong((JSONObject d) -> -d.getLongValue("sortTime")).thenComparingLong(d -> -d.getLongValue("diaryId"));
        all.sort(type == 2 ? Comparator.comparingInt((JSONObject d) -> -(d.getIntValue("likeNum") + d.getIntValue("commentNum"))).thenComparing(newest) : newest);
        return all;
    }

    private static void order(Call c, JSONObject r, Store.User u, JSONObject goal, int amount) {
        long orderId = c.store().nextId();
        JSONObject o = new JSONObject(true);
        o.put("orderId", orderId);
        o.put("userId", u.id);
        o.put("objectiveId", goal.getLongValue("id"));
        o.put("amount", amount);
        o.put("paid", false);
        if (!c.store().goals.containsKey(goal.getLongValue("id"))) o.put("goal", goal);
        c.store().orders.put(orderId, o);
        r.put("orderId", orderId);
        r.put("tradeSign", "out_trade_no=" + orderId + "&total_amount=" + String.format("%.2f", amount / 100.0) + "&subject=" + goal.getString("name"));
    }

    /** Makes u a member (or turns a spectator into a player) and keeps the goal's counts and the user's goal list. */
    private static void addMember(Call c, JSONObject goal, Store.User u, int role) {
        Map<Long, JSONObject> members = members(c, goal);
        synchronized (goal) {
            JSONObject m = members.get(u.id);
            if (m == null) {
                m = new JSONObject(true);
                m.put("userId", u.id);
                m.put("signCount", 0);
                members.put(u.id, m);
                if (!u.goals.contains(goal.getLongValue("id"))) u.goals.add(goal.getLongValue("id"));
            }
            m.put("role", role);
            int players = 0, spectators = 0;
            for (JSONObject x : members.values()) {
                if (x.getIntValue("role") == SPECTATOR) spectators++;
                else players++;
            }
            goal.put("playerCount", players);
            goal.put("spectatorCount", spectators);
            goal.put("poolAmount", players * goal.getIntValue("bettingAmount"));
        }
        refresh(c, goal);
    }

    /** The goal's day fields (tomorrow, past, daysPassed) and its living count, as of today. */
    private static JSONObject refresh(Call c, JSONObject goal) {
        LocalDate begin = LocalDate.ofEpochDay(day(goal.getLongValue("beginDate"))), today = today(c);
        int duration = goal.getIntValue("duration");
        long passed = today.toEpochDay() - begin.toEpochDay() + 1;
        int living = 0;
        for (JSONObject m : members(c, goal).values()) {
            if (m.getIntValue("role") != SPECTATOR && missed(c, goal, m) <= goal.getIntValue("holidays")) living++;
        }
        synchronized (goal) {
            goal.put("tomorrow", passed < 1);
            goal.put("past", passed > duration);
            goal.put("daysPassed", (int) Math.max(0, Math.min(duration, passed)));
            goal.put("livingCount", living);
        }
        return goal;
    }

    /** UserObjectiveBean of a member record (null = a guest, who may watch and, in a group goal, join). */
    private static JSONObject userObjective(Call c, JSONObject goal, JSONObject m) {
        refresh(c, goal);
        boolean past = goal.getBooleanValue("past"), open = !past && !goal.getBooleanValue("offline");
        int role = m == null ? GUEST : m.getIntValue("role");
        JSONObject r = new JSONObject(true);
        r.put("role", role);
        r.put("canSpectate", open && m == null);
        r.put("canJoin", open && goal.getIntValue("type") == MULTIPLE && (role == GUEST || role == SPECTATOR));
        if (m == null || role == SPECTATOR) {
            r.put("canPost", false);
            if (past) {
                r.put("refundAmount", 0);
                r.put("winAmount", 0);
            }
            return r;
        }
        int missed = missed(c, goal, m), holidays = goal.getIntValue("holidays");
        boolean alive = missed <= holidays;
        r.put("signCount", m.getIntValue("signCount"));
        r.put("holidaysLeft", Math.max(0, holidays - missed));
        r.put("signed", m.getLongValue("lastSignDay") == today(c).toEpochDay());
        r.put("signStatus", !alive ? 32 : past ? 31 : 20);
        r.put("canPost", open && alive && !goal.getBooleanValue("tomorrow"));
        if (past) {
            int living = goal.getIntValue("livingCount"), lost = (goal.getIntValue("playerCount") - living) * goal.getIntValue("bettingAmount");
            r.put("refundAmount", alive ? goal.getIntValue("bettingAmount") : 0);
            r.put("winAmount", alive && living > 0 ? lost / living : 0);
        }
        return r;
    }

    /** Days the member did not check in, of the goal's days before today. */
    private static int missed(Call c, JSONObject goal, JSONObject m) {
        long begin = day(goal.getLongValue("beginDate")), today = today(c).toEpochDay();
        long before = Math.max(0, Math.min(goal.getIntValue("duration"), today - begin));
        int earlier = m.getIntValue("signCount") - (m.getLongValue("lastSignDay") == today ? 1 : 0);
        return (int) Math.max(0, before - earlier);
    }

    private static JSONObject goal(Call c, long id) {
        JSONObject goal = c.store().goals.get(id);
        if (goal == null) throw new ApiError("ERR_OBJECTIVE_OFFLINE_INVALID", "目标不存在或已下线");
        return goal;
    }

    private static Map<Long, JSONObject> members(Call c, JSONObject goal) {
        return c.store().members.computeIfAbsent(goal.getLongValue("id"), k -> new ConcurrentHashMap<>());
    }

    static LocalDate today(Call c) { return LocalDate.ofInstant(Instant.ofEpochSecond(c.gateway.now()), ZoneId.systemDefault()); }

    private static long day(long millis) { return LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).toEpochDay(); }

    private static JSONObject page(List<JSONObject> all, JSONObject q) {
        int size = Math.max(1, q.getIntValue("pageSize")), from = (Math.max(1, q.getIntValue("pageNum")) - 1) * size;
        return page(all.subList(Math.min(from, all.size()), all.size()), size);
    }

    private static JSONObject page(List<JSONObject> rest, int size) {
        JSONObject r = new JSONObject(true);
        r.put("rows", new ArrayList<>(rest.subList(0, Math.min(size, rest.size()))));
        r.put("hasNextPage", rest.size() > size);
        return r;
    }
}
