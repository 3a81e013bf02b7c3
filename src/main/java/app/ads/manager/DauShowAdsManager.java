/*
 * Routes ad show requests and ad lifecycle callbacks between AdsController and the caller's video,
 * custom-video and interstitial listeners. show picks a code to display: the exploratory "8"
 * variant during exploration, otherwise the code AdsController returns from price comparison. When
 * a different code was substituted, it remembers the requested code in showShareAdzCode. Every
 * later show, click, completion, reward and close callback passes through getCurrentShowAdsCode,
 * so the listener for the requested code is notified; onCloseAd then clears that state. A reward
 * countdown starts when a video is shown for a video request. It pauses and resumes with app
 * background and foreground, and records a reward if it runs out before a reward or close stops
 * it.
 */
package app.ads.manager;

import core.AppLifecycleMonitor;
import app.ads.core.EncodeUtil;
import app.ads.lifecycle.AppLifecycleListener;
import app.ads.lifecycle.UserAppHelper;
import listener.AdListener;
import config.AdConfig;
import util.AdRewardRecorder;
import util.DateUtils;
import com.jh.utils.AdLog;

import com.jh.utils.AdClickMonitor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashSet;

/**
 * Dau广告展示管理
 * 三种情况
 * 1，显示本身配置的广告code
 * 2，显示共享池的code
 * 3，显示当前配置code探价的code
 */
public class DauShowAdsManager implements AdListener {

    private final String TAG = "DAUShowAdsManager ";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DauShowAdsManager instance;
    /**
     * Bound to the main looper, so the countdown runnable and posted close requests run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());;
    /**
     * The video, custom-video and interstitial listeners are chosen per code by
     * getOriginBaseListener.
     */
    private AdListener dauVideoListener;
    private AdListener dauInterstitialListener;
    private AdListener dauCustomVideoListener;

    /**
     * Milliseconds left on the reward countdown; reduced on pause, set to zero when the countdown
     * is stopped or finishes.
     */
    private long videoPlayTimeLeft;//剩余剩余时间
    /**
     * SystemClock.elapsedRealtime value at the last start or resume; pause subtracts time measured
     * from here.
     */
    private long videoLastStartTime; // 上次开始计时时间
    /**
     * Non-empty only from a successful substituted show until close, and then holds the requested
     * code; empty means callback codes pass through unchanged.
     */
    private String showShareAdzCode = "";
    /**
     * Set on a successful show and cleared on close.
     */
    private volatile boolean isIntVideoShow = false;
    /**
     * True only while the countdown is posted or paused; gates pause, resume and reward recording.
     */
    private volatile boolean isUserVideoTimer = false;


    /**
     * Registered once because the class is a singleton; background pauses the countdown and
     * foreground resumes it.
     */
    private DauShowAdsManager() {
        AppLifecycleMonitor.getInstance(UserAppHelper.getApplication()).addListener(new AppLifecycleListener() {
            @Override
            public void onAppEnterForeground() {
                resumeVideoPlayTimer();//恢复
            }

            @Override
            public void onAppEnterBackground() {
                pauseVideoPlayTimer();//暂停
            }


        });

    }

