/*
 * Share service: init plus two shareApp overloads that take different content, image and scene
 * arguments.
 */
package com.common.route.share;

/**
 * 分享服务。
 */
public interface ShareProvider {
    void shareApp(int shareType, String title, String content, String imgUrl, String[] extra, int scene);

    void shareApp(int shareType, String appName, String title, String description, String[] imgs);

    void init();
}
