package com.melsania.thanos.core.services.login;

/**
 * 底座登录类型，决定底座引擎
 */
public enum ThaLoginPluginType {

    /**
     * Picks the plugin in ThaLogin.init; a null type creates none.
     */
    Taobao,  // 淘系登录底座
    Melsania,  // Melsania 登录底座

}
