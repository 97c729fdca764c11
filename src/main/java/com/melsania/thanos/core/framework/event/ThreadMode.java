package com.melsania.thanos.core.framework.event;

/**
 * 回调线程
 */
public enum ThreadMode {

    /**
     * 跟随消息派发线程
     */
    Current,

    /**
     * 总是在主线程中回调
     */
    Main

}
