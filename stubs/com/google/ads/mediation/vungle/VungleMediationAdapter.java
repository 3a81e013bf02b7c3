// Stand-in for Google's Vungle mediation adapter (not in the source): a Vungle error as AdMob's AdError.
package com.google.ads.mediation.vungle;

import com.google.android.gms.ads.AdError;
import com.vungle.warren.error.VungleException;

public class VungleMediationAdapter {
    public static final String ERROR_DOMAIN = "com.google.ads.mediation.vungle";

    public static AdError getAdError(VungleException exception) {
        return new AdError(exception.getExceptionCode(), exception.getMessage(), "com.vungle.warren");
    }
}
