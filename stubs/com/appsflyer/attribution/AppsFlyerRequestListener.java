// Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt): the answer to a request.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
