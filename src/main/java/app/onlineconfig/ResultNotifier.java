/*
 * Delivers the outcome of an online-config sync. notifyResult switches to the main thread. There
 * it calls each registered ConfigLoadListener when the state is not 0, then reports the state to
 * the game through GameCallbackHelper. The request id and run count are used only in log lines.
 */
package app.onlineconfig;

import android.os.Handler;
import android.os.Looper;

import app.callback.GameCallbackHelper;
import app.config.ConfigLoadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 同步结果的通知：配置加载监听器在主线程收到成功，游戏收到加载状态（0 失败，1 成功，2 使用缓存）。
 */
public class ResultNotifier {
    /**
     * Copy-on-write lets listeners be added or removed while a notification iterates, without a
     * ConcurrentModificationException.
     */
    private final List<ConfigLoadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String requestUuid;
    private volatile int runCount;

    public void addConfigSuccessListener(ConfigLoadListener listener) {
        // A null or already registered listener is ignored, so each one is called at most once per
        // result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConfigSuccessListener(ConfigLoadListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public void notifySyncStart() {
        OnlineParamUtil.logMessage("sync start");
    }

    public void notifySyncFailed() {
        OnlineParamUtil.logMessage("sync failed, request " + requestUuid + ", runs " + runCount);
    }

    public void notifyResult(int state) {
        OnlineParamUtil.logGameCallback("onlineParamLoadStateCallBack " + state + ", request " + requestUuid);
        // Listeners and the game callback run later on the main looper, in the order results were
        // posted.
        mainHandler.post(() -> {
            // State 0 means failure and skips the listeners; states 1 and 2 both count as loaded.
            if (state != 0) {
                for (ConfigLoadListener listener : listeners) {
                    listener.onLoaded();
                }
            }
            GameCallbackHelper.getInstance().onlineParamLoadStateCallBack(state);
        });
    }
}
