/*
 * Holds a queried user profile and gives it value semantics: equals compares all fifteen fields,
 * using TextUtils.equals for strings so two nulls match, and hashCode combines the same fifteen
 * fields so equal objects hash alike in sets and maps.
 */
package com.melsania.mofun.entity.home;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 查询用户信息 返回结果
 */
public class QueryUserResDTO implements Serializable {
    public long userId;//用户ID
    public String headImg;//头像
    public String nick;//昵称
    public int gender;//性别 10女 11男
    public String sign;//签名
    public int zodiac;//生肖
    public int city;//所在地
    public String cityText;//所在地
    public int fansNum;//粉丝数
    public int followNum;//关注数
    public String shareId;//分享ID

    public long birthday;//生日 时间戳
    public int status;//状态 20:正常用户  19:注销状态
    public int balance;//当前用户余额
    public int ifFollow;//是否关注对方 0-没关注 1 关注

    @Override
    public String toString() {
        // Prints every field with strings in single quotes, so a null string shows as 'null'.
        return "QueryUserResDTO{" +
                "userId=" + userId +
                ", headImg='" + headImg + '\'' +
                ", nick='" + nick + '\'' +
                ", gender=" + gender +
                ", sign='" + sign + '\'' +
                ", zodiac=" + zodiac +
                ", city=" + city +
                ", cityText='" + cityText + '\'' +
                ", fansNum=" + fansNum +
                ", followNum=" + followNum +
                ", shareId='" + shareId + '\'' +
                ", birthday=" + birthday +
                ", status=" + status +
                ", balance=" + balance +
                ", ifFollow=" + ifFollow +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        // A null argument returns false and the same reference returns true before any field is
        // read.
        if (null == obj) return false;
        if (this == obj) return true;

        // Uses instanceof rather than a class match, so a subclass instance can compare equal.
        if (obj instanceof QueryUserResDTO) {

            QueryUserResDTO queryUserResDTO = (QueryUserResDTO) obj;

            // TextUtils.equals treats two nulls as equal but null and empty as different; any
            // single differing field, such as balance 100 against 90, makes the result false.
            if (TextUtils.equals(queryUserResDTO.headImg, headImg)
                    && TextUtils.equals(queryUserResDTO.nick, nick)
                    && TextUtils.equals(queryUserResDTO.sign, sign)
                    && TextUtils.equals(queryUserResDTO.cityText, cityText)
                    && TextUtils.equals(queryUserResDTO.shareId, shareId)
                    && queryUserResDTO.userId == userId
                    && queryUserResDTO.gender == gender
                    && queryUserResDTO.zodiac == zodiac
                    && queryUserResDTO.city == city
                    && queryUserResDTO.fansNum == fansNum
                    && queryUserResDTO.followNum == followNum
                    && queryUserResDTO.birthday == birthday
                    && queryUserResDTO.status == status
                    && queryUserResDTO.balance == balance
                    && queryUserResDTO.ifFollow == ifFollow) {
                return true;
            }

        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half onto its low half; userId 1
        // gives 1.
        int result = (int) (userId ^ (userId >>> 32));
        // Each step multiplies by 31 and adds the next field, null strings counting as 0; int
        // overflow simply wraps.
        result = 31 * result + (headImg != null ? headImg.hashCode() : 0);
        result = 31 * result + (nick != null ? nick.hashCode() : 0);
        result = 31 * result + gender;
        result = 31 * result + (sign != null ? sign.hashCode() : 0);
        result = 31 * result + zodiac;
        result = 31 * result + city;
        result = 31 * result + (cityText != null ? cityText.hashCode() : 0);
        result = 31 * result + fansNum;
        result = 31 * result + followNum;
        result = 31 * result + (shareId != null ? shareId.hashCode() : 0);
        // Same high-low XOR fold as userId, applied to the long birthday timestamp.
        result = 31 * result + (int) (birthday ^ (birthday >>> 32));
        result = 31 * result + status;
        result = 31 * result + balance;
        result = 31 * result + ifFollow;
        return result;
    }
}
