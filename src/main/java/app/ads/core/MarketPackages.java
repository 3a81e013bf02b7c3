/*
 * Chooses an app-market package: the requested one if it is installed, otherwise heytapMarketPkg
 * if that is installed, otherwise the request unchanged. isOppoMarket tests an exact match against
 * oppoMarketPkg.
 */
package app.ads.core;

import android.text.TextUtils;

import app.ads.lifecycle.UserAppHelper;

public class MarketPackages {
    /**
     * These public fields are not final, so reassigning them changes what both methods check.
     */
    public static String oppoMarketPkg = "com.oppo.market";
    public static String heytapMarketPkg = "com.heytap.market";

    public static String getAvailableMarket(String pkg) {
        String dst = pkg;
        if (!TextUtils.isEmpty(pkg)
                && PrivacyChecker.getInstance().isPackageInstalled(UserAppHelper.getApplication(), pkg)) {
            return pkg;
        }
        if (PrivacyChecker.getInstance().isPackageInstalled(UserAppHelper.getApplication(), heytapMarketPkg)) {
            return heytapMarketPkg;
        }

        // Returned as given, which may be empty or a package that isn't installed.
        return dst;
    }

    public static boolean isOppoMarket(String channel) {
        // TextUtils.equals handles null and matches the whole string only.
        if (TextUtils.equals(oppoMarketPkg, channel)) {
            return true;
        }
        return false;
    }
}
