// Stand-in for the Vungle SDK (an ad service, not rebuilt): a native ad. A load answers on the main looper with
// the content queued for the placement (stubmodules.AdFill "vungle:<placement>"): texts
// {title, body, call to action} give a playable ad, any other content an unplayable (expired) one;
// nothing queued is no fill. Its registered layout reports an impression when attached, and a tap on
// a clickable view is a click.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.vungle.warren.error.VungleException;
import com.vungle.warren.ui.view.MediaView;

import java.util.List;

import stubmodules.AdFill;

public class NativeAd {
    private final String placementId;
    private String[] texts;
    private boolean destroyed;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(AdConfig adConfig, NativeAdListener listener) {
        Object content = AdFill.take("vungle:" + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (content == null) {
                listener.onAdLoadError(placementId, new VungleException(VungleException.NO_SERVE, "No ad available"));
                return;
            }
            texts = content instanceof String[] ? (String[]) content : null;
            listener.onNativeAdLoaded(this);
        });
        this.listener = listener;
    }

    public boolean canPlayAd() {
        return texts != null && !destroyed;
    }

    public String getAdTitle() {
        return texts == null ? "" : texts[0];
    }

    public String getAdBodyText() {
        return texts == null ? "" : texts[1];
    }

    public String getAdCallToActionText() {
        return texts == null ? "" : texts[2];
    }

    public void registerViewForInteraction(NativeAdLayout layout, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdImpression(placementId);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClick(placementId));
        }
    }

    public void destroyAd() {
        destroyed = true;
    }
}
