/*
 * A loading indicator made of a ring image with a smaller centre image on top, both decoded from
 * assets through ImageEngine. When it is attached to a window, both images are centred, at 100 px
 * and 70 px square. start spins only the ring with a LoadingAnimation and repeats it, and stop
 * cancels that animation.
 */
package com.solnorix.mag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.ireader.utils.ImageEngine;

/**
 * 
 * 功能描述：自定义Loading框架
 * 
 */
public class LoadingFrameLayout extends FrameLayout {
    /**
     * 动画时长
     */
    private static final int DURATION = 1200;

    /**
     * 动画
     */
    private LoadingAnimation mAnimation;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 旋转圆图片
     */
    private ImageView mCircleImage;

    /**
     * 中间图片
     */
    private ImageView mCenterImage;

    /**
     * 
     * 功能描述：构造函數
     * 
     * @param context
     */
    public LoadingFrameLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * 
     * 功能描述：构造函數
     * 
     * @param context
     * @param attrs
     */
    public LoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 
     * 功能描述：初始化View
     * 
     */
    private void initView() {
        // One animation instance is reused by every start and stop call.
        mAnimation = new LoadingAnimation(DURATION);
        mCircleImage = new ImageView(mContext);
        mCenterImage = new ImageView(mContext);

        setImageResource(mCircleImage, "circle.png");
        setImageResource(mCenterImage, "cmread_logo.png");

        // Children added later are drawn above earlier ones, so the centre image covers the middle
        // of the ring.
        addView(mCircleImage);
        addView(mCenterImage);
    }

    /**
     * 
     * 功能描述：设置图片
     * 
     * @param image
     * @param name
     */
    private void setImageResource(ImageView image, String name) {
        Bitmap bitmap = ImageEngine.initMap(mContext, name);
        image.setImageBitmap(bitmap);
    }

    /**
     * 
     * 功能描述： 添加到窗口时设置图片的大小和位置
     * 
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 两张图片均居中，中间图片为旋转圆的0.7倍
        FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(100,
                100);
        circleParams.gravity = Gravity.CENTER;
        mCircleImage.setLayoutParams(circleParams);

        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
                (int) (100 * 0.7), (int) (100 * 0.7));
        centerParams.gravity = Gravity.CENTER;
        mCenterImage.setLayoutParams(centerParams);
    }

    /**
     * 
     * 功能描述：旋转
     * 
     */
    public void start() {
        if (mAnimation != null) {
            mAnimation.setRepeatMode(Animation.INFINITE);
            // The INFINITE repeat count keeps the ring spinning until stop is called.
            mAnimation.setRepeatCount(Animation.INFINITE);
            mCircleImage.startAnimation(mAnimation);
        }
    }

    /**
     * 
     * 功能描述： 取消旋转
     * 
     */
    public void stop() {
        if (mAnimation != null) {
            // cancel only sets the animation's flag; the animation stays attached to the ring
            // image.
            mAnimation.cancel();
        }
    }
}
