/*
 * Supplies login details that PushManager.setLoginInfo passes to the active IPushPlugin.
 */
package com.melsania.sdk.pushcenter.manager;

public interface ILoginInfo {
    boolean getCommentUsed();
    String getEcode();
    String getNick();
    String getUserId();
    String getHeadPicLink();
    String getSsoToken();
    String getSid();
}
