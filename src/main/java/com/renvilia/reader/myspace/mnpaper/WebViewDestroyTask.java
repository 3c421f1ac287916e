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
		// Posts to the UI thread; webView is null after it runs, so a second run would throw.
		picture.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				picture.webView.destroy();
				picture.webView = null;
			}
		});
	}
}
