// Stand-in for the StartApp SDK (an ad service, not rebuilt): one native ad's assets, as a test or the run
// harness queues them. Its registered view reports displayed when attached and hidden when detached;
// a tap on a clickable view is a click.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public class NativeAdDetails implements NativeAdInterface {
    private final String title;
    private final String description;
    private final String callToAction;
    private final Bitmap imageBitmap;

    public NativeAdDetails(String title, String description, String callToAction, Bitmap imageBitmap) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.imageBitmap = imageBitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews, NativeAdDisplayListener listener) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.adDisplayed(NativeAdDetails.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                listener.adHidden(NativeAdDetails.this);
            }
        });
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.adClicked(this));
        }
    }
}
