/*
 * Stand-in for the closed TBS statistics SDK: the kind of control an event is about.
 */
package com.taobao.statistic;

public enum CT {
    Button
}
