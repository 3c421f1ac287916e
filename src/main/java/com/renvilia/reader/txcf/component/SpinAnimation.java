/*
 * Spins a view a full turn, 0 to 360 degrees, about its centre at linear speed over the
 * constructor's duration, and keeps the end state. cancel stops further frames until the next
 * initialize.
 */
package com.renvilia.reader.txcf.component;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class SpinAnimation extends Animation
{
    private int duration;

    private int pivotX;

    private int pivotY;

    private float centerX;

    private float centerY;
    
    private boolean cancelled=false; 

    public SpinAnimation(int duration)
    {
        this.duration = duration;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        float scale = (float) 360 * interpolatedTime;
        // Before initialize, or for a zero-size view, the centre is 0,0, and the rotation is about
        // the origin.
        if (centerX == 0 && centerY == 0)
        {
            // Example: at interpolatedTime 0.25 the rotation is 90 degrees.
            t.getMatrix().setRotate(scale);
        }
        else
        {
            t.getMatrix().setRotate(scale, centerX, centerY);
        }

    }
    
    @Override
    public void cancel()
    {
        setStartTime(Long.MIN_VALUE);
        cancelled=true;
    }
    
    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation)
    {
        // Returning false once cancelled tells the caller that no more frames follow, so the spin
        // stops where it is.
        return cancelled?false:super.getTransformation(currentTime, outTransformation);

    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // Clearing the flag here lets a cancelled instance run again after it is re-initialized.
        cancelled=false;
        pivotX = width / 2;
        pivotY = height / 2;
        centerX = pivotX;
        centerY = pivotY;
        setDuration(duration);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }
}
