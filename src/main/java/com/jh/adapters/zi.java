package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 开屏适配器的基类：广告展示在 viewGroup 所在的界面。
 */
public abstract class zi extends chdK {

    public zi(ViewGroup viewGroup, Context context, com.jh.tQsvV.dxq adzConfig, com.jh.tQsvV.SM adPlatConfig,
            com.jh.Jvs.XfanP coreListener) {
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
