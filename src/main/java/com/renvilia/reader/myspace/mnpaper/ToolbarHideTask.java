/*
 * A posted Runnable that calls the toolbar's onHideAnimationEnd through the listener it belongs
 * to.
 */
package com.renvilia.reader.myspace.mnpaper;

class ToolbarHideTask implements Runnable {
	final ToolbarAnimationListener listener;

	ToolbarHideTask(ToolbarAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.toolbar.onHideAnimationEnd();
	}    
}
