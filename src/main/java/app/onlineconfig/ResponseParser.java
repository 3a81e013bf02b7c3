/*
 * Turns the decrypted config reply into a SyncResult and writes its contents into the shared
 * cache. parseResult stores the server time fields first. Then, on code "0000", it either applies
 * only the AB values when paramValueMap reports "same", or requires the OSS download to succeed
 * before it saves the new result hash and applies both the parameter and AB maps.
 */
package app.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ResponseParser {
    private final OnlineParamCache configStore;
    private final OssDownloader ossDownloader;

    /** 构造函数，初始化配置存储和 OSS 下载器。 */
    public ResponseParser(RemoteConfigSync sync, OnlineParamCache configStore, ResultNotifier resultNotifier) {
        this.configStore = configStore;
        this.ossDownloader = new OssDownloader(sync, resultNotifier);
    }

    /** 保存同步请求的 result hash 到本地。 */
    private void saveResultHash(JsonObject result) {
        // A missing key saves nothing, and an empty hash is logged but not saved, so the previous
        // request hash stays.
        if (result.has("resultHashCode")) {
            String hash = result.get("resultHashCode").getAsString();
            if (!TextUtils.isEmpty(hash)) {
                this.configStore.saveRequestHash(hash);
            }
            Logger.debug("保存下发的参数配置，hash = " + hash);
        }
    }

    /** 判断返回结果是否相同。 */
    private boolean isResultSame(JsonObject result) {
        // A missing resultCache counts as changed; a null argument throws, and parseResult catches
        // that.
        if (result.has("resultCache")) {
            return "same".equals(result.get("resultCache").getAsString());
        }
        return false;
    }

    /** 解析响应结果，提取 AB 值并处理。 */
    public SyncResult parseResult(Context appContext, String json) {
        boolean ok = false;
        boolean fromCache = false;
        try {
            JsonObject map = new JsonParser().parse(json).getAsJsonObject();
            // Both time fields are stored before the code is checked, so they are kept even when
            // the reply is rejected.
            this.configStore.setCacheExpiry(map.get("unixTimeStamp"));
            this.configStore.setZoneTime(map.get("zoneTime"));
            JsonElement jsonElement = map.get("code");
            if (jsonElement.isJsonPrimitive()) {
                String code = jsonElement.getAsJsonPrimitive().getAsString();
                Logger.debug("" + code);
                if ("0000".equals(code)) {
                    JsonObject abValueMap = map.get("abValueMap") != null ?
                            map.get("abValueMap").getAsJsonObject() : null;
                    // If paramValueMap is absent this is null, and isResultSame throws, which the
                    // catch below turns into a failed result.
                    JsonObject paramValueMap = (JsonObject) map.get("paramValueMap");
                    fromCache = isResultSame(paramValueMap);
                    if (fromCache) {
                        this.configStore.applyOnlineParams(appContext, abValueMap);
                    } else {
                        // The hash and parameters are written only after the OSS fetch succeeds,
                        // so a failed download leaves the previous hash in place.
                        if (this.ossDownloader.fetchOssConfig(appContext, map)) {
                            saveResultHash(map);
                            this.configStore.applyNonEffectiveParams(appContext, paramValueMap, abValueMap);
                        } else {
                            Logger.debug("请求OSS过程出现异常，本次请求不生效。");
                            return new SyncResult(false, false);
                        }
                    }
                    ok = true;
                }
            }
        } catch (Exception e) {
            Logger.debug("" + e);
        }
        return new SyncResult(ok, fromCache);
    }
}
