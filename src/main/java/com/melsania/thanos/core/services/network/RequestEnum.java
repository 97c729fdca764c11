/*
 * Names the built-in request plugins that ThaNetwork.initAllInOne can install.
 */
package com.melsania.thanos.core.services.network;

/**
 * 插件-选择需要的插件
 */
public enum RequestEnum {

    MTOP_PLUGIN,

    OKHTTP_PLUGIN;

}
