/*
 * Tests the StartApp SDK manager and two StartApp interstitial adapters against a Robolectric
 * MainGameAct. The manager test shows that initIfNecessary initialises at most once, while init
 * runs again on every call. It also shows that the consent passed at init follows the IAB TCF keys
 * in the default shared preferences. The adapter tests queue fills with AdFill under
 * "startapp:<tag>", with the tag taken as the second comma-separated part of adIdVals, and compare
 * the callback order recorded by AdEvents.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.game.MainGameAct;
import com.startapp.sdk.adsbase.StartAppSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubmodules.AdFill;
import testutil.Loopers;
import testutil.SdkTest;

public class StartappAdaptersTest extends SdkTest {
    private final MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    private final AdEvents events = new AdEvents();

    private View decor() {
        return game.getWindow().getDecorView();
    }

    @Test
    public void sdkInitsOnceAndPassesConsentAtInitInTheEeaOrWhenUnknown() {
        StartappSdkManager sdk = StartappSdkManager.getInstance();
        // Before any init, neither the CCPA choice nor the consent reaches the SDK: no privacy
        // string is stored and no consent line is logged.
        sdk.setCCPA(game, StartappSdkManager.CCPAResult.CCPA_REFUSE);
        sdk.setUserConsent(game, true);
        assertNull(StartAppSDK.getExtras(game).getString("IABUSPrivacy_String", null));
        assertFalse(logged("StartAppSDK", "consent"));
        // With gdprApplies 1 and purpose consents "1111", consent is passed as true at init;
        // "1110" later turns it false.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", "1111").commit();
        sdk.initIfNecessary(game, "app1", true);
        // The second call is ignored: only one init line is logged, and it names app1.
        sdk.initIfNecessary(game, "app2", false);
        assertEquals(1, count("StartAppSDK", "init "));
        assertLogged("StartAppSDK", "init app1");
        assertLogged("StartAppSDK", "testAds true");
        assertLogged("StartAppSDK", "splash disabled");
        assertLogged("StartAppSDK", "auto interstitial disabled");
        assertEquals(1, count("StartAppSDK", "consent pas true"));
        // Repeating the refusal after init now stores the US privacy string 1YYN.
        sdk.setCCPA(game, StartappSdkManager.CCPAResult.CCPA_REFUSE);
        assertEquals("1YYN", StartAppSDK.getExtras(game).getString("IABUSPrivacy_String", null));

        PreferenceManager.getDefaultSharedPreferences(game).edit().putString("IABTCF_PurposeConsents", "1110").commit();
        // Unlike initIfNecessary, init runs again and re-reads the preferences each time.
        sdk.init(game, "app1", false);
        assertEquals(1, count("StartAppSDK", "consent pas false"));
        // With gdprApplies removed, applicability is unknown and consent is still passed, again as
        // false.
        PreferenceManager.getDefaultSharedPreferences(game).edit().remove("IABTCF_gdprApplies").commit();
        sdk.init(game, "app1", false);
        assertEquals(2, count("StartAppSDK", "consent pas false"));
        // gdprApplies 0 passes no consent, so the total of consent lines stays at three.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("IABTCF_gdprApplies", 0).commit();
        sdk.init(game, "app1", false);
        assertEquals(3, count("StartAppSDK", "consent "));
    }

    @Test
    public void interstitialLoadsShowsAndReportsThroughTheCoreListener() {
        // An adIdVals with no tag part makes handle refuse the request.
        assertFalse(new StartappInterstitialAdapter(game, new com.jh.config.InterstitialConfig(), AdEvents.plat(816, "app1"), events).handle(0));
        StartappInterstitialAdapter adapter = new StartappInterstitialAdapter(game, new com.jh.config.InterstitialConfig(), AdEvents.plat(816, "app1,tagA"), events);
        assertTrue(adapter.handle(0));
        Loopers.idleUntil(() -> !events.events.isEmpty());
        // With nothing queued for tagA, the load fails with NO FILL.
        assertEquals("[failed NO FILL]", events.events.toString());

        AdFill.queue("startapp:tagA");
        events.events.clear();
        adapter.handle(0);
        Loopers.idleUntil(() -> !events.events.isEmpty());
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        View ad = decor().findViewWithTag("startapp-interstitial");
        ad.performClick();
        decor().findViewWithTag("startapp-interstitial-close").performClick();
        assertEquals("[success, show, click, close]", events.events.toString());
        // Both the request and the click reports carry platform 816.
        assertLogged("COM-AdReport", "request plat=816");
        assertLogged("COM-AdReport", "click plat=816");
    }

    @Test
    public void mrecShowsCentredOnASwallowingOverlayUntilClosed() {
        AdFill.queue("startapp:tagM");
        StartappMrecInterstitialAdapter adapter = new StartappMrecInterstitialAdapter(game, new com.jh.config.InterstitialConfig(), AdEvents.plat(817, "app1,tagM"), events);
        // A third comma-separated part makes handle refuse, so the queued fill is left for the
        // valid adapter.
        assertFalse(new StartappMrecInterstitialAdapter(game, new com.jh.config.InterstitialConfig(), AdEvents.plat(817, "app1,tagM,x"), events).handle(0));
        assertTrue(adapter.handle(0));
        Loopers.idleUntil(adapter::isLoaded);
        adapter.startShowAd();
        Loopers.idleUntil(() -> events.events.contains("show"));

        ViewGroup content = game.findViewById(android.R.id.content);
        // The overlay is the last child added to the content view.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // A touch on the overlay outside the ad is consumed, so it does not reach the game
        // beneath.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        FrameLayout frame = (FrameLayout) overlay.getChildAt(0);
        float density = game.getResources().getDisplayMetrics().density;
        // The ad view is 300 by 250 dp, converted to pixels with rounding; at density 2 that is
        // 600 by 500.
        assertEquals((int) (300 * density + 0.5), frame.getChildAt(0).getLayoutParams().width);
        assertEquals((int) (250 * density + 0.5), frame.getChildAt(0).getLayoutParams().height);
        frame.getChildAt(0).performClick();
        ImageView close = (ImageView) frame.getChildAt(1);
        assertNotNull(close.getDrawable());
        close.performClick();
        // Closing detaches the overlay and leaves the adapter unloaded, so it must load again
        // before another show.
        assertNull(overlay.getParent());
        assertFalse(adapter.isLoaded());
        assertEquals("[success, show, click, close]", events.events.toString());
    }
}
