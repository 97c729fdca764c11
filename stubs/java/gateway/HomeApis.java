// Part of the replacement for the app's server, which can't be had: the gateway replacement's home tab and search API
// group (the recommended goals are operator.json's "recommends" by position, each made a goal of the store at
// start-up; goals and diaries come from the store).
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class HomeApis {
    private HomeApis() {}

    static void register(Gateway g) {
        makeRecommendedGoals(g);
        g.api("mtop.alicp.mofun.objective.FrontRecommendService.listRecommends", "1.0",
                c -> Map.of("result", c.operator().getJSONObject("recommends").getJSONArray(c.data.getString("position"))));
        g.api("mtop.alicp.mofun.objective.objectiveService.mainObjectives", "1.0", c -> goals(c, o -> true));
        g.api("mtop.alicp.mofun.objective.FrontRecObjectiveService.searchObjs", "1.0",
                c -> goals(c, o -> has(o, "name", c) || has(o, "summary", c)));
        g.api("mtop.alicp.mofun.ugc.diary.homePageList", "1.0", c -> diaries(c, NEWEST, d -> true));
        g.api("mtop.alicp.mofun.ugc.diary.homePageHotList", "1.0",
                c -> diaries(c, Comparator.<JSONObject>comparingLong(d -> -(d.getLongValue("likeNum") + d.getLongValue("commentNum"))).thenComparing(NEWEST), d -> true));
        g.api("mtop.alicp.mofun.ugc.diary.homePageSearchList", "1.0",
                c -> diaries(c, NEWEST, d -> has(d, "content", c) || has(d, "objectiveName", c)));
    }

    /** Makes each recommendation (one goal for each eventId) a group goal of user 1 without a deposit, starting today,
     *  and sets its eventId to that goal's id. */
    private static void makeRecommendedGoals(Gateway g) {
        Map<Long, Long> made = new HashMap<>();
        String today = LocalDate.ofInstant(Instant.ofEpochSecond(g.now()), ZoneId.systemDefault()).toString();
        for (Object position : g.operator().getJSONObject("recommends").values()) {
            JSONArray list = (JSONArray) position;
            for (int i = 0; i < list.size(); i++) {
                JSONObject e = list.getJSONObject(i);
                e.put("eventId", made.computeIfAbsent(e.getLongValue("eventId"), k -> {
                    JSONObject d = new JSONObject(Map.of("type", GoalApis.MULTIPLE, "name", e.getString("eventName"), "summary", e.getString("extension"),
                            "picture", e.getString("mainPicUrl"), "beginDate", today, "duration", 30, "holidays", 5, "bettingAmount", 0));
                    Call c = new Call(g, "mtop.alicp.mofun.objective.objectiveService.create", "1.0", d, g.store().user(1), Map.of());
                    return ((JSONObject) GoalApis.create(c)).getLongValue("objectiveId");
                }));
            }
        }
    }

    private static final Comparator<JSONObject> NEWEST = Comparator.<JSONObject>comparingLong(d -> -d.getLongValue("createTime"))
            .thenComparingLong(d -> -d.getLongValue("diaryId"));

    /** BasePageWraper of the goals that are online and match, newest first. */
    static Object goals(Call c, Predicate<JSONObject> match) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : c.store().goals.values()) if (!o.getBooleanValue("offline") && match.test(o)) all.add(o);
        all.sort(Comparator.comparingLong(o -> -o.getLongValue("id")));
        return page(c, all);
    }

    /** BasePageWraper of the diaries that match, with the caller's likes, in the given order. */
    static Object diaries(Call c, Comparator<JSONObject> order, Predicate<JSONObject> match) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject d : c.store().diaries.values()) if (match.test(d)) all.add(UgcApis.seenBy(c, d));
        all.sort(order);
        return page(c, all);
    }

    /** Whether the record's field holds the call's keyword. */
    private static boolean has(JSONObject o, String field, Call c) {
        String text = o.getString(field);
        return text != null && text.contains(c.data.getString("keyword"));
    }

    /** One page of rows by pageNum (from 1) and pageSize, with the wrapper fields BasePageWraper reads. */
    static JSONObject page(Call c, List<JSONObject> all) {
        int num = Math.max(1, c.data.getIntValue("pageNum")), size = Math.max(1, c.data.getIntValue("pageSize")), from = (num - 1) * size;
        JSONObject r = new JSONObject(true);
        r.put("rows", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        r.put("pageIndex", num);
        r.put("pageSize", size);
        r.put("total", all.size());
        r.put("hasNextPage", from + size < all.size());
        return r;
    }
}
