/*
 * A process-wide holder for a single Vungle native ad. destroyNativeAd calls destroyAd on it and
 * clears the reference, and it does nothing when no ad is held.
 */
package com.vungle.mediation;

import com.vungle.warren.NativeAd;

/**
 * 保存当前唯一一条已加载的 Vungle 原生广告。
 */
public class VungleMrecHolder {
    private static final VungleMrecHolder instance = new VungleMrecHolder();
    private NativeAd vungleNativeAd;

    public static VungleMrecHolder getInstance() {
        return instance;
    }

    public NativeAd getVungleNativeAd() {
        return vungleNativeAd;
    }

    public void setVungleNativeAd(NativeAd nativeAd) {
        vungleNativeAd = nativeAd;
    }

    public void destroyNativeAd() {
        if (vungleNativeAd != null) {
            vungleNativeAd.destroyAd();
            vungleNativeAd = null;
        }
    }
}
