/*
 * Login result: avatar, nickname, and 0/1 flags for an existing goal and unread messages.
 */
package com.melsania.mofun.entity.home;

import java.io.Serializable;

public class LoginResDTO implements Serializable {
    public String headImg;//用户头像
    public String nick;//用户昵称
    public int existUserObjective;//用户是否有目标(0-没有,1-有)
    public int existNewMsg;//是否存在未读消息(0-否,1-是)
}
