/*
 * Fetches a configuration string from a remote service, stores it in SharedPreferences and
 * delivers it once to the registered callbacks. init fetches only when nothing is stored or the
 * stored version differs from the device id. In that case it posts startRequests on the main
 * looper 15 seconds later. startRequests checks the enable flags, loads the persisted attempt
 * total and schedules RetryTask, which sends one POST per interval. Responses are decoded on a
 * pool thread. An accepted config is persisted and stops the timer. Every failure goes through
 * retryRequest, which counts attempts and may rebuild the schedule with a new interval.
 */
package uatt;

import app.ads.core.AesCipher;
import app.ads.core.ChannelKeyUtil;
import app.ads.core.ChannelLog;
import app.ads.core.DeviceIdProvider;
import app.ads.core.EncodeUtil;
import app.ads.core.PrivacyChecker;
import app.codec.XorDecoder;
import app.ads.lifecycle.UserAppHelper;
import app.ads.lifecycle.PayConfigReader;
import app.config.AppConfig;
import app.thread.NamedTask;
import app.thread.ThreadPoolHelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.HostConstants;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * UATT配置管理器类
 * 负责管理UATT配置的获取、存储和分发
 */
public class UattConfigManager {
    private static final String DECODED_KEY = XorDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set by init; when false, persistConfig also reports the new config to UserGameHelperRoute.
     */
    private boolean hasLocalConfig;
    private boolean supportUatt;
    /**
     * A synchronized list that is emptied after one delivery, so each registration receives at
     * most one result.
     */
    private final Vector<UattConfigCallback> callbacks = new Vector<>(2);
    private ScheduledExecutorService scheduler;
    private RetryTask retryTask;
    /**
     * Seconds between scheduled requests; it can be replaced by updateRequestInterval.
     */
    private int requestInterval = 10;
    private int maxRequestCount = 15;
    /**
     * Attempt number within this process, starting at 1 and incremented once per failed attempt.
     */
    private int requestCount = 1;
    /**
     * Attempts made in earlier runs for the same version, added to requestCount to form
     * total_request_num; for example, 7 saved plus requestCount 3 gives 10.
     */
    private int savedRequestCount = 0;
    /**
     * Volatile because it is written on a pool thread and read in decodeConfig on the response
     * thread.
     */
    private volatile boolean parsing = false;
    private final boolean uattEnabled = PayConfigReader.getBooleanConfig("GAME_UATT_ENABLE", false);
    /**
     * The device id serves as the version marker; it is saved as uatt_req_version on success and
     * suffixes the attempt-count key.
     */
    private final String configVersion = DeviceIdProvider.getInstance().getDeviceId(UserAppHelper.getApplication());
    private final String savedVersion = SharedPreferencesUtil.getInstance().getString("uatt_req_version", "");
    /**
     * Computed once when the singleton is built, so a later change in preferences does not affect
     * it during this process.
     */
    private final boolean versionChanged = !savedVersion.equals(configVersion);

    /**
     * 内部类，使用静态内部类实现单例模式
     */
    private static class Holder {
        /**
         * Built on first getInstance; the field initializers call UserAppHelper.getApplication()
         * and read preferences, so the application must be available by then.
         */
        private static final UattConfigManager INSTANCE = new UattConfigManager();

        public static UattConfigManager get() {
            return INSTANCE;
        }
    }

    /**
     * 获取UattConfigManager实例
     * 使用静态内部类实现单例模式
     * @return UattConfigManager实例
     */
    public static UattConfigManager getInstance() {
        return Holder.get();
    }

    /**
     * 设置是否支持UATT
     * @param supportUatt 是否支持UATT
     */
    public void setSupportUatt(boolean supportUatt) {
        ChannelLog.log("UattConfigAgent", "setSupportUatt :" + supportUatt);
        this.supportUatt = supportUatt;
    }

    /**
     * 获取UATT配置信息
     * @return UATT配置字符串，如果未配置则返回空字符串
     */
    public String getUattConfig() {
        String config = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        ChannelLog.log("UattConfigAgent", "getUattConfig :" + config);
        return config;
    }

    /**
     * 初始化UATT配置
     * 检查本地是否存在配置，如果没有或版本变化则延迟15秒后启动请求流程
     */
    public void init() {
        String uattConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        hasLocalConfig = !TextUtils.isEmpty(uattConfig);
        // A fetch is needed when no config is stored, or when one is stored but was saved under a
        // different device id.
        if (!hasLocalConfig || versionChanged) {
            new Handler(Looper.getMainLooper()).postDelayed(this::startRequests, 15 * 1000L);
        } else {
            ChannelLog.log("UattConfigAgent", "is same version ,has uatt config:" + uattConfig);
        }
    }

