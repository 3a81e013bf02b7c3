/*
 * Reads app settings: debug status from UserAppHelper, ADZ_APPID from the pay config (empty by
 * default), and the version name recorded at first use.
 */
package com.common.common;

import android.content.Context;

import app.ads.lifecycle.PayConfigReader;
import app.ads.lifecycle.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * 应用配置：调试状态、广告配置的应用 ID、安装时的版本。
 */
public class AppConfigHelper {

    public static int getAppDebugStatic() {
        return UserAppHelper.checkDebugStatic(UserAppHelper.getDebugLevel());
    }

    public static String getAdzConfigAppId() {
        return PayConfigReader.getStringConfig("ADZ_APPID", "");
    }

    /** 首次运行时的版本名，之后不变。 */
    public static String getInstallVersion(Context context) {
        // The first call stores the current version name under install_version, and later calls
        // return that stored value even after upgrades. An empty stored value is looked up again.
        String version = SharedPreferencesUtil.getInstance().getString(context, "install_version", "");
        if (version.isEmpty()) {
            version = UserAppHelper.getVersionName(context);
            SharedPreferencesUtil.getInstance().setString(context, "install_version", version);
        }
        return version;
    }
}
