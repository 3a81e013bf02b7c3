/*
 * Serves a Google Mobile Ads custom-event banner from a StartApp native ad drawn into a view built
 * in code. requestBannerAd stores the mediation listener and a weak reference to the context,
 * initializes the SDK with the app id, and starts loading one native ad tagged with the zone. The
 * load listener checks the first ad's texts and image, builds the view with initBannerView and
 * reports the outcome to the mediation listener. registerView ties that view to the ad so display,
 * click and close events reach the same listener. ReportManager is told of requests, shows and
 * clicks for the zone.
 */
package com.startapp.mediation.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.jh.utils.AdLog;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdDisplayListener;
import com.startapp.sdk.ads.nativead.NativeAdInterface;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Contract;

public class StartappNativeBannerAdapter implements CustomEventBanner {


    private static final String TAG = "StartApp Banner ";

    /**
     * Replaced on every request and read by all load and display callbacks, so those callbacks
     * answer the latest request's listener.
     */
    private CustomEventBannerListener customEventBannerListener;
    /**
     * Held weakly so the adapter does not keep the context alive; initBannerView gives up when it
     * has been cleared.
     */
    private WeakReference<Context> contextReference;

    /**
     * Kept as a field because the load callback reads the loaded ads back from it rather than from
     * its argument.
     */
    private StartAppNativeAd startAppNativeAd;

    /**广告位标签*/
    private String zoneId;

    @Override
    public void requestBannerAd(@NonNull Context context,
                                @NonNull CustomEventBannerListener customEventBannerListener,
                                @Nullable String s,
                                @NonNull AdSize adSize,
                                @NonNull MediationAdRequest mediationAdRequest,
                                @Nullable Bundle bundle) {
        Extras extras=new Extras(mediationAdRequest,bundle,s);
        this.customEventBannerListener=customEventBannerListener;

        this.contextReference=new WeakReference<>(context);

        // A null server parameter fails the request at once with code 0, before any SDK setup or
        // load.
        if(s==null){
            String errorLog="appId is null";
            log(errorLog);
            customEventBannerListener.onAdFailedToLoad(new AdError(0,errorLog,errorLog));
            return;
        }

        //初始化
        StartappAdapter.initializeIfNecessary(context, extras.getAppId(),true);
        // This ad tag serves as the zone id for every ReportManager call and is also copied into
        // the native ad preferences.
        zoneId=extras.getAdPreferences().getAdTag();

        log("appId:"+extras.getAppId());
        log(" requestBannerAd 广告开始 ");

        //1.获取广告体
        startAppNativeAd = new StartAppNativeAd(context);
        NativeAdPreferences nativeAdPreferences=getNativeAdPreferences(extras.getAdPreferences());
        AdEventListener adEventListener=getAdEventListener();

        //开始加载广告
        startAppNativeAd.loadAd(nativeAdPreferences,adEventListener);

        // Counted as a request as soon as loading starts, whatever the later result.
        ReportManager.getInstance().reportRequestAd(zoneId);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    @NonNull
    @Contract(" -> new")
    private AdEventListener getAdEventListener(){
        // A new listener is made for each request; it runs after loadAd returns, so it reads the
        // adapter's fields at that time.
        return new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {
                // Reads the first loaded ad; the preferences ask for exactly one.
                log("onReceiveAd");
                //2.广告渲染
                NativeAdDetails nativeAdDetails = startAppNativeAd.getNativeAds().get(0);

                //限制条件判断，有一条不满足条件就不初始化渲染
                //1.标题
                if("".equals(nativeAdDetails.getTitle())){
                    // Only an exactly empty string fails each text check; a null value passes it.
                    // Every check answers with error code 0 and its own message and stops the
                    // rest.
                    customEventBannerListener.onAdFailedToLoad(new AdError(0,"empty tittle","empty tittle"));
                    return;
                }

                //2.描述
                if("".equals(nativeAdDetails.getDescription())){
                    customEventBannerListener.onAdFailedToLoad(new AdError(0,"empty description","empty description"));
                    return;
                }

                //3.描述
                if("".equals(nativeAdDetails.getDescription())){
                    customEventBannerListener.onAdFailedToLoad(new AdError(0,"empty description","empty description"));
                    return;
                }

                //4.行动号召按钮的文字
                if("".equals(nativeAdDetails.getCallToAction())){
                    customEventBannerListener.onAdFailedToLoad(new AdError(0,"empty CallToAction","empty CallToAction"));
                    return;
                }

                //5.图片
                if(nativeAdDetails.getImageBitmap()==null){
                    // The bitmap is present only when the SDK downloaded it, which
                    // getNativeAdPreferences switches on.
                    customEventBannerListener.onAdFailedToLoad(new AdError(0,"empty image","empty image"));
                    return;
                }

                //所有条件满足，初始化视图
                final View view= initBannerView(nativeAdDetails);
                // A null view means the context is gone, is not an Activity, or the Activity is
                // finishing.
                if(view!=null){
                    log("onReceiveAd init view success");
                    customEventBannerListener.onAdLoaded(view);
                    // One success is reported both as a filled request and as a show, since the
                    // view is handed over at once.
                    ReportManager.getInstance().reportRequestAdScucess(zoneId);
                    ReportManager.getInstance().reportShowAd(zoneId);
                }else{
                    log("onReceiveAd init view failed");
                    customEventBannerListener.onAdFailedToLoad(new AdError(0,"init view failed","init view failed"));
                }

            }

            @Override
            public void onFailedToReceiveAd(@Nullable Ad ad) {
                // Falls back to "ad null" when there is no ad or it carries no message.
                String errorMessage="ad null";
                if(ad!=null){
                    errorMessage= ad.getErrorMessage()==null?"ad null":ad.getErrorMessage();
                }

                log("onFailedToReceiveAd:"+errorMessage);
                customEventBannerListener.onAdFailedToLoad(new AdError(0,errorMessage,errorMessage));
            }
        };
    }


