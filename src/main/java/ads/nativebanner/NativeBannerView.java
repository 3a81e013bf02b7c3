/*
 * Builds a native ad banner from the settings held in a Builder and shows it as this view's only
 * child. render() picks one of three paths by render type. One path downloads an image with Volley
 * and lays it out, one lays out views the caller supplied, and one builds an empty template of
 * placeholders with fixed ids. The banner type chooses between a compact 56 dp strip and a tall
 * 400 dp expanded layout. The expanded layout has a close button whose collasp() call tears it
 * down and rebuilds the compact strip from the same builder views. A timeout flag, set from
 * outside, is checked between layout steps so a late render stops adding views, and a
 * RenderCallback reports success or failure.
 */
package ads.nativebanner;

import res.ResourceLookup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;

import ui.DisplayUtils;

/**
 * Each finished render removes every child of this layout and adds one freshly built root, so
 * rendering again replaces the earlier banner instead of stacking a second one.
 */
public class NativeBannerView extends RelativeLayout {
    private String TAG = NativeBannerView.class.getSimpleName();
    private Context context;
    /**
     * White wrapper created anew by each render method; it holds the builder's nativeAdLayout and
     * becomes this view's only child once a render completes.
     */
    private RelativeLayout rootView;
    /**
     * Only renderCollaspBannerLayout stores into this field; the other render methods keep their
     * container in a local variable. collasp() empties whatever is stored here.
     */
    private RelativeLayout nativeContainer = null;
    /**
     * These three hold the text views used by the latest render and back the public getters; a
     * render overwrites any value set through the public setters.
     */
    private TextView titleView;
    private TextView descView;
    private TextView callToActionView;

    /**
     * Fixed ids that the RelativeLayout rules use as anchors (BELOW, RIGHT_OF, LEFT_OF). The
     * literal 106 used for the price row equals descResId, so these values must stay in step.
     */
    private int adchoiceContainerResId = 100;
    private int adchoiceViewResId = 101;
    private int iconViewResId = 102;
    private final int mediaViewResId = 103;
    private final int actionResId = 104;
    private final int titleResId = 105;
    private final int descResId = 106;
    /**
     * Created only by the expanded layout; collasp() detaches it from its parent before rebuilding
     * the compact strip.
     */
    private Button closeBtn;

    /**
     * Set by renderDataBanner, which fetches the media image through this shared Volley queue.
     */
    private VolleySingleton mSingleton;
    private ImageRequest mMediaRequest;
    private RenderCallback onRenderCallback;
    /**
     * One-way flag raised by setTimeOut(). Render methods check it before attaching each part, and
     * the image response checks it too, so a render that finishes late adds nothing more and calls
     * no callback.
     */
    private boolean isTimeOut;
    /**
     * renderBannerLayout sets this to true and renderCollaspBannerLayout sets it to false.
     * collasp() does its work only while it is false, which means only after the expanded layout
     * has been built, and a second call is ignored.
     */
    private boolean isCollasp = false;
    public Builder builder;

    /**
     * Receives the result of render(): a message on failure, or this view on success.
     */
    public interface RenderCallback {
        void onRenderFail(String tips);
        void onRenderSuccess(NativeBannerView nativeBannerView);
    }

    /**
     * Only stores the context and the builder; no view is created until render() is called.
     */
    public NativeBannerView(Context context, Builder builder) {
        super(context);
        this.context = context;
        this.builder = builder;
    }

    /**
     * These getters expose the fixed ids, so a caller can reach the views a render placed under
     * them, such as the template placeholders.
     */
    public int getAdchoiceContainerResId() {
        return adchoiceContainerResId;
    }

    public int getAdchoiceViewResId() {
        return adchoiceViewResId;
    }

    public int getIconViewResId() {
        return iconViewResId;
    }

    public int getMediaViewResId() {
        return mediaViewResId;
    }

