/*
 * Process-wide holder for StartApp SDK setup. getInstance lazily creates one instance with
 * double-checked locking, and initIfNecessary runs init only while the flag is unset. init
 * configures the SDK, turns off the SDK's own splash and automatic interstitials, and then applies
 * GDPR consent when the user is in the EEA or the location is unknown. setUserConsent and setCCPA
 * return early until init has set isInitialized, so init must run before them.
 */
package com.jh.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.ads.consent.GDPRHelper;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class StartappSdkManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile StartappSdkManager instance;
    /**
     * Changed by setTestMode or overwritten by the value passed to init.
     */
    private boolean isTestMode = false;
    private boolean isInitialized = false;

    public static StartappSdkManager getInstance() {
        if (instance == null) {
            synchronized (StartappSdkManager.class) {
                if (instance == null) {
                    instance = new StartappSdkManager();
                }
            }
        }
        return instance;
    }

    private StartappSdkManager() {

    }

    public void setTestMode(boolean testMode) {
        this.isTestMode = testMode;
    }

    public boolean isTestMode(){
        return isTestMode;
    }

    public boolean isInitialized(){
        return this.isInitialized;
    }

    /**
     * After the first init, later calls are ignored, including ones with a different appID or test
     * mode.
     */
    public void initIfNecessary(Context context, String appID, boolean isTestMode) {
        if (!isInitialized()) {
            init(context, appID, isTestMode);
        }
    }

    public void init(Context context, String appID, boolean isTestMode) {
        this.isTestMode = isTestMode;
        StartAppSDK.init(context, appID, false);
        StartAppSDK.setTestAdsEnabled(isTestMode);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial(); //禁用自动插页式广告
        // The flag is set before the consent step below because setUserConsent returns early
        // without it.
        isInitialized = true;
        boolean isRequestLocationInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context); // 是否请求位于欧盟
        boolean isAllowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context); // 是否同意个性化广告
        com.jh.utils.AdLog.LogDByDebug("start app  \u521d\u59cb\u5316 GDPR\u662f\u5426\u4f4d\u4e8e\u6b27\u76df\uff1a" + isRequestLocationInEeaOrUnknown + " GDPR\u662f\u5426\u540c\u610f\u4e2a\u6027\u5316\u5e7f\u544a\uff1a" + isAllowShowPersonalAds);
        // Outside the EEA, consent is never set here, whatever the user chose.
        if(isRequestLocationInEeaOrUnknown){
            setUserConsent(context, isAllowShowPersonalAds);
        }
    }

    public void setUserConsent(Context context, boolean isAllowShowPersonalizedAds) {
        if(!isInitialized){
            return;
        }
        // Records the consent with the current time as its timestamp.
        StartAppSDK.setUserConsent(context,
                "pas",
                System.currentTimeMillis(),
                isAllowShowPersonalizedAds);
    }

    /**
     * CCPA 设置
     */
    public void setCCPA(Context context, @NonNull CCPAResult type) {
        // Does nothing before init, so a CCPA choice made earlier is not kept.
        if(!isInitialized){
            return;
        }
        // 写入 IAB US Privacy 字符串
        StartAppSDK.getExtras(context).edit().putString("IABUSPrivacy_String", type.value).apply();
    }

    /**
     * Each constant carries the privacy string that setCCPA writes into the SDK extras.
     */
    public enum CCPAResult {
        CCPA_NOT_APPLY("1---"),
        CCPA_ACCEPT("1YNN"),
        CCPA_REFUSE("1YYN");

        private final String value;

        CCPAResult(String value){
            this.value = value;
        }
    }
}
