/*
 * Keeps one local SQLite store of per-app scan results (names, install times, file and signature
 * digests, virus verdicts) and converts between its rows and AppVirusScanInfo objects. getInstance
 * creates one shared object, and its DbOpenHelper calls back into createTables and upgradeTables.
 * Every helper that opens the database takes the lock on the AppVirusDb class, so threads are
 * serialized on it. Batch work goes through runInTransaction, which runs a DbTask such as
 * DeleteTask that calls back into deleteRows or upsertRow on this object. close releases the
 * helper and clears the shared instance.
 */
package com.ali.money.shield.mssdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppVirusDb {
	
	/**
	 * Schema version given to the helper; raising it makes the helper call upgradeTables with the
	 * old and new values the next time the database is opened.
	 */
	private static final int VERSION = 1;
	private SQLiteOpenHelper dbHelper;
	/**
	 * Shared object set by getInstance and cleared by close.
	 */
	private static AppVirusDb instance;
	private boolean initialized;
	
	// Returns the id of the matching row, or -1 when none is found or the query fails.
	private int queryId(String table, String pkg) {
		Cursor cs = null;
		int id = -1;
		try {
			cs = queryRows(table, new String[] {}, "", new String[] {}, null, null, null);
			// Only the first row of the cursor is read, and any exception is swallowed, so a
			// failed query looks the same as no match and upsertRow then takes the insert path.
			if (null != cs && cs.moveToFirst()) {
				id = cs.getInt(cs.getColumnIndex(""));
			}
		} catch (Exception e) {
		} finally {
			// Closing in finally releases the cursor even when getInt throws.
			if (null != cs) {
				cs.close();
			}
		}
		return id;
	}
	
	int deleteRows(String table, String whereClause, String[] whereArgs) {
		// Returns the number of rows removed, or 0 when no writable database is returned; the
		// class lock is reentrant, so a DbTask calling this inside runInTransaction does not block
		// itself.
		synchronized (AppVirusDb.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			return db != null ? db.delete(table, whereClause, whereArgs) : 0;
		}
	}
	
	private long insertRow(String table, ContentValues values) {
		synchronized (AppVirusDb.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// SQLiteDatabase.insert returns the new row id, or -1 on error.
			return db != null ? db.insert(table, null, values) : -1L;
		}
	}
	
	private long updateRow(String table, ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (AppVirusDb.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Returns the number of rows changed, or -1 when no writable database is returned.
			return db != null ? db.update(table, values, whereClause, whereArgs) : -1L;
		}
	}
	
	private Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		synchronized (AppVirusDb.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The cursor outlives the lock and is read after it is released; callers must close
			// it.
			return db != null ? db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy) : null;
		}
	}

	public static AppVirusDb getInstance(Context context) {
		if (instance == null) {
			synchronized (AppVirusDb.class) {
				// Checking again inside the lock means two threads that both passed the first
				// check still create only one instance.
				if (instance == null) {
					instance = new AppVirusDb(context);
				}
			}
		}
		return instance;
	}
	
	void createTables(SQLiteDatabase db) {
		DbSchema.createTables(db);
	}
	
	void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.log("MS-SDK", "SQLiteDatabase onUpgrade old=" + oldVersion + ", new=" + newVersion);
		DbSchema.upgradeTables(db, oldVersion, newVersion);
	}

	private AppVirusDb(Context context) {
		// The helper receives this object as its owner so that its onCreate and onUpgrade reach
		// createTables and upgradeTables.
		dbHelper = new DbOpenHelper(this, context, "", null, VERSION);
		initialized = false;
	}
    
	private boolean runInTransaction(DbTask dbTask) {
		boolean suc = false;
		synchronized (AppVirusDb.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// The task runs while this thread holds both the class lock and the transaction;
				// the transaction is marked successful only when execute returns normally, so an
				// exception rolls back every change the task made and the method returns false.
				dbTask.execute(this);
				db.setTransactionSuccessful();
				suc = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			return suc;
		}
	}
	
	// Inserts the row, or updates it when a row with the same key already exists.
	final long upsertRow(String table, ContentValues fields) {
		synchronized (AppVirusDb.class) {
			long ret = -1L;
			if (dbHelper.getWritableDatabase() != null) {
				int id = queryId(table, fields.getAsString(""));
				// Returns the new row id on insert, the existing id when the update touched at
				// least one row, or -1 when there is no database, the insert fails or the update
				// changes nothing; e.g. queryId gives 7 and one row is updated, so 7 is returned.
				if (-1 == id) {
					ret = insertRow(table, fields);
				} else if (updateRow(table, fields, "", new String[0]) > 0) {
					ret = id;
				}
			}
			return ret;
		}
	}
	
	final ContentValues toContentValues(AppVirusScanInfo item) {
		// A null item gives null, which insertAppInfo treats as nothing to store.
		if (item == null) return null;
        ContentValues values = new ContentValues();
        values.put("", item.appName);
        values.put("", item.pkgName);
        values.put("", item.sourceDir);
        values.put("", Integer.valueOf(item.verCode));
        values.put("", Long.valueOf(item.firstInstallTime));
        values.put("", Long.valueOf(item.latestUpdateTime));
        values.put("", item.fileMD5String);
        values.put("", item.sigMD5String);
        values.put("", Long.valueOf(item.fileSize));
        // Booleans are stored as 1 or 0; getAllInstalledApps maps any nonzero value back to true.
        values.put("", Integer.valueOf(item.isVirus ? 1 : 0));
        values.put("", Integer.valueOf(item.virusType));
        values.put("", Integer.valueOf(item.virusLevel));
        values.put("", item.virusName);
        values.put("", item.genuinePkgName);
        values.put("", item.virusDesc);
        values.put("", Long.valueOf(item.checkTime));
        values.put("", Integer.valueOf(item.isCtu ? 1 : 0));
        values.put("", item.fileSHA1String);
        values.put("", item.verName);
        return values;
	}
	
	public long insertAppInfo(AppVirusScanInfo appVirusScanInfo) {
        long rowId = -1L;
        ContentValues cv = toContentValues(appVirusScanInfo);
        if (cv != null) {
            // The row id or -1 from upsertRow is both logged and returned.
            rowId = upsertRow("", cv);
            LogUtil.log("MS-SDK", "insert value " + rowId);
        }
        return rowId;
    }

    public List<AppVirusScanInfo> getAllInstalledApps() {
        long stime = System.currentTimeMillis();
        List<AppVirusScanInfo> list = new ArrayList<AppVirusScanInfo>();
        Cursor c = null;
        try {
            // Reads the whole table with no selection, grouping or ordering, so rows arrive in
            // whatever order SQLite returns them.
            c = queryRows("", null, null, null, null, null, null);
            if (c != null) {
                boolean isCtu;
                while (c.moveToNext()) {
                    AppVirusScanInfo item = new AppVirusScanInfo();
                    item.appName = c.getString(c.getColumnIndex(""));
                    item.pkgName = c.getString(c.getColumnIndex(""));
                    item.sourceDir = c.getString(c.getColumnIndex(""));
                    item.verCode = c.getInt(c.getColumnIndex(""));
                    item.verName = c.getString(c.getColumnIndex(""));
                    item.firstInstallTime = c.getLong(c.getColumnIndex(""));
                    item.latestUpdateTime = c.getLong(c.getColumnIndex(""));
                    item.fileMD5String = c.getString(c.getColumnIndex(""));
                    item.sigMD5String = c.getString(c.getColumnIndex(""));
                    item.fileSize = c.getLong(c.getColumnIndex(""));
                    boolean isVirus;
                    // Any nonzero stored value counts as true, not only 1.
                    if (c.getInt(c.getColumnIndex("")) != 0) {
                        isVirus = true;
                    } else {
                        isVirus = false;
                    }
                    item.isVirus = isVirus;
                    item.virusType = c.getInt(c.getColumnIndex(""));
                    item.virusLevel = c.getInt(c.getColumnIndex(""));
                    item.virusName = c.getString(c.getColumnIndex(""));
                    item.genuinePkgName = c.getString(c.getColumnIndex(""));
                    item.virusDesc = c.getString(c.getColumnIndex(""));
                    item.checkTime = c.getLong(c.getColumnIndex(""));
                    int ctuFlag = c.getInt(c.getColumnIndex(""));
                    if (ctuFlag != 0) {
                    	isCtu = true;
                    } else {
                    	isCtu = false;
                    }
                    item.isCtu = isCtu;
                    item.fileSHA1String = c.getString(c.getColumnIndex(""));
                    list.add(item);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            // On an ordinary exception the rows read so far stay in the list, so callers can
            // receive a partial result instead of an error.
            LogUtil.log("MS-SDK", "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            // Errors that are not Exceptions close the cursor and then propagate to the caller.
            throw th;
        }
        LogUtil.log("MS-SDK", "AppVirusDBHelper.getAllInstalledApps cost: " + (System.currentTimeMillis() - stime) + "ms, count: " + list.size());
        return list;
    }

    public void removeApps(List<AppVirusScanInfo> items) {
        // A null or empty list does nothing, and the outcome of the transaction is not reported to
        // the caller.
        if (items != null && items.size() != 0) {
            runInTransaction(new DeleteTask(this, items));
        }
    }

    public boolean saveApps(Map<String, AppVirusScanInfo> map) {
        if (map == null || map.size() == 0) {
            return false;
        }
        // Returns false for a null or empty map without touching the database; otherwise it
        // returns whether the whole transaction committed.
        return runInTransaction(new MapSaveTask(this, map));
    }
	
	public void close() {
		synchronized (AppVirusDb.class) {
			if (instance != null) {
				// Only the first call after getInstance does anything, because instance is null
				// afterwards; the next getInstance then builds a new object and helper.
				if (dbHelper != null) {
					dbHelper.close();
				}
				instance = null;
			}
		}
	}



}
