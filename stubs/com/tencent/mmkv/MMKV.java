// Stand-in for Tencent MMKV, whose native libraries no JVM loads: a small in-memory key-value store per id.
package com.tencent.mmkv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    private static final Map<String, MMKV> stores = new ConcurrentHashMap<>();
    /**
     * Values live only in memory and are lost when the process ends, unlike MMKV, which persists
     * them to memory-mapped files.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static MMKV mmkvWithID(String mmapID) {
        return stores.computeIfAbsent(mmapID, id -> new MMKV());
    }

    public boolean encode(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, int value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
