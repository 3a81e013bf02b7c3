// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): an adapter's initialisation result.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
