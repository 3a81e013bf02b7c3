/*
 * Base class for banner adapters. It holds the banner container, the zone and platform config and
 * the core listener, and it derives refresh, fail and close intervals from the config. handle
 * starts the request timer and calls the subclass's startRequestAd. The subclass then reports back
 * through notifyRequestAdSuccess or notifyRequestAdFail, addAdView, notifyClickAd and
 * notifyCloseAd, which record the event and forward it to coreListener. isTimeOut silences request
 * results and shows, and finish drops coreListener, so later events are still reported but reach
 * no listener.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Banner的父类
 */
public abstract class BannerAdapter extends AdAdapter {
    /**
     * Set to null by finish; every use below checks for null first.
     */
    protected com.jh.listeners.CoreListener coreListener;//监听
    protected com.jh.view.BannerContainer rootView; // 广告视图父容器
    /**
     * Only hideCloseBtn changes this here; it is public so that subclasses and callers can read
     * it.
     */
    public boolean showCloseBtn = true; //是否显示关闭按钮，默认显示，true

    public BannerAdapter(ViewGroup viewGroup, Context context, com.jh.config.BannerConfig adzConfig, com.jh.config.AdPlatConfig adPlatConfig,
            com.jh.listeners.CoreListener listener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        // viewGroup must be a com.jh.view.BannerContainer, because it is cast here.
        this.rootView = (com.jh.view.BannerContainer) viewGroup;
        this.coreListener = listener;
    }

    /**
     * 隐藏x按钮
     */
    public void hideCloseBtn() {
        showCloseBtn = false;
    }

    /**
     * 获取Banner的刷新时间，单位为毫秒
     *
     * 若设置了平台的展示时间 banShowTime，则刷新时间取展示时间
     */
    public int getBannerRefreshTime() {
        // Converts seconds to milliseconds, so a banRefreshTime of 30.5 gives 30500. A positive
        // banShowTime replaces that value.
        int refreshTime = (int) (((com.jh.config.BannerConfig) adzConfig).banRefreshTime * 1000.0);
        if (adPlatConfig.banShowTime > 0) {
            // The int cast binds before the multiplication, so any fractional part of banShowTime
            // is dropped first (2.7 would give 2000).
            refreshTime = (int) adPlatConfig.banShowTime * 1000;
        }
        return refreshTime;
    }

    /**
     * 获取Banner的失败时间（取刷新时间），单位为毫秒
     */
    public int getBannerFailTime() {
        // Same base value as getBannerRefreshTime but never overridden by banShowTime.
        return (int) (((com.jh.config.BannerConfig) adzConfig).banRefreshTime * 1000.0);
    }

    /**
     * 获取Banner的关闭时间，单位为毫秒
     */
    public int getBannerCloseTime() {
        int clsTime = (int) (((com.jh.config.BannerConfig) adzConfig).banCloseTime * 1000.0);
        com.jh.utils.AdLog.LogDByDebug("getBannerCloseTime clsTime : " + clsTime);
        return clsTime;
    }

    /**
     * 给rootview添加广告View
     */
    public void addAdView(View adView) {
        // A view that arrives after the timeout is discarded without a show report.
        if (isTimeOut) {
            com.jh.utils.AdLog.LogDByDebug("\u8bf7\u6c42\u8d85\u65f6 \u820d\u5f03 \u4e0d\u52a0\u8f7d");
            return;
        }
        if (null == adView) {
            com.jh.utils.AdLog.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }
        if (null == rootView) {
            com.jh.utils.AdLog.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Clears the container first so that only the newest ad view is shown, centred in a
        // RelativeLayout.
        rootView.removeAllViews();
        rootView.addView(adView, params);

        // Showing is reported only after the view is actually attached.
        notifyShowAd();
    }

    /**
     * 执行广告请求
     */
    @Override
    public boolean handle(int i) {
        // The timer starts before the request so that a synchronous refusal can stop it again at
        // once. Only cache-style adapters get their request reported here; the others report it
        // themselves.
        startTimer();
        if (startRequestAd()) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }
        stopTimer();
        return false;
    }

    /**
     * 是否是高内存管理banner
     */
    public boolean isHighMemoryBanner() {
        return false;
    }

    /**
     * 广告请求
     */
    public abstract boolean startRequestAd();

    /**
     * banner 暂停
     */
    @Override
    public abstract void onPause();

    /**
     * banner 恢复
     */
    @Override
    public abstract void onResume();

    /**
     * finish时 清除缓存
     */
    public abstract void onFinishClearCache();

    @Override
    public void finish() {
        // Lets the subclass release its SDK objects before the listener is dropped.
        onFinishClearCache();
        coreListener = null;
    }


    /**
     * 广告请求失败（多个广告平台时回调）
     */
    @Override
    public void notifyRequestAdFail(String failMsg) {
        // After a timeout a failure is neither reported nor forwarded, because the timeout path
        // has already handled the slot.
        if (isTimeOut) {
            return;
        }
        com.jh.utils.AdLog.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + failMsg);
        stopTimer();

        reportRequestAdFail(failMsg);

        if (null != coreListener) {
            coreListener.onReceiveAdFailed(this, failMsg);
        }
    }

    /**
     * 广告请求成功
     */
    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        com.jh.utils.AdLog.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();

        // Cache requests and waterfall requests use different success reports.
        if (isCacheRequest()) { // 缓存广告时的上报方法
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }

        if (null != coreListener) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    /**
     * 显示广告
     */
    public void notifyShowAd(String actId, int showId) {
        // The no-argument overload passes null and 0, so most shows carry no activity or show id.
        if (isTimeOut) {
            return;
        }
        com.jh.utils.AdLog.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(actId, showId);
        if (null != coreListener) {
            coreListener.onShowAd(this);
        }
    }

    /**
     * 显示广告失败
     */
    @Override
    public void notifyShowAdError(int adPlat, String msg){
        // Unlike the request and show paths, show errors are reported even after a timeout.
        reportShowAdError(adPlat, msg);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }


    /**
     * 广告点击
     */
    @Override
    public void notifyClickAd() {
        // Clicks are not gated by isTimeOut and are always reported.
        com.jh.utils.AdLog.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();

        if (null != coreListener) {
            coreListener.onClickAd(this);
        }
    }

    /**
     * 广告关闭
     */
    public void notifyCloseAd() {
        com.jh.utils.AdLog.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (null != coreListener) {
            coreListener.onCloseAd(this);
        }
    }


    /**
     * 点击位置
     */
    @Override
    public String getBannerClickPos() {
        // Width, height and density are read only for logging; the returned value uses the stored
        // touch coordinates divided by the container size.
        int height = rootView.getHeight();
        int width = rootView.getWidth();
        float scale = ctx.getResources().getDisplayMetrics().density;

        com.jh.utils.AdLog.LogD("getBannerClickPos width : " + width);
        com.jh.utils.AdLog.LogD("getBannerClickPos height : " + height);
        com.jh.utils.AdLog.LogD("getBannerClickPos scale : " + scale);

        float width_x = rootView.getBanner_X() / rootView.getWidth();
        float height_y = rootView.getBanner_Y() / rootView.getHeight();
        com.jh.utils.AdLog.LogD("getBannerClickPos width_x : " + width_x);
        com.jh.utils.AdLog.LogD("getBannerClickPos height_y : " + height_y);

        // Forces '.' as the decimal separator so the comma-joined pair stays parseable in any
        // locale; a ratio of 0.5 becomes "0.500".
        DecimalFormat dnum = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        dnum.setDecimalFormatSymbols(symbols);
        return dnum.format(width_x) + "," + dnum.format(height_y);
    }
}
