/*
 * Service identifiers whose business name is the constant name in lowercase.
 */
package com.common.common;

import java.util.Locale;

/**
 * 各服务的业务名，网络拦截按它区分请求（如 remotecfg）。
 */
public enum HostConstants {
    REMOTECFG, CDN, ATTRIBUTION, FENRIREX, CDN_ARCHIVE, SENSITIVEWORDSERV;

    public String getBizName() {
        // Locale.ENGLISH keeps the result the same under any device locale, so CDN_ARCHIVE gives
        // "cdn_archive".
        return name().toLowerCase(Locale.ENGLISH);
    }
}
