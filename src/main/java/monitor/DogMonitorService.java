/*
 * Every network event method feeds into report. It packs state, channel, request, URL and one
 * detail value into a map sent as the event cmwm_net_info. The enabled flag and the whitelist are
 * only exposed through getters here, and getWhitelist returns the live list, so callers edit it in
 * place.
 */
package monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络请求监控：每个请求的开始、成功与失败经 MonitorReporter 上报。
 * 开启拦截时，白名单中的请求被拦截。
 */
public class DogMonitorService {
    private static final DogMonitorService instance = new DogMonitorService();
    private boolean enabled = false;
    private final List<String> whitelist = new ArrayList<>();

    public static DogMonitorService getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    private void report(String state, String channel, String req, String url, Object detail) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("state", state);
        values.put("channel", channel);
        values.put("req", req);
        values.put("url", url);
        values.put("detail", detail);
        MonitorReporter.report("cmwm_net_info", values);
    }

    public void onStart(String channel, String url, String req) {
        report("start", channel, req, url, "");
    }

    public void onSuccess(String channel, String url, String req, int costTime) {
        report("success", channel, req, url, costTime);
    }

    public void onFail(String channel, String errorMsg, String req, String url, int costTime) {
        // The detail joins the extra data into one string with the cost time first: a 1200 ms
        // failure with the message reset becomes "1200 reset".
        report("fail", channel, req, url, costTime + " " + errorMsg);
    }

    public void onCodeFail(String channel, String message, String req, String url, String redirect, int errorCode) {
        // Here the error code leads, then the message and the redirect, separated by spaces.
        report("codeFail", channel, req, url, errorCode + " " + message + " " + redirect);
    }

    public void onTimeoutFail(String channel, String errorMsg, String url, int costTime) {
        // Timeout events carry no request, so req is sent as an empty string.
        report("timeout", channel, "", url, costTime + " " + errorMsg);
    }
}
