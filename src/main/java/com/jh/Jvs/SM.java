package com.jh.Jvs;

import com.jh.adapters.chdK;

/**
 * 广告适配器的核心监听（Banner 直接使用）。
 */
public interface SM {
    void onReceiveAdSuccess(chdK adapter);

    void onReceiveAdFailed(chdK adapter, String msg);

    void onShowAd(chdK adapter);

    void onClickAd(chdK adapter);

    void onCloseAd(chdK adapter);
}
