/*
 * Holds one registration: the listener with its once flag, priority and delivery thread. Its
 * onNotify forwards to the wrapped listener, so EventCenter can call the wrap directly;
 * remove(IEventListener) matches on the listener field by identity.
 */
package com.melsania.thanos.core.framework.event.internal;

import com.melsania.thanos.core.framework.event.IEventListener;
import com.melsania.thanos.core.framework.event.ThreadMode;

/**
 * 缓存Listener
 */
public class SimpleListenerWrap implements IEventListener {
    public IEventListener listener;
    public boolean once;
    public int priority;
    public ThreadMode threadMode;

    public SimpleListenerWrap(IEventListener l, boolean once, int pri, ThreadMode threadMode){
        this.listener = l;
        this.once = once;
        this.priority = pri;
        this.threadMode = threadMode;
    }

    @Override
    public void onNotify(String eventName, Object obj) {
        this.listener.onNotify(eventName, obj);
    }
}
