package com.melsania.sdk.im;

/**
 * 校验当前运行环境是否合法
 */
public interface IRuntimeChecker {

    /**
     * 检查当前运行环境
     */
    void checkRuntime();

}
