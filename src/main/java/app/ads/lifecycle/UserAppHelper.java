/*
 * A singleton that captures the Application from UserAppEnv when it is first built, then uses it
 * to start global services, track startup tasks and hold process-wide flags. initServices starts
 * config storage, thread monitoring, channel data, startup and permission setup and Volley
 * encryption. It then installs a Volley interceptor that forwards each request event to
 * DogMonitorService. Startup tasks flow through registerTask, markTaskDone and allTasksDone;
 * one-off tasks are saved in shared preferences so they stay done across launches. The static
 * flags appStarted, appExiting and initialized are shared by the whole process, and the many
 * deprecated static methods delegate to other services.
 */
package app.ads.lifecycle;

import app.ads.core.AdsController;
import app.ads.core.AnalyticsEvents;
import app.ads.core.ChannelIds;
import app.ads.core.ChannelLog;
import app.ads.core.ChannelSampler;
import app.ads.core.ChannelUtil;
import app.ads.core.DeviceIdProvider;
import app.ads.core.ErrorReporter;
import core.FileUriHelper;
import app.ads.core.PrivacyChecker;
import core.ReportSaver;
import core.SessionTracker;
import app.codec.XorDecoder;
import init.StartupInitializer;
import threadcallback.MonitorCallback;
import monitor.DogMonitorService;
import monitor.MonitorReporter;
import permission.PermissionInitializer;
import app.storage.AppContextLogger;
import threads.ThreadMonitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.UserAppEnv;
import com.common.common.AppType;
import com.common.common.StatisticsHelper;
import com.common.common.store.CMStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 用户应用助手类
 *
 * 负责全局服务初始化、应用状态记录、启动任务管理以及各种基础功能封装。
 * 通过双重检查锁定获取单例。
 */
public class UserAppHelper {
    /** 初始化标志 - 标识整个组件是否完成初始化 */
    private static boolean initialized = false;

    /** 单例实例 - 全局唯一的UserAppHelper实例 */
    private static volatile UserAppHelper instance;

    /** 应用上下文 - 通过getAppMain()获取的全局应用引用 */
    private Application application = (Application) UserAppEnv.getAppMain();

    /**
     * Private and never assigned after construction in this class, so isEnabled returns true.
     */
    private boolean enabled = true;

    private boolean pending = false;

    /** 当前上下文 - 由attachContext设置 */
    public Context context = null;

    /** 应用启动标志 - 标识是否已记录过应用启动 */
    public static boolean appStarted = false;

    /** 应用退出标志 - 标识应用是否正在退出 */
    public static boolean appExiting = false;

    /** 前台状态标志 - 标识应用是否在前台运行 */
    public boolean inForeground;

    /** 当前Activity名称 */
    public static String currentActivityName = "";

    /**
     * Public static with no assignment in this class; it stays null until other code sets it.
     */
    public static String appChannel;

    private List<TaskCallback> taskCallbacks;

    /** 启动任务映射表 - 存储各个启动任务的完成状态 */
    private Map<String, Boolean> startupTasks = new HashMap<>();

    /** 恢复标志 - 标识应用信息是否已恢复 */
    public boolean restored = false;

    /**
     * 启动任务完成回调接口
     */
    public interface TaskCallback {
        /**
         * 任务完成回调方法
         */
        void onComplete();
    }

    /**
     * 获取全局应用上下文
     *
     * @return Application 应用上下文
     */
    public static Application getApplication() {
        // Calling getInstance builds the singleton if needed. The value returned is whatever
        // UserAppEnv.getAppMain() gave at construction time, and it is not refreshed later.
        return getInstance().application;
    }

