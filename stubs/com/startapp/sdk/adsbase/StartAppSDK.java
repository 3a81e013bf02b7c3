// Stand-in for the StartApp SDK (an ad service, not rebuilt): set-up, test mode, consent and the SDK's extras;
// each call is written to the Android log (tag StartAppSDK).
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class StartAppSDK {
    static final String TAG = "StartAppSDK";

    public static void init(Context context, String appId, boolean returnAds) {
        Log.d(TAG, "init " + appId + " returnAds=" + returnAds);
    }

    public static void setTestAdsEnabled(boolean enabled) {
        Log.d(TAG, "testAds " + enabled);
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.d(TAG, "consent " + consentType + " " + enabled);
    }

    public static SharedPreferences getExtras(Context context) {
        return context.getSharedPreferences("startapp-extras", Context.MODE_PRIVATE);
    }
}
