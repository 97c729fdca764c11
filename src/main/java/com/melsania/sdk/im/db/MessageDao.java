/*
 * Maps Message objects to rows of the MESSAGE table for greenDAO. Properties, createTable, both
 * bindValues overloads and both readEntity methods share one eleven-column order, from id at
 * position 0 to isListen at 10, so any new or moved field must change in all of them. Messages are
 * indexed by sid, so a conversation's messages can be found without a full scan, and uuid is
 * unique across the table. After an insert, updateKeyAfterInsert hands the generated row id back
 * to the entity.
 */
package com.melsania.sdk.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melsania.sdk.im.db.model.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE", in greenDAO's generated form. Messages of the conversations; the raw SQL of DBManager reads it as "message".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n means column n, statement slot n + 1 and cursor index offset + n; for example,
         * Uid is column 6, slot 7 and offset + 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        /**
         * SeqId is a String here but its column is INTEGER, so what SQLite stores depends on the
         * text.
         */
        public final static Property SeqId = new Property(4, String.class, "seqId", false, "SEQ_ID");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Uid = new Property(6, long.class, "uid", false, "UID");
        public final static Property Uname = new Property(7, String.class, "uname", false, "UNAME");
        /**
         * Status, IsRead and IsListen are ints in NOT NULL columns and are always bound, so an
         * unset flag is stored as 0.
         */
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property IsRead = new Property(9, int.class, "isRead", false, "IS_READ");
        public final static Property IsListen = new Property(10, int.class, "isListen", false, "IS_LISTEN");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes both CREATE TABLE and CREATE INDEX fail on an existing table or
        // index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Under SQLite's INTEGER affinity, a seqId such as "10" is stored as the number 10 and
        // sorts after 9, whereas as text it would sort before "9". Text that is not a plain
        // integer, such as "1a", is stored as text.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"UUID\" TEXT," + // 2: uuid
                "\"BODY\" TEXT," + // 3: body
                "\"SEQ_ID\" INTEGER," + // 4: seqId, a String kept as a number so that it sorts as one
                "\"TIME\" INTEGER NOT NULL," + // 5: time
                "\"UID\" INTEGER NOT NULL," + // 6: uid
                "\"UNAME\" TEXT," + // 7: uname
                "\"STATUS\" INTEGER NOT NULL," + // 8: status
                "\"IS_READ\" INTEGER NOT NULL," + // 9: isRead
                "\"IS_LISTEN\" INTEGER NOT NULL);");
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_SID ON \"MESSAGE\"" +
                " (\"SID\" ASC);");
        // Only one row may hold a given uuid, so inserting a message whose uuid is already stored
        // fails on the constraint. Rows with a NULL uuid do not collide, because SQLite treats
        // NULLs in a unique index as distinct.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_UUID ON \"MESSAGE\"" +
                " (\"UUID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clearing first makes each skipped null field bind as NULL instead of keeping the
        // previous message's value in the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }

        // seqId is bound as text; the INTEGER column turns it into a number when it reads as one.
        String seqId = entity.getSeqId();
        if (seqId != null) {
            stmt.bindString(5, seqId);
        }
        // time and uid are primitives and are always bound, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getUid());

        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(8, uname);
        }
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getIsRead());
        stmt.bindLong(11, entity.getIsListen());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Uses the same order as the overload above, for Android's own statement type; the two
        // overloads must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }

        String seqId = entity.getSeqId();
        if (seqId != null) {
            stmt.bindString(5, seqId);
        }
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getUid());

        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(8, uname);
        }
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getIsRead());
        stmt.bindLong(11, entity.getIsListen());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 10. seqId is read with getString, so a stored 10 comes
        // back as "10".
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // seqId
            cursor.getLong(offset + 5), // time
            cursor.getLong(offset + 6), // uid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uname
            cursor.getInt(offset + 8), // status
            cursor.getInt(offset + 9), // isRead
            cursor.getInt(offset + 10) // isListen
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of an existing message in the same order; greenDAO's refresh of a
        // loaded entity relies on this.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeqId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setUid(cursor.getLong(offset + 6));
        entity.setUname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setIsRead(cursor.getInt(offset + 9));
        entity.setIsListen(cursor.getInt(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Gives the entity its new row id so that later updates and deletes by key reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // True once an insert has set the id or the caller has supplied one. The base class's save
        // then updates such a message rather than inserting it again.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
