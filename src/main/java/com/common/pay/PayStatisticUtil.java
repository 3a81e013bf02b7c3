/*
 * Writes a pay performance event to the channel log under one fixed tag, with the parameter map in
 * its string form.
 */
package com.common.pay;

import java.util.Map;

import app.ads.core.ChannelLog;

/**
 * 支付统计：事件与参数写入日志（统计服务不随源码提供）。
 */
public class PayStatisticUtil {

    public static void payPerformanceEvent(Map<String, Object> params) {
        ChannelLog.info("COM-PayStatistic", "pay_performance " + params);
    }
}
