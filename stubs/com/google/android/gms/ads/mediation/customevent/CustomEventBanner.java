// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): a banner custom event AdMob loads by class name.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
    void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter, AdSize size,
            MediationAdRequest request, Bundle customEventExtras);

    void onDestroy();

    void onPause();

    void onResume();
}
