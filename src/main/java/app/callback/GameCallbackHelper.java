/*
 * Most public methods copy their arguments into a small HashMap under fixed key names, write one
 * debug line through log, and pass the map to the abstract callbackToGame with a numeric id
 * written as a string. The restore, fix, failed, refund and gift order callbacks instead pass
 * their list unchanged to the second callbackToGame overload. getInstance picks a concrete
 * subclass once, based on UserApp's app type, and stores it in a shared static field. Every
 * getInstance call also refreshes the static appType that log and loginCallback read. Subclasses
 * supply both dispatch overloads along with the abstract ad, payment and index methods, so this
 * class only decides the ids and key names.
 */
package app.callback;

import com.common.common.AppType;
import com.common.common.UserApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.LogUtil;

/**
 * Turns platform events into a method id string and a key/value map, delivered through one of the
 * two callbackToGame overloads. The id in each log line matches the id sent. Subclasses decide
 * where the payload goes.
 */
public abstract class GameCallbackHelper{

    /**
     * Log tag handed to LogUtil.d by log. It is static and not final, so it is shared by every
     * subclass instance and could be reassigned within this class.
     */
    private static String TAG = "COM-GameCallbackHelper";

    /**
     * Holds "Undefined" until getInstance first runs. It is read by log and loginCallback.
     */
    private static String appType = "Undefined";
    /**
     * volatile is required by the double-checked locking below, so other threads never see a
     * half-built helper. The field is public: assigning it directly skips the app-type choice.
     */
    public static volatile GameCallbackHelper instance;

    // C game apps get their own implementation, all others dispatch to MainGameAct
    public static GameCallbackHelper getInstance() {
        // appType is re-read on every call, but the implementation is chosen only once. If the app
        // type changes later, the first helper stays, while the log prefix and loginCallback
        // follow the new value.
        appType = UserApp.getAppType();
        // This unlocked read is the fast path: once a helper exists, later calls return it without
        // taking the class lock.
        if (instance == null) {
            synchronized (GameCallbackHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a helper.
                if (instance == null) {
                    // Calling equals on the constant means a null app type from UserApp falls
                    // through to DefaultGameCallbackHelper instead of throwing.
                    if (AppType.C_GAME_APP.equals(appType)) {
                        instance = new CGameCallback();
                    } else {
                        instance = new DefaultGameCallbackHelper();
                    }
                }
            }
        }
        // Every call returns the same object after the first, whichever thread created it.
        return instance;
    }

    public abstract boolean stateManagedShowVideoAd();

    public abstract int mapPlatformExtraCode(int sdkCode);

    /**
     * The int-free signature means both fields arrive at the game as Strings, under id 2.
     */
    public void serverNoUiLoginCallBack(String code, String serverCode) {
        log("serverNoUiLoginCallBack(2) -- state:" + code + " serverCode:" + serverCode);
        // Capacity 4 gives a resize threshold of 3, which is enough for the two entries added
        // here.
        HashMap<String, Object> callMap = new HashMap<>(4);
        // The code argument is sent under "state", not "code".
        callMap.put("state", code);
        callMap.put("serverCode", serverCode);
        callbackToGame("2", callMap);
    }

    /**
     * extra is autoboxed to an Integer in the payload, while serverCode stays a String; the id is
     * 1.
     */
    public void serverLoginResultCallBack(int extra, String serverCode) {
        log("serverLoginResultCallBack(1)---type:" + extra + " serverCode:" + serverCode);
        HashMap<String, Object> callMap = new HashMap<>(4);
        // extra is sent under "type".
        callMap.put("type", extra);
        callMap.put("serverCode", serverCode);
        callbackToGame("1", callMap);
    }

    // non-U3D games receive 0 instead of -1
    public void loginCallback(int sdkCode, String code) {
        log("loginCallback(11) 游戏登入回调, code:" + sdkCode + ",userInfo:" + code);
        HashMap<String, Object> callMap = new HashMap<>(4);
        int resultCode;
        // Examples: a U3D app with sdkCode -1 sends -1, any other app type sends 0. Any code other
        // than -1 passes through unchanged, e.g. 2 stays 2.
        if (AppType.U3D_GAME_APP.equals(appType) || sdkCode != -1) {
            resultCode = sdkCode;
        } else {
            resultCode = 0;
        }
        // The int sdkCode, after mapping, goes under "code", and the String parameter named code
        // goes under "userInfo".
        callMap.put("code", resultCode);
        callMap.put("userInfo", code);
        callbackToGame("11", callMap);
    }

