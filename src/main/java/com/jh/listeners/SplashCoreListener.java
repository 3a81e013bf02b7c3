package com.jh.listeners;

/**
 * 开屏适配器的核心监听。
 */
public interface SplashCoreListener extends CoreListener {
}
