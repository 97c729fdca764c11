/*
 * Two scene categories, normal and game, with no attached data.
 */
package com.melsania.sdk.analyticscenter.manager;

public enum  ScenesType {

    /**
     * 普通类型
     */
    NORMAL,
    /**
     * 游戏类型
     */
    GAME,
}
