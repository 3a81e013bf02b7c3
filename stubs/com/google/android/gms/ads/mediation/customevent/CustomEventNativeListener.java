// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): what a native custom event tells AdMob.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

public interface CustomEventNativeListener {
    void onAdLoaded(UnifiedNativeAdMapper mapper);

    void onAdFailedToLoad(AdError error);

    void onAdClosed();

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();
}
