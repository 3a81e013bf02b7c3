/*
 * Runs a round-based price exploration for bidding across platform groups. startAlsaLio starts a
 * round: createExploreBids picks each group's configs at the floor price, checkBidStatus filters
 * them, and startBidRequester hands the list to BidRequester on the UI thread. When the round
 * completes, mRequestListener either restarts with a queued price or calls dealBidResult. That
 * step explores higher prices for platforms that succeeded and lower prices for those that failed,
 * and an empty next list ends exploration. mIsBidRequesting, mHasPendingRequest and
 * mNextExploratoryPrice stop rounds from overlapping: a call made during a round only queues its
 * price.
 */
package app.alsalio;

import config.ResultNotifier;

import controller.AdController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import adapter.GameActivityProvider;

import com.jh.utils.AdLog;

import group.AdPlatGroup;

import util.UiThreadUtil;

/**
 * bidding 协调者 提供接口
 *
 */


public class AlsaLioManager {
    /**
     * Built in the constructor; it sends each round's configs and reports completion back through
     * mRequestListener.
     */
    private BidRequester mBidRequester;
    private static final String TAG = "DAUClusterExploreBidManager";
    /**
     * Cached adapters keyed by platform id. A platform found here is dropped from requests by
     * checkBidStatus, and the same map goes to BidRequester and to the lower-price lookup.
     */
    private ConcurrentHashMap<Integer, GameActivityProvider> cacheAdapters;
    private double mBidRequestOutTime = 10;
    /**
     * True from the first round until endExplore finds nothing queued; while it is true,
     * startAlsaLio only queues its price.
     */
    private boolean mIsBidRequesting;
    /**
     * Holds only the latest queued price: a second startAlsaLio during a round overwrites
     * mNextExploratoryPrice set by the first.
     */
    private boolean mHasPendingRequest;
    private Map<Integer, AdPlatGroup> mGroupedMap;
    private double mNextExploratoryPrice;
    private AdController mController;

    private String adType = "";


    public AlsaLioManager(Map<Integer, AdPlatGroup> groupedMap, ConcurrentHashMap<Integer, GameActivityProvider> bidMap, ConcurrentHashMap<Integer, GameActivityProvider> cacheAdapters, double mBidRequestOutTime, AdController controller,String adType) {
        // A null map becomes empty, so lookups need no null checks; with no groups
        // createExploreBids returns an empty list and the round ends at once.
        if (groupedMap != null) {
            mGroupedMap = groupedMap;
        } else {
            mGroupedMap = new HashMap<>();
        }
        this.cacheAdapters = cacheAdapters;
        this.mBidRequestOutTime = mBidRequestOutTime;
        this.mController = controller;
        // A null adType is replaced so that the log prefix and BidRequester get a non-null type.
        if (adType == null){
            adType = "";
        }
        this.adType = adType;
        mBidRequester = new BidRequester(controller, bidMap, cacheAdapters,adType);
    }

    private BidRequester.RequestListener mRequestListener = new BidRequester.RequestListener() {
        @Override
        public void notifyBiddingComplete(List<GameActivityProvider> successAdapters, List<GameActivityProvider> failAdapters) {
            log("本次探价完成 成功平台" + successAdapters);
            // A queued price wins: this round's results are discarded, a new floor-price round
            // starts, and mIsBidRequesting stays true throughout.
            if (mHasPendingRequest) {
                log("有新探价请求，结束本次探价");
                mHasPendingRequest = false;
                startRotaRequest(mNextExploratoryPrice);
            } else {
                dealBidResult(successAdapters, failAdapters);
            }
        }
    };

    public void startAlsaLio(double nextExploratoryPrice) {
        if (!mIsBidRequesting) {//继续进行第一次探价
            mIsBidRequesting = true;
            startRotaRequest(nextExploratoryPrice);
        } else {
            log("有正在请求的bidding 等待请求结束 " + nextExploratoryPrice);
            mHasPendingRequest = true;
            mNextExploratoryPrice = nextExploratoryPrice;
        }
    }

    /**
     * 继续向上探价 继续向下探价
     */
    private void keepAlsaLio(Set<Integer> notRequestPlats, Set<Integer> successPlats) {

        // Successes are added before failures, and both go into one list, so the next round
        // requests both directions together.
        List<ResultNotifier> newExplors = new LinkedList<>();
        addExplorePlatByResult(newExplors, successPlats, true);
        addExplorePlatByResult(newExplors, notRequestPlats, false);
        startBidRequester(newExplors);

    }

