/*
 * Drives AppsFlyerManager against the StandInServer and the device preferences, and checks its
 * behaviour through log lines written under three tags. The first test follows a normal start. The
 * game's start-up loads the online config and the manager gets an AppsFlyer id. Later calls then
 * report events, revenue, time levels and a single day-one start. The other two tests call init
 * with the delayed flag set. Abroad, nothing queued is sent until triggerDelayedReport. With the
 * Chinese locale and a non-Google channel, the delay ends by itself after 240 seconds.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.common.game.MainGameAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.ads.core.ChannelUtil;
import app.ads.lifecycle.UserAppHelper;
import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

public class AppsFlyerManagerTest extends SdkTest {
    /**
     * Tag of the AppsFlyer library's own log lines.
     */
    private static final String AF = "AppsFlyerLib";
    /**
     * Tag of the manager's own log lines.
     */
    private static final String SDK = "COM-AppsFlyerProvider";
    /**
     * Tag of the analytics log lines.
     */
    private static final String ANALYTICS = "COM-Analytics";

    @Test
    public void startInitialisesOnceThenTracksRevenueTimeAndDays() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            // The online config carries revenue_proportion 0.5, which matches the 10 reported
            // below logging af_revenue=5.0.
            server.onlineConfig.put("{\"report_af_event_state\":\"1\",\"revenue_proportion\":\"0.5\"}", null, null);
            MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
            // Waits for callback 83 {code=1}, the same callback OnlineConfigTest waits for after a
            // successful sync.
            Loopers.idleUntil(() -> game.getCallbacks().contains("83 {code=1}"));
            AppsFlyerManager manager = AppsFlyerManager.getInstance();
            Loopers.idleUntil(() -> manager.appsFlyerId != null && !manager.appsFlyerId.isEmpty());
            assertLogged(AF, "start ok");
            assertLogged(AF, "consent gdpr=false");
            assertTrue(logged(ANALYTICS, "af_callback") && logged(ANALYTICS, "type=track_init"));
            // A second init returns early and logs that AF is already initialised.
            manager.init(UserAppHelper.getApplication(), false);
            assertLogged(SDK, "已经初始化AF直接返回");

            manager.trackEventName(game, "lvl_up");
            Loopers.idleUntil(() -> logged(ANALYTICS, "name=lvl_up"));
            manager.reportRevenue(game, 10f, "gem", "g1", "USD");
            assertLogged(AF, "af_revenue=5.0");
            manager.reportTimeLevel(5);
            assertLogged(AF, "logEvent af_level_achieved {af_level=5}");
            assertLogged(ANALYTICS, "bundleEvent time_level_5");
            // The method is called twice, but day_1_start is logged once; the second call logs
            // that day-one retention was already reported.
            manager.reportNextDayStart(game);
            manager.reportNextDayStart(game);
            assertTrue(count(AF, "logEvent day_1_start") == 1);
            assertLogged(SDK, "1日留存已经上报");
        } finally {
            server.stop();
        }
    }

    @Test
    public void delayedAbroadWaitsForTheTriggerWhichSetsConsent() {
        Application app = UserAppHelper.getApplication();
        // These stored consent values lead to the consent line asserted after the trigger.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1001").commit();
        AppsFlyerManager manager = AppsFlyerManager.getInstance();
        manager.init(app, true);
        manager.reportRevenue(app, 10f, "gem", "g1", "USD");
        manager.reportNextDayStart(app);
        // Even after 240 seconds of main-looper time, the purchase is not sent and the delay has
        // not ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240));
        assertFalse(logged(AF, "in_app_purchase"));
        assertFalse(logged(SDK, "延时上报结束"));

        // The trigger sets consent from the stored values, starts the session and sends the
        // day-one start that was held back.
        manager.triggerDelayedReport();
        assertLogged(AF, "consent gdpr=true dataUsage=true adsPersonalization=false");
        assertLogged(AF, ", session");
        assertLogged(AF, "logEvent day_1_start");
        // A second trigger only logs its failure line, because the delay has already ended.
        manager.triggerDelayedReport();
        assertLogged(SDK, "主动触发延时结束失败");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void delayedAtHomeStartsTheSessionAndReportsAfter240SecondsAndSetsIdsOffGoogle() throws Exception {
        Application app = UserAppHelper.getApplication();
        // Sets a non-Google channel in the manifest metadata before ChannelUtil reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "xiaomi");
        app.getSharedPreferences("common_prefs", 0).edit().clear().commit();
        // Clearing common_prefs and dropping singletons lets ChannelUtil and the manager start
        // fresh, so they see the new channel and locale.
        dropSingletons();
        ChannelUtil.getInstance().init(app);
        AppsFlyerManager manager = AppsFlyerManager.getInstance();
        manager.init(app, true);
        assertLogged(AF, "collectIMEI false");
        assertLogged(AF, "androidId ");
        manager.reportNextDayStart(app);
        // 241 seconds passes the 240-second delay. After it come the delay-end line, the session
        // and the held day_1_start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
        assertLogged(SDK, "延时上报结束");
        assertLogged(AF, ", session");
        assertLogged(AF, "logEvent day_1_start");
        manager.reportRevenue(app, 20f, "gems", "p2", "CNY");
        // Here 20 logs 14.0, a ratio of 0.7, because this test never loads the 0.5 online value.
        assertLogged(AF, "af_revenue=14.0");
        manager.reportTimeLevel(15);
        assertLogged(AF, "logEvent af_level_achieved {af_level=15}");
    }
}
