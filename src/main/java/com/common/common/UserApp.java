package com.common.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import app.ads.core.AdsController;
import app.ads.lifecycle.UserAppHelper;
import app.anr.QueuedWorkAnrHook;
import app.config.AppConfig;
import app.core.AppsFlyerManager;
import uatt.UattFacade;

/**
 * 游戏应用：启动时初始化SDK。
 */
public class UserApp extends Application {
    private static UserApp instance;

    public static UserApp curApp() {
        return instance;
    }

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static boolean isDebugVersion() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        QueuedWorkAnrHook.install();
        UserAppHelper.getInstance().initServices();
        AdsController.getInstance(this);
        // 启动完成后同步在线参数，初始化 UATT 配置与 AppsFlyer
        new Handler(Looper.getMainLooper()).post(() -> {
            AppConfig.refresh();
            UattFacade.init();
            AppsFlyerManager.getInstance().init2(this, false);
        });
    }
}
