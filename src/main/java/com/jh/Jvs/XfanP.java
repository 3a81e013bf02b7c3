package com.jh.Jvs;

/**
 * 开屏适配器的核心监听。
 */
public interface XfanP extends SM {
}
