/*
 * A shared instance keeps the extras of the latest intent for each action and serves them by
 * action key; release clears them all. It also logs events and returns the channel name from
 * ChannelUtil.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.ads.core.ChannelLog;
import app.ads.core.ChannelUtil;

/**
 * 会话数据：外部 Intent 的参数按 action 保存，退出时释放。
 */
public class SessionTracker {
    private static final String TAG = "COM-SessionTracker";
    private static final SessionTracker instance = new SessionTracker();
    private final Map<String, Map<String, Object>> sessionData = new HashMap<>();

    public static SessionTracker getInstance() {
        return instance;
    }

    public String getChannelName() {
        return ChannelUtil.getInstance().getChannel();
    }

    public void trackEvent(String event) {
        ChannelLog.info(TAG, "trackEvent " + event);
    }

    public void dispatchIntent(Intent intent) {
        Map<String, Object> values = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                values.put(key, extras.get(key));
            }
        }
        // A later intent with the same action replaces the earlier map. A null action is stored
        // under the key "null" through String.valueOf.
        sessionData.put(String.valueOf(intent.getAction()), values);
    }

    public Map<String, Object> getSessionData(String key) {
        Map<String, Object> values = sessionData.get(key);
        // An unknown key yields a new empty map that is not stored, so anything put into it is
        // lost.
        return values == null ? new HashMap<>() : values;
    }

    public void release(Context context) {
        sessionData.clear();
        ChannelLog.info(TAG, "release " + context.getPackageName());
    }
}
