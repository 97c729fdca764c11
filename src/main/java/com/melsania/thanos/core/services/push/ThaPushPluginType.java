/*
 * Selects the plugin ThaPush.init builds: AGOO for AgooPushPlugin, UMENG for UmengPushPlugin.
 */
package com.melsania.thanos.core.services.push;

public enum ThaPushPluginType {
    AGOO,
    UMENG
}
