/*
 * Turns payment, rating and video-ad events into numbered callback codes ("23", "24", "25", "84"),
 * each carrying a small string-keyed map, and sends them to the current game activity. Both
 * callbackToGame overloads fetch the activity from the GameActivityProvider singleton, cast it to
 * MainGameAct, and drop the callback without error when no activity is set. The ad-index and
 * code-mapping hooks return fixed values.
 */
package app.callback;

import activity.GameActivityProvider;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultGameCallbackHelper extends GameCallbackHelper {

    @Override
    public void startNewOrderCallback(String orderId) {
        log("startNewOrderCallback(23), orderId:" + orderId);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("orderId", orderId);
        callbackToGame("23", callMap);
    }

    @Override
    public void rateAppCallback() {
        log("好评回调了");
        // The cast is needed because a bare null fits both callbackToGame overloads; it picks the
        // map version, so the game gets code "84" with a null map.
        callbackToGame("84", (HashMap<String, Object>) null);
    }

    @Override
    public void platSucceedCallback(String orderId, String json) {
        log("platSucceedCallback(24), orderId:" + orderId + ",json:" + json);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("orderId", orderId);
        callMap.put("json", json);
        callbackToGame("24", callMap);
    }

    @Override
    public void payFailedCallback(String orderId, int erroCode, String erroMsg) {
        log("payFailedCallback(25), orderId:" + orderId + ",erroMsg:" + erroMsg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("orderId", orderId);
        // -1 means no error code, so the key is left out: payFailedCallback("a", -1, "x") sends
        // only orderId and msg.
        if (erroCode != -1) {
            callMap.put("errorCode", erroCode);
        }
        callMap.put("msg", erroMsg);
        callbackToGame("25", callMap);
    }

    @Override
    public void callbackToGame(String method, List<Map<String, String>> platformMessageList) {
        // The cast throws ClassCastException if the registered activity is some other type; a null
        // activity is skipped by the check below.
        MainGameAct mainGameAct = (MainGameAct) GameActivityProvider.getInstance().getGameAct();
        if (mainGameAct != null) {
            mainGameAct.commonCallbackByList(method, platformMessageList);
        }
    }

    @Override
    public void videoAdFinish(int adzType) {
        videoTask(adzType, 1);
    }

    @Override
    public void callbackToGame(String method, HashMap<String, Object> values) {
        MainGameAct mainGameAct = (MainGameAct) GameActivityProvider.getInstance().getGameAct();
        if (mainGameAct != null) {
            mainGameAct.commonCallbackByMap(method, values);
        }
    }

    @Override
    public boolean stateManagedShowVideoAd() {
        return true;
    }

    @Override
    public int mapPlatformExtraCode(int code) {
        return 0;
    }

    @Override
    public int videoAdPlayIndex() {
        return 0;
    }

    @Override
    public int bannerAdIndex(int code, String errorMsg) {
        return 0;
    }

    @Override
    public int interstitialAdIndex() {
        return 0;
    }
}
