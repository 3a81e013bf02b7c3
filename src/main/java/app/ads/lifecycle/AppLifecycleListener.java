package app.ads.lifecycle;

/**
 * 应用前后台切换监听器接口
 */
public interface AppLifecycleListener {
    /**
     * 应用进入后台时回调
     */
    void onAppEnterBackground();

    /**
     * 应用进入前台时回调
     */
    void onAppEnterForeground();
}
