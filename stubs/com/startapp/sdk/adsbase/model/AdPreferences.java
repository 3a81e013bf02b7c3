// Stand-in for the StartApp SDK (an ad service, not rebuilt): a request's preferences.
package com.startapp.sdk.adsbase.model;

public class AdPreferences {
    private String adTag;

    public AdPreferences setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }

    public String getAdTag() {
        return adTag;
    }
}
