/*
 * Groups one platform's bidding configs into price tiers in a sorted map and walks them. The floor
 * lookup picks the starting tier, and the higher and lower lookups step from the current tier.
 * Every successful move updates currentPrice and returns a fresh copy of that tier's list, so
 * callers cannot change the stored tiers.
 */
package group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import config.ResultNotifier;

/**
 * 一个平台按价格分档的竞价配置，记住当前探价的价格档。
 */
public class AdPlatGroup {
    private final int platId;
    private final TreeMap<Double, List<ResultNotifier>> configsByPrice = new TreeMap<>();
    private Double currentPrice;

    public AdPlatGroup(int platId, List<ResultNotifier> configs) {
        this.platId = platId;
        for (ResultNotifier config : configs) {
            configsByPrice.computeIfAbsent(config.price, p -> new ArrayList<>()).add(config);
        }
    }

    public int getPlatId() {
        return platId;
    }

    public boolean isCurrentExplorePlat(double price) {
        // The Double is unboxed and compared by value. The result stays false until some lookup
        // has set a tier.
        return currentPrice != null && currentPrice == price;
    }

    private List<ResultNotifier> moveTo(Double price) {
        if (price == null) {
            // An empty result leaves currentPrice unchanged, so a failed step keeps the walk at
            // its current tier.
            return new ArrayList<>();
        }
        currentPrice = price;
        return new ArrayList<>(configsByPrice.get(price));
    }

    /** 不低于底价的最低一档。 */
    public List<ResultNotifier> getConfigsByFloorPrice(double floorPrice) {
        return moveTo(configsByPrice.ceilingKey(floorPrice));
    }

    /** 当前档之上的一档，没有时为空。 */
    public List<ResultNotifier> getConfigsByHigherPrice() {
        return moveTo(currentPrice == null ? null : configsByPrice.higherKey(currentPrice));
    }

    /** 当前档之下、尚有未缓存配置的一档，没有时为空。 */
    public List<ResultNotifier> getConfigsByLowerPrice(Map<Integer, ?> cacheAdapters) {
        // Tiers in which every config is already cached are skipped. With tiers 1.0, 2.0 and 3.0,
        // current tier 3.0 and all of 2.0 cached, the walk lands on 1.0.
        Double price = currentPrice == null ? null : configsByPrice.lowerKey(currentPrice);
        while (price != null) {
            for (ResultNotifier config : configsByPrice.get(price)) {
                if (!cacheAdapters.containsKey(config.platformId)) {
                    return moveTo(price);
                }
            }
            price = configsByPrice.lowerKey(price);
        }
        return new ArrayList<>();
    }
}
