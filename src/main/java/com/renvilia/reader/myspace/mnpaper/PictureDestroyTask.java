package com.renvilia.reader.myspace.mnpaper;

import java.util.TimerTask;

/**
 * Timer task that destroys the picture's view and drops it on the UI thread.
 */
class PictureDestroyTask extends TimerTask {
	
	final MnPaperPicture picture;

	PictureDestroyTask(MnPaperPicture picture) {
		this.picture = picture;
	}

	@Override
	public void run() {
		picture.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				picture.webView.destroy();
				picture.webView = null;
			}
		});
	}
}
