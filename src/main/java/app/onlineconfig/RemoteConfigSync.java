/*
 * Talks to the remote config server over one Volley queue: it posts the encoded, signed request
 * for online parameters, fetches CDN content, and reports AB events with timed retries. startSync
 * builds a SyncRunner once, and its task calls fetchConfigResult, which blocks on
 * requestConfigString and hands the decrypted JSON to ResponseParser. The runner's callbacks then
 * mark the cache ready and send the outcome to ResultNotifier. Events flow from reportPendingEvent
 * or reportCachedEvents into reportEvent, whose failures go through scheduleRetry until the event
 * succeeds or its retry count reaches 3.
 */
package app.onlineconfig;

import app.ads.core.ChannelKeyUtil;
import app.ads.core.DebugSwitch;
import app.codec.XorDecoder;
import app.debuglog.DebugLog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigSync {
    private final Context appContext;
    private final OnlineParamCache configStore;
    private final ResultNotifier resultNotifier;
    private CommonRequestParams paramBuilder;
    private final ResponseParser responseParser;
    /**
     * Built on the first startSync call and reused afterwards; until then it is null, which
     * resetSync treats as nothing to reset.
     */
    private SyncRunner syncTask;
    private final RequestQueue requestQueue;

    private static final String basePath = XorDecoder.util(new byte[]{}, new byte[]{});
    private static final String paramsPath = XorDecoder.util(new byte[]{}, new byte[]{});

    /** 构造函数：初始化请求队列、参数构建器、响应解析器。 */
    public RemoteConfigSync(Context context, OnlineParamCache configStore, ResultNotifier resultNotifier) {
        this.appContext = context;

        this.configStore = configStore;
        this.resultNotifier = resultNotifier;

        this.paramBuilder = new CommonRequestParams();
        this.responseParser = new ResponseParser(this, configStore, resultNotifier);

        // Every request this class makes, whether config fetch, event report or CDN fetch, goes
        // through this single queue.
        RequestQueueConfig config = new RequestQueueConfig();
        config.setThreadPoolSize(1);
        this.requestQueue = Volley.newRequestQueue(context, config);
        this.requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }

    /** 重试上报事件（静态访问器）。 */
    public static void scheduleRetryFrom(RemoteConfigSync instance, String eventName, String eventValue) {
        instance.scheduleRetry(eventName, eventValue);
    }

    /** 上报埋点事件（加密、签名、POST）。 */
    private void reportEvent(final String eventName, final String eventValue) {
        // A null value skips the report entirely, and no retry is scheduled.
        if (eventValue != null) {
            String fullUrl = getFullUrl(basePath);
            String encodeData = ChannelKeyUtil.encodeData(eventValue);
            // If signing throws, sign stays null and String.format writes it into the query as the
            // text null.
            String sign = null;
            try {
                sign = ChannelKeyUtil.sign(eventValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String queryString = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encodeData, sign);
            String requestUrl = fullUrl + queryString;

            Logger.debug("【callback】上报事件名称 = " + eventName + "" + eventValue + "" + requestUrl);

            StringRequest callbackRequest = new StringRequest(Request.Method.POST, requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply is decrypted first. A null result, a missing code field
                            // (getString throws JSONException) or any code other than "0000"
                            // counts as failure and goes to scheduleRetry.
                            String decrypted = Logger.decrypt(response);
                            Logger.debug("【callback】json解密成功：" + decrypted);
                            if (decrypted != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(decrypted);
                                    String code = jsonObject.getString("code");
                                    if ("0000".equals(code)) {
                                        // On success the event is removed from the cache with true
                                        // as the second argument, while giving up in scheduleRetry
                                        // passes false.
                                        RemoteConfigSync.getConfigStore(RemoteConfigSync.this).removeAbParam(eventName, true);
                                        Logger.debug("【callback】" + eventName + " 上报成功，移除缓存。");
                                    } else {
                                        scheduleRetryFrom(RemoteConfigSync.this, eventName, eventValue);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    scheduleRetryFrom(RemoteConfigSync.this, eventName, eventValue);
                                }
                            } else {
                                scheduleRetryFrom(RemoteConfigSync.this, eventName, eventValue);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors take the same retry path as a bad reply.
                            scheduleRetryFrom(RemoteConfigSync.this, eventName, eventValue);
                        }
                    })
                    {
                        @Override
                        public String getBizName() {
                            return HostConstants.REMOTECFG.getBizName();
                        }
                        @Override
                        public boolean useFrameworkEncryption() {
                            return true;
                        }
                    };
            callbackRequest.setTag("OnlineConfigNewCallbackThread");
            requestQueue.add(callbackRequest);
        }
    }

    /** 静态访问器：获取同步任务。 */
    public static SyncRunner getSyncTask(RemoteConfigSync instance) {
        return instance.syncTask;
    }

    /** 执行埋点重试上报。 */
    private void reportEventRetry(final String eventName, final String eventValue) {
        this.reportEvent(eventName, eventValue);
    }

    /** 静态访问器：获取配置存储。 */
    public static OnlineParamCache getConfigStore(RemoteConfigSync instance) {
        return instance.configStore;
    }

    /**
     * Retries while the stored count is below 3. Counts 0, 1 and 2 each raise the count to 1, 2
     * and 3 and post another reportEvent 10 seconds later on the main looper, so a failure seen at
     * count 3 removes the event instead.
     */
    private void scheduleRetry(final String eventName, final String eventValue) {
        Logger.debug("【callback】" + eventName + " 10s 后重试上报。");
        int retryCount = configStore.getRetryCount(eventName);
        if (retryCount < 3) {
            configStore.setRetryCount(eventName, String.valueOf(retryCount + 1));
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> reportEventRetry(eventName, eventValue),
                    TimeUnit.SECONDS.toMillis(10));
        } else {
            configStore.removeAbParam(eventName, false);
        }
    }

    /**
     * Runs as the SyncRunner task. Exceptions from the blocking request, such as a timeout,
     * propagate out of it to the runner.
     */
    private SyncResult fetchConfigResult() throws Exception {
        String json = requestConfigString(requestQueue);
        return responseParser.parseResult(this.appContext, json);
    }

    /** 请求在线参数配置。 */
    private String requestConfigString(RequestQueue queue) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The stored request hash goes into the request parameters, and ResponseParser saves a new
        // one from resultHashCode after a fresh, non-"same" result.
        Map<String, Object> params = paramBuilder.buildParams(this.appContext, configStore.getRequestHash());
        String json = new Gson().toJson(params);
        Logger.debug("" + json);

        String encodeData = ChannelKeyUtil.encodeData(json);
        String sign = ChannelKeyUtil.sign(json);
        String queryString = String.format(Locale.ENGLISH,
                "?ENCODE_DATA=%s&sign=%s&scVer=%s",
                encodeData, sign, "1.1");
        String fullUrl = getFullUrl(paramsPath + queryString);
        // The RequestFuture serves as both the success and the error listener, so either outcome
        // completes future.get below.
        StringRequest request = new StringRequest(Request.Method.POST, fullUrl, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }
            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The UUID is recorded on the notifier before the request is queued, so it is already set
        // when any result is notified.
        this.resultNotifier.setRequestUuid(request.getRequestUUID());
        request.setTag("OnlineConfigNewThread");
        request.setShouldCache(false);
        // The socket timeout is 5000 ms, with zero retries and no backoff, while future.get below
        // waits up to 10000 ms, so a slow server fails this call rather than being retried by
        // Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        queue.add(request);
        // Blocks the calling thread. A timeout throws TimeoutException, and a Volley error
        // surfaces as ExecutionException.
        String response = future.get(10000, TimeUnit.MILLISECONDS);
        String decrypted = Logger.decrypt(response);
        Logger.debug("" + decrypted);
        return decrypted;
    }

    /** 获取完整 URL（含域名拼接）。 */
    private String getFullUrl(String path) {
        // Every path is appended to this fixed HTTPS host and port, so callers pass the path with
        // any query string already formatted.
        String fullUrl = "https://remotecfg.example:8608" + path;
        Logger.debug("getFullUrl  curBaseUrl:" + fullUrl);
        return fullUrl;
    }

    public static ResultNotifier getResultNotifier(RemoteConfigSync instance) {
        return instance.resultNotifier;
    }

    /**
     * Tries each cached AB key; reportPendingEvent skips keys that already have a retry counter,
     * and a null key list does nothing.
     */
    public void reportCachedEvents() {
        List<String> keys = configStore.getAbKeys();
        if (keys != null) {
            for (String key : keys) {
                reportPendingEvent(key);
            }
        }
    }

    /** 获取远程 CDN 内容。 */
    public String fetchCdnContent(String cdnUrl) throws Exception {
        // Uses the same blocking pattern as requestConfigString, but as a plain GET tagged with
        // the CDN biz name, without framework encryption, and the body is returned without
        // decryption. Unlike the config request, it leaves response caching at the queue's
        // default.
        RequestFuture<String> future = RequestFuture.newFuture();

        StringRequest request = new StringRequest(Request.Method.GET, cdnUrl, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }
            @Override
            public boolean useFrameworkEncryption() {
                return false;
            }
        };
        request.setTag("OnlineConfigNewThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        requestQueue.add(request);

        return future.get(10000, TimeUnit.MILLISECONDS);
    }

    /** 启动线上参数同步任务。 */
    public void startSync() {
        DebugLog.logError(DebugLog.ONLINE_CONFIG_SYNC_TAG);

        // Only the first call creates the runner and its callbacks; later calls reuse them and
        // just call start again.
        if (syncTask == null) {
            syncTask = new SyncRunner(() -> fetchConfigResult());
            syncTask.setCallback(new SyncRunner.Callback() {
                /** 成功回调。 */
                @Override
                public void onSuccess(SyncResult k) {
                    // The runner's run count is copied to the notifier before notifyResult, so it
                    // is already set when the result goes out.
                    int runCount = RemoteConfigSync.getSyncTask(RemoteConfigSync.this).getRunCount();
                    Logger.debug("" + runCount + "");
                    RemoteConfigSync.getResultNotifier(RemoteConfigSync.this).setRunCount(runCount);
                    RemoteConfigSync.getConfigStore(RemoteConfigSync.this).markAbReady();
                    // Result code 2 means the server answered "same" and only AB values were
                    // applied, 1 means a fresh parameter set was applied, and onFailure sends 0.
                    RemoteConfigSync.getResultNotifier(RemoteConfigSync.this).notifyResult(k.fromCache ? 2 : 1);

                    DebugLog.logDebug(DebugLog.ONLINE_CONFIG_SYNC_TAG);
                }

                /** 失败回调。 */
                @Override
                public void onFailure() {
                    Logger.debug("同步失败，重复" + RemoteConfigSync.getSyncTask(RemoteConfigSync.this).getRunCount() + "");
                    // Failure sends result 0 first and then a separate sync-failed notice.
                    RemoteConfigSync.getResultNotifier(RemoteConfigSync.this).notifyResult(0);
                    RemoteConfigSync.getResultNotifier(RemoteConfigSync.this).notifySyncFailed();
                }

                /** 启动回调。 */
                @Override
                public void onStart() {
                    Logger.debug("在线参数请求任务开始执行~");
                    RemoteConfigSync.getResultNotifier(RemoteConfigSync.this).notifySyncStart();
                }

                /** 重试次数变化回调。 */
                @Override
                public void onRetry(int runCount) {
                    Logger.debug("同步失败，重试runCount:" + runCount + "" + System.currentTimeMillis());
                }
            });
        }
        syncTask.start();
    }

    public void reportPendingEvent(String eventName) {
        Map<String, String> abParams = configStore.getAbParams();
        // Only events present as keys in the AB parameter map are reported; other keys, and a null
        // map, return quietly.
        if (abParams == null || !abParams.containsKey(eventName)) {
            return;
        }

        if (DebugSwitch.isDebug()) {
            Logger.debug("【callback】匹配到事件名称 = " + eventName);
        }

        // The retry counter key also marks an event as started: if it is present, a report is
        // already under way and nothing is sent again. For an event named buy, buy_RETRY_COUNT is
        // put as "0" and then the value stored under buy is reported.
        String retryKey = eventName + "_RETRY_COUNT";
        if (abParams.containsKey(retryKey)) {
            if (DebugSwitch.isDebug()) {
                Logger.debug("匹配到事件名称 = " + eventName + " 当前重试次数 = " + abParams.get(retryKey));
            }
            return;
        } else {
            if (DebugSwitch.isDebug()) {
                Logger.debug("【callback】上报事件名称 = " + eventName);
            }
            abParams.put(retryKey, "0");
            reportEvent(eventName, abParams.get(eventName));
        }
    }

    /**
     * Returns false when startSync has never run, or when a run is in progress and force is false.
     * Otherwise it resets the runner, clears the parameter builder's cache and starts a new run.
     */
    public boolean resetSync(boolean force) {
        Logger.debug("重置在线参数请求");
        if (syncTask == null || (syncTask.isRunning() && !force)) {
            return false;
        }
        syncTask.reset();
        if (paramBuilder != null) {
            paramBuilder.clearCache();
        }
        syncTask.start();
        return true;
    }
}
