/*
 * Base class for interstitial adapters. The constructor fills the context, slot config, platform
 * config and listener fields inherited from AdAdapter, and finish runs the subclass cache cleanup
 * before it drops the listener.
 */
package com.jh.adapters;

import android.content.Context;

/**
 * 插屏适配器的基类。
 */
public abstract class InterstitialAdapter extends AdAdapter {

    public InterstitialAdapter(Context ctx, com.jh.config.InterstitialConfig adzConfig, com.jh.config.AdPlatConfig adPlatConfig, com.jh.listeners.InterstitialCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    @Override
    public void finish() {
        onFinishClearCache();
        // The listener is cleared only after onFinishClearCache has run, so the subclass cleanup
        // can still reach it.
        coreListener = null;
    }
}
