/*
 * Applies the app's display language and keeps the choice in SPHelper under group
 * LANGUAGE_STORAGE_GROUP, key "locale". init reapplies the stored choice to the application
 * Resources, switchLanguage applies a new choice and then stores it, and getCurrentLanguage
 * prefers the stored string over the live configuration. Only two locales are ever applied: a code
 * equal to "zh" ignoring case gives Locale.SIMPLIFIED_CHINESE, and any other code, such as "fr",
 * gives Locale.ENGLISH.
 */
package com.melsania.thanos.core.services.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.utils.SPHelper;

import java.util.Locale;

/**
 * 国际化-切换语言
 */
public class ThaLanguage {

    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_SIMPLIFIED_CHINESE = "zh";

    public static void init() {
        String language = SPHelper.getString("LANGUAGE_STORAGE_GROUP", "locale");
        // An empty or missing entry means nothing was saved yet, so the default is Chinese rather
        // than the device locale.
        if (TextUtils.isEmpty(language)) {
            language = LANGUAGE_SIMPLIFIED_CHINESE;
        }

        Resources resources = CoreMain.getApp().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = null;
        if (LANGUAGE_SIMPLIFIED_CHINESE.equalsIgnoreCase(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // setLocale exists from API 17 and older releases take the public locale field; either way
        // the change only takes effect once updateConfiguration pushes it into the app-wide
        // Resources.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 切换语言，传递的是语言的简称，如中文传 zh，英文传 en
     */
    public static void switchLanguage(String language) {
        Resources resources = CoreMain.getApp().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = null;
        if (LANGUAGE_SIMPLIFIED_CHINESE.equalsIgnoreCase(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // The string is saved exactly as passed, not normalised: "fr" is saved as "fr" even though
        // English was applied, and getCurrentLanguage later returns "fr".
        SPHelper.putString("LANGUAGE_STORAGE_GROUP", "locale", language);
    }

    /**
     * 获取当前语言
     */
    public static String getCurrentLanguage() {
        Resources resources = CoreMain.getApp().getResources();
        Configuration configuration = resources.getConfiguration();
        String language = configuration.locale.getLanguage().toLowerCase();
        String cacheLanguage = SPHelper.getString("LANGUAGE_STORAGE_GROUP", "locale");
        // The live locale is used only when nothing is stored; for example, a device on en_US with
        // no saved value yields "en".
        if (TextUtils.isEmpty(cacheLanguage)) {
            return language;
        } else {
            return cacheLanguage;
        }
    }

}