    /**
     * 注册UATT配置回调监听器
     * @param uattCallback 回调接口实例
     */
    public void registerCallback(UattConfigCallback uattCallback) {
        ChannelLog.log("UattConfigAgent", "registerCallback :" + uattCallback);
        if (uattCallback == null) {
            return;
        }
        // Duplicates, judged by equals, are ignored, so the same listener is never called twice
        // for one result.
        if (!callbacks.contains(uattCallback)) {
            callbacks.add(uattCallback);
        }
    }

    /**
     * 私有构造函数，防止外部实例化
     */
    private UattConfigManager() {
    }

    /**
     * 启动网络请求流程
     * 不支持UATT时不启动
     */
    private void startRequests() {
        // Requests proceed when either the GAME_UATT_ENABLE config or the runtime setSupportUatt
        // flag is true.
        if (!uattEnabled && !supportUatt) {
            ChannelLog.log("UattConfigAgent", "not support uatt, stop!");
            return;
        }

        // Keyed per version, so the total sent to the server continues across app restarts until a
        // config is saved.
        savedRequestCount = SharedPreferencesUtil.getInstance().getInt("uatt_total_count" + configVersion, 0);
        scheduleRequests(false);
    }

    /**
     * 调度定时请求任务
     * @param delayFirst 第一次请求是否延迟一个请求间隔
     */
    private void scheduleRequests(boolean delayFirst) {
        // A rescheduled run waits one full new interval first; for example, after the interval
        // changes from 10 to 30, the next request fires 30 seconds later.
        int initialDelay = delayFirst ? requestInterval : 0;
        retryTask = new RetryTask();
        scheduler = ThreadPoolHelper.newScheduledExecutor("");
        // run only enqueues a request and returns, so ticks keep firing every interval whether or
        // not the previous response has arrived.
        scheduler.scheduleWithFixedDelay(retryTask, initialDelay, requestInterval, TimeUnit.SECONDS);
    }

    /**
     * 执行网络请求获取UATT配置
     * 构建请求参数、发送POST请求并处理响应结果
     */
    private void requestConfig() {
        try {
            int totalRequestIndex = savedRequestCount + requestCount;
            String path = "https://uatt.example:8638/UattServ/getUatt";
            ChannelLog.log("UattConfigAgent", "" + requestCount + " ,请求总次数为：" + totalRequestIndex);
            // buildRequestBody runs synchronously here, so an encryption or JSON failure reaches
            // the catch below and is counted as a failed attempt.
            VolleySingleton.getInstance(UserAppHelper.getApplication()).addToRequestQueue(new JsonRequest<String>(Request.Method.POST, path, buildRequestBody(totalRequestIndex), this::onRequestSuccess, this::onRequestError) {
                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        // Uses the charset from the response headers, falling back to utf-8; a
                        // decode failure becomes a ParseError and goes to onRequestError.
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public boolean useFrameworkEncryption() {
                    return true;
                }

                @Override
                public String getBizName() {
                    return HostConstants.ATTRIBUTION.getBizName();
                }
            });
            // Saved only after the request was queued, so an exception above leaves the stored
            // total unchanged.
            SharedPreferencesUtil.getInstance().setInt("uatt_total_count" + configVersion, totalRequestIndex);
        } catch (Exception e) {
            ChannelLog.log("UattConfigAgent", "requestService error: " + e.getMessage());
            retryRequest();
        }
    }

    /**
     * 构建UATT请求参数体
     * @param totalRequestIndex 总请求次数
     * @return 返回经过加密签名的请求体JSON字符串
     * @throws Exception 如果构建请求体失败，则抛出异常
     */
    private String buildRequestBody(int totalRequestIndex) throws Exception {
        JSONObject paramObj = new JSONObject();
        paramObj.put("", UserAppHelper.getUserToken());
        paramObj.put("_dev_id", DevicesUtils.getDeviceId());
        paramObj.put("_fst_open_time", PrivacyChecker.getInstance().getFirstOpenTime(UserAppHelper.getApplication()));
        paramObj.put("total_request_num", totalRequestIndex);
        String params = paramObj.toString();
        ChannelLog.log("UattConfigAgent", "request params: " + params);
        // The plain JSON is both encrypted and signed, so the signature covers the plaintext
        // rather than the ciphertext.
        params = ChannelKeyUtil.encrypt(params);
        String keys = ChannelKeyUtil.sign(paramObj.toString());
        JSONObject requestBody = new JSONObject();
        requestBody.put("encodeData", params);
        requestBody.put("sign", keys);
        return requestBody.toString();
    }

    /**
     * 网络请求成功回调处理
     * @param response 网络请求成功后的原始数据
     */
    private void onRequestSuccess(String response) {
        ChannelLog.log("UattConfigAgent", "配置请求成功");
        decodeConfig(response);
    }

