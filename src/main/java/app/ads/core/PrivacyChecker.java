package app.ads.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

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
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 安装包文件的版本号，读不出时为 -1。 */
    public int getFileVersion(Context context, File file) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        return info == null ? -1 : info.versionCode;
    }
}
