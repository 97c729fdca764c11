/*
 * Stand-in for the Taobao login SDK's environment type.
 */
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV,
    PRE,
    ONLINE
}
