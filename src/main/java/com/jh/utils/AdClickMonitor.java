/*
 * One shared, synchronized instance tracks one slot at a time. startMonitor reads the target
 * count, resets the counter and stores the callback. increaseCount rewards when the target is
 * reached, and stopMonitor drops the callback, so clicks after it reward nothing.
 */
package com.jh.utils;

import java.util.Map;

/**
 * 展示中广告的点击计数：达到广告位自定义参数 click_reward 给出的次数时发放一次奖励。
 */
public class AdClickMonitor {
    private static final AdClickMonitor instance = new AdClickMonitor();
    private String adzCode;
    private int rewardClicks;
    private int clicks;
    private RewardCallback callback;

    public interface RewardCallback {
        void onReward(String adzCode);
    }

    public static AdClickMonitor getInstance() {
        return instance;
    }

    public synchronized void startMonitor(Map<String, Object> customParams, String realAdzCode, String expectAdzCode, RewardCallback callback) {
        Object rewardClicks = customParams == null ? null : customParams.get("click_reward");
        // A missing map or key gives a target of 0, and so does a value parsed with the 0
        // fallback, which switches rewards off.
        this.rewardClicks = rewardClicks == null ? 0 : app.ads.core.EncodeUtil.toInt(rewardClicks.toString(), 0);
        this.adzCode = realAdzCode;
        this.clicks = 0;
        this.callback = callback;
    }

    public synchronized void increaseCount() {
        clicks++;
        // Equality, not >=, makes the reward fire once per monitoring run: with click_reward 3 it
        // fires on the third click only.
        if (callback != null && rewardClicks > 0 && clicks == rewardClicks) {
            callback.onReward(adzCode);
        }
    }

    public synchronized void stopMonitor() {
        callback = null;
        clicks = 0;
    }
}
