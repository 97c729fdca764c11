package com.melsania.mofun.entity.home;

import java.io.Serializable;

/**
 * Flags are ints, so test ifFriend == 1 and status == 20.
 */
public class QueryFansResDTO implements Serializable {
    public long userId;//用户ID
    public String headImg;//头像
    public String nick;//昵称
    public String sign;//签名
    public int status;//状态 20:正常用户  19:注销状态
    public int ifFriend;//是否是互关好友 0：不是 1：是
}
