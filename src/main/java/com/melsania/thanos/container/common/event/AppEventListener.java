/*
 * Abstract event listener base that keeps, in a public field, the id of the event it handles.
 */
package com.melsania.thanos.container.common.event;

import com.melsania.thanos.core.framework.event.IEventListener;

abstract public class AppEventListener implements IEventListener {
    public String eventId;

    public AppEventListener(String id) {
        this.eventId = id;
    }


}
