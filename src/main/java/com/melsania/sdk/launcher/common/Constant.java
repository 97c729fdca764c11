/*
 * Holds one shared constant: the task timeout value 50.
 */
package com.melsania.sdk.launcher.common;

public class Constant {
    public static final int TASK_TIMEOUT = 50;
}
