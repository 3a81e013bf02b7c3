/*
 * Shows a StartApp medium rectangle as a hand-built interstitial. startRequestAd parses
 * "appId,adTag", initialises the SDK, and creates and loads an Mrec whose onReceiveAd sets
 * isReady. When isReady is set, startShowAd builds a full-screen dimmed overlay with the 300x250
 * dp ad centred and a close button on top. It adds the overlay to the Activity content on the UI
 * thread and reports the show. The close button hides the Mrec, removes the overlay, reports the
 * close and clears isReady. isLoaded returns isReady, which a new request and finishing also
 * clear.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pdragon.common.R;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.model.AdPreferences;

/**
 * StartApp mrec插屏
 */
public class StartappMrecInterstitialAdapter extends InterstitialAdapter {

    // 渠道ID
    public static final int ADPLAT_ID = 817;
    private static final String TAG = "StartApp native mrec Inter ";
    /**
     * Set only by the load callback; cleared by a new request, by closing the overlay and by
     * onFinishClearCache.
     */
    private boolean isReady = false;
    private Mrec mrec;

    public StartappMrecInterstitialAdapter(Context ctx, com.jh.config.InterstitialConfig adzConfig, com.jh.config.AdPlatConfig adPlatConfig, com.jh.listeners.InterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * 第三方sdk 请求广告
     */
    @Override
    public boolean startRequestAd() {
        // Reset first so that an earlier ad never counts as loaded while a new request is pending.
        isReady = false;
        String adIdVals = adPlatConfig.adIdVals;
        String[] adIds = adIdVals.split(",");

        // Same "appId,adTag" format as the plain interstitial; a missing or extra value declines
        // the request.
        if (adIds.length != 2) {
            return false;
        }

        String appId = adIds[0];
        String adTag = adIds[1];
        log("\u5e7f\u544a\u5f00\u59cb pid : " + appId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adTag)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        StartappSdkManager.getInstance().initIfNecessary(ctx, appId, StartappSdkManager.getInstance().isTestMode());

        AdPreferences adPreferences = new AdPreferences();
        adPreferences.setAdTag(adTag);

        // The Mrec view is built against the Activity and later placed in the overlay by
        // initInterstitial.
        mrec = new Mrec((Activity) ctx, adPreferences, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                //广告请求成功
                log("onReceiveAd");
                isReady = true;
                notifyRequestAdSuccess();
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                //广告请求失败
                String noFindError = "ad no fill";
                log("onInterstitialAdLoadFailed: " + noFindError);
                notifyRequestAdFail(noFindError);
            }

            // Impressions are only logged; the show is reported when the overlay is added instead.
            @Override
            public void onImpression(View view) {
                //广告展示成功回调
                log("adDisplayed");

            }

            @Override
            public void onClick(View view) {
                //广告点击回调
                log("add clicked");
                notifyClickAd();
            }

        });
        // Loading starts only after the listener is attached, so no result can be missed.
        mrec.loadAd();
        return true;
    }


    /**
     * 展示插屏
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        // If nothing is loaded, the call does nothing and no callback is fired.
        if (!isReady) {
            return;
        }

        initInterstitial();
    }


    private void initInterstitial() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        //调用Activity的getWindowManager()
        Activity activity = (Activity) ctx;
        // Real metrics include the system bars; only the density is used, for the dp-to-pixel
        // conversions below.
        WindowManager windowManager = activity.getWindowManager();
        //获得屏幕的分辨率
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        //获得屏幕密度：
        float scale = displayMetrics.density;

        RelativeLayout adViewContainer = new RelativeLayout(activity);
        // An ARGB colour, giving a partly transparent dark backdrop over the app.
        adViewContainer.setBackgroundColor(Color.parseColor("#B41E1E1E"));
        // Consumes every touch on the backdrop so that taps never reach the app underneath.
        adViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Full-screen parameters for the overlay when it is added as extra Activity content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);


        FrameLayout ifParent = new FrameLayout(activity);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        adViewContainer.addView(ifParent, rlp);

        FrameLayout.LayoutParams layoutParams;
        // Converts 300x250 dp to pixels with rounding; at density 2.0 this gives 600x500 pixels.
        layoutParams = new FrameLayout.LayoutParams(
                (int) (300 * scale + 0.5),
                (int) (250 * scale + 0.5));
        layoutParams.gravity = Gravity.CENTER;

        ifParent.addView(mrec, layoutParams);

        final Drawable closeImageId = ContextCompat.getDrawable(activity, R.drawable.ic_ad_close);
        ImageView imgCloseBtn = new ImageView(activity);
        imgCloseBtn.setImageDrawable(closeImageId);

        // The close button is 30 dp square; at density 2.75, 30 × 2.75 + 0.5 = 83 pixels.
        int cSize = (int) (30 * scale + 0.5);
        FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(
                cSize,
                cSize);
        // Pins the button to the top-right corner of the ad frame, over the ad itself.
        cParams.gravity = Gravity.RIGHT | Gravity.TOP;

        ifParent.addView(imgCloseBtn, cParams);

        imgCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeView(adViewContainer);
            }
        });

        // The view is attached and the show reported on the UI thread, in that order.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.addContentView(adViewContainer, lp);
                log("add display");
                notifyShowAd();
            }
        });

    }

    private void removeView(RelativeLayout mAdViewContainer) {
        // Hides the ad before detaching the overlay. The parent check skips removal when the
        // overlay is not attached, but the close is still reported.
        mrec.hideBanner();
        if (mAdViewContainer != null && mAdViewContainer.getParent() != null) {
            ViewGroup decorView = (ViewGroup) mAdViewContainer.getParent();
            decorView.removeView(mAdViewContainer);
        }
        log("add closed");
        notifyCloseAd();
        // After a close, isLoaded is false until another request succeeds.
        isReady = false;
    }


    /**
     * 缓存是否存在
     */
    @Override
    public boolean isLoaded() {
        return isReady;
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Finishing also discards readiness, so a finished adapter never reports a loaded ad.
        isReady = false;
    }


    private void log(String msg) {
        String platId = adPlatConfig.platId + "------";
        com.jh.utils.AdLog.LogDByDebug(platId + "StartApp interstitial " + msg);
    }
}
