package com.renvilia.reader.myspace.mnpaper;

import java.util.TimerTask;

class WebViewDestroyTask extends TimerTask
{
	final MnPaperPictureNew	picture;

	WebViewDestroyTask(MnPaperPictureNew picture)
	{
		super();
		this.picture = picture;
	}

	@Override
	public void run()
	{
		// Runs on the Timer thread; webView is null after it runs, so a second run would throw.
		picture.webView.destroy();
		picture.webView = null;
	}
}
