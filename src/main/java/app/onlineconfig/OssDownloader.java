/*
 * When a config response carries a non-empty ossUrl, downloads JSON from it through
 * RemoteConfigSync and copies its entries into that response's paramValueMap in place.
 */
package app.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 应答指向 CDN（ossUrl）时，从 CDN 取参数配置并并入应答的 paramValueMap。
 */
public class OssDownloader {
    private final RemoteConfigSync sync;

    public OssDownloader(RemoteConfigSync sync, ResultNotifier resultNotifier) {
        this.sync = sync;
    }

    /** 无需 CDN 或取到并合并时为 true。 */
    public boolean fetchOssConfig(Context context, JsonObject result) {
        JsonElement url = result.get("ossUrl");
        // No ossUrl, or an empty one, needs no download and counts as success.
        if (url == null || TextUtils.isEmpty(url.getAsString())) {
            return true;
        }
        try {
            String content = sync.fetchCdnContent(url.getAsString());
            JsonObject ossParams = new JsonParser().parse(content).getAsJsonObject();
            JsonObject params = result.getAsJsonObject("paramValueMap");
            // add replaces a key that is already present, so the CDN value wins over the server
            // value of the same name.
            for (String key : ossParams.keySet()) {
                params.add(key, ossParams.get(key));
            }
            Logger.debug("OSS配置已合并，共 " + ossParams.size() + " 项");
            return true;
        } catch (Exception e) {
            Logger.debug("请求OSS失败：" + e);
            return false;
        }
    }
}
