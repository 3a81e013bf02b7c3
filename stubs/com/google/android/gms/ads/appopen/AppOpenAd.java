// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): an app-open ad. A load answers
// on the main looper with an ad queued for the unit (stubmodules.AdFill "admob:<unit>"), else no
// fill; a shown ad is a plain overlay tagged "admob-app-open".
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import stubmodules.AdFill;
import stubmodules.AdOverlay;

public class AppOpenAd {
    private FullScreenContentCallback callback;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        boolean fill = AdFill.take("admob:" + adUnitId) != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loadCallback.onAdLoaded(new AppOpenAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "activity is finishing", "com.google.android.gms.ads"));
            return;
        }
        AdOverlay.show(activity, "admob-app-open", callback::onAdClicked, callback::onAdDismissedFullScreenContent);
        callback.onAdShowedFullScreenContent();
    }
}
