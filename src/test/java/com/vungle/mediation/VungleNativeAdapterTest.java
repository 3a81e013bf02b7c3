/*
 * Tests the Vungle native custom event as AdMob would call it, recording listener callbacks as
 * strings and keeping the mapper from a successful load. Fills are queued under
 * "vungle:<placement>", with the placement taken as the second part of "appId,placement". The
 * string "expired" makes the load fail, and a three-string array gives a playable ad.
 * VungleMrecHolder also holds the loaded ad, and the next load destroys it and replaces it.
 */
package com.vungle.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.view.ViewGroup;

import com.common.game.MainGameAct;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.vungle.warren.NativeAd;
import com.vungle.warren.NativeAdLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubmodules.AdFill;
import testutil.Loopers;
import testutil.SdkTest;

/** Plays AdMob's part for the Vungle native custom event. */
public class VungleNativeAdapterTest extends SdkTest {
    private final MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private UnifiedNativeAdMapper mapper;

    private final CustomEventNativeListener listener = new CustomEventNativeListener() {
        public void onAdLoaded(UnifiedNativeAdMapper m) { mapper = m; events.add("loaded"); }
        public void onAdFailedToLoad(AdError error) { events.add("failed " + error.getCode() + " " + error.getMessage()); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdImpression() { events.add("impression"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdLeftApplication() { events.add("left"); }
    };

    /**
     * Clears the list, sends a native request whose NativeMediationAdRequest carries the given
     * unified flag, and returns the first callback.
     */
    private String request(String serverParameter, boolean unified) {
        events.clear();
        new VungleNativeAdapter().requestNativeAd(game, listener, serverParameter, new NativeMediationAdRequest(unified), null);
        Loopers.idleUntil(() -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void playableAdsBecomeTheHeldMapperOthersFail() {
        // A request that is not unified fails with code 1.
        assertEquals("failed 1 Failed to load ad.", request("app1,place1", false));
        // An empty app id fails with code 101.
        assertEquals("failed 101 Missing or invalid App ID.", request(",place1", true));
        assertEquals("failed 1 No ad available", request("app1,place1", true));
        AdFill.queue("vungle:place1", "expired");
        // An expired fill fails with code 0 and is reported as a request error for the placement.
        assertEquals("failed 0 onError vungleNativeAd is null", request("app1,place1", true));
        assertLogged("COM-ReportManager", "requestError place1");

        AdFill.queue("vungle:place1", new String[]{"Dragon", "Fly high", "Install"});
        assertEquals("loaded", request("app1,place1", true));
        NativeAd first = VungleMrecHolder.getInstance().getVungleNativeAd();
        // Attaching the mapper's media view and clicking its first child yield impression,
        // clicked, opened and left, in that order.
        NativeAdLayout layout = (NativeAdLayout) mapper.getMediaView();
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(layout);
        layout.getChildAt(0).performClick();
        assertEquals("[loaded, impression, clicked, opened, left]", events.toString());
        assertLogged("COM-ReportManager", "click place1");

        // The next request destroys the held ad.
        AdFill.queue("vungle:place1", new String[]{"Dragon", "Fly high", "Install"});
        request("app1,place1", true);
        // The earlier ad can no longer play, and the holder now keeps a different instance.
        assertFalse(first.canPlayAd());
        assertNotSame(first, VungleMrecHolder.getInstance().getVungleNativeAd());
    }
}
