/*
 * Stand-in for the Ali member SDK's server environments.
 */
package com.ali.user.open.core.config;

public enum Environment {
    TEST,
    PRE,
    ONLINE
}
