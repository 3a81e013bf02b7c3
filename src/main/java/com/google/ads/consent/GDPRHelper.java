package com.google.ads.consent;

import android.content.Context;

import app.consent.ConsentHelper;

/**
 * 广告用的 GDPR 状态：来自同意管理工具保存的同意（ConsentHelper）。
 */
public class GDPRHelper {
    private static final GDPRHelper instance = new GDPRHelper();

    public static GDPRHelper getInstance() {
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return ConsentHelper.isInEea();
    }

    public boolean isAllowShowPersonalAds(Context context) {
        return ConsentHelper.hasAdsPersonalizationConsent(context);
    }
}
