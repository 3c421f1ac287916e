/*
 * Animation listener that finishes the activity held by the given BookCoverAnimView when the
 * animation ends; its start and repeat callbacks are empty.
 */
package com.renvilia.reader.txcf.component;

import android.view.animation.Animation;

class FinishAnimationListener implements Animation.AnimationListener {
	final BookCoverAnimView bookView;

	FinishAnimationListener(BookCoverAnimView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		bookView.activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
