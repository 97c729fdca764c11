/*
 * Exercises AliDB over a SQLite-backed CipherDB. It runs synchronous and callback forms of updates
 * and queries, maps a constraint violation to its error code, and reopens with a higher version to
 * fire the upgrade callback. It also runs transactions once the pool is cut to one connection.
 * Callback results land in a BlockingQueue polled with a timeout, so a missing answer fails the
 * test rather than hanging it.
 */
package com.taobao.android.alivfsdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.android.cipherdb.CipherErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** AliDB over CipherDB, whose native library is the SQLite shadow in stubs/ (robolectric.properties). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class AliDBTest {
    @Test
    public void writesReadsUpdatesAndUpgrades() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The database lives under a subdirectory of the app's files directory.
        String path = new File(app.getFilesDir(), "alidb/goals.db").getPath();
        List<String> upgrades = new ArrayList<>();
        // Each upgrade is recorded as "old>new" so their order can be compared later.
        IUpgradeCallback upgrade = (db, oldVersion, newVersion) -> upgrades.add(oldVersion + ">" + newVersion);
        // create's second argument (the connection count) becomes the schema version
        AliDB db = AliDB.create(path, 1, "key", upgrade);
        // The synchronous form returns its result directly; a null aliDBError means success.
        assertNull(db.execUpdate("CREATE TABLE goal (id INTEGER PRIMARY KEY, title TEXT, days INTEGER)").aliDBError);
        assertNull(db.execUpdate("INSERT INTO goal VALUES (?, ?, ?)", new Object[]{1, "跑步", 30}).aliDBError);

        BlockingQueue<AliDBExecResult> done = new LinkedBlockingQueue<>();
        // The callback form accepts a long parameter as readily as an int.
        db.execUpdate("INSERT INTO goal VALUES (?, ?, ?)", new Object[]{2, "读书", 7L}, done::add);
        assertNull(done.poll(5, TimeUnit.SECONDS).aliDBError);
        // Id 1 already exists, so the primary key rejects the row and the error code is
        // CIPHERDB_SQLITE_CONSTRAINT.
        db.execUpdate("INSERT INTO goal VALUES (?, ?, ?)", new Object[]{1, "重复", 1}, done::add);
        AliDBError error = done.poll(5, TimeUnit.SECONDS).aliDBError;
        assertEquals(CipherErrorCode.CIPHERDB_SQLITE_CONSTRAINT, error.errorCode);
        db.execUpdate("UPDATE goal SET days = days + ? WHERE id = ?", new Object[]{1, 2}, done::add);
        assertNull(done.poll(5, TimeUnit.SECONDS).aliDBError);

        // Columns of the result set are read by zero-based index.
        db.execQuery("SELECT title, days FROM goal WHERE id = ?", new Object[]{2}, done::add);
        AliResultSet rs = done.poll(5, TimeUnit.SECONDS).aliResultSet;
        assertTrue(rs.next());
        assertEquals("读书", rs.getString(0));
        assertEquals(8, rs.getInt(1));
        assertFalse(rs.next());
        rs.close();
        // The result set is closed before the connections, and closeConnections answers 0 here.
        assertEquals(0, db.closeConnections());

        // Reopening at version 2 runs the callback again, so the list holds 0>1 from the first
        // create and 1>2 from this one; rows from version 1 are kept.
        db = AliDB.create(path, 2, "key", upgrade);
        assertEquals(Arrays.asList("0>1", "1>2"), upgrades);
        AliDBExecResult all = db.execQuery("SELECT id, title FROM goal ORDER BY id");
        List<String> rows = new ArrayList<>();
        while (all.aliResultSet.next()) {
            rows.add(all.aliResultSet.getLong(0) + ":" + all.aliResultSet.getString(1));
        }
        all.aliResultSet.close();
        assertEquals(Arrays.asList("1:跑步", "2:读书"), rows);

        // a transaction on one connection: AliDB sends each statement from whichever pool thread is free
        assertEquals(1, db.setDbConnectionCount(1));
        // The rounds insert ids 10, 11 then 12, 13 then 14, 15: six rows added to the earlier two.
        for (int round = 0; round < 3; round++) {
            update(db, "BEGIN");
            update(db, "INSERT INTO goal VALUES (?, ?, ?)", 10 + 2 * round, "早起", 21);
            update(db, "INSERT INTO goal VALUES (?, ?, ?)", 11 + 2 * round, "早睡", 21);
            update(db, "COMMIT");
        }
        update(db, "BEGIN");
        // The delete would remove ids 1, 2, 10 and 11, but ROLLBACK undoes it, so the count stays
        // 2 + 6 = 8.
        update(db, "DELETE FROM goal WHERE id < ?", 12);
        update(db, "ROLLBACK");
        AliDBExecResult count = db.execQuery("SELECT COUNT(*) FROM goal");
        assertTrue(count.aliResultSet.next());
        assertEquals(8, count.aliResultSet.getInt(0));
        count.aliResultSet.close();
        db.closeConnections();
    }

    /** Sent after the last one answered, as a caller waiting on each result does; fails rather than hangs. */
    private static void update(AliDB db, String sql, Object... parameters) throws InterruptedException {
        BlockingQueue<AliDBExecResult> done = new LinkedBlockingQueue<>();
        db.execUpdate(sql, parameters, done::add);
        // poll returns null after five seconds without an answer, and assertNotNull then reports
        // it under the statement's text.
        AliDBExecResult result = done.poll(5, TimeUnit.SECONDS);
        assertNotNull(sql + " answered", result);
        assertNull(sql, result.aliDBError);
    }
}
