/*
 * Singleton that gives the network operator name, the app version name used as the request
 * version, and the device id, by delegating to TelephonyManager, UserAppHelper and DevicesUtils.
 */
package app.ads.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.common.common.utils.DevicesUtils;

import app.ads.lifecycle.UserAppHelper;

/**
 * 设备与运营商标识。
 */
public class DeviceIdProvider {
    private static final DeviceIdProvider instance = new DeviceIdProvider();

    public static DeviceIdProvider getInstance() {
        return instance;
    }

    public String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null operator name both give an empty string, so this
        // never returns null.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** 当前请求的版本：应用版本名。 */
    public String getRequestVersion(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public String getDeviceId(Context context) {
        return DevicesUtils.getDeviceId(context);
    }
}
