// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): a native request, for unified native ads or not.
package com.google.android.gms.ads.mediation;

public class NativeMediationAdRequest extends MediationAdRequest {
    private final boolean unifiedNativeAdRequested;

    public NativeMediationAdRequest(boolean unifiedNativeAdRequested) {
        this.unifiedNativeAdRequested = unifiedNativeAdRequested;
    }

    public boolean isUnifiedNativeAdRequested() {
        return unifiedNativeAdRequested;
    }
}
