/*
 * Reads this package's ApplicationInfo with manifest meta-data and makes sure metaData is never
 * null, so callers can read keys without a null check; a missing package still throws
 * NameNotFoundException.
 */
package app.ads.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取本应用的 ApplicationInfo（含清单 meta-data）。
 */
public class AppInfoLoader {

    public static ApplicationInfo load(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info;
    }
}