    /**
     * needHigherPrice picks the direction. Ids with no group in mGroupedMap are skipped, and
     * checkBidStatus may both shrink the list and append configs from neighbouring price levels.
     */
    private void addExplorePlatByResult(List<ResultNotifier> newExplors, Set<Integer> plats, boolean needHigherPrice) {
        if (plats != null) {
            for (Integer platId : plats) {
                AdPlatGroup group = mGroupedMap.get(platId);
                if (group != null) {
                    List<ResultNotifier> exploreBidConfigs;
                    if (needHigherPrice) {
                        exploreBidConfigs = locateHigherBidConfig(group);
                    } else {
                        exploreBidConfigs = locateLowerBidConfig(group);
                    }
                    checkBidStatus(exploreBidConfigs, group);
                    log("" + group.getPlatId() + " plat " + exploreBidConfigs);
                    addConfigs(newExplors, exploreBidConfigs);
                }
            }
        }
    }

    private void endExplore() {
        // Exploration only stops when nothing is queued; otherwise the queued price starts a fresh
        // round.
        if (mHasPendingRequest) {
            mHasPendingRequest = false;
            startRotaRequest(mNextExploratoryPrice);
            return;
        }
        log("无可以探价的平台 探价结束");
        // Only this line clears the flag, so the next startAlsaLio starts a round immediately.
        mIsBidRequesting = false;//条件分支结束
    }

    /**
     * 两个条件 是否已经缓存,是否符合四类限制
     */
    private void checkBidStatus(List<ResultNotifier> bidConfigs, AdPlatGroup group) {
        // Removes cached and request-limited configs in place. Example: configs A (limited) and B
        // (limited) are both removed and isToLowPrice stays true, so lower configs are tried.
        // Configs A (cached) and B (limited) set isNeedHighPrice and clear isToLowPrice, so only
        // higher configs are tried.
        if (bidConfigs != null && !bidConfigs.isEmpty()) {
            boolean isNeedHighPrice = false;
            boolean isToLowPrice = true;
            Iterator<ResultNotifier> iterator = bidConfigs.iterator();
            while (iterator.hasNext()) {
                ResultNotifier config = iterator.next();
                // No continue here, so a cached platform also clears isToLowPrice.
                if (cacheAdapters.containsKey(config.platformId)) {
                    iterator.remove();//本平台已经缓存过 不需要继续探价
                    isNeedHighPrice = true;
                } else if (mController.requestLimit(config)) {
                    iterator.remove();//请求受限制
                    continue;
                }
                // 只有全部配置都受限制时才往下探价
                isToLowPrice = false;
            }
            if (isNeedHighPrice) {
                log("已经存在缓存 需要往上探价");
                continueLocateBids(locateHigherBidConfig(group), bidConfigs, group);
            }

            if (isToLowPrice) {
                log("四类限制失败 需要往下探价");
                continueLocateBids(locateLowerBidConfig(group), bidConfigs, group);
            }

        }

    }


    /**
     * Filters the neighbouring configs recursively through checkBidStatus, then appends the
     * survivors to the caller's list, which is the one later sent.
     */
    private void continueLocateBids(List<ResultNotifier> anotherBidConfigs, List<ResultNotifier> bidConfigs, AdPlatGroup group) {
        if (anotherBidConfigs != null && !anotherBidConfigs.isEmpty()) {
            checkBidStatus(anotherBidConfigs, group);
            bidConfigs.addAll(anotherBidConfigs);
        }

    }

    private void addConfigs(List<ResultNotifier> newExplors, List<ResultNotifier> anotherConfigs) {
        if (anotherConfigs != null && !anotherConfigs.isEmpty()) {
            newExplors.addAll(anotherConfigs);
        }
    }

