/*
 * Lists three push environments; each constant is declared with an int code passed to its
 * constructor.
 */
package com.melsania.sdk.pushcenter.manager;

public enum PushEnvType {

    // 正式环境
    ONLINE(3),
    // 预发环境
    PRE(2),
    // 日常环境
    DEV(1);

    PushEnvType(int value) {
    }
}
