/*
 * Per-thread dispatch bookkeeping: pending events, whether a delivery loop is running, and the
 * current event's cancel flag.
 */
package com.melsania.thanos.core.framework.event.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存Event, 避免多次派发
 */
public class DispatchState {
    public boolean canceled;
    public boolean isDispatching;
    public final List<SimpleEvent> eventQueue = new ArrayList<>();
}
