/*
 * Each method receives a state and a message for the result of the matching RedeemProvider
 * operation.
 */
package com.common.route.redeem;

/**
 * 兑换码结果，与游戏回调的兑换码方法一一对应。
 */
public interface RedeemCallback {
    void redeemGetAllInfoCallback(String state, String msg);

    void redeemVerifyCodeCallback(String state, String msg);

    void redeemGetCodeCallback(String state, String msg);

    void redeemOffCodeCallback(String state, String msg);
}
