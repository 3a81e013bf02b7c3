package com.jh.tQsvV;

/**
 * 广告平台配置：平台 ID、以逗号分隔的广告 ID、Banner 展示时间与请求超时（秒）。
 */
public class SM {
    public int platId;
    public String adIdVals;
    public double banShowTime;
    public double reqOutTime = 10;
}
