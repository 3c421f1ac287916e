/*
 * After a global layout, shows the auto toolbar when finishOnFailure is set, plus the page loader
 * unless fromNotice.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.ViewTreeObserver;

class ReaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final MnPaperReader	reader;

	ReaderLayoutListener(MnPaperReader reader)
	{
		this.reader = reader;
	}

	@Override
	public void onGlobalLayout()
	{
		if (reader.finishOnFailure)
		{
			reader.showAutoToolbar();
			if (!reader.fromNotice)
			{
				reader.pageLoader.show();
			}
		}
		// Unregistering here keeps later layout passes from repeating this work.
		reader.readerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
