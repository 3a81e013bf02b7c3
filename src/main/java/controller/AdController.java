/*
 * Keeps a thread-safe set of platform IDs that are blocked from requesting. requestLimit looks up
 * only a config's platformId, so all configs of one platform share one limit.
 */
package controller;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import config.ResultNotifier;

/**
 * 广告请求的限制：广告框架按频次等规则限制的平台不再请求。
 */
public class AdController {
    private final Set<Integer> limitedPlats = ConcurrentHashMap.newKeySet();

    public void setRequestLimit(int platformId, boolean limited) {
        if (limited) {
            limitedPlats.add(platformId);
        } else {
            limitedPlats.remove(platformId);
        }
    }

    public boolean requestLimit(ResultNotifier config) {
        return limitedPlats.contains(config.platformId);
    }
}
