// Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt): a user's consent.
package com.appsflyer;

public class AppsFlyerConsent {
    public final boolean gdprUser;
    public final boolean dataUsage;
    public final boolean adsPersonalization;

    private AppsFlyerConsent(boolean gdprUser, boolean dataUsage, boolean adsPersonalization) {
        this.gdprUser = gdprUser;
        this.dataUsage = dataUsage;
        this.adsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    /**
     * In this stub a non-GDPR user gets both consents set to true, whereas AppsFlyer leaves them
     * unset (null).
     */
    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, true, true);
    }

    @Override
    public String toString() {
        return "gdpr=" + gdprUser + " dataUsage=" + dataUsage + " adsPersonalization=" + adsPersonalization;
    }
}
