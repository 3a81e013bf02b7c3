// Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt). It writes each call, with the
// settings it is given, to the Android log (tag AppsFlyerLib); start and logEvent answer through
// the listener on the main looper (an error before init); the device's AppsFlyer id is made once and
// kept in the app's prefs.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }

    private void answer(AppsFlyerRequestListener listener, String what) {
        boolean ok = initialized;
        log(what + (ok ? " ok" : " failed: not initialized"));
        if (listener != null) {
            main.post(() -> {
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onError(10, "AppsFlyer SDK is not initialized");
                }
            });
        }
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        initialized = true;
        log("init key=" + devKey);
        return this;
    }

    /**
     * Unlike the real SDK, this stub sends nothing to AppsFlyer's servers. Success depends only on
     * whether init was called, and the listener always runs later on the main looper.
     */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        answer(listener, "start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        answer(listener, "logEvent " + eventName + " " + values);
    }

    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void updateServerUninstallToken(Context context, String token) {
        log("uninstallToken " + token);
    }

    /**
     * Like the other setters here, this only writes to the log and changes nothing this stub does,
     * whereas the SDK applies the setting to what it collects and sends.
     */
    public void enableTCFDataCollection(boolean enable) {
        log("tcfDataCollection " + enable);
    }

    public void setConsentData(AppsFlyerConsent consent) {
        log("consent " + consent);
    }

    public void setCollectIMEI(boolean collect) {
        log("collectIMEI " + collect);
    }

    public void setCollectAndroidID(boolean collect) {
        log("collectAndroidID " + collect);
    }

    public void setImeiData(String imei) {
        log("imei " + imei);
    }

    public void setAndroidIdData(String androidId) {
        log("androidId " + androidId);
    }

    public void setCollectOaid(boolean collect) {
        log("collectOaid " + collect);
    }

    public void setHost(String prefix, String host) {
        log("host " + prefix + host);
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        log("logLevel " + level);
    }

    public void setDebugLog(boolean debug) {
        log("debugLog " + debug);
    }

    public void waitForCustomerUserId(boolean wait) {
        log("waitForCustomerUserId " + wait);
    }

    public void setCustomerUserId(String id) {
        log("customerUserId " + id);
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        log("customerUserId " + id + ", session");
    }
}
