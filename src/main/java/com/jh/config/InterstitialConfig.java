package com.jh.config;

/**
 * 插屏广告位配置。
 */
public class InterstitialConfig extends AdzConfig {
}
