/*
 * Exercises the StartApp native banner and native interstitial custom events as AdMob mediation
 * calls them. Both listeners write callbacks as strings into one shared list, and the banner
 * listener also keeps the view it was given. Fills come from AdFill under "startapp:<tag>", with
 * the tag taken as the second part of the server parameter "appId,tag". A NativeAdDetails fill
 * supplies, in order, the title, description, call-to-action text and image. Loads finish
 * asynchronously, so Loopers.idleUntil runs the main looper until a callback arrives.
 */
package com.startapp.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.game.MainGameAct;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubmodules.AdFill;
import testutil.Loopers;
import testutil.SdkTest;

/** Plays AdMob's part: it loads the custom events by their request methods and listens. */
public class StartappMediationTest extends SdkTest {
    private final MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    private final List<String> events = new ArrayList<>();
    /**
     * The view passed to onAdLoaded, kept so the test can inspect it and attach it to the window.
     */
    private View loaded;

    private final CustomEventBannerListener bannerListener = new CustomEventBannerListener() {
        public void onAdLoaded(View view) { loaded = view; events.add("loaded"); }
        public void onAdFailedToLoad(AdError error) { events.add("failed " + error.getCode() + " " + error.getMessage()); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    private final CustomEventInterstitialListener interstitialListener = new CustomEventInterstitialListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(AdError error) { events.add("failed " + error.getCode() + " " + error.getMessage()); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    /**
     * Clears the list, requests a banner with the given server parameter, and returns the first
     * callback once one arrives.
     */
    private String requestBanner(String serverParameter) {
        events.clear();
        new StartappNativeBannerAdapter().requestBannerAd(game, bannerListener, serverParameter, AdSize.BANNER, new MediationAdRequest(), null);
        Loopers.idleUntil(() -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void nativeBannerBuildsItsViewFromTheAdOrFailsWithTheReason() {
        // A null server parameter fails with code 0 before any fill is looked up.
        assertEquals("failed 0 appId is null", requestBanner(null));
        assertEquals("failed 0 NO FILL", requestBanner("app1,tagN"));
        AdFill.queue("startapp:tagN", new NativeAdDetails("", "Fly high", "Install", Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        // An empty title fails the load, and in the next request a null image fails it too.
        assertEquals("failed 0 empty tittle", requestBanner("app1,tagN"));
        AdFill.queue("startapp:tagN", new NativeAdDetails("Dragon", "Fly high", "Install", null));
        assertEquals("failed 0 empty image", requestBanner("app1,tagN"));
        AdFill.queue("startapp:tagN", new NativeAdDetails("Dragon", "Fly high", "Install", Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        events.clear();
        // Passing the Application rather than the activity makes building the view fail, even with
        // a good fill.
        new StartappNativeBannerAdapter().requestBannerAd(game.getApplication(), bannerListener, "app1,tagN", AdSize.BANNER, new MediationAdRequest(), null);
        Loopers.idleUntil(() -> !events.isEmpty());
        assertEquals("[failed 0 init view failed]", events.toString());

        AdFill.queue("startapp:tagN", new NativeAdDetails("Dragon", "Fly high", "Install", Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("loaded", requestBanner("app1,tagN"));
        AutoScaleImageBannerContainer banner = (AutoScaleImageBannerContainer) loaded;
        // View id 3 holds the title and id 2 holds the call-to-action text.
        assertEquals("Dragon", ((TextView) banner.findViewById(3)).getText().toString());
        assertEquals("Install", ((TextView) banner.findViewById(2)).getText().toString());
        // A load is logged both as a request success and as a show under its tag.
        assertLogged("COM-ReportManager", "requestSuccess tagN");
        assertLogged("COM-ReportManager", "show tagN");

        // The container scales the image by its aspect ratio and places title and description by its height.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        ImageView image = banner.findViewById(1);
        // The 300 by 100 image keeps its 3:1 ratio, so at 150 px height it becomes 450 px wide.
        assertEquals(450, image.getLayoutParams().width);
        // At 150 px height, the title's top margin comes out at 15 px.
        assertEquals(15, ((ViewGroup.MarginLayoutParams) banner.findViewById(3).getLayoutParams()).topMargin);

        // Attaching, clicking and then detaching the banner yield opened, clicked and closed, in
        // that order.
        FrameLayout slot = new FrameLayout(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(slot);
        slot.addView(banner);
        banner.findViewById(3).performClick();
        slot.removeView(banner);
        assertEquals("[loaded, opened, clicked, closed]", events.toString());
        assertLogged("COM-ReportManager", "click tagN");
    }

    @Test
    public void nativeInterstitialLoadsShowsOnItsOverlayAndCloses() {
        StartappNativeInterstitialAdapter adapter = new StartappNativeInterstitialAdapter();
        assertEquals("2.5.1", adapter.getVersionInfo().toString());
        assertEquals("0.0.1", adapter.getSDKVersionInfo().toString());
        List<String> init = new ArrayList<>();
        adapter.initialize(game, new InitializationCompleteCallback() {
            public void onInitializationSucceeded() { init.add("ok"); }
            public void onInitializationFailed(String error) { init.add(error); }
        }, Collections.emptyList());
        // initialize has called back before it returns, so the check needs no idling.
        assertEquals("[ok]", init.toString());

        adapter.requestInterstitialAd(game, interstitialListener, null, new MediationAdRequest(), null);
        // A null parameter fails synchronously, before anything is queued or idled.
        assertEquals("[failed 0 appId is null]", events.toString());
        events.clear();
        AdFill.queue("startapp:tagI");
        adapter.requestInterstitialAd(game, interstitialListener, "app1,tagI", new MediationAdRequest(), null);
        Loopers.idleUntil(() -> !events.isEmpty());
        adapter.showInterstitial();
        Loopers.idleUntil(() -> events.contains("opened"));
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        FrameLayout box = (FrameLayout) overlay.getChildAt(0);
        // A second click on the ad adds no second clicked event.
        box.getChildAt(0).performClick();
        box.getChildAt(0).performClick();
        assertTrue(((ImageView) box.getChildAt(1)).getDrawable() != null);
        box.getChildAt(1).performClick();
        // Closing removes the overlay from the content view.
        assertNull(overlay.getParent());
        assertEquals("[loaded, opened, clicked, closed]", events.toString());
        // The show is reported under the interstitial's tag.
        assertLogged("COM-ReportManager", "show tagI");
    }
}
