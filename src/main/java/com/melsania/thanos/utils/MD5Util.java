package com.melsania.thanos.utils;

/**
 * MD5 of a string as lowercase hex; DigestUtils does the work.
 */
public class MD5Util {

    public static String md5(String text) {
        return DigestUtils.md5(text);
    }
}