    /**
     * Turns one round's adapters into two sets of platform ids. Platforms that succeeded at their
     * group's current price are explored upward, and platforms that failed without any success are
     * explored downward.
     */
    private void dealBidResult(List<GameActivityProvider> successAdapters, List<GameActivityProvider> failAdapters) {
        log("开始本次后续探价");
        Set<Integer> notRequestPlats = new HashSet<>();
        Set<Integer> successPlats = new HashSet<>();
        int adPlatId;
        int platId;
        for (GameActivityProvider adapter : successAdapters) {
            adPlatId = adapter.getAdPlatId();
            // Large ids are reduced to their group id: 1205 gives 12, while 35 stays 35.
            platId = adPlatId >= 1000 ? adPlatId / 100 : adPlatId;
            // A success counts only if its price is still the group's current explore price.
            if (mGroupedMap.get(platId) != null && mGroupedMap.get(platId).isCurrentExplorePlat(adapter.getConfigAdPrice())) {
                successPlats.add(platId);//请求中的价格 如果还是当前探价组的价格 则是最新成功价格
            }
        }

        for (GameActivityProvider adapter : failAdapters) {
            adPlatId = adapter.getAdPlatId();
            platId = adPlatId >= 1000 ? adPlatId / 100 : adPlatId;
            // A platform with any success in this round is never also explored downward.
            if (!successPlats.contains(platId)) {//没有成功价格才能继续向下探价
                notRequestPlats.add(platId);//location 失败分为探到对应价格 但是本次未请求 和没探到对应价格两中情况
            }
        }

        if (notRequestPlats.isEmpty() && successPlats.isEmpty()) {
            endExplore();
        } else {
            log("继续探价 上探 " + successPlats + "" + notRequestPlats);
            keepAlsaLio(notRequestPlats, successPlats);
        }
    }

    private List<ResultNotifier> locateHigherBidConfig(AdPlatGroup group) {
        return group.getConfigsByHigherPrice();
    }

    private List<ResultNotifier> locateLowerBidConfig(AdPlatGroup group) {
        // The cached adapters are passed in so the group can take them into account when choosing
        // lower configs.
        return group.getConfigsByLowerPrice(cacheAdapters);
    }


    private void startRotaRequest(double currentExploratoryPrice) {
        log("开始新一轮bidding探价 " + currentExploratoryPrice);
        // A new round recomputes configs from the floor price for every group, ignoring earlier
        // results.
        startBidRequester(createExploreBids(currentExploratoryPrice));
    }

    private void startBidRequester(final List<ResultNotifier> biddingConfigs) {
        // The request starts on the UI thread. An empty list goes to endExplore, which may still
        // run a queued price.
        UiThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!biddingConfigs.isEmpty()) {
                    mBidRequester.startBidRequest(biddingConfigs, mBidRequestOutTime, mRequestListener);
                } else {
                    endExplore();
                }
            }
        });

    }

    private List<ResultNotifier> createExploreBids(double currentExploratoryPrice) {
        List<ResultNotifier> newExplors = new LinkedList<>();
        List<ResultNotifier> exploreBidConfigs;
        for (AdPlatGroup group : mGroupedMap.values()) {
            exploreBidConfigs = locateFloorBidConfig(group, currentExploratoryPrice);
            checkBidStatus(exploreBidConfigs, group);
            log("" + group.getPlatId() + " plat " + exploreBidConfigs);
            addConfigs(newExplors, exploreBidConfigs);
        }
        return newExplors;
    }

    private List<ResultNotifier> locateFloorBidConfig(AdPlatGroup group, double currentExploratoryPrice) {
        return group.getConfigsByFloorPrice(currentExploratoryPrice);
    }

    private void log(String msg) {
        AdLog.LogDByDebug(TAG + "-" + adType + "-" + msg);
    }

    public void notifyRequestCompletion(GameActivityProvider requesterAdapter, boolean isBidded) {
        mBidRequester.notifyRequestCompletion(requesterAdapter, isBidded);
    }

    public void notifyBidCompletion(GameActivityProvider requesterAdapter) {
        mBidRequester.notifyBidCompletion(requesterAdapter);
    }

    /**
     * Only later lookups and rounds see the new map and timeout; the flags and the BidRequester
     * already built are left as they are.
     */
    public void resetConfig(Map<Integer, AdPlatGroup> groupedMap, double bidTimeOut) {
        if (groupedMap != null) {
            mGroupedMap = groupedMap;
        } else {
            mGroupedMap = new HashMap<>();
        }
        mBidRequestOutTime = bidTimeOut;
    }

}
