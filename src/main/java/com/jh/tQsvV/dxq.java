package com.jh.tQsvV;

/**
 * 开屏广告位配置：hotsplash 0 为冷启动，1 为热启动。
 */
public class dxq extends AdzConfig {
    public int hotsplash;
}
