/*
 * Shows a StartApp Mrec banner as a full-screen interstitial through the AdMob custom-event
 * interface. requestInterstitialAd initializes the StartApp SDK through StartappAdapter, builds
 * the Mrec with a listener that forwards load, failure and click events to the AdMob listener, and
 * starts the load. showInterstitial later places that same Mrec in a dimmed overlay with a close
 * button and adds it to the requesting Activity. The context, listener, zone id and Mrec are held
 * in fields, so showInterstitial depends on a request having run first. Closing hides the banner,
 * detaches the overlay and reports the close.
 */
package com.startapp.mediation.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jh.utils.AdLog;
import com.pdragon.common.R;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.lang.ref.WeakReference;
import java.util.List;

public class StartappNativeInterstitialAdapter extends Adapter implements CustomEventInterstitial {

	/**
	 * Ad tag taken from the ad preferences, used as the key for every ReportManager call.
	 */
	private String zoneId;
	private Mrec mrec;
	private CustomEventInterstitialListener customEventInterstitialListener;
	/**
	 * Held weakly so the adapter does not keep the Activity alive; showInterstitial treats a
	 * cleared reference as a closed ad.
	 */
	private WeakReference<Context> contextReference;
	/**
	 * Guards click reporting so only one click is forwarded per impression.
	 */
	private boolean clicked;
	private static final String TAG = "StartApp native mrec Inter ";

	@Override
	public void requestInterstitialAd(@NonNull Context context, @NonNull CustomEventInterstitialListener customEventInterstitialListener, @Nullable String appId, @NonNull MediationAdRequest request, @Nullable Bundle bundle) {
		// Fails before any field is set, so a later showInterstitial has no context to use.
		if (null == appId) {
			log("appId is null");
			customEventInterstitialListener.onAdFailedToLoad(new AdError(0, "appId is null", "appId is null"));
			return;
		}
		log(" requestInterstitialAd 广告开始 ");
		Extras extras = new Extras(request, bundle, appId);
		this.customEventInterstitialListener = customEventInterstitialListener;
		contextReference = new WeakReference<>(context);
		StartappAdapter.initializeIfNecessary(context, extras.getAppId(), true);
		zoneId = extras.getAdPreferences().getAdTag();
		// The context must be an Activity for this cast and for showInterstitial's casts.
		mrec = new Mrec((Activity) context, extras.getAdPreferences(), new BannerListener() {
			@Override
			public void onReceiveAd(View view) {
				log("onReceiveAd");
				customEventInterstitialListener.onAdLoaded();
				ReportManager.getInstance().reportRequestAdScucess(zoneId);
			}

			@Override
			public void onFailedToReceiveAd(View view) {
				String error = "ad no fill";
				log("onFailedToReceiveAd:" + error);
				customEventInterstitialListener.onAdFailedToLoad(new AdError(0, error, error));
			}

			@Override
			public void onImpression(View view) {
				// Reset on each impression so the next click after it is reported again.
				clicked = false;
				log("adDisplayed");
			}

			@Override
			public void onClick(View view) {
				log("add clicked");
				// Repeated clicks after the first are only logged, not forwarded or reported.
				if (!clicked) {
					customEventInterstitialListener.onAdClicked();
					ReportManager.getInstance().reportClickAd(zoneId);
					clicked = true;
				}
			}
		});
		mrec.loadAd();
		ReportManager.getInstance().reportRequestAd(zoneId);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void showInterstitial() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// With no live Activity no overlay is built; onAdClosed is sent at once so the mediation
		// layer is not left waiting.
		if (null == contextReference || null == contextReference.get() || ((Activity) contextReference.get()).isFinishing()) {
			customEventInterstitialListener.onAdClosed();
			return;
		}
		Activity activity = (Activity) contextReference.get();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
		Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_ad_close);
		float density = displayMetrics.density;
		RelativeLayout rootView = new RelativeLayout(activity);
		rootView.setBackgroundColor(Color.parseColor("#B41E1E1E"));
		RelativeLayout finalRootView = rootView;

		// Returning true consumes every touch, so the app beneath the overlay cannot be touched
		// while it is shown.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// -1 is MATCH_PARENT, so the overlay covers the whole content area.
		FrameLayout.LayoutParams rootFrame = new FrameLayout.LayoutParams(-1, -1);

		FrameLayout container = new FrameLayout(activity);
		RelativeLayout.LayoutParams containerFrame = new RelativeLayout.LayoutParams(-2, -2);
		// 13 is CENTER_IN_PARENT; the container wraps its content and sits in the middle of the
		// overlay.
		containerFrame.addRule(13);
		rootView.addView(container, containerFrame);

