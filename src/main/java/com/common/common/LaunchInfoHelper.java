/*
 * Derives launch facts from install data: the day count since install and whether this is still
 * the first installed build.
 */
package com.common.common;

import android.content.Context;

import app.ads.core.ChannelSampler;
import app.ads.core.PrivacyChecker;

/**
 * 安装相关的启动信息。
 */
public class LaunchInfoHelper {

    /** 自安装起的天数，安装当天为 1。 */
    public static int getLauncherDays(Context context) {
        long installTime = PrivacyChecker.getInstance().getInstallTime(context);
        // Adds 1 to the day difference from ChannelSampler, so a difference of 0 gives day 1 and a
        // difference of 2 gives day 3.
        return 1 + ChannelSampler.daysBetween(installTime, System.currentTimeMillis());
    }

    public static boolean isInstallVersion(Context context) {
        return ConfigStore.isInstallVersion(context);
    }
}
