package com.melsania.mofun;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gateway.Store;

/**
 * For the home tab's tests: goals and diaries put straight into the gateway replacement's store, as
 * the app's create flows leave them, the pages of a screen, and a finger pulling a list up past its end.
 */
public final class HomeData {
    private HomeData() {
    }

    /** A personal goal (type 10) of user 1, as ObjectiveInfo's objective part. */
    public static JSONObject goal(Store store, String name, String summary) {
        JSONObject o = new JSONObject(true);
        o.put("id", store.nextId());
        o.put("type", 10);
        o.put("name", name);
        o.put("summary", summary);
        o.put("playerCount", 1);
        o.put("duration", 30);
        o.put("beginDate", System.currentTimeMillis());
        store.goals.put(o.getLongValue("id"), o);
        return o;
    }

    /** A text diary of user 1 on the goal, as DiaryInfo, with likeNum likes; later ones are newer. */
    public static JSONObject diary(Store store, JSONObject goal, String content, int likeNum) {
        Store.User user = store.user(1);
        JSONObject d = new JSONObject(true);
        long id = store.nextId();
        d.put("diaryId", String.valueOf(id));
        d.put("userId", user.id);
        d.put("nick", user.nick);
        d.put("headImg", user.headImg);
        d.put("objectiveId", goal.getLongValue("id"));
        d.put("objectiveName", goal.getString("name"));
        d.put("objectiveType", goal.getIntValue("type"));
        d.put("content", content);
        d.put("imgList", new JSONArray());
        d.put("likeNum", likeNum);
        d.put("createTime", System.currentTimeMillis());
        store.diaries.put(id, d);
        return d;
    }

    /** A finger moving up over most of the view's height (on a pull-to-refresh layout scrolled to its end: load more). */
    public static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        float y0 = view.getHeight() * 0.8f, y1 = view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** The view of the screen's fragment of this type, at any depth (a home tab page, a search result tab). */
    public static View page(Activity activity, Class<? extends Fragment> type) {
        View view = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
        if (view == null) throw new AssertionError("no page " + type.getSimpleName());
        return view;
    }

    private static View find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            View view = type.isInstance(f) ? f.getView() : find(f.getChildFragmentManager(), type);
            if (view != null) return view;
        }
        return null;
    }
}
