/*
 * Throws the caller-built exception when the given reference is null, otherwise returns.
 */
package com.melsania.thanos.container.weex.utils;

public class AssertUtil {

    public static <T extends Exception> void throwIfNull(Object ref, T e) throws T{
        if(null == ref)
            throw e;
    }

}
