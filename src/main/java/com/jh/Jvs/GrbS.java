package com.jh.Jvs;

/**
 * 插屏适配器的核心监听。
 */
public interface GrbS extends SM {
}
