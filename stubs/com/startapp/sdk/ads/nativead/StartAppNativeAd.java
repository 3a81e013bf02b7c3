// Stand-in for the StartApp SDK (an ad service, not rebuilt): native ads. A load answers on the main looper with the
// NativeAdDetails queued for its tag (stubmodules.AdFill "startapp:<tag>"), up to the number asked
// for, else with no fill.
package com.startapp.sdk.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

import stubmodules.AdFill;

public class StartAppNativeAd {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        nativeAds.clear();
        Object content;
        while (nativeAds.size() < preferences.getAdsNumber()
                && (content = AdFill.take("startapp:" + preferences.getAdTag())) instanceof NativeAdDetails) {
            nativeAds.add((NativeAdDetails) content);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeAds.isEmpty()) {
                listener.onFailedToReceiveAd(new Ad("NO FILL"));
            } else {
                listener.onReceiveAd(new Ad(null));
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
