/*
 * Stores and reads the app's settings through PreferenceUtil under fixed string keys: the user's
 * avatar and nickname, a per-user registration flag and objective, the minimum and maximum
 * challenge amounts, and a set of page names for the shake feature. Keys ending in an underscore
 * are prefixes that have the user id appended, so each user id gets its own entry. Every call
 * hands PreferenceUtil the application context rather than the Context passed in.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * the util to store all mofun prefs for apps
 */

public class StartUpUtils {

    public static final String USER_HEAD="USER_HEAD";

    public static final String USER_NICK = "USER_NICK";

    /**
     * Prefix only: the stored key is this plus the user id, e.g. "SERVER_REGISTED_" with id "42"
     * gives "SERVER_REGISTED_42".
     */
    public static final String SERVER_REGISTED = "SERVER_REGISTED_";

    public static final String EXIST_USER_OBJECTIVE = "EXIST_USER_OBJECTIVE_";

    public static final String MOFUN_TARGET_CASH_PLEDGE_MIN = "MOFUN_TARGET_CASH_PLEDGE_MIN";

    public static final String MOFUN_TARGET_CASH_PLEDGE_MAX = "MOFUN_TARGET_CASH_PLEDGE_MAX";

    public static final String MOFUN_ACTIVITY_SHAKE = "MOFUN_ACTIVITY_SHAKE";

    public static void setUserHead(Context context, String head){
        // A null or empty head writes nothing, so the previously stored head stays in place
        // instead of being cleared.
        if (!TextUtils.isEmpty(head)) {
            PreferenceUtil.putString(USER_HEAD, head, context.getApplicationContext());
        }
    }

    public static String getUserHead(Context context) {
        return PreferenceUtil.getString(USER_HEAD, "", context.getApplicationContext());
    }

    public static void setUserNick(Context context, String nick){
        PreferenceUtil.putString(USER_NICK, nick, context.getApplicationContext());
    }

    public static String getUserNick(Context context) {
        return PreferenceUtil.getString(USER_NICK, "", context.getApplicationContext());
    }


    public static void setServerRegisted(Context context, boolean registed,String userId){
        PreferenceUtil.putBoolean(SERVER_REGISTED+userId,registed,context.getApplicationContext());
    }

    public static boolean isServerRegisted(Context context, String userId){
       // A user id that was never set reads as false.
       return PreferenceUtil.getBoolean(SERVER_REGISTED+userId,false,context.getApplicationContext());
    }


    public static void setExistUserObjective(Context context, int objective, String userId) {
        // A null or empty user id writes nothing, so getExistUserObjective keeps returning its
        // default of 2 for that id.
        if (!TextUtils.isEmpty(userId)) {
            PreferenceUtil.putInt(EXIST_USER_OBJECTIVE+userId, objective, context.getApplicationContext());
        }
    }

    public static int getExistUserObjective(Context context, String userId) {
        // 2 is returned whenever no objective was stored under this user's key.
        return PreferenceUtil.getInt(EXIST_USER_OBJECTIVE+userId, 2, context.getApplicationContext());
    }


    /**
     * 用户设置的最少的挑战金额
     * @param context
     */
    public static void setLessChallengeMoney(Context context, String money) {
        PreferenceUtil.putString(MOFUN_TARGET_CASH_PLEDGE_MIN, money, context.getApplicationContext());
    }

    public static String getLessChallengeMoney(Context context, String defaultmoney) {
        // defaultmoney is returned only while no minimum has been stored.
        return PreferenceUtil.getString(MOFUN_TARGET_CASH_PLEDGE_MIN, defaultmoney, context.getApplicationContext());
    }


    /**
     * 用户设置的最高的挑战金额
     * @param context
     * @param money
     */
    public static void setMoreChallengeMoney(Context context, String money) {
        PreferenceUtil.putString(MOFUN_TARGET_CASH_PLEDGE_MAX, money, context.getApplicationContext());
    }

    public static String getMoreChallengeMoney(Context context, String defaultmoney) {
        return PreferenceUtil.getString(MOFUN_TARGET_CASH_PLEDGE_MAX, defaultmoney, context.getApplicationContext());
    }


    /**
     * 设置摇一摇页面集合
     * @param context
     * @param pages
     */
    public static void setActivityPages(Context context, String pages) {
        // Splitting on '#' into a set drops repeats, so "Main#Detail#Main" stores the two names
        // Main and Detail; pages must not be null.
        Set<String> activitySet = new HashSet<>();
        String[] pageArray = pages.split("#");
        for (String page : pageArray) {
            activitySet.add(page);
        }
        PreferenceUtil.putStringSet(MOFUN_ACTIVITY_SHAKE, activitySet, context.getApplicationContext());

    }

    public static boolean isActivityPages(Context context, String pages) {

        // The default is an empty set, so before any setActivityPages call every name gives false.
        Set<String> pageSet = PreferenceUtil.getStringSet(MOFUN_ACTIVITY_SHAKE, new HashSet<String>(), context.getApplicationContext());

        // The match is exact, so the argument must equal one whole '#'-separated part, not a
        // substring of it.
        return pageSet.contains(pages);
    }



}
