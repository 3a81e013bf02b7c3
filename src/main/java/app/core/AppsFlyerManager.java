/*
 * Wraps the AppsFlyer SDK in a lazily created singleton. init stores the application and delay
 * flag, then initAppsFlyer resolves the dev key, configures the SDK and calls startSdk. In delay
 * mode the SDK waits for a customer user id, and started stays false until onDelayedInit (a timer,
 * used only outside foreign regions) or triggerDelayedReport sets consent and the id. Until then
 * revenue and time-level events are dropped and the next-day event is deferred. Event results
 * become an af_callback analytics event when an online switch allows it, and the AppsFlyer UID is
 * cached in shared preferences through a bounded retry after start.
 */
package app.core;

import app.activity.ActivityTracker;
import app.ads.core.AesCipher;
import app.ads.core.AnalyticsEvents;
import app.ads.core.ChannelIds;
import app.ads.core.ChannelLog;
import app.ads.core.ChannelSampler;
import app.ads.core.ChannelUtil;
import app.ads.core.EncodeUtil;
import app.ads.core.LaunchTracker;
import app.ads.lifecycle.PayConfigReader;
import app.analytics.CGameCallback;
import app.codec.XorDecoder;
import app.consent.ConsentHelper;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.OnlineConfigHelper;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.RegionUtil;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer核心管理器类。
 * 提供单例模式的AppsFlyer SDK管理，支持延迟初始化、收入统计和事件上报。
 * 主要功能：
 * 1. AppsFlyer SDK的初始化和配置
 * 2. 支持延迟上报
 * 3. 收入数据记录和统计
 * 4. 自定义事件上报
 * 5. 时长统计数据上报
 */
public class AppsFlyerManager {

    private static final String keyPrefix = XorDecoder.xorDecode(new byte[]{}, new byte[]{});
    public static final String keyName = XorDecoder.xorDecode(new byte[]{}, new byte[]{});
    /**
     * Created only by getInstance; every public caller shares this one object and its state.
     */
    private static AppsFlyerManager instance;
    // AppsFlyer SDK初始化状态标识
    public boolean initialized = false;
    // AppsFlyerId存储键名
    private final String AppsFlyerID = "APPSFLY_ID";
    /**
     * Null until fetchAppsFlyerId runs, then whatever preferences or the SDK returned, which may
     * still be empty.
     */
    public String appsFlyerId;
    /**
     * Set only by init. It is the preference context and the fallback Context for startSdk and
     * session logging, so it is null if those paths run before init.
     */
    private Application appContext;
    // 是否开启AF事件上报开关
    public Boolean reportAfEvent;
    // 是否有待上报的次日启动事件
    private boolean pendingNextDay;
    // 延迟上报是否已结束
    private boolean delayDone = false;
    /**
     * Gates reportTimeLevel, reportRevenue and reportNextDayStart. startSdk sets it to
     * !delayEnabled, and only the two delay-ending paths later set it to true.
     */
    private boolean started = false;
    /**
     * Copied from init's argument before initAppsFlyer reads it; it picks the immediate or the
     * delayed start path.
     */
    private boolean delayEnabled = false;
    /**
     * Bound to the main looper, so the delayed-init timer and every id retry run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final static Object lock = new Object();
    // 最大重试次数
    private final int maxRetry = 10;
    // 重试次数下限
    private final int retryStart = 0;
    /**
     * Starts at maxRetry. That equality marks the first attempt, which runs without delay, and
     * each run lowers it by one.
     */
    private int retryCounter = maxRetry;
    /**
     * Cached AesCipher.decryptString result, computed on the first decryptId call and reused after
     * that.
     */
    private String encryptedId = null;
    private final String emptyPrefix = "";
    private final String defaultId = "0000000000000000";

