/*
 * A static facade that forwards app analytics calls to MainAnalytics, AnalyticsSession and
 * EventAnalytics. The "once" variants check a persisted boolean in UserAppHelper storage keyed
 * "app_new_event_" plus the event id, send the event only while that flag is unset, and then set
 * it. The "flag" variants write a separately prefixed "app_event_" key and send nothing. The
 * Bundle helpers pair a fixed event name with a parameter Bundle for EventAnalytics.
 * buildDeviceInfoJson assembles a JSON device identifier from a chain of fallback sources.
 */
package app.ads.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.ads.lifecycle.UserAppHelper;
import app.analytics.AnalyticsSession;
import app.analytics.EventAnalytics;
import app.analytics.MainAnalytics;
import app.device.DeviceIds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 事件数据分析统计-通用接口
 */
public class AnalyticsEvents {
    /**
     * 初始化
     */
    public static void initAnalytics(Context ctx) {
        MainAnalytics.init(ctx);
    }

    /**
     * 开始跟踪
     */
    public static void startTracking(Context ctx) {
        MainAnalytics.startTracking(ctx);
    }

    /**
     * 触发一个事件
     */
    public static void logEvent(String eventId) {
        // Passing 0 as the varargs value means a plain event is recorded with a single value of 0
        // through logEventCount.
        logEventCount(eventId, 0);
    }

    /**
     * 只触发一次的事件
     */
    public static void logEventOnce(String eventId) {
        // Java resolves logEventOnce(eventId) to this fixed-arity overload before the varargs one,
        // and this overload forwards with a value of 0.
        logEventOnce(eventId, 0);
    }

    /**
     * 只触发一次，逻辑事件
     */
    public static void logEventOnce(String eventId, int... value) {
        // The key "app_new_event_" + eventId is also used by logLabelEventOnce and
        // logEventWithParamsOnce, so once any of them has sent an eventId, the other two skip that
        // same eventId.
        if (!UserAppHelper.getSharedBoolean("app_new_event_" + eventId, false)) {
            logEventCount(eventId, value);
            // The flag is written only after the send returns; if recordEvent throws, the put is
            // never reached and the next call sends again.
            UserAppHelper.putSharedBoolean("app_new_event_" + eventId, true);
        }
    }

    /**
     * 触发一个逻辑事件
     */
    public static void logLabelEvent(String eventId, String label) {
        logLabelEventCount(eventId, label, 0);
    }

    /**
     * Sends every time with no stored flag; the varargs value is passed through to MainAnalytics
     * unchanged.
     */
    public static void logLabelEventCount(String eventId, String label, int... value) {
        MainAnalytics.recordLabelEvent(eventId, label, value);
    }

    /**
     * 只记录带标签事件的触发标记
     */
    public static void logLabelEventOnceFlag(String eventId, String label) {
        // Only stores a marker under "app_event_<id>_label_<label>" and records nothing. This
        // prefix differs from "app_new_event_", so the marker never blocks the once-senders.
        if (!UserAppHelper.getSharedBoolean("app_event_" + eventId + "_label_" + label, false)) {
            UserAppHelper.putSharedBoolean("app_event_" + eventId + "_label_" + label, true);
        }
    }

    public static void logLabelEventOnceSimple(String eventId, String label) {
        logLabelEventOnce(eventId, label, 0);
    }

    public static void logLabelEventOnce(String eventId, String label, int... value) {
        // The label is not part of the key, so each eventId is sent once in total, whatever its
        // label; for example, ("open","a") followed by ("open","b") sends only "a".
        if (!UserAppHelper.getSharedBoolean("app_new_event_" + eventId, false)) {
            logLabelEventCount(eventId, label, value);
            UserAppHelper.putSharedBoolean("app_new_event_" + eventId, true);
        }
    }

    public static void logLabelEventOnceCount(String eventId, String label, int value) {
        if (!UserAppHelper.getSharedBoolean("app_event_" + eventId + "_label_" + label, false)) {
            UserAppHelper.putSharedBoolean("app_event_" + eventId + "_label_" + label, true);
        }
    }

    /**
     * 触发一个事件
     */
    public static void logEventCount(String eventId, int... value) {
        MainAnalytics.recordEvent(eventId, value);
    }

    /**
     * 自定义关键数据统计
     */
    public static void logCustomValue(String key, int id, double value) {
        MainAnalytics.logCustomValue(key, id, value);
    }

    /**
     * 开始一个统计Session
     */
    public static void startSession(Context ctx) {
        AnalyticsSession.start(ctx);
    }

    /**
     * 预留方法，无操作
     */
    public static void onShutdown(Context ctx, String flag) {
    }

    /**
     * 只触发一次，带有属性的事件
     */
    public static void logEventWithParams(String eventId, HashMap<String, Object> attributes) {
        // Routes through the once-gated path with a value of 0, so it shares the "app_new_event_"
        // flag with logEventOnce.
        logEventWithParamsOnce(eventId, attributes, 0);
    }

    public static void logEventWithParamsOnce(String eventId, HashMap<String, Object> attributes, int... Value) {
        if (!UserAppHelper.getSharedBoolean("app_new_event_" + eventId, false)) {
            logEventWithParamsCount(eventId, attributes, Value);
            UserAppHelper.putSharedBoolean("app_new_event_" + eventId, true);
        }
    }

