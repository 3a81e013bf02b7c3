// Stand-in for the StartApp SDK (an ad service, not rebuilt): an ad, with the reason when it failed.
package com.startapp.sdk.adsbase;

public class Ad {
    private final String errorMessage;

    public Ad(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
