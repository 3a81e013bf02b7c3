// Stand-in for the StartApp SDK (an ad service, not rebuilt): an interstitial. A load answers on the main looper with an
// ad queued for its tag (stubmodules.AdFill "startapp:<tag>"), else no fill; a shown ad is a plain
// overlay tagged "startapp-interstitial".
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import stubmodules.AdFill;
import stubmodules.AdOverlay;

public class StartAppAd {
    private final Context context;
    private volatile boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
        Log.d(StartAppSDK.TAG, "splash disabled");
    }

    public static void disableAutoInterstitial() {
        Log.d(StartAppSDK.TAG, "auto interstitial disabled");
    }

    public void loadAd(AdPreferences preferences, AdEventListener listener) {
        boolean fill = AdFill.take("startapp:" + preferences.getAdTag()) != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = fill;
            if (fill) {
                listener.onReceiveAd(new Ad(null));
            } else {
                listener.onFailedToReceiveAd(new Ad("NO FILL"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!ready || !(context instanceof Activity)) {
            listener.adNotDisplayed(new Ad(ready ? "no activity" : "ad not ready"));
            return false;
        }
        ready = false;
        Ad ad = new Ad(null);
        AdOverlay.show((Activity) context, "startapp-interstitial", () -> listener.adClicked(ad), () -> listener.adHidden(ad));
        listener.adDisplayed(ad);
        return true;
    }
}
