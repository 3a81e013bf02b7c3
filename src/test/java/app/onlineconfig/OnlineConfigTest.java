/*
 * Tests the online config sync that runs when the game activity opens, with StandInServer acting
 * as the config service. The game gets callback 83 with code 1 after a successful sync, code 2
 * after a second sync, and code 0 once retries run out. AppConfig then answers decrypt and
 * getAllValues from the stored params, and its success listeners fire on each load. Other tests
 * cover params merged from a CDN file, the fields sent in the request, and event filtering by
 * nds_event_filter. The last ones cover reporting of ab_ keys through the service's event
 * endpoint, with flushing and timed retries.
 */
package app.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.game.MainGameAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.lifecycle.UserAppHelper;
import app.analytics.MainAnalytics;
import app.config.AppConfig;
import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

public class OnlineConfigTest extends SdkTest {
    private StandInServer server;
    private MainGameAct game;
    /**
     * Counts config-success callbacks; it is registered on the static AppConfig in setUp.
     */
    private final AtomicInteger loaded = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Lowered to 50 ms so the repeated sync attempts in the failed-sync test do not hold the
        // looper long.
        SyncRunner.retryDelayMillis = 50;
        server = new StandInServer().start();
        AppConfig.addConfigSuccessListener(loaded::incrementAndGet);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the game; the app's start then syncs the online config. */
    private void openGame() {
        game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    }

    /**
     * Idles the loopers until the game has recorded the exact callback string, such as 83
     * {code=1}.
     */
    private void awaitGameShows(String callback) {
        Loopers.idleUntil(() -> game.getCallbacks().contains(callback));
    }

    @Test
    public void startSyncsParamsAndTheyOutliveARestart() throws Exception {
        // The second argument holds ab_ keys, whose reporting is tested below; the third, a CDN
        // url, is null here.
        server.onlineConfig.put("{\"coins\":\"50\",\"level\":{\"max\":9},\"nds_event_filter\":\"lvl_fail\"}",
                "{\"ab_color\":\"red\"}", null);
        // Set before the game opens, so the sync request carries vip=3.
        MainAnalytics.setUserProperty("vip", "3");
        long before = System.currentTimeMillis();
        openGame();
        awaitGameShows("83 {code=1}");
        assertEquals(1, loaded.get());
        assertEquals("50", AppConfig.decrypt("coins"));
        assertEquals("{\"max\":9}", AppConfig.decrypt("level"));
        // A key the config does not hold decrypts to an empty string.
        assertEquals("", AppConfig.decrypt("unknown"));
        // getAllValues also holds the bookkeeping key _cur_req_ver, here 1.0.
        assertEquals("1.0", AppConfig.getAllValues().get("_cur_req_ver"));
        assertTrue(AppConfig.isEnabled());
        assertTrue(AppConfig.getTime() >= before);
        assertEquals("Asia/Shanghai", UserAppHelper.getZone(game));
        // The first request body is JSON with the package, client_callback true, the app version
        // and the user properties.
        JSONObject request = new JSONObject(server.onlineConfig.requests().get(0));
        assertEquals(game.getPackageName(), request.getString("_pkg"));
        assertEquals(true, request.getBoolean("client_callback"));
        assertEquals("1.0", request.getString("_app_version"));
        assertEquals("3", request.getString("vip"));
        // nds_event_filter names lvl_fail, so analytics logs lvl_win but not lvl_fail.
        MainAnalytics.recordEvent("lvl_fail");
        MainAnalytics.recordEvent("lvl_win");
        assertFalse(logged("COM-Analytics", "lvl_fail"));
        assertLogged("COM-Analytics", "lvl_win");

        // The next launch reads the encrypted prefs before any sync.
        dropSingletons();
        assertEquals("50", AppConfig.decrypt("coins"));
    }

