/*
 * A single shared instance that reports whether the device runs an Android release older than 6.0
 * (API level 23, M).
 */
package com.jh.adapters;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class OsVersionUtil {
    private static final OsVersionUtil instance = new OsVersionUtil();

    public static OsVersionUtil getInstance() {
        return instance;
    }

    public boolean isUnderAndroid6() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
