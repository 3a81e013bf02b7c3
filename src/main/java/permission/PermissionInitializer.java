/*
 * Reads the manifest's requested permissions through PackageManager and logs whether each one is
 * currently granted. The loop is skipped when no permissions are declared, and the error is logged
 * if the package lookup fails.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.ads.core.ChannelLog;

/**
 * 启动时记录清单所申请权限的授予状态。
 */
public class PermissionInitializer {

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Context.checkSelfPermission is only present from API level 23 on.
                    boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    ChannelLog.info("COM-Permission", permission + " granted:" + granted);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ChannelLog.error("COM-Permission", String.valueOf(e));
        }
    }
}
