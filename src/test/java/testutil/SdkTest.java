package testutil;

import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of tests that start the app: Robolectric makes a new UserApp for each test, so the SDK's
 * singletons, which live as long as the process, are dropped after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    private static final String[] SINGLETONS = {
            "app.ads.lifecycle.UserAppHelper", "app.ads.core.ChannelUtil", "app.ads.core.AdsController",
            "app.ads.core.ChannelIds", "app.ads.core.LaunchTracker", "app.onlineconfig.RemoteConfigManager",
            "app.callback.GameCallbackHelper", "app.core.AppsFlyerManager", "com.jh.adapters.StartappSdkManager",
            "core.AppLifecycleMonitor", "app.ads.manager.DauShowAdsManager", "app.ads.manager.AdsController"};

    @After
    public void resetAppType() {
        app.ads.lifecycle.UserAppHelper.setAppType(com.common.common.AppType.C_GAME_APP);
    }

    @After
    public void dropSingletons() throws Exception {
        stopOnlineConfigSync();
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers())) {
                field.set(null, null);
            }
        }
    }

    /**
     * A sync still retrying must not answer the next test's app, nor, still at work, make the
     * singletons again with this test's app after they are dropped.
     */
    private static void stopOnlineConfigSync() throws Exception {
        Object manager = field(Class.forName("app.onlineconfig.RemoteConfigManager"), null, "instance");
        Object sync = manager == null ? null : field(manager.getClass(), manager, "syncManager");
        Object runner = sync == null ? null : field(sync.getClass(), sync, "syncTask");
        if (runner != null) {
            runner.getClass().getMethod("reset").invoke(runner);
        }
        Loopers.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("online_config_sync")));
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Whether a log line of the tag contains the text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void assertLogged(String tag, String text) {
        assertTrue(tag + " should log " + text + " but logged " + ShadowLog.getLogsForTag(tag), logged(tag, text));
    }

    protected static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

}
