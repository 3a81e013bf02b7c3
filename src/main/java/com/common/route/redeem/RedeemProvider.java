/*
 * Redeem code operations, each answered through the matching method of the RedeemCallback it is
 * given.
 */
package com.common.route.redeem;

/**
 * 兑换码服务。
 */
public interface RedeemProvider {
    void redeemGetAllInfo(RedeemCallback callback);

    void redeemVerifyCode(String code, RedeemCallback callback);

    void redeemGetCode(String channelId, RedeemCallback callback);

    void redeemOffCode(String codeId, String code, RedeemCallback callback);
}
