package app.ads.core;

/**
 * 渠道相关的键。
 */
public class ChannelKeyUtil {

    public static String buildKey(String prefix, String name) {
        return prefix + name;
    }
}
