/*
 * Static facade that forwards each call to the RemoteConfigManager singleton and keeps no state
 * itself. Each method does what its forwarded call does, not what its name says: sync clears
 * listeners, isReady calls resetSync(true), decrypt returns getConfig unchanged, and
 * getCachedValue and getCurrentKey both return getConfigValues. getVerifiedValue is the only
 * method with its own logic.
 */
package app.config;

import app.ads.core.DeviceIdProvider;
import app.onlineconfig.RemoteConfigManager;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class AppConfig {

    // 仅当空 key 对应的配置值与设备标识一致时，才返回 key 对应的配置
    public static String getVerifiedValue(Context context, String key) {
        // Stays empty if either compared value is empty, if they differ, or if any lookup throws.
        // When the check passes, it becomes whatever decrypt(key) returns.
        String result = "";
        try {
            String verifyKey = decrypt("");
            String deviceId = DeviceIdProvider.getInstance().getDeviceId(context);
            if (!TextUtils.isEmpty(verifyKey) && !TextUtils.isEmpty(deviceId) && deviceId.equals(verifyKey)) {
                result = decrypt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void refresh() {
        RemoteConfigManager.getInstance().startSync();
    }

    public static String getCachedValue() {
        return RemoteConfigManager.getInstance().getConfigValues();
    }

    public static Map<String, String> getAllValues() {
        return RemoteConfigManager.getInstance().getAllParams();
    }

    public static String getCurrentKey() {
        return RemoteConfigManager.getInstance().getConfigValues();
    }

    public static void sync() {
        RemoteConfigManager.getInstance().clearListeners();
    }

    public static boolean isEnabled() {
        return RemoteConfigManager.getInstance().isCacheValid();
    }

    public static void addConfigSuccessListener(ConfigLoadListener listener) {
        RemoteConfigManager.getInstance().addConfigSuccessListener(listener);
    }

    public static boolean isReady() {
        return RemoteConfigManager.getInstance().resetSync(true);
    }

    /**
     * No transformation happens here; the manager's raw value for the key is returned.
     */
    public static String decrypt(String key) {
        return RemoteConfigManager.getInstance().getConfig(key);
    }

    public static void removeConfigSuccessListener(ConfigLoadListener listener) {
        RemoteConfigManager.getInstance().removeConfigSuccessListener(listener);
    }

    public static void flush() {
        RemoteConfigManager.getInstance().reportCachedEvents();
    }

    public static long getTime() {
        return RemoteConfigManager.getInstance().getLastUpdate();
    }
}