    /**
     * 获取单例实例 - 线程安全
     *
     * 使用双重检查锁定模式（Double-Checked Locking）确保：
     * 1. 首次调用时创建实例
     * 2. 后续调用直接返回已创建的实例
     * 3. 多线程安全
     */
    public static UserAppHelper getInstance() {
        // The outer check avoids locking once the instance exists. Because the field is volatile,
        // another thread cannot see a partly built instance between the two checks.
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化应用所有子服务
     *
     * 依次初始化CMStore、线程监控、渠道信息、启动配置、权限、
     * Volley加密参数，并注册Volley网络请求拦截器。
     */
    public void initServices() {
        // The steps run in order on the caller's thread. The encryption data reaches
        // VolleySingleton before the interceptor is registered.
        initCmStore(application);
        initThreadMonitor();
        ChannelUtil.getInstance().init(application);
        StartupInitializer.init();
        PermissionInitializer.init(application);
        initVolleyEncryption();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public void networkOnCodeFail(String channel, String req, String url, String redirect, int errorCode, String message) {
                // TextUtils.isEmpty is true for both null and "", so DogMonitorService never
                // receives a null message in any of these callbacks.
                if (TextUtils.isEmpty(message)) {
                    message = "";
                }
                // The argument order changes here: the message is passed before req and url.
                DogMonitorService.getInstance().onCodeFail(channel, message, req, url, redirect, errorCode);
            }

            @Override
            public void networkOnFail(String channel, String req, String url, int costTime, String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "";
                }
                DogMonitorService.getInstance().onFail(channel, errorMsg, req, url, costTime);
            }

            @Override
            public void networkOnStart(String channel, String req, String url) {
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                DogMonitorService.getInstance().onStart(channel, url, req);
            }

            @Override
            public void networkOnSuccess(String channel, String req, int costTime, String url) {
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                DogMonitorService.getInstance().onSuccess(channel, url, req, costTime);
            }

            @Override
            public void networkOnTimeoutFail(String channel, String req, String url, int costTime, String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "";
                }
                // Unlike the other failure callbacks, this one does not forward req.
                DogMonitorService.getInstance().onTimeoutFail(channel, errorMsg, url, costTime);
            }

