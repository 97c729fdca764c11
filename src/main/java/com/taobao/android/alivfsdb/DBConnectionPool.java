/*
 * Keeps a set of opened DBHandler connections to one database in a blocking queue. Callers borrow
 * a handler with poll and hand it back with offer, and every Queue method delegates to that queue.
 * create opens three handlers and gives the upgrade callback only to the first. If any open fails,
 * it closes whatever was already queued and rethrows. setDbConnectionCount opens or closes the
 * difference to reach a new count, and currentDbConnectionCount keeps the running total.
 * attachOrDetach runs one task on every idle handler in turn.
 */
package com.taobao.android.alivfsdb;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DBConnectionPool implements Queue<DBHandler> {
    private static final int DEFAULT_CONNECTION_COUNT = 3;
    private int currentDbConnectionCount = 0;
    private LinkedBlockingQueue<DBHandler> dbHandlerQueue = new LinkedBlockingQueue<DBHandler>();
    private String dbPath;
    private String dbKey;
    private int dbVersion;

    private DBConnectionPool() {
    }

    public static DBConnectionPool create(DBHandler.IDBHandlerUpgradeCallback callback, String dbPath, int version, String key) throws AliDBException {
        DBConnectionPool dbConnectionPool = new DBConnectionPool();
        dbConnectionPool.initDBConnections(callback, dbPath, version, key);
        return dbConnectionPool;
    }

    /**
     * Fun：初始化数据库连接池
     */
    private void initDBConnections(DBHandler.IDBHandlerUpgradeCallback callback, String dbPath, int version, String key) throws AliDBException {
        this.dbPath = dbPath;
        this.dbKey = key;
        this.dbVersion = version;

        int count = DEFAULT_CONNECTION_COUNT;
        try {
            // When an open fails, addConnections has already queued the handlers opened before the
            // error. The catch closes every queued handler before rethrowing, so a failed create
            // leaves no open connection behind.
            currentDbConnectionCount = addConnections(count, callback);
        } catch (AliDBException e) {
            subConnections(dbHandlerQueue.size());
            throw e;
        }
    }


    /**
     * Negative or unchanged counts return at once. Otherwise any exception is printed and
     * swallowed, so the return value reports what really exists. For example, with 3 open and a
     * request for 5, if the second new open fails, the result is 4.
     */
    public synchronized int setDbConnectionCount(int count) {
        if (count < 0) {
            return currentDbConnectionCount;
        }
        if (currentDbConnectionCount == count) {
            return currentDbConnectionCount;
        }
        try {
            adjustDBConnectionCount(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDbConnectionCount;
    }

    /**
     * Shrinking to zero closes only the handlers that are idle in the queue at that moment.
     * Borrowed handlers stay open and keep the count above zero.
     */
    public synchronized int closeConnections() {
        return setDbConnectionCount(0);
    }


    /**
     * Fun:新增数据库连接，将新增的数据库连接列表中关联的数据库访问句柄都入队到dbHandlerQueue
     *
     * @param addCount：增加的数量
     * @param callback        : 回调函数，只用于第一个新建的连接
     */
    private int addConnections(int addCount, DBHandler.IDBHandlerUpgradeCallback callback) throws AliDBException {
        int successCount = 0;
        if (addCount > 0 && dbHandlerQueue != null) {
            for (int i = 0; i < addCount; i++) {
                DBHandler dbHandler = null;
                try {
                    // Only the first handler opened in a call receives the callback, so at most
                    // one open per call gets the upgrade hook.
                    if (i == 0) {
                        dbHandler = DBHandler.create(callback, dbPath, dbVersion, dbKey);
                    } else {
                        dbHandler = DBHandler.create(null, dbPath, dbVersion, dbKey);
                    }
                } catch (AliDBException e) {
                    // Adds the handlers already queued in this call before rethrowing, because the
                    // caller never receives successCount on this path.
                    currentDbConnectionCount += successCount;
                    throw e;
                }
                if (dbHandler != null) {
                    if (dbHandlerQueue.offer(dbHandler)) {
                        successCount++;
                    }
                }
            }
        }
        return successCount;
    }

    private int subConnections(int subCount) {
        int successCount = 0;
        if (subCount > 0 && dbHandlerQueue != null) {
            for (int i = 0; i < subCount; i++) {
                // Polls only idle handlers and stops at the first empty poll, so asking to close 3
                // with 1 idle closes at most 1. A handler whose close fails has still left the
                // queue but is not counted.
                DBHandler dbHandler = dbHandlerQueue.poll();
                if (dbHandler != null) {
                    if (dbHandler.close()) {
                        successCount++;
                    }
                } else {
                    break;
                }
            }
        }
        return successCount;
    }

    private void adjustDBConnectionCount(int count) throws Exception {
        if (dbHandlerQueue != null) {
            // Works from the recorded count rather than size(), so borrowed handlers count as
            // existing. For example, a count of 3 with one handler borrowed and a request for 1
            // gives delta -2, which closes the two idle ones.
            int existCount = currentDbConnectionCount;
            int delta = count - existCount;
            if (delta != 0) {
                if (delta > 0) {
                    int successCount = addConnections(delta, null);
                    currentDbConnectionCount = existCount + successCount;
                } else {
                    int successCount = subConnections(-delta);
                    currentDbConnectionCount = existCount - successCount;
                }
            }
        }
    }


    /**
     * 遍历所有连接，执行ATTACH or DETACH
     *
     * @param task 在每个连接上执行的task
     */
    public void attachOrDetach(DbTask task) {
        // Each polled handler is offered straight back, so the size stays put and each idle
        // handler runs the task once. The loop stops after the first error, so later handlers skip
        // the task.
        for (int i = 0; i < dbHandlerQueue.size(); i++) {
            DBHandler dbHandler = dbHandlerQueue.poll();
            if (dbHandler == null) {
                break;
            }
            AliDBExecResult execResult = dbHandler.executeSql(task);
            dbHandlerQueue.offer(dbHandler);
            if (execResult.aliDBError != null) {
                break;
            }
        }
    }


    /**
     * Counts opened handlers that have not been closed, including borrowed ones; size() gives only
     * the idle ones.
     */
    public int getCurrentDbConnectionCount() {
        return currentDbConnectionCount;
    }

    @Override
    public int size() {
        return dbHandlerQueue.size();
    }

    @Override
    public boolean isEmpty() {
        return dbHandlerQueue.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return dbHandlerQueue.contains(o);
    }

    @Override
    public Iterator<DBHandler> iterator() {
        return dbHandlerQueue.iterator();
    }

    @Override
    public Object[] toArray() {
        return dbHandlerQueue.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return dbHandlerQueue.toArray(a);
    }

    @Override
    public boolean remove(Object o) {
        return dbHandlerQueue.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return dbHandlerQueue.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends DBHandler> c) {
        return dbHandlerQueue.addAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return dbHandlerQueue.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return dbHandlerQueue.retainAll(c);
    }

    @Override
    public void clear() {
        dbHandlerQueue.clear();
    }

    @Override
    public boolean add(DBHandler dbHandler) {
        return dbHandlerQueue.add(dbHandler);
    }

    @Override
    public boolean offer(DBHandler dbHandler) {
        return dbHandlerQueue.offer(dbHandler);
    }

    @Override
    public DBHandler remove() {
        return dbHandlerQueue.remove();
    }

    @Override
    public DBHandler poll() {
        return dbHandlerQueue.poll();
    }

    @Override
    public DBHandler element() {
        return dbHandlerQueue.element();
    }

    @Override
    public DBHandler peek() {
        return dbHandlerQueue.peek();
    }
}
