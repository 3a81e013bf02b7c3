package com.common.route.sensitiveword;

import app.ads.core.ResultCallback;

/**
 * 敏感词检测服务。
 */
public interface SensitiveWordProvider {
    void init();

    /**
     * @param type      1 文本，2 图片地址
     * @param checkInfo 待检测内容
     * @param sceneType 场景
     * @param callback  检测结果 JSON
     */
    void checkThirdSensitiveInfo(int type, String checkInfo, String sceneType, ResultCallback<String> callback);
}
