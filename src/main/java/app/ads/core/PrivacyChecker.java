/*
 * Singleton that answers install, permission and consent questions from PackageManager,
 * ConsentHelper and LaunchTracker. Failed package lookups give a plain value, 0, -1 or false,
 * instead of throwing.
 */
package app.ads.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.consent.ConsentHelper;

import java.io.File;

/**
 * 安装信息与隐私状态。
 */
public class PrivacyChecker {
    private static final PrivacyChecker instance = new PrivacyChecker();

    public static PrivacyChecker getInstance() {
        return instance;
    }

    public long getInstallTime(Context context) {
        try {
            // Milliseconds since the epoch at first install; 0 when the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 安装包文件的版本号，读不出时为 -1。 */
    public int getFileVersion(Context context, File file) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        // versionCode is the integer code, not the version name.
        return info == null ? -1 : info.versionCode;
    }

    public boolean isPackageInstalled(Context context, String pkg) {
        try {
            // Only whether the lookup succeeds matters; flag 0 asks for no extra data.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 清单中申请的权限都已授予。 */
    public boolean isPermissionGranted(Context context) {
        try {
            String[] permissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A manifest with no permissions counts as all granted; the first denied permission
            // returns false at once.
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 不在 EEA 内，或用户已同意数据使用。 */
    public boolean isPrivacyAccepted(Context context) {
        // Consent is checked only inside the EEA; outside it the result is true without asking.
        return !ConsentHelper.isInEea() || ConsentHelper.hasDataUsageConsent(context);
    }

    /** 首次打开时间（秒）。 */
    public long getFirstOpenTime(Context context) {
        return LaunchTracker.getFirstPlayTime(context);
    }
}
