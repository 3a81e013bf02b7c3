/*
 * Loads a Vungle native ad and hands it to AdMob as a unified native ad whose only asset is a
 * media view. requestNativeAd splits serverParameter into an app id and a placement id, rejects
 * requests that are not for unified native ads, destroys any native ad still held by
 * VungleMrecHolder, then initializes Vungle and calls loadAd on success. The listener field
 * receives the loaded ad; createNativeAdMapper checks it can play, stores it in VungleMrecHolder
 * and builds a NativeAdLayout with a registered MediaView, which VungleNativeAdMapper exposes with
 * empty text assets. Impressions and clicks come from the Vungle listener and go to the AdMob
 * listener and ReportManager, keyed by placement id.
 */
package com.vungle.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.ReportManager;
import com.google.ads.mediation.vungle.VungleInitializer;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.vungle.warren.AdConfig;
import com.vungle.warren.NativeAd;
import com.vungle.warren.NativeAdLayout;
import com.vungle.warren.NativeAdListener;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VungleNativeAdapter implements CustomEventNative {
    /**
     * Last ad delivered by the SDK; set in onNativeAdLoaded and read by createNativeAdMapper.
     */
    private NativeAd vungleNativeAd;
    private AdConfig adConfig;
    private VungleManager mVungleManager;
    private CustomEventNativeListener mCustomEventNativeListener;
    private Context mContext;
    private String mAppId;
    private String mPid;
    /**
     * Built by createNativeAdMapper and read in the VungleNativeAdMapper constructor, so the
     * mapper must be created after a successful createNativeAdMapper call.
     */
    private View nativeAdView;

    @Override
    public void requestNativeAd(@NonNull Context context, @NonNull CustomEventNativeListener customEventNativeListener, @Nullable String serverParameter, @NonNull NativeMediationAdRequest nativeMediationAdRequest, @Nullable Bundle bundle) {
        mContext = context;
        mCustomEventNativeListener = customEventNativeListener;

        log("requestNativeAd serverParameter: " + serverParameter);

        // Expects "appId,placementId"; for "a1,p1", mAppId is "a1" and mPid is "p1".
        String[] ids = serverParameter.split(",");
        mAppId = ids[0];
        mPid = ids[1];

        //Check to see if request is for unified native ad.
        if (!nativeMediationAdRequest.isUnifiedNativeAdRequested()) {
            log(" Failed to load ad. Request must be for unified native ads.");
            if (customEventNativeListener != null) {
                customEventNativeListener.onAdFailedToLoad(new AdError(1,
                        "Failed to load ad.", "Failed to load ad. Request must be for unified native ads."));
            }
            return;
        }

        // The request is reported only after the unified-native check passes.
        ReportManager.getInstance().reportRequestAd(mPid);

        // VungleMrecHolder keeps one native ad at a time, so the previous one is destroyed before
        // a new load starts.
        if (VungleMrecHolder.getInstance().getVungleNativeAd() != null) {
            VungleMrecHolder.getInstance().destroyNativeAd();
        }


        // Initialization uses the application context; loading starts only from the success
        // callback.
        VungleInitializer.getInstance().initialize(mAppId, mContext.getApplicationContext(), new VungleInitializer.VungleInitializationListener() {
            @Override
            public void onInitializeSuccess() {
                log("requestNativeAd onInitializeSuccess");
                loadAd();
            }

            @Override
            public void onInitializeError(AdError adError) {
                if (customEventNativeListener != null) {
                    customEventNativeListener.onAdFailedToLoad(adError);
                    log("requestNativeAd onInitializeError " + adError.getMessage());
                }
            }
        });
    }

    private void loadAd() {
        mVungleManager = VungleManager.getInstance();

        // A new NativeAd is created per load, tied to the stored context and placement id, with
        // nativeAdListener receiving its events.
        NativeAd nativeAd = new NativeAd(mContext, mPid);
        AdConfig adConfig = new AdConfig();
        adConfig.setAdOptionsPosition(0);
        nativeAd.loadAd(adConfig, nativeAdListener);
    }


    // An event listener to receive notifications from the SDK about the native ad's load, play, impression and click events.
    NativeAdListener nativeAdListener = new NativeAdListener() {

        @Override
        public void onNativeAdLoaded(com.vungle.warren.NativeAd baseNativeAd) {
            log("onNativeAdLoaded " + VungleNativeAdapter.this);
            // Stored before building the mapper because createNativeAdMapper reads this field
            // rather than the argument.
            vungleNativeAd = baseNativeAd;
            if (mCustomEventNativeListener != null) {
                // createNativeAdMapper already reports the failure to the listener and
                // ReportManager, so this only returns.
                if (!createNativeAdMapper()) {
                    return;
                }
                mCustomEventNativeListener.onAdLoaded(new VungleNativeAdMapper());
                ReportManager.getInstance().reportRequestAdScucess(mPid);
            }
        }

        @Override
        public void onAdLoadError(String id, VungleException exception) {
            // Converts the Vungle exception into an AdError through VungleMediationAdapter before
            // forwarding it.
            AdError loadError = VungleMediationAdapter.getAdError(exception);
            log("onAdLoadError: " + loadError.getMessage());
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onAdFailedToLoad(loadError);
                ReportManager.getInstance().reportRequestAdError(mPid, 0, "Failed to load ad from Vungle:");
            }
        }

        @Override
        public void onAdPlayError(String id, VungleException exception) {
            log("onAdPlayError: " + exception.getMessage());
            if (mCustomEventNativeListener != null) {
                // A playback error is forwarded as a close, not as a load failure.
                mCustomEventNativeListener.onAdClosed();
            }
        }

        @Override
        public void onAdImpression(String id) {
            log("onAdImpression: ");
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onAdImpression();
                log(" onAdStart 展示广告");
                ReportManager.getInstance().reportShowAd(mPid);
            }
        }

        @Override
        public void onAdClick(String id) {
            log("onAdClick: ");
            if (mCustomEventNativeListener != null) {
                // One Vungle click is reported to AdMob as clicked, opened and left application,
                // in that order.
                mCustomEventNativeListener.onAdClicked();
                mCustomEventNativeListener.onAdOpened();
                mCustomEventNativeListener.onAdLeftApplication();
                log(" onAdClicked 点击广告");
                ReportManager.getInstance().reportClickAd(mPid);
            }
        }

        @Override
        public void onAdLeftApplication(String id) {
            log("onAdLeftApplication: ");
        }

        @Override
        public void creativeId(String id) {
            log("creativeId: ");
        }
    };

    private boolean createNativeAdMapper() {
        // An ad that cannot play is rejected with the same error as a null ad.
        if (vungleNativeAd == null || !vungleNativeAd.canPlayAd()) {
            log("onError vungleNativeAd is null");
            AdError errorResult = new AdError(0, "onError vungleNativeAd is null", "load fail");
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onAdFailedToLoad(errorResult);
                ReportManager.getInstance().reportRequestAdError(mPid, 0, "Failed to load ad from Vungle:");
            }
            return false;
        }

        log(" vungleNativeAd.getAdBodyText() " + vungleNativeAd.getAdBodyText());
        log(" vungleNativeAd.getAdCallToActionText() " + vungleNativeAd.getAdCallToActionText());
        log(" vungleNativeAd.getAdTitle() " + vungleNativeAd.getAdTitle());
        // Kept in the holder so the next requestNativeAd can destroy it.
        VungleMrecHolder.getInstance().setVungleNativeAd(vungleNativeAd);
        NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
        MediaView mediaView = new MediaView(mContext);
        nativeAdLayout.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        List<View> list = new ArrayList<>();
        list.add(mediaView);
        // The MediaView serves as both the media view and the only clickable view; no icon view is
        // passed.
        vungleNativeAd.registerViewForInteraction(nativeAdLayout, mediaView, null, list);

        nativeAdView = nativeAdLayout;

        return true;
    }

    /**
     * Lifecycle callbacks only log; the ad is released when the next request destroys it through
     * VungleMrecHolder.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");

    }

    /**
     * UnifiedNativeAdMapper implementation for Vungle's Unified Native Ad.
     */
    class VungleNativeAdMapper extends UnifiedNativeAdMapper {

        /**
         * Text, icon and image assets are left empty, so the media view is the only content shown.
         */
        public VungleNativeAdMapper() {
            setHeadline("");
            setBody("");
            setCallToAction("");
            setIcon(null);
            setImages(null);
            setExtras(new Bundle());

            // Clicks are taken by the view registered with Vungle in createNativeAdMapper, so
            // AdMob's click handling is turned off.
            setOverrideClickHandling(true);
            // Impressions are reported by the Vungle listener, so impression recording is overridden here.
            setOverrideImpressionRecording(true);
            setMediaView(nativeAdView);
        }

        @Override
        public void trackViews(@NonNull View view, @NonNull Map<String, View> map, @NonNull Map<String, View> clickableAssetViews) {
            log("trackViews view " + view);
        }
    }

    private void log(String content){
        Log.d("VungleNativeAdapter ", content);
    }

}
