/*
 * Checks that each AnalyticsEvents call writes its own line under the COM-Analytics log tag, with
 * the event name, label or parameters in the text. It also checks that the "once" variants report
 * an event a single time, even across a dropSingletons call that starts a new launch over the same
 * stored preferences. Bundle events are checked only by fragments of their parameter text. The
 * device-info JSON is checked for an empty mac and an android id as device_id.
 */
package app.ads.core;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import app.ads.lifecycle.UserAppHelper;
import testutil.SdkTest;

public class AnalyticsEventsTest extends SdkTest {
    /**
     * Every expected analytics line in this class is matched under this tag through the inherited
     * assertLogged and count helpers.
     */
    private static final String TAG = "COM-Analytics";

    @Test
    public void eventsLabelsParamsAndScreensAreReported() {
        AnalyticsEvents.logEvent("level_start");
        // The trailing "[0]" is part of the logged text for a plain event with no parameters, so
        // it is matched as it stands.
        assertLogged(TAG, "event level_start [0]");
        AnalyticsEvents.logLabelEvent("shop", "coins");
        assertLogged(TAG, "labelEvent shop label=coins");
        HashMap<String, Object> params = new HashMap<>();
        params.put("lv", 3);
        AnalyticsEvents.logEventWithParamsSimple("win", params);
        // Parameters are printed in the form of a Java map's toString; with a single entry the
        // order of keys cannot affect the text.
        assertLogged(TAG, "event win {lv=3}");
        AnalyticsEvents.logScreen("menu");
        assertLogged(TAG, "screen menu");
        AnalyticsEvents.setUserProperty("vip", "1");
        assertLogged(TAG, "userProperty vip=1");
        AnalyticsEvents.setUserIdentity("uid-7");
        assertLogged(TAG, "userIdentity uid-7");
    }

    @Test
    public void onceEventsAreReportedOnceAcrossLaunches() throws Exception {
        AnalyticsEvents.logEventOnce("tutorial");
        AnalyticsEvents.logEventOnce("tutorial");
        // Dropping the singletons between calls shows that the once-flag comes back from stored
        // preferences and is not only kept in memory.
        dropSingletons();
        AnalyticsEvents.logEventOnce("tutorial");
        // Three calls across two launches yield one line.
        assertEquals(1, count(TAG, "event tutorial"));

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        AnalyticsEvents.logEventWithParams("first_pay", params);
        AnalyticsEvents.logEventWithParams("first_pay", params);
        // logEventWithParams also reports a given event name at most once, so the second identical
        // call adds no line.
        assertEquals(1, count(TAG, "event first_pay"));
        AnalyticsEvents.logLabelEventOnceFlag("ad", "shown");
        // The once-flag for a label event is a shared boolean whose key joins "app_event_", the
        // event, "_label_" and the label: here "app_event_ad_label_shown".
        assertEquals(true, UserAppHelper.getSharedBoolean("app_event_ad_label_shown", false));
    }

    @Test
    public void bundleEventsCarryTheirParams() {
        AnalyticsEvents.logPostScore("hero", "5", "900");
        assertLogged(TAG, "bundleEvent post_score");
        // Only fragments are matched because bundle parameters are printed as key=value; pairs in
        // an order the test does not fix.
        assertLogged(TAG, "score=900;");
        AnalyticsEvents.logEarnVirtualCurrency("gem", 12);
        assertLogged(TAG, "value=12;");
        AnalyticsEvents.logShare("image", "i1");
        assertLogged(TAG, "bundleEvent share {");
    }

    @Test
    public void deviceInfoFallsBackToAndroidId() throws Exception {
        // The JSON is built from the test application, where no mac address is available.
        JSONObject info = new JSONObject(AnalyticsEvents.buildDeviceInfoJson(UserAppHelper.getApplication()));
        String androidId = com.common.common.utils.DevicesUtils.getAndroidId();
        assertEquals("", info.optString("mac"));
        // device_id falls back to the android id reported by DevicesUtils.
        assertEquals(androidId, info.getString("device_id"));
    }
}
