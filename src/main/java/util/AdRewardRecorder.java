/*
 * Keeps two persisted counters, one for video rewards and one for closes. Each record reads the
 * stored value with a default of 0, adds one, writes it back and logs the new total.
 */
package util;

import app.ads.core.ChannelLog;
import app.ads.lifecycle.UserAppHelper;

/**
 * 记录视频广告的奖励与关闭次数。
 */
public class AdRewardRecorder {
    private static final String TAG = "COM-AdReward";

    public static void recordVideoAdReward() {
        record("video_ad_reward_count", "reward");
    }

    public static void recordVideoAdClose() {
        record("video_ad_close_count", "close");
    }

    private static void record(String key, String event) {
        // The first call stores 1, because the missing value reads as 0.
        int count = UserAppHelper.getSharedInt(key, 0) + 1;
        UserAppHelper.putSharedInt(key, count);
        ChannelLog.info(TAG, event + " " + count);
    }
}
