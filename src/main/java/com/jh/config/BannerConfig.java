/*
 * Adds a refresh time and a close time to the slot ID that every slot config shares through
 * AdzConfig.
 */
package com.jh.config;

/**
 * Banner 广告位配置，时间单位为秒。
 */
public class BannerConfig extends AdzConfig {
    public double banRefreshTime;
    public double banCloseTime;
}
