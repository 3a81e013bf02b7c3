/*
 * Detects foreground and background from activity starts and stops. The single instance registers
 * itself with the Application on the first getInstance call and counts started activities.
 * Listeners are told when that count leaves zero or returns to it, and they sit in a copy-on-write
 * list, so adding one during a callback leaves the loop intact.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.lifecycle.AppLifecycleListener;

/**
 * 按可见 Activity 的数量判断应用进入前台或后台。
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static AppLifecycleMonitor instance;
    private final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;

    public static synchronized AppLifecycleMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new AppLifecycleMonitor();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only a start from 0 reports foreground.
        // When one activity opens another, the new one starts before the old one stops, and the
        // count stays at 1 or more.
        if (startedActivities++ == 0) {
            for (AppLifecycleListener listener : listeners) {
                listener.onAppEnterForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard keeps a stop without a matching start from driving the count negative.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (AppLifecycleListener listener : listeners) {
                listener.onAppEnterBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
