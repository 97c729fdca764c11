// Part of the replacement for the app's server, which can't be had: the diary, comment and like API group.
// Diaries are the Store's (DiaryInfo JSON); comments and replies are kept in the Store's comments as
// {speakId, targetType, targetId, remarkId, content, speakTime, speakUserId, replyCount, likeCount}
// (targetType 2 = on a diary, 1 = a reply to a comment or reply; remarkId = the diary comment a reply belongs to).
// Lists are newest first, paged by cursor: nextPos is the last row's speakId. A comment, reply or like on another
// user's diary or speak adds a comment (CommentInfo) or like (LikeInfo) item to that user's message center.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class UgcApis {
    static final String ENCRYPT = "mtop.alicp.mofun.ugc.encrypt.encrypt";
    private static final int COMMENT = 1, DIARY = 2; // the app's CommentType / LikeType values

    private final Gateway g;

    private UgcApis(Gateway g) { this.g = g; }

    static void register(Gateway g) {
        UgcApis u = new UgcApis(g);
        g.api("mtop.alicp.mofun.ugc.diary.getById", "1.0", u::getById);
        g.api("mtop.alicp.mofun.ugc.speak.add", "1.0", u::add);
        g.api("mtop.alicp.mofun.ugc.speak.getPostRemarkPage", "1.0", u::getPostRemarkPage);
        g.api("mtop.alicp.mofun.ugc.speak.getRemarkDetail", "1.0", u::getRemarkDetail);
        g.api("mtop.alicp.mofun.ugc.like.like", "1.0", u::like);
    }

    /** DiaryInfo with the caller's like and diaryIdEncrypt (through ugc.encrypt.encrypt); BIZ_DIARY_NOT_ONLINE when unknown. */
    private Object getById(Call c) {
        JSONObject d = find(c.store().diaries, c.data.getString("diaryId"));
        if (d == null) throw new ApiError("BIZ_DIARY_NOT_ONLINE", "日记已下线");
        JSONObject r = seenBy(c, d);
        try {
            Object enc = g.handler(ENCRYPT, "1.0").handle(new Call(g, ENCRYPT, "1.0", new JSONObject(Map.of("content", d.getString("diaryId"))), c.userOrNull(), c.fields));
            r.put("diaryIdEncrypt", enc instanceof String && ((String) enc).startsWith("\"") ? JSON.parse((String) enc) : enc);
        } catch (ApiError e) {
            r.remove("diaryIdEncrypt"); // no share link for this caller
        }
        return r;
    }

    /** A comment on a diary (targetType 2) or a reply to a comment or reply (1); answers {speakId}. */
    private Object add(Call c) {
        Store.User u = c.user();
        String content = c.data.getString("content"), targetId = c.data.getString("targetId");
        int type = c.data.getIntValue("targetType");
        if (content == null || content.isBlank()) throw new ApiError("BIZ_CONTENT_EMPTY", "评论内容不能为空");
        JSONObject target = type == DIARY ? find(c.store().diaries, targetId) : type == COMMENT ? find(c.store().comments, targetId) : null;
        if (target == null) throw new ApiError("BIZ_TARGET_NOT_EXIST", "评论的内容不存在");
        long id = c.store().nextId();
        JSONObject s = new JSONObject(true);
        s.put("speakId", String.valueOf(id));
        s.put("targetType", type);
        s.put("targetId", targetId);
        s.put("content", content);
        s.put("speakTime", System.currentTimeMillis());
        s.put("speakUserId", u.id);
        s.put("replyCount", 0);
        s.put("likeCount", 0);
        JSONObject diary = target;
        if (type == COMMENT) {
            String remarkId = target.getIntValue("targetType") == DIARY ? targetId : target.getString("remarkId");
            s.put("remarkId", remarkId);
            JSONObject remark = find(c.store().comments, remarkId);
            remark.put("replyCount", remark.getIntValue("replyCount") + 1);
            diary = find(c.store().diaries, remark.getString("targetId"));
        }
        c.store().comments.put(id, s);
        if (diary != null) diary.put("commentNum", diary.getIntValue("commentNum") + 1);
        JSONObject msg = new JSONObject(true); // CommentInfo for the diary's or the replied speak's author
        msg.put("diaryInfo", diary);
        if (type == COMMENT) msg.put("mySpeakInfo", speakInfo(c, target));
        msg.put("speakInfo", speakInfo(c, s));
        msg.put("objectiveName", diary == null ? null : diary.getString("objectiveName"));
        MsgApis.add(c, target.getLongValue(type == DIARY ? "userId" : "speakUserId"), 1, msg);
        return Map.of("speakId", s.getString("speakId"));
    }

    /** CommonPageModel of a diary's comments (PostRemarkInfo). */
    private Object getPostRemarkPage(Call c) {
        String diaryId = c.data.getString("diaryId");
        return page(c, s -> s.getIntValue("targetType") == DIARY && s.getString("targetId").equals(diaryId), false);
    }

    /** {remark: PostRemarkInfo (when needRemark), replyPage: CommonPageModel of its replies}. */
    private Object getRemarkDetail(Call c) {
        String speakId = c.data.getString("speakId");
        JSONObject remark = find(c.store().comments, speakId);
        if (remark == null) throw new ApiError("BIZ_TARGET_NOT_EXIST", "评论不存在");
        JSONObject r = new JSONObject(true);
        if (c.data.getBooleanValue("needRemark")) r.put("remark", row(c, remark, false));
        r.put("replyPage", page(c, s -> speakId.equals(s.getString("remarkId")), true));
        return r;
    }

    /** One like per user and target; the target's count goes up once. */
    private Object like(Call c) {
        int type = c.data.getIntValue("targetType");
        String id = c.data.getString("targetId");
        JSONObject target = type == DIARY ? find(c.store().diaries, id) : type == COMMENT ? find(c.store().comments, id) : null;
        if (target == null) throw new ApiError("BIZ_TARGET_NOT_EXIST", "点赞的内容不存在");
        if (!c.store().likes.add(type + ":" + id + ":" + c.user().id)) throw new ApiError("BIZ_HAS_LIKED", "已经赞过了");
        String count = type == DIARY ? "likeNum" : "likeCount";
        target.put(count, target.getIntValue(count) + 1);
        JSONObject diary = target;
        if (type == COMMENT) {
            JSONObject remark = target.getIntValue("targetType") == DIARY ? target : find(c.store().comments, target.getString("remarkId"));
            diary = remark == null ? null : find(c.store().diaries, remark.getString("targetId"));
        }
        JSONObject msg = new JSONObject(true); // LikeInfo for the diary's or the speak's author
        msg.put("diaryInfo", diary);
        msg.put("likeUserId", c.user().id);
        msg.put("likeUserName", c.user().nick);
        msg.put("likeUserImg", c.user().headImg);
        msg.put("likeTime", c.gateway.now() * 1000);
        msg.put("objectiveName", diary == null ? null : diary.getString("objectiveName"));
        MsgApis.add(c, target.getLongValue(type == DIARY ? "userId" : "speakUserId"), 2, msg);
        return new JSONObject();
    }

    private JSONObject page(Call c, Predicate<JSONObject> filter, boolean replies) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject s : c.store().comments.values()) if (filter.test(s)) all.add(s);
        all.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("speakId")).reversed());
        String startPos = c.data.getString("startPos");
        int from = 0, size = Math.max(1, c.data.getIntValue("pageSize"));
        if (startPos != null && !startPos.isEmpty()) while (from < all.size() && all.get(from).getLongValue("speakId") >= Long.parseLong(startPos)) from++;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : all.subList(from, Math.min(from + size, all.size()))) rows.add(row(c, s, replies));
        JSONObject r = new JSONObject(true);
        r.put("rows", rows);
        r.put("hasNextPage", from + size < all.size());
        r.put("nextPos", rows.isEmpty() ? "" : rows.get(rows.size() - 1).getString("speakId"));
        return r;
    }

    /** A comment as PostRemarkInfo, or a reply as RemarkDetailInfo.RowsBean (speakType 2 to the comment, 3 to a reply). */
    private JSONObject row(Call c, JSONObject s, boolean reply) {
        Store.User u = c.store().user(s.getLongValue("speakUserId"));
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"speakId", "content", "speakTime", "speakUserId", "likeCount"}) r.put(k, s.get(k));
        r.put("speakUserName", u.nick);
        r.put("speakUserImg", u.headImg);
        r.put("like", liked(c, COMMENT, s.getString("speakId")));
        if (reply) {
            JSONObject to = find(c.store().comments, s.getString("targetId"));
            r.put("speakType", s.getString("targetId").equals(s.getString("remarkId")) ? 2 : 3);
            r.put("toUserId", to.getLongValue("speakUserId"));
            r.put("toUserName", c.store().user(to.getLongValue("speakUserId")).nick);
        } else {
            r.put("replyCount", s.getIntValue("replyCount"));
        }
        return r;
    }

    /** A speak record as the message center's SpeakInfo (speakType 1 on a diary, 2 to the comment, 3 to a reply). */
    private static JSONObject speakInfo(Call c, JSONObject s) {
        Store.User u = c.store().user(s.getLongValue("speakUserId"));
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"speakId", "content", "speakTime", "speakUserId"}) r.put(k, s.get(k));
        r.put("speakType", s.getIntValue("targetType") == DIARY ? 1 : s.getString("targetId").equals(s.getString("remarkId")) ? 2 : 3);
        r.put("speakUserName", u.nick);
        r.put("speakUserImg", u.headImg);
        return r;
    }

    /** A copy of the diary with the caller's like, as the diary APIs and lists answer it. */
    static JSONObject seenBy(Call c, JSONObject d) {
        JSONObject r = (JSONObject) d.clone();
        r.put("like", liked(c, DIARY, d.getString("diaryId")));
        return r;
    }

    private static boolean liked(Call c, int type, String id) {
        Store.User u = c.userOrNull();
        return u != null && c.store().likes.contains(type + ":" + id + ":" + u.id);
    }

    private static JSONObject find(Map<Long, JSONObject> records, String id) {
        try {
            return id == null ? null : records.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
