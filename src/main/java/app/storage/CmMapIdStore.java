/*
 * Static helpers over one MMKV store with id "app_cm_mapid", opened on first access and reused
 * after that.
 */
package app.storage;

import com.tencent.mmkv.MMKV;

/**
 * 渠道映射标识持久化封装。
 */
public class CmMapIdStore {

    private static MMKV mmkvInstance;

    public static String getMapId(String key, String defaultValue) {
        return getStore().decodeString(key, defaultValue);
    }

    public static boolean hasMapId(String key) {
        return getStore().containsKey(key);
    }

    /**
     * Opened on first use, so MMKV must already be initialized before any method of this class is
     * called.
     */
    private static MMKV getStore() {
        if (mmkvInstance == null) {
            mmkvInstance = MMKV.mmkvWithID("app_cm_mapid");
        }
        return mmkvInstance;
    }

    /**
     * Joins the two parts with "$_"; for example "a" and "b" give "a$_b".
     */
    public static String buildKey(String prefix, String name) {
        return prefix + "$_" + name;
    }

    public static boolean putFlag(String key, Boolean value) {
        return getStore().encode(key, value);
    }

    public static int getCount(String key, int defaultValue) {
        return getStore().decodeInt(key, defaultValue);
    }
}
