// Stand-in for Google's Vungle mediation adapter (not in the source): it initialises the Vungle SDK
// stand-in; an empty app id fails with AdMob's invalid-app-id error.
package com.google.ads.mediation.vungle;

import android.content.Context;

import com.google.android.gms.ads.AdError;

public class VungleInitializer {
    private static final VungleInitializer instance = new VungleInitializer();

    public interface VungleInitializationListener {
        void onInitializeSuccess();

        void onInitializeError(AdError error);
    }

    public static VungleInitializer getInstance() {
        return instance;
    }

    public void initialize(String appId, Context context, VungleInitializationListener listener) {
        if (appId == null || appId.trim().isEmpty()) {
            listener.onInitializeError(new AdError(101, "Missing or invalid App ID.", VungleMediationAdapter.ERROR_DOMAIN));
            return;
        }
        listener.onInitializeSuccess();
    }
}
