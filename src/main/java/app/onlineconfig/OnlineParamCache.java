/*
 * Holds the online parameter config and the AB experiment config in memory, and persists both
 * encrypted through OnlineParamUtil under the onlineSp2 tag. New configs arrive through
 * applyOnlineParams or applyNonEffectiveParams. Each of these adds _cur_req_ver, saves both parts,
 * then calls applyParams, which rebuilds params and abParams and notifies OnlineParamListeners.
 * getAbValue and getParamsCopy reload from preferences when params has never been filled. The
 * class also stores a request hash, a raw data string, the server zone, and a cache expiry pair (a
 * value plus the elapsedRealtime at save time) that getCacheAge combines.
 */
package app.onlineconfig;

import app.ads.core.DeviceIdProvider;
import app.ads.lifecycle.UserAppHelper;
import app.analytics.EventFilterManager;
import app.codec.XorDecoder;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineParamCache {

    /**
     * These keys, together with timeKey and dataKey, go to the untagged
     * getLong/getString/setLong/setString store rather than the onlineSp2 tag, and their values
     * are stored without encryption.
     */
    private static final String valueKey = XorDecoder.xorDecode(new byte[]{}, new byte[]{});

    private static final String timeKey = XorDecoder.xorDecode(new byte[]{}, new byte[]{});

    private static final String dataKey = XorDecoder.xorDecode(new byte[]{}, new byte[]{});

    // 在线参数配置异步请求后的结果，会缓存到该map中
    private ConcurrentHashMap<String, String> params;

    //实验参数异步请求后的结果，会缓存到该map中
    private  ConcurrentHashMap<String, String> abParams;

    //实验参数异步请求后的结果，会缓存到该list中
    private List<String> abKeys = new ArrayList<>(4);

    // 结果为true,说明实验参数的结果已经拿到
    private volatile boolean abParamsReady;

    /**
     * Kept in memory and persisted raw under REQUEST_HASH_KEY by saveRequestHash. loadRequestHash
     * restores it only when the stored value is non-empty.
     */
    private String requestHash;


    /**
     * This field and the next two are lazily loaded copies of persisted values. Null means not
     * read yet, so the first getter call reads preferences.
     */
    private Long cachedValue;
    private Long cachedTimeMillis;
    private String cachedData;

    /**
     * 缓存数据
     *
     * @param key     缓存的key
     * @param value   要缓存的值
     */
    private void saveToPrefs(String key, String value) {
        // The stored text is the user token followed by the ciphertext. loadFromPrefs reverses
        // this on read.
        String encryptValue = OnlineParamUtil.encryptValue(value);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", key, encryptValue);
    }

    /**
     * 获取缓存的时间
     *
     * @return 该方法返回缓存的时间
     */
    private long getCachedTime() {
        // The value is read from preferences once. A default of 0 means no save time was recorded,
        // and getCacheAge treats that as invalid.
        if (cachedTimeMillis == null) {
            cachedTimeMillis = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), timeKey, 0);
        }
        return this.cachedTimeMillis;
    }


    /**
     * 解析AB配置的参数
     *
     * @param abParamsStr "AB配置"部分的内容
     *                    示例:{"3buckets":"1watch1_a","1buckets":"a"}
     */
    private void parseAbParams(String abParamsStr) {
        // On success, abParams is replaced with a fresh map and abKeys is rebuilt in JSON order.
        // For example, {"3buckets":"1watch1_a","1buckets":"a"} gives the keys [3buckets,
        // 1buckets]. Empty input, a non-object, or a value that getAsString rejects falls through
        // to the clearing code below.
        try {
            if (!TextUtils.isEmpty(abParamsStr)) {
                JsonObject json = new JsonParser().parse(abParamsStr).getAsJsonObject();
                if (json != null) {
                    //初始化时默认大小为4
                    abParams = new ConcurrentHashMap<>(4);
                    abKeys.clear();
                    for (String key : json.keySet()) {
                        abKeys.add(key);
                        String value = json.get(key).getAsString();
                        abParams.put(key, value);
                    }
                    OnlineParamUtil.logMessage(abParams.toString());
                    return;
                }
            }
        } catch (Exception e) {
            OnlineParamUtil.logMessage("解析AB配置出现异常");
        }
        // On failure, the existing map and list are emptied in place rather than set to null, so
        // holders of getAbParams or getAbKeys see the cleared state. abParams stays null if it was
        // never created.
        if (abParams != null) {
            abParams.clear();
        }
        if (abKeys != null) {
            abKeys.clear();
        }

    }

    /**
     * 从SharedPreferences中获取指定键的值，并对获取到的值进行解密处理。
     * @param key SharedPreferences中存储的键
     * @return 解密后的值
     */
    private static String loadFromPrefs(String key) {
        // decryptValue returns the stored text unchanged when it is empty or does not start with
        // the current user token.
        String value = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", key, "");
        return OnlineParamUtil.decryptValue(value);
    }


    /**
     * 应用参数配置和AB配置
     *
     * @param paramsStr 参数配置的内容
     * @param abStr     AB配置的内容
     */
    private void applyParams(String paramsStr, String abStr) {
        // params is created only once and afterwards cleared in place. Readers and listeners
        // therefore keep the same map instance.
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }
        //如果参数配置不为空
        if (!TextUtils.isEmpty(paramsStr) && !"{}".equals(paramsStr)) {
            try {
                // A parse result that is not a JSON object fails this cast. The exception is
                // caught below and leaves params empty.
                JsonObject json = (JsonObject) new JsonParser().parse(paramsStr);
                params.clear();
                for (String key : json.keySet()) {
                    // Primitives are stored in string form; for example, 5 becomes "5". Objects,
                    // arrays and JSON null are stored as their JSON text; for example, {"x":1} is
                    // kept as {"x":1}.
                    String value = "";
                    JsonElement element = json.get(key);
                    if (element != null && element.isJsonPrimitive()) {
                        value = element.getAsString();
                    } else if (element != null) {
                        value = element.toString();
                    }
                    if (value != null && key != null) {
                        params.put(key, value);
                    }

                }
                //获取在线参数配置的nds_event_filter埋点管理
                EventFilterManager.getInstance().applyEventFilter(json.get("nds_event_filter"));
            } catch (Exception e) {
                // A failure here (a bad parse, cast or event filter call) leaves params empty
                // rather than partly filled.
                params.clear();
            }
        }
        // AB parsing and listener notification run on every call, whether or not the parameter
        // text was applied.
        parseAbParams(abStr);
        OnlineParamListeners.notifyParamsChanged(params);
    }

    /**
     * 保存AB配置的参数
     *
     * @param ABJsonObject "AB配置"部分的内容
     */
    public void saveAbConfig(JsonObject ABJsonObject) {
        // A null object saves an encrypted empty value, which overwrites any AB config saved
        // earlier.
        if (ABJsonObject != null) {
            OnlineParamUtil.logMessage("" + ABJsonObject);
            saveToPrefs("onlineJsonAb", ABJsonObject.toString());

        } else {
            saveToPrefs("onlineJsonAb", "");
        }
    }


    /**
     * 获取缓存数据
     *
     * @return 该方法返回从SharedPreferences中获取到的缓存数据
     */
    public String getCachedData() {
        // The value is loaded once. An empty stored value is cached as-is but reported to callers
        // as null.
        if (cachedData == null) {
            cachedData = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), dataKey, "");
        }
        if (TextUtils.isEmpty(cachedData)) {
            return null;
        }
        return cachedData;
    }


    /**
     * 从缓存加载参数配置，并保存AB配置的内容
     *
     * @param context              上下文
     * @param jsonObjectPlacements AB配置
     */
    public void applyOnlineParams(Context context, JsonObject jsonObjectPlacements) {
        //获取缓存参数配置内容
        String cacheOnlineParams = loadFromPrefs("onlineJson2");

        // The cached text must parse to a JSON object. An empty or corrupt cache throws before
        // anything is saved or applied, and that includes the AB config passed in.
        try {
            JsonObject onlineParamsObj = (JsonObject) new JsonParser().parse(cacheOnlineParams);
            //增加当前请求版本号
            onlineParamsObj.addProperty("_cur_req_ver", DeviceIdProvider.getInstance().getRequestVersion(context));
            String onlineParamsJs = onlineParamsObj.toString();
            //因为缓存在线参数生效中，所以保存AB配置
            saveAbConfig(jsonObjectPlacements);
            saveToPrefs("onlineJson2", onlineParamsJs);
            applyParams(onlineParamsJs, jsonObjectPlacements == null ? "" : jsonObjectPlacements.toString());
            OnlineParamUtil.logMessage("请求缓存生效中，缓存参数配置 = " + onlineParamsJs);
        } catch (Exception e) {
            OnlineParamUtil.logMessage("请求缓存生效中，本地配置合并版本号失败, exception:" + e.getMessage());
        }
    }

    /**
     * 重置缓存至默认值
     */
    public void resetCache() {
        // Both in-memory values become 0 rather than null, so the getters stop reloading.
        // getCacheAge then returns 0 until setCacheExpiry is called.
        cachedValue = cachedTimeMillis = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), valueKey, 0L);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), timeKey, 0l);
    }


    /**
     * 判断AB实验参数结果是否已经缓存
     */
    public boolean isAbReady() {
        return abParamsReady;
    }

    /**
     * 将请求结果中的data部分 , 缓存至sharePreference中
     *
     * @param dataElement 请求结果中的data部分
     */
    public void saveCachedData(JsonElement dataElement) {

        if (dataElement != null) {
            // An element that cannot be read as a string makes getAsString throw, and the
            // exception is not caught here.
            String data = dataElement.getAsString();
            if (data != null) {
                cachedData = data;
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), dataKey, cachedData);
            }
        }

    }

    /**
     * 从缓存中读取请求的Hash值
     *
     */
    public void loadRequestHash() {

        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "REQUEST_HASH_KEY", "");
        if (!TextUtils.isEmpty(hashValue)) {
            requestHash = hashValue;
            OnlineParamUtil.logMessage("getCachedRequestHash hashValue:" + hashValue);
        }

    }

    /**
     * 获取AB配置的各值的键
     *
     * @return AB配置的各值的键
     */
    public List<String> getAbKeys() {
        // Returns the live list, which parseAbParams and removeAbParam change in place.
        return abKeys;
    }

    /** 保存 RequestHash
     * @param newRequestHash 新的 hash
     */
    public void saveRequestHash(String newRequestHash) {
        requestHash = newRequestHash;
        // Unlike the values written by saveToPrefs, the hash is written without encryption, and
        // loadRequestHash reads it back raw.
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", "REQUEST_HASH_KEY", newRequestHash);
    }


    /**
     * 在实验参数中,根据key设置请求实验的次数
     *
     * @param key        实验参数的key
     * @param retryCount 请求实验的次数
     */
    public void setRetryCount(String key, String retryCount) {
        String retryKey = key + "_RETRY_COUNT";
        // abParams must already have been created by parseAbParams. The counter is stored next to
        // the experiment key; for example, "1buckets" becomes "1buckets_RETRY_COUNT".
        abParams.put(retryKey, retryCount);
    }

    /**
     * 当key不正确时, 获取到的默认结果为空字符串.
     *
     * @param key 参数key
     * @return key对应的value
     */
    public String getAbValue(String key) {
        // 根据key，取到value的值
        String value = "";
        // A null params triggers a full reload from preferences, after which params is non-null.
        // Missing keys give an empty value. A null key throws inside ConcurrentHashMap, is caught
        // below, and also gives an empty value.
        try {
            // 防止历史数据还未更新，发生参数为null的情况
            if (params == null) {
                applyParams(loadFromPrefs("onlineJson2"),loadFromPrefs("onlineJsonAb"));
            }
            if (params.containsKey(key)) {
                value = params.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取请求的Hash值
     *
     * @return Hash值
     */
    public String getRequestHash() {
        return requestHash;
    }

    /**
     * 当实验参数的结果已经缓存, 设置标记
     */
    public void markAbReady() {
        // The field is volatile so that threads polling isAbReady see the change. Nothing in this
        // class sets it back to false.
        abParamsReady = true;
        OnlineParamUtil.logMessage("通知在线参数已经拿到" + ", 结果:" + abParamsReady);
    }

    /**
     * 返回缓存的时间值加上保存后经过的时间, 保存时间无效时重置缓存并返回0
     */
    public long getCacheAge() {
        // The age is the stored value plus the time elapsed since it was saved. For example, a
        // value of 3000 saved at elapsedRealtime 10000 and read at 15000 gives 5000 + 3000 = 8000.
        // A save time of 0, or one later than now (elapsedRealtime restarts at boot), resets both
        // values and returns 0.
        long cacheValue = getCachedValue();
        if (cacheValue == 0) {
            return 0;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long cachedTime = getCachedTime();
        if (cachedTime == 0 || cachedTime > elapsedRealtime) {
            resetCache();
            return 0;
        } else {
            return elapsedRealtime - cachedTime + cacheValue;
        }
    }


    /**
     * 在实验参数中,根据key获取请求实验的的次数
     *
     * @param key 实验参数的key
     * @return 请求实验的的次数
     */
    public int getRetryCount(String key) {
        String retryKey = key + "_RETRY_COUNT";
        // Like setRetryCount, this needs abParams to exist. A stored count that is not numeric
        // makes Integer.parseInt throw.
        String s = abParams.get(retryKey);
        if (s != null) {
            return Integer.parseInt(s);
        }
        return 0;
    }


    /**
     * 返回缓存的时间值
     *
     * @return 缓存的时间值
     */
    public long getCachedValue() {
        if (cachedValue == null) {
            cachedValue = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), valueKey, 0l);
        }
        return cachedValue;
    }

    /**
     * 移除AB参数中的key
     *
     * @param abKey  key值
     * @param update 是否更新AB参数
     */
    public void removeAbParam(String abKey, boolean update) {
        // Removes the key, its abKeys entry and its retry counter.
        abParams.remove(abKey);
        abKeys.remove(abKey);
        abParams.remove(abKey + "_RETRY_COUNT");
        // When update is true, the remaining abParams entries, retry counters included, are
        // serialized and saved as the AB config. The next parseAbParams reads those counters back
        // as ordinary keys.
        if (update) {
            //更新
            saveToPrefs("onlineJsonAb", new Gson().toJsonTree(abParams).getAsJsonObject().toString());
        }
    }

    /**
     * 获取AB参数
     *
     * @return AB参数
     */
    public Map<String, String> getAbParams() {
        // Returns the live map, which is null until an AB config has been parsed.
        return abParams;
    }


    //与applyOnlineParams类似,但直接使用下发的参数配置
    public void applyNonEffectiveParams(Context context, JsonObject paramsWithVersion, JsonObject jsonObjectPlacements) {

        // The caller's JsonObject is modified here, since _cur_req_ver is added to it directly.
        paramsWithVersion.addProperty("_cur_req_ver", DeviceIdProvider.getInstance().getRequestVersion(context));

        String paramsWithVersionJs = paramsWithVersion.toString();
        // 因为请求缓存不生效，保存下发的AB配置
        saveAbConfig(jsonObjectPlacements);
        saveToPrefs("onlineJson2", paramsWithVersionJs);
        applyParams(paramsWithVersionJs, jsonObjectPlacements == null ? "" : jsonObjectPlacements.toString());
        OnlineParamUtil.logMessage("请求缓存不生效，保存下发的参数配置");
    }

    /**
     * 保存服务端下发的地区，下次请求时作为 zone 上传
     *
     * @param element 地区
     */
    public void setZoneTime(JsonElement element) {
        // A missing or JSON null element leaves the stored zone unchanged. The zone is stored raw
        // under online_zone, not under the onlineSp2 tag.
        if (element != null && !element.isJsonNull()) {
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "online_zone", element.getAsString());
        }
    }

    /**
     * 设置缓存的时间值, 并记录设置时的时间
     *
     * @param element 缓存的时间值
     */
    public void setCacheExpiry(JsonElement element) {
        if (element != null) {
            // The elapsedRealtime at save time lets getCacheAge add the time passed since. Both
            // values are persisted, so the age survives restarts until a reboot leaves the saved
            // time ahead of the clock.
            cachedValue = Long.valueOf(element.getAsLong());
            cachedTimeMillis = Long.valueOf(SystemClock.elapsedRealtime());
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), valueKey, cachedValue);
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), timeKey, cachedTimeMillis);

        }
    }

    /**
     * 获取当前缓存的参数配置内容的拷贝
     *
     * @return 参数配置内容
     */
    public HashMap<String, String> getParamsCopy() {

        // Returns a snapshot, so later changes to params do not show in it.
        if (params == null) {
            applyParams(loadFromPrefs("onlineJson2"),loadFromPrefs("onlineJsonAb"));
        }
        return new HashMap<>(params);
    }


}
