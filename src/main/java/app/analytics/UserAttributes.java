/*
 * Keeps user attributes in a shared concurrent map and hands out copies of it.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏设置的用户属性（MainAnalytics.setUserProperty），随在线参数请求上传。
 */
public class UserAttributes {
    static final Map<String, Object> attributes = new ConcurrentHashMap<>();

    /**
     * Returns a HashMap snapshot, so callers can read or change it without touching the shared
     * map, and later writes to the shared map don't show in it.
     */
    public static Map<String, Object> getUserAttributes() {
        return new HashMap<>(attributes);
    }
}
