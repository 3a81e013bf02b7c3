/*
 * Logs how many online parameters arrived; a null map counts as 0 items.
 */
package app.onlineconfig;

import java.util.Map;

/**
 * 在线参数变化的通知。
 */
public class OnlineParamListeners {

    public static void notifyParamsChanged(Map<String, String> params) {
        OnlineParamUtil.logMessage("在线参数已更新，共 " + (params == null ? 0 : params.size()) + " 项");
    }
}
