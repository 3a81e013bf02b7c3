package com.common.common.utils;

import app.ads.lifecycle.UserAppHelper;

/**
 * 用户所在地区。
 */
public class RegionUtil {

    /** 网络或系统地区不是中国大陆时为海外。 */
    public static boolean isForeign() {
        // A null region or any value other than "CN" counts as foreign.
        return !"CN".equals(DevicesUtils.getRegion(UserAppHelper.getApplication()));
    }
}
