/*
 * Static forwarders that look up the FIAMProvider in ConfigStore on every call, so a provider
 * registered later is still found. While none is registered, each method quietly does nothing.
 */
package app.inapp;

import app.router.ConfigStore;

import com.common.route.statistic.firebase.FIAMProvider;

/**
 * FIAM 统一入口封装。
 * 通过 FIAMProvider 进行跨模块调用。
 */
public class InAppMsgHelper {

    public static void registerListener() {
        FIAMProvider provider = ConfigStore.getInstance().getProvider(FIAMProvider.class);
        if (provider != null) {
            provider.registerFIAMListener();
        }
    }

    public static void setInAppOpen(boolean isOpen) {
        FIAMProvider provider = ConfigStore.getInstance().getProvider(FIAMProvider.class);
        if (provider != null) {
            provider.setInAppMsgOpenState(isOpen);
        }
    }

    public static void triggerEvent(String eventName) {
        FIAMProvider provider = ConfigStore.getInstance().getProvider(FIAMProvider.class);
        if (provider != null) {
            provider.triggerEvent(eventName);
        }
    }
}
