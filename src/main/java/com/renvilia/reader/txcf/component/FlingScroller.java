/*
 * Drives a timed scroll animation through a ScrollHandler. startScroll records the start, target
 * and duration, then posts message 1000, which the handler turns into a call to update about every
 * 5 ms. Each tick, update first computes the new currX/currY with the step for the current mode: a
 * normalized viscous-fluid curve, a constant-acceleration fling, or a decelerating scroll. It then
 * reports that position to the ScrollListener and schedules the next tick until the mode's stop
 * condition holds. setListener must be called before the first tick, because update calls the
 * listener without a null check.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.renvilia.reader.myspace.Logger;

public class FlingScroller
{
    private final static int SPLINE_MOCE = 0;
    private final static int FLING_MODE = 1;
    private final static int SCROLL_MODE = 2;

    /**
     * Created in the constructor, so it is bound to the constructing thread's looper, and every
     * tick comes back to update on that thread.
     */
    private final Handler handler = new ScrollHandler(this);

    /**
     * Tick interval in ms; update adds it to nextTickMillis after each tick.
     */
    private final static int DEFAULT_DURATION = 5;

    private static float SPLINE_FRICTION = 8;
    private static float splineNormalize = 1.0f;
    /**
     * Runs while splineNormalize is still 1.0 and SPLINE_FRICTION is already 8. viscousFluid(1)
     * therefore returns the raw curve value (about 0.99942), and its inverse (about 1.00058) makes
     * later calls return exactly 1 at x = 1.
     */
    static
    {
        splineNormalize = 1.0f / viscousFluid(1);
    }
    
    private int mode;

    /**
     * Maps a time fraction to a distance fraction. For example, x = 0.5 is scaled to 4 and gives
     * 1/e + (1 − e^-3)(1 − 1/e) ≈ 0.969, so half the duration covers about 97% of the distance; x
     * = 0.05 scales to 0.4 and gives about 0.070.
     */
    static float viscousFluid(float x)
    {
        float y;
        x *= SPLINE_FRICTION;
        // The first branch reaches 1/e at scaled x = 1, which is where the second branch starts,
        // so the curve has no jump.
        if (x < 1)
        {
            y = x - (1.0f - (float) Math.exp(-x));
        }
        else
        {
            float start = 0.36787944117144233f; // 1/e
            y = 1.0f - (float) Math.exp(1.0f - x);
            y = start + y * (1.0f - start);
        }
        return y * splineNormalize;
    }
    
    //full property list
    private int startX, startY, finalX, finalY,minX,minY;

    private int maxX, maxY,currX,currY;

    /**
     * Per-axis multipliers for the scroll-mode distance; the constructor sets 0 for X and 1 for Y,
     * so in that mode only currY moves.
     */
    private float scaleX, scaleY;

    private long startMillis;

    private int duration;

    private float deltaX,deltaY;

    /**
     * 1/duration, set by startScroll so the spline step multiplies instead of dividing.
     */
    private float invDuration;

    /**
     * The step methods set both flags when the target is reached. notified makes update send one
     * extra onUpdate(false, ...) with the final position, after which update clears it.
     */
    private boolean finished, notified;

    /**
     * Absolute time of the next tick. It advances by a fixed 5 ms from startMillis, not from when
     * a tick actually ran.
     */
    private long nextTickMillis;

    
    //assist fling
    private long lastTickMillis;

    //assist scroll
    private float physicalCoeff;

    /**
     * Initial speed for scroll mode, applied to both axes before scaleX/scaleY.
     */
    private float startVelocityX;

    private final int maxFlingX, maxFlingY;

    //assist fling
    private float velocityX , accumulatedX , positionX ;

    //assist fling
    private float velocityY , accumulatedY, positionY ;

    /**
     * When false, a tick does nothing and schedules no further tick, which ends the loop.
     */
    private boolean running;

    /**
     * Shared by both fling axes; a negative value slows a positive velocity.
     */
    private float acceleration;

    /**
     * Default constructor, instantiate properties
     */
    public FlingScroller(Context context)
    {
        super();
        this.scaleX = 0.0f;
        this.scaleY = 1.0f;
        this.positionX = 0.0f;
        this.accumulatedX = 0.0f;
        this.positionY = 0.0f;
        this.accumulatedY = 0.0f;
        this.notified = false;
        float density = context.getResources().getDisplayMetrics().density;
        // 2000 density-independent pixels rounded to the nearest pixel; at density 2 this gives
        // 4000.
        maxFlingX = (int) (2000 * density + 0.5f);
        maxFlingY = (int) (2000 * density + 0.5f);  
        // Deceleration used by scroll mode; it grows with screen density and with the platform
        // scroll friction.
        physicalCoeff = context.getResources().getDisplayMetrics().density
                * 160.0f * 386.0878f * ViewConfiguration.getScrollFriction();
    }

    /**
     * method in MessageHandler to update
     */
    final void update()
    {
        // The position is computed before the listener call, so the listener always sees this
        // tick's values.
        if(running){
            dispatchUpdate();
            switch (mode)
            {
                // Stops as soon as more than duration ms have passed, without waiting for finished
                // or notified, and sends no onUpdate on that tick.
                case SCROLL_MODE:
                    int passedMillis = (int) (AnimationUtils.currentAnimationTimeMillis() - startMillis);
                    if (passedMillis > duration)
                    {
                        running = false;
                        notified = false;
                        break;
                    }
                    // SlideShadowScrollListener and SpringScrollListener move views only when
                    // finished is false. The final position therefore goes out once as
                    // non-finished, then again with the real flag.
                    if (finished && notified)
                    {
                        notified = false;
                        listener.onUpdate(false, currX, currY, finalX, finalY,startX,startY);
                    }
                    listener.onUpdate(finished, currX, currY, finalX, finalY,startX,startY);
                    nextTickMillis += DEFAULT_DURATION;
                    handler.sendMessageAtTime(handler.obtainMessage(1000), nextTickMillis);
                    break;
                // Ends on the first tick after updateFling sets finished. This adds one
                // onUpdate(true, ...) after the onUpdate(false, ...) that updateFling already
                // sent.
                case FLING_MODE:
                    if (finished)
                    {
                        listener.onUpdate(true, currX, currY, finalX, finalY,startX,startY);
                        running = false;
                        break;
                    }
                    listener.onUpdate(finished, currX, currY, finalX, finalY,startX,startY);
                    nextTickMillis += DEFAULT_DURATION;
                    handler.sendMessageAtTime(handler.obtainMessage(1000), nextTickMillis);
                    break;
                // Keeps ticking after the target is reached until the duration has passed and no
                // notification is pending. For example, with duration 300 and the target reached
                // at 280 ms, ticks go on until just past 300 ms and each sends onUpdate(true,
                // ...).
                case SPLINE_MOCE:
                    int passedTime = (int) (AnimationUtils.currentAnimationTimeMillis() - startMillis);
                    if (passedTime > duration && finished && !notified)
                    {
                        running = false;
                        notified = false;
                        break;
                    }
                    if (finished && notified)
                    {
                        notified = false;
                        listener.onUpdate(false, currX, currY, finalX, finalY,startX,startY);
                    }
                    listener.onUpdate(finished, currX, currY, finalX, finalY,startX,startY);
                    nextTickMillis += DEFAULT_DURATION;
                    handler.sendMessageAtTime(handler.obtainMessage(1000), nextTickMillis);
                    break;
            }
        }
        
    }
    
    /**
     * dispatch next point based on mode
     */
    private void dispatchUpdate()
    {
        switch (mode)
        {
            case SPLINE_MOCE:
                updateSplineMode();
                break;
            case FLING_MODE:
                updateFling();
                break;
            case SCROLL_MODE:
                updateScrollMode();
            default:

        }
    }

    /**
     * Position follows distance = v·t − k·t²/2, with v = startVelocityX and k = physicalCoeff. For
     * example, v = 1000 and k = 2000 at t = 0.1 s give 100 − 10 = 90 px, which is then scaled per
     * axis and clamped to the min/max bounds.
     */
    private void updateScrollMode()
    {
        if (!finished)
        {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startMillis);

            if (timePassed < duration)
            {
                float distance;
                {
                    float timePassedSeconds = timePassed / 1000.0f;
                    float distancePerSecond = startVelocityX * timePassedSeconds;
                    float dydxScale = (float) (physicalCoeff * timePassedSeconds);
                    distance = distancePerSecond - (dydxScale * timePassedSeconds) / 2.0f;
                }
                currX = startX + Math.round(scaleX * distance);

                currX = Math.min(currX, maxX);
                currX = Math.max(currX, minX);
                currY = startY + Math.round(scaleY * distance);

                currY = Math.min(currY, maxY);
                currY = Math.max(currY, minY);

                Logger.logDebug("ggg", "mCurrX=" + currX + "  #mFinalX="+finalX);
                // Reaching the target early ends the scroll before duration; otherwise the else
                // branch snaps to the target once duration has passed.
                if (currX == finalX && currY == finalY)
                {
                    finished = true;
                    notified = true;
                }
            }
            else
            {
                currX = finalX;
                currY = finalY;
                finished = true;
                notified = true;
            }
        }
    }

    private void updateSplineMode()
    {
        if (!finished)
        {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startMillis);
            if (timePassed < duration)
            {
                // Example: duration 300 with 150 ms passed gives sc = 0.5, curved to about 0.969,
                // so a dx of 200 puts currX 194 px past startX.
                float sc = timePassed * invDuration;
                sc = viscousFluid(sc);
                currX = startX + Math.round(deltaX * sc);
                currY = startY + Math.round(deltaY * sc);
                if (currX == finalX && currY == finalY)
                {
                    finished = true;
                    notified = true;
                }
            }
            else
            {
                currX = finalX;
                currY = finalY;
                finished = true;
                notified = true;
            }
        }
    }

    /**
     * Integrates constant acceleration over the real time since lastTickMillis: position += v·dt +
     * a·dt²/2, then v += a·dt. For example, position 0, v = 1000 px/s, a = −2000 and dt = 0.005 s
     * give 4.975, truncated to currX 4, and v becomes 990. An axis whose final equals its start is
     * left unchanged.
     */
    private void updateFling()
    {
        long passedMillis = SystemClock.uptimeMillis();
        float passedSeconds = ((float) (passedMillis - lastTickMillis)) / 1000.0f;
        if ((finalX - startX) != 0)
        {
            accumulatedX =  positionX + velocityX * passedSeconds
                    + 0.5f * acceleration * passedSeconds * passedSeconds;

            positionX = accumulatedX;
            velocityX = acceleration * passedSeconds + velocityX;
            currX = (int) positionX;
        }
        if ((finalY - startY) != 0)
        {
            accumulatedY =  positionY + velocityY * passedSeconds + 0.5f * acceleration
                    * passedSeconds * passedSeconds;
            positionY = accumulatedY;
            velocityY = acceleration * passedSeconds + velocityY;
            currY = (int) positionY;
        }
        lastTickMillis = passedMillis;
        // forward fling ends once both coordinates reach the target; backward fling once both fall to it
        if (((finalX > startX || finalY > startY) && currY >= finalY && currX >= finalX)
                || (finalX <= startX && finalY <= startY
                        && (finalY < startY || finalX < startX) && currY <= finalY && currX <= finalX))
        {
            // The position is reported as reached without clamping to finalX/finalY; update sends
            // the finished call on the next tick and stops.
            finished = true;
            listener.onUpdate(false, currX, currY, finalX, finalY,startX,startY);
        }

    }
    
    /**
     * Snaps to the target and stops without calling the listener. A tick already queued still
     * arrives, but update ignores it because running is false.
     */
    public void abortAnimation()
    {
        currX = finalX;
        currY = finalY;
        finished = true;
        notified = true;
        running = false;
    }

    /**
     * start the scroll, tigger the message
     * 
     * @param startX
     * @param startY
     * @param dx
     * @param dy
     * @param duration
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // startScroll always selects the spline mode.
        mode = SPLINE_MOCE;
        finished = false;
        running = true;
        this.duration = duration;
        this.startMillis = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        this.deltaX = dx;
        this.deltaY = dy;
        // A duration of 0 gives an infinite inverse, but the first tick then has timePassed ≥
        // duration and snaps straight to the target.
        this.invDuration = 1.0f / this.duration;
        nextTickMillis = startMillis + DEFAULT_DURATION;
        // Drops any tick left over from an earlier scroll, so only one tick loop runs at a time.
        handler.removeMessages(1000);
        handler.sendMessageAtTime(handler.obtainMessage(1000), nextTickMillis);
    }
    
    private ScrollListener listener;

    public void setListener(ScrollListener listener){
        this.listener = listener;
    }
    
    public final boolean isFinished()
    {
        return finished;
    }
}
