/*
 * Callback interface that receives an animation and its current interpolated time value.
 */
package com.renvilia.reader.txcf.component;

import android.view.animation.Animation;

public interface AnimationInterpolatedListener {
	void onInterpolatedTime(Animation animation, float interpolatedTime);
}
