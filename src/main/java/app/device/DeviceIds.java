/*
 * Gives static access to device identifiers by delegating to DevicesUtils, and supplies the
 * application context where one is needed.
 */
package app.device;

import com.common.common.utils.DevicesUtils;

import app.ads.lifecycle.UserAppHelper;

/**
 * 设备标识（DevicesUtils）。
 */
public class DeviceIds {

    public static String getImei() {
        return DevicesUtils.getImei();
    }

    public static String getMacAddress() {
        return DevicesUtils.getMacAddress(UserAppHelper.getApplication());
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }
}
