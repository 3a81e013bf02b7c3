/*
 * Adapter contract that BidRequester drives; a handle call returning false counts there as an
 * immediate failed bid.
 */
package adapter;

/**
 * 参与竞价的广告适配器：平台 ID、配置价格，以及发起请求。
 */
public interface GameActivityProvider {
    int getAdPlatId();

    double getConfigAdPrice();

    boolean handle(int i);
}