		// Converts the 300x250 dp Mrec size to pixels with rounding; at density 2.0 this gives 600
		// by 500 px.
		FrameLayout.LayoutParams lpInter = new FrameLayout.LayoutParams((int)((float)300 * density + 0.5), (int)((float)250 * density + 0.5));
		lpInter.gravity = Gravity.CENTER;
		container.addView(mrec, lpInter);

		ImageView btnClose = new ImageView(activity);
		btnClose.setImageDrawable(drawable);
		// 15 dp square; at density 2.0, 15 * 2 + 0.5 = 30.5 truncates to 30 px.
		int closeButtonSize = (int)((float)15 * density + 0.5);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeButtonSize, closeButtonSize);
		// Added after the Mrec in the same FrameLayout, so it draws over the ad's top-right
		// corner.
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		container.addView(btnClose, layoutParams);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(finalRootView);
			}
		});

		// onAdOpened and the show report are sent only after the overlay is attached on the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.addContentView(finalRootView, rootFrame);
				customEventInterstitialListener.onAdOpened();
				log("add display");
				ReportManager.getInstance().reportShowAd(zoneId);
			}
		});
	}

	private void removeView(RelativeLayout rootView) {
		// The parent check makes removal a no-op when the overlay is already detached, but
		// onAdClosed is still sent.
		mrec.hideBanner();
		if (null != rootView) {
			if (null != rootView.getParent()) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		customEventInterstitialListener.onAdClosed();
		log("add closed");
	}

	private void log(String message) {
		AdLog.LogDByDebug(TAG + message);
	}

	/**
	 * Reports success at once; the StartApp SDK is initialized per request in
	 * requestInterstitialAd instead.
	 */
	@Override
	public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback initializationCompleteCallback, @NonNull List<MediationConfiguration> list) {
		initializationCompleteCallback.onInitializationSucceeded();
	}

	@NonNull
	@Override
	public VersionInfo getVersionInfo() {
		String sdkVersion = "2.5.1";

		// "2.5.1" splits into 2, 5 and 1; fewer than three parts or a non-numeric part falls back
		// to 0.0.1.
		String[] versionPieces = sdkVersion.split("\\.");

		if (3 > versionPieces.length) {
			return new VersionInfo(0, 0, 1);
		} else {
			try {
				return new VersionInfo(Integer.parseInt(versionPieces[0]), Integer.parseInt(versionPieces[1]), Integer.parseInt(versionPieces[2]));
			} catch (Exception exception) {
				return new VersionInfo(0, 0, 1);
			}
		}
	}

	@NonNull
	@Override
	public VersionInfo getSDKVersionInfo() {
		// Reads the version reflectively from StartAppSDK.getVersion, then from
		// GeneratedConstants.INAPP_VERSION; any Throwable in either step is ignored and the next
		// source is tried.
		String sdkVersion = null;
		try{
			sdkVersion = (String) StartAppSDK.class.getDeclaredMethod("getVersion").invoke(null);
		}
		catch(Throwable ignored){}
		if(sdkVersion==null){
			try{
				Class<?> generatedConstantsClass = Class.forName("com.startapp.sdk.GeneratedConstants");
				sdkVersion = (String) generatedConstantsClass.getDeclaredField("INAPP_VERSION").get(null);
			}
			catch(Throwable ignored){}
		}

		if (sdkVersion == null){
			return new VersionInfo(0, 0, 1);
		}

		String[] components = sdkVersion.split("\\.");
		if( components.length < 3){
			return new VersionInfo(0,0,1);
		}
		int major,minor,build;
		// Drops any suffix on the third part, so "4.10.2-beta" yields 4.10.2; a part with no
		// leading digit makes parsing fail and returns 0.0.1.
		String buildStr = leadingDigits(components[2]);
		try{
			major = Integer.parseInt(components[0]);
			minor = Integer.parseInt(components[1]);
			build = Integer.parseInt(buildStr);
			return new VersionInfo(major,minor,build);
		}
		catch(Throwable ignored){}

		return new VersionInfo(0, 0, 1);
	}

	@NonNull
	private static String leadingDigits(@NonNull String input){
		int length = input.length();
		for(int i=0;i<length;i++){
			char c = input.charAt(i);
			if(c<'0' || c>'9'){
				return input.substring(0,i);
			}
		}
		return input;
	}

	/**
	 * Lifecycle callbacks do nothing; the Mrec is only hidden when the close button is tapped.
	 */
	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

}
