/*
 * A process-wide facade that builds one parameter cache, one listener notifier and one sync engine
 * together on first access. Reads go straight to the cache, while getConfig also hands the key to
 * the sync engine so that a matching pending event gets reported. Sync control and event flushing
 * pass through to RemoteConfigSync, and listener registration passes through to ResultNotifier.
 */
package app.onlineconfig;

import app.ads.lifecycle.UserAppHelper;

import app.ads.core.DebugSwitch;

import app.config.ConfigLoadListener;

import java.util.HashMap;

/**
 * 远程配置管理器（单例模式）。
 *
 * 作为配置同步的统一入口，提供配置获取、监听和事件上报功能。
 */
public class RemoteConfigManager {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile RemoteConfigManager instance;

    private final OnlineParamCache configStore;
    private final ResultNotifier notifier;
    private final RemoteConfigSync syncManager;

    /**
     * 私有构造函数，初始化所有依赖组件。
     */
    private RemoteConfigManager() {
        this.configStore = new OnlineParamCache();
        this.notifier = new ResultNotifier();

        // 初始化配置存储
        this.configStore.loadRequestHash();

        // 初始化同步管理器
        this.syncManager = new RemoteConfigSync(
                UserAppHelper.getApplication(),
                this.configStore,
                this.notifier
        );
    }

    /**
     * 获取单例实例（双重检查锁定）。
     *
     * @return RemoteConfigManager 单例实例
     */
    public static RemoteConfigManager getInstance() {
        // The unsynchronized check keeps later calls lock-free, and the second check inside the
        // lock stops two racing first callers from each building an instance.
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取请求哈希（Request Hash）。
     *
     * @return 请求哈希字符串
     */
    public String getRequestHash() {
        return this.configStore.getRequestHash();
    }

    /**
     * 清空所有事件监听器。
     */
    public void clearListeners() {
        this.notifier.clearListeners();
    }

    /**
     * 启动同步任务。
     */
    public void startSync() {
        this.syncManager.startSync();
    }

    /**
     * 获取所有已同步的参数。
     *
     * @return 参数键值对 Map
     */
    public HashMap<String, String> getAllParams() {
        HashMap<String, String> params = this.configStore.getParamsCopy();
        // The map is turned into a string only in debug mode, with newlines removed so it logs on
        // one line.
        if (DebugSwitch.isDebug()) {
            Logger.debug("Get merged all online config params = " + params.toString().replace("\n", ""));
        }
        return params;
    }

    /**
     * 获取缓存的线上参数数据。
     */
    public String getConfigValues() {
        return this.configStore.getCachedData();
    }

    /**
     * 检查缓存是否有效。
     *
     * @return 缓存有效返回 true，否则返回 false
     */
    public boolean isCacheValid() {
        // Returns the flag that RemoteConfigSync sets through markAbReady after a successful sync.
        return this.configStore.isAbReady();
    }

    /**
     * 添加配置加载成功监听器。
     *
     * @param listener 配置加载的监听器
     */
    public void addConfigSuccessListener(ConfigLoadListener listener) {
        this.notifier.addConfigSuccessListener(listener);
    }

    /**
     * 重置同步任务。
     *
     * @param force 是否强制重置（true 时即使正在运行也重置）
     * @return 重置成功返回 true，否则返回 false
     */
    public boolean resetSync(boolean force) {
        return this.syncManager.resetSync(force);
    }

    /**
     * 获取单个参数值。
     *
     * 获取指定 Key 的参数值，并上报埋点。
     *
     * @param key 参数 Key
     * @return 参数值
     */
    public String getConfig(String key) {
        String value = this.configStore.getAbValue(key);
        // Runs on every read, but reportPendingEvent returns early unless the key is an AB
        // parameter that has no retry counter yet, so a read starts a report only once per
        // counter.
        this.syncManager.reportPendingEvent(key);
        if (DebugSwitch.isDebug()) {
            Logger.debug("" + key + ", value:" + value);
        }
        return value;
    }

    /**
     * 移除配置加载监听器。
     *
     * @param listener 要移除的监听器
     */
    public void removeConfigSuccessListener(ConfigLoadListener listener) {
        this.notifier.removeConfigSuccessListener(listener);
    }

    /**
     * 报告缓存中的事件。
     *
     * 将本地缓存的事件上报到服务器。
     */
    public void reportCachedEvents() {
        this.syncManager.reportCachedEvents();
    }

    /**
     * 获取最后一次配置更新时间。
     */
    public long getLastUpdate() {
        return this.configStore.getCacheAge();
    }
}
