package com.jh.tQsvV;

/**
 * Banner 广告位配置，时间单位为秒。
 */
public class Jvs extends AdzConfig {
    public double banRefreshTime;
    public double banCloseTime;
}
