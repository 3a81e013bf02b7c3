/*
 * Drives a banner adapter and the AdMob app-open splash adapter inside a Robolectric MainGameAct,
 * recording core-listener callbacks in one shared AdEvents list that is cleared between phases. In
 * the banner test, the adapter's request never succeeds or fails by itself, so only the adapter's
 * own timer can end it; idling the main looper runs that timer. In the splash test, AdFill queues
 * a fill under the network and zone key, and the shown ad is found in the window by its view tag.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.common.game.MainGameAct;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubmodules.AdFill;
import testutil.Loopers;
import testutil.SdkTest;

public class BannerAndSplashTest extends SdkTest {
    private final MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    private final AdEvents events = new AdEvents();

    /** A banner adapter whose network never answers by itself. */
    static class QuietBanner extends BannerAdapter {
        /**
         * Returned by startRequestAd; setting it to false makes handle report a refused request.
         */
        boolean requested = true;
        /**
         * Counts requestTimeOut calls so the test can tell whether the request timer fired.
         */
        int timeouts;

        QuietBanner(com.jh.view.BannerContainer root, Context context, com.jh.config.BannerConfig adz, com.jh.config.AdPlatConfig plat, com.jh.listeners.CoreListener listener) {
            super(root, context, adz, plat, listener);
        }

        @Override
        public boolean startRequestAd() {
            return requested;
        }

        @Override
        public void requestTimeOut() {
            timeouts++;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onFinishClearCache() {
        }
    }

    @Test
    public void bannerTimesShowsOneViewStopsAfterTimeoutAndFormatsClicks() {
        com.jh.config.BannerConfig adz = new com.jh.config.BannerConfig();
        adz.banRefreshTime = 2.5;
        adz.banCloseTime = 3;
        com.jh.config.AdPlatConfig plat = AdEvents.plat(900, "id");
        com.jh.view.BannerContainer root = new com.jh.view.BannerContainer(game);
        QuietBanner banner = new QuietBanner(root, game, adz, plat, events);
        // With no platform show time, the refresh interval comes from banRefreshTime: 2.5 seconds
        // gives 2500 ms.
        assertEquals(2500, banner.getBannerRefreshTime());
        plat.banShowTime = 7.9;
        // Once the platform sets banShowTime, it takes over with the fraction dropped: 7.9 gives
        // 7000 ms, while the fail and close times still come from the banner config.
        assertEquals(7000, banner.getBannerRefreshTime());
        assertEquals(2500, banner.getBannerFailTime());
        assertEquals(3000, banner.getBannerCloseTime());

        assertTrue(banner.handle(0));
        banner.notifyRequestAdSuccess();
        // Each addAdView reports a show, but the container keeps only one child view.
        banner.addAdView(new TextView(game));
        banner.addAdView(new TextView(game));
        assertEquals(1, root.getChildCount());
        banner.notifyClickAd();
        assertEquals("[success, show, show, click]", events.events.toString());

        // The container is laid out 200 by 100, so a touch at (100, 25) is reported as fractions
        // of its width and height, to three places: 0.500 and 0.250.
        root.layout(0, 0, 200, 100);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 25, 0));
        assertEquals("0.500,0.250", banner.getBannerClickPos());

        events.events.clear();
        banner.handle(0);
        // Ten seconds of idle time passes the request deadline, so requestTimeOut runs once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, banner.timeouts);
        // After the timeout, a late view and a late failure reach the listener as nothing.
        banner.addAdView(new TextView(game));
        banner.notifyRequestAdFail("late");
        banner.requested = false;
        // A refused start makes handle return false, and the unchanged count below shows no timer
        // was armed.
        assertFalse(banner.handle(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, banner.timeouts);
        banner.finish();
        // After finish, a close is not forwarded either, so the list stays empty.
        banner.notifyCloseAd();
        assertEquals("[]", events.events.toString());
    }

    /**
     * Builds an app-open adapter for zone open1 on platform 108 with the given hotsplash mode and
     * a null root container.
     */
    private AdmobAppOpenAdapter splash(int hotsplash, String adIdVals) {
        com.jh.config.SplashConfig adz = new com.jh.config.SplashConfig();
        adz.adzId = "open1";
        adz.hotsplash = hotsplash;
        return new AdmobAppOpenAdapter(null, game, adz, AdEvents.plat(108, adIdVals), events);
    }

    @Test
    public void appOpenSplashShowsColdOrHotAndTimesOut() {
        // An empty ad id string makes handle refuse the request.
        assertFalse(splash(0, "").handle(0));
        // One queued fill serves exactly one load; the hot-splash request below finds none left.
        AdFill.queue("admob:open1");
        assertTrue(splash(0, "app1").handle(0));
        Loopers.idleUntil(() -> events.events.contains("show"));
        View ad = game.getWindow().getDecorView().findViewWithTag("admob-app-open");
        ad.performClick();
        game.getWindow().getDecorView().findViewWithTag("admob-app-open-close").performClick();
        assertEquals("[success, show, click, close]", events.events.toString());
        // The request report names both the platform and the zone.
        assertLogged("COM-AdReport", "request plat=108 adz=open1");

        events.events.clear();
        assertTrue(splash(1, "app1").handle(0));
        Loopers.idleUntil(() -> !events.events.isEmpty());
        // The failure carries the adapter's own message text.
        assertEquals("[failed 请求失败或超时]", events.events.toString());

        // hotsplash 2 starts nothing: only the timeout ends the request.
        events.events.clear();
        AdmobAppOpenAdapter stuck = splash(2, "app1");
        stuck.handle(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A success arriving after the timeout is dropped, so nothing reaches the listener.
        stuck.notifyRequestAdSuccess();
        assertEquals("[]", events.events.toString());
    }
}
