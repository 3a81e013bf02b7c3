/*
 * Asks PrivacyChecker, with the application context, whether the app's permissions are granted.
 */
package app.permission;

import app.ads.core.PrivacyChecker;
import app.ads.lifecycle.UserAppHelper;

/**
 * 应用申请的常规权限是否都已授予。
 */
public class PermissionState {

    public static boolean isGeneralPermission() {
        return PrivacyChecker.getInstance().isPermissionGranted(UserAppHelper.getApplication());
    }
}