    /**
     * 获取AppsFlyer Id，优先返回缓存值
     *
     * @return appsFlyerId标识符
     */
    private String fetchAppsFlyerId() {
        // The preference cache is read first. Only when it is empty is the SDK asked and its
        // answer written back, so an empty answer is queried again on the next call.
        appsFlyerId = getPrefs()
                .getString(appContext, AppsFlyerID, "");
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getPrefs().setString(appContext, AppsFlyerID, appsFlyerId);
            log(appsFlyerId + "");
        }
        return appsFlyerId;
    }

    /**
     * 设置app卸载时的devicetoken
     *
     * @param refreshedToken deviceToken
     */
    public void updateUninstallToken(String refreshedToken) {
        logInfo("updateServerUninstallToken：" + refreshedToken);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), refreshedToken);
    }

    /**
     * 上报Apsflyer时长事件
     *
     * @param minute 时长级别
     */
    public void reportTimeLevel(int minute) {
        // Unlike the next-day event, a time level reported while the delay is still active is
        // dropped rather than queued.
        if (!started) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        UserApp ctx = UserApp.curApp();
        // Two AppsFlyer events go out: af_level_achieved with af_level set to the minute, and a
        // named event. For minute 30 the second one is "time_level_30", and it is mirrored to
        // CGameCallback with an empty bundle.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", minute);
        trackEvent(ctx, "af_level_achieved", eventValues);

        String event = "time_level_" + minute;
        trackEventName(ctx, event);
        CGameCallback.logEvent(event, new Bundle());
        log("上报给AF服务器时长事件级：" + minute);
    }

    /**
     * 获取单例实例
     *
     * @return appsflyerManager实例
     */
    public static AppsFlyerManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two racing
        // threads from each creating one. The monitor is lock's class object, not lock itself.
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发送通用业务事件
     *
     * @param ctx       上下文
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public void trackEvent(Context ctx, final String eventName, Map<String, Object> params) {
        // With a null context the method only logs, so no event is sent and no af_callback
        // follows.
        if (ctx == null) {
            log("AF事件上报,ctx为空");
            return;
        }
        // The listener turns the SDK result into an af_callback event with type send_event, but
        // only when the online switch is on. The error code goes in as text and is parsed back to
        // an int in sendCallbackEvent.
        AppsFlyerLib.getInstance().logEvent(ctx, eventName, params, new AppsFlyerRequestListener() {
            @Override
            public void onError(int i, @NonNull String s) {
                if (isReportEnabled(AppsFlyerManager.this))
                    trackCallback(AppsFlyerManager.this, "send_event", "fail", eventName, "" + i, s);
            }

            @Override
            public void onSuccess() {
                if (isReportEnabled(AppsFlyerManager.this))
                    trackCallback(AppsFlyerManager.this, "send_event", "success", eventName, null, null);
            }
        });
        // This log runs as soon as logEvent is called, before either listener method fires, so it
        // does not show that the send worked.
        log("" + eventName + (params != null ? ",param" + params.toString() : ""));
    }

    private void configureConsent() {
        // Outside foreign regions nothing consent-related is set, and the SDK keeps its own
        // defaults.
        if (!RegionUtil.isForeign()) {
            log("local is not in foreign,return !");
            return;
        } else {
            // With TCF enabled the SDK is told to read TCF data itself, and no manual consent
            // object is set.
            if (ConsentHelper.isTcfEnabled()) {
                AppsFlyerLib.getInstance().enableTCFDataCollection(true);
            } else {
                // 按是否处于 EEA 设置数据使用与广告个性化的同意状态
                AppsFlyerConsent afc;
                // EEA users get GDPR consent built from the two stored consent flags. Everyone
                // else gets the non-GDPR consent object.
                if (ConsentHelper.isInEea()) {
                    boolean hasConsentForDataUsage = ConsentHelper.hasDataUsageConsent(UserApp.curApp());
                    boolean hasConsentForAdsPersonalization = ConsentHelper.hasAdsPersonalizationConsent(UserApp.curApp());
                    log("In eea hasConsentForDataUsage = " + hasConsentForDataUsage + ", hasConsentForAdsPersonalization = " + hasConsentForAdsPersonalization);
                    afc = AppsFlyerConsent.forGDPRUser(hasConsentForDataUsage, hasConsentForAdsPersonalization);
                } else {
                    log("Not in eea hasConsentForDataUsage ");
                    afc = AppsFlyerConsent.forNonGDPRUser();
                }
                AppsFlyerLib.getInstance().setConsentData(afc);
            }
        }
    }

    /**
     * Also used for the "AppsFlyer init success" message, so that message goes through
     * ChannelLog.error.
     */
    public static void logError(String msg) {
        ChannelLog.error("COM-AppsFlyerProvider", msg);
    }

    /**
     * 设置设备器唯一标识
     *
     */
    public void collectDeviceIds() {
        // 获取当前渠道
        String channel = ChannelUtil.getInstance().getChannel();
        // For a null channel or any channel containing "google" it returns early, leaving the
        // SDK's automatic IMEI and Android ID collection as it was.
        if (channel == null || channel.contains("google")) return;
        // 关闭 SDK 自动采集 IMEI 与 AndroidID，改为手动设置
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
        AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
        // OAID collection is enabled only from API level 29 upward.
        if (Build.VERSION.SDK_INT > 28) {
            AppsFlyerLib.getInstance().setCollectOaid(true);
        }
    }

    /**
     * 上报指定名称的事件
     *
     * @param ctx       上下文
     * @param eventName 事件名称
     */
    public void trackEventName(Context ctx, String eventName) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // The named event carries a single entry whose value is 1.
        eventValues.put("", 1);
        trackEvent(ctx, eventName, eventValues);
    }

    /**
     * 核心方法 初始化AF
     *
     * @param ctx 上下文
     */
    public void initAppsFlyer(Application ctx) {
        logInfo("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        // The dev key comes from pay config "APPSFLYER_ID", with decryptId's result as the
        // default. An empty config value also falls back to decryptId.
        String key = PayConfigReader.getStringConfig("APPSFLYER_ID", decryptId(""));
        if (TextUtils.isEmpty(key)) {
            key = decryptId("");
        }
        if (!TextUtils.isEmpty("")) {
            ChannelLog.info("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", "");
        } else {
            ChannelLog.info("COM-AppsFlyerProvider", "Default af route host make effects!");
        }
        // init comes first with no conversion listener. The device-id and log settings after it,
        // and startSdk at the end, apply to this initialized SDK.
        AppsFlyerLib.getInstance().init(key, null, ctx);
        collectDeviceIds();
        boolean isDebug = UserApp.isDebugVersion() || ChannelLog.isDebugEnabled();
        // Verbose SDK logging is turned on for debug builds or when channel debug logging is
        // enabled.
        if (isDebug) {
            log("");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // waitForCustomerUserId holds the launch report until a customer id is supplied. Outside
        // foreign regions a 240000 ms (4 minute) timer ends the delay unless delayDone shows it
        // already ended. In foreign regions only triggerDelayedReport ends it.
        if (delayEnabled) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            boolean inForeign = RegionUtil.isForeign();
            if (!inForeign) {
                handler.postDelayed(() -> {
                    if (!delayDone) {
                        onDelayedInit();
                    }
                }, 240000);
            }
        } else {
            // In immediate mode, consent and the customer id, built as device id + "|" + the Umeng
            // app key, are set before startSdk sends the launch.
            configureConsent();
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId() + "|" + ChannelIds.getInstance().getUmengAppKey());
            logError("AppsFlyer init success");
        }
        // Set before startSdk so that a second init call is rejected even while start is still
        // pending.
        initialized = true;
        startSdk();
    }

    private void onDelayedInit() {
        // The flags are set before reportNextDayIfPending so the replayed next-day event passes
        // the started check. setCustomerIdAndLogSession supplies the held customer id, built from
        // getUniqueId(false), and sends the session.
        started = true;
        delayDone = true;
        logInfo("延时上报结束");
        configureConsent();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getUniqueId(false)+"|"+ ChannelIds.getInstance().getUmengAppKey(), appContext);
        logError("AppsFlyer init success");
        reportNextDayIfPending();
    }

    public static void log(String msg) {
        logInfo(msg);
    }

    public static void logInfo(String msg) {
        ChannelLog.info("COM-AppsFlyerProvider", msg);
    }

    /**
     * The first run starts at once, and later runs wait 30000 ms. For example, the counter goes 10
     * → 9 on the first fetch, and rescheduling stops when an id is found or the counter reaches 0.
     * That allows at most ten fetches over about 270 seconds.
     */
    private void scheduleIdRetry() {
        // 如果首次进入（retryCount=maxRetry），不用延迟立即执行，否则30秒延迟
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCounter);
                // 若当前id为空，再进行次数重试-如果当前有，即结束当前重试
                fetchAppsFlyerId();
                retryCounter--;
                if (TextUtils.isEmpty(AppsFlyerManager.this.appsFlyerId) && retryCounter > retryStart) {
                    scheduleIdRetry();
                }
            }

        }, retryCounter == maxRetry ? 0 : 30000);
    }

    private SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Computed once from the online config "report_af_event_state", where any non-zero value
     * enables reporting, then cached. Later config changes are not seen unless the public field is
     * reset to null.
     */
    private boolean isReportAfEventEnabled() {
        if (reportAfEvent == null) {
            int result = EncodeUtil.toInt(
                    OnlineConfigHelper.getOnlineConfigParams("report_af_event_state"), 0);
            reportAfEvent = result != 0;
        }
        return reportAfEvent;
    }

    /**
     * Empty fields are left out. errotype must parse as an int, and a value that does not parse is
     * dropped after its stack trace is printed. Messages over 200 characters keep their first 198,
     * so a 250-character message becomes 198 while one of exactly 200 stays whole.
     */
    private void sendCallbackEvent(String type, String status, String name, String errotype, String error_msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (!TextUtils.isEmpty(status))
            params.put("status", status);
        if (!TextUtils.isEmpty(name))
            params.put("name", name);
        if (!TextUtils.isEmpty(errotype)) {
            try {
                params.put("errotype", Integer.parseInt(errotype));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(error_msg)) {
            params.put("error_msg",
                    error_msg.length() > 200 ? error_msg.substring(0, 198) : error_msg);
        }
        AnalyticsEvents.logEventWithParamsCount("af_callback", params, 1);
    }

    private boolean isReportEnabled(AppsFlyerManager appsFlyerManager) {
        return appsFlyerManager.isReportAfEventEnabled();
    }

    private void trackCallback(AppsFlyerManager appsFlyerManager, String type, String status, String name, String errotype, String error_msg) {
        appsFlyerManager.sendCallbackEvent(type, status, name, errotype, error_msg);
    }

    public void triggerDelayedReport() {
        log("调用主动触发延时");
        // It does nothing when delay mode is off or the delay has already ended. Because it sets
        // delayDone, a pending 240-second timer does nothing when it fires.
        if (!delayEnabled || delayDone) {
            log("主动触发延时结束失败...delayReport.>" + delayEnabled+"<....isDelayDone>"+delayDone);
            return;
        }
        // The same steps as onDelayedInit, except that started and delayDone are set after the
        // session call rather than before it.
        configureConsent();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getUniqueId(false)+"|"+ ChannelIds.getInstance().getUmengAppKey(), appContext);
        started = true;
        delayDone = true;
        log("主动触发延时结束....");
        logError("AppsFlyer init success");
        reportNextDayIfPending();
    }

    private void reportNextDayIfPending() {
        if (pendingNextDay) {
            reportNextDayStart(UserApp.curApp());
        }
    }

    private void startSdk() {
        // The current activity context is preferred, and the application context is used when the
        // tracker has none.
        Context ctx = ActivityTracker.getInstance().getCurrentContext();
        Context c = ctx == null ? appContext : ctx;
        // Both callbacks start the id retry, so the AppsFlyer UID is fetched whether start
        // succeeded or failed. Each result is also reported as track_init, without checking the
        // online switch.
        AppsFlyerLib.getInstance().start(c, null, new AppsFlyerRequestListener() {
            @Override
            public void onError(int i, @NonNull String s) {
                trackCallback(AppsFlyerManager.this, "track_init", "fail", null, "" + i, s);
                scheduleIdRetry();
            }

            @Override
            public void onSuccess() {
                trackCallback(AppsFlyerManager.this, "track_init", "success", null, null, null);
                scheduleIdRetry();
            }
        });
        // Immediate mode opens reporting right away, while delay mode keeps it closed until a
        // delay-ending path runs.
        started = !delayEnabled;
    }

    /**
     * 上报收入统计
     *
     * @param ctx         上下文
     * @param price       金额
     * @param contentType 内容类型
     * @param contentId   内容Id
     * @param currency    货币类型
     */
    public void reportRevenue(Context ctx, Float price, String contentType, String contentId, String currency) {
        // Revenue reported during the delay is dropped, not queued.
        if (!started) {
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        // The proportion is looked up in order: online config "revenue_proportion" (where -1 means
        // absent), then pay config, then 0.7. With neither config present, a price of 10.0 gives
        // af_revenue 7.0.
        float proportion = EncodeUtil.toFloat(OnlineConfigHelper.getOnlineConfigParams("revenue_proportion"), -1);
        if (proportion == -1) {
            String uprProportion = PayConfigReader.getStringConfig("revenue_proportion", null);

            if (uprProportion != null)
                try {
                    proportion = Float.parseFloat(uprProportion);
                } catch (NumberFormatException e) {
                    proportion = 0.7f;
                }
            else
                proportion = 0.7f;
        }
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", price * proportion);
        eventValues.put("af_content_type", contentType);
        eventValues.put("af_content_id", contentId);
        eventValues.put("af_currency", currency);
        trackEvent(ctx, "in_app_purchase", eventValues);
        logInfo("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + price + "," + proportion + "," + currency + ";");
    }

    /**
     * 记录用户时长日志
     * @param millis    time millis
     */
    public void logUsageTime(Long millis, int minute) {
        logInfo("AF获取用户时长：" + millis);
    }

    /**
     * 上报第 1~7 天的启动事件
     *
     * @param ctx 上下文
     */
    public void reportNextDayStart(Context ctx) {
        // While the delay is active the request is only remembered in pendingNextDay, and a
        // delay-ending path replays it.
        if (!started) {
            pendingNextDay = true;
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        pendingNextDay = false;
        // For launch day 3 the flag key is "common_3_day" and the event is "day_3_start". The flag
        // is written only after sending, so each day from 1 to 7 is reported once. Days outside
        // that range are only logged and no flag is written.
        int enterCount = LaunchTracker.getInstance().getLaunchDays(ctx);
        String key = "common_" + enterCount + "_day";
        String cache = getPrefs().getString(appContext, key, String.valueOf(false));
        if (EncodeUtil.toBoolean(cache)) {
            log(enterCount + "日留存已经上报");
            return;
        }
        if (enterCount >= 1 && enterCount <= 7) {
            String event = "day_" + enterCount + "_start";
            trackEventName(ctx, event);
            CGameCallback.logEvent(event, new Bundle());
            getPrefs().setString(appContext, key, String.valueOf(true));
        } else {
            log("" + enterCount + "天打开，不用上报");
        }

    }

    //初始化AF入口
    public void init(Application app, boolean delay) {
        // A repeated call returns before touching delayEnabled or appContext, so the first call's
        // settings stay.
        if (initialized) {
            log("已经初始化AF直接返回");
            return;
        }
        // Both fields are stored before initAppsFlyer because it reads delayEnabled, and startSdk
        // may fall back to appContext.
        this.delayEnabled = delay;
        appContext = app;
        logInfo("AppsFlyer init begin ,是否延时:" + delay);
        initAppsFlyer(app);
    }

    /**
     * The argument is turned into bytes by ChannelSampler.toBytes and decrypted with the cached
     * encryptedId. Any exception is printed and an empty string is returned, which initAppsFlyer
     * treats as a missing key.
     */
    public String decryptId(String ack) {
        try {
            if (TextUtils.isEmpty(encryptedId)) {
                encryptedId = AesCipher.decryptString(emptyPrefix, defaultId, null);
            }
            byte[] decrypted = AesCipher.decrypt(
                    ChannelSampler.toBytes(ack), encryptedId, defaultId
            );
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