    @SuppressLint("ResourceType")
    @Nullable
    private View initBannerView(@NonNull NativeAdDetails nativeAdDetails){

        DisplayMetrics metrics=new DisplayMetrics();
        // A live Activity is required to read the real display metrics and host the views; a null
        // return makes the caller report init view failed.
        if(contextReference==null||!(contextReference.get() instanceof Activity)||((Activity)contextReference.get()).isFinishing()){
            return null;
        }
        final Context context= contextReference.get();
        ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Density turns dp into px below: 10 dp at density 2.0 is 20 px.
        final float density=metrics.density;

        final BannerSize bannerSize=new BannerSize();
        bannerSize.width=320;
        bannerSize.height=50;

        //最外层布局
        final LinearLayout.LayoutParams outLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        //图片布局
        final RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The image fills the parent only at first; AutoScaleImageBannerContainer sets its real
        // width and height while measuring.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        //行动号召按钮布局
        final RelativeLayout.LayoutParams ctaParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is pinned to the right edge and centred vertically, 10 dp in from the right.
        ctaParams.setMargins(0,0,(int)(10*density),0);
        ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ctaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //标题
        final RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title hangs from the top and the description from the bottom. The container later
        // overwrites the title's top margin and the description's bottom margin with a tenth of
        // its height.
        titleParams.setMargins((int)(5*density),(int)(10*density),(int)(5*density),0);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        //描述
        final RelativeLayout.LayoutParams descParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.setMargins((int)(5*density),0,(int)(5*density),(int)(10*density));
        descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        AutoScaleImageBannerContainer outLayout=new AutoScaleImageBannerContainer(context);
        outLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

        //图片
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(nativeAdDetails.getImageBitmap());
        //随意id
        imageView.setId(1);
        outLayout.addView(imageView,layoutParams);
        // Registering the image is what makes the container's measure pass resize it.
        outLayout.setAutoScaleImageView(imageView);

        String callToAction=nativeAdDetails.getCallToAction();

        //行动号召按钮
        TextView ctaTextView = new TextView(context);
        //随意id
        ctaTextView.setId(2);
        ctaTextView.setText(callToAction);
        ctaTextView.setTextSize(12);
        ctaTextView.setTextColor(Color.WHITE);
        ctaTextView.setGravity(Gravity.CENTER);
        ctaTextView.setSingleLine();
        ctaTextView.setEllipsize(TextUtils.TruncateAt.END);

        //设置背景
        GradientDrawable ctaDrawable=new GradientDrawable();
        ctaDrawable.setColor(Color.parseColor("#FF3F3F3F"));
        // The 2 dp rounding and the padding of 25 dp across and 10 dp down set the button's look
        // and size around its text.
        ctaDrawable.setCornerRadius(2*density);
        ctaTextView.setBackground(ctaDrawable);

        //设置内边距
        ctaTextView.setPadding((int)(25*density),(int)(10*density),(int)(25*density),(int)(10*density));
        outLayout.addView(ctaTextView,ctaParams);
        //标题
        TextView titleTextView = new TextView(context);
        // Registered so the container sets the title's top margin while measuring.
        outLayout.setTittle(titleTextView);
        //随意id
        titleTextView.setId(3);
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextSize(16);
        titleTextView.setText(nativeAdDetails.getTitle());
        titleTextView.setTextColor(Color.BLACK);
        // Placed between the image and the button, so a long title is cut at the end on its single
        // line.
        titleParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
        titleParams.addRule(RelativeLayout.LEFT_OF,ctaTextView.getId());
        outLayout.addView(titleTextView,titleParams);

        //描述
        TextView descTextView = new TextView(context);
        outLayout.setDesc(descTextView);
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        descTextView.setTextSize(14);
        descTextView.setText(nativeAdDetails.getDescription());
        descTextView.setTextColor(Color.BLACK);
        descParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
        descParams.addRule(RelativeLayout.LEFT_OF,ctaTextView.getId());
        // Held between the image and the button across, and between the title and the container
        // bottom down.
        descParams.addRule(RelativeLayout.BELOW,titleTextView.getId());
        outLayout.addView(descTextView,descParams);

        outLayout.setLayoutParams(outLayoutParams);


        // All four children take clicks, and the whole container is passed as the ad's view.
        List<View> clickableViews=new ArrayList<>();
        clickableViews.add(imageView);
        clickableViews.add(titleTextView);
        clickableViews.add(descTextView);
        clickableViews.add(ctaTextView);
        registerView(nativeAdDetails,outLayout,clickableViews);
        return outLayout;
    }

