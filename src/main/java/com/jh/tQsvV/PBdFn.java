package com.jh.tQsvV;

/**
 * 插屏广告位配置。
 */
public class PBdFn extends AdzConfig {
}
