/*
 * Registers a listener, turns in-app messages on or off, and triggers them by event name.
 */
package com.common.route.statistic.firebase;

/**
 * Firebase 应用内消息。
 */
public interface FIAMProvider {
    void registerFIAMListener();

    void setInAppMsgOpenState(boolean isOpen);

    void triggerEvent(String eventName);
}
