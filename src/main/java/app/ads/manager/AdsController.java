/*
 * Registry of ad slots keyed by ad code, each pairing a config with one adapter and a loaded flag.
 * addSlot stores the slot and starts a request. Adapter callbacks arrive through
 * InterstitialCoreListener, find the slot by adapter identity, update the flag and go on to
 * DauShowAdsManager's listener. Show calls check both the flag and the adapter and clear the flag
 * before starting, so one load is shown once. Loaded exploratory slots, codes containing
 * INTERSTITAL8 or VIDEO8, take the place of the plain INTERSTITAL and VIDEO slots on show.
 */
package app.ads.manager;

import android.text.TextUtils;

import com.jh.adapters.InterstitialAdapter;
import com.jh.adapters.AdAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.core.ChannelLog;
import app.callback.GameCallbackHelper;
import config.AdConfig;
import listener.AdListener;
import util.DateUtils;

/**
 * SDK 的广告位：每个广告 code 一个位置，带其配置与为它加载的广告（以本控制器为核心监听的适配器）。
 * 展示时展示该位置已加载的广告并回复 ShowListener；广告的回调交给 DauShowAdsManager。
 * 插屏与视频（探价位置 *8 除外）共用一个缓存池。
 */
public class AdsController implements com.jh.listeners.InterstitialCoreListener {
    private static final String TAG = "COM-AdsController";
    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully built
     * instance.
     */
    private static volatile AdsController instance;
    /**
     * Concurrent maps allow reads and writes without locks; the iterations in codeOf and the pool
     * builder are weakly consistent under concurrent changes.
     */
    private final Map<String, Slot> slots = new ConcurrentHashMap<>();
    /**
     * Latest exploratory price per code, written by upDateIntVideoExploratoryPrice and read only
     * for the log line in onAdCloseRequest.
     */
    private final Map<String, Double> exploratoryPrices = new ConcurrentHashMap<>();

    private static final class Slot {
        final AdConfig config;
        final InterstitialAdapter ad;
        /**
         * Set on a successful load and cleared on a failed load and just before showing; volatile,
         * so a change made on one thread is seen on others.
         */
        volatile boolean loaded;

        Slot(AdConfig config, InterstitialAdapter ad) {
            this.config = config;
            this.ad = ad;
        }
    }

    public static AdsController getInstance() {
        if (instance == null) {
            synchronized (AdsController.class) {
                if (instance == null) {
                    instance = new AdsController();
                }
            }
        }
        return instance;
    }

    /** 登记广告位与为它加载广告的适配器，并开始请求。 */
    public void addSlot(String adzCode, AdConfig config, InterstitialAdapter ad) {
        // Replaces any slot already under this code, after which codeOf no longer finds the old
        // adapter.
        slots.put(adzCode, new Slot(config, ad));
        // The slot is stored first, so a callback that arrives during handle already finds it.
        ad.handle(0);
    }

    private String codeOf(AdAdapter adapter) {
        // Linear search by reference identity; if one adapter serves several codes, the first
        // entry met in iteration wins.
        for (Map.Entry<String, Slot> entry : slots.entrySet()) {
            if (entry.getValue().ad == adapter) {
                return entry.getKey();
            }
        }
        return null;
    }

    private boolean isLoaded(String adzCode) {
        Slot slot = slots.get(adzCode);
        // Both the slot flag and the adapter must report loaded, so an ad the adapter has dropped
        // is not shown.
        return slot != null && slot.loaded && slot.ad.isLoaded();
    }

    private static boolean isExploratory(String adzCode) {
        // Substring test, so any code containing these parts counts as exploratory.
        return adzCode.contains("INTERSTITAL8") || adzCode.contains("VIDEO8");
    }

    private static AdListener dau() {
        return DauShowAdsManager.getInstance().getDAUInterstitialVideoListener();
    }

