package com.melsania.thanos.core.framework.event;

/**
 * In EventCenter, higher-priority listeners are notified first and equal priorities keep insertion
 * order. The short add uses priority 0.
 */
public interface IEventCenter {
    /**
     * 添加事件监听者
     * @param id    事件ID
     * @param l     事件监听者
     */
    void add(String id, IEventListener l);

    /**
     * 添加事件监听者
     * @param id    事件ID
     * @param l     事件监听者
     * @param once  true,是否只通知一次
     * @param pri   订阅优先级
     */
    void add(String id, IEventListener l, boolean once, int pri);

    /**
     * 主题发布
     * @param id    事件Id
     * @param event  事件
     */
    void dispatch(String id, Object event);

    /**
     * 移除某个监听者
     * @param l 移除监听者
     */
    void remove(IEventListener l);

    /**
     * 移除某个事件
     * @param id 移除的事件Id
     */
    void remove(String id);

    /**
     * 移除所有事件
     */
    void removeAll();
}
