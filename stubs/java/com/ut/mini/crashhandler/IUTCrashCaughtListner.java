/*
 * Stand-in for the closed UT analytics SDK: a listener the app may give for caught crashes (the
 * app gives none).
 */
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
