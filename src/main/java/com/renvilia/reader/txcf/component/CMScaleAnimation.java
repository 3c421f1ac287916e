/*
 * Scales a view between start and end factors about a pivot. It tells an optional listener when
 * the interpolated time passes each tenth from 0 to 1. initialize resolves the pivot from its type
 * and value against the view and parent sizes, and must run before applyTransformation, which
 * reads pivotX and pivotY.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CMScaleAnimation extends Animation {

	private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    private float fromScaleX;
    private float toScaleX;
    private float fromScaleY;
    private float toScaleY;

    private float pivotX;
    private float pivotY;
    
    /**
     * Starting at 1.0 means the first frame after construction crosses no point, so no notice is
     * sent then.
     */
    private float lastInterpolatedTime = 1.0f;

    private Camera camera = new Camera();
    private AnimationInterpolatedListener listener;

    public CMScaleAnimation(float fromX, float toX, float fromY, float toY,
    		int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
    {
        this.fromScaleX = fromX;
        this.toScaleX = toX;
        this.fromScaleY = fromY;
        this.toScaleY = toY;
        
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
        
    }

    public CMScaleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setListener(AnimationInterpolatedListener l) {
    	listener = l;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
    	
        float sx = 1.0f;
        float sy = 1.0f;
        Matrix matrix = transformation.getMatrix();

        float[] listensPoints = new float[] {0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
        
        // 只通知本帧越过的第一个监听点
        for( int i = 0; i < listensPoints.length; ++i )
        {
        	// For example, a previous time of 0.15 and a current time of 0.42 cross 0.2, 0.3 and
        	// 0.4, and only 0.2 is reported.
        	if( lastInterpolatedTime < listensPoints[i] && interpolatedTime >= listensPoints[i] )
        	{
        		if( listener != null ) listener.onInterpolatedTime(this, listensPoints[i]);
        		break;
        	}
        }
        lastInterpolatedTime = interpolatedTime;
        
        camera.save();
        camera.getMatrix(matrix);
        
        // A factor is interpolated only when either end differs from 1. For example, scaling from
        // 0.5 to 1.0 at time 0.4 gives 0.5 + 0.5 * 0.4 = 0.7.
        if (fromScaleX != 1.0f || toScaleX != 1.0f) {
            sx = fromScaleX + ((toScaleX - fromScaleX) * interpolatedTime);
        }
        
        if (fromScaleY != 1.0f || toScaleY != 1.0f) {
            sy = fromScaleY + ((toScaleY - fromScaleY) * interpolatedTime);
        }
        
        // A pivot of 0,0 scales about the view's top left corner.
        if (pivotX == 0.0f && pivotY == 0.0f) {
            matrix.setScale(sx, sy);
        } else {
            matrix.setScale(sx, sy, pivotX, pivotY);
        }
        
        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
    	
        super.initialize(width, height, parentWidth, parentHeight);
        
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}