    private void show(String adzCode, AdListener.ShowListener showListener) {
        Slot slot = slots.get(adzCode);
        if (!isLoaded(adzCode)) {
            if (showListener != null) {
                showListener.onTryShowFailed(adzCode, "no ad loaded");
            }
            return;
        }
        // Cleared before showing so a second call cannot show the same ad; it stays false until
        // the next successful load.
        slot.loaded = false;
        if (showListener != null) {
            // Success and the configured price are reported before the ad actually starts.
            showListener.onTryShowSuccess(adzCode, slot.ad.getConfigAdPrice());
        }
        slot.ad.startShowAd();
    }

    public void showVideo(AdListener.ShowListener showListener) {
        // When the video exploratory slot holds a loaded ad, it is shown instead of the regular
        // video slot.
        show(isBeginVideoExploratory() ? "VIDEO8" : "VIDEO", showListener);
    }

    public void showCustomVideo(AdListener.ShowListener showListener) {
        show("VIDEO3", showListener);
    }

    public void showInterstitial(AdListener.ShowListener showListener) {
        show(isBeginIntExploratory() ? "INTERSTITAL8" : "INTERSTITAL", showListener);
    }

    public void showInterstitial4(AdListener.ShowListener showListener) {
        show("INTERSTITAL4", showListener);
    }

    public void showGamePlayInterstitial(AdListener.ShowListener showListener) {
        show("INTERSTITAL5", showListener);
    }

    /** 插屏探价位置已加载广告时处于探价阶段。 */
    public boolean isBeginIntExploratory() {
        return isLoaded("INTERSTITAL8");
    }

    /**
     * Same rule as isBeginIntExploratory, for the video exploratory slot.
     */
    public boolean isBeginVideoExploratory() {
        return isLoaded("VIDEO8");
    }

    public void reportGameAdsRequest(String adzCode) {
        ChannelLog.info(TAG, "gameAdsRequest " + adzCode);
    }

    public void reportGameAdsBack(String adzCode) {
        ChannelLog.info(TAG, "gameAdsBack " + adzCode);
    }

    /** 共享池中已加载且价格最高的 code；与 onAdLoad 相同，只有 INTERSTITAL 取视频、VIDEO 取插屏时需当前场景允许；都没有时为期望的 code。 */
    public String getShowComparePriceAdzCode(String expectAdzCode) {
        String best = expectAdzCode;
        // The expected code's own price sets the bar, or -1 when it has no loaded ad, so any
        // loaded pool entry can beat it.
        double bestPrice = isLoaded(expectAdzCode) ? slots.get(expectAdzCode).ad.getConfigAdPrice() : -1;
        // null for an exploratory or unknown expected code; the expected code is then returned as
        // it is.
        HashSet<String> pool = getIntVideoShareCachePools(expectAdzCode);
        if (pool != null) {
            for (String adzCode : pool) {
                // Cross-type substitution needs the online switch; same-type entries do not.
                // Example: expecting INTERSTITAL loaded at 2.0, with VIDEO3 at 3.5, INTERSTITAL4
                // at 2.5 and the switch off, VIDEO3 is skipped and INTERSTITAL4 wins.
                boolean askScene = ("INTERSTITAL".equals(expectAdzCode) && adzCode.contains("VIDEO"))
                        || ("VIDEO".equals(expectAdzCode) && adzCode.contains("INTERSTITAL"));
                // Strictly greater, so on equal prices the expected code, or the entry met earlier
                // in set order, is kept.
                if (isLoaded(adzCode) && (!askScene || currentSceneCanVideoAllToIn1(0))
                        && slots.get(adzCode).ad.getConfigAdPrice() > bestPrice) {
                    best = adzCode;
                    bestPrice = slots.get(adzCode).ad.getConfigAdPrice();
                }
            }
        }
        return best;
    }

    /** 视频可用时让游戏显示激励视频按钮。 */
    public void checkVideoButtonStatus() {
        // 1 when the regular VIDEO slot has a loaded ad, else 0; the exploratory slot is not
        // considered.
        GameCallbackHelper.getInstance().rewardVideoButtonState(isLoaded("VIDEO") ? 1 : 0);
    }

