// Stand-in for the maker's fork of Volley: runs each request on a worker thread over HttpURLConnection
// and delivers its result on the main looper. The system property stub.hosts
// ("host=http://127.0.0.1:PORT,...") points a host that a URL names at another address.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int threadPriority = Thread.NORM_PRIORITY;

    public RequestQueue(RequestQueueConfig config) {
        executor = Executors.newFixedThreadPool(config.getThreadPoolSize(), runnable -> {
            Thread thread = new Thread(runnable, "volley-worker");
            thread.setDaemon(true);
            thread.setPriority(threadPriority);
            return thread;
        });
    }

    public void setThreadPriority(ThreadPriorityEnum priority) {
        threadPriority = priority.threadPriority;
    }

    public <T> Request<T> add(final Request<T> request) {
        // Runs at once on a worker thread, unlike Volley's queue, which runs nothing until start()
        // and routes cacheable requests through its cache first.
        executor.execute(() -> perform(request));
        return request;
    }

    /** The URL with its host replaced as stub.hosts says, or as written. */
    static String resolve(String url) {
        String hosts = System.getProperty("stub.hosts", "");
        try {
            URI uri = URI.create(url);
            for (String entry : hosts.split(",")) {
                int eq = entry.indexOf('=');
                if (eq > 0 && entry.substring(0, eq).trim().equals(uri.getHost())) {
                    String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
                    if (uri.getRawQuery() != null) {
                        rest += "?" + uri.getRawQuery();
                    }
                    return entry.substring(eq + 1).trim() + rest;
                }
            }
        } catch (IllegalArgumentException ignored) {
            // not a URI: used as written
        }
        return url;
    }

    private <T> void perform(Request<T> request) {
        RequestIntercepter intercepter = VolleySingleton.getIntercepter();
        String channel = request.getUrl();
        String biz = request.getBizName();
        if (intercepter != null && intercepter.isRequestOnIntercept(channel, biz)) {
            deliverError(request, new VolleyError("request intercepted: " + biz));
            return;
        }
        String target = resolve(channel);
        if (intercepter != null) {
            intercepter.networkOnStart(channel, biz, target);
        }
        long start = System.currentTimeMillis();
        DefaultRetryPolicy policy = request.getRetryPolicy();
        for (int attempt = 0; ; attempt++) {
            try {
                NetworkResponse response = execute(request, target, policy.getTimeoutMs(attempt));
                int cost = (int) (System.currentTimeMillis() - start);
                // Every non-2xx answer becomes a plain VolleyError, unlike Volley, which raises
                // ClientError, ServerError or AuthFailureError by status.
                if (response.statusCode < 200 || response.statusCode > 299) {
                    if (intercepter != null) {
                        intercepter.networkOnCodeFail(channel, biz, target, response.headers.get("Location"),
                                response.statusCode, new String(response.data, "UTF-8"));
                    }
                    deliverError(request, new VolleyError(response));
                    return;
                }
                Response<T> parsed = request.parseNetworkResponse(response);
                if (!parsed.isSuccess()) {
                    deliverError(request, parsed.error);
                    return;
                }
                if (intercepter != null) {
                    intercepter.networkOnSuccess(channel, biz, cost, target);
                }
                mainHandler.post(() -> request.deliverResponse(parsed.result));
                return;
            } catch (SocketTimeoutException e) {
                // Only timeouts are retried, each try getting a longer timeout, while Volley also
                // retries 401 and 403 answers.
                if (attempt < policy.getMaxRetries()) {
                    continue;
                }
                if (intercepter != null) {
                    intercepter.networkOnTimeoutFail(channel, biz, target, (int) (System.currentTimeMillis() - start), String.valueOf(e));
                }
                deliverError(request, new VolleyError(e));
                return;
            } catch (Exception e) {
                if (intercepter != null) {
                    intercepter.networkOnFail(channel, biz, target, (int) (System.currentTimeMillis() - start), String.valueOf(e));
                }
                deliverError(request, e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
                return;
            }
        }
    }

    private NetworkResponse execute(Request<?> request, String target, int timeoutMs) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            byte[] body = request.getMethod() == Request.Method.GET ? null : request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(data);
                }
            }
            return new NetworkResponse(status, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }

    private void deliverError(Request<?> request, VolleyError error) {
        mainHandler.post(() -> request.deliverError(error));
    }
}
