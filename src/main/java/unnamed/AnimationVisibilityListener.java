/*
 * Animation listener that sets the owner's barView to VISIBLE or GONE when the animation ends,
 * depending on the flag given at construction. For any flag other than VISIBLE it posts message 1
 * to the owner's uiHandler at start. At end it removes a pending message 1 whichever flag was
 * given.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class AnimationVisibilityListener implements Animation.AnimationListener {
	final PagerController owner;
	private final int visibilityFlag;

	AnimationVisibilityListener(PagerController owner, int visibilityFlag) {
		this.owner = owner;
		this.visibilityFlag = visibilityFlag;
	}

	public void onAnimationEnd(Animation animation) {
		if (this.visibilityFlag == View.VISIBLE) {
			this.owner.barView.setVisibility(View.VISIBLE);

		} else {
			this.owner.barView.setVisibility(View.GONE);
		}

		if (this.owner.uiHandler.hasMessages(1))
			this.owner.uiHandler.removeMessages(1);
	}

	public void onAnimationRepeat(Animation arg0) {

	}

	public void onAnimationStart(Animation arg0) {
		if (this.visibilityFlag != View.VISIBLE)
			this.owner.uiHandler.sendEmptyMessage(1);
	}
}
