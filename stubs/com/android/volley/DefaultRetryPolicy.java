// Stand-in for the maker's fork of Volley: timeout per try and the number of retries after a timeout.
package com.android.volley;

public class DefaultRetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(2500, 1, 1f);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /** The timeout of the given try, counted from 0. */
    public int getTimeoutMs(int attempt) {
        float timeout = timeoutMs;
        for (int i = 0; i < attempt; i++) {
            timeout += timeout * backoffMultiplier;
        }
        return (int) timeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