    @Test
    public void aSecondSyncWithTheSameHashKeepsTheCachedParams() throws Exception {
        server.onlineConfig.put("{\"coins\":\"50\"}", null, null);
        openGame();
        awaitGameShows("83 {code=1}");
        assertTrue(AppConfig.isReady());
        // A second sync follows without any further call from the test, and the game sees code 2
        // when it ends.
        awaitGameShows("83 {code=2}");
        assertEquals(2, server.onlineConfig.requests().size());
        // The second request carries a non-empty cache_code. With the same params, coins stays 50
        // and the listener count reaches 2.
        assertFalse(new JSONObject(server.onlineConfig.requests().get(1)).optString("cache_code").isEmpty());
        assertEquals("50", AppConfig.decrypt("coins"));
        assertEquals(2, loaded.get());
    }

    @Test
    public void paramsOnTheCdnAreMergedIn() {
        server.putFile("/online/params.json", "{\"cdn_level\":\"7\"}".getBytes(), "application/json", null);
        server.onlineConfig.put("{\"coins\":\"50\"}", null, "https://files.example/online/params.json");
        openGame();
        awaitGameShows("83 {code=1}");
        assertEquals("7", AppConfig.decrypt("cdn_level"));
        assertEquals("50", AppConfig.decrypt("coins"));
    }

    @Test
    public void aFailedSyncIsRetriedThenReportedAsFailed() {
        openGame();
        // With no config put on the server, every sync fails. After SyncRunner.MAX_RUNS requests
        // the game gets code 0, no listener fires and AppConfig stays disabled.
        awaitGameShows("83 {code=0}");
        assertEquals(SyncRunner.MAX_RUNS, server.onlineConfig.requests().size());
        assertEquals(0, loaded.get());
        assertFalse(AppConfig.isEnabled());
    }

    @Test
    public void abKeysAreReportedOnceAndFlushed() {
        server.onlineConfig.put("{\"ab_color\":\"red\"}", "{\"ab_color\":\"red\",\"ab_size\":\"big\"}", null);
        openGame();
        awaitGameShows("83 {code=1}");
        assertEquals("red", AppConfig.decrypt("ab_color"));
        // Reading ab_color above reports its value red once.
        Loopers.idleUntil(() -> server.onlineConfig.events().size() == 1);
        // A second read adds nothing; the flush then sends the other ab key's value, big.
        AppConfig.decrypt("ab_color");
        AppConfig.flush();
        Loopers.idleUntil(() -> server.onlineConfig.events().size() == 2);
        assertEquals("[red, big]", server.onlineConfig.events().toString());
        // Another flush sends nothing new, even after a second of looper time.
        AppConfig.flush();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, server.onlineConfig.events().size());
    }

    @Test
    public void aFailedAbReportIsRetriedEveryTenSecondsThreeTimes() {
        // Only ab keys are given; the params part is an empty object.
        server.onlineConfig.put("{}", "{\"ab_color\":\"red\"}", null);
        openGame();
        awaitGameShows("83 {code=1}");
        // The first reply has no code; then no reply comes at all.
        server.onlineConfig.eventAnswer = "{\"msg\":\"busy\"}";
        AppConfig.decrypt("ab_color");
        // Each round waits for the n-th retry log line and then moves the clock 10 seconds to fire
        // the next attempt. The server is stopped after the first failure, so later attempts get
        // no reply.
        for (int failures = 1; failures <= 4; failures++) {
            final int expected = failures;
            Loopers.idleUntil(() -> count("COM-NewOnlineParams", "10s 后重试上报") == expected);
            if (failures == 1) {
                server.stop();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // After the third retry the key is dropped: reading it reports nothing more.
        int reports = count("COM-NewOnlineParams", "上报事件名称 = ab_colorred");
        AppConfig.decrypt("ab_color");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Four report lines: the first attempt plus three retries. The count is unchanged after
        // another read and 10 more seconds.
        assertEquals(4, reports);
        assertEquals(reports, count("COM-NewOnlineParams", "上报事件名称 = ab_colorred"));
    }
}
