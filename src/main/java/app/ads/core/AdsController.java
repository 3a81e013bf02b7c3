/*
 * Keeps an ordered list of live Activities by listening to Application lifecycle callbacks, so the
 * last element is the most recently created or resumed one. getInstance registers the listener
 * only on its first call, through the application context; later calls ignore their Context
 * argument.
 */
package app.ads.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟随 Activity 生命周期的界面栈。
 */
public class AdsController implements Application.ActivityLifecycleCallbacks {
    private static AdsController instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static synchronized AdsController getInstance(Context context) {
        if (instance == null) {
            instance = new AdsController();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Returns the live list itself, so callers see later changes and can modify it.
     */
    public List<Activity> getActivityStack() {
        return activityStack;
    }

    public Activity getTopActivity() {
        // An empty list gives null instead of throwing.
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public boolean hasActivities() {
        return !activityStack.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing before adding keeps each Activity in the list at most once and moves it to the
        // end, so it becomes the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroyed Activities leave the list, so the top falls back to the previous entry.
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
