/*
 * Checks DauShowAdsManager against a real activity and a StartApp interstitial adapter. The ad an
 * adapter gets is queued through AdFill, and the test taps the ad's views by tag. Every listener
 * callback is recorded in heard and compared in order. The tests cover shows from a code's own
 * slot, a failed show reported as a close, codes standing in for each other depending on the
 * video_all_to_in1 online value, and the video reward countdown that pauses while the activity is
 * in the background.
 */
package app.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.common.game.MainGameAct;
import com.jh.adapters.StartappInterstitialAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AdConfig;
import listener.AdListener;
import stubmodules.AdFill;
import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

public class DauShowAdsManagerTest extends SdkTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity, callback
     * list and listeners.
     */
    private final ActivityController<MainGameAct> controller = Robolectric.buildActivity(MainGameAct.class).setup();
    private final MainGameAct game = controller.get();
    /**
     * Each entry is a callback name and the code it was reported under, so the assertions also
     * check which code reached the game.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The singleton is taken when this instance is created; the inherited test base handles
     * singletons between tests.
     */
    private final DauShowAdsManager manager = DauShowAdsManager.getInstance();

    /** The game's listener for one kind of ad. */
    private AdListener gameListener() {
        return new AdListener() {
            public void onAdLoad(String code) { heard.add("load " + code); }
            public void onAdLoadFailed(String code, String error) { heard.add("loadFailed " + code); }
            public void onShowAd(String code) { heard.add("show " + code); }
            public void onClickAd(String code) { heard.add("click " + code); }
            public void onVideoCompleted(String code) { heard.add("completed " + code); }
            public void onCloseAd(String code) { heard.add("close " + code); }
            public void onVideoRewarded(String code, String transid) { heard.add("rewarded " + code); }
        };
    }

    /** The ad framework's part: a slot with its adapter, loading a queued ad or nothing. */
    private void slot(String code, String tag, double price, boolean fill, AdConfig config) {
        com.jh.config.AdPlatConfig plat = new com.jh.config.AdPlatConfig();
        plat.platId = 816;
        plat.adIdVals = "app1," + tag;
        plat.price = price;
        if (fill) {
            AdFill.queue("startapp:" + tag);
        }
        int before = heard.size();
        AdsController.getInstance().addSlot(code, config, new StartappInterstitialAdapter(game, new com.jh.config.InterstitialConfig(), plat, AdsController.getInstance()));
        Loopers.idleUntil(() -> heard.size() > before);
    }

    /** The online parameter video_all_to_in1, synced from the stand-in server at start. */
    private void videoAllToIn1(String value) throws Exception {
        // The online config is served only while the server runs; the wait holds until the game
        // has received the callback that follows the sync.
        StandInServer server = new StandInServer().start();
        try {
            server.onlineConfig.put("{\"video_all_to_in1\":\"" + value + "\"}", null, null);
            Loopers.idleUntil(() -> game.getCallbacks().contains("83 {code=1}"));
        } finally {
            server.stop();
        }
    }

    private void tapAd(String what) {
        // Ad views are tagged "startapp-interstitial" plus a suffix: the empty suffix is the ad
        // body, "-close" its close button.
        game.getWindow().getDecorView().findViewWithTag("startapp-interstitial" + what).performClick();
    }

    @Test
    public void ownSlotShowsAndAFailedShowClosesUnderTheAskedCode() {
        manager.setDauInterstitialListener(gameListener());
        slot("INTERSTITAL", "tagI", 1.0, true, new AdConfig());
        manager.show("INTERSTITAL");
        tapAd("");
        tapAd("-close");
        assertEquals("[load INTERSTITAL, show INTERSTITAL, click INTERSTITAL, close INTERSTITAL]", heard.toString());
        // Both the game's request and the reply for the asked code are logged by AdsController.
        assertLogged("COM-AdsController", "gameAdsRequest INTERSTITAL");
        assertLogged("COM-AdsController", "gameAdsBack INTERSTITAL");

        heard.clear();
        manager.show("INTERSTITAL");
        // The second show has no ad to use: the game gets a failure callback and the listener
        // hears a close under the asked code.
        Loopers.idleUntil(() -> game.getCallbacks().contains("66 {status=0}"));
        assertEquals("[close INTERSTITAL]", heard.toString());
    }

    @Test
    public void sharedPoolShowsMapBackToTheAskedCode() throws Exception {
        videoAllToIn1("1");
        manager.setDauVideoListener(gameListener());
        manager.setDauInterstitialListener(gameListener());
        // A video stands in for an interstitial: no exploratory price update, no extra request.
        slot("VIDEO", "tagV", 2.0, true, new AdConfig());
        slot("INTERSTITAL", "tagI", 1.0, false, new AdConfig());
        heard.clear();
        manager.show("INTERSTITAL");
        tapAd("-close");
        assertEquals("[show INTERSTITAL, close INTERSTITAL]", heard.toString());

        // An interstitial stands in for a video: completion and reward are made up on close, the
        // exploratory price is updated and one more exploratory request is made.
        slot("INTERSTITAL", "tagI", 3.0, true, new AdConfig());
        heard.clear();
        manager.show("VIDEO");
        tapAd("-close");
        assertEquals("[show VIDEO, completed VIDEO, rewarded VIDEO, close VIDEO]", heard.toString());
        assertLogged("COM-AdReward", "reward 1");
        assertLogged("COM-AdsController", "exploratoryRequest VIDEO8 price=3.0");
    }

    @Test
    public void otherPoolCodesStandInForEachOtherWithoutTheScene() throws Exception {
        videoAllToIn1("0");
        manager.setDauInterstitialListener(gameListener());
        slot("INTERSTITAL", "tagI", 1.0, false, new AdConfig());
        slot("INTERSTITAL5", "tagI5", 1.0, false, new AdConfig());
        slot("VIDEO3", "tagV3", 2.0, true, new AdConfig());
        // VIDEO3's load is reported to the interstitial listener as a load of INTERSTITAL5.
        assertEquals("load INTERSTITAL5", heard.get(heard.size() - 1));
        heard.clear();
        manager.show("INTERSTITAL");
        Loopers.idleUntil(() -> game.getCallbacks().contains("66 {status=0}"));
        manager.show("INTERSTITAL5");
        tapAd("-close");
        assertEquals("[close INTERSTITAL, show INTERSTITAL5, close INTERSTITAL5]", heard.toString());
    }

    @Test
    public void videoRewardCountdownPausesInTheBackgroundAndRecordsOnce() {
        AdConfig config = new AdConfig();
        // click_reward is passed to the slot through the config's custom parameters.
        config.customParams.put("click_reward", 2);
        manager.setDauVideoListener(gameListener());
        slot("VIDEO", "tagV", 2.0, true, config);
        manager.show("VIDEO");
        assertFalse(heard.contains("rewarded VIDEO"));
        tapAd("");
        tapAd("");
        // The first click gives the reward callback at once; the second click does not give it
        // again.
        assertEquals("[load VIDEO, show VIDEO, click VIDEO, rewarded VIDEO, click VIDEO]", heard.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        controller.pause().stop();
        // Time in the background does not count toward the reward record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(logged("COM-AdReward", "reward"));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        assertFalse(logged("COM-AdReward", "reward"));
        // The record falls after 44 and by 46 seconds of foreground time (20 + 24, then 2 more).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertLogged("COM-AdReward", "reward 1");
        manager.onVideoRewarded("VIDEO", "");
        // A later onVideoRewarded for the same show does not add a second record.
        assertEquals(1, count("COM-AdReward", "reward"));
    }
}
