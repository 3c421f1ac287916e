/*
 * Global layout listener that starts the bottom view's animation with arguments 40 and 1000 on
 * each layout pass.
 */
package com.renvilia.reader.myspace;

import android.view.ViewTreeObserver;

class ReaderLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
	final MagzineReader reader;

	ReaderLayoutListener2(MagzineReader reader) {
		this.reader = reader;
	}

	@Override
	public void onGlobalLayout() {
		reader.bottomView.animLayout.startAnimation(40, 1000);
	}
}
