// Stand-in for a piece of StartApp's AdMob mediation adapter (not in the source): it sets the
// StartApp SDK up once per process, with splash ads off.
package com.startapp.mediation.admob;

import android.content.Context;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class StartappAdapter {
    private static boolean initialized;

    public static synchronized void initializeIfNecessary(Context context, String appId, boolean returnAds) {
        if (!initialized) {
            StartAppSDK.init(context, appId, returnAds);
            StartAppAd.disableSplash();
            initialized = true;
        }
    }
}
