package com.jh.adapters;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class bDlf {
    private static final bDlf instance = new bDlf();

    public static bDlf getInstance() {
        return instance;
    }

    public boolean isUnderAndroid6() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
