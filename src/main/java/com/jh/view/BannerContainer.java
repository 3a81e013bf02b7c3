/*
 * Records the coordinates of each touch-down that passes through the container, relative to the
 * container itself, without consuming the event.
 */
package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Banner 的父容器，记下最近一次点击的位置。
 */
public class BannerContainer extends RelativeLayout {
    private float bannerX;
    private float bannerY;

    public BannerContainer(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bannerX = event.getX();
            bannerY = event.getY();
        }
        // Delegating keeps the default interception result, so the touch still reaches the child
        // views such as the ad.
        return super.onInterceptTouchEvent(event);
    }

    public float getBanner_X() {
        return bannerX;
    }

    public float getBanner_Y() {
        return bannerY;
    }
}
