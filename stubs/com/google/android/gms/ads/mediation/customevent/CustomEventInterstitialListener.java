// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): what an interstitial custom event tells AdMob.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