    /**
     * 网络请求失败回调处理
     * @param error 网络请求错误信息
     */
    private void onRequestError(VolleyError error) {
        ChannelLog.log("UattConfigAgent", "" + error);
        retryRequest();
    }

    /**
     * 重试网络请求机制
     * 根据最大请求次数限制判断是否继续重试，并更新请求间隔时间
     */
    private synchronized void retryRequest() {
        // The pre-increment means that, with the defaults of 15 and a start of 1, the 15th failure
        // raises requestCount to 16 and stops the timer.
        if (++requestCount > maxRequestCount) {
            stopTimer();
            return;
        }
        // maxRequestCount is refreshed on every failure, but the schedule is rebuilt only when the
        // interval changes.
        if (updateRequestInterval()) {
            stopTimer();
            scheduleRequests(true);
        }
    }

    /**
     * 更新请求间隔时间配置
     * 读取新的间隔时间和最大请求次数，间隔时间改变时则更新
     * @return 返回是否需要重新调度请求
     */
    private boolean updateRequestInterval() {
        // 10 and 15 are passed as the defaults, matching the fields' initial values.
        int interval = EncodeUtil.parseInt(AppConfig.decrypt("uatt_interval"), 10);
        maxRequestCount = EncodeUtil.parseInt(AppConfig.decrypt("uatt_count"), 15);
        ChannelLog.log("UattConfigAgent", "" + interval + ", 请求最大次数：" + maxRequestCount);
        if (interval != requestInterval) {
            requestInterval = interval;
            return true;
        }
        return false;
    }

    /**
     * 定时请求任务
     */
    private class RetryTask implements Runnable {
        /**
         * Each run issues a single request and does not wait for its response.
         */
        @Override
        public void run() {
            requestConfig();
        }
    }

    /**
     * 解析服务器返回的配置数据
     * 解密数据并根据服务器返回码决定是否持久化配置
     * @param data 服务器返回的原始响应数据
     */
    private void decodeConfig(String data) {
        // Once a config has been accepted, any later responses from requests still in flight only
        // stop the timer.
        if (parsing) {
            stopTimer();
            return;
        }
        ThreadPoolHelper.submit(new NamedTask("uatt_config_result") {
            @Override
            public void execute() {
                try {
                    String decryptionData = AesCipher.decrypt(data, XorDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    ChannelLog.log("UattConfigAgent", "解析前数据： " + decryptionData);
                    JSONObject object = new JSONObject(decryptionData);
                    // Only code "0000" with a non-empty data object is accepted; any other code,
                    // empty data or undecodable body counts as a failed attempt.
                    if ("0000".equals(object.optString("code"))) {
                        JSONObject configObj = object.optJSONObject("data");
                        if (configObj != null && configObj.length() > 0) {
                            // Set before persisting so that responses arriving concurrently are
                            // dropped rather than saved twice.
                            parsing = true;
                            persistConfig(configObj);
                            stopTimer();
                            return;
                        }
                    }
                    retryRequest();
                } catch (Exception e) {
                    ChannelLog.log("UattConfigAgent", "");
                    retryRequest();
                }
            }
        });
    }

    /**
     * 持久化配置信息
     * 将配置保存到SharedPreferences，清理旧的请求计数，并通知所有监听器
     * @param configObj 解析后的配置JSONObject对象
     */
    private void persistConfig(JSONObject configObj) {
        String config = configObj.toString();
        SharedPreferencesUtil.getInstance().setString("UATT_CONFIG", config);
        SharedPreferencesUtil.getInstance().setString("uatt_req_version", configVersion);
        // Removes the attempt counter stored under the previous version's key, since savedVersion
        // still holds the version read when the singleton was built.
        SharedPreferencesUtil.getInstance().removeSharePrefParam("uatt_total_count" + savedVersion);
        // The route is notified only when nothing was stored before, not when an existing config
        // is refreshed after a version change.
        if (!hasLocalConfig) {
            UserGameHelperRoute.getInstance().uattCallback(config);
        }
        // Callbacks are iterated over a snapshot, so a registration made during delivery cannot
        // disturb the loop.
        ArrayList<UattConfigCallback> callbacks = new ArrayList<>(this.callbacks);
        ChannelLog.log("UattConfigAgent", "");
        for (UattConfigCallback callback : callbacks) {
            callback.result(config);
        }
        // Listeners registered after this point are never notified by this manager and must read
        // getUattConfig instead.
        this.callbacks.clear();
        AppConfig.isReady();
    }

    /**
     * 停止定时任务并清理资源
     */
    private void stopTimer() {
        ChannelLog.log("UattConfigAgent", "");
        // Clearing the reference lets the next scheduleRequests create a fresh executor; calling
        // this when already stopped only logs.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        retryTask = null;
    }
}
