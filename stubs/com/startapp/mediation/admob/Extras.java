// Stand-in for a piece of StartApp's AdMob mediation adapter (not in the source): a request's StartApp
// settings from the server parameter "appId,adTag" (the tag may also come as the bundle's "adTag").
package com.startapp.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class Extras {
    private final String appId;
    private final AdPreferences adPreferences = new AdPreferences();

    public Extras(MediationAdRequest request, Bundle bundle, String serverParameter) {
        String[] parts = serverParameter == null ? new String[0] : serverParameter.split(",");
        appId = parts.length > 0 ? parts[0].trim() : null;
        adPreferences.setAdTag(parts.length > 1 ? parts[1].trim() : bundle == null ? null : bundle.getString("adTag"));
    }

    public String getAppId() {
        return appId;
    }

    public AdPreferences getAdPreferences() {
        return adPreferences;
    }
}
