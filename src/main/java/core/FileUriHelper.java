/*
 * Static helpers that give the app's versionName, or an empty string when the package lookup
 * throws, and a file Uri built straight from a File.
 */
package core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 应用版本名与文件 Uri。
 */
public class FileUriHelper {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
