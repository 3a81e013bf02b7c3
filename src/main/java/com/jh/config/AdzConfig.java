package com.jh.config;

/**
 * 广告位配置的公共部分。
 */
public class AdzConfig {
    /** 广告位 ID */
    public String adzId;
}