            @Override
            public boolean isRequestOnIntercept(String channel, String req) {
                boolean intercept = false;
                // When the monitor is disabled, no request is intercepted. Otherwise, requests
                // whose req name is in the whitelist are intercepted.
                if (DogMonitorService.getInstance().isEnabled()) {
                    List<String> interceptReqList = DogMonitorService.getInstance().getWhitelist();
                    // A "remotecfg" request whose channel value contains "appUpgrade" is never
                    // intercepted, even if whitelisted. Any other "remotecfg" request falls
                    // through to the whitelist check.
                    if (req != null && req.equals("remotecfg")) {
                        ChannelLog.info("COM-UserAppHelper", "CONFIG URL = " + channel);
                        if (channel.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    if (req != null && interceptReqList.contains(req)) {
                        intercept = true;
                    }
                }
                return intercept;
            }

            @Override
            public boolean isNetworkReachable() {
                // Always reports the network as reachable, so Volley never sees it as down through
                // this hook.
                return true;
            }
        });
    }

    /**
     * 初始化配置管理服务
     *
     * 向CMStore提供上下文、调试开关和日志输出。
     */
    private void initCmStore(Context context) {
        CMStore.init(context, new AppContextLogger() {
            @Override
            public boolean isEnabled() {
                // isEnabled and log both read AppStoreConfig.debugFlag at call time, so changing
                // the flag later switches CMStore logging on or off.
                return UserAppHelper.isDebugMode();
            }

            @Override
            public Context getContext() {
                // Returns the context passed to initCmStore, which initServices supplies as the
                // captured Application.
                return context;
            }

            @Override
            public void log(String logTag, String logMessage) {
                if (UserAppHelper.isDebugMode()) {
                    Log.i(logTag, logMessage);
                }
            }
        });
    }

    /**
     * 初始化线程监控服务
     *
     * 线程信息通过MonitorReporter上报，日志转发到ChannelLog。
     */
    private void initThreadMonitor() {
        // The debug flag is read once at start, so later changes to it do not reach ThreadMonitor
        // through this call.
        ThreadMonitor.start(isDebugMode(), "0", new MonitorCallback() {
            @Override
            public void onInfo(HashMap<String, Object> map) {
                // Each thread-info map is reported under the event name "cmwm_thread_info".
                MonitorReporter.report("cmwm_thread_info", map);
            }

            @Override
            public void onLog(String tag, String log) {
                ChannelLog.info(tag, log);
            }
        });
    }

    /**
     * 初始化Volley网络加密配置
     *
     * 从配置类读取APISIX相关参数并传给VolleySingleton。
     */
    private void initVolleyEncryption() {
        // Each parameter falls back to "" when the config class or field is missing.
        VolleySingleton.initEncryptionData(PayConfigReader.getStringConfig("APISIX_APPID", ""),
                PayConfigReader.getStringConfig("APISIX_KEY", ""),
                PayConfigReader.getStringConfig("APISIX_PUBLIC_KEY", ""));
    }

    public static boolean isPayEnabled() {
        if (ChannelUtil.getInstance().getChannel().contains("")) {
            return PayConfigReader.getBooleanConfig("", false);
        }
        return false;
    }

    /**
     * 标记初始化完成
     */
    public static void markInitialized() {
        // A static flag for the whole process; nothing in this class clears it once set.
        initialized = true;
    }

    /**
     * 查询初始化状态
     *
     * @return boolean 初始化是否完成
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取启用状态
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 查询应用是否正在退出；应用上下文不存在时视为正在退出
     */
    public static boolean isAppExiting() {
        // Treats a missing Application as an exit in progress, so callers can skip work when there
        // is no application.
        Application app = getApplication();
        if (app == null) {
            return true;
        }
        // Set to true only by exitApp and cleared only by resetExitState.
        return appExiting;
    }

    /**
     * 清除应用退出标志
     */
    public void resetExitState() {
        // Clears only the flag; it does not undo anything else exitApp did.
        appExiting = false;
    }

    /**
     * 登记启动任务
     *
     * 非每次启动的任务从本地存储读取已完成状态，否则初始为未完成。
     *
     * @param moduleName 任务名称，用于标识和日志
     * @param runAlways  是否每次启动都执行此任务
     */
    public void registerTask(String moduleName, boolean runAlways) {
        boolean isDone = false;
        // Tasks that run every launch always start unfinished. One-off tasks take their saved
        // state, stored under the XorDecoder result followed by the module name.
        if (!runAlways) {
            isDone = SharedPreferencesUtil.getInstance().getBoolean(getApplication(),
                    XorDecoder.xorDecode(new byte[]{}, new byte[]{}) + moduleName, false);
        }
        // Registering the same name again overwrites its entry, so an always-run task already
        // marked done becomes unfinished again.
        startupTasks.put(moduleName, isDone);
        logMessage("COM-UserAppHelper", "" + moduleName +
                ",是否每次启动任务:" + runAlways + "" + isDone + ")");
    }

    /**
     * 标记任务完成
     *
     * 功能：
     * 1. 更新任务状态为完成
     * 2. 对于非每次启动的任务，持久化完成状态
     * 3. 记录完成日志
     *
     * @param moduleName 任务名称
     * @param runAlways  是否每次启动都执行
     */
    public void markTaskDone(String moduleName, boolean runAlways) {
        // If a task is already done, the method returns with no write and no log. A name that was
        // never registered is added directly as done.
        if (startupTasks.containsKey(moduleName)) {
            Boolean status = startupTasks.get(moduleName);
            if (status) {
                return;
            }
        }
        startupTasks.put(moduleName, true);

        // Saving depends on the runAlways passed here, not on the value used at registration. It
        // uses the same key that registerTask reads, so on the next launch registerTask("ads",
        // false) starts "ads" as done.
        if (!runAlways) {
            SharedPreferencesUtil.getInstance().setBoolean(getApplication(),
                    XorDecoder.xorDecode(new byte[]{}, new byte[]{}) + moduleName, true);
        }
        logMessage("COM-UserAppHelper", "启动任务通知完成(任务名称:" + moduleName + ",是否每次启动任务:" + runAlways + ")");
    }

    /**
     * 检查所有启动任务是否完成
     *
     * @return boolean 所有任务是否都已完成
     */
    public boolean allTasksDone() {
        // With no registered tasks, startup counts as complete.
        if (startupTasks.size() == 0) {
            logMessage("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }

        Set<Map.Entry<String, Boolean>> entries = startupTasks.entrySet();
        Iterator<Map.Entry<String, Boolean>> iterator = entries.iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Boolean> entry = iterator.next();

            // Returns at the first unfinished entry. HashMap order is unspecified, so which task
            // name gets logged can vary.
            if (entry.getValue() == null || !entry.getValue()) {
                if (entry.getKey() != null) {
                    logMessage("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 通知所有任务回调完成
     */
    public void notifyTaskCallbacks() {
        // A null list or null entries are skipped. Callbacks run in list order on the caller's
        // thread.
        if (taskCallbacks != null) {
            for (TaskCallback callback : taskCallbacks) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * 应用退出
     *
     * 释放资源、上报关闭事件、设置退出标志、结束本应用进程并退出虚拟机。
     */
    public void exitApp() {
        // 打印退出信息
        logInfo("app exit..");
        // 释放资源
        getInstance().releaseResources();
        // First resources are released, close events sent and the analytics cache cleared, while
        // the process is still alive. Then appExiting is raised so any code still running sees the
        // exit, and matching processes are killed. When this runs in the main process, whose name
        // is normally the package name, killAppProcesses ends the process itself, so System.exit
        // runs only if that kill did not happen.
        StatisticsHelper.onEvent("app", "app_close");
        StatisticsHelper.onNewEvent("app_close");
        AnalyticsEvents.clearCache(getApplication());

        // 设置应用退出标识位
        appExiting = true;
        // 结束本应用的所有进程
        killAppProcesses(getApplication());
        // 真正退出
        System.exit(0);
    }

    /**
     * 释放应用资源
     */
    public void releaseResources() {
        // Hands the Application to SessionTracker for release.
        SessionTracker.getInstance().release(getApplication());
    }

    /**
     * 杀死应用进程
     *
     * 查找进程名与包名相同的运行中进程，并逐个杀死。
     */
    public static void killAppProcesses(Context context) {
        // A null context does nothing. Any exception from the system service is printed and
        // swallowed.
        if (context != null) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcessList = manager.getRunningAppProcesses();
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
                // A null or empty process list leaves the iterator null, so nothing is killed.
                if (appProcessList != null && !appProcessList.isEmpty()) {
                    iterator = appProcessList.iterator();
                }
                if (iterator != null) {
                    List<Integer> pidList = new ArrayList<>();
                    String currentAppProcessName = context.getPackageName();
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo next = iterator.next();
                        // Only an exact name match counts. A process named "pkg:remote" does not
                        // match the package "pkg" and survives.
                        if (next.processName.equals(currentAppProcessName)) {
                            pidList.add(next.pid);
                        }
                    }
                    Iterator<Integer> pids = pidList.iterator();
                    while(pids.hasNext()){
                        int pid = pids.next();
                        // A pid of 0 is skipped. Pids are gathered first and killed afterwards, so
                        // the list is not walked while processes are being killed.
                        if (pid != 0) {
                            ChannelLog.info("COM-BaseActivity", "killProcess：" + pid);
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前上下文
     *
     * @return Context 最近一次绑定的上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 绑定上下文，首次调用时记录应用启动
     */
    public void attachContext(Context context) {
        // appStarted is static, so "app started..." is logged once per process, however many times
        // this is called.
        if (!appStarted) {
            logInfo("app started...");
            appStarted = true;
        }

        // Replaced on every call, so getContext returns the most recently attached context.
        this.context = context;
    }

    /**
     * 记录当前Activity的类名
     */
    public void setCurrentActivity(Activity activity) {
        if (activity != null) {
            // A null activity keeps the previous name. The stored value is the fully qualified
            // class name.
            currentActivityName = activity.getClass().getName();
        }
    }

    /**
     * 查询应用是否在前台
     *
     * @return boolean 应用是否在前台运行
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * 设置前台状态
     */
    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /**
     * 获取渠道标识
     */
    @Deprecated
    public static String getChannel() {
        return SessionTracker.getInstance().getChannelName();
    }

    /**
     * 返回ChannelUtil的getFriendChannel结果
     */
    @Deprecated
    public static String getAppSecret() {
        return ChannelUtil.getInstance().getFriendChannel();
    }

    /**
     * 返回ChannelUtil的渠道
     */
    @Deprecated
    public static String getPublicKey() {
        // Makes the same call as getAppKey, so both return identical values.
        return ChannelUtil.getInstance().getChannel();
    }

    /**
     * 返回ChannelUtil的渠道
     */
    @Deprecated
    public static String getAppKey() {
        return ChannelUtil.getInstance().getChannel();
    }

    /**
     * 获取设备信息
     */
    @Deprecated
    public static String getDeviceInfo(boolean isLog) {
        return DevicesUtils.getDeviceInfo(isLog);
    }

    /**
     * Delegates directly to DevicesUtils with the given context, not the captured Application.
     */
    public static String getDeviceId(Context context) {
        return DevicesUtils.getDeviceId(context);
    }

    /**
     * 获取设备IMEI号
     */
    @Deprecated
    public static String getImei() {
        return DevicesUtils.getImei();
    }

    /**
     * 获取设备型号
     */
    @Deprecated
    public static String getDeviceModel() {
        return DevicesUtils.getDeviceModel();
    }

    /**
     * 获取Android ID
     */
    @Deprecated
    public static String getAndroidId(Context context) {
        return DevicesUtils.getAndroidId(context);
    }

    @Deprecated
    public static String getOperatorName(Context context) {
        return DeviceIdProvider.getInstance().getOperatorName(context);
    }

    /**
     * 获取MAC地址
     */
    @Deprecated
    public static String getMacAddress(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    /**
     * 获取当前网络类型
     */
    @Deprecated
    public static String getNetworkName() {
        return ChannelSampler.queryNetworkName(getApplication());
    }

    /**
     * 获取安装时间戳
     */
    @Deprecated
    public static long getInstallTime() {
        return PrivacyChecker.getInstance().getInstallTime(getApplication());
    }

    /**
     * 查询是否为模拟器
     */
    @Deprecated
    public static boolean isEmulator() {
        return DevicesUtils.isEmulator();
    }

    /**
     * 获取进程名
     */
    @Deprecated
    public static String getProcessName(Context context) {
        return ChannelSampler.getProcessName(context);
    }

    /**
     * 记录事件
     *
     * @param event 事件名称
     */
    @Deprecated
    public static void recordEvent(String event) {
        SessionTracker.getInstance().trackEvent(event);
    }

    /**
     * 处理外部Intent
     *
     * @param intent 外部传入的Intent对象
     */
    @Deprecated
    public static void handleIntent(Intent intent) {
        SessionTracker.getInstance().dispatchIntent(intent);
    }

    /**
     * 获取当前调试等级，未设置时为-2
     *
     * @return int 调试等级
     */
    public static int getDebugLevel() {
        // setDebugLevel writes under the same XorDecoder-derived key. The default of -2 is
        // returned only when nothing has been stored.
        String key = XorDecoder.xorDecode(new byte[]{}, new byte[]{});
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), key, -2);
    }

    /**
     * 设置调试等级
     */
    public static void setDebugLevel(int i) {
        String key = XorDecoder.xorDecode(new byte[]{}, new byte[]{});
        putSharedInt(key, i);
    }

    /**
     * Reads AppStoreConfig.debugFlag, not the stored debug level. setDebugLevel and setDebugMode
     * do not change the result.
     */
    public static boolean isDebugMode() {
        return AppStoreConfig.debugFlag;
    }

    /**
     * Traced by input: i == 1 returns the stored "COM-game-debug" value, which can be any int and
     * defaults to 0.
     */
    public static int checkDebugStatic(int i) {
        int result = 1;
        if (i != 1) {
            // For i == 3 the result stays 1 only if the stored value is 1 and ChannelLog debug is
            // enabled; with the value 1 but logging off it becomes 0. Every other i gives 0.
            if (i != 3 || getSharedInt("COM-game-debug", 0) != 1 || !ChannelLog.isDebugEnabled()) {
                result = 0;
            }
        } else {
            result = getSharedInt("COM-game-debug", 0);
        }
        ChannelLog.info("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + i + ",result:" + result);
        return result;
    }

    public static void setDebugStatic(int i) {
        ChannelLog.info("COM-UserAppHelper", "setAppDebugStatic---debug:" + i);
        // Writes the key that checkDebugStatic reads.
        putSharedInt("COM-game-debug", i);
    }

    @Deprecated
    public static void logInfo(String msg) {
        ChannelLog.info("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static void logMessage(String logTag, String msg) {
        ChannelLog.info(logTag, msg);
    }

    @Deprecated
    public static void logError(String msg) {
        ChannelLog.error("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static void setDebugMode(boolean debug) {
        // Affects only MonitorReporter; AppStoreConfig.debugFlag, which isDebugMode returns, stays
        // unchanged.
        MonitorReporter.setDebugMode(debug);
    }

    @Deprecated
    public static void setLogEnabled(boolean enabled) {
        // Switches logging through ChannelSampler, while isLogEnabled reads
        // ChannelLog.isDebugEnabled.
        ChannelSampler.applyLogEnabled(enabled);
    }

    @Deprecated
    public static boolean isLogEnabled() {
        return ChannelLog.isDebugEnabled();
    }

    @Deprecated
    public static void reportEvent(Context context, String event) {
        ErrorReporter.getInstance().reportEvent(context, event);
    }

    @Deprecated
    public static void reportError(String error) {
        ErrorReporter.getInstance().reportError(error);
    }

    @Deprecated
    public static void reportFlag(Context context, String type, boolean state) {
        ErrorReporter.getInstance().reportFlag(context, type, state);
    }

    @Deprecated
    public static void saveReport(Context context, String type, String report) {
        ReportSaver.getInstance().save(context, type, report);
    }

    @Deprecated
    public static Map<String, Object> getConfigMap(String key) {
        return SessionTracker.getInstance().getSessionData(key);
    }

    @Deprecated
    public static String getVersionName(Context context) {
        return FileUriHelper.getAppVersion(context);
    }

    @Deprecated
    public static List<Activity> getActivityStack() {
        return AdsController.getInstance(getApplication()).getActivityStack();
    }

    @Deprecated
    public static Activity getTopActivity() {
        return AdsController.getInstance(getApplication()).getTopActivity();
    }

    @Deprecated
    public static boolean hasActivities() {
        return AdsController.getInstance(getApplication()).hasActivities();
    }

    @Deprecated
    public static ExecutorService getExecutorService() {
        return ThreadMonitor.getExecutor();
    }

    @Deprecated
    public static String getDateFormat() {
        return DevicesUtils.getDateFormat();
    }

    @Deprecated
    public static String getDateString() {
        return ChannelSampler.getDateString();
    }

    @Deprecated
    public static int getSharedInt(String key, int defVal) {
        // Like every shared-preference helper below, this uses getApplication() as the context, so
        // it relies on the Application captured when the singleton was built.
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), key, defVal);
    }

    @Deprecated
    public static boolean getSharedBoolean(String key, boolean defVal) {
        return SharedPreferencesUtil.getInstance().getBoolean(getApplication(), key, defVal);
    }

    @Deprecated
    public static String getSharedString(String key, String defVal) {
        return SharedPreferencesUtil.getInstance().getString(getApplication(), key, defVal);
    }

    @Deprecated
    public static void putSharedInt(String key, int value) {
        // setDebugLevel writes through this helper, so both use the same preference storage.
        SharedPreferencesUtil.getInstance().setInt(getApplication(), key, value);
    }

    @Deprecated
    public static void putSharedBoolean(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(getApplication(), key, value);
    }

    @Deprecated
    public static void putSharedString(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(getApplication(), key, value);
    }

    @Deprecated
    public static int getFileVersion(Context context, File file) {
        return PrivacyChecker.getInstance().getFileVersion(context, file);
    }

    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return FileUriHelper.getFileUri(context, file);
    }

    /**
     * 是否已还原应用信息
     */
    public boolean isRestored() {
        return restored;
    }

    /**
     * 恢复应用信息
     */
    public void restoreAppInfo() {
        // Only the first call sets the flag and logs; nothing in this class resets it.
        if (!restored) {
            restored = true;
            logInfo("还原应用信息了");
        }
    }

    public static String getUserToken() {
        // Returns the app key held by ChannelIds, not a value tied to a user.
        return ChannelIds.getInstance().getUmengAppKey();
    }

    /** 在线参数下发的地区，未下发时为设备时区。 */
    public static String getZone(Context context) {
        // Uses the given context rather than the captured Application. Until "online_zone" is
        // stored, the device's default time-zone ID is returned.
        return SharedPreferencesUtil.getInstance().getString(context, "online_zone", java.util.TimeZone.getDefault().getID());
    }

    public static String getAppTypeName() {
        // Reads the shared static in AppStoreConfig, so the value reflects the latest setAppType
        // from anywhere in the process.
        return AppStoreConfig.currentAppType.name;
    }
    public static void setAppType(AppType appType) {
        // Replaces the app type for every reader of AppStoreConfig.currentAppType, with no
        // synchronization.
        AppStoreConfig.currentAppType = appType;
    }

}
