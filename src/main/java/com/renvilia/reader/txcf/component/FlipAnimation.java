/*
 * Turns a view about its Y axis with a Camera, linearly over the constructor's duration, and keeps
 * the end state. A forward flip runs from −100 degrees back to 0; a reverse flip runs from 0 to
 * −100.
 */
package com.renvilia.reader.txcf.component;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.renvilia.reader.myspace.Logger;

public class FlipAnimation extends Animation
{
    boolean reverse;

    Camera camera = new Camera();

    int pivotX;

    int pivotY;

    int duration;

    public FlipAnimation(boolean reverse, int duration)
    {
        this.reverse = reverse;
        this.duration = duration;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // camera.getMatrix below overwrites this matrix each frame, so earlier frames' rotations
        // do not build up.
        final Matrix m = t.getMatrix();
        camera.save();
        // At interpolatedTime 0.5, both branches give −50 degrees: reverse gives −100·0.5, forward
        // gives −100 + 50.
        if (reverse)
        {
            camera.rotateY(-100 * interpolatedTime);
        }
        else
        {
            camera.rotateY(-100);
            camera.rotateY(100 * interpolatedTime);
        }

        camera.getMatrix(m);
        // save/restore keep the camera at its neutral state between frames.
        camera.restore();
        Logger.logDebug("m", "rmthree 2=" + m.toShortString());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        // Duration, fill-after and the linear interpolator are applied here, because initialize
        // runs before the animation starts.
        setDuration(duration);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }
}
