/*
 * Singleton that answers two questions for ad requests. Whether GDPR applies is read from the
 * IABTCF_gdprApplies key in the default shared preferences. Whether personalized ads are allowed
 * is passed on to ConsentHelper.
 */
package com.google.ads.consent;

import android.content.Context;
import android.preference.PreferenceManager;

import app.consent.ConsentHelper;

/**
 * 广告用的 GDPR 状态：来自同意管理工具保存的同意（ConsentHelper）；未保存是否适用 GDPR 时按位于欧盟处理。
 */
public class GDPRHelper {
    private static final GDPRHelper instance = new GDPRHelper();

    public static GDPRHelper getInstance() {
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        // Only a stored value of exactly 1, or a missing key, returns true; 0 or any other stored
        // int returns false.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 1) == 1;
    }

    public boolean isAllowShowPersonalAds(Context context) {
        return ConsentHelper.hasAdsPersonalizationConsent(context);
    }
}
