/*
 * Keeps launch and play statistics in persistent storage: the first-play time in seconds, launch
 * counts per operator and per launcher-day value, days since first play, and counters of new play
 * days and new play indexes. The lazily built singleton's constructor loads the per-operator
 * launch count and calls recordLaunchTime. getLaunchDays sets firstPlayMillis, which
 * updatePlayDays reads, so if it hasn't run yet updatePlayDays counts the day as 1. checkPlayIndex
 * gates both updatePlayDays and updateMaxPlayIndex. For C_GAME_APP the first-play time and play
 * count come from PrefsProvider; other apps use UserAppHelper storage and migrate from
 * PrefsProvider when the asset oldVersion.txt exists.
 */
package app.ads.core;

import android.content.Context;
import android.content.res.AssetManager;

import app.ads.lifecycle.UserAppHelper;
import app.codec.XorDecoder;
import app.format.DateFormats;

import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchTracker {
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile LaunchTracker instance;
    /**
     * Epoch milliseconds of the first play; set only by getLaunchDays and 0 until then.
     */
    private long firstPlayMillis;
    private int launchDays = 0;
    private int launchDayCount = 0;
    private boolean firstLaunchToday = false;

    private LaunchTracker() {
        String channel = UserAppHelper.getOperatorName(UserAppHelper.getApplication());
        // Loads the per-operator count without incrementing it; only recordLaunch adds one.
        launchDays = UserAppHelper.getSharedInt(
                XorDecoder.decode(new byte[]{}, new byte[]{}) + channel, 0);
        // Because this runs during construction, lastLaunchTime holds the previously stored time
        // before it is overwritten with the current time.
        recordLaunchTime();
    }

    /**
     * Counts launches under a key suffixed with the value from getLauncherDays. A stored 0 marks
     * firstLaunchToday; for example, stored 0 sets the flag and stores 1, and the next launch with
     * the same value stores 2.
     */
    private void updateLauncherDays(Context context) {
        int version = com.common.common.LaunchInfoHelper.getLauncherDays(context);
        String key = XorDecoder.decode(new byte[]{}, new byte[]{}) + version;
        launchDayCount = UserAppHelper.getSharedInt(key, 0);
        if (launchDayCount == 0) {
            firstLaunchToday = true;
        }
        launchDayCount++;
        UserAppHelper.putSharedInt(key, launchDayCount);
    }

    public static int getFirstPlayTime(Context context) {
        if (context == null) {
            return 0;
        }
        // The game path never writes; a missing value returns the current seconds without storing
        // them, so each such call returns a fresh time.
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int time = PrefsProvider.getPrefs(context)
                    .getInt("user_firstPlayTime", 0);
            if (time == 0) {
                time = (int) (System.currentTimeMillis() / 1000);
            }
            return time;
        } else {
            // Reads the stored value first; if it is 0 and oldVersion.txt exists, migrates it from
            // PrefsProvider; if it is still 0, stores the current seconds so later calls return
            // the same time.
            long firstPlayTime = UserAppHelper.getSharedInt("user_firstPlayTime", 0);
            if (firstPlayTime == 0) {
                if (hasOldVersionFile("oldVersion.txt")) {
                    firstPlayTime = PrefsProvider.getPrefs(context).getInt("user_firstPlayTime", 0);
                    UserAppHelper.putSharedInt("user_firstPlayTime", (int) firstPlayTime);
                }
            }
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000;
                UserAppHelper.putSharedInt("user_firstPlayTime", (int) firstPlayTime);
            }
            return (int) firstPlayTime;
        }
    }

    /**
     * The asset is opened and closed only to test that it exists; any exception, including a
     * missing file, yields false.
     */
    private static boolean hasOldVersionFile(String oldVersionFileName) {
        AssetManager am = UserAppHelper.getApplication().getAssets();
        try {
            InputStream is = am.open(oldVersionFileName);
            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugSwitch.logMessage("COM-AppLuncherDay", oldVersionFileName + "");
        }
        return false;
    }

    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int playTimes = PrefsProvider.getPrefs(context).getInt("user_playTimes", 0);
            // On the game path 0 means not set and is reported as 1 without being stored.
            if (playTimes == 0) {
                playTimes = 1;
            }
            return playTimes;
        } else {
            int playTimes;
            playTimes = UserAppHelper.getSharedInt("user_playTimes", 0);
            if (playTimes == 0) {
                if (hasOldVersionFile("oldVersion.txt")) {
                    playTimes = PrefsProvider.getPrefs(context).getInt("user_playTimes", 0);
                    UserAppHelper.putSharedInt("user_playTimes", playTimes);
                }
            }
            // The first call stores 1; nothing in this method ever raises the count above that.
            if (playTimes == 0) {
                UserAppHelper.putSharedInt("user_playTimes", 1);
                playTimes = 1;
            }
            return playTimes;
        }
    }

    public static LaunchTracker getInstance() {
        if (instance == null) {
            synchronized (LaunchTracker.class) {
                if (instance == null) {
                    instance = new LaunchTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 1 when no first-play time exists, 1 + ChannelSampler.daysBetween(first, now) when it
     * is positive, and 0 when it is negative; for example, a gap of 3 days gives 4.
     */
    public int getLaunchDays(Context ctx) {
        if (ctx == null) {
            ctx = UserAppHelper.getApplication();
        }
        if (ctx == null) {
            return 0;
        }
        long firstPlayTimerInMillis = 0L;
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            firstPlayTimerInMillis = PrefsProvider.getPrefs(ctx)
                    .getInt("user_firstPlayTime", 0) * 1000L;
        } else {
            long firstPlayTime = UserAppHelper.getSharedInt("user_firstPlayTime", 0);
            if (firstPlayTime == 0) {
                if (hasOldVersionFile("oldVersion.txt")) {
                    firstPlayTime = PrefsProvider.getPrefs(ctx).getInt("user_firstPlayTime", 0);
                    UserAppHelper.putSharedInt("user_firstPlayTime", (int) firstPlayTime);
                }
            }
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000;
                UserAppHelper.putSharedInt("user_firstPlayTime", (int) firstPlayTime);
            }
            firstPlayTimerInMillis = firstPlayTime * 1000L;
        }
        // Cached so that updatePlayDays can measure elapsed days without reading storage again.
        firstPlayMillis = firstPlayTimerInMillis;

        // Only the game path can reach this branch, since the other path stores a non-zero time
        // above.
        if (firstPlayTimerInMillis == 0) {
            if (DebugSwitch.enabled) {
                long firstPlayTime = System.currentTimeMillis();
                // The fixed time zone is used only to format the debug log text, not to count
                // days.
                String timeZone = "Asia/Shanghai";
                TimeZone tz = TimeZone.getTimeZone(timeZone);
                SimpleDateFormat simpleDateFormat = DateFormats.getDateFormat();
               String currentTime = ChannelSampler.formatTime(firstPlayTime, simpleDateFormat, tz);
                String info = String.format(Locale.ENGLISH, "首次运行，记录时间:%s", currentTime);
                UserAppHelper.logMessage("COM-AppLuncherDay", info);
            }
            return 1;
        } else if (firstPlayTimerInMillis > 0) {
            long currentTime = System.currentTimeMillis();
            int days = 1;
            if (DebugSwitch.enabled) {
                String timeZone = "Asia/Shanghai";
                TimeZone tz = TimeZone.getTimeZone(timeZone);
                SimpleDateFormat simpleDateFormat = DateFormats.getDateFormat();
                String currentTime2 = ChannelSampler.formatTime(firstPlayTimerInMillis, simpleDateFormat, tz);
                String currentTime3 = ChannelSampler.formatTime(currentTime, simpleDateFormat, tz);
                String info = String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s",
                        currentTime2, currentTime3);
                UserAppHelper.logMessage("COM-AppLuncherDay", info);
            }
            days += ChannelSampler.daysBetween(firstPlayTimerInMillis, currentTime);
            return days;
        } else {
            return 0;
        }
    }

    public int getLaunchCount() {
        return launchDays;
    }

    // 返回累计活跃天数；未启用统计时返回0
    public int updatePlayDays(int playIndex) {
        // A rejected play index returns 0 and changes no stored counter.
        if (!checkPlayIndex(playIndex)) {
            return 0;
        }
        long firstPlayTimerInMillis = firstPlayMillis;
        int day = 1;
        if (firstPlayTimerInMillis != 0) {
            long currentTime = System.currentTimeMillis();
            long attLong = currentTime - firstPlayTimerInMillis;
            long twoTime = 24 * 60 * 60L;
            // Whole days since first play, plus 1; for example, 90,000,000 ms / 86400 / 1000 gives
            // 1, so day is 2.
            day = (int) (attLong / twoTime / 1000);
            day = day + 1;
        }
        // A first-play time in the future gives 0 or less, which is clamped to day 1.
        if (day <= 0) {
            day = 1;
        }
        // On the first run the current day is stored as the last counted day, and the next block
        // counts it as the first play day.
        if (firstPlayDay == null) {
            firstPlayDay = SharedPreferencesUtil.getInstance().getInt(XorDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (firstPlayDay == -1) {
                SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), day);
                firstPlayDay = day;
            }
        }
        if (totalPlayCount == null) {
            totalPlayCount = SharedPreferencesUtil.getInstance().getInt(XorDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (totalPlayCount == -1) {
                SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), 1);
                totalPlayCount = 1;
            }
        }
        // The total rises only when the day exceeds the last counted one; for example, with a
        // stored day of 2 and a total of 2, a call on day 5 stores day 5 and a total of 3. It
        // counts distinct days with a call, not elapsed days.
        if (day > firstPlayDay) {
            firstPlayDay = day;
            SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), day);
            totalPlayCount = totalPlayCount + 1;
            SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), totalPlayCount);
        }
        return totalPlayCount;
    }

    /**
     * null in these Integer fields means the value has not yet been loaded from storage in this
     * process.
     */
    private Integer firstPlayDay;
    private Integer totalPlayCount;
    private Integer maxLaunchIndex;
    private Integer maxPlayIndex;
    /**
     * Once cleared by checkPlayIndex, this stays false for the rest of the process and is not
     * persisted.
     */
    private boolean trackingEnabled = true;

    public boolean checkPermissions() {
        boolean hasPermissions = PrivacyChecker.getInstance().isPermissionGranted(UserAppHelper.getApplication());
        boolean isPrivate = PrivacyChecker.getInstance().isPrivacyAccepted(UserAppHelper.getApplication());
        // Both the permission check and the privacy acceptance must hold.
        if (hasPermissions && isPrivate) {
            return true;
        }
        return false;
    }

    private long lastLaunchTime = 0L;

    public void recordLaunchTime() {
        String time = XorDecoder.decode(new byte[]{}, new byte[]{});
        lastLaunchTime = SharedPreferencesUtil.getInstance().getLong(time, (long) 0);
        long curTime = System.currentTimeMillis();
        // The stored time is written only when the clock moved forward, so after a backward clock
        // change the larger stored time is kept.
        if (curTime > lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong(time, curTime);
        }
        String info = "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + curTime;
        DebugSwitch.logMessage("COM-AppLuncherDay", info);
    }

    /**
     * With no stored index (-1), a first index other than 1 disables tracking for this process and
     * stores nothing, so the next process checks again. Once an index is stored, any playIndex is
     * accepted, and a true result means maxPlayIndex is loaded.
     */
    public boolean checkPlayIndex(int playIndex) {
        if (!trackingEnabled) {
            return false;
        }
        if (maxPlayIndex == null) {
            maxPlayIndex = SharedPreferencesUtil.getInstance().getInt(XorDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (maxPlayIndex == -1) {
                if (playIndex != 1) {
                    trackingEnabled = false;
                    return false;
                }
                SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), playIndex);
                maxPlayIndex = playIndex;
            }
        }
        return true;
    }

    public boolean isFirstLaunch() {
        return firstLaunchToday;
    }

    public int getLaunchDaysIfNotInstall() {
        // Returns the per-operator launch count only when LaunchInfoHelper reports that this is
        // not the install version; otherwise it returns 0.
        if (!com.common.common.LaunchInfoHelper.isInstallVersion(UserAppHelper.getApplication())) {
            return launchDays;
        }
        return 0;
    }

    public void recordLaunch(Context context) {
        String channel = UserAppHelper.getOperatorName(context);
        // The decoded prefix plus the operator name gives each operator its own counter; it is
        // read again from storage before incrementing, so each call adds exactly one.
        String key = XorDecoder.decode(new byte[]{}, new byte[]{}) + channel;
        launchDays = UserAppHelper.getSharedInt(key, 0);
        launchDays++;
        UserAppHelper.putSharedInt(key, launchDays);
        // Also advances the per-launcher-day counter, which sets firstLaunchToday.
        updateLauncherDays(context);
        if (DebugSwitch.enabled) {
            String msg = "" + channel + "" + launchDays + "" + launchDayCount + "";
            UserAppHelper.logMessage("COM-AppLuncherDay", msg);
        }
    }

    public int updateMaxPlayIndex(int playIndex) {
        if (!checkPlayIndex(playIndex)) {
            return 0;
        }
        if (maxLaunchIndex == null) {
            maxLaunchIndex = SharedPreferencesUtil.getInstance().getInt(XorDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (maxLaunchIndex == -1) {
                // The count starts at 1, which accounts for the initial play index.
                SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), 1);
                maxLaunchIndex = 1;
            }
        }
        // maxPlayIndex is non-null here because checkPlayIndex returned true. For example, with a
        // max of 1 and a count of 1, index 3 makes the max 3 and the count 2, and a later index 2
        // changes nothing.
        if (playIndex > maxPlayIndex) {
            maxPlayIndex = playIndex;
            SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), playIndex);
            maxLaunchIndex = maxLaunchIndex + 1;
            SharedPreferencesUtil.getInstance().setInt(XorDecoder.decode(new byte[]{}, new byte[]{}), maxLaunchIndex);
        }
        return maxLaunchIndex;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }
}
