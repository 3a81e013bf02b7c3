package com.jh.config;

/**
 * 开屏广告位配置：hotsplash 0 为冷启动，1 为热启动。
 */
public class SplashConfig extends AdzConfig {
    public int hotsplash;
}
