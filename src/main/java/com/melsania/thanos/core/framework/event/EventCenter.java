/*
 * Publish-subscribe hub keyed by event ID. add keeps each ID's listeners in descending priority
 * order, and dispatch delivers data to that list in order. Each thread has its own DispatchState,
 * so a dispatch issued from a listener on the same thread is queued and delivered after the
 * current event instead of recursing. Lists are CopyOnWriteArrayLists, so delivery walks a
 * snapshot while add and remove change the map and lists under the instance lock. Main-mode
 * listeners are handed to ThreadUtil, and cancelEvent affects only the calling thread's current
 * event.
 */
package com.melsania.thanos.core.framework.event;

import com.melsania.thanos.core.framework.event.internal.DispatchState;
import com.melsania.thanos.core.framework.event.internal.SimpleEvent;
import com.melsania.thanos.core.framework.event.internal.SimpleListenerWrap;
import com.melsania.thanos.core.framework.event.internal.ThreadUtil;
import com.melsania.thanos.core.framework.logger.ThaLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件中心
 */
public class EventCenter implements IEventCenter {

    private static final String TAG = "EventCenter";

    /**
     * volatile makes the double-checked locking in getDefault publish a fully built instance to
     * other threads.
     */
    private static volatile EventCenter sDefaultCenter;

    public static EventCenter getDefault() {
        if (sDefaultCenter == null) {
            synchronized (EventCenter.class) {
                if (sDefaultCenter == null) {
                    sDefaultCenter = new EventCenter();
                }
            }
        }
        return sDefaultCenter;
    }

    /**
     * initialValue gives each thread an empty queue and cleared flags on its first dispatch.
     */
    private final ThreadLocal<DispatchState> currentThreadState = new ThreadLocal<DispatchState>() {
        @Override
        protected DispatchState initialValue() {
            return new DispatchState();
        }
    };

    /**
     * A plain HashMap, so every read or write of it happens under this instance's lock.
     */
    private final Map<String, CopyOnWriteArrayList<SimpleListenerWrap>> listenersMap = new HashMap<>();

    @Override
    public void add(String eventId, IEventListener listener) {
        // Defaults to a listener that stays registered, has priority 0 and is called on the
        // dispatching thread.
        add(eventId, listener, false, 0);
    }

    @Override
    public void add(String eventId, IEventListener listener, boolean once, int priority) {
        add(eventId, listener, once, priority, ThreadMode.Current);
    }

    public synchronized void add(String eventId, IEventListener listener, boolean once, int priority, ThreadMode mode) {
        CopyOnWriteArrayList<SimpleListenerWrap> listeners = this.listenersMap.get(eventId);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            this.listenersMap.put(eventId, listeners);
        }

        // No duplicate check: adding the same listener twice creates two wraps and two
        // notifications per event.
        SimpleListenerWrap wrap = new SimpleListenerWrap(listener, once, priority, mode);
        int size = listeners.size();
        // Inserts before the first entry with a strictly lower priority, so equal priorities keep
        // adding order; e.g. [5,3,3] plus 4 gives [5,4,3,3], plus 3 appends at index 3.
        for(int i = 0; i <= size; i++) {
            //插入式排序
            if(i == size || priority > listeners.get(i).priority){
                listeners.add(i, wrap);
                break;
            }
        }
    }

    @Override
    public void dispatch(String eventId, Object data) {
        final DispatchState state = currentThreadState.get();
        // The event is queued before the flag check so a nested dispatch is not lost but picked up
        // by the running loop.
        state.eventQueue.add(new SimpleEvent(eventId, data));

        if (state.isDispatching) {
            //post内部已经处理了Main线程的转换
            //所以后续不需要关心Main线程
            return;
        }

        state.isDispatching = true;
        try {
            while (!state.eventQueue.isEmpty()) {
                final SimpleEvent event = state.eventQueue.remove(0);
                // The cancel flag applies to one event only and is cleared before each queued
                // event.
                state.canceled = false;

                final CopyOnWriteArrayList<SimpleListenerWrap> listeners;
                // Only the lookup is locked; iteration uses the list's snapshot iterator, so adds
                // and removes during delivery do not affect this pass.
                synchronized (this) {
                    listeners = this.listenersMap.get(event.eventId);
                }
                if (listeners == null) {
                    ThaLog.w(TAG, event.eventId + "事件没有订阅者");
                    continue;
                }

                //priority in listeners
                final Iterator<SimpleListenerWrap> iterator = listeners.iterator();
                while (iterator.hasNext() && !state.canceled) {
                    final SimpleListenerWrap listener = iterator.next();
                    // asyncMain runs the callback inline on the main thread; from another thread
                    // it posts it and continues without waiting.
                    if (listener.threadMode == ThreadMode.Main) {
                        //添加派发event到Main线程
                        ThreadUtil.asyncMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNotify(event.eventId, event.data);
                            }
                        });
                    } else {
                        listener.onNotify(event.eventId, event.data);
                    }
                    // Removal happens right after the call or after posting, so a posted Main-mode
                    // once listener is already unregistered before it runs.
                    if (listener.once) {
                        listeners.remove(listener);
                    }
                }
            }
        } finally {
            // Reset even when a listener throws; events still in the queue stay there and are
            // delivered by this thread's next dispatch.
            state.isDispatching = false;
        }
    }

    /**
     * eventId is used only in the warning; the flag stops the current event whatever its ID.
     */
    public void cancelEvent(String eventId) {
        final DispatchState state = currentThreadState.get();
        if (state.isDispatching) {
            // Stops the remaining listeners of the event being dispatched on this thread. It has no
            // effect on another thread's dispatch.
            state.canceled = true;
        } else {
            ThaLog.w(TAG, eventId + "不能取消");
        }
    }

    /**
     * 通过PostRunnable方式
     *
     * @param eventId  事件ID
     * @param params  业务数据
     */
    public void dispatchAsyncMain(final String eventId, final Object params) {
        // Returns at once from a background thread; on the main thread the dispatch runs inline
        // before returning.
        ThreadUtil.asyncMain(new Runnable() {
            @Override
            public void run() {
                dispatch(eventId, params);
            }
        });
    }

    /**
     * 通过PostRunnable方式
     *
     * @param eventId 事件ID
     * @param params  业务数据
     */
    public void dispatchSyncMain(final String eventId, final Object params) {
        // Blocks the calling thread until the dispatch has run on the main thread, so the dispatch
        // uses the main thread's own queue.
        ThreadUtil.syncMain(new Runnable() {
            @Override
            public void run() {
                dispatch(eventId, params);
            }
        });
    }

    @Override
    public synchronized void remove(IEventListener listener) {
        // Iteration is over each list's snapshot, so removing inside the loop is allowed; every
        // wrap of the listener under any ID goes, and emptied lists stay in the map.
        for(CopyOnWriteArrayList<SimpleListenerWrap> listeners : this.listenersMap.values()) {
            for(SimpleListenerWrap wrap : listeners) {
                if (wrap.listener == listener) {
                    listeners.remove(wrap);
                }
            }
        }
    }

    @Override
    public synchronized void remove(String eventId) {
        // A dispatch already holding this ID's list keeps notifying its listeners.
        listenersMap.remove(eventId);
    }

    @Override
    public synchronized void removeAll() {
        this.listenersMap.clear();
    }

}
