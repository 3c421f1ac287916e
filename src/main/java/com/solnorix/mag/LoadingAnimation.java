/*
 * Turns the view one full circle at constant speed, mapping progress 0 to 1 onto 0 to 360 degrees
 * around the view's centre. initialize computes that centre from the view size and applies the
 * duration from the constructor, fill-after and a linear interpolator. cancel sets a flag that
 * makes getTransformation report no more frames; only the next initialize clears it.
 */
package com.solnorix.mag;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 加载动画，旋转动画
 */
public class LoadingAnimation extends Animation {
    // 锚点X轴坐标
    private int mPivotX;

    // 锚点Y轴坐标
    private int mPivotY;

    // 动画时长
    private int mDuration;

    // 取消标志
    private boolean mCancel;

    /**
     * 功能描述： 构造函數
     * 
     * @param duration
     *            动画时长
     */
    public LoadingAnimation(int duration) {
        super();
        this.mDuration = duration;
    }

    /**
     * 重写父类方法
     * */
    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        // Progress 0.25 gives 90 degrees.
        final float angle = interpolatedTime * 360;

        // Both pivots are 0 before initialize runs, or when the view is under 2 px wide and tall.
        // The rotation is then about the origin.
        if (mPivotX == 0.0f && mPivotY == 0.0f) {
            matrix.setRotate(angle);
        } else {
            matrix.setRotate(angle, mPivotX, mPivotY);
        }
    }

    /**
     * 取消动画
     * */
    @Override
    public void cancel() {
        setStartTime(Long.MIN_VALUE);
        // getTransformation checks this flag.
        mCancel = true;
    }

    /**
     * 获取动画
     * */
    @Override
    public boolean getTransformation(long currentTime,
            Transformation transformation) {
        // Returning false tells the framework this animation has no further frames.
        return mCancel ? false : super.getTransformation(currentTime,
                transformation);
    }

    /**
     * 初始化动画
     * */
    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCancel = false;
        mPivotX = width / 2;
        mPivotY = height / 2;
        // The duration is applied here rather than in the constructor, so it takes effect each
        // time the animation is initialized.
        setDuration(mDuration);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }

}
