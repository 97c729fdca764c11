package com.melsania.mofun.entity.home;

/**
 * Editable subset of QueryUserResDTO, where gender uses the same 10 and 11 codes.
 */
public class UpdateUserReqDTO {
    public String headImg;//头像
    public String nick;//昵称
    public int gender;//性别 10女 11男
    public String sign;//签名
    public int city;//所在地
    public long birthday;//生日时间戳
}
