// Stand-in for the maker's fork of Volley: hears each request's start, success and failure, and may block it.
// channel is the request's URL as written, req its business name, url the address it went to.
package com.android.volley;

public abstract class RequestIntercepter {
    public abstract void networkOnCodeFail(String channel, String req, String url, String redirect, int errorCode, String message);

    public abstract void networkOnFail(String channel, String req, String url, int costTime, String errorMsg);

    public abstract void networkOnStart(String channel, String req, String url);

    public abstract void networkOnSuccess(String channel, String req, int costTime, String url);

    public abstract void networkOnTimeoutFail(String channel, String req, String url, int costTime, String errorMsg);

    public abstract boolean isRequestOnIntercept(String channel, String req);

    public abstract boolean isNetworkReachable();
}
