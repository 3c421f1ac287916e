/*
 * Animation listener tied to a PagerController. On start, when the owner's barState is 0, it posts
 * message 1 to the owner's uiHandler. On end, it removes any pending message 1 and hides barView
 * if hideBarOnEnd is set.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class AnimationStateListener implements Animation.AnimationListener {
	final PagerController owner;

	AnimationStateListener(PagerController owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		if (this.owner.uiHandler.hasMessages(1))
			this.owner.uiHandler.removeMessages(1);

		if (this.owner.hideBarOnEnd) {
			this.owner.barView.setVisibility(View.GONE);
		}
	}

	public void onAnimationRepeat(Animation arg0) {

	}

	public void onAnimationStart(Animation arg0) {
		if (this.owner.barState == 0)
			this.owner.uiHandler.sendEmptyMessage(1);
	}
}
