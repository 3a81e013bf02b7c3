/*
 * Adapts an app-open ad source to the splash framework. startRequestAd checks the OS version, the
 * configured id and the Activity. It then, on the UI thread, registers adListener with the
 * AdmobAppOpenManager singleton under the zone id and asks the manager for a cold-start or
 * hot-start ad, depending on hotsplash. The manager answers through adListener, whose callbacks
 * forward to the SplashAdapter report and notify methods. requestTimeOut informs the manager, sets
 * isTimeOut and finishes, while onAdLoad clears isTimeOut again.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * 开屏广告
 */
public class AdmobAppOpenAdapter extends SplashAdapter {
    // 渠道ID
    public static final int ADPLAT_ID = 108;
    /**
     * Receives every event from AdmobAppOpenManager for this adapter; it is registered on each
     * request in startRequestAd.
     */
    AdmobAppOpenManager.AppOpenListener adListener = new AdmobAppOpenManager.AppOpenListener() {

        @Override
        public void onAdLoad(com.jh.config.SplashConfig adzConfig) {
            // 加载回调，上报请求
            log("onAdLoad");
            reportRequestAd();
            // Clears the flag that requestTimeOut sets, so an ad load that begins after a timeout
            // is treated as live again.
            isTimeOut = false;
        }

        @Override
        public void onReceiveAdSuccess(com.jh.config.SplashConfig adzConfig) {
            // 成功回调
            log("onReceiveAdSuccess");
            notifyRequestAdSuccess();
        }

        @Override
        public void onReceiveAdFailed(com.jh.config.SplashConfig adzConfig, String msg) {
            // 失败回调
            log("onReceiveAdFailed");
            notifyRequestAdFail("\u8bf7\u6c42\u5931\u8d25\u6216\u8d85\u65f6");
        }

        @Override
        public void onShowAd(com.jh.config.SplashConfig adzConfig) {
            // 广告展示
            log("onShowAd");
            // Stops the request timer once the ad is on screen, before the show is reported.
            stopTimer();
            notifyShowAd();
        }

        @Override
        public void onClickAd(com.jh.config.SplashConfig adzConfig) {
            // 广告点击
            log("onClickAd");
            notifyClickAd();
        }

        @Override
        public void onCloseAd(com.jh.config.SplashConfig adzConfig) {
            // 广告关闭
            log("onCloseAd");
            notifyCloseAd();
        }
    };

    public AdmobAppOpenAdapter(ViewGroup viewGroup, Context context, com.jh.config.SplashConfig adzConfig, com.jh.config.AdPlatConfig adPlatConfig,
            com.jh.listeners.SplashCoreListener coreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * 第三方sdk 请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("\u5e7f\u544a\u5f00\u59cb");
        // Below Android 6 the request is declined synchronously and nothing is registered with the
        // manager.
        if (OsVersionUtil.getInstance().isUnderAndroid6()) {
            return false;
        }
        String adIdVals = adPlatConfig.adIdVals;
        // Only the first comma-separated value is used. The length check below catches input such
        // as "," because split returns an empty array for it.
        String[] adIds = adIdVals.split(",");

        if (adIds.length < 1) {
            return false;
        }

        String appId = adIds[0];
        log("pid : " + appId);
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        // ctx is cast to Activity here and in the runnable, so the adapter must be built with an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("\u5f00\u59cb\u521d\u59cb\u5316");
                AdmobAppOpenManager.getInstance().setDbtListener(adzConfig.adzId, adListener);

                // A value of 0 asks for the cold-start ad and 1 asks for the hot-start ad. Any
                // other value leaves the listener registered but requests no ad, while
                // startRequestAd still returns true.
                int hotsplash = ((com.jh.config.SplashConfig) adzConfig).hotsplash;
                if (hotsplash == 0) {
                    AdmobAppOpenManager.getInstance().showSplashAppOpenAd(ctx);
                } else if (hotsplash == 1) {
                    AdmobAppOpenManager.getInstance().showHotSplashAppOpenAd(ctx, adListener);
                }
                log("return true");
            }
        });
        // Returns before the runnable has run; the actual outcome arrives later through
        // adListener.
        return true;
    }


    @Override
    public boolean isCacheRequest() {
        // Non-cache request, so reportRequestAd is issued from onAdLoad rather than by the base
        // class.
        return false;
    }

    /**
     * finish时 清除缓存
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }


    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // AdmobAppOpenManager is told about the timeout before isTimeOut is set and finish runs.
        AdmobAppOpenManager.getInstance().setrequestTimeOut();
        isTimeOut = true;
        finish();
    }


    /**
     * Prefixes each debug line with the platform id so that output from several platforms can be
     * told apart.
     */
    private void log(String msg) {
        String platId = adPlatConfig.platId + "------";
        com.jh.utils.AdLog.LogDByDebug(platId + "Admob AppOpenAd " + msg);
    }
}