    public static void logEventWithParamsSimple(String eventId, HashMap<String, Object> attributes) {
        // Sends on every call with a value of 0 and never reads or writes a stored flag.
        logEventWithParamsCount(eventId, attributes, 0);
    }

    /**
     * 触发一个带有属性的事件
     */
    public static void logEventWithParamsCount(String eventId, HashMap<String, Object> attributes, int... value) {
        MainAnalytics.recordEventWithParams(eventId, attributes, value);
    }

    /**
     * 触发一个带有属性的事件
     */
    public static void logEventWithContext(Context ctx, String eventId, HashMap<String, Object> attributes) {
        MainAnalytics.logEventWithContext(ctx, eventId, attributes);
    }

    public static void logSessionTrack(String eventId) {
        MainAnalytics.recordSessionTrack(eventId);
    }

    public static void setScreenName(String screenName) {
        MainAnalytics.setScreenName(screenName);
    }

    public static void trackScreen(String screenName) {
        MainAnalytics.trackScreen(screenName);
    }

    /**
     * 预留方法，无操作
     */
    public static void clearCache(Context ctx) {
    }

    /**
     * 设置用户属性
     */
    public static void setUserProperty(String key, String value) {
        MainAnalytics.setUserProperty(key, value);
    }

    /**
     * 设置用户标识
     */
    public static void setUserIdentity(String id) {
        MainAnalytics.setUserIdentity(id);
    }

    /**
     * Produces {"mac":..., "device_id":...}, where device_id is the IMEI, or else the MAC, or else
     * the Android ID. Each lookup swallows its own exception, so a failure falls through to the
     * next source. For example, if the IMEI lookup throws and the MAC is "aa:bb", then device_id
     * is "aa:bb".
     */
    public static String buildDeviceInfoJson(Context ctx) {
        try {
            JSONObject clientInfo = new JSONObject();

            String device_id = "";
            try {
                device_id = DeviceIds.getImei();
            } catch (Exception e) {

            }

            String mac = "";
            try {
                mac = DeviceIds.getMacAddress();
                // The "mac" entry is added only when getMacAddress returns without throwing.
                clientInfo.put("mac", mac);
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            // The Android ID is read only when both the IMEI and the MAC came back empty or null.
            if (TextUtils.isEmpty(device_id)) {
                try {
                    device_id = DeviceIds.getAndroidId();
                } catch (Exception e) {

                }
            }
            clientInfo.put("device_id", device_id);

            // null is returned only when building or serialising the JSON itself throws.
            return clientInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void logShare(String contentType, String itemId) {
        // Unlike the MainAnalytics calls above, these helpers go through EventAnalytics with a
        // fixed event name and string parameters.
        Bundle param = new Bundle();
        param.putString("content_type", contentType);
        param.putString("item_id", itemId);
        EventAnalytics.logEventBundle("share", param);
    }

    public static void logTutorialBegin(String str) {
        Bundle param = new Bundle();
        EventAnalytics.logEventBundle("tutorial_begin", param);
    }

    public static void logTutorialComplete(String str) {
        Bundle param = new Bundle();
        EventAnalytics.logEventBundle("tutorial_complete", param);
    }

    public static void logUnlockAchievement(String achievementId) {
        Bundle param = new Bundle();
        param.putString("achievement_id", achievementId);
        EventAnalytics.logEventBundle("unlock_achievement", param);
    }

    public static void logPostScore(String character, String level, String score) {
        Bundle param = new Bundle();
        param.putString("character", character);
        param.putString("level", level);
        param.putString("score", score);
        EventAnalytics.logEventBundle("post_score", param);
    }

    public static void logSelectContent(String contentType, String itemId) {
        Bundle param = new Bundle();
        param.putString("content_type", contentType);
        param.putString("item_id", itemId);
        EventAnalytics.logEventBundle("select_content", param);
    }

    public static void logEarnVirtualCurrency(String currencyName, int value) {
        Bundle param = new Bundle();
        param.putString("virtual_currency_name", currencyName);
        // The amount is stored as an int parameter, whereas logPostScore passes its score as a
        // string.
        param.putInt("value", value);
        EventAnalytics.logEventBundle("earn_virtual_currency", param);
    }

    public static void logSpendVirtualCurrency(String currencyName, int value) {
        Bundle param = new Bundle();
        param.putString("virtual_currency_name", currencyName);
        param.putInt("value", value);
        EventAnalytics.logEventBundle("spend_virtual_currency", param);
    }

    public static void logScreen(String screenName) {
        MainAnalytics.logScreen(screenName);
    }

    /**
     * 只记录事件的触发标记
     */
    public static void logEventOnceFlag(String eventId) {
        // Marks the eventId under the "app_event_" prefix only; no event is sent, and this key
        // does not affect the "app_new_event_" once checks.
        if (!UserAppHelper.getSharedBoolean("app_event_" + eventId, false)) {
            UserAppHelper.putSharedBoolean("app_event_" + eventId, true);
        }
    }
}
