// Part of the replacement for the app's server, which can't be had: the gateway replacement's in-memory data.
// Later API groups add their records here (goals, diaries, comments, follows, wallet, messages...).
package gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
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
        /** Per msgType (1..5), how many of the user's messages of that kind the user has seen; the message
         *  APIs keep it. Unseen messages = existNewMsg 1. */
        public final int[] seenMessages = new int[6];
        /** The user's messages, newest last: CommonMsgInfo objects {msgType, msgData, bizTime}. */
        public final List<JSONObject> messages = new CopyOnWriteArrayList<>();
        /** Ids this user follows and ids following this user, newest first; the people APIs keep them. */
        public final List<Long> follows = new CopyOnWriteArrayList<>(), fans = new CopyOnWriteArrayList<>();
        /** Notification switches by key (1..5): 1 open, 2 closed; a key not set is open. */
        public final Map<Integer, Integer> switches = new ConcurrentHashMap<>();
        /** Wallet: balance in fen, flows (WalletFlowDTO objects, newest last), the bound Alipay account's name or null. */
        public volatile int balance;
        public final List<JSONObject> flows = new CopyOnWriteArrayList<>();
        public volatile String alipayName;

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
    /** "targetType:targetId:userId" of each like; written by ugc.like.like. */
    public final Set<String> likes = ConcurrentHashMap.newKeySet();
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
