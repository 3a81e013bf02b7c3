/*
 * Loads and shows a StartApp interstitial. startRequestAd parses "appId,adTag" from the config,
 * initialises the SDK once through StartappSdkManager, creates a new StartAppAd and loads it with
 * the tag. The load callbacks report success or failure to the base class. startShowAd displays
 * the loaded ad and forwards display, click and close events, and isLoaded asks the ad whether it
 * is ready. Both use startAppAd, which only startRequestAd assigns, so a request has to come
 * first.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

/**
 * Keeps the class from being removed or renamed by code shrinking.
 */
@Keep
public class StartappInterstitialAdapter extends InterstitialAdapter {

    // 渠道ID
    public static final int ADPLAT_ID = 816;
    private static final String TAG = "StartappAdapter";
    /**
     * Replaced with a fresh instance on every request.
     */
    private StartAppAd startAppAd;

    public StartappInterstitialAdapter(Context ctx, com.jh.config.InterstitialConfig adzConfig, com.jh.config.AdPlatConfig adPlatConfig,
            com.jh.listeners.InterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout only finishes the adapter; no flag is set here, unlike the splash adapter.
        finish();
    }

    /**
     * 第三方sdk 请求广告
     */
    @Override
    public boolean startRequestAd() {
        String adIdVals = adPlatConfig.adIdVals;
        String[] adIds = adIdVals.split(",");

        // Exactly two values are required. "id,tag" passes, while "id" or "id,tag,x" is rejected,
        // and so is "id," because split drops trailing empty strings.
        if (adIds.length != 2) {
            return false;
        }

        String appId = adIds[0];
        String adTag = adIds[1];
        log("\u5e7f\u544a\u5f00\u59cb pid : " + appId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adTag)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("\u5e7f\u544a\u5f00\u59cb\u8bf7\u6c42");

        // Passes the manager's current test mode, so a first-time init keeps whatever setTestMode
        // chose.
        StartappSdkManager.getInstance().initIfNecessary(ctx, appId, StartappSdkManager.getInstance().isTestMode());// 初始化SDK

        startAppAd = new StartAppAd(ctx);

        AdPreferences adPreferences = new AdPreferences();
        adPreferences.setAdTag(adTag);

        // The result is asynchronous; returning true only means the load was started.
        startAppAd.loadAd(adPreferences, new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {
                //广告请求成功
                log("onInterstitialAdReady:");
                notifyRequestAdSuccess();
            }

            @Override
            public void onFailedToReceiveAd(@Nullable Ad ad) {
                //广告请求失败
                String errMsg = "null";
                // The SDK may pass a null ad, in which case the literal "null" becomes the failure
                // message.
                if (ad != null) {
                    errMsg = ad.getErrorMessage();
                }
                log("onInterstitialAdLoadFailed: " + errMsg);
                notifyRequestAdFail(errMsg);
            }
        });
        return true;
    }


    /**
     * 展示插屏
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Assumes startRequestAd has already assigned startAppAd.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                //广告关闭
                log("onInterstitialAdClosed:");
                notifyCloseAd();
            }

            @Override
            public void adDisplayed(Ad ad) {
                //广告展示成功回调
                log("onInterstitialAdOpened:");
                notifyShowAd();
            }

            @Override
            public void adClicked(Ad ad) {
                //广告点击回调
                log("onInterstitialAdClicked:");
                notifyClickAd();
            }

            // A failed display is only logged; neither the base class nor the core listener is
            // told.
            @Override
            public void adNotDisplayed(Ad ad) {
                //广告拉起失败回调
                String errMsg = "null";
                if (ad != null) {
                    errMsg = ad.getErrorMessage();
                }
                log("adNotDisplayed: " + errMsg);
            }
        });


    }


    /**
     * 缓存是否存在
     */
    @Override
    public boolean isLoaded() {
        // Delegates readiness to the SDK ad object created by the last request.
        return startAppAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }


    private void log(String msg) {
        String platId = adPlatConfig.platId + "------";
        com.jh.utils.AdLog.LogDByDebug(platId + "StartApp interstitial " + msg);
    }
}
