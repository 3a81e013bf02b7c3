/*
 * Singleton that writes each ad event for an ad slot id as one channel log line under a shared
 * tag: request, request success, request error with its code and message, show, and click.
 */
package com.google.ads;

import app.ads.core.ChannelLog;

/**
 * 聚合适配器的广告上报：按广告位写入日志（上报服务不随源码提供）。
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private static final String TAG = "COM-ReportManager";

    public static ReportManager getInstance() {
        return instance;
    }

    public void reportRequestAd(String adzId) {
        ChannelLog.info(TAG, "request " + adzId);
    }

    public void reportRequestAdScucess(String adzId) {
        ChannelLog.info(TAG, "requestSuccess " + adzId);
    }

    /**
     * The line reads, for example, "requestError a1 3 no fill", with the fields separated by
     * spaces.
     */
    public void reportRequestAdError(String adzId, int code, String msg) {
        ChannelLog.info(TAG, "requestError " + adzId + " " + code + " " + msg);
    }

    public void reportShowAd(String adzId) {
        ChannelLog.info(TAG, "show " + adzId);
    }

    public void reportClickAd(String adzId) {
        ChannelLog.info(TAG, "click " + adzId);
    }
}
