// Stand-in for the maker's fork of Volley: the app's shared queue, the registered interceptor and the
// encryption data that the fork's transport would use.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static volatile VolleySingleton instance;
    private static volatile RequestIntercepter intercepter;
    private static String[] encryptionData;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context, new RequestQueueConfig());
    }

    public static VolleySingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    instance = new VolleySingleton(context);
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    static RequestIntercepter getIntercepter() {
        return intercepter;
    }

    public static void initEncryptionData(String appId, String key, String publicKey) {
        encryptionData = new String[]{appId, key, publicKey};
    }
}
