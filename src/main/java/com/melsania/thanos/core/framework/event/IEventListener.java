package com.melsania.thanos.core.framework.event;

/**
 * 事件监听
 */

public interface IEventListener {
    /**
     * 事件接收监听
     *
     * @param eventName  事件ID
     * @param obj        业务数据
     */
    void onNotify(String eventName, Object obj);
}
