/*
 * Marks startup as done through UserAppHelper.markInitialized.
 */
package init;

import app.ads.lifecycle.UserAppHelper;

/**
 * 启动初始化完成标记。
 */
public class StartupInitializer {

    public static void init() {
        UserAppHelper.markInitialized();
    }
}
