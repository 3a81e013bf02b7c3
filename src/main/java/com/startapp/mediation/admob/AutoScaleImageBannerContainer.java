/*
 * Shows an ad banner whose image keeps its own aspect ratio. After the normal RelativeLayout
 * measure, the image's layout params are sized to fill the container height, capped at a share of
 * the container width. The title and description margins are then set from the container height.
 * The image, title and description must be handed in through the setters and be direct children of
 * this container, or their step is skipped.
 */
package com.startapp.mediation.admob;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 容器布局，调用 onMeasure 时对图片进行缩放
 */
public class AutoScaleImageBannerContainer extends RelativeLayout {

    /**图片最大宽度占容器宽度的比例*/
    private float maxImageSize=0.5f;
    /**图片布局*/
    private ImageView autoScaleImageView;
    /**标题*/
    private TextView tittle;
    /**描述*/
    private TextView desc;

    public AutoScaleImageBannerContainer(Context context) {
        super(context);
    }

    /*缩放宽容器里的图片到全部放下的大小*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here with their current params, so the sizes written below are
        // stored in the params and used by the following measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //要缩放图片的布局为空，或者父布局不是本身，提前返回
        if (autoScaleImageView == null || autoScaleImageView.getParent() != this) {
            return;
        }
        final int containerWidth = getMeasuredWidth();
        final int containerHeight = getMeasuredHeight();
        RelativeLayout.LayoutParams scaleParams = (RelativeLayout.LayoutParams) autoScaleImageView.getLayoutParams();
        //图片布局高度=容器的高度减去上下边距
        scaleParams.height = containerHeight - scaleParams.topMargin - scaleParams.bottomMargin;
        //获取图片的原始长宽比
        final float whRatio = (float) autoScaleImageView.getDrawable().getIntrinsicWidth() / (float) autoScaleImageView.getDrawable().getIntrinsicHeight();
        //图片布局宽度 = 图片布局高度*图片原始比例
        scaleParams.width = (int) (scaleParams.height * whRatio);
        //如果图片布局宽度大于 容器宽度*比例-布局的左右边距
        if (scaleParams.width > maxImageSize * containerWidth - scaleParams.leftMargin - scaleParams.rightMargin) {
            //布局宽度 等于容器宽度*比例-图片布局左右边距
            scaleParams.width = (int) (maxImageSize * containerWidth - scaleParams.leftMargin - scaleParams.rightMargin);
            //图片布局的高度根据图片高宽比计算
            scaleParams.height = (int) (scaleParams.width / whRatio);
        }

        // A missing title returns here, so the description margin below is left unchanged too.
        if(tittle==null||tittle.getParent()!=this){
            return;
        }
        //设置标题上边距
        RelativeLayout.LayoutParams tittleParams = (RelativeLayout.LayoutParams)tittle.getLayoutParams();
        // Example: a 50 px tall container puts the title 5 px from the top, and the description
        // gets the same gap from the bottom.
        tittleParams.topMargin= containerHeight/10;
        final int top=tittleParams.topMargin;

        //设置描述下边距
        if(desc==null||desc.getParent()!=this){
            return;
        }
        RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams)desc.getLayoutParams();
        descParams.bottomMargin=top;
    }

    public void setAutoScaleImageView(ImageView scaleImage) {
        this.autoScaleImageView = scaleImage;
    }

    public void setMaxImageSize(float scale) {
        this.maxImageSize = scale;
    }

    public void setDesc(TextView desc) {
        this.desc = desc;
    }

    public void setTittle(TextView tittle) {
        this.tittle = tittle;
    }
}
