/*
 * Reads the language and country of the first locale in the current resource configuration,
 * through one shared instance.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 系统语言与地区。
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    private Locale locale(Context context) {
        // Index 0 is the user's top preferred locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** 地区代码，如 CN。 */
    public String getLocale(Context context) {
        // Returns "" when the locale names no country.
        return locale(context).getCountry();
    }

    /** 语言代码，如 zh。 */
    public String getLanguage(Context context) {
        return locale(context).getLanguage();
    }
}
