/*
 * Schedules database tasks onto pooled connections so that reads may run side by side while a
 * write runs alone. Tasks enter a FIFO queue through scheduleNewTask; schedule pairs the queue
 * head with a free connection in a DbWorker on the ThreadPoolManager executor, and onWorkDone
 * returns the connection and schedules again. All three entry points synchronize on this object,
 * which guards the queue, the running list and the connection queue.
 */
package com.taobao.android.alivfsdb;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * ConcurrenceController control matching Query and update task schedule.
 */
public class ConcurrenceController implements DbWorker.IWorkListener {

    private Queue<DBHandler> dbConnections;
    private LinkedBlockingQueue<DbTask> taskQueue = new LinkedBlockingQueue<>();
    private LinkedList<DbTask> workingTasks;


    /**
     * constructor.
     *
     * @param dbConnections
     */
    public ConcurrenceController(Queue<DBHandler> dbConnections) {
        this.dbConnections = dbConnections;
        workingTasks = new LinkedList<>();
    }

    /**
     * schedule.
     */
    public synchronized void scheduleNewTask(final DbTask dbTask) {
        if (dbTask != null) {
            // With zero connections the task is never queued; its callback gets ERR_CLOSED on a
            // separate thread, not the caller's.
            if (dbConnections != null && ((DBConnectionPool) dbConnections).getCurrentDbConnectionCount() == 0) {
                new Thread("callback thread") {
                    @Override
                    public void run() {

                        if (dbTask.isExt() && dbTask.execExtCallback != null) {
                            dbTask.execExtCallback.onExecDone(new AliDBExecExtResult(
                                new AliDBError(AliDBErrorCode.ERR_CLOSED, AliDBErrorCode.ERR_CLOSED_MSG)));
                        } else if (dbTask.execCallback != null) {
                            dbTask.execCallback.onExecDone(new AliDBExecResult(
                                new AliDBError(AliDBErrorCode.ERR_CLOSED, AliDBErrorCode.ERR_CLOSED_MSG)));
                        }
                    }
                }.start();
                return;
            }

            // Matching ignores case and leading spaces, so " attach 'x' AS y" is flagged.
            if (dbTask.sql != null && dbTask.sql.trim().toUpperCase().startsWith("ATTACH")) {
                dbTask.isAttachOrDetach = true;
            } else if (dbTask.sql != null && dbTask.sql.trim().toUpperCase().startsWith("DETACH")) {
                dbTask.isAttachOrDetach = true;
            }
            taskQueue.offer(dbTask);
        }

        schedule();
    }

    private synchronized void schedule() {
        while (taskQueue.peek() != null) {
            DbTask newTask = taskQueue.peek();
            DBHandler connection = dbConnections.peek();
            if (connection == null) {
                break;
            }
            // Only the first running task is checked: running tasks are either a single write or
            // only reads, so a read is admitted beside reads and a write waits for all to finish.
            // The queue head is never skipped, so reads behind a waiting write wait too.
            if (!workingTasks.isEmpty()) {
                DbTask runningTask = workingTasks.getFirst();
                if (!runningTask.isRead || !newTask.isRead) {
                    break;
                }
            }
            DbTask task = taskQueue.poll();
            DBHandler dbHandler = dbConnections.poll();
            DbWorker worker = new DbWorker(task, dbHandler, this);
            if (task.isAttachOrDetach) {
                ((DBConnectionPool) dbConnections).attachOrDetach(task);
            }
            workingTasks.add(task);
            ThreadPoolManager.getInstance().getExecutor().execute(worker);
        }
    }

    @Override
    public synchronized void onWorkDone(DbTask dbTask, DBHandler dbHandler) {
        // Returning the connection before schedule lets the next queued task use it.
        workingTasks.remove(dbTask);
        // Adjust available connections
        dbConnections.offer(dbHandler);
        schedule();
    }
}
