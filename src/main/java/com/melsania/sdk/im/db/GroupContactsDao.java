/*
 * Maps GroupContacts objects to the GROUP_CONTACTS table for greenDAO. The table holds only the
 * integer row id, so binding writes at most that id and reading restores only it. After an insert,
 * updateKeyAfterInsert sets the generated id on the entity. The base class then finds rows by that
 * key for updates, deletes and refreshes.
 */
package com.melsania.sdk.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melsania.sdk.im.db.model.GroupContacts;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_CONTACTS", in greenDAO's generated form. Group members (not used yet).
 */
public class GroupContactsDao extends AbstractDao<GroupContacts, Long> {

    public static final String TABLENAME = "GROUP_CONTACTS";

    /**
     * Properties of entity GroupContacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The single property has ordinal 0, which is slot 1 in bindValues and cursor index offset
         * in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public GroupContactsDao(DaoConfig config) {
        super(config);
    }

    public GroupContactsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement throws if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The row id is the only column, so each insert adds a row that holds nothing but a new
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CONTACTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CONTACTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupContacts entity) {
        // With a null id nothing is bound after the clear, so the insert leaves _id NULL and
        // SQLite assigns it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupContacts entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupContacts readEntity(Cursor cursor, int offset) {
        GroupContacts entity = new GroupContacts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupContacts entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupContacts entity, long rowId) {
        // Keeps the entity's id in step with its row; for example, the first insert into an empty
        // table usually returns 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupContacts entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupContacts entity) {
        // The base class's save uses this: an entity with an id is updated, and one without is
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
