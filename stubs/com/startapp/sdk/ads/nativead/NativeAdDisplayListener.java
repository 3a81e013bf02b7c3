// Stand-in for the StartApp SDK (an ad service, not rebuilt): what happens to a shown native ad.
package com.startapp.sdk.ads.nativead;

public interface NativeAdDisplayListener {
    void adHidden(NativeAdInterface ad);

    void adDisplayed(NativeAdInterface ad);

    void adClicked(NativeAdInterface ad);

    void adNotDisplayed(NativeAdInterface ad);
}
