/*
 * Holds per-slot custom parameters in a map that starts as an empty HashMap.
 */
package config;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告位配置：自定义参数（如点击奖励次数 click_reward）。
 */
public class AdConfig {
    public Map<String, Object> customParams = new HashMap<>();
}