    /**
     * Example: 45000 left, started at 10000, paused at 30000 gives 25000 left; a negative result
     * is clamped to 0.
     */
    private void calculateLeftPlayTime() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long nowTime = elapsedRealtime - videoLastStartTime;
        videoPlayTimeLeft = videoPlayTimeLeft - nowTime;
        videoPlayTimeLeft = videoPlayTimeLeft < 0 ? 0 : videoPlayTimeLeft;

    }

    public static DauShowAdsManager getInstance() {
        if (instance == null) {
            synchronized (DauShowAdsManager.class) {
                if (instance == null) {
                    instance = new DauShowAdsManager();
                }
            }
        }
        return instance;
    }


    /**
     * Empty codes, VIDEO8, INTERSTITAL8 and unknown codes map to null, so callbacks for them reach
     * no listener; INTERSTITAL4 and INTERSTITAL5 share the interstitial listener.
     */
    private AdListener getOriginBaseListener(String adzCode){
        if(TextUtils.isEmpty(adzCode)){
            return null;
        }

        switch (adzCode){
            case "VIDEO":
                return  dauVideoListener;
            case "VIDEO3":
                return dauCustomVideoListener;
            case "INTERSTITAL":
            case "INTERSTITAL4":
            case "INTERSTITAL5":
                return dauInterstitialListener;
            default:
                break;
        }
        return null;
    }

    /**
     * Remaining time is computed before the runnable is removed, so a later resume posts only the
     * time still left.
     */
    private void pauseVideoPlayTimer() {
        if (!isUserVideoTimer) {
            return;
        }

        if (handler != null) {
            calculateLeftPlayTime();
            handler.removeCallbacks(videoFinishRunnable);
            AdLog.LogDByDebug("ShowAds  pauseVideoPlayTimer");
        }
    }

    /**
     * adzCode must not be null, because a switch on a null String throws NullPointerException.
     * Unknown codes are only logged, and showListener then gets no callback.
     */
    private void realShowAds(String adzCode,AdListener.ShowListener showListener){
        log(" realShowAds show adzCode " + adzCode);
        switch (adzCode) {
            case "VIDEO":
            case "VIDEO8":
                AdsController.getInstance().showVideo(showListener);
                break;
            case "VIDEO3":
                AdsController.getInstance().showCustomVideo(showListener);
                break;
            case "INTERSTITAL":
            case "INTERSTITAL8":
                AdsController.getInstance().showInterstitial(showListener);
                break;
            case "INTERSTITAL4":
                AdsController.getInstance().showInterstitial4(showListener);
                break;
            case "INTERSTITAL5":
                AdsController.getInstance().showGamePlayInterstitial(showListener);
                break;
            default:
                log(" realShowAds no adzCode " + adzCode);
                break;

        }
    }


    /**
     * Resets the start time so a later pause measures only from this resume.
     */
    private void resumeVideoPlayTimer() {
        if (!isUserVideoTimer || videoPlayTimeLeft <= 0) {
            return;
        }

        if (handler != null) {
            videoLastStartTime = SystemClock.elapsedRealtime();
            handler.postDelayed(videoFinishRunnable, videoPlayTimeLeft);
            AdLog.LogDByDebug("ShowAds  resumeVideoPlayTimer videoPlayTimeLeft " + videoPlayTimeLeft);
        }
    }


    private void setShowShareAdzCode(String adzCode){
        showShareAdzCode = adzCode;
    }

    /**
     * The value read for "online_ad_game_reward" is taken in seconds, with 45 as the default and
     * non-positive results replaced by 45. Example: 30 becomes 30000 ms before the runnable is
     * posted.
     */
    private void startVideoPlayTimerTask() {
        if (handler != null) {
            long playTime = EncodeUtil.getLongOrDefault(DateUtils.getOnlineParamsFormLaunch("online_ad_game_reward"), 45);
            playTime = playTime > 0 ? playTime : 45;
            videoPlayTimeLeft = playTime * 1000;
            isUserVideoTimer = true;
            videoLastStartTime = SystemClock.elapsedRealtime();
            AdLog.LogDByDebug("ShowAds  startVideoPlayTimerTask videoPlayTimeLeft " + videoPlayTimeLeft);
            handler.postDelayed(videoFinishRunnable, videoPlayTimeLeft);
        }
    }

    /**
     * The runnable is removed only while the timer runs, but the flag and remaining time are
     * always cleared.
     */
    private void stopVideoPlayTimerTask() {
        if (isUserVideoTimer && handler != null) {
            handler.removeCallbacks(videoFinishRunnable);
            AdLog.LogDByDebug("ShowAds  stopVideoPlayTimerTask");
        }
        isUserVideoTimer = false;
        videoPlayTimeLeft = 0;
    }

    private void log(String msg) {
        AdLog.LogDByDebug(TAG + msg);
    }

    /*===============================供外界调用=======================================*/

    public void setDauVideoListener(AdListener videoListener) {
        this.dauVideoListener = videoListener;
    }

    public void setDauInterstitialListener(AdListener dauInterstitialListener) {
        this.dauInterstitialListener = dauInterstitialListener;
    }

    public void setDauCustomVideoListener(AdListener dauCustomVideoListener){
        this.dauCustomVideoListener = dauCustomVideoListener;
    }

    /**
     * Returns this manager as the AdListener whose callbacks are remapped to the requested code.
     */
    public AdListener getDAUInterstitialVideoListener(){
        return this;
    }


    public void show(final String expectShowAdzCode) {
        // Cleared first so a stale substitution from an earlier show cannot remap this show's
        // callbacks.
        setShowShareAdzCode("");

        // 探价阶段直接展示探价位置
        if (TextUtils.equals(expectShowAdzCode, "INTERSTITAL") &&
                AdsController.getInstance().isBeginIntExploratory()) {

            // Exploratory shows pass no ShowListener, so no substitution or click monitoring is
            // recorded, and they return before reportGameAdsRequest.
            realShowAds("INTERSTITAL8",null);
            return;

        }

        if (TextUtils.equals(expectShowAdzCode, "VIDEO") &&
                AdsController.getInstance().isBeginVideoExploratory()) {

            realShowAds("VIDEO8",null);
            return;

        }

        // Reported with the requested code, not the code that is finally shown.
        AdsController.getInstance().reportGameAdsRequest(expectShowAdzCode);

        //获取比价后实际展示的广告code
        String realAdzCode = AdsController.getInstance().getShowComparePriceAdzCode(expectShowAdzCode);
        // realAdzCode can differ from the requested code when the price comparison picks a code
        // from the shared pool.
        realShowAds(realAdzCode, new AdListener.ShowListener() {
            @Override
            public void onTryShowFailed(String tryShowAdzCode, String errorCode) {
                log(" onTryShowFailed realAdzCode " + tryShowAdzCode + " errorReason " + errorCode + " expectShowAdzCode " + expectShowAdzCode);
                //展示失败后检查视频按钮状态，并按关闭处理
                AdsController.getInstance().checkVideoButtonStatus();
                // A failed show is treated as a close. showShareAdzCode is still empty here, so
                // the close stops the click monitor and notifies the listener under the requested
                // code.
                onCloseAd(expectShowAdzCode);
            }

            @Override
            public void onTryShowSuccess(String realAdzCode, double price) {

                log(" onTryShowSuccess realAdzCode " + realAdzCode + " expectShowAdzCode " + expectShowAdzCode + " price " + price);
                // The click monitor's reward callback maps its code back through
                // getCurrentShowAdsCode and rewards the listener of the requested code.
                AdConfig adsConfig = AdsController.getInstance().getAdsConfig(realAdzCode);
                if(adsConfig != null){
                    AdClickMonitor.getInstance().startMonitor(adsConfig.customParams, realAdzCode, expectShowAdzCode, new AdClickMonitor.RewardCallback() {
                        @Override
                        public void onReward(String adzCode) {
                            String expectAdzCode = getCurrentShowAdsCode(adzCode);

                            AdListener adListener = getOriginBaseListener(expectAdzCode);
                            if(adListener != null){
                                adListener.onVideoRewarded(expectAdzCode,"");
                            }
                        }
                    });
                }
                //如果真实展示的code等于需要外界展示的code，说明不是共享池直接使用原始code进行回调即可
                if (TextUtils.isEmpty(realAdzCode)) {
                    // An empty shown code records no substitution.
                    setShowShareAdzCode("");
                    return;
                }

                // Example: VIDEO requested but INTERSTITAL shown stores "VIDEO" and updates the
                // exploratory price. INTERSTITAL requested but VIDEO shown stores "INTERSTITAL",
                // but isVideoToInt skips the price update.
                boolean isSharePool = !TextUtils.equals(realAdzCode,expectShowAdzCode);
                //用于 共享池视频数据重新修正价格
                setShowShareAdzCode(isSharePool?expectShowAdzCode:"");
                if (isSharePool && !isVideoToInt(realAdzCode,expectShowAdzCode)) {
                    log(" 共用缓冲池 更新探价价格：price " + price + " realAdzCode " + realAdzCode + " expectShowAdzCode " + expectShowAdzCode);
                    AdsController.getInstance().upDateIntVideoExploratoryPrice(expectShowAdzCode, price);
                }
                isIntVideoShow = true;
            }
        });

    }

    /**
     * True only when both codes are non-empty and differ, neither contains INTERSTITAL8 or VIDEO8,
     * the shown code contains VIDEO and the requested code contains INTERSTITAL. Example:
     * ("VIDEO3","INTERSTITAL4") is true, and ("VIDEO8","INTERSTITAL") is false.
     */
    public boolean isVideoToInt(String realAdzCode, String expectCode){
        if (!TextUtils.isEmpty(realAdzCode) && !TextUtils.isEmpty(expectCode)) {
            //共享池是否展示影子竞价
            if (!TextUtils.equals(realAdzCode, expectCode)) {
                if(!realAdzCode.contains("INTERSTITAL8") && !expectCode.contains("INTERSTITAL8") &&
                        !realAdzCode.contains("VIDEO8") && !expectCode.contains("VIDEO8") ){

                    //视频 与插屏之间切换 ,插屏使用视频
                    return realAdzCode.contains("VIDEO") &&
                            expectCode.contains("INTERSTITAL");
                }
            }
        }
        return  false;
    }

    /**
     * The mirror of isVideoToInt: the shown code contains INTERSTITAL and the requested code
     * contains VIDEO, with the same emptiness, equality and "8" exclusions.
     */
    public boolean isIntToVideo(String realAdzCode,String expectAdzCode){
        if (!TextUtils.isEmpty(realAdzCode) && !TextUtils.isEmpty(expectAdzCode)) {
            //共享池是否展示影子竞价
            if (!TextUtils.equals(realAdzCode, expectAdzCode)) {
                if(!realAdzCode.contains("INTERSTITAL8") && !expectAdzCode.contains("INTERSTITAL8") &&
                        !realAdzCode.contains("VIDEO8") && !expectAdzCode.contains("VIDEO8") ){

                    //视频 与插屏之间切换 ,视频使用插屏
                    return realAdzCode.contains("INTERSTITAL") &&
                            expectAdzCode.contains("VIDEO");
                }
            }
        }
        return  false;
    }

    /**
     * The argument is used as the shown code and its mapped code as the requested one. Example:
     * with showShareAdzCode "VIDEO", passing "INTERSTITAL" tests ("INTERSTITAL","VIDEO") and gives
     * true.
     */
    public boolean isIntToVideo(String expectAdzCode){
        return isIntToVideo(expectAdzCode,getCurrentShowAdsCode(expectAdzCode));
    }


    /**
     * Same mapping as the one-argument isIntToVideo, applied to the video-for-interstitial test.
     */
    public boolean isVideoToInt(String expectAdzCode){
        return isVideoToInt(expectAdzCode,getCurrentShowAdsCode(expectAdzCode));
    }

    public boolean isIntVideoShow() {
        return isIntVideoShow;
    }

    /**
     * A substring test, so "VIDEO" also matches VIDEO3 and VIDEO8.
     */
    public boolean isTargetAd(String realAdzCode,String expectAdzCode,String adType) {
        if (TextUtils.isEmpty(expectAdzCode) || TextUtils.isEmpty(realAdzCode)) {
            return false;
        }
        return (expectAdzCode.contains(adType) && realAdzCode.contains(adType));
    }

    public boolean isUserVideoTimer() {
        return isUserVideoTimer;
    }


    /**
     * Example with showShareAdzCode "INTERSTITAL": "VIDEO" gives "INTERSTITAL", "VIDEO8" stays
     * "VIDEO8", and a code with neither substring is returned unchanged.
     */
    public String getCurrentShowAdsCode(String realCode) {
        if(TextUtils.isEmpty(showShareAdzCode)){
            return realCode;
        }

        //如果当前回调之中共享缓冲池不为空 并且回调的code是插屏或者视频
        if(!TextUtils.isEmpty(realCode) && (realCode.contains("INTERSTITAL")
        || realCode.contains("VIDEO"))){
                //如果回调的是探价广告 ，不用处理

                //返回尝试播放成功的code
               return (realCode.contains("INTERSTITAL8") ||
                         realCode.contains("VIDEO8")) ?
                         realCode:showShareAdzCode;

        }


        return realCode;
    }


    /*===============================内部监讲播放状态回调=======================================*/
    @Override
    public void onAdLoad(String adzCode) {
        // Load results are not remapped through showShareAdzCode; they go to the loaded code's own
        // listener and then fan out to the other codes in its share cache pool.
        String expectLoadCode = adzCode;
        AdListener baseListener = getOriginBaseListener(expectLoadCode);
        if(baseListener != null){
            baseListener.onAdLoad(expectLoadCode);
        }
        HashSet<String> hashSet = AdsController.getInstance().getIntVideoShareCachePools(expectLoadCode);

        log(" onAdLoad realAdzCode " + expectLoadCode + " hashSet " + hashSet);
        if (hashSet != null) {
            // Empty items and the loaded code itself are skipped. Notifications across ad types
            // (an INTERSTITAL item for a VIDEO load, or the reverse) happen only when
            // currentSceneCanVideoAllToIn1(0) is true; other items are always notified.
            for (String adzCodeItem : hashSet) {
                if (!TextUtils.isEmpty(adzCodeItem) && !TextUtils.equals(adzCodeItem, expectLoadCode)) {
                    AdListener otherListener = getOriginBaseListener(adzCodeItem);
                    //插屏上视频的数据 需要解决可用性
                    if(TextUtils.equals(adzCodeItem,"INTERSTITAL")
                            && expectLoadCode.contains("VIDEO")){
                        if(AdsController.getInstance().currentSceneCanVideoAllToIn1(0)){
                            if(otherListener != null){
                                otherListener.onAdLoad(adzCodeItem);
                            }
                        }
                    }else if(TextUtils.equals(adzCodeItem,"VIDEO")
                            && expectLoadCode.contains("INTERSTITAL")){
                        if(AdsController.getInstance().currentSceneCanVideoAllToIn1(0)){
                            if(otherListener != null){
                                otherListener.onAdLoad(adzCodeItem);
                            }
                        }
                    }else{

                        if(otherListener != null){
                            otherListener.onAdLoad(adzCodeItem);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onAdLoadFailed(String adzCode, String errorCode) {
        // Same fan-out as onAdLoad, with the same scene check, passing the original errorCode to
        // each listener.
        String expectLoadCode = adzCode;
        AdListener baseListener = getOriginBaseListener(expectLoadCode);
        if(baseListener != null){
            baseListener.onAdLoadFailed(expectLoadCode,errorCode);
        }

        HashSet<String> hashSet = AdsController.getInstance().getIntVideoShareCachePools(expectLoadCode);
        log(" onAdLoadFailed realAdzCode " + expectLoadCode + " hashSet " + hashSet);
        if (hashSet != null) {
            for (String adzCodeItem : hashSet) {
                if (!TextUtils.isEmpty(adzCodeItem) && !TextUtils.equals(adzCodeItem, expectLoadCode)) {
                    AdListener otherListener = getOriginBaseListener(adzCodeItem);

                    //插屏上视频的数据 需要解决可用性
                    if(TextUtils.equals(adzCodeItem,"INTERSTITAL")
                            && expectLoadCode.contains("VIDEO")){
                        if(AdsController.getInstance().currentSceneCanVideoAllToIn1(0)){
                            if(otherListener != null){
                                otherListener.onAdLoadFailed(adzCodeItem,errorCode);
                            }
                        }
                    }else if(TextUtils.equals(adzCodeItem,"VIDEO")
                            && expectLoadCode.contains("INTERSTITAL")){
                        if(AdsController.getInstance().currentSceneCanVideoAllToIn1(0)){
                            if(otherListener != null){
                                otherListener.onAdLoadFailed(adzCodeItem,errorCode);
                            }
                        }
                    }else{

                        if(otherListener != null){
                            otherListener.onAdLoadFailed(adzCodeItem,errorCode);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onShowAd(String adzCode) {
        //展示
        String expectShowAdzCode = getCurrentShowAdsCode(adzCode);
        // reportGameAdsBack is called only when the requested code is an interstitial.
        if(!TextUtils.isEmpty(expectShowAdzCode) && expectShowAdzCode.contains("INTERSTITAL")){
            AdsController.getInstance().reportGameAdsBack(expectShowAdzCode);
        }

        // When an interstitial stands in for a video, a video reward is recorded as soon as it
        // shows, because no countdown runs for it.
        if(isIntToVideo(adzCode,expectShowAdzCode)){
            AdRewardRecorder.recordVideoAdReward();
        }

        //视频展示时开启奖励倒计时
        if(isTargetAd(adzCode,expectShowAdzCode,"VIDEO")){
            startVideoPlayTimerTask();
        }

        AdListener baseListener = getOriginBaseListener(expectShowAdzCode);
        if(baseListener != null){
            baseListener.onShowAd(expectShowAdzCode);
        }

        log(" onShowAd adzCode " + adzCode + " expectAdzCode " + expectShowAdzCode);
    }

    @Override
    public void onClickAd(String adzCode) {
        //点击
        AdClickMonitor.getInstance().increaseCount();
        // The click count rises before remapping, so every click is counted whatever code it maps
        // to.
        String expectClickAdzCode = getCurrentShowAdsCode(adzCode);

        AdListener baseListener = getOriginBaseListener(expectClickAdzCode);
        if(baseListener != null){
            baseListener.onClickAd(expectClickAdzCode);
        }

        log(" onClickAd adzCode " + adzCode + " expectAdzCode " + expectClickAdzCode);
    }

    @Override
    public void onVideoCompleted(String adzCode) {
        //播放完成
        String expectShowCode = getCurrentShowAdsCode(adzCode);
        // Completion goes to the listener of the requested code.
        AdListener baseListener = getOriginBaseListener(expectShowCode);
        if(baseListener != null){
            baseListener.onVideoCompleted(expectShowCode);
        }
        log(" onVideoCompleted realAdzCode " + adzCode + " expectAdzCode " + expectShowCode);
    }

    @Override
    public void onCloseAd(String adzCode) {
        //关闭
        AdClickMonitor.getInstance().stopMonitor();
        // The click monitor is stopped first, so its reward callback cannot fire after the close.
        String expectCloseAdzCode =  getCurrentShowAdsCode(adzCode);
        // For an interstitial shown in place of a video, completion and reward are synthesized
        // here. This must happen before showShareAdzCode is cleared below, or those callbacks
        // would reach the interstitial listener.
        if(isIntToVideo(adzCode,expectCloseAdzCode)){
            onVideoCompleted(adzCode);
            onVideoRewarded(adzCode,"");
            AdRewardRecorder.recordVideoAdClose();
        }

        // Stopping the countdown on close means the runnable cannot record a reward after the ad
        // is gone.
        if(isTargetAd(adzCode,expectCloseAdzCode,"VIDEO")){
            AdRewardRecorder.recordVideoAdClose();
            stopVideoPlayTimerTask();
        }

        AdListener baseListener = getOriginBaseListener(expectCloseAdzCode);
        if(baseListener != null){
            baseListener.onCloseAd(expectCloseAdzCode);
        }

        // After any substitution except video-for-interstitial, onAdCloseRequest is called with
        // the requested code. When this runs off the main thread, the call is posted to the
        // main-looper handler.
        if(!TextUtils.isEmpty(adzCode) && !TextUtils.isEmpty(expectCloseAdzCode) &&
                !TextUtils.equals(adzCode,expectCloseAdzCode) && !isVideoToInt(adzCode,expectCloseAdzCode)) {
            log(" 共用缓冲池，额外发起一次探价 realAdzCode " + adzCode + " expectAdzCode " + expectCloseAdzCode);

            if(Looper.getMainLooper() == Looper.myLooper()){
                AdsController.getInstance().onAdCloseRequest(expectCloseAdzCode);
            }else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdsController.getInstance().onAdCloseRequest(expectCloseAdzCode);
                    }
                });
            }


        }

        // Reset last so every callback above was still mapped to the requested code.
        setShowShareAdzCode("");
        isIntVideoShow = false;
        log(" onCloseAd realAdzCode " + adzCode + " expectAdzCode " + expectCloseAdzCode);

    }

    @Override
    public void onVideoRewarded(String adzCode, String transid) {
        //奖励
        String expectRewardAdzCode = getCurrentShowAdsCode(adzCode);
        //对应有一个奖励返回
        AdListener baseListener = getOriginBaseListener(expectRewardAdzCode);
        if(baseListener != null){
            baseListener.onVideoRewarded(expectRewardAdzCode,transid);
        }

        if(isTargetAd(adzCode,expectRewardAdzCode,"VIDEO")){
            // A reward is recorded only if the countdown is still running. If it already ran out,
            // the runnable recorded the reward and cleared the flag, so it is never counted twice.
            if(isUserVideoTimer){
                AdRewardRecorder.recordVideoAdReward();
            }
            stopVideoPlayTimerTask();
        }

        log(" onVideoRewarded realAdzCode " + adzCode + " expectAdzCode " + expectRewardAdzCode);
    }

    /**
     * Runs on the main looper once videoPlayTimeLeft has elapsed without a stop or pause. It
     * clears the timer state and records the reward.
     */
    private Runnable videoFinishRunnable = new Runnable() {
        @Override
        public void run() {
            isUserVideoTimer = false;
            videoPlayTimeLeft = 0;
            AdRewardRecorder.recordVideoAdReward();
            AdLog.LogDByDebug("ShowAds  VideoPlayTimerTask CountDown Over");
        }
    };

}
