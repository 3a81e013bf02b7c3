/*
 * Forwards each redeem-code operation to a RedeemProvider that ConfigStore's singleton looks up
 * again on every call. Each method does the same thing: it looks up the provider, returns early
 * when the provider is null, and otherwise passes its arguments and callback straight through. The
 * methods share no state and can be called in any order.
 */
package redeem;

import app.router.ConfigStore;

import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

/**
 * 兑换码原生api
 */
public class RedeemHelper {

    /**
     * 兑换码：获取全部兑换码信息
     *
     * @param redeemCallback 兑换码回调
     */
    public static void getRedeemInfo(RedeemCallback redeemCallback) {
        RedeemProvider dataProvider = ConfigStore.getInstance().getProvider(RedeemProvider.class);
        // When no provider is registered the method returns silently, and the callback is never
        // invoked, so a caller waiting on it gets no result at all.
        if (dataProvider == null) {
            return;
        }
        dataProvider.redeemGetAllInfo(redeemCallback);
    }

    /**
     * 兑换码：校验兑换码
     *
     * @param code 兑换码
     * @param redeemCallback 兑换码回调
     */
    public static void verifyRedeemCode(String code, RedeemCallback redeemCallback) {
        // The provider is not cached, so one registered after startup is picked up by the next
        // call.
        RedeemProvider dataProvider = ConfigStore.getInstance().getProvider(RedeemProvider.class);
        if (dataProvider == null) {
            return;
        }
        dataProvider.redeemVerifyCode(code, redeemCallback);
    }

    /**
     * 兑换码：获取兑换码
     *
     * @param redeemCallback 兑换码回调
     */
    public static void getRedeemCode(String channelId, RedeemCallback redeemCallback) {
        RedeemProvider dataProvider = ConfigStore.getInstance().getProvider(RedeemProvider.class);
        if (dataProvider == null) {
            return;
        }
        dataProvider.redeemGetCode(channelId, redeemCallback);
    }

    /**
     * 兑换码：核销兑换码
     *
     * @param redeemCallback 兑换码回调
     */
    public static void offRedeemCode(String codeId, String code, RedeemCallback redeemCallback) {
        // Both the code id and the code text go to the provider unchanged and are not checked
        // here.
        RedeemProvider dataProvider = ConfigStore.getInstance().getProvider(RedeemProvider.class);
        if (dataProvider == null) {
            return;
        }
        dataProvider.redeemOffCode(codeId, code, redeemCallback);
    }
}
