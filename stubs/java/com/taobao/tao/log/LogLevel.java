/*
 * Stand-in for the closed TLog SDK: the lowest level that gets written.
 */
package com.taobao.tao.log;

public enum LogLevel {
    V, I
}
