package com.melsania.mofun.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsania.thanos.utils.R;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;
import gateway.Store;

/** Data the diary tests put into the gateway replacement's Store, and what they read off the screen. */
final class Ugc {
    private Ugc() {
    }

    /** A diary by the user, with pictures from the gateway's files (DiaryInfo JSON); returns its id. */
    static long diary(Gateway g, long userId, String content, String... pictures) {
        Store.User u = g.store().user(userId);
        long id = g.store().nextId();
        JSONArray imgs = new JSONArray();
        for (String p : pictures) imgs.add(new JSONObject(java.util.Map.of("imgUrl", g.baseUrl() + "/files/" + p, "imgWidth", "64", "imgHeight", "64")));
        JSONObject d = new JSONObject(true);
        d.put("diaryId", String.valueOf(id));
        d.put("userId", u.id);
        d.put("nick", u.nick);
        d.put("headImg", u.headImg);
        d.put("objectiveId", 1);
        d.put("objectiveName", "每天跑步五公里");
        d.put("objectiveType", 10);
        d.put("content", content);
        d.put("imgList", imgs);
        d.put("signCount", 3);
        d.put("createTime", System.currentTimeMillis());
        g.store().diaries.put(id, d);
        return id;
    }

    /** A comment by the user on the diary, in UgcApis' record form; returns its id. */
    static long comment(Gateway g, long diaryId, long userId, String content) {
        long id = g.store().nextId();
        JSONObject s = new JSONObject(true);
        s.put("speakId", String.valueOf(id));
        s.put("targetType", 2);
        s.put("targetId", String.valueOf(diaryId));
        s.put("content", content);
        s.put("speakTime", System.currentTimeMillis());
        s.put("speakUserId", userId);
        g.store().comments.put(id, s);
        JSONObject d = g.store().diaries.get(diaryId);
        d.put("commentNum", d.getIntValue("commentNum") + 1);
        return id;
    }

    /** A reply by the user to the diary's comment, in UgcApis' record form. */
    static void reply(Gateway g, long commentId, long userId, String content) {
        long id = g.store().nextId();
        JSONObject s = new JSONObject(true);
        s.put("speakId", String.valueOf(id));
        s.put("targetType", 1);
        s.put("targetId", String.valueOf(commentId));
        s.put("remarkId", String.valueOf(commentId));
        s.put("content", content);
        s.put("speakTime", System.currentTimeMillis());
        s.put("speakUserId", userId);
        g.store().comments.put(id, s);
        JSONObject c = g.store().comments.get(commentId);
        c.put("replyCount", c.getIntValue("replyCount") + 1);
        JSONObject d = g.store().diaries.get(c.getLongValue("targetId"));
        d.put("commentNum", d.getIntValue("commentNum") + 1);
    }

    /** The texts of the TextViews under the view, in layout order. */
    static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && v.isShown()) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    static List<String> texts(View v) {
        return texts(v, new ArrayList<>());
    }

    /** The views of a type under the view, in layout order. */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
        return into;
    }

    /** The title of the app's last toast (ToastUtil's own view). */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg_title)).getText().toString();
    }
}
