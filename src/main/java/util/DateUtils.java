/*
 * Returns whatever AppConfig.decrypt gives for the key.
 */
package util;

import app.config.AppConfig;

/**
 * 读取在线参数。
 */
public class DateUtils {

    public static String getOnlineParamsFormLaunch(String key) {
        return AppConfig.decrypt(key);
    }
}
