/*
 * Stand-in for the closed UT analytics SDK: how uploads would be signed. The stand-in uploads
 * nothing; it only records the app key with each hit.
 */
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