    public AdConfig getAdsConfig(String adzCode) {
        Slot slot = slots.get(adzCode);
        return slot == null ? null : slot.config;
    }

    public void upDateIntVideoExploratoryPrice(String adzCode, double price) {
        exploratoryPrices.put(adzCode, price);
    }

    /** 与该 code 共用缓存池的插屏与视频 code（含自身），不在池中时为 null。 */
    public HashSet<String> getIntVideoShareCachePools(String adzCode) {
        // Empty, unregistered or exploratory codes have no pool.
        if (TextUtils.isEmpty(adzCode) || !slots.containsKey(adzCode) || isExploratory(adzCode)) {
            return null;
        }
        HashSet<String> pool = new HashSet<>();
        for (String code : slots.keySet()) {
            // Rebuilt on every call from all registered non-exploratory interstitial and video
            // codes. Example: with INTERSTITAL, VIDEO and VIDEO8 registered, the pool for VIDEO is
            // {INTERSTITAL, VIDEO}.
            if ((code.contains("INTERSTITAL") || code.contains("VIDEO")) && !isExploratory(code)) {
                pool.add(code);
            }
        }
        // A registered code that is neither interstitial nor video is not in the pool, so it gets
        // null.
        return pool.contains(adzCode) ? pool : null;
    }

    /** 在线参数 video_all_to_in1 为 1 时，视频与插屏可以互相替代。 */
    public boolean currentSceneCanVideoAllToIn1(int scene) {
        // The scene argument is ignored; the answer depends only on the online parameter read at
        // launch.
        return "1".equals(DateUtils.getOnlineParamsFormLaunch("video_all_to_in1"));
    }

    /** 共享池广告关闭后，按更新的探价价格为该类型的探价位置再请求一次。 */
    public void onAdCloseRequest(String adzCode) {
        // Any code containing VIDEO maps to VIDEO8, and every other code to INTERSTITAL8.
        String exploratory = adzCode.contains("VIDEO") ? "VIDEO8" : "INTERSTITAL8";
        Slot slot = slots.get(exploratory);
        // The price is looked up under the closed code, not the exploratory one, and is only
        // logged; the request itself is a plain handle(0).
        ChannelLog.info(TAG, "exploratoryRequest " + exploratory + " price=" + exploratoryPrices.get(adzCode));
        if (slot != null) {
            // Nothing happens when no exploratory slot of that type is registered.
            slot.ad.handle(0);
        }
    }

    @Override
    public void onReceiveAdSuccess(AdAdapter adapter) {
        // Callbacks from adapters not registered here are ignored.
        String adzCode = codeOf(adapter);
        Slot slot = adzCode == null ? null : slots.get(adzCode);
        if (slot != null) {
            // The flag is set before notifying, so code reached from onAdLoad already sees this
            // slot as loaded through isLoaded.
            slot.loaded = true;
            dau().onAdLoad(adzCode);
        }
    }

    @Override
    public void onReceiveAdFailed(AdAdapter adapter, String msg) {
        String adzCode = codeOf(adapter);
        if (adzCode != null) {
            // A failed load clears the flag even if an earlier ad was still loaded.
            slots.get(adzCode).loaded = false;
            dau().onAdLoadFailed(adzCode, msg);
        }
    }

    @Override
    public void onShowAd(AdAdapter adapter) {
        String adzCode = codeOf(adapter);
        if (adzCode != null) {
            // Show, click and close events are forwarded unchanged and do not touch the loaded
            // flag.
            dau().onShowAd(adzCode);
        }
    }

    @Override
    public void onClickAd(AdAdapter adapter) {
        String adzCode = codeOf(adapter);
        if (adzCode != null) {
            dau().onClickAd(adzCode);
        }
    }

    @Override
    public void onCloseAd(AdAdapter adapter) {
        String adzCode = codeOf(adapter);
        if (adzCode != null) {
            dau().onCloseAd(adzCode);
        }
    }
}
