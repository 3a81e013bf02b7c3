/*
 * Maps an upload category to its bucket name. Category "log" reads parameter "oss_log" and falls
 * back to "log" when that is unset or empty.
 */
package app.oss;

import android.text.TextUtils;

import app.config.AppConfig;

/**
 * 各上传分类的配置：在线参数 oss_分类 给出的存储桶，未配置时为分类名。
 */
public class OssConfigHelper {

    public String getConfig(String category) {
        String bucket = AppConfig.decrypt("oss_" + category);
        return TextUtils.isEmpty(bucket) ? category : bucket;
    }
}
