/*
 * Reads and writes simple values in shared preferences through one shared instance. Methods that
 * take a Context open PREFS_NAME through that context, and the others open it through the
 * application from UserAppHelper. The WithTag methods open a separate file named by the tag. Every
 * write goes through apply, so it is queued rather than committed before the method returns.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.lifecycle.UserAppHelper;

/**
 * SharedPreferences 读写。无 Context 的方法使用应用上下文；WithTag 方法使用以 tag 命名的文件。
 * 同一键下存的是别的类型时，读取返回默认值。
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "common_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(UserAppHelper.getApplication());
    }

    /**
     * Looks the key up in the map from getAll rather than calling a typed getter, so a missing key
     * or a value of another type gives defValue instead of an exception. For example, a key
     * written with setInt and read with getLong returns defValue, because an Integer is not a
     * Long.
     */
    private static <T> T read(SharedPreferences prefs, String key, Class<T> type, T defValue) {
        Object value = prefs.getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : defValue;
    }

    public int getInt(Context context, String key, int defValue) {
        return read(prefs(context), key, Integer.class, defValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return read(prefs(context), key, String.class, defValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return read(prefs(context), key, Boolean.class, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return read(prefs(context), key, Long.class, defValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return read(prefs(), key, Integer.class, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return read(prefs(), key, String.class, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return read(prefs(), key, Long.class, defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * This calls getString directly, so the type check in read does not apply to tag files.
     */
    public String getStringWithTag(String tag, String key, String defValue) {
        return UserAppHelper.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        UserAppHelper.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Removes the key only from PREFS_NAME, never from a tag file.
     */
    public void removeSharePrefParam(String key) {
        prefs().edit().remove(key).apply();
    }
}
