/*
 * Builds an app label from the package name and draws random integers from one shared Random.
 */
package app.ads.core;

import android.content.Context;

import java.util.Random;

/**
 * 应用名与随机数。
 */
public class DateUtils {
    private static final Random random = new Random();

    /** 应用类型名与包名的最后一段，如 C_GAME_APP_mygame。 */
    public static String getAppName(String appTypeName, Context context) {
        String pkg = context.getPackageName();
        // lastIndexOf gives -1 for a package name without dots, so the whole name is used.
        return appTypeName + "_" + pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    /** [min, max] 内的随机整数。 */
    public static int randomInt(int min, int max) {
        // max must not be below min, or nextInt throws; the width max - min + 1 must fit in an
        // int.
        return min + random.nextInt(max - min + 1);
    }
}