    public int getActionResId() {
        return actionResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescResId() {
        return descResId;
    }

    /***********************************************
     *
     * 设置
     *
     ************************************************/
    public static class Builder {
        /**
         * Render types read by render(): 0 downloads the media image from a URL, 1 uses the
         * caller's views, 2 builds empty placeholders. DATA_TYPE (0) is also the value that
         * bannerType is compared with.
         */
        public static final int DATA_TYPE = 0;
        public static final int DATA_VIEW_TYPE = 1;
        public static final int TEMPLATE_VIEW_TYPE = 2;
        private int renderType;
        private String title;
        private String desc;
        private String iconUrl;
        private String mediaUrl;

        /**
         * Caller-supplied views. The expanded layout writes into several of these itself, such as
         * the action, title, desc and icon views, so collasp() can detach and reuse them.
         */
        private View mediaView;
        private View iconView;
        private View actionView;
        private TextView titleView;
        private TextView descView;
        private View adOptionsView;

        /**
         * The outer container each render places inside rootView; it must have no parent when a
         * render adds it.
         */
        private ViewGroup nativeAdLayout;

        /**
         * Choose which side of the media view is fixed when its size is derived from a drawable or
         * a ratio: FIX_W fixes the width at 100 dp, FIX_H fixes the height at 56 dp.
         */
        public final static int FIX_W = 1;
        public final static int FIX_H = 2;
        private int fixType = FIX_W;
        private String ctaText;

        /**
         * Read only when the media layout type is MEDIA_TYPE_UNSPECIFIC; its intrinsic size sets
         * the media aspect ratio.
         */
        private Drawable mainDrawable;
        private int mediaLayoutType;
        private float ratio;
        private int mediaW;
        private int mediaH;
        /**
         * Ways getMediaSize sizes the media: from mainDrawable, from exact mediaW and mediaH, from
         * one fixed dimension, or from ratio, taken as width over height.
         */
        public static final int MEDIA_TYPE_UNSPECIFIC = 0;
        public static final int MEDIA_TYPE_EXACT = 1;
        public static final int MEDIA_TYPE_DIMENSION = 2;
        public static final int MEDIA_TYPE_RATIO = 3;

        /**
         * Zero selects the compact strip, and any other value selects the expanded layout wherever
         * the code compares it with DATA_TYPE.
         */
        private int bannerType = 0;//0:banner 1:collasp

        /**
         * Filled by renderCollaspBannerLayout with views it creates, so the caller can fetch them
         * through the getters and put content into them.
         */
        private ImageView feedbackView;
        private TextView warningText;
        private TextView sponsoredView;
        private TextView priceText;

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setAdOptionsView(View adOptionsView) {
            this.adOptionsView = adOptionsView;
            return this;
        }

        public Builder setActionView(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public Builder setTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder setDescView(TextView descView) {
            this.descView = descView;
            return this;
        }

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setFixType(int fixType) {
            this.fixType = fixType;
            return this;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public Builder setMainDrawable(Drawable mainDrawable) {
            this.mainDrawable = mainDrawable;
            return this;
        }

        public Builder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder setMediaW(int mediaW) {
            this.mediaW = mediaW;
            return this;
        }

        public Builder setMediaH(int mediaH) {
            this.mediaH = mediaH;
            return this;
        }

        public Builder setBannerType(int bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        /**
         * Only wraps this builder in a new view; later changes to the builder still affect what
         * render() draws.
         */
        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }

        /**
         * These four setters return void, so unlike the others they cannot be chained.
         */
        public void setFeedbackView(ImageView feedbackView) {
            this.feedbackView = feedbackView;
        }

        public void setWarningText(TextView warningText) {
            this.warningText = warningText;
        }

        public void setSponsoredView(TextView sponsoredView) {
            this.sponsoredView = sponsoredView;
        }

        public void setPriceText(TextView priceText) {
            this.priceText = priceText;
        }

        public ViewGroup getNativeAdLayout() {
            return nativeAdLayout;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public View getMediaView() {
            return mediaView;
        }

        public View getIconView() {
            return iconView;
        }

        public View getAdOptionsView() {
            return adOptionsView;
        }

        public View getActionView() {
            return actionView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDescView() {
            return descView;
        }

        public int getFixType() {
            return fixType;
        }

        public String getCtaText() {
            return ctaText;
        }

        public Drawable getMainDrawable() {
            return mainDrawable;
        }

        public int getMediaLayoutType() {
            return mediaLayoutType;
        }

        public int getRenderType() {
            return renderType;
        }

        public float getRatio() {
            return ratio;
        }

        public int getMediaW() {
            return mediaW;
        }

        public int getMediaH() {
            return mediaH;
        }

        public int getBannerType() {
            return bannerType;
        }

        public ImageView getFeedbackView() {
            return feedbackView;
        }

        public TextView getWarningText() {
            return warningText;
        }

        public TextView getSponsoredView() {
            return sponsoredView;
        }

        public TextView getPriceText() {
            return priceText;
        }
    }

    /**
     * Width and height in pixels, or ViewGroup.LayoutParams.WRAP_CONTENT when a side is left to
     * the view itself.
     */
    public static class MediaSize {
        private int w;
        private int h;

        public MediaSize(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public int getH() {
            return h;
        }

        public int getW() {
            return w;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setW(int w) {
            this.w = w;
        }
    }

    /**
     * Starts from WRAP_CONTENT on both sides and replaces that only when the chosen media layout
     * type has usable input. For example, MEDIA_TYPE_EXACT with mediaW 0 keeps WRAP_CONTENT ×
     * WRAP_CONTENT, and MEDIA_TYPE_DIMENSION with a fixType other than FIX_W or FIX_H does the
     * same.
     */
    private MediaSize getMediaSize() {
        MediaSize mediaSize = new MediaSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.getMediaLayoutType() == builder.MEDIA_TYPE_UNSPECIFIC) {
            Drawable drawable = builder.getMainDrawable();
            if (drawable != null) {
                mediaSize = getMediaSizeFromDrawable(drawable, builder.getFixType());
            }
        } else if (builder.getMediaLayoutType() == builder.MEDIA_TYPE_EXACT) {
            // Both sides must be positive; otherwise the WRAP_CONTENT default stays.
            if (builder.getMediaW() > 0 && builder.getMediaH() > 0) {
                mediaSize = new MediaSize(builder.getMediaW(), builder.getMediaH());
            }
        } else if (builder.getMediaLayoutType() == builder.MEDIA_TYPE_DIMENSION) {
            if (builder.getFixType() == builder.FIX_W) {
                // The fixed side is taken as stored, with no check that it is positive, and the
                // other side wraps content.
                mediaSize = new MediaSize(builder.getMediaW(), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (builder.getFixType() == builder.FIX_H) {
                mediaSize = new MediaSize(ViewGroup.LayoutParams.WRAP_CONTENT, builder.getMediaH());
            }
        } else if (builder.getMediaLayoutType() == builder.MEDIA_TYPE_RATIO) {
            float ratio = builder.getRatio();
            // A ratio of zero or below leaves the WRAP_CONTENT default.
            if (ratio > 0) {
                mediaSize = getMediaSizeFromRatio(ratio, builder.getFixType());
            }
        }
        return mediaSize;
    }


    /**
     * Keeps the drawable's aspect ratio with integer arithmetic. Example with FIX_H, an intrinsic
     * size of 300×150, and dip2px(56) giving 112: resH = 112 and resW = 112 * 300 / 150 = 224. A
     * zero intrinsic side used as the divisor makes the integer division throw
     * ArithmeticException. Any fixType other than the two constants returns 0×0.
     */
    private MediaSize getMediaSizeFromDrawable(Drawable drawable, int fixType) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int resW = 0;
        int resH = 0;
        switch (fixType) {
            case Builder.FIX_W:
                resW = DisplayUtils.dip2px(context, 100);
                resH = resW * h / w;
                break;
            case Builder.FIX_H:
                resH = DisplayUtils.dip2px(context, 56);
                resW = resH * w / h;
                break;
        }
        return new MediaSize(resW, resH);
    }

    /**
     * The ratio is width divided by height. Example with FIX_W, dip2px(100) giving 200 and ratio
     * 2.0: resH = (int)(200 / 2.0) = 100. With FIX_H the product is truncated toward zero. An
     * unknown fixType returns 0×0.
     */
    private MediaSize getMediaSizeFromRatio(float ratio, int fixType) {
        int resW = 0;
        int resH = 0;
        switch (fixType) {
            case Builder.FIX_W:
                resW = DisplayUtils.dip2px(context, 100);
                resH = (int) (resW / ratio);
                break;
            case Builder.FIX_H:
                resH = DisplayUtils.dip2px(context, 56);
                resW = (int) (resH * ratio);
                break;
        }
        return new MediaSize(resW, resH);
    }

    /**
     * ViewGroup.addView throws IllegalStateException for a child that already has a parent, so
     * each view must be detached this way before a new layout reuses it. Null views and views
     * without a ViewGroup parent are left alone.
     */
    private void removParentView(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup vp = (ViewGroup) (view.getParent());
                    vp.removeView(view);
                }
            }
        }
    }

    /**
     * Builds the compact strip. The top row holds the ad options view on the left and the icon on
     * the right. Below it is a 56 dp body with the media on the left, the call-to-action on the
     * right, an AD badge at the bottom right, and title and description stacked between media and
     * action. It then makes the result this view's only child.
     */
    private void renderBannerLayout() {
        // Marks the compact state, so a later collasp() call returns at once.
        this.isCollasp = true;

        // The layout needs both the container and the media view, and must not be timed out; the
        // failure path reports through the callback.
        if (builder.getNativeAdLayout() == null || builder.getMediaView() == null || isTimeOut) {
            if (onRenderCallback != null) {
                onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
                return;
            }
        }

        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        ViewGroup nativeAdLayout = builder.getNativeAdLayout();
        LayoutParams rootViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // nativeAdLayout must be parentless here; collasp() detaches it first when it rebuilds
        // this layout from an expanded one.
        rootView.addView(nativeAdLayout, rootViewLp);

        RelativeLayout nativeContainer;
        // A RelativeLayout container receives the rows directly; any other ViewGroup gets an inner
        // RelativeLayout that fills its width.
        if (nativeAdLayout instanceof RelativeLayout) {
            nativeContainer = (RelativeLayout) nativeAdLayout;
        } else {
            nativeContainer = new RelativeLayout(context);
            nativeAdLayout.addView(nativeContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        RelativeLayout adchoiceContainer = new RelativeLayout(context);
        adchoiceContainer.setId(adchoiceContainerResId);
        LayoutParams adchoiceContainerLp;
        // The top row is shown only when there is an ad options view or an icon, and each gets its
        // id so other rules can anchor to it.
        if (builder.getIconView() != null || builder.getAdOptionsView() != null) {
            adchoiceContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (builder.getAdOptionsView() != null) {
                LayoutParams adOptionLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                adOptionLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                adOptionLayout.setMargins(5, 0, 0, 0);
                builder.getAdOptionsView().setId(adchoiceViewResId);
                adchoiceContainer.addView(builder.getAdOptionsView(), adOptionLayout);
            }
            if (builder.getIconView() != null) {
                LayoutParams iconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                iconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                iconLayout.setMargins(0, 0, 5, 0);
                builder.getIconView().setId(iconViewResId);
                adchoiceContainer.addView(builder.getIconView(), iconLayout);
            }
        } else {
            // With nothing to show, the row is kept 1 px tall so the body's BELOW rule still has
            // an anchor view.
            adchoiceContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        }
        adchoiceContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        nativeContainer.addView(adchoiceContainer, adchoiceContainerLp);

        RelativeLayout bodyContainer = new RelativeLayout(context);
        // Fixed at 56 dp, the same height FIX_H uses, so a media view sized from an image with
        // FIX_H fills the body height.
        LayoutParams bodyContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 56));
        bodyContainerLp.addRule(RelativeLayout.BELOW, adchoiceContainerResId);
        nativeContainer.addView(bodyContainer, bodyContainerLp);

        // Timeout checks come before each attach. A timeout raised mid-render leaves a partly
        // built tree that is never attached to this view, and no callback runs.
        if (isTimeOut) {
            return;
        }

        MediaSize mediaSize = getMediaSize();

        LayoutParams mediaLp = new LayoutParams(mediaSize.getW(), mediaSize.getH());
        mediaLp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mediaLp.addRule(CENTER_VERTICAL);
        // The id must be set before the title and description rules that refer to it by RIGHT_OF.
        builder.getMediaView().setId(mediaViewResId);

        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(builder.getMediaView(), mediaLp);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setCornerRadius(10f);
        TextView actionTv;
        // A supplied action view is cast to TextView, so it must be a TextView or a subclass such
        // as Button, or the cast throws ClassCastException.
        if (builder.getActionView() != null) {
            actionTv = (TextView) builder.getActionView();
        } else {
            actionTv = new TextView(context);
        }

        callToActionView = actionTv;
        actionTv.setBackground(gradientDrawable);
        actionTv.setGravity(Gravity.CENTER);
        // A null or empty CTA text falls back to "Learn More".
        String cta = "Learn More";
        if (!TextUtils.isEmpty(builder.getCtaText())) {
            cta = builder.getCtaText();
        }
        actionTv.setText(cta);
        actionTv.setTextColor(Color.WHITE);
        actionTv.setSingleLine();
        actionTv.setEllipsize(TextUtils.TruncateAt.END);
        actionTv.setTextSize(10);
        actionTv.setId(actionResId);
        // An 80 × 24 dp button, centred vertically at the right edge with a 5 dp right margin.
        LayoutParams actionLp = new LayoutParams(DisplayUtils.dip2px(context, 80), DisplayUtils.dip2px(context, 24));
        actionLp.addRule(CENTER_VERTICAL);
        actionLp.addRule(ALIGN_PARENT_RIGHT);
        actionLp.setMargins(0, 0, DisplayUtils.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(actionTv, actionLp);

        // A small translucent dark "AD" label pinned to the body's bottom-right corner.
        TextView adTv = new TextView(context);
        adTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTv.setTextColor(Color.rgb(180, 180, 180));
        adTv.setTextSize(10);
        adTv.setText("AD");
        adTv.setPadding(5, 0, 5, 0);
        LayoutParams adTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTvLp.addRule(ALIGN_PARENT_BOTTOM);
        adTvLp.addRule(ALIGN_PARENT_RIGHT);
        adTvLp.setMargins(0, 0, 5, 5);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(adTv, adTvLp);

        TextView titleTv;
        if (builder.getTitleView() != null) {
            titleTv = builder.getTitleView();
        } else {
            titleTv = new TextView(context);
        }
        titleView = titleTv;
        // A null or empty title is shown as an empty string, and the same rule applies to the
        // description below.
        String title = "";
        if (!TextUtils.isEmpty(builder.getTitle())) {
            title = builder.getTitle();
        }
        titleTv.setText(title);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setTextSize(14);
        titleTv.setTextColor(Color.argb(180, 0, 0, 0));
        titleTv.setId(titleResId);
        LayoutParams titleTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title spans the gap between the media view and the action button, which relies on
        // the ids mediaViewResId and actionResId already assigned above.
        titleTvLp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        titleTvLp.addRule(LEFT_OF, actionResId);
        titleTvLp.addRule(ALIGN_PARENT_TOP);
        titleTvLp.setMargins(DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(titleTv, titleTvLp);

        TextView descTv;
        if (builder.getDescView() != null) {
            descTv = builder.getDescView();
        } else {
            descTv = new TextView(context);
        }
        descView = descTv;
        String desc = "";
        if (!TextUtils.isEmpty(builder.getDesc())) {
            desc = builder.getDesc();
        }
        descTv.setText(desc);
        descTv.setSingleLine();
        descTv.setEllipsize(TextUtils.TruncateAt.END);
        descTv.setTextSize(12);
        descTv.setTextColor(Color.argb(120, 0, 0, 0));
        descTv.setId(descResId);
        LayoutParams descTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descTvLp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        descTvLp.addRule(LEFT_OF, actionResId);
        descTvLp.addRule(ALIGN_PARENT_BOTTOM);
        descTvLp.setMargins(DisplayUtils.dip2px(context, 5), 0, DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 2));
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(descTv, descTvLp);
        // Replaces whatever an earlier render left in this view with the new root.
        removeAllViews();
        LayoutParams rootLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, rootLP);
        // Success is reported only when bannerType is 0. When collasp() rebuilds an expanded
        // banner into this layout, bannerType is not 0, so no second success callback runs.
        if (onRenderCallback != null && builder.getBannerType() == Builder.DATA_TYPE) {
            onRenderCallback.onRenderSuccess(this);
        }
    }


    /**
     * Builds the expanded layout: a 400 dp body with a full-width media view, centred title and
     * description, a wide action button, a close button that calls collasp(), and extra views
     * (feedback, sponsored, warning, price) handed to the builder. Views it creates for action,
     * title and desc are also stored in the builder, so collasp() can detach them and the compact
     * layout can reuse them.
     */
    private void renderCollaspBannerLayout() {
        // Marks the expanded state, which allows one collasp() call to take effect.
        this.isCollasp = false;
        if (builder.getNativeAdLayout() == null || builder.getMediaView() == null || isTimeOut) {
            if (onRenderCallback != null) {
                onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
                return;
            }
        }

        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        ViewGroup nativeAdLayout = builder.getNativeAdLayout();
        LayoutParams rootViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.addView(nativeAdLayout, rootViewLp);

        // Stored in the field, not a local, so collasp() can empty this container before
        // rebuilding.
        if (nativeAdLayout instanceof RelativeLayout) {
            nativeContainer = (RelativeLayout) nativeAdLayout;
        } else {
            nativeContainer = new RelativeLayout(context);
            nativeAdLayout.addView(nativeContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        RelativeLayout adchoiceContainer = new RelativeLayout(context);
        adchoiceContainer.setId(adchoiceContainerResId);
        LayoutParams adchoiceContainerLp;
        // Unlike the compact strip, no ids are assigned to the ad options and icon views here.
        if (builder.getIconView() != null || builder.getAdOptionsView() != null) {
            adchoiceContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (builder.getAdOptionsView() != null) {
                LayoutParams adOptionLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                adOptionLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                adOptionLayout.setMargins(5, 0, 0, 0);
                adchoiceContainer.addView(builder.getAdOptionsView(), adOptionLayout);
            }
            if (builder.getIconView() != null) {
                LayoutParams iconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                iconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                iconLayout.setMargins(0, 0, 5, 0);
                adchoiceContainer.addView(builder.getIconView(), iconLayout);
            }
        } else {
            adchoiceContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        }
        adchoiceContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        nativeContainer.addView(adchoiceContainer, adchoiceContainerLp);

        RelativeLayout bodyContainer = new RelativeLayout(context);
        // A fixed 400 dp body height.
        LayoutParams bodyContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 400));
        bodyContainerLp.addRule(RelativeLayout.BELOW, adchoiceContainerResId);
        nativeContainer.addView(bodyContainer, bodyContainerLp);

        if (isTimeOut) {
            return;
        }

        getMediaSize();

        // The media view ignores the builder's media sizing: it is the screen width by 200 dp,
        // centred horizontally, 10 dp below the body's top.
        LayoutParams mediaLp = new LayoutParams(DisplayUtils.getScreenWidth(context), DisplayUtils.dip2px(context, 200));
        mediaLp.addRule(CENTER_HORIZONTAL);
        mediaLp.topMargin = DisplayUtils.dip2px(context, 10);
        builder.getMediaView().setId(mediaViewResId);

        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(builder.getMediaView(), mediaLp);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setCornerRadius(10f);
        TextView actionTv;
        if (builder.getActionView() != null) {
            actionTv = (TextView) builder.getActionView();
        } else {
            actionTv = new TextView(context);
            // Saved into the builder so a later compact render reuses this same view; title and
            // desc follow the same pattern below.
            builder.setActionView(actionTv);
        }
        callToActionView = actionTv;

        actionTv.setBackground(gradientDrawable);
        actionTv.setGravity(Gravity.CENTER);
        String cta = "Learn More";
        if (!TextUtils.isEmpty(builder.getCtaText())) {
            cta = builder.getCtaText();
        }
        actionTv.setText(cta);
        actionTv.setTextColor(Color.WHITE);
        actionTv.setSingleLine();
        actionTv.setEllipsize(TextUtils.TruncateAt.END);
        actionTv.setTextSize(10);
        actionTv.setId(actionResId);
        // Example: on a 1080 px wide screen where dip2px(40) gives 80, the button is 1000 px wide
        // and 36 dp tall, placed 20 dp above the body's bottom.
        LayoutParams actionLp = new LayoutParams(DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 40), DisplayUtils.dip2px(context, 36));
        actionLp.addRule(CENTER_HORIZONTAL);
        actionLp.addRule(ALIGN_PARENT_BOTTOM);
        actionLp.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 20));
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(actionTv, actionLp);

        TextView adTv = new TextView(context);
        adTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTv.setTextColor(Color.rgb(180, 180, 180));
        adTv.setTextSize(10);
        adTv.setText("AD");
        adTv.setPadding(5, 0, 5, 0);
        LayoutParams adTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTvLp.addRule(ALIGN_PARENT_BOTTOM);
        adTvLp.addRule(ALIGN_PARENT_RIGHT);
        adTvLp.setMargins(0, 0, 5, 5);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(adTv, adTvLp);

        TextView titleTv;
        if (builder.getTitleView() != null) {
            titleTv = builder.getTitleView();
        } else {
            titleTv = new TextView(context);
            builder.setTitleView(titleTv);
        }
        titleView = titleTv;

        String title = "";
        if (!TextUtils.isEmpty(builder.getTitle())) {
            title = builder.getTitle();
        }
        titleTv.setText(title);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // Uses 24 sp, larger than the 14 sp of the compact strip, centred under the media view
        // with a 20 dp gap.
        titleTv.setTextSize(24);
        titleTv.setTextColor(Color.argb(180, 0, 0, 0));
        titleTv.setId(titleResId);
        LayoutParams titleTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTvLp.addRule(RelativeLayout.BELOW, mediaViewResId);
        titleTvLp.addRule(CENTER_HORIZONTAL);
        titleTvLp.setMargins(0, DisplayUtils.dip2px(context, 20), 0, 0);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(titleTv, titleTvLp);

        TextView descTv;
        if (builder.getDescView() != null) {
            descTv = builder.getDescView();
        } else {
            descTv = new TextView(context);
            builder.setDescView(descTv);
        }
        descView = descTv;

        descTv.setId(descResId);
        String desc = "";
        if (!TextUtils.isEmpty(builder.getDesc())) {
            desc = builder.getDesc();
        }

        descTv.setText(desc);
        descTv.setSingleLine();
        descTv.setEllipsize(TextUtils.TruncateAt.END);
        descTv.setTextSize(12);
        descTv.setTextColor(Color.argb(120, 0, 0, 0));
        LayoutParams descTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Stacked under the title by its id, centred, with a 20 dp gap.
        descTvLp.addRule(RelativeLayout.BELOW, titleResId);
        descTvLp.addRule(CENTER_HORIZONTAL);
        descTvLp.setMargins(0, DisplayUtils.dip2px(context, 20), 0, 0);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(descTv, descTvLp);

        // If ResourceLookup returns -1 for this drawable name, the method stops here. The close
        // button and the extra views are not added, this view keeps its previous children, and no
        // callback runs.
        int close = ResourceLookup.getResourceId("drawable", "ic_ad_collasp");
        if (close == -1) {
            return;
        }
        Drawable closeDrawable = context.getResources().getDrawable(close);
        closeBtn = new Button(context);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        // Both listeners call collasp(). Because the touch listener returns true and so consumes
        // the events, ACTION_UP triggers the collapse on touch. The isCollasp guard makes any
        // repeated call return without effect.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collasp();
            }
        });
        closeBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == event.ACTION_UP) {
                    collasp();
                }
                return true;
            }
        });

        // 20 dp square, or 30 dp when DevicesUtils.isTablet reports a tablet, pinned to the right
        // with 20 dp top and right margins.
        LayoutParams closeLp = new LayoutParams(DisplayUtils.dip2px(context, 20), DisplayUtils.dip2px(context, 20));
        if (DevicesUtils.isTablet(context)) {
            closeLp = new LayoutParams(DisplayUtils.dip2px(context, 30), DisplayUtils.dip2px(context, 30));
        }
        closeLp.addRule(ALIGN_PARENT_RIGHT);
        closeLp.setMargins(0, DisplayUtils.dip2px(context, 20), DisplayUtils.dip2px(context, 20), 0);
        bodyContainer.addView(closeBtn, closeLp);


        // An empty 20 dp image with id 1000 at the body's top left, handed to the builder for the
        // caller to fill.
        ImageView feedback = new ImageView(context);
        feedback.setId(1000);
        LayoutParams feedbackLp = new LayoutParams(DisplayUtils.dip2px(context, 20), DisplayUtils.dip2px(context, 20));
        feedbackLp.topMargin = DisplayUtils.dip2px(context, 5);
        bodyContainer.addView(feedback, feedbackLp);
        builder.setFeedbackView(feedback);

        // The sponsored and warning texts are empty full-width views offset 30 dp and 50 dp from
        // the top, given to the builder for the caller to set.
        TextView sponsorTv = new TextView(context);
        sponsorTv.setTextSize(12);
        LayoutParams sponsorLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sponsorLp.topMargin = DisplayUtils.dip2px(context, 30);
        bodyContainer.addView(sponsorTv, sponsorLp);
        builder.setSponsoredView(sponsorTv);

        TextView warnTv = new TextView(context);
        warnTv.setTextSize(12);
        LayoutParams warnLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        warnLp.topMargin = DisplayUtils.dip2px(context, 50);
        bodyContainer.addView(warnTv, warnLp);
        builder.setWarningText(warnTv);

        // The price row is a 32 dp icon followed by text with 12 dp left padding, placed under the
        // view with id 106, the description.
        ImageView priceIcon = new ImageView(context);
        TextView priceTv = new TextView(context);
        LinearLayout priceLayout = new LinearLayout(context);
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams priceIconLp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 32), DisplayUtils.dip2px(context, 32));
        priceLayout.addView(priceIcon, priceIconLp);

        priceTv.setPadding(DisplayUtils.dip2px(context, 12), 0, 0, 0);
        LinearLayout.LayoutParams pricetTvLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        priceLayout.addView(priceTv, pricetTvLp);

        LayoutParams priceLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceLp.topMargin = DisplayUtils.dip2px(context, 10);
        priceLp.addRule(BELOW, 106);
        bodyContainer.addView(priceLayout, priceLp);
        // This replaces the builder's icon view with the price icon. A later collasp() detaches it
        // and the compact strip places it in the top row's icon slot.
        builder.setIconView(priceIcon);
        builder.setPriceText(priceTv);

        // Unlike the compact layout, success is reported here whatever the banner type is.
        removeAllViews();
        LayoutParams rootLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, rootLP);
        if (onRenderCallback != null) {
            onRenderCallback.onRenderSuccess(this);
        }
    }

    /**
     * Downloads the image at mediaUrl, then lays out a banner using it as the media view. The
     * layout path matches DATA_VIEW_TYPE: compact when bannerType is 0, expanded otherwise.
     * Results arrive through the Volley listeners, so render() returns before any layout is built.
     */
    private void renderDataBanner() {
        mSingleton = VolleySingleton.getInstance(UserApp.curApp());
        String mediaUrl = builder.getMediaUrl();
        // A null or empty URL fails before any request is queued.
        if (TextUtils.isEmpty(mediaUrl)) {
            if (onRenderCallback != null) {
                onRenderCallback.onRenderFail("mediaUrl is empty");
                return;
            }
        }
        mMediaRequest = new ImageRequest(mediaUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // An image that arrives after setTimeOut() is dropped, so no layout or callback
                // follows.
                if (isTimeOut) {
                    return;
                }
                // FIT_XY stretches the bitmap to the media view's bounds, whatever size
                // getMediaSize chose.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                builder.setMediaView(imageView);
                // Sizing from the bitmap with FIX_H keeps its aspect ratio at the 56 dp body
                // height. Example: a 200×100 bitmap with dip2px(56) giving 112 gets a 224 × 112 px
                // media view.
                builder.setMediaLayoutType(builder.MEDIA_TYPE_UNSPECIFIC);
                builder.setFixType(builder.FIX_H);
                builder.setMainDrawable(imageView.getDrawable());
                if (builder.getBannerType() != Builder.DATA_TYPE) {
                    renderCollaspBannerLayout();
                } else {
                    renderBannerLayout();
                }
            }
        }, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 56), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or decode errors become a render failure.
                if (onRenderCallback != null) {
                    onRenderCallback.onRenderFail("mediaView请求失败");
                }
            }
        }) {
            @Override
            public String getBizName() {
                return "";
            }
        };
        // Each attempt waits 2500 ms, with up to 2 retries and a backoff multiplier of 1.0, so the
        // timeout does not grow between attempts.
        mMediaRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 1.0F));
        mSingleton.addToRequestQueue(mMediaRequest);
    }

    /**
     * Builds the compact skeleton without caller content. It adds an empty FrameLayout for ad
     * options (id 101), an empty FrameLayout media slot (id 103), a CTA TextView with no text, a
     * 20 dp icon ImageView, and empty title and description views. The caller reaches these
     * through the id getters and the view getters and fills them. Only the container is required
     * here; no media view is needed.
     */
    private void renderTemplateBannerLayout() {
        if (builder.getNativeAdLayout() == null || isTimeOut) {
            if (onRenderCallback != null) {
                onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
                return;
            }
        }
        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        ViewGroup nativeAdLayout = builder.getNativeAdLayout();
        LayoutParams rootViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.addView(nativeAdLayout, rootViewLp);

        RelativeLayout nativeContainer;
        if (nativeAdLayout instanceof RelativeLayout) {
            nativeContainer = (RelativeLayout) nativeAdLayout;
        } else {
            nativeContainer = new RelativeLayout(context);
            nativeAdLayout.addView(nativeContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        RelativeLayout adchoiceContainer = new RelativeLayout(context);
        adchoiceContainer.setId(adchoiceContainerResId);
        // The top row is always WRAP_CONTENT tall here, so its height follows whatever is later
        // put into the ad options placeholder.
        LayoutParams adchoiceContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adchoiceContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        FrameLayout adOptionsView = new FrameLayout(context);
        adOptionsView.setId(adchoiceViewResId);
        LayoutParams adOptionsViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adOptionsViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        adOptionsViewLp.setMargins(5, 0, 0, 0);
        adchoiceContainer.addView(adOptionsView, adOptionsViewLp);
        nativeContainer.addView(adchoiceContainer, adchoiceContainerLp);


        RelativeLayout bodyContainer = new RelativeLayout(context);
        LayoutParams bodyContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 56));
        bodyContainerLp.addRule(RelativeLayout.BELOW, adchoiceContainerResId);
        nativeContainer.addView(bodyContainer, bodyContainerLp);

        if (isTimeOut) {
            return;
        }

        // With the default settings (unspecified layout type, no drawable) this yields
        // WRAP_CONTENT on both sides, so the media placeholder takes the size of whatever is later
        // placed in it.
        MediaSize mediaSize = getMediaSize();

        LayoutParams mediaLp = new LayoutParams(mediaSize.getW(), mediaSize.getH());
        mediaLp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mediaLp.addRule(CENTER_VERTICAL);
        FrameLayout mediaView = new FrameLayout(context);
        mediaView.setId(mediaViewResId);

        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(mediaView, mediaLp);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setCornerRadius(10f);
        // The CTA gets styling but no text; the caller is expected to set it through
        // getCallToActionView().
        TextView actionTv = new TextView(context);
        actionTv.setId(actionResId);
        actionTv.setBackground(gradientDrawable);
        actionTv.setGravity(Gravity.CENTER);
        actionTv.setTextColor(Color.WHITE);
        actionTv.setSingleLine();
        actionTv.setEllipsize(TextUtils.TruncateAt.END);
        actionTv.setTextSize(10);
        callToActionView = actionTv;
        LayoutParams actionLp = new LayoutParams(DisplayUtils.dip2px(context, 80), DisplayUtils.dip2px(context, 24));
        actionLp.addRule(CENTER_VERTICAL);
        actionLp.addRule(ALIGN_PARENT_RIGHT);
        actionLp.setMargins(0, 0, DisplayUtils.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(actionTv, actionLp);

        TextView adTv = new TextView(context);
        adTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTv.setTextColor(Color.rgb(180, 180, 180));
        adTv.setTextSize(10);
        adTv.setText("AD");
        adTv.setPadding(5, 0, 5, 0);
        LayoutParams adTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTvLp.addRule(ALIGN_PARENT_BOTTOM);
        adTvLp.addRule(ALIGN_PARENT_RIGHT);
        adTvLp.setMargins(0, 0, 5, 5);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(adTv, adTvLp);


        ImageView iconView = new ImageView(context);
        iconView.setId(iconViewResId);
        LayoutParams iconLp = new LayoutParams(DisplayUtils.dip2px(context, 20), DisplayUtils.dip2px(context, 20));
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 100 dp right margin keeps the icon clear of the 80 dp action button and its 5 dp
        // margin, leaving a 15 dp gap between them.
        iconLp.setMargins(0, 0, DisplayUtils.dip2px(context, 100), 0);
        bodyContainer.addView(iconView, iconLp);

        TextView titleTv = new TextView(context);
        titleTv.setId(titleResId);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setTextSize(14);
        titleTv.setTextColor(Color.argb(180, 0, 0, 0));
        titleView = titleTv;
        LayoutParams titleTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTvLp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        // Title and description end at the icon instead of the action button, because the icon
        // sits between them here.
        titleTvLp.addRule(LEFT_OF, iconViewResId);
        titleTvLp.addRule(ALIGN_PARENT_TOP);
        titleTvLp.setMargins(DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(titleTv, titleTvLp);

        TextView descTv = new TextView(context);
        descTv.setId(descResId);
        descTv.setSingleLine();
        descTv.setEllipsize(TextUtils.TruncateAt.END);
        descTv.setTextSize(12);
        descTv.setTextColor(Color.argb(120, 0, 0, 0));
        descView = descTv;
        LayoutParams descTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descTvLp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        descTvLp.addRule(LEFT_OF, iconViewResId);
        descTvLp.addRule(ALIGN_PARENT_BOTTOM);
        descTvLp.setMargins(DisplayUtils.dip2px(context, 5), 0, DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 2));
        if (isTimeOut) {
            return;
        }
        bodyContainer.addView(descTv, descTvLp);
        removeAllViews();
        LayoutParams rootLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, rootLP);
        if (onRenderCallback != null) {
            onRenderCallback.onRenderSuccess(this);
        }
    }

    /**
     * The callback is stored before dispatching so every render path can report through it. A
     * render type other than the three constants builds nothing and calls no callback.
     */
    public void render(RenderCallback renderCallback) {
        int renderType = builder.getRenderType();
        this.onRenderCallback = renderCallback;

        switch (renderType) {
            case Builder.DATA_TYPE:
                renderDataBanner();
                break;
            case Builder.DATA_VIEW_TYPE:
                // For caller-supplied views, bannerType 0 gives the compact strip and any other
                // value gives the expanded layout.
                if (builder.getBannerType() != Builder.DATA_TYPE) {
                    renderCollaspBannerLayout();
                } else {
                    renderBannerLayout();
                }
                break;
            case Builder.TEMPLATE_VIEW_TYPE:
                renderTemplateBannerLayout();
                break;
        }
    }

    /**
     * Collapses an expanded banner into the compact strip. It empties the containers, detaches
     * every reusable builder view and the close button from its parent, and then calls
     * renderBannerLayout. Detaching has to come first, because adding a view that still has a
     * parent throws. Compact renders set isCollasp to true, so a call made in that state returns
     * immediately.
     */
    public void collasp() {
        if (isCollasp) {
            return;
        }
        if (rootView != null) {
            rootView.removeAllViews();
        }
        if (nativeContainer != null) {
            nativeContainer.removeAllViews();
        }
        removeAllViews();
        if (builder.getNativeAdLayout() != null) {
            removParentView(builder.getNativeAdLayout());
        }
        if (builder.getAdOptionsView() != null) {
            removParentView(builder.getAdOptionsView());
        }

        if (builder.getIconView() != null) {
            removParentView(builder.getIconView());
        }

        if (builder.getMediaView() != null) {
            removParentView(builder.getMediaView());
        }

        if (builder.getActionView() != null) {
            removParentView(builder.getActionView());
        }

        if (builder.getTitleView() != null) {
            removParentView(builder.getTitleView());
        }

        if (builder.getDescView() != null) {
            removParentView(builder.getDescView());
        }

        if (closeBtn != null) {
            removParentView(closeBtn);
        }

        renderBannerLayout();
    }

    /***********************************************
     *
     * 外部调用方法
     *
     ************************************************/

    public void setTitleView(TextView titleView) {
        // These setters only replace the references the getters return; they do not change views
        // already placed in the layout.
        this.titleView = titleView;
    }

    public void setDescView(TextView descView) {
        this.descView = descView;
    }

    public void setCallToActionView(TextView callToActionView) {
        this.callToActionView = callToActionView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getCallToActionView() {
        return callToActionView;
    }

    /**
     * Raises the flag that stops any render still in progress or still waiting for its image.
     * Nothing resets it, so this view will not complete another render afterwards.
     */
    public void setTimeOut() {
        isTimeOut = true;
    }

    private void log(String msg) {
    }
}
