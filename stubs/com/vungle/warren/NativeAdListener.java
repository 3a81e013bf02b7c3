// Stand-in for the Vungle SDK (an ad service, not rebuilt): a native ad's events.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface NativeAdListener {
    void onNativeAdLoaded(NativeAd nativeAd);

    void onAdLoadError(String placementId, VungleException exception);

    void onAdPlayError(String placementId, VungleException exception);

    void onAdImpression(String placementId);

    void onAdClick(String placementId);

    void onAdLeftApplication(String placementId);

    void creativeId(String creativeId);
}
