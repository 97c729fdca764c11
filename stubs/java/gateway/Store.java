// Part of the replacement for the app's server, which can't be had: the gateway replacement's in-memory data.
// Later API groups add their records here (goals, diaries, comments, follows, wallet, messages...).
package gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    public static final class User {
        public final long id;
        public volatile String nick, headImg, sign = "";
        public volatile int gender, city;
        public volatile long birthday;
        /** Ids of the goals the user has; the goal APIs fill it. Not empty = existUserObjective 1. */
        public final List<Long> goals = new CopyOnWriteArrayList<>();
        /** Unread messages; the message APIs keep it. Above 0 = existNewMsg 1. */
        public volatile int unreadMessages;
        /** The user's messages, newest last: CommonMsgInfo objects {msgType, msgData, bizTime}. */
        public final List<JSONObject> messages = new CopyOnWriteArrayList<>();

        User(long id, String nick, String headImg) {
            this.id = id;
            this.nick = nick;
            this.headImg = headImg;
        }
    }

    private final Map<Long, User> users = new ConcurrentHashMap<>();
    /** Goals by id, each as the app reads it (ObjectiveInfo's objective part); the goal APIs write them. */
    public final Map<Long, JSONObject> goals = new ConcurrentHashMap<>();
    /** Diaries by id, each as the app reads it (DiaryInfo); written by ugc.diary.add. */
    public final Map<Long, JSONObject> diaries = new ConcurrentHashMap<>();
    /** Comments and replies by id; written by ugc.speak.add. */
    public final Map<Long, JSONObject> comments = new ConcurrentHashMap<>();
    /** Each goal's members and spectators by user id: {userId, role, signCount, lastSignDay (epoch day)}; the goal APIs write them. */
    public final Map<Long, Map<Long, JSONObject>> members = new ConcurrentHashMap<>();
    /** Deposit orders by id: {orderId, userId, objectiveId, amount, paid, done, goal (one still to be made)}; the payment side sets paid. */
    public final Map<Long, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final String defaultHeadImg;

    Store(String defaultHeadImg) { this.defaultHeadImg = defaultHeadImg; }

    /** The user with this id, created on first sight. */
    public User user(long id) { return users.computeIfAbsent(id, k -> new User(k, "user" + k, defaultHeadImg)); }

    /** A new id for a goal, diary, comment or any other record. */
    public long nextId() { return ids.incrementAndGet(); }

    /** The user with this id, or null if never seen. */
    public User find(long id) { return users.get(id); }
}
