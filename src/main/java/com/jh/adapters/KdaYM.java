package com.jh.adapters;

import android.content.Context;

/**
 * 插屏适配器的基类。
 */
public abstract class KdaYM extends chdK {

    public KdaYM(Context ctx, com.jh.tQsvV.PBdFn adzConfig, com.jh.tQsvV.SM adPlatConfig, com.jh.Jvs.GrbS coreListener) {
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
        coreListener = null;
    }
}
