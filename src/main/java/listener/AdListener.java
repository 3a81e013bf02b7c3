/*
 * Slot-level callbacks keyed by ad code for load, show, click, video completion, close and reward.
 * ShowListener reports whether a show attempt failed, or which slot showed and at what price.
 */
package listener;

/**
 * 广告位（按广告 code）的加载、展示与奖励回调。
 */
public interface AdListener {

    /** 尝试展示的结果。 */
    interface ShowListener {
        void onTryShowFailed(String tryShowAdzCode, String errorCode);

        void onTryShowSuccess(String realAdzCode, double price);
    }

    void onAdLoad(String adzCode);

    void onAdLoadFailed(String adzCode, String errorCode);

    void onShowAd(String adzCode);

    void onClickAd(String adzCode);

    void onVideoCompleted(String adzCode);

    void onCloseAd(String adzCode);

    void onVideoRewarded(String adzCode, String transid);
}
