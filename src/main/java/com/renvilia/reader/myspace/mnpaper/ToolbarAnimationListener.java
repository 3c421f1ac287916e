/*
 * Runs when each toolbar animation ends. It posts the shared ToolbarHideTask to the toolbar's
 * queue, so onHideAnimationEnd runs after this callback returns and not inside it.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.animation.Animation;

class ToolbarAnimationListener implements Animation.AnimationListener {
	final MnPaperReaderToolbar toolbar;
	private Runnable hideTask;
	ToolbarAnimationListener(MnPaperReaderToolbar toolbar) {
		this.toolbar = toolbar;
		// One Runnable is made here and reused for every animation end.
		hideTask = new ToolbarHideTask(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		toolbar.post(hideTask);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