    /**
     * Sends id 13 with the int code under "code" and msg under "key".
     */
    public void loginUploadUserDataCallback(int code, String msg) {
        log("loginUploadUserDataCallback(13), code:" + code + ",key:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        callMap.put("key", msg);
        callbackToGame("13", callMap);
    }

    /**
     * This overload differs only in parameter count from the one above, yet sends id 52 instead of
     * 13. Picking an overload by argument list changes the id.
     */
    public void loginUploadUserDataCallback(int code, String userId, String key, String info) {
        // The log label here reads loginGetUserDataCallback(52), so search the logs for that text
        // to find this overload.
        log("loginGetUserDataCallback(52), code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);
        // Capacity 8 keeps four entries under the resize threshold of 6 at the default 0.75 load
        // factor.
        HashMap<String, Object> callMap = new HashMap<>(8);
        callMap.put("code", code);
        callMap.put("userId", userId);
        callMap.put("key", key);
        callMap.put("info", info);
        callbackToGame("52", callMap);
    }

    /**
     * Three fields under id 14; only the four-argument upload overload adds userId, and it uses id
     * 52.
     */
    public void loginGetUserDataCallback(int code, String key, String info) {
        log("loginGetUserDataCallback(14), code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        callMap.put("key", key);
        callMap.put("info", info);
        callbackToGame("14", callMap);
    }

    /**
     * msg is sent under "userInfo", so the game reads the login text from that key under id 12.
     */
    public void loginAppServerCallback(int code, String msg) {
        log("loginAppServerCallback(12), code:" + code + ",userInfo:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        callMap.put("userInfo", msg);
        callbackToGame("12", callMap);
    }

    /**
     * A single-entry map, so capacity 2 with threshold 1 holds it without a resize.
     */
    public void loginGetUserInfoCallback(String userInfo) {
        log("loginGetUserInfoCallback(17)---userInfo:" + userInfo);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("userInfo", userInfo);
        callbackToGame("17", callMap);
    }

    /**
     * Ids 49, 50 and 51 form the upload, pull and delete set. None of their log lines include the
     * arguments, so the payload values never show up in the debug log.
     */
    public void uploadFenriRexCallback(int code, String msg, String key) {
        log("uploadFenriRexCallback(49)");
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        callMap.put("msg", msg);
        callMap.put("key", key);
        callbackToGame("49", callMap);
    }

    /**
     * Pull differs from upload only by the extra "value" entry, and it sends id 50.
     */
    public void pullFenriRexCallback(int code, String msg, String key, String value) {
        log("pullFenriRexCallback(50)");
        // This map holds four entries.
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        callMap.put("msg", msg);
        callMap.put("key", key);
        callMap.put("value", value);
        callbackToGame("50", callMap);
    }

    /**
     * Delete sends its argument under the plural key "keys", not "key" as upload and pull do.
     */
    public void deleteFenriRexCallback(int code, String msg, String keys) {
        log("deleteFenriRexCallback(51)");
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        callMap.put("msg", msg);
        callMap.put("keys", keys);
        callbackToGame("51", callMap);
    }

    /**
     * The no-argument constructor uses the default capacity of 16. info is sent under "message",
     * not "msg", and the id is 118.
     */
    public void gameServiceSignInCallback(int resultCode, String info) {
        log("gameServiceSignInCallback(118)---code:" + resultCode + "---message:" + info);
        HashMap<String, Object> callMap = new HashMap<>();
        callMap.put("code", resultCode);
        callMap.put("message", info);
        callbackToGame("118", callMap);
    }

    /**
     * The int state parameter is sent under "code", matching the key that sign-in uses.
     */
    public void gameServiceGetUserInfoCallback(int state, String userInfo) {
        log("gameServiceGetUserInfoCallback(38)---code:" + state + ",userInfo:" + userInfo);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("userInfo", userInfo);
        callbackToGame("38", callMap);
    }

    /**
     * Ids 20, 21 and 22 all send a single Integer under "result"; only the id tells the game which
     * certification step it is.
     */
    public void certificationCallback(int result) {
        log("certificationCallback(21)---result:" + result);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", result);
        callbackToGame("21", callMap);
    }

    @Deprecated
    public void needCertificationCallback(int result) {
        log("needCertificationCallback(20)---result:" + result);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", result);
        // Id 20 is separate from certificationCallback's 21; the deprecation does not change what
        // is sent.
        callbackToGame("20", callMap);
    }

    /**
     * The check result is sent as id 22, separately from the certification outcome sent as id 21.
     */
    public void checkCertificationedCallback(int result) {
        log("checkCertificationedCallback(22)---result:" + result);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", result);
        callbackToGame("22", callMap);
    }

    public void cancelAccountCallback(int code, int result, String msg) {
        log("cancelAccountCallback(16)---code:" + code + ",status:" + result + ",result:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        // The int result goes under "status" and the String msg under "result"; the game-side key
        // names do not follow the parameter names.
        callMap.put("status", result);
        callMap.put("result", msg);
        callbackToGame("16", callMap);
    }

    /**
     * Same three-key layout as cancelAccountCallback, with "status" holding the int and "result"
     * holding the String, but under id 15.
     */
    public void getCancelAccountStatusCallback(int code, int result, String msg) {
        log("getCancelAccountStatusCallback(15)---code:" + code + ",status:" + result + ",result:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        callMap.put("status", result);
        callMap.put("result", msg);
        callbackToGame("15", callMap);
    }

    /**
     * Being abstract, each subclass chooses its own id and payload for a new order, so this class
     * builds nothing for it.
     */
    public abstract void startNewOrderCallback(String orderId);

    public abstract void rateAppCallback();

    /**
     * values may be null: several callbacks below pass an explicit null to mean "no fields".
     * Implementations must accept it.
     */
    public abstract void callbackToGame(String method, HashMap<String, Object> values);

    /**
     * Unlike the success and failure callbacks declared abstract below, this base method fixes
     * both the id, 33, and the key set for the server-tracking report.
     */
    public void trackPlatPayResultToServer(String orderId, String orderStatus, String orderDetail, String productId,
                                              long finishDate, String json) {
        log("trackPlatPayResultToServer(33)---ordrID:" + orderId + ",orderStatus:" + orderStatus
                + ",resMsg:" + orderDetail + ",platOrderID:" + productId + ",finishDate:"
                + finishDate + ",receipt:" + json);
        // Six entries fit capacity 8 (threshold 6) without a resize.
        HashMap<String, Object> callMap = new HashMap<>(8);
        // Keys are sent exactly as spelled ("ordrID", "ordrStatus"), and productId goes under
        // "platOrderID". Renaming a key changes what the game receives.
        callMap.put("ordrID", orderId);
        callMap.put("ordrStatus", orderStatus);
        callMap.put("resMsg", orderDetail);
        callMap.put("platOrderID", productId);
        // finishDate is boxed as a Long, not an Integer.
        callMap.put("finishDate", finishDate);
        callMap.put("receipt", json);
        callbackToGame("33", callMap);
    }

    /**
     * Payment success and failure are reported however the subclass decides, so their ids and keys
     * are not set here.
     */
    public abstract void platSucceedCallback(String orderId, String json);

    public abstract void payFailedCallback(String orderId, int erroCode, String erroMsg);

    /**
     * The caller's list object is passed through unchanged, so any later changes the caller makes
     * to it are visible to the receiver.
     */
    public void getFixOrdersByPlatCallback(List<Map<String, String>> platformMessageList) {
        log("getFixOrdersByPlatCallback(28)");
        // List payloads go through the List overload, so the map-based path is not used for ids 26
        // to 31.
        callbackToGame("28", platformMessageList);
    }

    public void getFailedOrdersByPlatCallback(List<Map<String, String>> platformMessageList) {
        log("getFailedOrdersByPlatCallback(27)");
        callbackToGame("27", platformMessageList);
    }

    /**
     * Ids 26, 27, 28, 30 and 31 all use the list overload and log only their label, never the list
     * contents.
     */
    public void startRestoreStaticCallback(List<Map<String, String>> platformMessageList) {
        log("startRestoreStaticCallback(26)");
        callbackToGame("26", platformMessageList);
    }

    public void getQryGivenGiftCallback(List<Map<String, String>> platformMessageList) {
        log("getQryGivenGiftCallback(31)");
        callbackToGame("31", platformMessageList);
    }

    public void getRefundProductCallback(List<Map<String, String>> platformMessageList) {
        log("getRefundProductCallback(30)");
        callbackToGame("30", platformMessageList);
    }

    /**
     * Id 29 falls among the list-based order ids, but it is sent through the map overload with
     * three fields, and the int iStatue is boxed as an Integer.
     */
    public void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
        log("getSubscriptionResultCallBack(29), pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("pProductID", pProductID);
        callMap.put("iStatue", iStatue);
        callMap.put("expiresDate", expiresDate);
        callbackToGame("29", callMap);
    }

    /**
     * Abstract, so what happens when a video ad finishes is left to the subclass; the base class
     * only supplies the videoTask payloads below.
     */
    public abstract void videoAdFinish(int adzType);

    //游戏广告播放完毕回调(67), videoFlag:adzType,result:adState
    public void videoTask(int adzType, int adState) {
        log("视频播放回调(67), videoFlag:" + adzType + ",result:" + adState);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("videoFlag", adzType);
        callMap.put("result", adState);
        callbackToGame("67", callMap);
    }

    public void videoTask(int adzType, int adState, long clickTime) {
        log("视频播放回调(67), videoFlag:" + adzType + ",result:" + adState);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("videoFlag", adzType);
        callMap.put("result", adState);
        // clickTime is boxed as a Long under "actionTime", and the caller supplies it.
        callMap.put("actionTime", clickTime);
        callbackToGame("67", callMap);
    }

    // reports the video callback with result 0
    public void videoTaskStart(int adzType, long clickTime) {
        // This delegates to the three-argument overload. For example, videoTaskStart(3, 1000L)
        // sends id 67 with videoFlag 3, result 0 and actionTime 1000, the same id as a finished
        // video, which carries a caller-supplied result instead.
        videoTask(adzType, 0, clickTime);
    }

    public void rewardVideoButtonState(int state) {
        // state is sent under "status".
        log("设置激励视频按钮状态(66), status:" + state);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("status", state);
        callbackToGame("66", callMap);
    }

    /**
     * Abstract int queries; each subclass decides what index to return and whether it uses code
     * and msg.
     */
    public abstract int bannerAdIndex(int code, String msg);

    public abstract int videoAdPlayIndex();

    public void setWallpaperForResult(boolean result) {
        log("setWallpaperForResult(95)---result:" + result);
        HashMap<String, Object> callMap = new HashMap<>(2);
        // The boolean is boxed as a Boolean value in the payload.
        callMap.put("result", result);
        callbackToGame("95", callMap);
    }

    /**
     * The game-over count is sent under the generic "result" key with id 70.
     */
    public void requestGameOverBigAdsCallback(int gameOverCount) {
        log("requestGameOverBigAdsCallback(70),result:" + gameOverCount);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", gameOverCount);
        callbackToGame("70", callMap);
    }

    /**
     * This is the overload for list payloads. Both overloads take a reference as the second
     * argument, so a bare null would not compile as an ambiguous call, which is why the
     * null-payload callbacks cast to HashMap.
     */
    public abstract void callbackToGame(String method, List<Map<String, String>> operationRecordList);

    /**
     * resultCode goes under "requestType" and extraCode under "code", which matches the order in
     * the log line.
     */
    public void showGDPRInAppCallback(int resultCode, int extraCode, String message) {
        log("showGDPRInAppCallback(96)---requestType:" + resultCode + ",code:" + extraCode + ",msg:" + message);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("requestType", resultCode);
        callMap.put("code", extraCode);
        callMap.put("msg", message);
        callbackToGame("96", callMap);
    }

    /**
     * The String code is sent under "adsCode" with id 97. The reward callback below uses the same
     * key for its state.
     */
    public void closedOfferWallAdsPageCallback(String code) {
        log("closedOfferWallAdsPageCallback(97)---adsCode:" + code);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("adsCode", code);
        callbackToGame("97", callMap);
    }

    /**
     * The String state goes under "adsCode" and the int extraCode under "reward" as an Integer.
     */
    public void offerWallAdsRewardCallback(String state, int extraCode) {
        log("offerWallAdsRewardCallback(98)---adsCode:" + state + ",reward:" + extraCode);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("adsCode", state);
        callMap.put("reward", extraCode);
        callbackToGame("98", callMap);
    }

    /**
     * From here through locationByIpCallback, each method sends a String state under "code" and
     * msg under "msg". Unlike most callbacks, "code" therefore holds a String, not an Integer. The
     * ids are 53, 54, 56, 57, 58, 55 and 62.
     */
    public void exchangeCodeVerifyCallback(String state, String msg) {
        log("exchangeCodeVerifyCallback(53)---code:" + state + ",msg:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("msg", msg);
        callbackToGame("53", callMap);
    }

    public void exchangeCodeConfirmCallback(String state, String msg) {
        log("exchangeCodeConfirmCallback(54)---code:" + state + ",msg:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("msg", msg);
        callbackToGame("54", callMap);
    }

    /**
     * The redeem ids are 56 get, 57 verify, 58 off and 55 get-all, so the method order here does
     * not follow the id order.
     */
    public void redeemGetCodeCallback(String state, String msg) {
        log("redeemGetCodeCallback(56)---code:" + state + ",msg:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("msg", msg);
        callbackToGame("56", callMap);
    }

    public void redeemVerifyCodeCallback(String state, String msg) {
        log("redeemVerifyCodeCallback(57)---code:" + state + ",msg:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("msg", msg);
        callbackToGame("57", callMap);
    }

    public void redeemOffCodeCallback(String state, String msg) {
        log("redeemOffCodeCallback(58)---code:" + state + ",msg:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("msg", msg);
        callbackToGame("58", callMap);
    }

    public void redeemGetAllInfoCallback(String state, String msg) {
        log("redeemGetAllInfoCallback(55)---code:" + state + ",msg:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("msg", msg);
        callbackToGame("55", callMap);
    }

    public void locationByIpCallback(String state, String msg) {
        log("locationByIpCallback(62)---code:" + state + ",msg:" + msg);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", state);
        callMap.put("msg", msg);
        callbackToGame("62", callMap);
    }

    /**
     * The ISO code goes under "result" with id 61.
     */
    public void OnlineIsoCountryCodeCallback(String isoCode) {
        log("OnlineIsoCountryCodeCallback(61)---result:" + isoCode);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", isoCode);
        callbackToGame("61", callMap);
    }

    /**
     * The parameter is named isoCode, but it is just a String sent under "result" with id 60.
     */
    public void checkThirdSensitiveInfoCallback(String isoCode) {
        log("checkThirdSensitiveInfoCallback(60)---result:" + isoCode);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", isoCode);
        callbackToGame("60", callMap);
    }

    public void showInterstitialCloseCallback() {
        log("插屏广告关闭回调 showInterstitialCloseCallback(65)");
        // This sends an empty map, not null as backKeyBoard and the foreground and background
        // callbacks do.
        HashMap<String, Object> callMap = new HashMap<>(2);
        callbackToGame("65", callMap);
    }

    /**
     * status is boxed as an Integer under "result".
     */
    public void showInterstitialResultCallback(int status) {
        log("插屏广告展示回调 showInterstitialResultCallback(64)---result:" + status);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("result", status);
        // actionTime is taken when this runs, in milliseconds since the epoch, not supplied by the
        // caller.
        callMap.put("actionTime", System.currentTimeMillis());
        callbackToGame("64", callMap);
    }

    /**
     * Seven entries make this the largest fixed-key payload in the class.
     */
    public void locationCallback(int status, String country, String province, String city, String region, double latitude, double longitude) {
        log("locationCallback(63), code:" + status + ",country:" + country + ",state:" + province + ",city:" + city + ",subLocality:" + region + ",lat:" + latitude + ",lng:" + longitude);
        // Capacity 16 holds these seven entries (threshold 12) without resizing.
        HashMap<String, Object> callMap = new HashMap<>(16);
        callMap.put("code", status);
        callMap.put("country", country);
        // province is sent under "state" and region under "subLocality"; lat and lng are boxed
        // Doubles.
        callMap.put("state", province);
        callMap.put("city", city);
        callMap.put("subLocality", region);
        callMap.put("lat", latitude);
        callMap.put("lng", longitude);
        callbackToGame("63", callMap);
    }

    /**
     * Abstract; the subclass supplies the interstitial index.
     */
    public abstract int interstitialAdIndex();

    public void adValueCallBack(String adPlat, double revenue, HashMap<String, Object> paramMap) {
        // paramMap appears only in this log line; the payload carries just adzCode and revenue.
        log("adValueCallBack(68), adzCode:" + adPlat + " revenue:" + revenue + " gameParam:" + paramMap);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("adzCode", adPlat);
        // revenue is boxed as a Double; adPlat goes under "adzCode" as a String.
        callMap.put("revenue", revenue);
        callbackToGame("68", callMap);
    }

    /**
     * bType goes under "adzType" as an Integer and Ecpm under "ecpm" as a Double, with id 69.
     */
    public void adECPMCallBack(int bType, double Ecpm) {
        log("adECPMCallBack(69), adzType:" + bType + " ecpm:" + Ecpm);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("adzType", bType);
        callMap.put("ecpm", Ecpm);
        callbackToGame("69", callMap);
    }

    /**
     * Id 71 carries only the ad type. The click time is not included here, unlike the videoTask
     * overload that takes it.
     */
    public void onAdsClick(int adzType) {
        log("onAdsClick(71)---adzType: " + adzType);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("adzType", adzType);
        callbackToGame("71", callMap);
    }

    public void setGameAdsConfig(HashMap<String, Object> gameAdsParamMap) {
        log(" setGameAdsConfig(72) gameAdsConfig " + gameAdsParamMap);
        // The caller's map object itself is the payload, so its contents at dispatch time are what
        // the game gets. A null map is passed through.
        callbackToGame("72", gameAdsParamMap);
    }

    /**
     * Width and height are sent as Integers under id 86, in whatever units the caller passes.
     */
    public void notifyScreenSizeChanged(int screenWidth, int screenHeight) {
        log("notifyScreenSizeChanged(86)");
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("width", screenWidth);
        callMap.put("height", screenHeight);
        callbackToGame("86", callMap);
    }

    /**
     * A single Integer under "code" with id 83.
     */
    public void onlineParamLoadStateCallBack(int code) {
        log("onlineParamLoadStateCallBack(83)，code：" + code);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("code", code);
        callbackToGame("83", callMap);
    }

    public void afterShareApp(int code) {
        // Id 84 is also sent by DefaultGameCallbackHelper.rateAppCallback with a null map; only this call
        // carries platType.
        log("afterShareApp(84)，platType：" + code);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("platType", code);
        callbackToGame("84", callMap);
    }

    /**
     * The boolean is boxed as a Boolean under "result" with id 91.
     */
    public void isRequestLocationInEeaOrUnknownCallback(boolean isEgaOrUnknown) {
        log("isRequestLocationInEeaOrUnknownCallback(91)，result：" + isEgaOrUnknown);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", isEgaOrUnknown);
        callbackToGame("91", callMap);
    }

    public void unZipPathToPathCallback(int code, String msg, String path) {
        // Only the path appears in the log; code and msg are sent but not logged.
        log("unZipPathToPathCallback(90), mark: " + path);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", code);
        // msg goes under "info" and path under "mark".
        callMap.put("info", msg);
        callMap.put("mark", path);
        callbackToGame("90", callMap);
    }

    public void gameLogUploadSusCallback() {
        log("gameLogUploadSusCallback(93)");
        // A null map means the callback carries no fields.
        callbackToGame("93", (HashMap<String, Object>) null);
    }

    /**
     * The String result is sent under "tag", not "result".
     */
    public void feedbackOverCallback(String result) {
        log("feedbackOverCallback(92) tag:" + result);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("tag", result);
        callbackToGame("92", callMap);
    }

    /**
     * Album and camera results use id 43 with a "path" key. The typed variant below uses id 39
     * with "type" and "result" instead.
     */
    public void afterBackFromAlbum(String albumPath) {
        log("图片相册和拍照获取成功的回调(43), path:" + albumPath);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("path", albumPath);
        callbackToGame("43", callMap);
    }

    public void afterBackFromAlbumWithType(int imageType, int albumResult) {
        log("图片相册和拍照获取成功的回调(39), type:" + imageType + "result:" + albumResult);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("type", imageType);
        callMap.put("result", albumResult);
        callbackToGame("39", callMap);
    }

    /**
     * The QR result reuses the "path" key with a different id, 42, so the game must tell it apart
     * from id 43 by the id.
     */
    public void afterBackFromQRCode(String qrResult) {
        log("获取二维码的回调(42), path:" + qrResult);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("path", qrResult);
        callbackToGame("42", callMap);
    }

    /**
     * The permission outcome is boxed as a Boolean under "permission" with id 44.
     */
    public void afterRequestAlbumPremission(boolean isAllowed) {
        log("图片相册和拍照获取成功的回调(44), permission:" + isAllowed);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("permission", isAllowed);
        callbackToGame("44", callMap);
    }

    /**
     * result is sent under "status", not "result", with id 40.
     */
    public void copy2SystemDCIMCallback(int result) {
        log("copy2SystemDCIMCallback(40)---status:" + result);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("status", result);
        callbackToGame("40", callMap);
    }

    /**
     * A single "path" entry with id 81. The log line leaves out the path.
     */
    public void serverFileSelectorCallBack(String path) {
        log("serverFileSelectorCallBack(81)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("path", path);
        callbackToGame("81", callMap);
    }

    public void downloadGoogleAssetSuccessCallBack(String moduleName, String module) {
        log("downloadGoogleAssetSuccessCallBack(77)");
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("moduleName", moduleName);
        // The module argument is sent under "assetPath".
        callMap.put("assetPath", module);
        callbackToGame("77", callMap);
    }

    /**
     * The default capacity of 16 is used here, while the success and schedule callbacks use
     * explicit capacities.
     */
    public void downloadGoogleAssetFailCallBack(String moduleName, int errorCode) {
        log("downloadGoogleAssetFailCallBack(78)");
        HashMap<String, Object> callMap = new HashMap<>();
        callMap.put("moduleName", moduleName);
        callMap.put("errorCode", errorCode);
        callbackToGame("78", callMap);
    }

    /**
     * totalSize and packageSize are both boxed as Longs. Ids 76, 77 and 78 cover progress, success
     * and failure.
     */
    public void downloadGoogleAssetScheduleCallBack(String moduleName, long totalSize, long packageSize) {
        log("downloadGoogleAssetScheduleCallBack(76)");
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("moduleName", moduleName);
        callMap.put("totalSize", totalSize);
        // packageSize is sent under "downloadSize".
        callMap.put("downloadSize", packageSize);
        callbackToGame("76", callMap);
    }

    public void onExternalPurchaseSuccessCallBack(String orderID, String huaweiParam) {
        log("onExternalPurchaseSuccessCallBack(117)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("orderID", orderID);
        // The huaweiParam argument is sent under "errorMsg".
        callMap.put("errorMsg", huaweiParam);
        callbackToGame("117", callMap);
    }

    /**
     * The watch callbacks span ids 107 to 114. Their log lines give only the label, never the
     * values.
     */
    public void sendMessageToWatchSendResultCallBack(int resultCode) {
        log("sendMessageToWatchSendResultCallBack(111)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("code", resultCode);
        callbackToGame("111", callMap);
    }

    /**
     * The int state goes under "state" with id 110, the same key that initWatchConnect uses with
     * id 107.
     */
    public void receiveMessageConnectStateCallBack(int state) {
        log("receiveMessageConnectStateCallBack(110)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("state", state);
        callbackToGame("110", callMap);
    }

    /**
     * message is sent under the short key "msg".
     */
    public void receiveMessageFromWatchCallBack(String message) {
        log("receiveMessageFromWatchCallBack(108)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("msg", message);
        callbackToGame("108", callMap);
    }

    public void cancelFileToWatchCancelResultCallBack(int resultCode) {
        log("cancelFileToWatchCancelResultCallBack(114)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("code", resultCode);
        callbackToGame("114", callMap);
    }

    /**
     * This method name lacks the Callback suffix, but it still dispatches id 113 with progress
     * boxed as a Long.
     */
    public void querySendFileToWatchProgress(long progress) {
        log("querySendFileToWatchProgress(113)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("progress", progress);
        callbackToGame("113", callMap);
    }

    public void sendFileToWatchSendResultCallBack(int resultCode) {
        log("sendFileToWatchSendResultCallBack(112)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("code", resultCode);
        callbackToGame("112", callMap);
    }

    public void receiveFileFromWatchCallBack(String filePath) {
        log("receiveFileFromWatchCallBack(109)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("filePath", filePath);
        callbackToGame("109", callMap);
    }

    /**
     * success is sent under "result" as a Boolean with id 119.
     */
    public void requestRecordAudioPermissionCallback(boolean success) {
        log("requestRecordAudioPermissionCallback(119), success:" + success);
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("result", success);
        callbackToGame("119", callMap);
    }

    public void backKeyBoard() {
        log("backKeyBoard(102)");
        // The cast picks the map overload. Ids 102, 87 and 88, like 93, carry a null payload
        // instead of an empty map.
        callbackToGame("102", (HashMap<String, Object>) null);
    }

    public void appEnterForegroundCallback() {
        log("onAppEnterForeground(87)");
        callbackToGame("87", (HashMap<String, Object>) null);
    }

    public void appEnterBackgroundCallback() {
        log("onAppEnterBackground(88)");
        callbackToGame("88", (HashMap<String, Object>) null);
    }

    public void getRankListCallband(int transID, String uData) {
        log("ranklistQueryRankListCallback(37), code:" + transID + ",result:" + uData);
        HashMap<String, Object> callMap = new HashMap<>(4);
        // transID goes under "code" and uData under "result". The three rank callbacks below use
        // the same layout with ids 34, 36 and 35.
        callMap.put("code", transID);
        callMap.put("result", uData);
        callbackToGame("37", callMap);
    }

    /**
     * Same code/result layout as the rank-list callback, under id 34.
     */
    public void getRankCallback(int transID, String uData) {
        log("ranklistQueryRankCallback(34), code:" + transID + ",result:" + uData);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", transID);
        callMap.put("result", uData);
        callbackToGame("34", callMap);
    }

    /**
     * Same layout as the other rank callbacks, under id 36.
     */
    public void getUserRank(int transID, String uData) {
        log("ranklistQueryUserRankListCallback(36), code:" + transID + ",result:" + uData);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", transID);
        callMap.put("result", uData);
        callbackToGame("36", callMap);
    }

    /**
     * Same layout as the other rank callbacks, under id 35.
     */
    public void addRankDataCallback(int transID, String uData) {
        log("ranklistAddRankDataCallback(35), code:" + transID + ",result:" + uData);
        HashMap<String, Object> callMap = new HashMap<>(4);
        callMap.put("code", transID);
        callMap.put("result", uData);
        callbackToGame("35", callMap);
    }

    public void uattCallBack(String uatt) {
        log("uattCallBack(106)");
        HashMap<String, Object> callMap = new HashMap<>(4);
        // code is always 1 here; only value varies.
        callMap.put("code", 1);
        callMap.put("value", uatt);
        callbackToGame("106", callMap);
    }

    /**
     * The int code is sent under "state", not "code", with id 107.
     */
    public void initWatchConnect(int code) {
        log("initWatchConnect(107)");
        HashMap<String, Object> callMap = new HashMap<>(2);
        callMap.put("state", code);
        callbackToGame("107", callMap);
    }

    public void log(String msg) {
        // Each line is prefixed with appType from the most recent getInstance call, e.g.
        // "Undefined" before the first.
        LogUtil.d(TAG, appType + " " + msg);
    }

}
