/*
 * Names the built-in download plugin that ThaNetwork.initAllInOne can install.
 */
package com.melsania.thanos.core.services.network;

public enum DownloadEnum {

    FILEDOWNLOADER_PLUGIN;
}
