/*
 * A process-wide registry that maps an interface class to its implementation; lookups cast the
 * result to the requested type.
 */
package app.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块提供者的注册表：按接口类型登记和查找实现。
 */
public class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public static ConfigStore getInstance() {
        return instance;
    }

    /** provider 为 null 时取消登记。 */
    public <T> void registerProvider(Class<T> type, T provider) {
        // ConcurrentHashMap rejects null values, so a null provider removes the entry instead.
        if (provider == null) {
            providers.remove(type);
        } else {
            providers.put(type, provider);
        }
    }

    /** 未登记时为 null。 */
    public <T> T getProvider(Class<T> type) {
        // type.cast passes null through when nothing is registered.
        return type.cast(providers.get(type));
    }
}
