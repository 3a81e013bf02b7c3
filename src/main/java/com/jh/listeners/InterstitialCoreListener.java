package com.jh.listeners;

/**
 * 插屏适配器的核心监听。
 */
public interface InterstitialCoreListener extends CoreListener {
}
