/*
 * Contract for a key-value backend holding primitives, string sets and Parcelables. It has getters
 * with caller-supplied defaults, getters without defaults, and key listing, removal and clearing.
 */
package app.storage;

import android.os.Parcelable;

import java.util.Set;

/**
 * 键值存储适配接口。
 */
public interface KeyValueStore {
    int getValueSize(String key);

    void clear();

    boolean containsKey(String key);
    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);
    int getInt(String key, int defaultValue);
    long getLong(String key, long defaultValue);
    <T extends Parcelable> T getParcelable(String key, Class<T> clazz);
    String getString(String key, String defaultValue);
    Set<String> getStringSet(String key, Set<String> defaultValue);
    /**
     * Parcelable values are read back through getParcelable, which needs the class to rebuild
     * them.
     */
    void putParcelable(String key, Parcelable value);
    float getFloatValue(String key);

    long getLongValue(String key);
    String getStringValue(String key);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putString(String key, String value);
    void putStringSet(String key, Set<String> value);
    void remove(String key);
    String[] getAllKeys();
}
