/*
 * Base class for splash adapters. The constructor fills the context, config and listener fields
 * inherited from AdAdapter. On finish, the timer is stopped first, then the subclass cache cleanup
 * runs, and only after that is the listener cleared.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 开屏适配器的基类：广告展示在 viewGroup 所在的界面。
 */
public abstract class SplashAdapter extends AdAdapter {

    public SplashAdapter(ViewGroup viewGroup, Context context, com.jh.config.SplashConfig adzConfig, com.jh.config.AdPlatConfig adPlatConfig,
            com.jh.listeners.SplashCoreListener coreListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract void onFinishClearCache();

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        coreListener = null;
    }
}
