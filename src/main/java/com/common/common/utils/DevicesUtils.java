/*
 * Reads device facts: Android ID, a stable device id, IMEI, Wi-Fi MAC, build details, an emulator
 * guess, region, SIM country and tablet size. Most lookups return "" instead of null or an
 * exception.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.UUID;

import app.ads.lifecycle.UserAppHelper;

/**
 * 设备信息。
 */
public class DevicesUtils {
    /**
     * Preference key of the generated UUID that is used when the device has no Android ID.
     */
    private static final String UUID_KEY = "COM-device-uuid";

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes "", so callers can test it with isEmpty.
        return id == null ? "" : id;
    }

    public static String getAndroidId() {
        return getAndroidId(UserAppHelper.getApplication());
    }

    /** 设备标识：Android ID，没有时为首次生成并保存的 UUID。 */
    public static String getDeviceId(Context context) {
        // Tries the Android ID first, then a saved UUID, then a new random UUID that is saved so
        // later calls return the same one.
        String id = getAndroidId(context);
        if (TextUtils.isEmpty(id)) {
            id = SharedPreferencesUtil.getInstance().getString(context, UUID_KEY, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPreferencesUtil.getInstance().setString(context, UUID_KEY, id);
            }
        }
        return id;
    }

    public static String getDeviceId() {
        return getDeviceId(UserAppHelper.getApplication());
    }

    public static String getUniqueId(boolean withImei) {
        // The IMEI is used only when requested and non-empty, so getUniqueId(false) always falls
        // back to getDeviceId.
        String imei = withImei ? getImei() : "";
        return TextUtils.isEmpty(imei) ? getDeviceId() : imei;
    }

    /** 应用无电话权限时为空。 */
    public static String getImei() {
        // Without phone permission getImei throws SecurityException, and a missing
        // TelephonyManager throws NullPointerException; the catch turns both into "".
        try {
            TelephonyManager tm = (TelephonyManager) UserAppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // No wlan0 interface or no hardware address gives "".
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two uppercase hex digits joined by colons, and a negative byte
                // prints as unsigned, so bytes 0x0A and -1 give "0A:FF".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format(Locale.ENGLISH, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfo(boolean isLog) {
        // Joins manufacturer, model, Android release and SDK level with "|".
        String info = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
        if (isLog) {
            UserAppHelper.logInfo("deviceInfo:" + info);
        }
        return info;
    }

    public static boolean isEmulator() {
        // Matches common emulator markers in fingerprint, model and hardware; a device without
        // them reads as real.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static String getDateFormat() {
        // Settings may hold no value, and then this returns null.
        return Settings.System.getString(UserAppHelper.getApplication().getContentResolver(), Settings.System.DATE_FORMAT);
    }

    /** 网络所在国家，取不到时为系统地区，大写。 */
    public static String getRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The network country comes first. An empty one falls back to the first system locale's
        // country, and the result is uppercased, so "us" gives "US". If both are empty the result
        // is "".
        String region = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = LocaleUtils.getInstance().getLocale(context);
        }
        return region.toUpperCase(Locale.ENGLISH);
    }

    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // A null SIM country gives "".
        return country == null ? "" : country.toUpperCase(Locale.ENGLISH);
    }

    public static boolean isTablet(Context context) {
        // Screen size bits at LARGE or above count as a tablet, so both large and xlarge screens
        // qualify.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
