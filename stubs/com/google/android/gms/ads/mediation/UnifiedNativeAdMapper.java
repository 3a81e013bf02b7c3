// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): a native ad's assets as AdMob renders them.
package com.google.android.gms.ads.mediation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

public abstract class UnifiedNativeAdMapper {
    /**
     * Only the media view can be read back in this stub; the other values are stored but have no
     * getters, unlike the SDK's mapper, which exposes getHeadline and the like.
     */
    private String headline;
    private String body;
    private String callToAction;
    private Drawable icon;
    private List<?> images;
    private Bundle extras;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;
    private View mediaView;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setOverrideClickHandling(boolean override) {
        this.overrideClickHandling = override;
    }

    public void setOverrideImpressionRecording(boolean override) {
        this.overrideImpressionRecording = override;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }
}
