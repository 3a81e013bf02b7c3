/*
 * Static config lookups: one online parameter, the ADS_AB_TEST manifest flag, and whether the app
 * is still on its first installed build.
 */
package com.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.ads.core.AppInfoLoader;
import app.ads.lifecycle.UserAppHelper;

/**
 * 应用配置查询。
 */
public class ConfigStore {

    public static String getOnlineConfigParams(String key) {
        return OnlineConfigHelper.getOnlineConfigParams(key);
    }

    /** 广告A/B测试：清单 meta-data ADS_AB_TEST。 */
    public static boolean isAdsABTest() {
        try {
            // Missing meta-data or any failure while loading it gives false.
            return AppInfoLoader.load(UserAppHelper.getApplication()).metaData.getBoolean("ADS_AB_TEST", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** 是否为首次安装的版本（未经升级）。 */
    public static boolean isInstallVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal times mean the app has had no update since install. Any lookup failure gives
            // false.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }
}
