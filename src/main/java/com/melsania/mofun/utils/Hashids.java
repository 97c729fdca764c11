package com.melsania.mofun.utils;

/**
 * The app's name for the served org.hashids encoder (HashidsUtil uses it unqualified): salt and
 * minimum hash length; encode(long...) and decode(String) are inherited.
 */
public class Hashids extends org.hashids.Hashids {

    public Hashids(String salt, int minHashLength) {
        super(salt, minHashLength);
    }
}
