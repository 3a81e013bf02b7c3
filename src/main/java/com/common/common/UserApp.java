/*
 * The Application subclass saves itself as the static instance. It then installs the QueuedWork
 * ANR hook, starts services, and registers module implementations in ConfigStore. Next it creates
 * the ads and lifecycle singletons. Finally it posts the online-config refresh and the UATT and
 * AppsFlyer setup to the main thread, so they run after onCreate returns. The static accessors
 * read the instance saved here.
 */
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
import app.core.OssUploaderImpl;
import app.oss.CGameCallback;
import app.router.ConfigStore;
import core.AppLifecycleMonitor;
import app.sensitive.SensitiveWordChecker;
import app.sensitive.ShareProviderImpl;
import com.common.route.oss.OSSProvider;
import com.common.route.redeem.RedeemProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;
import com.common.route.statistic.firebase.FIAMProvider;
import stubmodules.InAppMessagingStandIn;
import stubmodules.OssUploadStandIn;
import stubmodules.RedeemStandIn;
import uatt.UattFacade;

/**
 * 游戏应用：启动时初始化SDK。
 */
public class UserApp extends Application {
    /**
     * Null until onCreate runs, so curApp and isDebugVersion depend on it.
     */
    private static UserApp instance;

    public static UserApp curApp() {
        return instance;
    }

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static boolean isDebugVersion() {
        // False before onCreate; after that it tests the debuggable flag in the app's own
        // ApplicationInfo.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 登记各模块的提供者；不随源码提供的模块用替身。 */
    private void registerProviders() {
        // Each interface type holds one implementation, and registering the same type again
        // replaces it.
        ConfigStore providers = ConfigStore.getInstance();
        providers.registerProvider(OSSProvider.class, new OssUploaderImpl());
        providers.registerProvider(ShareProvider.class, new ShareProviderImpl());
        providers.registerProvider(SensitiveWordProvider.class, new SensitiveWordChecker());
        providers.registerProvider(CGameCallback.class, new OssUploadStandIn(this));
        providers.registerProvider(FIAMProvider.class, new InAppMessagingStandIn());
        providers.registerProvider(RedeemProvider.class, new RedeemStandIn());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup steps, so code they call can already reach the app through
        // curApp.
        instance = this;
        QueuedWorkAnrHook.install();
        UserAppHelper.getInstance().initServices();
        registerProviders();
        AdsController.getInstance(this);
        AppLifecycleMonitor.getInstance(this);
        // 启动完成后同步在线参数，初始化 UATT 配置与 AppsFlyer
        new Handler(Looper.getMainLooper()).post(() -> {
            AppConfig.refresh();
            UattFacade.init();
            AppsFlyerManager.getInstance().init(this, false);
        });
    }
}
