/* Stand-in for the closed ACCS SDK: the account the app hands to the client. */
package com.taobao.accs;

public interface ILoginInfo {
    String getSid();

    String getUserId();

    String getNick();

    String getEcode();

    String getHeadPicLink();

    String getSsoToken();

    boolean getCommentUsed();
}
