/*
 * Runs one bidding round at a time. startBidRequest resets state, asks each configured adapter for
 * a bid and arms a main-thread timeout. Adapters report back through notifyRequestCompletion or
 * notifyBidCompletion, and the round ends when nothing is pending or the timeout fires, whichever
 * comes first. finishRound then delivers copies of the success and fail lists once, and each
 * successful adapter is also stored in the shared cache map by platform id.
 */
package app.alsalio;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adapter.GameActivityProvider;
import config.ResultNotifier;
import controller.AdController;

/**
 * 一轮竞价请求：向每个配置对应的适配器请求出价，收集成功与失败，全部返回或超时后通知监听。
 * 成功的适配器按平台 ID 记入缓存。
 */
public class BidRequester {
    private final Map<Integer, GameActivityProvider> bidMap;
    private final Map<Integer, GameActivityProvider> cacheAdapters;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashSet drops an adapter listed by several configs and keeps request order.
     */
    private final Set<GameActivityProvider> pending = new LinkedHashSet<>();
    private final List<GameActivityProvider> successAdapters = new ArrayList<>();
    private final List<GameActivityProvider> failAdapters = new ArrayList<>();
    private RequestListener listener;
    /**
     * A single Runnable instance, so finishRound can cancel exactly this timeout with
     * removeCallbacks.
     */
    private final Runnable timeout = this::finishRound;

    public interface RequestListener {
        void notifyBiddingComplete(List<GameActivityProvider> successAdapters, List<GameActivityProvider> failAdapters);
    }

    public BidRequester(AdController controller, Map<Integer, GameActivityProvider> bidMap,
            Map<Integer, GameActivityProvider> cacheAdapters, String adType) {
        this.bidMap = bidMap;
        this.cacheAdapters = cacheAdapters;
    }

    public void startBidRequest(List<ResultNotifier> configs, double timeOutSeconds, RequestListener listener) {
        this.listener = listener;
        // Clearing discards the previous round's results; a previous listener not yet notified has
        // just been replaced and is never called.
        pending.clear();
        successAdapters.clear();
        failAdapters.clear();
        for (ResultNotifier config : configs) {
            // Configs whose platform id has no adapter in bidMap are skipped.
            GameActivityProvider adapter = bidMap.get(config.platformId);
            if (adapter != null) {
                pending.add(adapter);
            }
        }
        // Iterates a copy because an immediate failure removes the adapter from pending during the
        // loop.
        for (GameActivityProvider adapter : new ArrayList<>(pending)) {
            if (!adapter.handle(0)) {
                notifyRequestCompletion(adapter, false);
            }
        }
        // If the round already ended inside the loop, this second finishRound returns early
        // because the listener was cleared.
        if (pending.isEmpty()) {
            finishRound();
        } else {
            // Seconds become milliseconds, truncated: 1.5 becomes 1500.
            handler.postDelayed(timeout, (long) (timeOutSeconds * 1000));
        }
    }

    public void notifyRequestCompletion(GameActivityProvider adapter, boolean isBidded) {
        // Reports from adapters that are not pending, such as late ones after the timeout or
        // repeats, are ignored.
        if (!pending.remove(adapter)) {
            return;
        }
        if (isBidded) {
            successAdapters.add(adapter);
            // The cache is keyed by platform id, so a later success with the same id replaces the
            // earlier adapter.
            cacheAdapters.put(adapter.getAdPlatId(), adapter);
        } else {
            failAdapters.add(adapter);
        }
        if (pending.isEmpty()) {
            finishRound();
        }
    }

    public void notifyBidCompletion(GameActivityProvider adapter) {
        notifyRequestCompletion(adapter, true);
    }

    /** 超时未返回的算作失败。 */
    private void finishRound() {
        // Cancels the timeout when the round ends early; when the timeout itself is running, there
        // is nothing left to remove.
        handler.removeCallbacks(timeout);
        RequestListener current = listener;
        if (current == null) {
            return;
        }
        // Clearing the listener before delivering means a round is delivered at most once, even if
        // finishRound is reached again.
        listener = null;
        // Adapters still pending here are the ones that timed out, and they count as failures.
        failAdapters.addAll(pending);
        pending.clear();
        // Copies are handed over so that the next round's clear does not change lists the listener
        // holds.
        current.notifyBiddingComplete(new ArrayList<>(successAdapters), new ArrayList<>(failAdapters));
    }
}
