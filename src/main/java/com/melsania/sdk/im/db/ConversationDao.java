/*
 * Maps Conversation objects to rows of the CONVERSATION table for greenDAO. Properties,
 * createTable, bindValues and readEntity share one column order (id, sid, name, avatar, isTop,
 * type, msg, modifyTime), so a change to one must be made in all of them. bindValues writes an
 * entity into an insert or update statement, and readEntity rebuilds one from a cursor row. After
 * an insert, updateKeyAfterInsert puts the new row id into the entity.
 */
package com.melsania.sdk.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melsania.sdk.im.db.model.Conversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION", in greenDAO's generated form. Conversations; the raw SQL of DBManager reads it as "conversation".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is column n of the table, slot n + 1 in bindValues and cursor index offset + n
         * in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        /**
         * IsTop, Type and ModifyTime are primitives, so they map to NOT NULL columns and are
         * always bound; an unset value is stored as 0.
         */
        public final static Property IsTop = new Property(4, int.class, "isTop", false, "IS_TOP");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Msg = new Property(6, String.class, "msg", false, "MSG");
        public final static Property ModifyTime = new Property(7, long.class, "modifyTime", false, "MODIFY_TIME");
    }

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes creation fail when the table already exists, which suits only a
        // database that is being created.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The SID index is not unique, so the table itself allows several conversations with the
        // same sid. Lookups by sid can use the index instead of scanning every row.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"NAME\" TEXT," + // 2: name
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"IS_TOP\" INTEGER NOT NULL," + // 4: isTop
                "\"TYPE\" INTEGER NOT NULL," + // 5: type
                "\"MSG\" TEXT," + // 6: msg
                "\"MODIFY_TIME\" INTEGER NOT NULL);");
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONVERSATION_SID ON \"CONVERSATION\"" +
                " (\"SID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Clears the previous bindings so that every nullable field skipped below is stored as
        // NULL rather than as an earlier conversation's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Without an id, slot 1 stays NULL and SQLite assigns a row id, usually one more than the
        // largest one in use.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getIsTop());
        stmt.bindLong(6, entity.getType());

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(7, msg);
        }
        // modifyTime is bound as a raw long, so whatever unit the caller uses is stored unchanged.
        stmt.bindLong(8, entity.getModifyTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Binds the same fields as the overload above, for Android's own statement type. Both
        // overloads must stay identical, or rows would differ depending on which path greenDAO
        // takes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getIsTop());
        stmt.bindLong(6, entity.getType());

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(7, msg);
        }
        stmt.bindLong(8, entity.getModifyTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // With offset 0, sid maps to column 1 and modifyTime to column 7. Nullable text columns
        // come back as null, while isTop, type and modifyTime are read directly because their
        // columns are NOT NULL.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.getInt(offset + 4), // isTop
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msg
            cursor.getLong(offset + 7) // modifyTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Fills an existing entity in the same column order as the constructor call above;
        // greenDAO's refresh of a loaded object relies on this.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsTop(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setMsg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModifyTime(cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Stores the row id so that the cached entity, and later updates or deletes, point at the
        // new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // The base class's save uses this to choose between update (id set) and insert (no id).
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
