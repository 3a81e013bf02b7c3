/*
 * Singleton holding one ad slot id and one listener, set by setDbtListener. Both show methods use
 * them to load an AppOpenAd and show it as soon as it loads. Each load clears requestTimeOut and
 * calls onAdLoad first. After setrequestTimeOut, the load success and load failure callbacks
 * return without notifying. Once an ad is shown, the full-screen callbacks send show, click,
 * dismiss and show failure to the listener without checking the timeout flag. Because the state is
 * one set of fields, a later setDbtListener changes the slot id and listener used by later loads.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * AdMob 开屏（App Open）广告管理：按广告位登记监听，加载并展示冷启动或热启动开屏；超时后迟到的加载结果被丢弃。
 */
public class AdmobAppOpenManager {
    private static final AdmobAppOpenManager instance = new AdmobAppOpenManager();
    private String adzId;
    private AppOpenListener listener;
    /**
     * Written by setrequestTimeOut and loadAndShow and read inside the load callbacks; volatile
     * makes each write visible to those reads on other threads.
     */
    private volatile boolean requestTimeOut;

    /** 开屏广告各阶段的回调。 */
    public interface AppOpenListener {
        void onAdLoad(com.jh.config.SplashConfig adzConfig);

        void onReceiveAdSuccess(com.jh.config.SplashConfig adzConfig);

        void onReceiveAdFailed(com.jh.config.SplashConfig adzConfig, String msg);

        void onShowAd(com.jh.config.SplashConfig adzConfig);

        void onClickAd(com.jh.config.SplashConfig adzConfig);

        void onCloseAd(com.jh.config.SplashConfig adzConfig);
    }

    public static AdmobAppOpenManager getInstance() {
        return instance;
    }

    public void setDbtListener(String adzId, AppOpenListener listener) {
        this.adzId = adzId;
        this.listener = listener;
    }

    public void setrequestTimeOut() {
        requestTimeOut = true;
    }

    /** 冷启动开屏。 */
    public void showSplashAppOpenAd(Context context) {
        // Uses the stored listener, so setDbtListener must have been called first; the hot variant
        // uses the listener passed to it instead.
        loadAndShow(context, listener, 0);
    }

    /** 热启动开屏。 */
    public void showHotSplashAppOpenAd(Context context, AppOpenListener listener) {
        loadAndShow(context, listener, 1);
    }

    private void loadAndShow(Context context, AppOpenListener listener, int hotsplash) {
        com.jh.config.SplashConfig config = new com.jh.config.SplashConfig();
        config.adzId = adzId;
        config.hotsplash = hotsplash;
        // Cleared for each load, so a timeout from an earlier load does not suppress this one.
        requestTimeOut = false;
        // onAdLoad runs on the caller's thread before the load is requested.
        listener.onAdLoad(config);
        AppOpenAd.load(context, adzId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // A load that completes after the timeout is neither reported nor shown.
                if (requestTimeOut) {
                    return;
                }
                listener.onReceiveAdSuccess(config);
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        listener.onShowAd(config);
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onClickAd(config);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onCloseAd(config);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // A show failure reaches the listener as a receive failure, carrying the
                        // AdMob error message.
                        listener.onReceiveAdFailed(config, error.getMessage());
                    }
                });
                // The ad is shown as soon as it loads, and context must be an Activity because of
                // this cast.
                ad.show((Activity) context);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (!requestTimeOut) {
                    listener.onReceiveAdFailed(config, error.getMessage());
                }
            }
        });
    }
}
