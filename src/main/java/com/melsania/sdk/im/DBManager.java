/*
 * Holds the per-user greenDAO session for the IM module as a process-wide singleton and runs
 * message, conversation and contact queries over it. init stores the Context later used to open
 * databases. initDatabase opens one database file per user and refreshes the DAO fields, and the
 * query methods read those fields, so initDatabase has to run before them. Conversations are keyed
 * by sid, contacts by uid and messages by row id, and the add methods upsert on those keys.
 * getConversationList alone uses raw SQL, to join unread counts per session.
 */
package com.melsania.sdk.im;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melsania.sdk.im.db.ContactDao;
import com.melsania.sdk.im.db.ConversationDao;
import com.melsania.sdk.im.db.DBHelper;
import com.melsania.sdk.im.db.DaoMaster;
import com.melsania.sdk.im.db.DaoSession;
import com.melsania.sdk.im.db.GroupContactsDao;
import com.melsania.sdk.im.db.GroupDao;
import com.melsania.sdk.im.db.MessageDao;
import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.db.model.Conversation;
import com.melsania.sdk.im.db.model.Message;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.CustomMsgType;
import com.melsania.sdk.im.model.DiaryDetailsMsg;
import com.melsania.sdk.im.model.GoalDetailsMsg;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.MsgContent;
import com.melsania.sdk.im.model.PersonalDetailsMsg;
import com.melsania.sdk.im.model.SessionType;
import com.melsania.sdk.im.model.TextMsg;
import com.melsania.sdk.im.util.GsonUtil;
import com.melsania.sdk.im.util.LogUtil;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.facebook.stetho.Stetho;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class DBManager {

    private static final String TAG = "DBManager";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DBManager mInstance;
    private Context mContext;
    private DaoSession daoSession;

    private ConversationDao conversationDao;
    private MessageDao messageDao;
    private ContactDao contactDao;
    private GroupDao groupDao;
    private GroupContactsDao groupContactsDao;
    private DBHelper mHelper;

    private DBManager() {
    }

    public static DBManager getInstance() {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before initDatabase, which passes mContext to DBHelper.
     */
    public void init(Context context) {
        this.mContext = context;

        //Stetho库使用Chrome DevTools实时检查应用程序,便于调试
        Stetho.initializeWithDefaults(mContext);
    }

    /**
     * Calling this again switches users: the old helper is closed, a file such as im_42.db is
     * opened for userID "42", and all five DAOs are replaced, so every later query goes to the new
     * user's file.
     */
    public void initDatabase(String userID) {

        LogUtil.i(TAG, "initDatabase userId:" + userID);
        if (mHelper != null) {
            mHelper.close();
        }
        DBHelper helper = new DBHelper(mContext, "im_" + userID + ".db");
        mHelper = helper;
        SQLiteDatabase db = helper.getWritableDatabase();

        daoSession = new DaoMaster(db).newSession();
        LogUtil.i(TAG, "initDatabase daoSession:" + daoSession);

        conversationDao = daoSession.getConversationDao();
        messageDao = daoSession.getMessageDao();
        contactDao = daoSession.getContactDao();
        groupDao = daoSession.getGroupDao();
        groupContactsDao = daoSession.getGroupContactsDao();

        LogUtil.i(TAG, "initDatabase conversationDao:" + conversationDao);
        LogUtil.i(TAG, "initDatabase messageDao:" + messageDao);
        LogUtil.i(TAG, "initDatabase contactDao:" + contactDao);
        LogUtil.i(TAG, "initDatabase groupDao:" + groupDao);
        LogUtil.i(TAG, "initDatabase groupContactsDao:" + groupContactsDao);
    }

    /**
     * 消息部分
     */
    public Message addMessage(Message message) {
        // Upsert keyed by row id. A null id inserts the row and stores the generated id. A
        // non-null id updates the row if it exists, and otherwise inserts with that id kept. The
        // same object is returned with its id set.
        if (message.getId() == null) {
            long id = messageDao.insertOrReplace(message);
            message.setId(id);
        } else {
            Message messageNew = messageDao.queryBuilder().where(MessageDao.Properties.Id.eq(message.getId())).build().unique();
            if (messageNew != null) {
                message.setId(messageNew.getId());
                messageDao.update(message);
            } else {
                long id = messageDao.insertOrReplace(message);
                message.setId(id);
            }
        }
        return message;
    }

    public void updateMsgReadStatus(String sid) {
        // Loads every message of session sid and updates them one at a time.
        List<Message> list = messageDao.queryBuilder()
                .where(MessageDao.Properties.Sid.eq(sid))
                .list();
        for (Message message : list) {
            message.setIsRead(MessageInfo.MsgReadState.READ.getValue());
            messageDao.update(message);
        }
    }

    public List<Message> getMsgs(String sid, String seqId, int length) {
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        // Pages backward through a session. With seqId empty it returns the newest length messages
        // by SeqId descending; with seqId given, it returns only those below it. E.g. with length
        // 20, a first call with null gets the newest 20, and passing the smallest seqId of that
        // page then gets the next 20 older ones.
        return TextUtils.isEmpty(seqId) ? qb.where(MessageDao.Properties.Sid.eq(sid))
                .orderDesc(MessageDao.Properties.SeqId).limit(length).list() :
                qb.where(MessageDao.Properties.Sid.eq(sid), MessageDao.Properties.SeqId.lt(seqId))
                        .orderDesc(MessageDao.Properties.SeqId).limit(length).list();
    }

    public void delMsg(long id) {
        // Does nothing when no message has this id.
        Message message = messageDao.queryBuilder().where(MessageDao.Properties.Id.eq(id)).build().unique();
        if (message != null) {
            messageDao.delete(message);
        }
    }

    public void updateMsgReadStatus(long id) {
        Message message = messageDao.queryBuilder().where(MessageDao.Properties.Id.eq(id)).build().unique();
        if (message != null) {
            message.setIsRead(MessageInfo.MsgReadState.READ.getValue());
            messageDao.update(message);
        }
    }

    public int getReadStatusCount(String sid, MessageInfo.MsgReadState readState) {
        // Counts by loading the matching rows, unlike getUnreadMsgCount, which counts in SQL; a
        // null list yields 0.
        List<Message> list = messageDao.queryBuilder()
                .where(MessageDao.Properties.Sid.eq(sid), MessageDao.Properties.IsRead.eq(readState.getValue()))
                .list();
        return list != null ? list.size() : 0;
    }

    public Message getMsg(String uuid) {
        // unique() expects at most one message per uuid and returns null when none match.
        return messageDao.queryBuilder().where(MessageDao.Properties.Uuid.eq(uuid)).build().unique();
    }

    /**
     * 获取最大seqId的消息
     */
    public Message getMsgForMaxSeqId() {
        // Spans all sessions, not a single sid.
        return messageDao.queryBuilder()
                .orderDesc(MessageDao.Properties.SeqId)
                .limit(1).unique();
    }

    /**
     * 获取未读消息数
     */
    public long getUnreadMsgCount() {
        // Counts unread messages across every session in SQL, without loading rows.
        return messageDao.queryBuilder()
                .where(MessageDao.Properties.IsRead.eq(MessageInfo.MsgReadState.UNREAD.getValue())).count();
    }


    /**
     * 会话部分
     */

    public ArrayList<ConversationInfo> getConversationList() {
        // Left-joins each conversation to its count of unread messages grouped by sid, so
        // conversations with no unread messages still appear and IFNULL turns their missing count
        // into 0. Pinned conversations come first, then the most recently modified. The read-state
        // value is inlined into the SQL, which is why sqlArgs is empty.
        String sql = "SELECT A.*, IFNULL(B.UNREAD, 0) as UNREAD FROM conversation A " +
                "left outer join (SELECT " + MessageDao.Properties.Sid.columnName + ", COUNT(*) as UNREAD FROM message WHERE " +
                MessageDao.Properties.IsRead.columnName + "=" + MessageInfo.MsgReadState.UNREAD.getValue() +
                " GROUP BY " + MessageDao.Properties.Sid.columnName + ") B on " +
                "A." + ConversationDao.Properties.Sid.columnName + "=B." + MessageDao.Properties.Sid.columnName +
                " ORDER BY A." + ConversationDao.Properties.IsTop.columnName + " DESC, A." +
                ConversationDao.Properties.ModifyTime.columnName + " DESC;";
        String[] sqlArgs = new String[]{};
        ThaLog.i(TAG, "getConversationList daoSession:" + daoSession);
        Cursor cursor = null;
        // Without a session or database the cursor stays null and an empty list is returned
        // instead of an exception.
        if(daoSession != null) {
            ThaLog.i(TAG, "getConversationList daoSession getDatabase:" + daoSession.getDatabase());
            if (daoSession.getDatabase() != null) {
                cursor = daoSession.getDatabase().rawQuery(sql, sqlArgs);
            }
        }

        ArrayList<ConversationInfo> list = new ArrayList<>(10);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setId(cursor.getLong(cursor.getColumnIndex(ConversationDao.Properties.Id.columnName)));
                conversationInfo.setSid(cursor.getString(cursor.getColumnIndex(ConversationDao.Properties.Sid.columnName)));
                conversationInfo.setName(cursor.getString(cursor.getColumnIndex(ConversationDao.Properties.Name.columnName)));
                conversationInfo.setAvatar(cursor.getString(cursor.getColumnIndex(ConversationDao.Properties.Avatar.columnName)));

                int isTopState = cursor.getInt(cursor.getColumnIndex(ConversationDao.Properties.IsTop.columnName));
                ConversationInfo.TopState topState = ConversationInfo.TopState.UNTOP;
                // Any stored value other than TOP is read as UNTOP.
                if (isTopState == ConversationInfo.TopState.TOP.getValue()) {
                    topState = ConversationInfo.TopState.TOP;
                }
                conversationInfo.setIs_top(topState);

                int conversationType = cursor.getInt(cursor.getColumnIndex(ConversationDao.Properties.Type.columnName));
                SessionType sessionType = SessionType.PRIVATE;
                // Any stored type other than GROUP is read as PRIVATE.
                if (conversationType == SessionType.GROUP.getValue()) {
                    sessionType = SessionType.GROUP;
                }
                conversationInfo.setType(sessionType);

                String msg = cursor.getString(cursor.getColumnIndex(ConversationDao.Properties.Msg.columnName));
                ConversationInfo.Msg msgBean = new ConversationInfo.Msg();
                try {
                    // The msg column holds JSON, and each field is copied only when present. A
                    // JSONException stops parsing but keeps the fields already set, and the
                    // conversation is still listed.
                    JSONObject msgObject = new JSONObject(msg);
                    if (msgObject.has("nick")) {
                        msgBean.setNick(msgObject.optString("nick"));
                    }
                    if (msgObject.has("timestamp")) {
                        msgBean.setTimestamp(msgObject.optString("timestamp"));
                    }
                    if (msgObject.has("body")) {
                        String body = msgObject.optString("body");
                        JSONObject bodyObject = new JSONObject(body);
                        MsgContent content = null;
                        // The body's type picks the model class: the three custom types map to
                        // their own classes, an unrecognized type leaves the body null, and a body
                        // with no type is read as TextMsg.
                        if (bodyObject.has("type")) {
                            int type = bodyObject.optInt("type");
                            if (type == CustomMsgType.PERSONAL_DETAILS.getValue()) {
                                content = GsonUtil.fromJsonString(body, PersonalDetailsMsg.class);
                            } else if (type == CustomMsgType.GOAL_DETAILS.getValue()) {
                                content = GsonUtil.fromJsonString(body, GoalDetailsMsg.class);
                            } else if (type == CustomMsgType.DIARY_DETAILS.getValue()) {
                                content = GsonUtil.fromJsonString(body, DiaryDetailsMsg.class);
                            }
                        } else {
                            content = GsonUtil.fromJsonString(body, TextMsg.class);
                        }
                        msgBean.setBody(content);
                    }
                    if (msgObject.has("status")) {
                        msgBean.setStatus(msgObject.optInt("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                conversationInfo.setMsg(msgBean);
                conversationInfo.setModifyTime(cursor.getLong(cursor.getColumnIndex(ConversationDao.Properties.ModifyTime.columnName)));
                // UNREAD is the alias produced by the joined subquery.
                int unReadStatus = cursor.getInt(cursor.getColumnIndex("UNREAD"));
                conversationInfo.setUnread(unReadStatus);

                list.add(conversationInfo);
            }
            } finally {
                // Closed in finally, so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        return list;
    }

    public Conversation getConversation(String sid) {
        // Returns null when no conversation has this sid.
        return conversationDao.queryBuilder()
                .where(ConversationDao.Properties.Sid.eq(sid))
                .build()
                .unique();
    }

    public void delConversation(String sid) {
        Conversation conversation = conversationDao.queryBuilder()
                .where(ConversationDao.Properties.Sid.eq(sid))
                .build()
                .unique();
        if (conversation != null) {
            conversationDao.delete(conversation);
        }
    }

    public void updateConversationToTop(String sid, ConversationInfo.TopState topState) {
        // Does nothing when no conversation has this sid.
        Conversation conversation = conversationDao.queryBuilder()
                .where(ConversationDao.Properties.Sid.eq(sid))
                .build()
                .unique();
        if (conversation != null) {
            conversation.setIsTop(topState.getValue());
            conversationDao.update(conversation);
        }
    }

    public Conversation addConversation(Conversation conversation) {
        // Upsert keyed by sid. An existing row's id is copied onto the argument, so update
        // overwrites that row instead of adding a duplicate; otherwise the row is inserted and its
        // new id stored.
        Conversation conversationNew = conversationDao.queryBuilder()
                .where(ConversationDao.Properties.Sid.eq(conversation.getSid()))
                .build()
                .unique();
        if (conversationNew != null) {
            conversation.setId(conversationNew.getId());
            conversationDao.update(conversation);
        } else {
            long insertId = conversationDao.insertOrReplace(conversation);
            conversation.setId(insertId);
        }
        return conversation;
    }

    public void updateConversation(Conversation conversation) {
        // greenDAO updates by primary key, so the conversation must already carry an id, e.g. one
        // obtained from getConversation or addConversation.
        conversationDao.update(conversation);
    }

    /**
     * 联系人部分
     */

    public Contact getContact(long uid) {
        return contactDao.queryBuilder()
                .where(ContactDao.Properties.Uid.eq(uid))
                .build()
                .unique();
    }

    public Contact addContact(Contact contact) {
        // Same upsert pattern as addConversation, keyed by uid instead of sid.
        Contact contactNew = contactDao.queryBuilder()
                .where(ContactDao.Properties.Uid.eq(contact.getUid()))
                .build()
                .unique();
        if (contactNew != null) {
            contact.setId(contactNew.getId());
            contactDao.update(contact);
        } else {
            long insertId = contactDao.insertOrReplace(contact);
            contact.setId(insertId);
        }
        return contact;
    }
}
