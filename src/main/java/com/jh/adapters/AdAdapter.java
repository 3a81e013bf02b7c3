/*
 * Base class for ad adapters. handle starts a timeout timer on the main looper and calls the
 * subclass's startRequestAd. The subclass then calls notifyRequestAdSuccess or
 * notifyRequestAdFail, which stop the timer, write a report line and pass the result to
 * coreListener. If the timer fires first, requestTimeOut runs and isTimeOut is set, after which
 * both request notify methods return at once. Show, click and close are reported and forwarded
 * whatever the state of isTimeOut. Subclasses must set adPlatConfig before handle or any report is
 * used.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.core.ChannelLog;

/**
 * 所有广告适配器的基类：配置、请求计时、上报，以及把结果通知核心监听。
 * 子类发起请求（startRequestAd），超时后 requestTimeOut 被调用，之后迟到的结果不再通知。
 */
public abstract class AdAdapter implements adapter.GameActivityProvider {
    private static final String REPORT_TAG = "COM-AdReport";

    protected Context ctx;
    protected com.jh.config.AdzConfig adzConfig;
    protected com.jh.config.AdPlatConfig adPlatConfig;
    protected com.jh.listeners.CoreListener coreListener;
    /**
     * Set by timeoutTask and cleared at the start of handle; while it is true, request success and
     * failure are dropped.
     */
    protected boolean isTimeOut;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * requestTimeOut runs before the flag is set, so the flag still reads false while
     * requestTimeOut executes.
     */
    private final Runnable timeoutTask = () -> {
        com.jh.utils.AdLog.LogD(getClass().getSimpleName() + " request timeout");
        requestTimeOut();
        isTimeOut = true;
    };

    /** 发起请求；返回 false 表示没有发起。 */
    public abstract boolean startRequestAd();

    /** 请求超时。 */
    public abstract void requestTimeOut();

    /** 结束：清理缓存，不再通知监听。 */
    public abstract void finish();

    /** 执行广告请求：计时覆盖整个请求；缓存请求在此上报。 */
    @Override
    public boolean handle(int i) {
        // Cleared first, so a timeout from an earlier request does not suppress this request's
        // results.
        isTimeOut = false;
        startTimer();
        if (startRequestAd()) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }
        // No request was started, so no result will arrive; cancelling the timer keeps
        // requestTimeOut from firing later.
        stopTimer();
        return false;
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    /**
     * When a subclass returns false, handle does not report the request, and a success is reported
     * as a waterfall success.
     */
    public boolean isCacheRequest() {
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public String getBannerClickPos() {
        return "";
    }

    protected void startTimer() {
        // Removing any pending task first leaves a single timeout even if startTimer is called
        // twice. reqOutTime is in seconds: 2.5 gives a 2500 ms delay, and the cast drops any
        // fraction of a millisecond.
        timerHandler.removeCallbacks(timeoutTask);
        timerHandler.postDelayed(timeoutTask, (long) (adPlatConfig.reqOutTime * 1000));
    }

    protected void stopTimer() {
        timerHandler.removeCallbacks(timeoutTask);
    }

    /**
     * Produces, for example, "requestFail plat=3 adz=a1 no fill"; the adz value is empty when
     * adzConfig is null, and the extra part is left out when extra is null.
     */
    private void report(String event, String extra) {
        ChannelLog.info(REPORT_TAG, event + " plat=" + adPlatConfig.platId
                + " adz=" + (adzConfig == null ? "" : adzConfig.adzId) + (extra == null ? "" : " " + extra));
    }

    public void reportRequestAd() {
        report("request", null);
    }

    public void reportRequestAdFail(String msg) {
        report("requestFail", msg);
    }

    public void reportRequestAdScucess() {
        report("requestSuccess", null);
    }

    public void reportWaterFallSuccess() {
        report("waterfallSuccess", null);
    }

    public void reportShowAd(String actId, int showId) {
        // A null actId leaves out the act and showId part, which is how notifyShowAd reports.
        report("show", actId == null ? null : "act=" + actId + " showId=" + showId);
    }

    public void reportShowAdError(int adPlat, String msg) {
        report("showError", adPlat + " " + msg);
    }

    public void reportClickAd() {
        report("click", null);
    }

    public void notifyRequestAdSuccess() {
        // A result that arrives after timeoutTask has run is dropped without a report and without
        // a listener call.
        if (isTimeOut) {
            return;
        }
        stopTimer();
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    public void notifyRequestAdFail(String failMsg) {
        if (isTimeOut) {
            return;
        }
        stopTimer();
        reportRequestAdFail(failMsg);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, failMsg);
        }
    }

    public void notifyShowAd() {
        reportShowAd(null, 0);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    /**
     * Show errors are only logged; coreListener is not called.
     */
    public void notifyShowAdError(int adPlat, String msg) {
        reportShowAdError(adPlat, msg);
    }

    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }
}
