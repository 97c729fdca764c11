/*
 * Pairs an event ID with its data while it waits in a thread's dispatch queue.
 */
package com.melsania.thanos.core.framework.event.internal;

public class SimpleEvent {
    public String eventId;
    public Object data;

    public SimpleEvent(String eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }
}
