/*
 * Callbacks an adapter sends up for load success or failure, show, click and close, each passing
 * the adapter itself.
 */
package com.jh.listeners;

import com.jh.adapters.AdAdapter;

/**
 * 广告适配器的核心监听（Banner 直接使用）。
 */
public interface CoreListener {
    void onReceiveAdSuccess(AdAdapter adapter);

    void onReceiveAdFailed(AdAdapter adapter, String msg);

    void onShowAd(AdAdapter adapter);

    void onClickAd(AdAdapter adapter);

    void onCloseAd(AdAdapter adapter);
}
