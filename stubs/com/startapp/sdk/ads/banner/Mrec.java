// Stand-in for the StartApp SDK (an ad service, not rebuilt): a 300x250 mrec view. loadAd answers on the main
// looper with an ad queued for its tag (stubmodules.AdFill "startapp:<tag>"), else no fill; once
// attached it reports an impression, and a tap is a click.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.sdk.adsbase.model.AdPreferences;

import stubmodules.AdFill;

public class Mrec extends FrameLayout {
    private final AdPreferences preferences;
    private final BannerListener listener;

    public Mrec(Activity activity, AdPreferences preferences, BannerListener listener) {
        super(activity);
        this.preferences = preferences;
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> listener.onClick(this));
    }

    public void loadAd() {
        boolean fill = AdFill.take("startapp:" + preferences.getAdTag()) != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onImpression(this);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
