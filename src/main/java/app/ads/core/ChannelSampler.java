/*
 * Static helpers that sample the running environment: active network type, current process name,
 * today's date, and day differences in local time. applyLogEnabled keeps the debug flags in
 * ChannelLog and DebugSwitch in step, and toBytes converts hex text to bytes.
 */
package app.ads.core;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 运行环境采样：网络、进程、日期，以及调试日志开关。
 */
public class ChannelSampler {

    /** 当前网络类型名（WIFI、MOBILE），无网络时为空。 */
    public static String queryNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by pid; a null list or no match returns the package name.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String getDateString() {
        // Formats in the device's default time zone; Locale.ENGLISH keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    public static void applyLogEnabled(boolean enabled) {
        ChannelLog.debugEnabled = enabled;
        DebugSwitch.enabled = enabled;
    }

    public static String formatTime(long millis, SimpleDateFormat format, TimeZone timeZone) {
        // Changes the time zone of the formatter it is given, so a shared SimpleDateFormat keeps
        // that zone afterwards.
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    /** 两个时间之间相差的自然日数（本地时区）。 */
    public static int daysBetween(long startMillis, long endMillis) {
        TimeZone tz = TimeZone.getDefault();
        // Adding the zone offset before cutting to whole days counts local midnights. Example at
        // UTC+8: 23:00 and 01:00 the next local day are two hours apart but give 1.
        long startDay = TimeUnit.MILLISECONDS.toDays(startMillis + tz.getOffset(startMillis));
        long endDay = TimeUnit.MILLISECONDS.toDays(endMillis + tz.getOffset(endMillis));
        // Negative when end is before start.
        return (int) (endDay - startDay);
    }

    /** 十六进制文本转字节。 */
    public static byte[] toBytes(String hex) {
        // An odd-length string drops its last character, and a non-hex pair throws
        // NumberFormatException. Example: "0aff" gives {10, -1}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
