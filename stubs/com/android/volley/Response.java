// Stand-in for the maker's fork of Volley: a parsed result or an error.
package com.android.volley;

import java.util.Map;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    /**
     * Volley keeps a Cache.Entry here, while this stub keeps the answer's headers.
     */
    public final Map<String, String> cacheHeaders;
    public final VolleyError error;

    private Response(T result, Map<String, String> cacheHeaders, VolleyError error) {
        this.result = result;
        this.cacheHeaders = cacheHeaders;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Map<String, String> cacheHeaders) {
        return new Response<>(result, cacheHeaders, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
