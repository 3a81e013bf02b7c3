package com.jh.config;

/**
 * 广告平台配置：平台 ID、以逗号分隔的广告 ID、Banner 展示时间、出价与请求超时（秒）。
 */
public class AdPlatConfig {
    public int platId;
    public String adIdVals;
    public double banShowTime;
    /** 该配置的出价 */
    public double price;
    public double reqOutTime = 10;
}
