/*
 * Stand-in for the closed Orange config SDK: the names of the config server and update mode.
 */
package com.taobao.orange;

public class OConstant {
    public enum SERVER {
        TAOBAO
    }

    public enum UPDMODE {
        O_ALL
    }
}