    /**注册视图到广告上*/
    public void registerView(@NonNull NativeAdDetails nativeAdDetails, View parentView, List<View> clickableViews) {
        // SDK callbacks map to the mediation listener: hidden to closed, displayed to opened,
        // clicked to clicked. adNotDisplayed is only logged.
        nativeAdDetails.registerViewForInteraction(parentView, clickableViews,new NativeAdDisplayListener(){
            @Override
            public void adHidden(NativeAdInterface nativeAdInterface) {
                log("add close");
                if (customEventBannerListener != null) {
                    customEventBannerListener.onAdClosed();
                }
            }

            @Override
            public void adDisplayed(NativeAdInterface nativeAdInterface) {
                log("adDisplayed");
                if (customEventBannerListener != null) {
                    customEventBannerListener.onAdOpened();
                }
            }

            @Override
            public void adClicked(NativeAdInterface nativeAdInterface) {
                log("add clicked");
                if (customEventBannerListener != null) {
                    customEventBannerListener.onAdClicked();
                }
                // The click is reported even when no mediation listener is set.
                ReportManager.getInstance().reportClickAd(zoneId);
            }

            @Override
            public void adNotDisplayed(NativeAdInterface nativeAdInterface) {
                String adNotDisplayed="adNotDisplayed";
                log("show fail "+"adNotDisplayed:"+adNotDisplayed);
            }
        });
    }



    @NonNull
    private NativeAdPreferences getNativeAdPreferences(AdPreferences preferences){
        // Copying the tag makes the native request carry the same zone as the reports.
        NativeAdPreferences nativeAdPreferences=new NativeAdPreferences();
        nativeAdPreferences.setAdTag(preferences.getAdTag());
        // One ad matches the get(0) in onReceiveAd, and automatic download fills the bitmap that
        // onReceiveAd requires.
        return nativeAdPreferences
                .setAdsNumber(1)
                .setAutoBitmapDownload(true) //自动下载图片
                .setPrimaryImageSize(3); //图片尺寸大小
    }


    private void log(String log){
        // Every message gets the TAG prefix and goes through AdLog.LogDByDebug.
        AdLog.LogDByDebug(TAG+log);
    }

    private final class BannerSize{
        int width;
        int height;

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.CHINESE,"{width=%ddp,height=%ddp}",width,height);
        }
    }
}
