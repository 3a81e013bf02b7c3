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
public class XM {
    private static final XM instance = new XM();
    private String adzId;
    private SM listener;
    private volatile boolean requestTimeOut;

    /** 开屏广告各阶段的回调。 */
    public interface SM {
        void onAdLoad(com.jh.tQsvV.dxq adzConfig);

        void onReceiveAdSuccess(com.jh.tQsvV.dxq adzConfig);

        void onReceiveAdFailed(com.jh.tQsvV.dxq adzConfig, String msg);

        void onShowAd(com.jh.tQsvV.dxq adzConfig);

        void onClickAd(com.jh.tQsvV.dxq adzConfig);

        void onCloseAd(com.jh.tQsvV.dxq adzConfig);
    }

    public static XM getInstance() {
        return instance;
    }

    public void setDbtListener(String adzId, SM listener) {
        this.adzId = adzId;
        this.listener = listener;
    }

    public void setrequestTimeOut() {
        requestTimeOut = true;
    }

    /** 冷启动开屏。 */
    public void showSplashAppOpenAd(Context context) {
        loadAndShow(context, listener, 0);
    }

    /** 热启动开屏。 */
    public void showHotSplashAppOpenAd(Context context, SM listener) {
        loadAndShow(context, listener, 1);
    }

    private void loadAndShow(Context context, SM listener, int hotsplash) {
        com.jh.tQsvV.dxq config = new com.jh.tQsvV.dxq();
        config.adzId = adzId;
        config.hotsplash = hotsplash;
        requestTimeOut = false;
        listener.onAdLoad(config);
        AppOpenAd.load(context, adzId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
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
                        listener.onReceiveAdFailed(config, error.getMessage());
                    }
                });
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
